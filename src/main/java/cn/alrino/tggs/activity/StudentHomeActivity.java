/*
 * Shows another user's home page with follow and chat actions, talking to the server through
 * BasePresenter with this activity as its IBaseView. Each request is described by a
 * PresenterOption holding URL, params and a StudentHomeBusiness whose number 0, 1 or 2 marks home
 * page, follow or unfollow. The view callbacks share the code field: getRequestCode stores it, and
 * bindData, hideLoading and showFailure branch on it. The home page load has to succeed first,
 * because it supplies the username and model that follow, unfollow and chat depend on.
 */
package cn.alrino.tggs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.StudentHomeAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.JoinModel;
import cn.alrino.tggs.bean.StudentHomeModel;
import cn.alrino.tggs.bean.TribeModel;
import cn.alrino.tggs.business.StudentHomeBusiness;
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

public class StudentHomeActivity extends BaseActivity implements IBaseView {

	@ViewInject(R.id.lv)
	private PullToRefreshListView lv;
	@ViewInject(R.id.ll_buttom)
	private LinearLayout ll_buttom;
	@ViewInject(R.id.ll_focus)
	private LinearLayout ll_focus;
	@ViewInject(R.id.ll_chat)
	private LinearLayout ll_chat;
	@ViewInject(R.id.iv_add_focus)
	private ImageView iv_add_focus;
	@ViewInject(R.id.tv_add_focus)
	private TextView tv_add_focus;
	private String token;
	/**
	 * Read from the "data" extra; sent as pid and compared with the stored userId.
	 */
	private String pid;
	/**
	 * Set only from a loaded home page; while it is empty, focus(int) reloads the page instead of
	 * sending a follow request.
	 */
	private String username;
	/**
	 * Read from the "username" extra and sent with the home page request; distinct from username,
	 * which comes from the server.
	 */
	private String usernameid;
	/**
	 * True when the page shows the user as followed; it decides whether a tap unfollows (2) or
	 * follows (1).
	 */
	private boolean isFocus = false;
	/**
	 * Handed to the adapter once and not filled in this class; content reaches the adapter through
	 * its setters in bindData.
	 */
	private List<Object> data = new ArrayList<Object>();
	private List<TribeModel> tribeList = new ArrayList<TribeModel>();
	private StudentHomeAdapter adapter;
	private StudentHomeModel mStudentHomeModel;
	/**
	 * Starts at 0, matching the home page request made in onCreate.
	 */
	private int code = 0;
	/**
	 * Gate for follow taps; hideLoading and showFailure set it back to true after a follow or
	 * unfollow request.
	 */
	private boolean isFocusClick = true;
	private String voipAccount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the teacher home layout.
		setContentView(R.layout.activity_teacher_home);
		ViewUtils.inject(this);

