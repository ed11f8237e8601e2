/*
 * Lets a signed-in user submit an invitation code and shows a reward line with part of its text
 * highlighted. onCreate injects the views and then calls initActvityDate, which sets the title,
 * reads the stored token and builds the colored reward text. The confirm button rejects empty
 * input and otherwise calls fillInvitation, which POSTs the token and the code. The callback shows
 * a hint, finishes and broadcasts on success, calls reLogin on token failure, and otherwise shows
 * the server's message or a no-connection hint.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FillInvitationCodeActivity extends BaseActivity{
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.ed_invitation_code)
	private EditText edInvitationCode;
	@ViewInject(R.id.tv_reward)
	private TextView tvReward;
	/**
	 * Read once in initActvityDate and sent with every invitation request, so it holds the token
	 * stored when this screen opened.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_invitation_code);
		// Injection must come before initActvityDate, because the @ViewInject fields stay null
		// until it runs.
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate() {

		mPageName = getString(R.string.fill_invitation_code);
		topcontrol.setTitleText(getString(R.string.fill_invitation_code));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		// UserSpService is initialised before getStirng reads the token from it.
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		String integral = "填写邀请码，可获得20个果币！";
		// The span runs from startIndex to startIndex+3, so it colors "20" and the one character
		// after it; the text must contain "20", because otherwise indexOf returns -1 and setSpan
		// rejects the negative start.
		int startIndex = integral.indexOf("20");
		SpannableStringBuilder style = new SpannableStringBuilder(integral);
		ForegroundColorSpan span = new ForegroundColorSpan(
				Color.parseColor("#2ECC77"));
		// int start, int end, int flags
		style.setSpan(span, startIndex, startIndex+3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvReward.setText(style);
	}

	/**
	 * 验证邀请码   /v30/mission/invite
	 */
	private void fillInvitation(String code) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("code",
				code);
		// The timeout and cache expiry come from Config, so every request in this file uses the
		// same settings.
		HttpUtils utils = new HttpUtils(Config.Out_time);
		utils.configCurrentHttpCacheExpiry(Config.Cache_time);
		utils.send(HttpRequest.HttpMethod.POST, Config.FILL_INVITATION, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// showRequestDialog sets up mDialog, which onSuccess and onFailure dismiss
						// without a null check, so they rely on onStart having run first.
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel resultModel = JsonUtils.fromJson(responseInfo.result,
								ResultModel.class);
						if (resultModel.getStatus() == Config.Status_Code_Ok) {
							showHint(resultModel.getMessage(), R.drawable.complete_icon);
							// The activity finishes before the broadcast is sent; only receivers
							// registered for the "MyTaskActivity" action get the intent.
							finish();
							Intent intent = new Intent();
							intent.setAction("MyTaskActivity");
							sendBroadcast(intent);
						}else if (resultModel.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else
							showHint(resultModel.getMessage(), R.drawable.error_icon);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						showHint(getString(R.string.no_connect),R.drawable.error_icon);
					}
				});
	}
	@OnClick(R.id.btn_confirm)
	public void confirm(View v){
		// Trimming makes input of only spaces count as empty, so it is rejected locally and never
		// sent.
		String code=edInvitationCode.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			showHint("请输入邀请码",R.drawable.error_icon);
		}else{
			fillInvitation(code);
		}
	}
}
