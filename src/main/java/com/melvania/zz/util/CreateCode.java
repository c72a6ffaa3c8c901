/*
 * Encodes text as a square QR code bitmap, painting each set module black and each clear one
 * white.
 */
package com.melvania.zz.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class CreateCode {
	/** 二维码图片的边长(像素) */
	private static final int QR_SIZE = 300;

	/**
	 * 把内容编码成二维码图片（黑码白底）
	 */
	public static Bitmap Create2DCode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 so non-Latin text such as Chinese is encoded as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		// Size is read back from the matrix rather than assumed to be QR_SIZE.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout for setPixels with stride width: pixel (x, y) goes to index y *
				// width + x, e.g. (5, 2) in a 300-wide matrix lands at 605.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
