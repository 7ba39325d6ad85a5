/*
 * Process-wide holder for the Android and EGL contexts and for the single peer connection factory
 * built from them. The two setters each replace the immutable context pair while keeping the other
 * half, and every getter reads under the same class lock. The factory is built lazily from
 * whatever pair is current at that moment and cached for the life of the process. Both setters
 * therefore have to run before the first stream or connection asks for the factory.
 */
package com.intel.webrtc.base;

import android.content.Context;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * What the clients need from the app before any media is made: the Android context and the EGL
 * context that hardware video coding shares with the renderers. The peer connection factory is
 * made from both on first use and serves every stream and connection in the process.
 */
public class ClientContext {

    /**
     * Starts with null for both contexts; each setter swaps in a new pair instead of changing this
     * one.
     */
    private static RTCContext rtcContext = new RTCContext(null, null);
    private static PeerConnectionFactory factory;

    public static synchronized void setApplicationContext(Context context) {
        // Only the application context is stored, so an activity passed in is not held by this
        // static field.
        rtcContext = new RTCContext(context.getApplicationContext(), rtcContext.EGLContext());
    }

    public static synchronized void setVideoHardwareAccelerationOptions(EglBase.Context eglContext) {
        rtcContext = new RTCContext(rtcContext.context(), eglContext);
    }

    static synchronized Context getContext() {
        return rtcContext.context();
    }

    static synchronized EglBase.Context getEglContext() {
        return rtcContext.EGLContext();
    }

    static synchronized PeerConnectionFactory getPeerConnectionFactory() {
        // Built once: a context set after this point never reaches the cached factory.
        if (factory == null) {
            // The library must be initialized with an Android context before any factory is built.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                    .builder(rtcContext.context()).createInitializationOptions());
            // The encoder factory shares the EGL context for hardware coding, with the Intel VP8
            // encoder enabled and the H.264 high profile disabled; the decoder factory shares the
            // same context.
            factory = PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(rtcContext.EGLContext(), true, false))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rtcContext.EGLContext()))
                    .createPeerConnectionFactory();
        }
        return factory;
    }
}
