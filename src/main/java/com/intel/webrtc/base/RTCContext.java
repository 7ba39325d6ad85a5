/*
 * Holds an Android Context together with an EGL context, both set once at construction and
 * returned by their getters.
 */
package com.intel.webrtc.base;

import android.content.Context;

import org.webrtc.EglBase;

class RTCContext {

    public RTCContext(Context context, EglBase.Context eglcontext){
        this.context = context;
        this.eglcontext = eglcontext;
    }

    public Context context() {
        return context;
    }

    public EglBase.Context EGLContext() {
        return eglcontext;
    }

    private Context context = null;

    private EglBase.Context eglcontext = null;
}
