/*
 * Shows a paged, pull-to-refresh list of the signed-in user's students and opens a student's home
 * page when a row is tapped. onCreate reads the stored token, builds the adapter over the shared
 * data list and requests page 0. The pull handlers reset or advance pageIndex and request again
 * through a BasePresenter, which reports back through the IBaseView methods. bindData appends each
 * page to data, clears it first when pageIndex is 0, and steps pageIndex back after an empty page
 * so the next pull-up asks for that page again.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyStudentAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.MyStudentModel;
import cn.alrino.tggs.business.MyStudentBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:我的学生
 */
public class MyStudentActivity extends BaseActivity implements IBaseView,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.lv_teacher)
	private PullToRefreshListView lv;
	/**
	 * Backing list shared with the adapter; bindData changes it in place and then notifies the
	 * adapter, so it must not be reassigned after initDate.
	 */
	private List<Object> data;
	private MyStudentAdapter adapter;
	private String token;
	private int type = 0;
	/**
	 * Last code passed to getRequestCode; bindData only binds results while it is 0.
	 */
	private int requestCode = 0;
	/**
	 * Zero-based page sent to the server; pull-down sets it to 0, pull-up adds one, and an empty
	 * page takes one away.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_student);
		// The list must exist before initDate hands it to the adapter.
		data = new ArrayList<>();
		// Fills the @ViewInject fields, so it must run before topcontrol or lv is touched.
		ViewUtils.inject(this);
		mPageName = getString(R.string.title_activity_my_student);
		topcontrol.setTitleText(getString(R.string.title_activity_my_student));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		type = getIntent().getIntExtra("type", 0);
		// The service is initialised before the token is read from it.
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		initDate();
		getMyStudentList();
		// BOTH enables pull-down to reload and pull-up to load the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
	}

	/**
	 * @Description:初始化数据
	 */
	private void initDate() {
		adapter = new MyStudentAdapter(this, data);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is shifted down by one before the lookup, so tapping position 1
				// asks the adapter for index 0.
				String uid = adapter.getStudentId(position - 1);
				// Navigation happens only when the adapter returns an id for that row.
				if (uid != null) {
					Intent intent = new Intent();
					intent.setClass(MyStudentActivity.this,
							StudentHomeActivity.class);
					intent.putExtra("username", uid);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * @Description:获取我的学生列表
	 */
	private void getMyStudentList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_MY_STUDENT);
		option.setBusiness(new MyStudentBusiness(0));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		// The result arrives later through showLoading, bindData, showFailure or hideLoading.
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		// The blocking dialog appears only while the list is empty; later loads rely on the pull
		// indicator.
		if (data.size() == 0) {
			this.showRequestDialog();
		}
	}

	@Override
	public void hideLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		lv.onRefreshComplete();
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		lv.onRefreshComplete();
	}

	@Override
	public void getRequestCode(int code) {
		requestCode = code;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		if (object != null) {
			lv.onRefreshComplete();
			if (requestCode == 0) {
				// The result is expected to be a map holding the student list under key 0.
				Map<Integer, Object> map = (Map<Integer, Object>) object;
				@SuppressWarnings("unchecked")
				List<MyStudentModel> mMyStudentModel = (List<MyStudentModel>) map
						.get(0);
				// Nothing shown and nothing returned: for example, pageIndex 0 becomes -1 and a
				// "no students" hint appears; the next pull-up brings it back to 0.
				if (data.size() == 0 && mMyStudentModel.size() == 0) {
					pageIndex--;
					showHint(getString(R.string.you_have_not_had_any_student_counseling),
							R.drawable.complete_icon);
				} else {
					// Page 0 replaces the list, so a pull-down reload does not duplicate rows.
					if(pageIndex==0){
						data.clear();
					}
					// An empty later page steps back, so with pageIndex 3 empty it becomes 2 and
					// the next pull-up asks for 3 again.
					if(mMyStudentModel==null||mMyStudentModel.size()==0){
						pageIndex--;
					}
					data.addAll(mMyStudentModel);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
		lv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageIndex = 0;
		getMyStudentList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		// 更新显示的label
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageIndex++;
		getMyStudentList();
	}

}
