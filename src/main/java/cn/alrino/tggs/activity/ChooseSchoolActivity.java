/*
 * Lets the user pick a school: a province list from the server fills the list, and nearby schools
 * found from the device's location are put above it. initData has BasePresenter fetch the province
 * list, and bindData receives that list, adds a placeholder row at index 0 and starts location
 * updates. Each location fix reaches mListener, which calls getSchool; its response replaces the
 * placeholder with nearby-school rows in the same shared data list the adapter shows. Tapping a
 * school opens ChooseGradeActivity, tapping any other row opens ChooesLocationActivity, and a
 * result from the latter is passed back to this screen's caller.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ChooseSchoolAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ProvinceAndCityModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.UserChooseAboutInfo;
import cn.alrino.tggs.business.ProvinceBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.service.LocationService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchoolActivity extends BaseActivity implements IBaseView {

	@ViewInject(R.id.top_control)
	private TopControl topControl;

	private BasePresenter basePresenter;

	@ViewInject(R.id.lv_schools)
	private ListView lv_schools;
	private ChooseSchoolAdapter schoolAdapter;
	/**
	 * Backs both the adapter and the click handler, so rows are added or removed here and then the
	 * adapter is notified; index 0 holds the placeholder until the first nearby-school response.
	 */
	private List<ProvinceAndCityModel> data;
	/**
	 * Read from user preferences in initData and sent with every request and to
	 * ChooesLocationActivity.
	 */
	private String token;
	private LocationService locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initTopcontrol();

	}

	@Override
	protected void onStop() {
		// The listener is removed and updates stopped so that no location fix starts a school
		// request while the screen is not visible.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// bindData calls locationService.start(), so this field must already be set from the
		// application when the province data arrives.
		locationService = ((MainApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	private void initView() {
		setContentView(R.layout.activity_choose_schools);
		ViewUtils.inject(this);
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null or marked as a server error are ignored, so no request is sent
			// without valid coordinates.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				getSchool(String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()));	
			}
		}

	};

	private void getSchool(String latitude, String longitude) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("latitude", latitude);
		params.addQueryStringParameter("longitude", longitude);
		HttpUtils http = new HttpUtils(Config.Out_time);
		// Responses are cached for 10 seconds (10 * 1000 ms).
		http.configCurrentHttpCacheExpiry(10 * 1000);
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultModel result = JsonUtils.fromJson(responseInfo.result,
						ResultModel.class);
				// drop the "locating" placeholder row
				data.remove(0);
				// If the status is not OK, the placeholder is already gone and nothing is added,
				// and only a hint is shown.
				if (result.getStatus() == Config.Status_Code_Ok) {
					String json = result.getResult().toString();
					try {
						JSONArray regionsArray = new JSONArray(json);
						if (regionsArray.length() > 0) {

							// The array is walked backwards and each item is put at index 0, so it
							// keeps its server order at the top: for [A, B], B goes first and then
							// A, giving A, B, then the provinces.
							for (int i = regionsArray.length() - 1; i >= 0; i--) {
								ProvinceAndCityModel model = new ProvinceAndCityModel();
								JSONObject JsonObject = regionsArray
										.optJSONObject(i);
								model.setCode(JsonObject.optString("code"));
								model.setName(JsonObject.optString("name"));
								model.setPid(JsonObject.optString("pid"));
								model.setLevel(JsonObject.optInt("level"));
								// Type 1 sends a tap to ChooseGradeActivity rather than to
								// ChooesLocationActivity.
								model.setType(1);
								data.add(0, model);
							}
						} else {
							// An empty array adds one type-1 row holding the no-school hint, which
							// the click handler ignores.
							ProvinceAndCityModel model = new ProvinceAndCityModel();
							model.setType(1);
							model.setName(getString(R.string.noschool_data_hint));
							data.add(0, model);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs after a JSONException too, so the list is refreshed even if some
					// rows were not added.
					schoolAdapter.notifyDataSetChanged();
				} else {
					showHint(result.getMessage(), R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showHint(getString(R.string.no_connect),
						R.drawable.error_icon);
			}

		};
		http.send(HttpRequest.HttpMethod.POST, Config.NEAR_SCHOOL,
				params, requestCallBack);
	}

	private void initData() {
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GetProvince);
		option.setParams(params);
		option.setBusiness(new ProvinceBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.choose_school_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.choose_school_toptitle);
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

	@Override
	public void bindData(Object object) {
		// The presenter's business object is expected to deliver a List of ProvinceAndCityModel;
		// any other type fails this cast.
		data = (List<ProvinceAndCityModel>) object;
		ProvinceAndCityModel model = new ProvinceAndCityModel();
		model.setType(1);
		model.setName("正在定位");
		// The placeholder takes index 0, which getSchool's onSuccess removes by position.
		data.add(0,model);
		schoolAdapter = new ChooseSchoolAdapter(this, data);
		lv_schools.setAdapter(schoolAdapter);
		locationService.start();
		lv_schools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are told apart by their displayed text, so taps on the placeholder and on
				// the no-school hint do nothing.
				if (!data.get(position).getName().equals(getString(R.string.noschool_data_hint)) && !data.get(position).getName().equals("正在定位")) {			
			
					if (data.get(position).getType() == 1) {
						Intent intent = new Intent();
						UserChooseAboutInfo userChooseInfo = new UserChooseAboutInfo();
						userChooseInfo.setSchoolName(data.get(position).getName());
						userChooseInfo.setSchoolId(data.get(position).getPid()
								+ "");
						userChooseInfo.setSchoolCode(data.get(position)
								.getCode());
						Bundle bundle = new Bundle();
						bundle.putSerializable("chooseinfo", userChooseInfo);
						intent.setClass(ChooseSchoolActivity.this,
								ChooseGradeActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);

					} else {
						Intent intent = new Intent();
						intent.setClass(ChooseSchoolActivity.this,
								ChooesLocationActivity.class);
						intent.putExtra("token", token);
						// The row's pid is sent as the region to browse.
						intent.putExtra("regionId", data.get(position).getPid());
						startActivityForResult(intent, 9);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 (RESULT_CANCELED) is ignored, and request code 0 from
		// ChooseGradeActivity is not handled here.
		if (requestCode == 9 && resultCode != 0) {
			Intent intent = new Intent(getApplicationContext(),UserAuthenticationActivity.class);
			if (data!=null) {
				intent.putExtra("schoolId",data.getStringExtra("schoolId"));
				intent.putExtra("schoolName",data.getStringExtra("schoolName"));
			}
			// The chosen school id and name are sent on with result code 9, and this screen
			// closes.
			setResult(9, intent);
			finish();
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}
	@Override
	public void getRequestCode(int code) {

	}

}
