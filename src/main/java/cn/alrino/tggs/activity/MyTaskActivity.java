/*
 * Shows the user's daily and global tasks in a pull-to-refresh scroll view and reacts when a task
 * is tapped. onCreate injects views, sets up the title bar and listeners, builds the adapter over
 * two shared lists, requests the tasks and registers a receiver for the "MyTaskActivity"
 * broadcast, which requests them again. getTaskList sends the stored token through a BasePresenter
 * that reports back via the IBaseView callbacks. bindData reads a TransferModel whose status
 * decides between refilling both lists, sending the user to log in again, or showing a hint.
 */
package cn.alrino.tggs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyTaskAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.AccountModel;
import cn.alrino.tggs.bean.TaskModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.business.MyTaskBusiness;
import cn.alrino.tggs.control.NoScrollListView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.TaskDialog;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 我的任务页面
 */
public class MyTaskActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, IBaseView, AdapterView.OnItemClickListener {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.sv)
	private PullToRefreshScrollView sv;
	@ViewInject(R.id.lv)
	private NoScrollListView lv;

	private Context ct;
	private MyTaskAdapter adapter;
	/**
	 * Both lists are given to the adapter once and then cleared and refilled in place, so they are
	 * never reassigned.
	 */
	private List<Object> dailyTaskList = new ArrayList<Object>();
	private List<Object> globalTaskList = new ArrayList<Object>();

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private RefrushUIBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task);
		// Injection must come before initActvityDate and initAdapter, which use the injected
		// views.
		ViewUtils.inject(this);
		ct = MyTaskActivity.this;
		initActvityDate();
		initAdapter();
		registerBroadcastReceiver();
	}

	/**
	 * @Description: 初始化adapter
	 */
	private void initAdapter() {
		dailyTaskList.clear();
		globalTaskList.clear();
		// The adapter is built only on the first call; later calls just notify it of the cleared
		// lists.
		if (adapter == null) {
			adapter = new MyTaskAdapter(MyTaskActivity.this, dailyTaskList,
					globalTaskList);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The first request is sent from here, after the adapter exists to receive the data.
		getTaskList();
	}

	/**
	 * @Description: 初始化页面数据
	 */
	private void initActvityDate() {
		mPageName = getString(R.string.my_task);
		topcontrol.setTitleText(getString(R.string.my_task));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setIvRightIcon(R.drawable.task_description);
		topcontrol.setIvRightVisibility(View.VISIBLE);
		topcontrol.setIvRightClick(this);
		// Pull-up events also reach this listener but onPullUpToRefresh does nothing with them.
		sv.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);
	}

	/**
	 * @Description: 点击帮助的button
	 */
	@Override
	public void onClick(View v) {
		// The right-hand help icon opens a help page in WebViewActivity through the "url" extra.
		startActivity(new Intent(this, WebViewActivity.class).putExtra("url",
				"http://share.app.example:8888/services/Currency_Service_T.html"));
	}

	/**
	 * @Description: 获取任务列表
	 */
	private void getTaskList() {
		// The token is read again on every request, so a reload started by the broadcast uses the
		// value stored at that moment.
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.MYTASK);
		option.setParams(params);
		option.setBusiness(new MyTaskBusiness());
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showLoading() {
		// The dialog is shown on every request, including pull-down and broadcast reloads.
		this.showRequestDialog();
	}

	@Override
	public void hideLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		sv.onRefreshComplete();
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		sv.onRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		if (object != null) {
			// Each non-null result replaces both lists instead of appending to them.
			dailyTaskList.clear();
			globalTaskList.clear();
			TransferModel info = (TransferModel) object;
			int status = info.getStatus();
			// Status 1 carries a map with daily tasks under key 0, global tasks under key 1 and an
			// AccountModel under key 2.
			if (status == 1) {
				Map<Integer, Object> map = (Map<Integer, Object>) info.getObj();
				dailyTaskList
						.addAll((List<TaskModel>) map.get(0));
				globalTaskList
						.addAll((List<TaskModel>) map.get(1));
				AccountModel model = (AccountModel) map
						.get(2);
				adapter.notifyDataSetChanged();
			} else if (status == -1) {// 在异地登录
				reLogin();
				AppManager.getAppManager().finishActivity(MyTaskActivity.class);
				mDialog.dismiss();
			} else {// 提示信息
				// Any other status shows the server's message as an error hint.
				showHint(info.getMessage(), R.drawable.error_icon);
			}
			// The pull indicator is closed for every non-null result, whatever its status.
			sv.onRefreshComplete();
		}
	}

	/**
	 * The request code is ignored; every result is handled by bindData the same way.
	 */
	@Override
	public void getRequestCode(int code) {

	}

	// 下拉刷新页面
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getTaskList();
	}

	// 上拉加载更多，此页面不处理
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the task code decides the action: "TASK_INVIATION_CODE" opens
		// FillInvitationCodeActivity, and every other code shows the task memo in TaskDialog.
		TaskModel info = (TaskModel) adapter.getItem(position);
		if (info != null) {
			info.getModule();
			info.getCompleted();
			String tmpMemo = info.getMemo();
			if (info.getCode().equals("TASK_INVIATION_CODE")) {
				Intent intent = new Intent();
				intent.setClass(ct, FillInvitationCodeActivity.class);
				startActivity(intent);
			} else {
				TaskDialog.getInstance().creatRequestDialog(ct, tmpMemo);
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

	/**
	 * Maps a task code to the screen where the task can be done. Some codes open
	 * UserBaseInfoActivity, FillInvitationCodeActivity, ChooseSchoolActivity or DefaultActivity
	 * with extras, the two sign-in codes close this screen, and codes with nothing to open return
	 * early.
	 */
	private void OpenActivity(String TaskCode) {
		Intent intent = new Intent();
		if (TaskCode.equals("TASK_AUTHENTICATE")) {
			intent.setClass(ct, UserBaseInfoActivity.class);
		} else if (TaskCode.equals("TASK_FIRST_LOGIN")) {
			return;
		} else if (TaskCode.equals("TASK_SIGN_TODAY")) {
			// 签到
			this.finish();
			return;
		} else if (TaskCode.equals("TASK_SIGN_CONTINUED")) {
			// 连续签到完成
			this.finish();
			return;
		} else if (TaskCode.equals("TASK_INVIATION_CODE")) {
			// 填写邀请码
			intent.setClass(ct, FillInvitationCodeActivity.class);
		} else if (TaskCode.equals("TASK_JOIN_CLASS")) {
			intent.setClass(ct, ChooseSchoolActivity.class);
		} else if (TaskCode.equals("TASK_FIRST_CLASS_STICKERS")) {
			// 第一次首页班级圈发贴
			intent.setClass(ct, DefaultActivity.class);
			// DefaultActivity receives "openmenu" as "close", "tablename" as "school" and
			// "openpost" as "y" for the posting tasks.
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
			intent.putExtra("openpost", "y");

		} else if (TaskCode.equals("TASK_CLASS_STICKERS")) {
			// 班级圈发贴
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
			intent.putExtra("openpost", "y");
		} else if (TaskCode.equals("TASK_FIRST_SCHOOL_STICKERS")) {
			// 第一次学校圈发贴
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			// This branch passes no "tablename" extra, unlike the other DefaultActivity branches.
			intent.putExtra("openpost", "y");
		} else if (TaskCode.equals("TASK_SCHOOL_STICKERS")) {
			// 学校圈发贴
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
			intent.putExtra("openpost", "y");
		} else if (TaskCode.equals("TASK_PRAISE_STICKERS")) {
			// 列表页点赞
			intent.setClass(ct, DefaultActivity.class);
			// Praise, top and share codes pass only "openmenu" and "tablename", with no
			// "openpost".
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
		} else if (TaskCode.equals("TASK_FIRST_PUBLISH_WORK")) {
			// 第一次班级圈作业发布
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
			intent.putExtra("openpost", "y");
		} else if (TaskCode.equals("TASK_PUBLISH_WORK")) {
			// 班级圈作业发布
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
			intent.putExtra("openpost", "y");

		} else if (TaskCode.equals("TASK_TOTOP")) {
			// 顶贴
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
		} else if (TaskCode.equals("TASK_SHARE_STICKERS")) {
			// 分享贴子
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");
		} else if (TaskCode.equals("TASK_PRAISE_STICKERS")) {
			// 点赞贴子
			intent.setClass(ct, DefaultActivity.class);
			intent.putExtra("openmenu", "close");
			intent.putExtra("tablename", "school");

		} else if (TaskCode.equals("TASK_PRAISE_COMMENT")) {
			// 点赞评论
			return;
		} else if (TaskCode.equals("TASK_TUTORSHIP_TOTAL")) {
			// 啄帮总数
			return;
		} else if (TaskCode.equals("TASK_FIRST_FINISH_TUTORSHIP")) {
			// 第一次啄帮完成
			return;
		} else if (TaskCode.equals("TASK_FINISH_TUTORSHIP")) {
			// 啄帮完成
			return;
		} else if (TaskCode.equals("TASK_ASSESS_TUTORSHIP")) {
			// 啄帮:学生评价
			return;
		}
		else if (TaskCode.equals("TASK_PUBLISH_TRIBE_STICKERS")) {
			// 圈子发贴
			return;
		} else if (TaskCode.equals("TASK_COMMENT_TRIBE_STICKERS")) {
			// 圈子评论
			return;
		} else if (TaskCode.equals("TASK_SHARE_TRIBE_STICKERS")) {
			// 圈子分享
			return;
		} else if (TaskCode.equals("TASK_PRAISE_TRIBE_STICKERS")) {
			// 圈子点赞
			return;
		}
		// Reached by every branch that does not return early.
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * @Description:注册广播
	 */
	private void registerBroadcastReceiver() {
		// 注册广播
		receiver = new RefrushUIBroadcastReceiver();
		// Any broadcast with the action "MyTaskActivity" triggers a reload of the task list.
		IntentFilter filter = new IntentFilter("MyTaskActivity");
		registerReceiver(receiver, filter);
	}

	/**
	 * @Description:广播接收器
	 */
	private class RefrushUIBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload goes through bindData, which replaces both lists.
			getTaskList();

		}

	}

}
