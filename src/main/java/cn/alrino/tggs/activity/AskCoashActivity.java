/*
 * Shows a paged, pull-to-refresh list of tutors that can be filtered by grade and subject; tapping
 * a tutor opens a tutorship chat. Each request goes through initData, which sends the current
 * grades, subject, sinceId and maxId. Results come back through the IBaseView callbacks, mainly
 * bindData. The paging ids decide whether results replace, append to or are put in front of
 * coachList. The filter popups share tmpTv with their dismiss listener, and each filter choice
 * resets paging before reloading the first page.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.AskCoachAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.AllSubjectModel;
import cn.alrino.tggs.bean.AskCoachModel;
import cn.alrino.tggs.bean.DataModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.bean.TutorShipUserInfoModel;
import cn.alrino.tggs.business.AskCoachBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.SortDialog;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.SubjectSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class AskCoashActivity extends BaseActivity implements IBaseView,PullToRefreshBase.OnRefreshListener2<ListView>{
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.txt_grade)
	private TextView txtGrade;
	@ViewInject(R.id.txt_sub)
	private TextView txtSub;
	@ViewInject(R.id.txt_sort)
	private TextView txtSort;
	@ViewInject(R.id.lv_teacher)
	private PullToRefreshListView listview;
	private BasePresenter basePresenter;
	private AskCoachAdapter coachAdapter;
	private List<AskCoachModel> coachList;
	private List<DataModel> subjectData;
	private List<AllSubjectModel> mAllSubjectModel;
	private String token;
	private String grades;
	private String subject;
	private String orderType;
	private SortDialog sortWindow;
	@ViewInject(R.id.ll_null)
	private LinearLayout llNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_coash);
		ViewUtils.inject(this);
		mPageName = getString(R.string.title_activity_ask_coash);
		topcontrol.setTitleText(getString(R.string.title_activity_ask_coash));
		topcontrol.setIvRightVisibility(View.VISIBLE);
		topcontrol.setIvRightIcon(R.drawable.rank_help);
		topcontrol.setIvRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AskCoashActivity.this, WebViewActivity.class)
						.putExtra("url", "http://share.tutor-service.example:8888/services/Tutorship_Service_T.html"));
			}
		});
		// coachList is the one list the adapter is built on, so bindData changes it in place
		// rather than replacing it.
		coachList = new ArrayList<AskCoachModel>();
		mAllSubjectModel = SubjectSpService.getAllSubjectFromSp();
		// Until a grade is chosen, the subject popup offers only this header entry with an empty
		// key; gradeOnClick rebuilds the list from the chosen grade.
		subjectData = new ArrayList<DataModel>();
		DataModel model = new DataModel();
		model.setKey("");
		model.setValue("科目");
		subjectData.add(model);
		// BOTH enables pull-down, which loads newer items through onPullDownToRefresh, and
		// pull-up, which loads older items through onPullUpToRefresh.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);// 添加下拉 下拉刷新 回调接口
		// First load: sinceId and maxId are still "0", and grades and subject are unset.
		initData();
	}

	/**
	 * tmpTv is the filter label whose popup is open; fiterPop and sortDismissListener read it, so
	 * it must be set before fiterPop runs.
	 */
	private TextView tmpTv;

	@OnClick(R.id.txt_grade)
	private void gradeClick(View v) {
		tmpTv = txtGrade;
		List<DataModel> data = new ArrayList<DataModel>();
		DataModel model = new DataModel();
		model.setKey("");
		model.setValue("学段");
		data.add(model);
		// The grade list is read from stored preferences and may be absent, in which case the
		// popup holds only the header entry.
		if (mAllSubjectModel != null) {
			for (int i = 0; i < mAllSubjectModel.size(); i++) {
				DataModel model1 = new DataModel();
				model1.setKey(mAllSubjectModel.get(i).getPid());
				model1.setValue(mAllSubjectModel.get(i).getGradeName());
				data.add(model1);
			}
		}
		fiterPop(data, gradeOnClick);
	}

	@OnClick(R.id.txt_sub)
	private void subClick(View v) {
		tmpTv = txtSub;
		fiterPop(subjectData, subOnClick);
	}

	/**
	 * 筛选
	 */
	private void fiterPop(List<DataModel> data, View.OnClickListener listener) {
		// Highlights the active label and flips its arrow up while the popup is shown; the dismiss
		// listener undoes both.
		tmpTv.setTextColor(Color.parseColor("#2AC2A1"));
		Drawable rightIcon = getResources().getDrawable(R.drawable.up_icon);
		rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
		tmpTv.setCompoundDrawables(null, null, rightIcon, null);
		sortWindow = new SortDialog(this, listener, data);
		sortWindow.showAsDropDown(tmpTv);
		sortWindow.setOnDismissListener(new sortDismissListener()); // 设置弹窗消失的监听
																	// 事件
	}

	/**
	 * Restores whichever label tmpTv points at, so it works for both the grade and the subject
	 * popups.
	 */
	class sortDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// 将各个图标还原

			Drawable rightIcon = getResources().getDrawable(R.drawable.down_icon);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			tmpTv.setCompoundDrawables(null, null, rightIcon, null);
			tmpTv.setTextColor(Color.parseColor("#818E8F"));

		}
	}

	private String sinceId = "0";
	private String maxId = "0";
	/**
	 * 年级
	 * 
	 */
	private View.OnClickListener gradeOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resetting both ids to "0" makes the next bindData treat the response as a first page
			// and clear the old rows.
			maxId = "0";
			sinceId = "0";
			((TextView) v).setTextColor(Color.parseColor("#2AC2A1"));
			Drawable rightIcon = getResources().getDrawable(R.drawable.down_icon);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			txtGrade.setCompoundDrawables(null, null, rightIcon, null);
			txtGrade.setText(((TextView) v).getText());
			// The tag of the tapped item is compared with each AllSubjectModel pid to find that
			// grade's subjects; if none matches, subjectData keeps only the header.
			grades = ((TextView) v).getTag().toString();
			subjectData = new ArrayList<DataModel>();
			DataModel model = new DataModel();
			model.setKey("");
			model.setValue("科目");
			subjectData.add(model);
			for (AllSubjectModel item : mAllSubjectModel) {
				if (item.getPid().equals(grades)) {
					for (SubjectModel item2 : item.getSubject()) {
						DataModel model2 = new DataModel();
						model2.setKey(item2.getSubjectCode());
						model2.setValue(item2.getSubjectName());
						subjectData.add(model2);
					}
					// Only the first grade whose pid matches contributes subjects.
					break;
				}
			}
			txtSub.setText("科目");
			// The subject is cleared because a subject picked under the previous grade may not
			// exist under the new one.
			subject = "";
			sortWindow.dismiss();
			initData();
		}
	};

	/**
	 * 科目
	 * 
	 */
	private View.OnClickListener subOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			maxId = "0";
			sinceId = "0";
			((TextView) v).setTextColor(Color.parseColor("#2AC2A1"));
			Drawable rightIcon = getResources().getDrawable(R.drawable.down_icon);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			txtSub.setCompoundDrawables(null, null, rightIcon, null);
			txtSub.setText(((TextView) v).getText());
			// The tapped item's tag becomes the subject code sent by initData.
			subject = ((TextView) v).getTag().toString();
			sortWindow.dismiss();
			initData();
		}
	};

	/**
	 * 排序
	 * 
	 */
	private View.OnClickListener sortOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			maxId = "0";
			sinceId = "0";
			((TextView) v).setTextColor(Color.parseColor("#2AC2A1"));
			Drawable rightIcon = getResources().getDrawable(R.drawable.down_icon);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			txtSort.setCompoundDrawables(null, null, rightIcon, null);
			txtSort.setText(((TextView) v).getText());
			orderType = ((TextView) v).getTag().toString();
			sortWindow.dismiss();
			initData();
		}
	};

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// Checks that the dialog exists and is showing, so a request that never opened a dialog
		// does not fail here.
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

	private final int SUCCEED = 1;
	private final int SNATCH = 2;
	private final int CANCEL = 3;
	private final int DOING = 4;

	@Override
	public void getRequestCode(int reqCode) {

	}

	@Override
	public void bindData(Object object) {
		if (object != null) {
			@SuppressWarnings("unchecked")
			List<AskCoachModel> datalist = (List<AskCoachModel>) object;
			// sinceId "0" means a first-page or pull-up request. For example, with rows 30..21
			// shown, pull-up sends maxId=21 and the result is appended; a filter reset sends
			// maxId="0", so the list is cleared first.
			if("0".equals(sinceId)){//上拉
				if (datalist == null || datalist.size() == 0) {
					// An empty first page shows the empty-state layout; an empty later page leaves
					// the rows untouched.
					if ("0".equals(maxId)) {// 第一页
						coachList.clear();
						llNull.setVisibility(View.VISIBLE);
					}
				} else {
					if ("0".equals(maxId))// 第一页
						coachList.clear();
					coachList.addAll(datalist);
					llNull.setVisibility(View.GONE);
				}
			}else{//下拉
				// Pull-down results are newer than the current top row, so they go in front, index
				// 0 onward.
				coachList.addAll(0, datalist);
				llNull.setVisibility(View.GONE);
			}
			
			// The adapter is created lazily on the first non-null result and only notified after
			// that.
			if (coachAdapter == null) {
				coachAdapter = new AskCoachAdapter(AskCoashActivity.this, coachList);
				listview.setAdapter(coachAdapter);
			} else {
				coachAdapter.notifyDataSetChanged();
			}
			// Stops the pull indicator that onPullDownToRefresh or onPullUpToRefresh started.
			listview.onRefreshComplete();
		}
		// The click listener is attached again after every response; pos indexes into coachList.
		coachAdapter.setAskCoachClicklistener(new AskCoachAdapter.IAskCoachClicklistener() {
			
			@Override
			public void coachlistener(int pos) {
				
				MainApplication.getInstance().setPid(coachList.get(pos).getId());
				CCPAppManager.startIMChattingAction(AskCoashActivity.this,coachList.get(pos).getVoipAccount(),
						coachList.get(pos).getTruename(),"tutorship");
				// The activity finishes right after starting the chat; the tutor's profile is then
				// stored on MainApplication.
				finish();
				TutorShipUserInfoModel tutorShipUserInfoModel = new TutorShipUserInfoModel();
				tutorShipUserInfoModel.setGrades(coachList.get(pos).getGrades());
				tutorShipUserInfoModel.setHeadUrl(coachList.get(pos).getUserIco());
				tutorShipUserInfoModel.setName(coachList.get(pos).getTruename());
				tutorShipUserInfoModel.setSubject(coachList.get(pos).getSubjectname());
				tutorShipUserInfoModel.setUserType(coachList.get(pos).getUserType());
				MainApplication.getInstance().setTutorShipUserInfoModel(tutorShipUserInfoModel);
			}
		});
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
		
	}

	/**
	 * Each call reads the token again and builds a new presenter, with this activity registered as
	 * the view. Ten rows are requested per page.
	 */
	private void initData() {
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		// 査询参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("grade", grades);
		params.addQueryStringParameter("subject", subject);
		params.addQueryStringParameter("sinceId", sinceId);
		params.addQueryStringParameter("maxId", maxId);
		params.addQueryStringParameter("size", "10");

		// 程序内部配置参数
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.TEACHER_COACH_LISTURL);
		option.setParams(params);
		option.setBusiness(new AskCoachBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 显示最后更新的时间
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Uses the newest row's id as sinceId. With an empty list, get(0) throws and the catch
		// falls back to a full first-page load.
		try {
			maxId = "0";
			sinceId = coachList.get(0).getId();
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Uses the oldest row's id as maxId. An empty list makes get(size-1) throw, so both ids
		// reset to "0".
		try {
			maxId = coachList.get(coachList.size() - 1).getId();
			sinceId = "0";
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		initData();
	}

}
