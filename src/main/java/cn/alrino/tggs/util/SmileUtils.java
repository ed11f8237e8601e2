/*
 * Maps emoji codes in text to drawable images. The value of each public static String field is a
 * code, and its name is the name of the drawable; getSmiledText walks these fields by reflection.
 * EmojiUtil reads the same fields to fill its grid, so any static String field added here becomes
 * both a grid cell and a code that gets replaced.
 */
package cn.alrino.tggs.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 表情:每个字段名是表情图片(drawable)的名字,字段值是它在文字里的代码。
 * FieldEmoji按字段反射取值,所以本类只声明这些public static字符串字段。
 */
public class SmileUtils {
	public static final String ee_1 = "[微笑]";
	public static final String ee_2 = "[大笑]";
	public static final String ee_3 = "[偷笑]";
	public static final String ee_4 = "[可爱]";
	public static final String ee_5 = "[害羞]";
	public static final String ee_6 = "[得意]";
	public static final String ee_7 = "[调皮]";
	public static final String ee_8 = "[惊讶]";
	public static final String ee_9 = "[流泪]";
	public static final String ee_10 = "[大哭]";
	public static final String ee_11 = "[生气]";
	public static final String ee_12 = "[晕]";
	public static final String ee_13 = "[睡]";
	public static final String ee_14 = "[疑问]";
	public static final String ee_15 = "[鼓掌]";
	public static final String ee_16 = "[强]";
	public static final String ee_17 = "[弱]";
	public static final String ee_18 = "[握手]";
	public static final String ee_19 = "[爱心]";
	public static final String ee_20 = "[玫瑰]";

	/**
	 * 把text中的表情代码换成对应的表情图片;找不到图片的代码保留为文字
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// The text keeps its characters, and each image is laid as a span over the characters of
		// its code.
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		String str = text.toString();
		for (Field f : SmileUtils.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) || f.getType() != String.class) {
				continue;
			}
			String code;
			try {
				code = (String) f.get(null);
			} catch (IllegalAccessException e) {
				continue;
			}
			int resId = context.getResources().getIdentifier(f.getName(), "drawable",
					context.getPackageName());
			// getIdentifier returns 0 when no drawable has the field's name, so that code stays
			// plain text.
			if (resId == 0) {
				continue;
			}
			// The search runs over the original string and steps past each match, marking every
			// non-overlapping occurrence: "[强][强]" gets spans at 0–3 and 3–6.
			int start = str.indexOf(code);
			while (start >= 0) {
				sb.setSpan(new ImageSpan(context, resId), start, start + code.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = str.indexOf(code, start + code.length());
			}
		}
		return sb;
	}
}
