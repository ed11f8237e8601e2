/*
 * Builds and shows an AlertDialog sized to 80% of the screen width and 25% of its height, fills in
 * the tip and footer text, and returns the dialog to the caller. The two text views are kept in
 * static fields that each call overwrites, so they point at the latest dialog.
 */
package cn.alrino.tggs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.util.Utils;

public class TipDialog {
	public static TextView txttip;
	public static TextView txtclose;
	
	public static AlertDialog creatRequestDialog(Context context,String tip,String footstr) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		//  设置窗口的宽高
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (0.8 * Utils.getScreenWidth(context));
		lp.height = (int) (0.25 * Utils.getScreenHeight(context));
		window.setAttributes(lp);
		dialog.setContentView(R.layout.dialog_tip);
		txttip = (TextView)dialog.findViewById(R.id.txt_tip);
		txttip.setText(tip);
		txtclose = (TextView) dialog.findViewById(R.id.txt_close);
		txtclose.setText(footstr);
		return dialog;
	}
}
