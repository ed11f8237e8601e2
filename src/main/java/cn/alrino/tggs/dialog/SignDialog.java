/*
 * Shows a sign-in dialog from one shared holder: creatRequestDialog builds and shows it from
 * dialog_sign at 75% of screen width, then SetDialogDate fills its three texts from HTML and
 * changeBgimg picks the week image. Both fillers use views found by the last creatRequestDialog,
 * so they must be called after it. The dialog's button and dimissDialog close it.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.Utils;

public class SignDialog {

	private static SignDialog instance;
	private static AlertDialog dialog;

	private IButtonClickListener iButtonClickListener;
	private TextView sign_day_txt;
	private TextView sign_info;
	private TextView sign_memo;
	private ImageView sign_week_img;
	private LinearLayout root_linearlayout;

	public static SignDialog getInstance() {
		if (instance == null)
			instance = new SignDialog();
		return instance;
	}

	/**
	 * 创建签到对话框，已在显示时不重复创建
	 */
	public void creatRequestDialog(Context context) {
		// While the last dialog is still showing, a second call does nothing, so no duplicate
		// stacks up and the earlier views stay in use.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();// 注意，要在dialog.setContentView()之前调用
			Window window = dialog.getWindow();

			WindowManager.LayoutParams lp = window.getAttributes();
			// Only the width changes; a 1080 px wide screen gives 810.
			lp.width = (int) ((Utils.getScreenWidth(context)) * 0.75);
			Utils.getScreenHeight(context);
			window.setAttributes(lp);
			dialog.setContentView(R.layout.dialog_sign);

			Button sign_button = (Button) dialog.findViewById(R.id.sign_button);
			sign_week_img = (ImageView) dialog.findViewById(R.id.sign_week_img);
			sign_day_txt = (TextView) dialog.findViewById(R.id.sign_day_txt);
			sign_info = (TextView) dialog.findViewById(R.id.sign_info);
			sign_memo = (TextView) dialog.findViewById(R.id.sign_memo);

			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h1 = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Measuring with UNSPECIFIED specs gives the image's natural width, which becomes the
			// root layout's width so the content is as wide as the week image.
			sign_week_img.measure(w, h1);

			root_linearlayout = (LinearLayout) dialog
					.findViewById(R.id.root_linearlayout);
			ViewGroup.LayoutParams signlp = root_linearlayout.getLayoutParams();
			
			int a = sign_week_img.getMeasuredWidth();
			signlp.width = a;
			
			sign_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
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

	public void SetDialogDate(String tv_sign_day_txt, String tv_sign_info,
			String tv_sign_memo) {
		// Each null argument leaves that text as it was; non-null strings are parsed as HTML.
		if (tv_sign_day_txt != null) {
			sign_day_txt.setText(Html.fromHtml(tv_sign_day_txt));
		}
		if (tv_sign_info != null) {
			sign_info.setText(Html.fromHtml(tv_sign_info));
		}
		if (tv_sign_memo != null) {
			sign_memo.setText(Html.fromHtml(tv_sign_memo));
		}

		
		
	}

	public void changeBgimg(int day) {
		// Days 1 to 5 pick week_1 to week_5; any other value keeps the current image.
		switch (day) {
		case 1:
			sign_week_img.setImageResource(R.drawable.week_1);
			break;
		case 2:
			sign_week_img.setImageResource(R.drawable.week_2);
			break;
		case 3:
			sign_week_img.setImageResource(R.drawable.week_3);
			break;
		case 4:
			sign_week_img.setImageResource(R.drawable.week_4);
			break;
		case 5:
			sign_week_img.setImageResource(R.drawable.week_5);
			break;
		default:
			break;
		}

	}
}
