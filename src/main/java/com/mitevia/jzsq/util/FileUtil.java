/*
 * Renders an already laid-out view into a new ARGB bitmap of the view's own size.
 */
package com.mitevia.jzsq.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 把一个已布局的View画成图片（截图），白色底，供保存为JPG分享
	 */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Painted before view.draw, so the view lies over white and any area it leaves transparent
		// stays white.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}
}
