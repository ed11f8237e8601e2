/*
 * Regex helpers for checking a mobile number and pulling the first match out of a text.
 */
package cn.alrino.tggs.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtils {

	/**
	 * 校验手机号:1开头的11位数字,第二位为3-9
	 */
	public static boolean checkMobile(String mobile) {
		// matches requires the whole string to fit, so spaces or a country prefix make the check
		// fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 返回text中第一处匹配regex的文字,没有匹配时返回null
	 */
	public static String Match(String regex, String text) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex).matcher(text);
		// group() returns the whole match, not a capture group, and the pattern is compiled again
		// on each call.
		return m.find() ? m.group() : null;
	}
}
