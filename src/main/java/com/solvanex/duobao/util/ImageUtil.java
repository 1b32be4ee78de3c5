/*
 * Encodes a bitmap as PNG into memory and returns the bytes; PNG is lossless, so the quality of
 * 100 has no effect.
 */
package com.solvanex.duobao.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	public static byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
