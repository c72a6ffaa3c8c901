/*
 * Crops a bitmap to a circle whose diameter is its shorter side, taken from the centre; a null
 * bitmap gives null back.
 */
package com.melvania.zz.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** 把图片裁成圆形(头像用) */
public class ToRoundBitmap {

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shift moves the source centre onto the output centre: a 200x100 bitmap gives size
		// 100 and an x shift of -50, so the circle drawn at (100,50) lands at (50,50).
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		float r = size / 2f;
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, r, paint);
		return output;
	}
}
