/*
 * Loads the grades offered by the school chosen on the previous screen and, on a tap, passes the
 * enriched selection to SchoolAddGradeActivity. initData reads the UserChooseAboutInfo sent under
 * "chooseinfo" and sends its school id as "schoolId" to Config.GET_GRAGE_LIST through
 * BasePresenter and GradeBusiness. bindData shows the returned ChooseGradeModel list. A tap writes
 * the grade name and id into that same selection object and forwards it with request code 0.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ChooseGradeAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ChooseGradeModel;
import cn.alrino.tggs.bean.UserChooseAboutInfo;
import cn.alrino.tggs.business.GradeBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChooseGradeActivity extends BaseActivity implements IBaseView {
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	/**
	 * Starts as an empty list in initData and is replaced by the server list in bindData.
	 */
	private List<ChooseGradeModel> data;
	private ChooseGradeAdapter adapter;
	private BasePresenter basePresenter;
	@ViewInject(R.id.lv_grade)
	ListView lv_grade;
	private String regionId;
	/**
	 * The single selection object received from the school list; each tap overwrites its grade
	 * fields before it is sent on.
	 */
	private UserChooseAboutInfo tmpChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before initView injects lv_grade, which bindData needs, so the data
		// can only be bound after initView.
		initData();
		initView();
		initTopcontrol();
	}

	private void initView() {
		setContentView(R.layout.activity_choose_grade);
		ViewUtils.inject(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		data = (List<ChooseGradeModel>) object;
		adapter = new ChooseGradeAdapter(this, data);
		lv_grade.setAdapter(adapter);
		lv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ChooseGradeActivity.this,
						SchoolAddGradeActivity.class);
				intent.setClass(ChooseGradeActivity.this,
						SchoolAddGradeActivity.class);
				// A second tap after returning writes new grade values over the same object, so
				// only the latest grade is carried forward.
				tmpChoose.setGradeName(data.get(position).getGradeName());
				// The grade id is stored as the selection's grade code.
				tmpChoose.setGradeCode(data.get(position).getGradeid());
				Bundle bundle = new Bundle();
				bundle.putSerializable("chooseinfo", tmpChoose);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void initData() {
		data = new ArrayList<>();
		Intent intent = getIntent();
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		// The activity must be started with a "chooseinfo" extra; with no extras, getExtras()
		// returns null and this line throws.
		tmpChoose = (UserChooseAboutInfo) intent.getExtras().getSerializable(
				"chooseinfo");
		// Despite the field name, this holds the chosen school's id, and it is sent as the
		// "schoolId" parameter.
		regionId = tmpChoose.getSchoolId();
		L.w("regionId=" + regionId);
		// Appending "" produces the text "null" if the selection has no school id.
		params.addQueryStringParameter("schoolId", regionId + "");
		PresenterOption options = new PresenterOption();
		options.setRequestUrl(Config.GET_GRAGE_LIST);
		options.setParams(params);
		options.setBusiness(new GradeBusiness());
		options.setView(this);
		basePresenter = new BasePresenter(options);
		basePresenter.getDataFromWebServer();
	}

	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.grade_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.grade_toptitle);
	}

	@Override
	public void getRequestCode(int code) {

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
	}

	@Override
	public void showFailure(String msg) {
		// Shows the error message and also closes the loading dialog.
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();		
	}
}
