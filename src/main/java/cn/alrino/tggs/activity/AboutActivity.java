/*
 * Shows the about page and puts its title both in the shared page-name field and in the top bar.
 * Tapping the content opens a web page in WebViewActivity. Tapping the phone row opens a confirm
 * dialog through the shared MultiDialog and registers this activity as its button listener. On
 * confirm, it opens the dialer with the number shown in the text view.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutActivity extends BaseActivity implements
		IButtonClickListener {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.cell_phone)
	private TextView cell_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		
		mPageName=getString(R.string.title_activity_about);
		topcontrol.setTitleText(getString(R.string.title_activity_about));
	}
	
	@OnClick(R.id.about_content)
	private void gotoWebView(View v){
		startActivity(new Intent(this,WebViewActivity.class).putExtra("url", "http://share.appmaker.example:8888/services/user_agreement_teacher.html"));
	}
	
	@OnClick(R.id.select_about_content)
	private void cellPhone(View v){
		String phoneNumber = cell_phone.getText().toString();
		MultiDialog.getInstance().creatRequestDialog(this, phoneNumber, getString(R.string.lsq_nav_cancel), getString(R.string.to_cell_phone), 0);
		// Registering this activity after the dialog is created sends the dialog's button presses
		// to clickButton below.
		MultiDialog.getInstance().setiButtonClickListener(this);
	}
	
	@Override
	public void clickButton(int direction, int type) {
		switch (direction) {
		case 0://确定
			MultiDialog.getInstance().dimissDialog();
			// The number is read again from the view when the user confirms. ACTION_DIAL only
			// fills in the dialer and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+cell_phone.getText().toString()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case 1://取消
			MultiDialog.getInstance().dimissDialog();
			break;
		}
		
	}
}
