/*
 * Shows a teacher's profile page loaded from a web service and lets the viewer follow, unfollow or
 * start a chat. Each request is built as a PresenterOption with a URL, a TeacherHomeBusiness
 * variant and query parameters. This activity, as the IBaseView, receives the results:
 * getRequestCode stores a code and bindData branches on it, with 0 for page data, 1 for a follow
 * and 2 for an unfollow. The loaded TeacherHomeModel is shared with the adapter and also supplies
 * the follow button state, the username that follow requests need and the chat account. Follow and
 * chat both fall back to a login-or-register menu when no user is signed in.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.TeacherHomeAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.TeacherHomeModel;
import cn.alrino.tggs.bean.TribeModel;
import cn.alrino.tggs.business.TeacherHomeBusiness;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//老师主页
public class TeacherHomeActivity extends BaseActivity implements IBaseView {

	@ViewInject(R.id.lv)
	private PullToRefreshListView lv;
	private TeacherHomeAdapter adapter;
	/**
	 * Taken from the intent's data extra; it is null if that extra is absent, and both the null
	 * checks below and the page request allow for that.
	 */
	private String pid;//id
	private String usernameid;
	/**
	 * Set from isFollow after the page loads and flipped by each follow or unfollow result; it
	 * decides which request the focus button sends.
	 */
	private boolean isFocus=false;
	@ViewInject(R.id.ll_buttom)
	private LinearLayout ll_buttom;
	@ViewInject(R.id.ll_focus)
	private LinearLayout ll_focus;
	@ViewInject(R.id.iv_add_focus)
	private ImageView iv_add_focus;
	@ViewInject(R.id.tv_add_focus)
	private TextView tv_add_focus;
	@ViewInject(R.id.ll_chat)
	private LinearLayout ll_chat;

	/**
	 * Comes from the loaded page, not from the intent; follow requests need it, so focus requests
	 * the page again while it is empty.
	 */
	private String username;
	private List<Object> data=new ArrayList<>();
	private List<TribeModel> tribeList=new ArrayList<>();
	private TeacherHomeModel mTeacherHomeModel;
	/**
	 * Result code of the latest response, stored by getRequestCode and read by bindData, so that
	 * call must come first for each response.
	 */
	private int code = 0;
	private String token;
	/**
	 * Guards both focus methods; hideLoading and showFailure set it back to true after any
	 * response with a non-zero code.
	 */
	private boolean isFocusClick=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_home);
		ViewUtils.inject(this);
		setStatusBar();
		// Reads the token and the intent extras that getStudentHomePage sends, so it must run
		// before that request.
		initWidgetHeight();
		initAdapterData();
		getStudentHomePage();//获取数据
	}

	private void initAdapterData() {
		adapter = new TeacherHomeAdapter(this,this,data);
		lv.setAdapter(adapter);
	}
	
	private void initWidgetHeight() {
		mPageName = getString(R.string.teacher_home);     //设置此页面的名称
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		pid = getIntent().getStringExtra("data");
		usernameid = getIntent().getStringExtra("username");
		// Hides the bottom follow and chat bar when the profile belongs to the signed-in user,
		// matched by either id or username.
		if(pid!=null){
		if (pid.equals(UserSpService.getStirng("userId"))) {
			ll_buttom.setVisibility(View.GONE);
		}
		}
		if(usernameid!=null){
		if (usernameid.equals(UserSpService.getStirng("username"))) {
			ll_buttom.setVisibility(View.GONE);
		}
		}
		
	}
	//返回按钮
	@OnClick(R.id.iv_back)
	private void finishActivity(View view){
		finish();
	}

	//关注按钮
	@OnClick(R.id.ll_focus)
	private void focus(View v) {
		// One button toggles the state: when already following it sends an unfollow (2), otherwise
		// a follow (1).
		if(isFocusClick){
			if(isFocus){
				focus(2);
			}else{
				focus(1);
			}
		}
	}
	
	private void focus(int type) {
		if(isFocusClick){
		if(UserSpService.isLogin()){
			// Without the username from a loaded page there is no one to follow, so the page is
			// requested again and this tap sends nothing.
			if(TextUtils.isEmpty(username)){
				getStudentHomePage();
			}else{
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("token",token);
				params.addQueryStringParameter("username", username);
				PresenterOption option = new PresenterOption();
				// The type picks both the endpoint and the business variant, and bindData later
				// sees the result as code 1 or 2.
				if(type==1){
					option.setRequestUrl(Config.ADD_ATTENTION);
					option.setBusiness(new TeacherHomeBusiness(1));
				}else if(type==2){
					option.setRequestUrl(Config.CANCEL_ATTENTION);
					option.setBusiness(new TeacherHomeBusiness(2));
				}
				option.setParams(params);
				option.setView(this);
				BasePresenter basePresenter = new BasePresenter(option);
				basePresenter.getDataFromWebServer();
			}
		}else{
			// Not signed in: the bottom menu offers login and registration, and each option closes
			// the menu after starting its activity.
			showBottomDialog(ll_focus);
			menuWindow.setFunone(getString(R.string.login_str), new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TeacherHomeActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					menuWindow.dismiss();
				}
			});
			menuWindow.setFuntwo(getString(R.string.register), new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TeacherHomeActivity.this, RegisterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					menuWindow.dismiss();
				}
			});
		}
		}
	}
	
	//聊天按钮
	@OnClick(R.id.ll_chat)
	private void chat(View v) {
		if(UserSpService.isLogin()){
			// Chat needs the loaded model for the account; if it is still missing, the page is
			// requested and the user must tap again.
			if(mTeacherHomeModel==null){
				getStudentHomePage();
				return;
			}
			String nickName = mTeacherHomeModel.getName();
			String voipAccount = mTeacherHomeModel.getVoipAccount();
			if(TextUtils.isEmpty(voipAccount)){
				ToastUtil.showMessage("voip账号为空");
			}else{
				// Chat starts only after the messaging service has reported success;
				// MainApplication's pid is cleared before the chat opens.
				if(MainApplication.getInstance().isYunTxSucceed()){
					MainApplication.getInstance().setPid(null);
					CCPAppManager.startIMChattingFromHomePageAction(this,voipAccount, nickName, "chat", mTeacherHomeModel.getHeadUrl());
				}else{
					ToastUtil.showMessage("功能维护中,请稍后重试!");
				}
			}
		}else{
			showBottomDialog(v);
			menuWindow.setFunone(getString(R.string.login_str), new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TeacherHomeActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					menuWindow.dismiss();
				}
			});
			menuWindow.setFuntwo(getString(R.string.register), new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TeacherHomeActivity.this, RegisterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					menuWindow.dismiss();
				}
			});
		}
	}
	
	//获取数据
	private void getStudentHomePage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",token);
		// Sends both pid and username, and either can be null when the intent lacked that extra.
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("username",usernameid);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_TEACHER_HOME_PAGE);
		option.setBusiness(new TeacherHomeBusiness(0));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}
	
	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		// A non-zero code means a follow or unfollow request has just ended, so the focus button
		// is enabled again.
		if(code!=0){
			isFocusClick = true;
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(code!=0){
			isFocusClick = true;
		}
	}

	@Override
	public void getRequestCode(int code) {
		this.code = code;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		// How the object is cast depends on the code: 0 delivers a map whose key 0 holds the
		// TeacherHomeModel, while 1 and 2 deliver a message string that is shown as a hint.
		if (object != null) {
			if(code==0){
				Map<Integer, Object> map = (Map<Integer, Object>) object;
				mTeacherHomeModel = (TeacherHomeModel) map.get(0);
				adapter.setmTeacherHomeModel(mTeacherHomeModel);
				adapter.notifyDataSetChanged();
				int isFollow = mTeacherHomeModel.getIsFollow();
				// 1 means followed and 2 means not followed; any other value leaves the button as
				// it was.
				if(isFollow==1){
					isFocus=true;
					iv_add_focus.setImageResource(R.drawable.focused);
					tv_add_focus.setTextColor(Color.parseColor("#81848D"));
					tv_add_focus.setText(getString(R.string.focused));
				}else if(isFollow==2){
					isFocus=false;
					iv_add_focus.setImageResource(R.drawable.add_focus);
					tv_add_focus.setTextColor(Color.parseColor("#2DCC70"));
					tv_add_focus.setText(getString(R.string.add_focus));
				}
				username = mTeacherHomeModel.getUsername();
			}else if(code==1){
				isFocus=true;
				iv_add_focus.setImageResource(R.drawable.focused);
				tv_add_focus.setTextColor(Color.parseColor("#81848D"));
				tv_add_focus.setText(getString(R.string.focused));
				showHint((String)object, R.drawable.complete_icon);
				// Updates the fan count locally instead of fetching the page again, for example 10
				// becomes 11 here and goes back to 10 after an unfollow.
				mTeacherHomeModel.setFans(mTeacherHomeModel.getFans()+1);
				adapter.notifyDataSetChanged();
			}else if(code==2){
				isFocus=false;
				iv_add_focus.setImageResource(R.drawable.add_focus);
				tv_add_focus.setTextColor(Color.parseColor("#2DCC70"));
				tv_add_focus.setText(getString(R.string.add_focus));
				showHint((String)object, R.drawable.complete_icon);
				mTeacherHomeModel.setFans(mTeacherHomeModel.getFans()-1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		// Hands off to the base class's reLogin when the server rejects the token.
		reLogin();
	}
}
