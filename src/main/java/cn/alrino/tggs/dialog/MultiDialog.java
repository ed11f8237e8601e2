/*
 * Shows a two-button prompt from one shared holder: creatRequestDialog builds and shows a new
 * AlertDialog with a tip and two labelled buttons, and each click forwards its side and the
 * caller's type to the registered listener. Clicks don't close the dialog; dimissDialog and
 * getDialog act on the latest one, kept in a static field.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.Utils;

/*
 *   两个按钮都通过 IButtonClickListener.clickButton(idx, type) 回调：
 *   左按钮 idx 为 LEFT_BUTTON（1），右按钮 idx 为 RIGHT_BUTTON（0），type 为创建时传入的按钮标识。
 */

public class MultiDialog {

	private static MultiDialog instance;
	private static AlertDialog dialog;
	public TextView txtLeft, txtRight;
	private IButtonClickListener iButtonClickListener;

	public static MultiDialog getInstance() {
		if (instance == null)
			instance = new MultiDialog();
		return instance;
	}

	/**
	 * The listener is read at click time, so it may be set before or after creatRequestDialog;
	 * while it is null, clicks do nothing.
	 */
	public void setiButtonClickListener(
			IButtonClickListener iButtonClickListener) {
		this.iButtonClickListener = iButtonClickListener;
	}

	public AlertDialog getDialog() {
		if (dialog != null) {
			return dialog;
		} else {
			return null;
		}
	}

	/**
	 * 创建提示对话框
	 * 
	 * @param type
	 *            按钮标识
	 */
	public void creatRequestDialog(Context context, String tip,
			String leftStr, String rightStr, final int type) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();// 注意，要在dialog.setContentView()之前调用
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		// Truncated to int: a 1080 x 1920 screen gives 756 x 480.
		lp.width = (int) ((Utils.getScreenWidth(context)) * 0.7);
		lp.height = (int) ((Utils.getScreenHeight(context)) * 0.25);
		window.setAttributes(lp);
		// Done after show, because the AlertDialog installs its own layout when first shown and
		// would replace this one.
		dialog.setContentView(R.layout.dialog_multi);

		TextView txttip = (TextView) dialog.findViewById(R.id.txt_tip);
		txttip.setText(tip);
		txtLeft = (TextView) dialog.findViewById(R.id.txt_left);
		txtLeft.setText(leftStr);
		txtLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iButtonClickListener != null)
					iButtonClickListener.clickButton(IButtonClickListener.LEFT_BUTTON, type);
			}
		});
		txtRight = (TextView) dialog.findViewById(R.id.txt_right);
		txtRight.setText(rightStr);
		txtRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iButtonClickListener != null)
					iButtonClickListener.clickButton(IButtonClickListener.RIGHT_BUTTON, type);
			}
		});
	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
