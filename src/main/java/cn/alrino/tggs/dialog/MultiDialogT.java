/*
 * Single-button form of the prompt: creatRequestDialog builds and shows a new AlertDialog from
 * dialog_multi_t, sized to 70% of screen width and 25% of its height, and its one button reports
 * LEFT_BUTTON with the caller's type to the registered listener. The button does not close the
 * dialog; dimissDialog closes the one last built, held in a static field.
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
 *   单按钮提示框：按钮点击通过 IButtonClickListener.clickButton(LEFT_BUTTON, type) 回调，
 *   type 为创建时传入的按钮标识。
 */

public class MultiDialogT {

	private static MultiDialogT instance;
	private static AlertDialog dialog;
	public TextView txtLeft, txtRight;
	private IButtonClickListener iButtonClickListener;

	public static MultiDialogT getInstance() {
		if (instance == null)
			instance = new MultiDialogT();
		return instance;
	}

	public void setiButtonClickListener(
			IButtonClickListener iButtonClickListener) {
		this.iButtonClickListener = iButtonClickListener;
	}

	/**
	 * 创建提示对话框
	 * 
	 * @param type
	 *            按钮标识
	 */
	public void creatRequestDialog(Context context, String tip,
			String leftStr,  final int type) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();// 注意，要在dialog.setContentView()之前调用
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) ((Utils.getScreenWidth(context)) * 0.7);
		lp.height = (int) ((Utils.getScreenHeight(context)) * 0.25);
		window.setAttributes(lp);
		// The custom layout goes in only after show, which has already installed the AlertDialog's
		// own content.
		dialog.setContentView(R.layout.dialog_multi_t);

		TextView txttip = (TextView) dialog.findViewById(R.id.txt_tip);
		txttip.setText(tip);
		txtLeft = (TextView) dialog.findViewById(R.id.txt_left);
		txtLeft.setText(leftStr);
		// The listener is read when clicked, so a null listener leaves the click with no effect.
		txtLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iButtonClickListener != null)
					iButtonClickListener.clickButton(IButtonClickListener.LEFT_BUTTON, type);
			}
		});
	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
