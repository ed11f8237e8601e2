/*
 * A first-login dialog shows a close icon and a button that opens MyTaskActivity. getInstance
 * lazily creates one shared instance, and dismissing that instance clears it. createDialog must
 * run first: it binds the views, sizes the root layout to the image width and wires the clicks.
 */
package cn.alrino.tggs.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.MyTaskActivity;
import cn.alrino.tggs.base.BaseDialog;

public class FirstLoginDialog extends BaseDialog{
	
	/**
	 * Cleared in dimissDialog, so the next getInstance builds a fresh dialog.
	 */
	private static FirstLoginDialog instance;
	
	private Button sign_button;
	
	private ImageView iv_close;
	private TextView sign_memo;
	
	private ImageView sign_week_img;
	
	private Context context;
	
	private LinearLayout root_linearlayout;
	
	public static FirstLoginDialog getInstance() {
		if (instance == null) {
			instance = new FirstLoginDialog();
		}
		return instance;
	}
	
	public FirstLoginDialog() {
	}
	
	@Override
	public void createDialog(Context context) {
		super.createDialog(context);
		this.context = context;
		initView();
		viewReMeasure();
		// Empty values leave sign_memo untouched, because setDate only writes when both values are
		// non-empty.
		setDate("", "");
		setOnClicklistener();
	}
	/**
	 * 关闭对话框
	 */
	public void dimissDialog(){
		super.dimissDialog();
		// Clears only when this object is the shared one, so dismissing a separately constructed
		// dialog keeps the current instance.
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	public void setOnClicklistener() {
		sign_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MyTaskActivity.class);
				context.startActivity(intent);
				// Dismissing after startActivity closes the dialog and releases the shared
				// instance.
				dimissDialog();
			}
		});
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dimissDialog();
			}
		});
	}
	/**
	 * 初始化控件
	 */
	public void initView(){
		dialog.setContentView(R.layout.dialog_first_login);
		sign_button = (Button)dialog.findViewById(R.id.sign_button);
		iv_close = (ImageView)dialog.findViewById(R.id.iv_close);
		sign_memo = (TextView)dialog.findViewById(R.id.sign_memo);
		sign_week_img = (ImageView)dialog.findViewById(R.id.sign_week_img);
		root_linearlayout = (LinearLayout)dialog.findViewById(R.id.root_linearlayout);
	}

	private void viewReMeasure() {
		// UNSPECIFIED specs give the image its natural size. The root's layout width is then set
		// to that measured width, so a 300 px image makes a 300 px root.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		sign_week_img.measure(w, h);
		ViewGroup.LayoutParams signlp = root_linearlayout.getLayoutParams();
		int a = sign_week_img.getMeasuredWidth();
		signlp.width = a;
	}
	
	public void setDate(String exp, String money) {
		if (!TextUtils.isEmpty(exp)
				&& !TextUtils.isEmpty(money)) {
			// Shows money and exp as green "+" amounts, separated by two non-breaking spaces.
			sign_memo.setText(Html
					.fromHtml("果币 <font color=\"#2ecc70\">+" + money
							+ "</font>&nbsp;&nbsp;成长值 <font color=\"#2ecc70\">+"
							+ exp + "</font>"));
		}
	}
}
