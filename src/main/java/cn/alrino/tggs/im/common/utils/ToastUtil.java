/*
 * Shows short toasts using CCPAppManager's context, so setContext must have run first.
 */
package cn.alrino.tggs.im.common.utils;

import android.widget.Toast;

import cn.alrino.tggs.im.common.CCPAppManager;

/**
 * 短提示
 */
public class ToastUtil {

	public static void showMessage(String msg) {
		Toast.makeText(CCPAppManager.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(int resId) {
		Toast.makeText(CCPAppManager.getContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
