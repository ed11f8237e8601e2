/*
 * Shows one of three dialogs chosen by the type string, which must not be null: "1" shows a count
 * with the number highlighted in green, "2" swaps the current dialog for the success layout, and
 * "3" shows the same layout as "1" with a fixed in-progress message. Any other type shows nothing.
 * The newest dialog sits in a static field that dimissDialog closes.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.alrino.tggs.R;

/**
 * 抢单相关弹框
 */
public class SnatchingDialog {

	private static SnatchingDialog instance;
	private static AlertDialog dialog;

	public static SnatchingDialog getInstance() {
		if (instance == null)
			instance = new SnatchingDialog();
		return instance;
	}

	public void creatDialog(Context context, String count, String type) {
		if (type.equals("1")) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();// 注意，要在dialog.setContentView()之前调用
			dialog.setContentView(R.layout.dialog_grab_single);

			TextView tv_snatching_count = (TextView) dialog
					.findViewById(R.id.tv_snatching_count);
			
			String duration = "有" + count + "位老师也在抢";
			SpannableStringBuilder builderDuration = new SpannableStringBuilder(
					duration);
			ForegroundColorSpan spanDuration = new ForegroundColorSpan(
					Color.parseColor("#2EC86D"));
			// Colours from index 1 to the end of the count: count "12" gives "有12位老师也在抢", span 1
			// to 3.
			builderDuration.setSpan(spanDuration, 1, duration.indexOf(count)+count.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_snatching_count.setText(builderDuration);
		}
		if (type.equals("2")) {
			// Only this branch closes the earlier dialog before replacing the static reference.
			dimissDialog();
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();// 注意，要在dialog.setContentView()之前调用
			dialog.setContentView(R.layout.dialog_grab_single_success);
		}
		if (type.equals("3")) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();// 注意，要在dialog.setContentView()之前调用
			dialog.setContentView(R.layout.dialog_grab_single);
			TextView tv_snatching_count = (TextView) dialog
					.findViewById(R.id.tv_snatching_count);
			tv_snatching_count.setText("正在抢单中");
		}

	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
