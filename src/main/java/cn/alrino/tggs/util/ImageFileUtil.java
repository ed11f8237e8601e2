/*
 * Decodes an image file at reduced size in two passes: the first reads only its bounds, and the
 * second decodes it with a power-of-two sample size.
 */
package cn.alrino.tggs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片文件读取
 */
public class ImageFileUtil {
	/** 读取时长边的最大像素 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 读取图片文件为Bitmap,长边按2的倍数缩到1024像素以内;文件不存在或不是图片时返回null
	 */
	public static Bitmap fileToBitmap(String path) {
		return path == null ? null : decode(path, MAX_SIDE);
	}

	/** 读取图片文件,长边按2的倍数缩到maxSide像素以内 */
	static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight; if the file can't be decoded they are -1,
		// the loop doesn't run, and the second decode returns null.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For a 3000×2000 image, 3000 and 1500 are both over 1024 and 750 is not, so sample is 4
		// and the bitmap is 750×500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
