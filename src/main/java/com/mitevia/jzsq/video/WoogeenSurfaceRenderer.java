/*
 * Extends SurfaceViewRenderer only to add cleanFrame(), which clears the image last drawn; with
 * just a Context constructor, it is made in code, not inflated.
 */
package com.mitevia.jzsq.video;

import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

/**
 * The view a video call shows a stream in: a stream is attached to it once it has been
 * initialised with the call's EGL context.
 */
public class WoogeenSurfaceRenderer extends SurfaceViewRenderer {

	public WoogeenSurfaceRenderer(Context context) {
		super(context);
	}

	//清除画面：流关闭或移除后不再显示最后一帧
	public void cleanFrame() {
		clearImage();
	}
}
