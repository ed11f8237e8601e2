/*
 * Shows the details of one tutoring session, identified by the pid extra. On create it POSTs the
 * stored token and pid to the coach detail endpoint. It then fills the header, income, tag, time
 * and comment views from the parsed CoachDetailModel. The response is kept in data, which the
 * history click later reads for the head image; if that click runs before a successful response,
 * it passes null. A comment block with three star ratings appears only for an assessed session,
 * otherwise a placeholder layout does, and both click handlers forward pid to another screen.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.CoachDetailModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.ImageUtils;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CoachCommentinfoActivity extends BaseActivity {
	@ViewInject(R.id.user_ico)
	private ImageView user_ico;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_tag)
	private TextView tv_tag;
	@ViewInject(R.id.user_subject_tv)
	private TextView user_subject_tv;
	@ViewInject(R.id.coach_time_tv)
	private TextView coach_time_tv;
	@ViewInject(R.id.coach_time_count_tv)
	private TextView coach_time_count_tv;
	@ViewInject(R.id.comment_flower)
	private ImageView comment_flower;
	@ViewInject(R.id.comment_user_ico)
	private ImageView comment_user_ico;
	@ViewInject(R.id.comment_username_tv)
	private TextView comment_username_tv;
	@ViewInject(R.id.comment_time_tv)
	private TextView comment_time_tv;
	@ViewInject(R.id.comment_context_tv)
	private TextView comment_context_tv;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.rl_comment)
	private RelativeLayout rl_comment;
	@ViewInject(R.id.ll_no_comment)
	private LinearLayout ll_no_comment;
	/**
	 * Session id from the launching intent; it is sent with the detail request and passed on by
	 * both click handlers.
	 */
	private String pid;
	/**
	 * Parsed detail response; it stays null until a request succeeds with the OK status, and
	 * historyClick reads it.
	 */
	private CoachDetailModel data;
	@ViewInject(R.id.iv_effectiveness)
	private ImageView iv_effectiveness;
	@ViewInject(R.id.iv_professionals)
	private ImageView iv_professionals;
	@ViewInject(R.id.iv_service)
	private ImageView iv_service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_comment_info);
		// Injection must follow setContentView because the annotated fields are looked up in the
		// inflated layout; topcontrol is still null before this call.
		ViewUtils.inject(this);
		mPageName="辅导详情";
		topcontrol.setTitleText("辅导详情");
		pid = getIntent().getStringExtra("pid");
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		// The timeout comes from Config, and the cache expiry of 10 * 1000 milliseconds applies to
		// this HttpUtils instance only.
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_COACH_DETAIL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// The dialog opened in onStart is dismissed first on both outcomes, before
						// any parsing.
						mDialog.dismiss();
						ResultModel result = JsonUtils
								.fromJson(responseInfo.result,ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							// The result field is turned back into a string with toString and
							// parsed a second time into the detail model.
							data = JsonUtils
									.fromJson(result
											.getResult()
											.toString(),
											CoachDetailModel.class);
							// 缓存的图片显示选项
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.showImageForEmptyUri(R.drawable.man_64) // 设置图片Uri为空或是错误的时候显示的图片
									.showImageOnLoading(R.drawable.man_64) // 设置图片在加载或解码过程中的图片显示
									.displayer(
											new RoundedBitmapDisplayer(100)) // 设置成圆角图片
									.build();

							// The same rounded options are reused below for the commenter's head
							// image.
							ImageUtils.mImageLoader.displayImage(
									data.getHeadUrl(), user_ico, options);
							user_name.setText(data
									.getName());
							tv_money.setText("¥"
									+ data.getIncome());
							// tags collects grade tags and then subject tags, each followed by six
							// spaces; for example, tags "7,8" and subjects "Math" give "7      8
							// Math      ".
							String tags = "";
							// userType "1" gets the parent label, and any other value gets the
							// student label.
							if (data.getUserType().equals("1")) {
								tv_tag.setText("家长");
							} else {
								tv_tag.setText("学生");
							}
							// 年级标签
							if (data.getTags() != null) {
								String[] gradeSplit = data
										.getTags().split(",");
								// String.split drops trailing empty strings, so length 0 occurs
								// only for a value made entirely of commas, such as ",,"; in that
								// case the raw value is appended instead.
								if (gradeSplit.length == 0) {
									tags += data.getTags()
											+ "      ";
								}
								for (int i = 0; i < gradeSplit.length; i++) {
									tags += gradeSplit[i]
											+ "      ";
								}
							}
							// 科目标签
							if (data.getSubjectTags() != null) {
								String[] subjectSplit = data
										.getSubjectTags()
										.split(",");
								// This follows the same rule as the grades, but the raw subject
								// value is appended without trailing spaces.
								if (subjectSplit.length == 0) {
									tags += data
											.getSubjectTags();
								}
								for (int i = 0; i < subjectSplit.length; i++) {
									tags += subjectSplit[i]
											+ "      ";
								}
							}
							user_subject_tv.setText(tags);
							coach_time_tv.setText(DateUtil.toTime(
									data.getBeginTime(),
									"yyyy-MM-dd HH:mm:ss"));
							coach_time_count_tv.setText("本次辅导时间"
									+ data.getTime() + "分钟");
							// assessd "1" means a comment exists, so the comment block is shown
							// and the placeholder hidden; the assess object is read only in this
							// branch.
							if (data.getAssessd().equals("1")) {
								rl_comment.setVisibility(View.VISIBLE);
								ll_no_comment
										.setVisibility(View.GONE);
								ImageUtils.mImageLoader
										.displayImage(
												data.getAssess()
														.getHeadUrl(),
												comment_user_ico,
												options);
								comment_username_tv
										.setText(data
												.getAssess()
												.getName());
								// The assess time first goes through toTime's default format and
								// then through FormatBBSTime for display.
								comment_time_tv
										.setText(DateUtil
												.FormatBBSTime(DateUtil
														.toTime(data
																.getAssess()
																.getAssessTime())));
								comment_context_tv
										.setText(data
												.getAssess()
												.getContent());
								// Types outside 1 to 3 leave comment_flower with whatever image
								// the layout gave it.
								switch (data.getAssess()
										.getType()) {
								case 1:
									// 1好评 2 中肯 3 恶评
									comment_flower
											.setImageResource(R.drawable.coach_good);
									break;
								case 2:
									comment_flower
											.setImageResource(R.drawable.coach_usually);
									break;
								case 3:
									comment_flower
											.setImageResource(R.drawable.coach_bad);
									break;
								default:
									break;
								}
								// Each of the three scores picks its own star image through
								// setFraction.
								setFraction(data
										.getAssess()
										.getEffectiveness(),
										iv_effectiveness);
								setFraction(data
										.getAssess()
										.getProfessionals(),
										iv_professionals);
								setFraction(data
										.getAssess()
										.getServiceAttitude(),
										iv_service);
							} else {
								rl_comment.setVisibility(View.GONE);
								ll_no_comment
										.setVisibility(View.VISIBLE);
							}
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							// A token failure status sends the user to log in again; any other
							// status shows the server's message.
							reLogin();
						} else {
							showHint(result.getMessage(),
									R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// On a network or HTTP failure, only a hint is shown and the views keep
						// their layout defaults.
						mDialog.dismiss();
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	/**
	 * Maps a score from 0 to 5 onto the matching star drawable, so 3 shows start_3; any other
	 * value leaves iv unchanged.
	 */
	private void setFraction(int fraction, ImageView iv) {
		switch (fraction) {
		case 0:
			iv.setImageResource(R.drawable.start_0);
			break;
		case 1:
			iv.setImageResource(R.drawable.start_1);
			break;
		case 2:
			iv.setImageResource(R.drawable.start_2);
			break;
		case 3:
			iv.setImageResource(R.drawable.start_3);
			break;
		case 4:
			iv.setImageResource(R.drawable.start_4);
			break;
		case 5:
			iv.setImageResource(R.drawable.start_5);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.coach_comment)
	private void commentClick(View view) {
		// Opens the comment posting screen for the same session id.
		Intent intent = new Intent(this, CoachCommentPostActivity.class);
		intent.putExtra("pid", pid);
		startActivity(intent);
	}

	@OnClick(R.id.history_iv)
	private void historyClick(View view) {
		// Chat history opens only when isYunTxSucceed reports the IM login worked. pid is stored
		// on the application before the chat starts, and contactid and username come from this
		// activity's own intent.
		if (MainApplication.getInstance().isYunTxSucceed()) {
			MainApplication.getInstance().setPid(pid);
			CCPAppManager.startIMChattingFromHomePageAction(this,
					getIntent().getStringExtra("contactid"),
							getIntent().getStringExtra("username"), "history",
					data == null ? null : data.getHeadUrl());
		}else{
			// Otherwise a toast reports the feature as under maintenance.
			ToastUtil.showMessage("功能维护中,请稍后重试!");
		}
	}

}
