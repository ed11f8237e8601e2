/*
 * Fetches the schools for the region in the "regionId" extra through BasePresenter and
 * AllSchoolBusiness, shows them with a search box, and always keeps a hint entry as the last row.
 * bindData keeps an unfiltered copy in templist and shows the working list data. The TextWatcher
 * rebuilds data from templist on every edit and puts the hint row back at the end. Tapping the
 * last row opens AddNewSchoolActivity. Tapping any other row packs the school into a
 * UserChooseAboutInfo and opens ChooseGradeActivity.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ChooseSchoolExtraAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.SchoolModel;
import cn.alrino.tggs.bean.UserChooseAboutInfo;
import cn.alrino.tggs.business.AllSchoolBusiness;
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

public class ChooesSchoolExtraActivity extends BaseActivity implements IBaseView {
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	@ViewInject(R.id.lv_schools)
	private ListView lv_schools;

	private ChooseSchoolExtraAdapter schoolAdapter;
	/**
	 * Working list bound to the adapter; after bindData, its last element is always the hint row.
	 */
	private List<SchoolModel> data;
	private BasePresenter basePresenter;
	/**
	 * Kept so the add-school screen can be opened for the same region.
	 */
	private String regionId;
	@ViewInject(R.id.et_search)
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initTopcontrol();
		// Starts with the soft keyboard hidden even though the screen has a search field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		et_search.addTextChangedListener(mTextWatcher);
		// bindData appends to templist, so this list has to exist by the time the server data is
		// bound.
		templist = new ArrayList<SchoolModel>();
	}

	private void initView() {
		setContentView(R.layout.activity_chooes_school_extra);
		ViewUtils.inject(this);
	}

	private void initData() {
		Intent intent = getIntent();
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		regionId = intent.getStringExtra("regionId");
		params.addQueryStringParameter("regionId",
				intent.getStringExtra("regionId"));
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GetAllSchool);
		option.setParams(params);
		option.setBusiness(new AllSchoolBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();

	}

	private void initTopcontrol() {
		topControl
				.setTitleText(getString(R.string.chooes_school_extra_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.chooes_school_extra_toptitle);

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
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		// data is the list object the business layer delivered, and the hint row is appended to it
		// in place.
		data = (List<SchoolModel>) object;
		// The copy is taken before the hint row is added, so templist holds only real schools and
		// filtering never matches the hint.
		templist.addAll((List<SchoolModel>) object);
		SchoolModel model = new SchoolModel();
		model.setColorType(1);
		model.setName(getString(R.string.noallschool_data_hint));
		data.add(model);
		schoolAdapter = new ChooseSchoolExtraAdapter(
				ChooesSchoolExtraActivity.this, data);
		lv_schools.setAdapter(schoolAdapter);

		lv_schools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The final position is always the hint row, so tapping it opens the add-school
				// screen for this region instead of choosing a school.
				if (position == data.size() - 1) {
					Intent intent = new Intent();
					intent.setClass(ChooesSchoolExtraActivity.this,
							AddNewSchoolActivity.class);
					intent.putExtra("regionId", regionId);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					UserChooseAboutInfo userChooseInfo = new UserChooseAboutInfo();
					userChooseInfo.setSchoolName(data.get(position).getName());
					// The pid is turned into text because UserChooseAboutInfo stores the school id
					// as a String, which ChooseGradeActivity later reads back.
					userChooseInfo.setSchoolId(data.get(position).getPid() + "");
					userChooseInfo.setSchoolCode(data.get(position).getCode());
					Bundle bundle = new Bundle();
					// The whole selection travels under the key "chooseinfo", which
					// ChooseGradeActivity reads in its initData.
					bundle.putSerializable("chooseinfo", userChooseInfo);

					intent.setClass(ChooesSchoolExtraActivity.this,
							ChooseGradeActivity.class);
					L.e("Extra_id=" + data.get(position).getPid());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}

			}

		});

	}

	/** 输入框输入过滤 **/

	List<SchoolModel> templist;
	/**
	 * Rebuilds the visible list from templist after each edit; the other two callbacks are left
	 * empty.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Before bindData has run, data is null and typing changes nothing.
			if (data != null) {
				data.clear();
				for (int i = 0; i < templist.size(); i++) {
					// This is a case-sensitive substring test. An empty query matches every school
					// because indexOf("") is 0; for example, schools "A School" and "B School"
					// with query "B" leave data as ["B School", hint row].
					if (templist.get(i).getName()
							.indexOf(et_search.getText().toString()) > -1) {
						data.add(templist.get(i));
					}
				}
				// A fresh hint row is appended after filtering so the last-position rule in the
				// click handler still holds, even when no school matches.
				SchoolModel model = new SchoolModel();
				model.setColorType(1);
				model.setName(getString(R.string.noallschool_data_hint));
				data.add(model);
				schoolAdapter.notifyDataSetChanged();
			}
		}
	};


	@Override
	public void onTokenInvalidation() {
		reLogin();
	}
}
