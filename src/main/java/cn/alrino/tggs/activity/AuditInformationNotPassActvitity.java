/*
 * Screen shown when authentication was rejected. Closing it either logs the user out and returns
 * to LoginActivity, or simply finishes when authStatus is "2". Another button opens
 * UserAuthenticationActivity so the data can be corrected.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 审核未通过页
 *
 */
public class AuditInformationNotPassActvitity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_information_not_pass);
		ViewUtils.inject(this);
		mPageName = getString(R.string.authentication_information_is_being_reviewed);
		topcontrol.setIvBackIcon(R.drawable.close);
		topcontrol.setIvBackVisibility(View.VISIBLE);
	}

	//认证未通过点击关闭处理
	@OnClick(R.id.iv_back)
	private void back(View v) {
		// Any status other than "2" clears the stored user and sends the user back to login, with
		// a slide-left animation. Status "2" just closes the screen.
		if (!UserSpService.getStirng("authStatus").equals("2")) {
			UserSpService.clearUser();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			finish();
		}
	}

	/**
	 * 请点击修改
	 * 
	 */
	@OnClick(R.id.please_modify)
	private void pleaseClickModify(View v) {
		// Opens the authentication form again without finishing, so this screen stays beneath it.
		Intent intent = new Intent(this, UserAuthenticationActivity.class);
		startActivity(intent);
	}

	// 赚钱
		@OnClick(R.id.earn_money)
		private void earnMoney(View v) {

		}

		// 高校答疑
		@OnClick(R.id.university_answers)
		private void universityAnswers(View v) {

		}

		// 实名注册
		@OnClick(R.id.real_name_registration)
		private void realNameRegistration(View v) {

		}
}
