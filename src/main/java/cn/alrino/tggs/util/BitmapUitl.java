/*
 * Shrinks image files to a size target and writes bitmaps to new JPEG files.
 */
package cn.alrino.tggs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class BitmapUitl {
	/** 压缩时长边的最大像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 读取path处的图片,长边缩到1280像素以内,再降低JPEG质量直到不超过maxKb千字节(质量最低10)
	 */
	public static Bitmap compressBitmap(String path, long maxKb) {
		// Decoding and scaling happen in ImageFileUtil; an unreadable file gives null here.
		Bitmap bitmap = ImageFileUtil.decode(path, MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops in steps of 10 from 100 down to 10, so at most ten encodings. Integer KB
		// division lets up to 1023 extra bytes pass. Example with maxKb 200: 600 KB at 100, 350 at
		// 90, 190 at 80, so the loop stops at 80.
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// Falls back to the scaled bitmap if the JPEG bytes cannot be decoded.
		return result != null ? result : bitmap;
	}

	/**
	 * 把bitmap以JPEG存入dir下一个新文件,返回文件路径
	 */
	public static String saveFile(Bitmap bitmap, String dir) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Timestamp plus a random number from 0 to 9999 makes the name; two saves in one
		// millisecond share a name only if the numbers also match.
		File file = new File(folder, System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
