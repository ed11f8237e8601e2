/*
 * Shows a teacher's tutoring home page. onCreate injects the views, reads the token and user id
 * from UserSpService, then sends one request through BasePresenter with this activity set as its
 * view. When bindData gets the result map, it keeps the ReserveTutorshipModel, and setDate fills
 * in the photo, ratings, tags, introduction, duration and tutoring note. Clicks open the reviews,
 * the teacher page or the note editor, and an edited note comes back through onActivityResult. The
 * flag isMore is shared by the more button and the ll_more listener, so tapping either one flips
 * the same introduction height.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ReserveTutorshipModel;
import cn.alrino.tggs.business.ReserveTutorshipBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 我要辅导主页
 */
public class ReserveTutorshipActivity extends BaseActivity implements IBaseView {

	@ViewInject(R.id.top_control) private TopControl topcontrol;
	@ViewInject(R.id.iv_photo) private ImageView iv_photo;// 头像
	@ViewInject(R.id.tv_name) private TextView tv_name;// 姓名
	@ViewInject(R.id.tv_seniority) private TextView tv_seniority;// 教龄
	@ViewInject(R.id.iv_lecture_efficiency) private RatingBar iv_lecture_efficiency;// 授课效率星级
	@ViewInject(R.id.tv_lecture_efficiency)	private TextView tv_lecture_efficiency;// 授课效率
	@ViewInject(R.id.iv_professional_level)	private RatingBar iv_professional_level;// 专业水平星级
	@ViewInject(R.id.tv_professional_level) private TextView tv_professional_level;// 专业水平
	@ViewInject(R.id.iv_service_attitude) private RatingBar iv_service_attitude;// 服务态度星级
	@ViewInject(R.id.tv_service_attitude)private TextView tv_service_attitude;// 服务态度
	@ViewInject(R.id.tv_classroom_content)private TextView tv_classroom_content;// 擅长科目
	@ViewInject(R.id.tv_count) private TextView tv_count;// 评论人数
	@ViewInject(R.id.tv_introduction) private TextView tv_introduction;// 个人简介
	@ViewInject(R.id.line) private View line;// 竖线
	@ViewInject(R.id.tv_good_rating)private TextView tv_good_rating;// 好评
	@ViewInject(R.id.tv_duration) private TextView tv_duration;// 辅导时长
	@ViewInject(R.id.tv_explanation) private TextView tv_explanation;// 辅导说明
	@ViewInject(R.id.iv_more) private ImageView iv_more;// 更多按钮 点击 更多内容
	@ViewInject(R.id.ll_more) private LinearLayout ll_more;// 更多内容
	/**
	 * Whether the introduction is expanded; both more() and the ll_more listener set in setDate
	 * read and flip it, so the two controls stay in step.
	 */
	private boolean isMore = false;
	private String token;// 用户token
	private String pid;// 用户pid
	private int count;
	private ReserveTutorshipModel mReserveTutorshipModel;
	/**
	 * Last code passed in through getRequestCode; bindData only fills the page while it is 0,
	 * which is also the starting value.
	 */
	private int requestCode = 0;
	/**
	 * 初始化插入数据 Activity
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_tutorship);
		ViewUtils.inject(this);
		// initActivityData must run first, because it reads the token and pid that
		// getTeacherClassroom puts into the query.
		initActivityData();
		getTeacherClassroom();
	}

	/**
	 * 初始化数据
	 */
	private void initActivityData() {
		mPageName = getString(R.string.reserve_tutorship);
		topcontrol.setTitleText(getString(R.string.reserve_tutorship));
		count = tv_introduction.getLineCount();
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		pid = UserSpService.getStirng("userId");
	}
	
	/**
	 * 点击 更多
	 * @param view
	 */
	@OnClick(R.id.iv_more)
	private void more(View view){
		// Switches between 3 and 10 visible lines; after each tap, iv_more's selected state
		// mirrors isMore.
		if (isMore) {// 正在展开
			isMore = false;
			tv_introduction.setMaxLines(3);
		} else {
			tv_introduction.setMaxLines(10);
			isMore = true;
		}
		iv_more.setSelected(isMore);
	}
	
	/**
	 *  练友评价
	 * @param view
	 */
	@OnClick(R.id.ll_user_reviews)
	private void userReviews(View view){
		// The model is set only after bindData has run, so a tap before the data arrives shows the
		// no-comments hint instead.
		if (mReserveTutorshipModel != null) {
			startActivity(new Intent(this, EvaluationActivity.class).putExtra("data", mReserveTutorshipModel.getUserId()));
		} else {
			showHint(getString(R.string.there_are_no_comments), R.drawable.error_icon);
		}
	}
	
	/**
	 * 点击 老师 跳转 老师主页
	 * @param view
	 */
	@OnClick(R.id.v_mask)
	private void teacherClick(View view){
		// Passes the pid read from UserSpService, not an id taken from the loaded model.
		startActivity(new Intent(this, TeacherHomeActivity.class).putExtra("data", pid));
	}
	
