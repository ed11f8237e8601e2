/*
 * Builds a titleless dialog from dialog_load on a transparent window, shows it at once and returns
 * it; the caller must dismiss it, and the back key can cancel it.
 */
package cn.alrino.tggs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import cn.alrino.tggs.R;

/**
 * 网络请求时的加载对话框
 */
public class LoadDialog {

	/**
	 * 创建并显示加载对话框;返回键可关闭,点击外部不关闭
	 */
	public static Dialog creatRequestDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_load);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
