/*
 * Keeps one shared SuggestDialog that builds an AlertDialog where four radio buttons set type to 1
 * to 4. The left and right buttons report clickButton(1, type) or clickButton(0, type) to the
 * listener set beforehand. type starts at -1 and returns to -1 whenever the dialog is dismissed,
 * so a press before any selection reports -1. The AlertDialog is held in a static field, so
 * dimissDialog acts on the most recently created one.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.Utils;

public class SuggestDialog {

	private static AlertDialog dialog;

	private static SuggestDialog instance;
	public TextView txtLeft;
	public TextView txtRight;
	private IButtonClickListener iButtonClickListener;
	private int type = -1;

	/**
	 * Creates the shared instance on first call and returns that same object afterwards.
	 */
	public static SuggestDialog getInstance() {
		if (instance == null) {
			instance = new SuggestDialog();
		}
		return instance;
	}

	public void setiButtonClickListener(IButtonClickListener iButtonClickListener) {
		this.iButtonClickListener = iButtonClickListener;
	}

	/**
	 * 创建请求提示框
	 * 
	 * @param context
	 */
	public void creatRequestDialog(final Context context) {
		// The dialog is shown before its window is sized and its content is set, because content
		// set before show would be replaced when the AlertDialog builds its own layout.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的宽高
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = Utils.getScreenWidth(context);
		// Sizes are proportions of a 720x1280 reference. On a 1080x1920 screen the width is
		// 1080*508/720 = 762. The height is 1920*695/1280 = 1042 after integer division, and the
		// 0.5f is added to that already truncated value.
		lp.width = width * 508 / 720;
		int height = Utils.getScreenHeight(context);
		lp.height = (int) (height * 695 / 1280 + 0.5f);
		window.setAttributes(lp);
		dialog.setContentView(R.layout.dialog_suggest);// 按键的监听

		TextView view = (TextView) dialog.findViewById(R.id.txt_tip);

		txtLeft = (TextView) dialog.findViewById(R.id.txt_left);
		RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_one:
					type = 1;
					break;
				case R.id.rb_two:
					type = 2;
					break;
				case R.id.rb_three:
					type = 3;
					break;
				case R.id.rb_four:
					type = 4;
					break;
				}

			}
		});
		txtLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iButtonClickListener != null) {
					// The second argument is the current radio choice, or -1 if none has been made
					// since the last dismiss.
					iButtonClickListener.clickButton(1, type);
				}
			}
		});
		txtRight = (TextView) dialog.findViewById(R.id.txt_right);

		txtRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iButtonClickListener != null) {
					iButtonClickListener.clickButton(0, type);
				}

			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				type = -1;
			}
		});
	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