	/**
	 * 点击 编辑辅导说明
	 * @param view
	 */
	@OnClick(R.id.tv_edit)
	private void editClick(View view){
		Intent intent = new Intent(this, EditCoashExplainActivity.class);
		// onActivityResult matches request code 0; only result code 1 with a data extra replaces
		// the note text.
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == 1) {
				// A missing extra leaves the current note as it is.
				if (intent.getStringExtra("data") != null) {
					tv_explanation.setText(intent.getStringExtra("data"));
				}
			}
		}
	}
	
	/**
	 * 我要辅导 主页数据
	 */
	private void getTeacherClassroom() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_TEACHER_CLASSROOM);
		// This activity is registered as the view; bindData casts the result to a Map keyed by
		// Integer and reads the model under key 0.
		option.setBusiness(new ReserveTutorshipBusiness(0));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}
	
	/**
	 * 设置数据
	 * @param info
	 */
	private void setDate(ReserveTutorshipModel info) {
		ImageLoader.getInstance().displayImage(
				info.getHeadUrl(), iv_photo, MainApplication
						.getInstance().getOptionsDefultCircle());
		tv_name.setText(info.getName());
		tv_seniority.setText(info.getSeniority() + getString(R.string.seniority));
		//设置标签
		String tags = info.getTags();
		// Comma-separated tags are joined with five spaces after each part, so "a,b" becomes "a
		// b     ". A value with no comma is shown as it is, and null leaves the view untouched.
		if (tags != null) {
			if (tags.contains(",")) {
				String[] tagsSplit = tags.split(",");
				String tag = "";
				for (int i = 0; i < tagsSplit.length; i++) {
					tag += tagsSplit[i] + "     ";
				}
				tv_classroom_content.setText(tag);
			} else {
				tv_classroom_content.setText(tags);
			}
		}

		double effectiveness = info.getEffectiveness();
		double professionals = info.getProfessionals();
		double serviceAttitude = info.getServiceAttitude();
		tv_lecture_efficiency.setText(effectiveness + "");// 授课效率
		tv_professional_level.setText(professionals + "");// 专业水平
		tv_service_attitude.setText(serviceAttitude + "");// 教学态度
		// The bars get the score cut down to a whole number, so 4.7 shows 4 stars while the text
		// beside it shows 4.7.
		iv_lecture_efficiency.setRating((int) effectiveness);
		iv_professional_level.setRating((int) professionals);
		iv_service_attitude.setRating((int) serviceAttitude);

		tv_count.setText(info.getAssessPerson() + getString(R.string.people_comment));
		tv_introduction.setText(info.getMemo());
		
		// More than 3 lines shows the more button and makes the whole ll_more area a toggle; 3 or
		// fewer hides the button and removes that listener.
		int lineCount = tv_introduction.getLineCount();
		if (lineCount <= 3) {
			iv_more.setVisibility(View.GONE);
			ll_more.setOnClickListener(null);
		} else {
			iv_more.setVisibility(View.VISIBLE);
			ll_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMore) {// 正在展开
						isMore = false;
						tv_introduction.setMaxLines(3);
					} else {
						tv_introduction.setMaxLines(10);
						isMore = true;
					}
					iv_more.setSelected(isMore);
				}
			});

		}
		
		//擅长科目
		String subjects = info.getSubjectTags();
		// Subjects go to the same tv_classroom_content view, so when present they replace the tag
		// text written above; here the parts are joined with one space.
		if (subjects != null) {
			if (subjects.contains(",")) {
				String[] subjectsSplit = subjects.split(",");
				String subject = "";
				for (int i = 0; i < subjectsSplit.length; i++) {
					subject += subjectsSplit[i] + " ";
				}
				tv_classroom_content.setText(subject);
			} else {
				tv_classroom_content.setText(subjects);
			}
		}
		tv_good_rating.setText(info.getPraised());// 好评
		int time = info.getTutorTime();
		String times="";
		// Up to 60 the value prints as minutes only, so 60 gives " 60分钟". Above 60 it splits into
		// hours and remainder, so 135 gives " 2小时15分钟".
		if (time <= 60) {
			times = " " + time + "分钟";
		}else if (time > 60) {
			int h = time / 60;// 小时
			int m = time % 60;// 剩余分钟
			
			times = " " + h + "小时" + m +"分钟";
		}
		tv_duration.setText(getString(R.string.when_dean_of_students) + times);// 辅导时长
		String tutorshipMemo = info.getTutorshipMemo();// 辅导说明
		tv_explanation.setText(tutorshipMemo);
	}

	@Override
	public void bindData(Object object) {
		// A null result is ignored; anything else is cast, unchecked, to Map<Integer, Object>.
		if (object !=null) {
			@SuppressWarnings("unchecked")
			Map<Integer, Object> map = (Map<Integer, Object>) object;

			if (requestCode ==0 ) {
				mReserveTutorshipModel = (ReserveTutorshipModel) map.get(0);
				setDate(mReserveTutorshipModel);
			}
			
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// Dismisses only a dialog that exists and is showing, so repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void getRequestCode(int code) {
		requestCode = code;
	}
}
