/*
 * A menu screen whose buttons each open one other screen. onCreate inflates the layout and then
 * lets xUtils wire the annotated field and the @OnClick methods to views by resource id. Every
 * non-empty handler builds an explicit Intent to a single activity class and starts it with no
 * extras. This screen is never finished, so it stays under whatever it opens.
 */
package cn.alrino.tggs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.alrino.tggs.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainActivity extends Activity {

	@ViewInject(R.id.btn_goto_main)
	private Button btnGotoDefaultMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run after setContentView: ViewUtils.inject looks up the R.id values in the inflated
		// layout, fills the @ViewInject field and binds each private @OnClick method to its view.
		// Without it no button here responds.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_goto_login)
	private void loginClick(View v) {
		// Explicit Intent with no extras, so the login screen starts with no state from here;
		// every handler below follows the same pattern.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_xtest)
	private void testClick(View v) {
		Intent intent = new Intent(this, TestActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_info_message)
	private void infoClick(View v) {
	}

	@OnClick(R.id.btn_goto_main)
	private void defaultMainClick(View v) {
		Intent intent = new Intent(this, DefaultActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.StartTest)
	private void StartClick(View v) {
		// SplashScreen is started on top of this activity rather than replacing it, so Back
		// returns here.
		Intent intent = new Intent(this, SplashScreen.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_update_telephone)
	private void ChangeClick(View v) {
		Intent intent = new Intent(this, ChangeTelphoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_addschool)
	private void OnClickAddSchool(View v) {
		Intent intent = new Intent(this, AddNewSchoolActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_invite_friend)
	private void inviteFriend(View v) {
		Intent intent = new Intent(this, InviteFriendActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@OnClick(R.id.user_info)
	private void userInfoClick(View v) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.user_rzinfo)
	private void userRzInfoClick(View v) {
		Intent intent = new Intent(this, UserAuthenticationActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.user_baseinfo)
	private void userBaseInfoClick(View v) {
		Intent intent = new Intent(this, UserBaseInfoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.dynamicinfo)
	private void dynamicinfoClick(View v) {
		// Starts the same UserBaseInfoActivity as the user_baseinfo button, so both ids lead to
		// the same screen.
		Intent intent = new Intent(this, UserBaseInfoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.publichomework)
	private void publichomeworkClick(View v) {
		Intent intent = new Intent(this, PublishedHomeWorkActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_teachr_class_setting)
	private void coashSettingClick(View v) {
		Intent intent = new Intent(this, CoachSettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.CoachIndex)
	private void CoachIndex(View v) {
		// CoachIndex here is the activity class of that name, not this method.
		Intent intent = new Intent(this, CoachIndex.class);
		startActivity(intent);
	}

	@OnClick(R.id.bind_bank_card)
	private void bindBankCard(View v) {
		Intent intent = new Intent(this, BindBankCardActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.my_account)
	private void myAccount(View v) {
		Intent intent = new Intent(this, MyAccountActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 学生预约辅导页面
	 * @param v
	 */
	@OnClick(R.id.btn_my_classroom)
    private void myClassRoomClick(View v){
            Intent intent = new Intent(this, ReserveTutorshipActivity.class);
            startActivity(intent);
    }
	

}
