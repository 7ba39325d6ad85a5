/*
 * Collects the options a camera stream is built from and lists the device's cameras by facing. The
 * flags are fixed at construction; the camera id and resolution can be changed until the stream is
 * made. Nothing is validated here: LocalCameraStream checks the camera id when it opens the
 * camera.
 */
package com.intel.webrtc.base;

import org.webrtc.Camera1Enumerator;

/**
 * What a {@link LocalCameraStream} captures: video and/or audio, which camera and at what size.
 */
public class LocalCameraStreamParameters {

    public enum CameraType {
        FRONT, BACK
    }

    private final boolean videoEnabled;
    private final boolean audioEnabled;
    /**
     * Defaults: the first camera in getCameraList, requested at 640 by 480.
     */
    private int cameraId = 0;
    private int resolutionWidth = 640;
    private int resolutionHeight = 480;

    public LocalCameraStreamParameters(boolean videoEnabled, boolean audioEnabled) {
        this.videoEnabled = videoEnabled;
        this.audioEnabled = audioEnabled;
    }

    /**
     * The device's cameras; a camera's index in this array is its id for {@link #setCameraId}.
     */
    public static CameraType[] getCameraList() {
        // Enumerates in the same order LocalCameraStream uses, so the index i here is camera id i
        // there.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        String[] names = enumerator.getDeviceNames();
        CameraType[] types = new CameraType[names.length];
        for (int i = 0; i < names.length; i++) {
            // Every camera that is not front-facing is reported as BACK.
            types[i] = enumerator.isFrontFacing(names[i]) ? CameraType.FRONT : CameraType.BACK;
        }
        return types;
    }

    /**
     * Not checked here; an id outside getCameraList makes the LocalCameraStream constructor throw.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Passed straight to startCapture as the requested capture size.
     */
    public void setResolution(int width, int height) {
        this.resolutionWidth = width;
        this.resolutionHeight = height;
    }

    boolean isVideoEnabled() {
        return videoEnabled;
    }

    boolean isAudioEnabled() {
        return audioEnabled;
    }

    int getCameraId() {
        return cameraId;
    }

    int getResolutionWidth() {
        return resolutionWidth;
    }

    int getResolutionHeight() {
        return resolutionHeight;
    }
}
