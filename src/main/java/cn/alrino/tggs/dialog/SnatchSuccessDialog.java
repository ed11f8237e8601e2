/*
 * Each creatDialog call shows a new AlertDialog with the dialog_grab_single_success layout;
 * dimissDialog closes only the latest one, held in the static field, when it is showing.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;

import cn.alrino.tggs.R;

public class SnatchSuccessDialog {

	private static SnatchSuccessDialog instance;
	private static AlertDialog dialog;

	public static SnatchSuccessDialog getInstance() {
		if (instance == null)
			instance = new SnatchSuccessDialog();
		return instance;
	}

	public void creatDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();// 注意，要在dialog.setContentView()之前调用
		dialog.setContentView(R.layout.dialog_grab_single_success);
	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