		setStatusBar();
		initActivityData();
		// The adapter must exist before getStudentHomePage, because bindData updates it when the
		// response arrives.
		initAdapterData();
		getStudentHomePage();
	}

	private void initAdapterData() {
		adapter = new StudentHomeAdapter(this, this, data);
		adapter.setTribeList(tribeList);
		lv.setAdapter(adapter);
	}

	private void initActivityData() {
		mPageName = getString(R.string.student_home);
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		pid = getIntent().getStringExtra("data");
		usernameid = getIntent().getStringExtra("username");
		// Viewing one's own page, matched either by id or by username, hides the bottom bar.
		if (pid != null && pid.equals(UserSpService.getStirng("userId"))) {
			ll_buttom.setVisibility(View.GONE);
		}
		if (usernameid != null && usernameid.equals(UserSpService.getStirng("username"))) {
			ll_buttom.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.iv_top)
	private void finishActivity(View view) {
		finish();
	}

	@OnClick(R.id.ll_focus)
	private void focus(View view) {
		if (isFocusClick) {
			if (isFocus) {
				focus(2);
			} else {
				focus(1);
			}
		}
	}

	@OnClick(R.id.ll_chat)
	private void chat(View view) {
		// Nothing happens until the home page has loaded.
		if (mStudentHomeModel == null) {
			return;
		}
		String nickName = mStudentHomeModel.getName();
		String voipAccount = mStudentHomeModel.getVoipAccount();
		// An empty VoIP account, or the app-wide IM flag that SplashScreen sets after a successful
		// connection being false, gives a toast instead of opening the chat.
		if (TextUtils.isEmpty(voipAccount)) {
			ToastUtil.showMessage("voip账号为空");
		} else if (MainApplication.getInstance().isYunTxSucceed()) {
			MainApplication.getInstance().setPid(null);
			CCPAppManager.startIMChattingFromHomePageAction(this, voipAccount, nickName, "chat",
					mStudentHomeModel.getHeadUrl());
		} else {
			ToastUtil.showMessage("功能维护中,请稍后重试!");
		}
	}

	private void getStudentHomePage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("username", usernameid);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_STUDENT_HOME_PAGE);
		option.setBusiness(new StudentHomeBusiness(0));
		option.setParams(params);
		option.setView(this);
		BasePresenter presenter = new BasePresenter(option);
		presenter.getDataFromWebServer();
	}

	private void focus(int isFocus) {
		// 尚未取得用户名时先重新加载主页
		if (TextUtils.isEmpty(username)) {
			getStudentHomePage();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", token);
			params.addQueryStringParameter("username", username);
			PresenterOption option = new PresenterOption();
			if (isFocus == 1) {
				option.setRequestUrl(Config.ADD_ATTENTION);
				option.setBusiness(new StudentHomeBusiness(1));
			} else if (isFocus == 2) {
				option.setRequestUrl(Config.CANCEL_ATTENTION);
				option.setBusiness(new StudentHomeBusiness(2));
			}
			option.setParams(params);
			option.setView(this);
			BasePresenter presenter = new BasePresenter(option);
			presenter.getDataFromWebServer();
		}
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Code 0 is the page load; only follow and unfollow requests re-enable the follow tap.
		if (code != 0) {
			isFocusClick = true;
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (code != 0) {
			isFocusClick = true;
		}
	}

	@Override
	public void getRequestCode(int code) {
		this.code = code;
	}

	@Override
	public void bindData(Object object) {
		// A null result is ignored whatever the code.
		if (object != null) {
			if (code == 0) {
				@SuppressWarnings("unchecked")
				Map<Integer, Object> map = (Map<Integer, Object>) object;
				// For code 0 the object is a map, with the StudentHomeModel under key 0 and the
				// joined list under key 1.
				mStudentHomeModel = (StudentHomeModel) map.get(0);
				List<JoinModel> mJoinModel = (List<JoinModel>) map.get(1);
				adapter.setmStudentHomeModel(mStudentHomeModel);
				adapter.setmJoinModel(mJoinModel);
				adapter.notifyDataSetChanged();
				// 1 means followed and 2 means not followed; any other value leaves the button and
				// isFocus as they were.
				int isFollow = mStudentHomeModel.getIsFollow();
				if (isFollow == 1) {
					isFocus = true;
					iv_add_focus.setImageResource(R.drawable.focused);
					tv_add_focus.setTextColor(Color.parseColor("#81848D"));
					tv_add_focus.setText(getString(R.string.focused));
				} else if (isFollow == 2) {
					isFocus = false;
					iv_add_focus.setImageResource(R.drawable.add_focus);
					tv_add_focus.setTextColor(Color.parseColor("#2DCC70"));
					tv_add_focus.setText(getString(R.string.add_focus));
				}
				// Storing username here is what later lets focus(int) send a real request.
				username = mStudentHomeModel.getUsername();
			} else if (code == 1) {
				isFocus = true;
				iv_add_focus.setImageResource(R.drawable.focused);
				tv_add_focus.setTextColor(Color.parseColor("#81848D"));
				tv_add_focus.setText(getString(R.string.focused));
				// For codes 1 and 2 the object is the server's message string.
				showHint((String) object, R.drawable.complete_icon);
				// The fan count is adjusted by one locally instead of reloading the page.
				// mStudentHomeModel is non-null here because focus(int) needs the username that
				// only the code 0 branch sets.
				mStudentHomeModel.setFans(mStudentHomeModel.getFans() + 1);
				adapter.notifyDataSetChanged();
			} else if (code == 2) {
				isFocus = false;
				iv_add_focus.setImageResource(R.drawable.add_focus);
				tv_add_focus.setTextColor(Color.parseColor("#2DCC70"));
				tv_add_focus.setText(getString(R.string.add_focus));
				showHint((String) object, R.drawable.complete_icon);
				mStudentHomeModel.setFans(mStudentHomeModel.getFans() - 1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

}
