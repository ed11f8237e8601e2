/*
 * Builds the view shown when no class has been added. Its button opens school selection for a
 * logged-in user; for a logged-out user it opens a bottom popup offering login and registration.
 * showBottomDialog creates that popup and dims the host activity's window, and the popup's dismiss
 * listener restores full opacity. The Activity passed to the constructor is used for every intent,
 * string and window change.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.ChooseSchoolActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.RegisterActivity;
import cn.alrino.tggs.sp.UserSpService;

public class Add_Class_LayoutView {

	private Activity ct;

	private LayoutInflater mLayoutInflater;
	/**
	 * Replaced with a fresh popup on every showBottomDialog call; the login and register handlers
	 * dismiss whichever instance is current.
	 */
	protected BottomDialog menuWindow;

	public Add_Class_LayoutView(Activity ct) {
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
	}

	@SuppressWarnings("deprecation")
	public View getAddClassView() {
		// Inflated without a parent, so the layout's own root parameters are dropped and a
		// match-parent LayoutParams is attached by hand below.
		final View view = mLayoutInflater.inflate(
				R.layout.school_no_add_class_layout, null);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		ImageView view1 = (ImageView) view.findViewById(R.id.add_class_icon);
		TextView view2 = (TextView) view.findViewById(R.id.add_class_title);
		TextView view3 = (TextView) view.findViewById(R.id.add_class_memo);
		TextView add_class_formcode = (TextView) view
				.findViewById(R.id.add_class_formcode);
		Button add_class_btn = (Button) view.findViewById(R.id.add_class_btn);
		add_class_formcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		add_class_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (UserSpService.isLogin()) {
					Intent intent = new Intent(ct, ChooseSchoolActivity.class);
					intent.putExtra("type", 1);
					// Started for a result with request code 0, so the host activity's
					// onActivityResult gets the outcome back.
					ct.startActivityForResult(intent, 0);
				} else {
					// Must run before setFunone and setFuntwo because it is what assigns
					// menuWindow. The labels and handlers are therefore set after the popup is
					// already on screen.
					showBottomDialog(view);
					menuWindow.setFunone(ct.getString(R.string.login_str),
							new OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(ct,
											LoginActivity.class);
									ct.startActivity(intent);
									ct.overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
									menuWindow.dismiss();
								}
							});
					menuWindow.setFuntwo(ct.getString(R.string.register),
							new OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(ct,
											RegisterActivity.class);
									ct.startActivity(intent);
									ct.overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
									menuWindow.dismiss();
								}
							});
				}
			}
		});

		add_class_formcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	protected void showBottomDialog(View view) {
		backgroundAlpha(0.5f);
		menuWindow = new BottomDialog(ct);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new menuDismissListener());
	}

	/**
	 * Changes the alpha of the whole host window, not the popup: 0.5 while the popup is open and 1
	 * on dismiss. FLAG_DIM_BEHIND is added on each call and never cleared here.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ct.getWindow().getAttributes();
		ct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = bgAlpha;
		ct.getWindow().setAttributes(lp);
	}

	public class menuDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

}
