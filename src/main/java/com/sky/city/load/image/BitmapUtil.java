package com.sky.city.load.image;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩工具
 */
public class BitmapUtil {

	/**
	 * 把图片压缩到maxKb以内（JPEG），先降质量，最低质量仍超出时再缩小尺寸
	 */
	public static Bitmap compressImage(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > maxKb * 1024
				&& (quality > 10 || image.getWidth() * image.getHeight() > 1)) {
			baos.reset();
			if (quality > 10) {
				quality -= 10;
			} else {
				image = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 2),
						Math.max(1, image.getHeight() / 2), true);
			}
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
