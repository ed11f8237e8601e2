/*
 * Loads a user's certification record from the server and fills a read-only profile screen with
 * it. onCreate binds the views, takes the token from the launching Intent's "token" extra and
 * starts the request in initUI. The reply arrives later on the callback, so the ggsNumber label,
 * read from UserSpService right after the request starts, is set before the profile fields. On an
 * OK status the callback loads the avatar, teaching-certificate and ID-card images and fills
 * nickname, gender, teaching years, grade and subject lists and introduction.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.List;

//用户信息页面
public class UserInfoActivity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_working_time)
	private TextView tv_working_time;
	@ViewInject(R.id.tv_studysection)
	private TextView tv_studysection;
	@ViewInject(R.id.tv_goodat_subject)
	private TextView tv_goodat_subject;
	@ViewInject(R.id.tv_personal_information)
	private TextView tv_personal_information;
	@ViewInject(R.id.iv_teahc_cert)
	private ImageView ivTeahcCert;
	@ViewInject(R.id.iv_identity_cert)
	private ImageView ivIdentityCert;
	@ViewInject(R.id.ivhead)
	private RoundImageView ivhead;
	@ViewInject(R.id.txtstatus)
	private TextView txtstatus;

	// 用户token
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userbaseinfo);
		ViewUtils.inject(this);

		mPageName = getString(R.string.login_str);

		topcontrol.setTitleText(getString(R.string.user_baseinfo_personal));
		topcontrol.setIvBackVisibility(View.VISIBLE);

		// The token comes from the Intent rather than from UserSpService; a missing extra leaves
		// it null.
		token = getIntent().getStringExtra("token");

		initUI();
		// UserSpService is initialised with this context before the ggsNumber read below.
		UserSpService.init(this);
		String ggsNumber = UserSpService.getStirng("ggsNumber");
		if(TextUtils.isEmpty(ggsNumber)){
			txtstatus.setText("");
		}else{
			txtstatus.setText(ggsNumber);
		}
	}
	
	/**
	 * 获取用户认证信息
	 */
	private void initUI() {
		// 获取用户信息
		RequestParams userparams = new RequestParams();
		userparams.addQueryStringParameter("token", token);
		HttpUtils userUtils = new HttpUtils(Config.Out_time);
		userUtils.configCurrentHttpCacheExpiry(10 * 1000);
		// Same endpoint and token parameter as the re-certification check; here the returned
		// UserModel is displayed rather than used to choose a screen.
		userUtils.send(HttpRequest.HttpMethod.POST, Config.APPLY_VIEW, userparams, new RequestCallBack<String>() {

			@Override
			public void onStart(){
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				mDialog.dismiss();
				ResultModel resultModel = JsonUtils.fromJson(responseInfo.result,
						ResultModel.class);
				// Only an OK status fills the views; any other status shows the server's message
				// and keeps the layout defaults.
				if (resultModel.getStatus() == Config.Status_Code_Ok) {
					UserModel userBean = JsonUtils.fromJson(resultModel.getResult().toString(),
							UserModel.class);

					// 头像
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
							.showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true).build();
					// Each image gets its own options, so an empty URI falls back to its own
					// placeholder: small_famale for the avatar, and teacher and identity for the
					// two certificates.
					ImageUtils.mImageLoader.displayImage(userBean.getPic(), ivhead, options);

					// 教师资格证
					DisplayImageOptions icoptions = new DisplayImageOptions.Builder().
							cacheInMemory(true).showImageForEmptyUri(R.drawable.teacher)
							.cacheOnDisc(true).build();
					ImageUtils.mImageLoader.displayImage(userBean.getCerUrl(), ivTeahcCert, icoptions);

					// 身份证
					DisplayImageOptions idioptions = new DisplayImageOptions.Builder()
							.cacheInMemory(true).showImageForEmptyUri(R.drawable.identity)
							.cacheOnDisc(true).build();
					ImageUtils.mImageLoader.displayImage(userBean.getCardUrl(), ivIdentityCert, idioptions);
					// 昵称
					tv_nickname.setText(userBean.getNickname());

					// 性别
					if (userBean.getGender() != null) {
						// Gender codes "1" and "2" map to 男 and 女; other values leave tv_sex
						// unchanged.
						if (userBean.getGender().equals("1")) {
							tv_sex.setText("男");
						}else if (userBean.getGender().equals("2")) {
							tv_sex.setText("女");
						}
					}
					// 教龄
					tv_working_time.setText(userBean.getTeachTime());

					// 擅长学段
					if (userBean.getExpertGrades() != null) {
						String tmpname = "";
						Type beanType = new TypeToken<List<GradeModel>>() {
						}.getType();
						// The grades value is turned into text with toString() and parsed as a
						// JSON list of GradeModel before the names are joined.
						List<GradeModel> gradeList = (List<GradeModel>) JsonUtils.fromJson(userBean.getExpertGrades().toString(),
										beanType);
						if (gradeList != null) {
							for (GradeModel gradeModel : gradeList) {
								tmpname += gradeModel.getName() + " ";
							}
							if (tmpname.length() > 0) {
								// For names "X" and "YZ", tmpname is "X YZ " (5 chars); trim
								// leaves "X YZ" and substring(0, 4) returns it whole.
								tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
							}
							tv_studysection.setText(tmpname);
						}
					}

					// 擅长学科
					if (userBean.getExpertSubjects() != null) {
						String tmpname = "";
						Type beanType = new TypeToken<List<SubjectModel>>() {
						}.getType();
						// Subjects go through the same toString, parse and join steps as the
						// grades above.
						List<SubjectModel> subList = (List<SubjectModel>) JsonUtils.fromJson(userBean.getExpertSubjects().toString(),
										beanType);
						if (subList != null) {
							for (SubjectModel subModel : subList) {
								tmpname += subModel.getName() + " ";
							}
							if (tmpname.length() > 0) {
								tmpname = tmpname.trim().substring(0,tmpname.length() - 1);
							}
							tv_goodat_subject.setText(tmpname);
						}
					}
					// 个人简介
					tv_personal_information.setText(userBean.getIntroduction());
				} else {

					showHint(resultModel.getMessage(),R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// Closes the loading dialog and shows the generic no-connection hint; the fields
				// keep their layout values.
				mDialog.dismiss();
				showHint(getString(R.string.no_connect),R.drawable.error_icon);
			}
		});
	}
}
