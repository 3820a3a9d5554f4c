/*
 * Renders text as a square QR code bitmap. ZXing's QRCodeWriter builds a module matrix, each cell
 * is mapped to an opaque black or white pixel, and the pixel array becomes an ARGB_8888 Bitmap.
 */
package com.jalnerix.train.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class BitmapUtil {

	/**
	 * Requested edge in pixels for both width and height.
	 */
	private static final int QR_SIZE = 300;

	/**
	 * 生成二维码: a black on white QR code of the content, or null when it cannot be encoded.
	 */
	public static Bitmap CreateTwoDCode(String content) {
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The size is read back from the matrix rather than assumed. ZXing may return a larger
		// matrix than requested when the content needs more modules.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major indexing, as createBitmap expects. On a 300-wide matrix, x=2, y=1
				// lands at 302.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
