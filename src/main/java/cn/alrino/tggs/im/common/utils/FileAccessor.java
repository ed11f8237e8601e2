/*
 * Creates the app's working directories and hands out the fixed IM app credentials.
 */
package cn.alrino.tggs.im.common.utils;

import java.io.File;

import cn.alrino.tggs.constant.Config;

/**
 * 应用目录和云通讯应用设置（AppKey、AppToken）
 */
public class FileAccessor {

	/** 云通讯应用设置 */
	private static final String APP_KEY = "tggs-teacher";
	private static final String APP_TOKEN = "tggs-teacher-token";

	/** 建立应用写入的目录 */
	public static void initFileAccess() {
		// mkdirs also creates missing parent directories; a directory that cannot be made is
		// passed over silently.
		for (String dir : new String[] { Config.CACHE_DIR, Config.IMAGE_DIR, Config.LOGS_DIR, Config.TEMP_DIR, Config.DOWNLOAD_DIR }) {
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppToken() {
		return APP_TOKEN;
	}
}
