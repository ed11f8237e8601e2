/*
 * Lets the user turn the coaching status and notifications on or off with two switches, sending
 * each change to the teacher coach status endpoint. The switches start from the isOpen intent
 * extra and the isOpenNotice preference. Listeners are attached only afterwards, so the initial
 * setChecked calls post nothing. Each toggle posts only its own parameter, "1" for on and "2" for
 * off. A rejected change flips its switch back, and only an accepted notice change is saved to
 * preferences.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.SwitchButton;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CoachSettingActivity extends BaseActivity {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.sb_system)
	private SwitchButton sb_system;
	@ViewInject(R.id.sb_notice)
	private SwitchButton sb_notice;
	/**
	 * Both fields hold "1" for on; any other value, or null, starts the switch off.
	 */
	private String isOpenCoach;
    private String isOpenNotify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_setting);
		ViewUtils.inject(this);
		mPageName=getString(R.string.title_activity_coash_setting);
		topcontrol.setTitleText(getString(R.string.title_activity_coash_setting));
		isOpenCoach = getIntent().getStringExtra("isOpen");
		isOpenNotify=UserSpService.getStirng("isOpenNotice");
		if(isOpenCoach!=null&&isOpenCoach.equals("1")){
			sb_system.setChecked(true);
		}else{
			sb_system.setChecked(false);
		}
		if(isOpenNotify!=null&&isOpenNotify.equals("1")){
			sb_notice.setChecked(true);
		}else{
			sb_notice.setChecked(false);
		}
		initClick();

	}

	private void initClick() {
		sb_system
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						String tmpSystemStatus=isChecked?"1":"2";
						// Only open is sent, and notice is left out of the request.
						postChangeValue(tmpSystemStatus, null);
					}
				});
		sb_notice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						String tmpNoticeStatus=isChecked?"1":"2";
						postChangeValue(null,tmpNoticeStatus);
					}
				});
	}
	/**
	 * Each call from initClick passes exactly one non-null state, and the error branch relies on
	 * this to pick which switch to revert.
	 */
	private void postChangeValue(final String systemState,final String noticeState){
		String token=UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",token);
		if(systemState!=null){
			params.addQueryStringParameter("open",systemState);
		}
		if(noticeState!=null){
			params.addQueryStringParameter("notice",noticeState);
		}
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, Config.TEACHER_COACH_STATUE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel result = JsonUtils
								.fromJson(responseInfo.result,ResultModel.class);
						if(result.getStatus()==Config.Status_Code_Ok){
							showHint(result.getMessage(),R.drawable.error_icon);
							// The system state is not saved locally; only the notice state goes to
							// preferences.
							if(noticeState!=null){
								UserSpService.putStirng("isOpenNotice", noticeState);
							}
						}else if(result.getStatus()==Config.Status_Token_Fail){
							reLogin();
						}else{
							showHint(result.getMessage(),R.drawable.error_icon);
							// Revert step: a rejected notice change to "1" sets sb_notice back to
							// false. The listener is removed first so the revert does not post
							// again, then initClick reattaches listeners to both switches.
							SwitchButton sb=systemState!=null?sb_system:sb_notice;
							String state=systemState!=null?systemState:noticeState;
							sb.setOnCheckedChangeListener(null);
							sb.setChecked(!"1".equals(state));
							initClick();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// On a transport failure only the hint appears, and the switch keeps the
						// position the user chose.
						mDialog.dismiss();
						showHint(getString(R.string.no_connect), R.drawable.error_icon);
					}
				});
		
	}
	

}
