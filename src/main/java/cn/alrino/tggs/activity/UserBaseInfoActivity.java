/*
 * Shows the signed-in user's profile from values cached in UserSpService and sends the user on to
 * follow-up screens. onCreate inflates the layout, binds the annotated views with ViewUtils, sets
 * up the title bar and reads the token. initData then fills every field from cached strings and
 * parses the grade and subject lists from JSON. Tapping the title bar's right text posts the token
 * to Config.APPLY_VIEW, and the reply's reAuth value picks the audit, audit-failed or
 * authentication screen. The phone and password rows open their own screens.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.GradeModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.RoundImageView;
import cn.alrino.tggs.constant.Config;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.List;

//用户基本信息页面
public class UserBaseInfoActivity extends BaseActivity{

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	
	@ViewInject(R.id.ivhead)
	private RoundImageView ivHead;
	@ViewInject(R.id.txtstatus)
	private TextView txtstatus;
	@ViewInject(R.id.tv_mobilenumber)
	private TextView tvMobilenumber;
	@ViewInject(R.id.tv_nickname)
	private TextView tvNickname;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_working_time)
	private TextView tv_working_time;
	@ViewInject(R.id.status)
	private LinearLayout status;
	@ViewInject(R.id.tv_studysection)
	private TextView tv_studysection;
	@ViewInject(R.id.tv_goodat_subject)
	private TextView tv_goodat_subject;
	@ViewInject(R.id.tv_personal_information)
	private TextView tv_personal_information;
	
	//用户token
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userbaseinfo_perfect);
		// Must follow setContentView: the @ViewInject fields are looked up in the inflated layout,
		// so injecting earlier would leave them null and the topcontrol calls below would throw.
		ViewUtils.inject(this);
		
		topcontrol.setTitleText(getString(R.string.user_baseinfo));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.user_re_certification));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		
		mPageName = getString(R.string.user_baseinfo);

		// Read once here and reused by userCertificationClick, so a token changed elsewhere while
		// this screen is open is not picked up.
		token = UserSpService.getStirng("token");
		
		//初始化控件
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initData(){
		
		// Avatar options cache in memory and on disk, and show small_famale when the stored pic
		// URI is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true).build();
		ImageUtils.mImageLoader.displayImage(UserSpService.getStirng("pic"),ivHead,options);
	    tvNickname.setText(UserSpService.getStirng("nickname"));
		// Gender is stored as a code: "1" shows 男 and "2" shows 女; any other value or a missing
		// key leaves tv_sex as the layout set it.
		if (UserSpService.getStirng("gender") != null) {
			if(UserSpService.getStirng("gender").equals("1"))
			{
					tv_sex.setText("男");
			}
			else if(UserSpService.getStirng("gender").equals("2"))
			{
					tv_sex.setText("女");
			}
		}
		tv_working_time.setText(UserSpService.getStirng("teachTime"));
		if (UserSpService.getStirng("expertGrades") != null) {
			String tmpname = "";
			// The anonymous TypeToken subclass keeps the generic List<GradeModel> type, so Gson
			// builds GradeModel elements rather than untyped maps.
			Type beanType = new TypeToken<List<GradeModel>>(){}.getType();
			List<GradeModel> gradeList  = (List<GradeModel>) JsonUtils.fromJson(UserSpService.getStirng("expertGrades"),beanType);
			// A null parse result skips the join and leaves tv_studysection untouched.
			if (gradeList != null) {
				for(GradeModel gradeModel:gradeList)
				{
					tmpname+=gradeModel.getName()+" ";
				}
				if (tmpname.length() > 0) {
					// For names "A" and "BC" the loop builds "A BC " (5 chars), trim gives "A BC"
					// (4 chars), and substring(0, 5 - 1) returns it whole.
					tmpname = tmpname.trim().substring(0, tmpname.length() -1);
				}
				tv_studysection.setText(tmpname);
			}
		}
		// Same parse and space-join as the grade list above, applied to the stored subject array
		// for tv_goodat_subject.
		if (UserSpService.getStirng("expertSubjects") != null) {
			String tmpname = "";
			Type beanType = new TypeToken<List<SubjectModel>>(){}.getType();
			List<SubjectModel> subList  = (List<SubjectModel>) JsonUtils.fromJson(UserSpService.getStirng("expertSubjects"),beanType);
			if (subList != null) {
				for(SubjectModel subModel : subList)
				{
					tmpname+=subModel.getName()+" ";
				}
				if (tmpname.length() > 0) {
					tmpname = tmpname.trim().substring(0, tmpname.length() -1);
				}
				tv_goodat_subject.setText(tmpname);
			}
		}
		tv_personal_information.setText(UserSpService.getStirng("introduction"));
		tvMobilenumber.setText(UserSpService.getStirng("mobile"));

		String ggsNumber = UserSpService.getStirng("ggsNumber");
		// An empty or null number clears txtstatus, so no text from the layout stays.
		if(TextUtils.isEmpty(ggsNumber)){
			txtstatus.setText("");
		}else{
			txtstatus.setText(ggsNumber);
		}
	}
	
	/**
	 * 用户重新认证
	 * @param v
	 */
	@OnClick(R.id.txt_right)
	private void userCertificationClick(View v){
		// 查询认证申请信息
		RequestParams firstParams = new RequestParams();
		firstParams.addQueryStringParameter("token", token);
		HttpUtils httpUtils = new HttpUtils(Config.Out_time);
		// configCurrentHttpCacheExpiry takes milliseconds, so this is a ten-second expiry for this
		// HttpUtils instance.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.APPLY_VIEW, firstParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// Closes the loading dialog before the reply is parsed; onFailure does the same,
				// so the dialog closes on both outcomes.
				mDialog.dismiss();
				ResultModel resultModel = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				// The status picks the branch: OK reads the user record from result,
				// Status_Token_Fail sends the user to log in again, and anything else shows the
				// server's message.
				if (resultModel.getStatus() == Config.Status_Code_Ok) {
					UserModel userBean = JsonUtils.fromJson(resultModel.getResult().toString(), UserModel.class);
					// reAuth "1" opens the audit-information screen and "3" the audit-failed
					// screen, and both finish this activity; any other value opens authentication
					// with a slide-in and leaves this screen on the back stack.
					if (userBean.getReAuth().equals("1")) {// 跳转到审核信息页面
						Intent intent = new Intent(UserBaseInfoActivity.this, AuditInformationActvitity.class);
						startActivity(intent);
						UserBaseInfoActivity.this.finish();
					} else if (userBean.getReAuth().equals("3")) {// 跳转到审核未通过页面
						Intent intent = new Intent(UserBaseInfoActivity.this, AuditInformationNotPassActvitity.class);
						startActivity(intent);
						UserBaseInfoActivity.this.finish();
					} else {// 跳转到认证页面
						startActivity(new Intent(UserBaseInfoActivity.this, UserAuthenticationActivity.class));
						UserBaseInfoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				} else if (resultModel.getStatus() == Config.Status_Token_Fail) {
					reLogin();
				} else {
					showHint(resultModel.getMessage(),R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				mDialog.dismiss();
				// Network or HTTP errors show the generic no-connection hint, not the error text.
				showHint(getString(R.string.no_connect),R.drawable.error_icon);
			}
		});
	
	}
	
	/**
	 * 更换手机号码
	 * @param v
	 */
	@OnClick(R.id.tv_user_mobile)
	private void userMobileClick(View v){

		// Each row click starts its screen with the same push-left transition and keeps this
		// activity below it.
		startActivity(new Intent(UserBaseInfoActivity.this, ChangeTelphoneActivity.class));
		UserBaseInfoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 修改新浪微博
	 * @param v
	 */
	@OnClick(R.id.tv_user_sina_wb)
	private void userSinaWbClick(View v){

	}
	
	/**
	 * 修改QQ微博
	 * @param v
	 */
	@OnClick(R.id.tv_user_qq_wb)
	private void userQqWbClick(View v){

	}
	
	/**
	 * 修改QQ空间
	 * @param v
	 */
	@OnClick(R.id.tv_user_qq_space)
	private void userQqSpaceClick(View v){

	}
	
	/**
	 * 修改密码
	 * @param v
	 */
	@OnClick(R.id.tv_user_edit_pwd)
	private void userEditPwdClick(View v){

		startActivity(new Intent(UserBaseInfoActivity.this, ChangePasswordActivity.class));
		UserBaseInfoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
