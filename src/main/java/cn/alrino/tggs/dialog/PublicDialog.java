/*
 * Bundles the dialogs one Activity uses: a centered icon toast, a tip dialog with a close button,
 * a loading dialog and a bottom popup that dims the Activity while open. The tip and loading
 * dialogs each dismiss any earlier one this object holds before a new one is shown. reLogin clears
 * the stored user and turns the tip's close click into a jump to LoginActivity that finishes this
 * Activity.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.sp.UserSpService;

public class PublicDialog {

	protected AlertDialog tDialog = null;
	protected Dialog mDialog = null;
	private Activity act;
	protected BottomDialog menuWindow;

	public PublicDialog(Activity act) {
		this.act = act;
	}

	/*
	 * 通用的toast提示
	 */
	public void showHint(String hintStr, int res) {
		View view = LayoutInflater.from(act).inflate(R.layout.toast_normal,
				null);
		TextView txtInfo = (TextView) view.findViewById(R.id.txt_info);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.toast_icon);
		ivIcon.setImageResource(res);
		txtInfo.setText(hintStr);
		Toast toast = new Toast(act);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/*
	 * 设置背景透明,当menuWindow弹出时会有效果出现
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Sets the whole Activity window's opacity: 0.5 while the bottom popup is open, 1 to
		// restore it.
		lp.alpha = bgAlpha; // 0.0-1.0
		act.getWindow().setAttributes(lp);
	}

	/**
	 * 需要重新登录提示
	 */
	public void reLogin() {
		UserSpService.clearUser();
		//添加登录提示后执行后续操作
		showTipDialog(act.getString(R.string.token_info__message),act.getString(R.string.OK));
		// Replaces the plain-dismiss listener that showTipDialog just put on the shared
		// TipDialog.txtclose, so closing the tip leads to login.
		TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.startActivity(new Intent(act, LoginActivity.class));
				act.finish();
				tDialog.dismiss();
			}
		});
		// Back key and outside touches can't close it, so the login redirect can't be skipped.
		tDialog.setCancelable(false);
	}

	/**
	 * 显示提示对话框，点击关闭按钮后消失
	 */
	public void showTipDialog(String msg, String closeStr) {
		if (tDialog != null) {
			tDialog.dismiss();
			tDialog = null;
		}
		// TipDialog returns the created dialog; its close view is a static field read right after,
		// so it belongs to this new dialog.
		tDialog = TipDialog.creatRequestDialog(act, msg, closeStr);
		TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tDialog.dismiss();
			}
		});
	}

	/**
	 * 底部弹出窗口
	 * 
	 * @param view
	 */
	public void showBottomDialog(View view) {
		backgroundAlpha(0.5f);
		menuWindow = new BottomDialog(act);
		// The dismiss listener set below restores alpha to 1 however the popup closes.
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 监听关闭弹出框事件，方便恢复后台透明度
		menuWindow.setOnDismissListener(new menuDismissListener());
	}

	/**
	 * 底部弹出窗口
	 * @param view
	 * @param type 为true时使用BottomDialog(act, type)创建
	 */
	public void showBottomDialog(View view, boolean type) {
		backgroundAlpha(0.5f);
		// A false type uses the one-argument constructor, the same as the other overload.
		if (type) {
			menuWindow = new BottomDialog(act, type);
		}else {
			menuWindow = new BottomDialog(act);
		}
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 监听关闭弹出框事件，方便恢复后台透明度
		menuWindow.setOnDismissListener(new menuDismissListener());
	}
	
	public BottomDialog getmenuWindow() {
		return menuWindow;
	}

	/**
	 * 显示加载对话框
	 */
	public void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = LoadDialog.creatRequestDialog(act);
	}

	/**
	 * Closes only the loading dialog.
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void menuDialogDismiss(){
		if(menuWindow!=null&&menuWindow.isShowing()){
			menuWindow.dismiss();
		}
	}


	public class menuDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
}
