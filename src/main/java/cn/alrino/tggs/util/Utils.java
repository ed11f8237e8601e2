/*
 * Static helpers for blank-string checks, MD5 hex digests, screen size in pixels and the path of
 * external storage.
 */
package cn.alrino.tggs.util;

import android.content.Context;
import android.os.Environment;

import java.security.MessageDigest;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 字符串为null或只含空白时返回true
	 */
	public static boolean isEmpty(String str) {
		// A string of only whitespace counts as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 32位小写MD5
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The digest of the UTF-8 bytes is 16 bytes, and each becomes two lowercase hex
			// digits, making 32 characters.
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest or the encoding, and the NullPointerException
			// from a null str, are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 外部存储根目录
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
