/*
 * Sums the sizes of file trees and deletes them, both by recursion over listFiles, and formats
 * byte counts for display; closeStream is a separate close that doesn't throw.
 */
package cn.alrino.tggs.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件夹大小统计与清理
 */
public class FileUtil {

	/**
	 * 文件或文件夹(含子目录)的总字节数;不存在时为0
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory or an I/O error, so that branch adds
		// 0 bytes.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 关闭流;为null或关闭出错时不抛出
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 字节数格式化为B、KB、MB、GB,保留两位小数
	 */
	public static String getFormatSize(double size) {
		if (size < 1024) {
			// Below 1024 the value is cut to a whole number, so 512.7 shows as "512B".
			return (long) size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int i = -1;
		// i stops at the last unit, so sizes above 1024 TB stay in TB; 1536 bytes becomes 1.5 with
		// i = 0 and is printed as "1.50KB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
	}

	/**
	 * 删除filePath下的所有文件和子目录;deleteThisPath为true时连filePath本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Each child is deleted itself, deepest first, so a directory is already empty
					// when its own delete runs.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		// When deleteThisPath is false and filePath is a plain file, nothing is deleted; the
		// boolean result of delete is not checked.
		if (deleteThisPath) {
			file.delete();
		}
	}
}
