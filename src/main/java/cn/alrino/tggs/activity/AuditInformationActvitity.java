/*
 * Screen shown while authentication data is waiting for review. It clears the stored user unless
 * authStatus is "2". A button opens UserInfoActivity with the token.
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
 * 等待审核页
 *
 */
public class AuditInformationActvitity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_information);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate() {
		mPageName = getString(R.string.authentication_information_is_being_reviewed);
		topcontrol.setIvBackIcon(R.drawable.close);
		topcontrol.setIvBackVisibility(View.VISIBLE);
		// The token is read before clearUser runs, so the field still holds it for the
		// UserInfoActivity button even after the stored user is cleared.
		token = UserSpService.getStirng("token");
		if (!UserSpService.getStirng("authStatus").equals("2")) {
			UserSpService.clearUser();
		}
	}

	@OnClick(R.id.certification_information_submitted)
	private void certificationInformationSubmitted(View v) {
		// The token saved in onCreate is passed on, so the next screen does not depend on the
		// stored user, which may already be cleared.
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("token", token);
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
