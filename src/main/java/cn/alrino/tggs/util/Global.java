/*
 * Static checks on strings: a nickname format, and whether text parses as an integer, a decimal or
 * either.
 */
package cn.alrino.tggs.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Global {
	/* 验证昵称格式 */
	public static boolean isMobileNO(String nickName) {
		//昵称为1-5个汉字，或1-10个英文字母、数字
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]{1,5}|[a-zA-Z]{1,10}|[0-9a-zA-Z]{1,10}");
		// matches() must cover the whole string, for example "Tom12" passes but "Tom 12" fails.
		Matcher m = p.matcher(nickName);
		return m.matches();
	}

	/* 判断是否为整数 */
	public static boolean isInteger(String value) {
		boolean flag = false;
		try {
			Integer.parseInt(value);
			flag = true;
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}


	/* 判断是否为浮点数 */
	public static boolean isDouble(String value) {
		boolean flag = false;
		try {

			Double.parseDouble(value);
			// Text that parses must also contain a dot, so "3.5" returns true while "3" and "1e5"
			// return false.
			if(value.contains(".")){
				flag = true;
			}

		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}

	/* 判断是否为数值 */
	public static boolean isNumber(String value) {
		return isInteger(value) || isDouble(value);
	}
}
