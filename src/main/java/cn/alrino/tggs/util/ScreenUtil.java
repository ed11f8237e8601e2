/*
 * A lazily created singleton for converting between dp and px and for reading the screen size,
 * with every value taken from the context's display metrics.
 */
package cn.alrino.tggs.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {
	private static ScreenUtil instance;

	public static ScreenUtil getInstants() {
		if (instance == null) {
			instance = new ScreenUtil();
		}
		return instance;
	}

	/** dp转px */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15 dp gives
		// 22.5 + 0.5 = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px转dp */
	public int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * isWidth为true返回屏幕宽度,否则返回屏幕高度(px)
	 */
	public int getScreenWidthOrHeight(Context context, boolean isWidth) {
		// The size comes from Utils, in pixels, and is not converted here.
		return isWidth ? Utils.getScreenWidth(context) : Utils.getScreenHeight(context);
	}
}
