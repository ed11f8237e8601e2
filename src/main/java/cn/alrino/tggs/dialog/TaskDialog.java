/*
 * Shows a single shared AlertDialog that puts a message in the dialog_task layout and closes when
 * its sign_button is tapped. A new dialog is built only when none exists or the previous one is no
 * longer showing. Repeated calls while one is visible therefore do nothing, and the first message
 * stays on screen.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.Utils;

public class TaskDialog {

	private static AlertDialog dialog;

	private static TaskDialog instance;

	private IButtonClickListener iButtonClickListener;

	private LinearLayout root_linearlayout;

	public static TaskDialog getInstance() {
		if (instance == null) {
			instance = new TaskDialog();
		}
		return instance;
	}

	/**
	 * 创建请求提示框
	 * 
	 * @param context
	 * @param msg
	 */
	public void creatRequestDialog(Context context, final String msg) {
		// Prevents stacking dialogs; once the previous dialog is dismissed, the next call builds a
		// fresh one.
		if (dialog == null || dialog.isShowing() == false) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			// 设置窗口的宽高
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is three quarters of the screen width, so 1080 px gives 810; the height is
			// left as the window already had it.
			lp.width = (int) (0.75 * Utils.getScreenWidth(context));
			window.setAttributes(lp);
			dialog.setContentView(R.layout.dialog_task);// 按键的监听

			Button sign_button = (Button) dialog.findViewById(R.id.sign_button);
			ImageView sign_week_img = (ImageView) dialog
					.findViewById(R.id.sign_week_img);
			TextView sign_day_txt = (TextView) dialog
					.findViewById(R.id.sign_day_txt);

			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			sign_week_img.measure(w, h);
			root_linearlayout = (LinearLayout) dialog
					.findViewById(R.id.root_linearlayout);

			root_linearlayout.getLayoutParams();
			sign_day_txt.setText(msg);

			sign_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dimissDialog();
				}
			});

		}

	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
