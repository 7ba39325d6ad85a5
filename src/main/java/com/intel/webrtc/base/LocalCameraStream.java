/*
 * Opens the chosen camera and/or the microphone and wraps the resulting tracks in a new local
 * media stream. The constructor fetches the shared factory, gives the stream a random name, then
 * for video opens the camera, starts capture into a video source and adds a track; for audio it
 * makes an audio source and adds a track. On an invalid or unopenable camera it releases what it
 * has already made and throws. Closing reverses this order: camera first, then the tracks, then
 * the sources and the capture helper.
 */
package com.intel.webrtc.base;

import android.util.Log;

import java.util.UUID;

import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;

/**
 * A local stream from one of the device's cameras and its microphone, as the parameters ask.
 * Capture starts when the stream is made and stops when it is closed.
 */
public class LocalCameraStream extends LocalStream {

    private static final String TAG = "WooGeen-LocalCameraStream";
    /**
     * Every capture asks for 30 frames per second, whatever resolution is requested.
     */
    private static final int FRAME_RATE = 30;
    private final int resolutionWidth;
    private final int resolutionHeight;
    private CameraVideoCapturer capturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private AudioSource audioSource;

    public LocalCameraStream(LocalCameraStreamParameters parameters) throws WoogeenException {
        resolutionWidth = parameters.getResolutionWidth();
        resolutionHeight = parameters.getResolutionHeight();
        PeerConnectionFactory factory = ClientContext.getPeerConnectionFactory();
        // A random UUID keeps stream names apart and prefixes the track ids below, for example
        // "<uuid>v0" and "<uuid>a0".
        name = UUID.randomUUID().toString();
        mediaStream = factory.createLocalMediaStream(name);
        if (parameters.isVideoEnabled()) {
            // Built the same way as in LocalCameraStreamParameters.getCameraList, so a camera id
            // from that list indexes the same device here.
            Camera1Enumerator enumerator = new Camera1Enumerator(false);
            String[] cameras = enumerator.getDeviceNames();
            // An id of -1, or one equal to the camera count, fails here; close() first releases
            // the media stream already created.
            if (parameters.getCameraId() < 0 || parameters.getCameraId() >= cameras.length) {
                close();
                throw new WoogeenException("No camera with id " + parameters.getCameraId() + ".");
            }
            capturer = enumerator.createCapturer(cameras[parameters.getCameraId()], null);
            if (capturer == null) {
                close();
                throw new WoogeenException("Failed to open camera " + parameters.getCameraId() + ".");
            }
            // Frames are captured on a thread named "CaptureThread" that shares the EGL context
            // set in ClientContext.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", ClientContext.getEglContext());
            videoSource = factory.createVideoSource(capturer.isScreencast());
            // The capturer must be initialized with its helper and the source's observer before
            // startCapture, or it has nowhere to deliver frames.
            capturer.initialize(surfaceTextureHelper, ClientContext.getContext(), videoSource.getCapturerObserver());
            capturer.startCapture(resolutionWidth, resolutionHeight, FRAME_RATE);
            mediaStream.addTrack(factory.createVideoTrack(name + "v0", videoSource));
        }
        if (parameters.isAudioEnabled()) {
            // Empty constraints leave the audio source at the library defaults.
            audioSource = factory.createAudioSource(new MediaConstraints());
            mediaStream.addTrack(factory.createAudioTrack(name + "a0", audioSource));
        }
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    /**
     * Stops the camera, then releases the tracks and their sources.
     */
    @Override
    public void close() {
        // The camera is stopped before the sources are disposed, so no frame is delivered into a
        // source that is already gone.
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // The interruption is only logged; the capturer is still disposed below.
                Log.w(TAG, "Interrupted while stopping the camera.");
            }
            capturer.dispose();
            capturer = null;
        }
        // The tracks are released before the sources they read from; each field is nulled
        // afterwards, so a second close does nothing.
        super.close();
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }
}
