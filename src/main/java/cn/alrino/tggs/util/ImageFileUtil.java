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
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
