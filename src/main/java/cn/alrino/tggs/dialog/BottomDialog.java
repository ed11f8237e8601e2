/*
 * Full-screen PopupWindow built from the dialog_bottom layout, with a close button and two action
 * buttons. The caller supplies the labels and click handlers of the action buttons through
 * setFunone and setFuntwo. Both constructors do the same setup and differ only in the background
 * drawable. A released touch on the content that no button consumes dismisses the popup, and so
 * does the close button.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.alrino.tggs.R;

/**
 * 登录注册提示弹出框
 */
public class BottomDialog extends PopupWindow {
	private View mMenuView;
	private Button btnClose;
	private Button btnFunOne;
	private Button btnFunTwo;

	/**
	 * 窗口外区域全透明
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressWarnings("deprecation")
	public BottomDialog(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_bottom, null);
		btnClose = (Button) mMenuView.findViewById(R.id.btn_close);
		btnFunOne = (Button) mMenuView.findViewById(R.id.btn_funone);
		btnFunTwo = (Button) mMenuView.findViewById(R.id.btn_funtwo);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触屏抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Set on the full-screen root, so it only sees touches that no child button handled.
			// Returning true for every event keeps the gesture coming here up to ACTION_UP, where
			// the popup closes.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BottomDialog.this.dismiss();
				}
				return true;
			}
		});
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				BottomDialog.this.dismiss();
			}
		});
	}

	/**
	 * Overwrites the button's text and replaces any earlier listener. The listener does not close
	 * the popup by itself, so callers dismiss it in their handler.
	 */
	public void setFunone(String txtStr, OnClickListener listener) {
		btnFunOne.setText(txtStr);
		btnFunOne.setOnClickListener(listener);
	}

	/**
	 * Same contract as setFunone, for the second action button.
	 */
	public void setFuntwo(String txtStr, OnClickListener listener) {
		btnFunTwo.setText(txtStr);
		btnFunTwo.setOnClickListener(listener);
	}

	/**
	 * 窗口外区域半透明
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            未使用
	 */
	@SuppressWarnings("deprecation")
	public BottomDialog(Activity context, boolean type) {
		// Identical to the one-argument constructor except that the background is a tinted color
		// instead of fully transparent; the boolean is never read.
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_bottom, null);
		btnClose = (Button) mMenuView.findViewById(R.id.btn_close);
		btnFunOne = (Button) mMenuView.findViewById(R.id.btn_funone);
		btnFunTwo = (Button) mMenuView.findViewById(R.id.btn_funtwo);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#55000000"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触屏抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BottomDialog.this.dismiss();
				}
				return true;
			}
		});
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				BottomDialog.this.dismiss();
			}
		});
	}

}
