/*
 * Lists the regions returned by Config.GetProvince for the incoming "regionId" and routes each tap
 * by the region's end flag, either to the school list or to ChooesCountyActivity for a further
 * list. Like the county screen, it reads the saved token, lets BasePresenter with CityBusiness
 * fetch the data, and receives it through the IBaseView callbacks, with bindData wiring up the
 * list. Both routes use request code 9. A non-cancelled result is passed upward with code 9,
 * carrying schoolId and schoolName, and then this screen finishes. Picking a school two levels
 * down therefore unwinds the county screen first and then this one.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ChooesLocaltionAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ProvinceAndCityModel;
import cn.alrino.tggs.business.CityBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChooesLocationActivity extends BaseActivity implements IBaseView {
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	@ViewInject(R.id.lv_citys)
	private ListView lv_citys;
	private ChooesLocaltionAdapter localtionAdapter;
	private List<Object> data;
	private int end;
	private BasePresenter basePresenter;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData starts the request before initView injects lv_citys, which bindData needs, so
		// the data can only be bound after initView.
		initData();
		initView();
		initTopcontrol();
	}

	private void initView() {
		setContentView(R.layout.activity_chooes_location);
		ViewUtils.inject(this);
	}

	private void initData() {
		Intent intent = getIntent();
		UserSpService.init(this);
		// The token goes into the query string here; the click handler does not pass it to the
		// next screen.
		token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("regionId", intent.getStringExtra("regionId"));
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GetProvince);
		option.setParams(params);
		option.setBusiness(new CityBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.choose_localtion_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.choose_localtion_toptitle);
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
		// Shows the server's message with the error icon and closes any open loading dialog.
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		// The cast assumes the business layer returns a list of ProvinceAndCityModel, which is
		// what the click handler casts each item to.
		data = (List<Object>) object;
		localtionAdapter = new ChooesLocaltionAdapter(ChooesLocationActivity.this, data);
		lv_citys.setAdapter(localtionAdapter);
		lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An end flag of 1 sends the pid straight to the school list; any other value
				// opens ChooesCountyActivity, which queries the same endpoint with that pid.
				if (((ProvinceAndCityModel) data.get(position)).getEnd()==1) {
					Intent intent = new Intent();
					intent.setClass(ChooesLocationActivity.this, ChooesSchoolExtraActivity.class);
					intent.putExtra("regionId",
							((ProvinceAndCityModel) data.get(position)).getPid());
					startActivityForResult(intent, 9);
				} else {
					Intent intent = new Intent();
					intent.setClass(ChooesLocationActivity.this, ChooesCountyActivity.class);
					intent.putExtra("regionId",
							((ProvinceAndCityModel) data.get(position)).getPid());
					// Both branches use request code 9, so onActivityResult handles a school
					// picked on either path in the same way.
					startActivityForResult(intent, 9);
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Trace: a school picked below the county screen makes it finish with code 9; 9 is not 0,
		// so this screen copies schoolId and schoolName and finishes with 9 as well. A back press
		// returns 0 and keeps this list open.
		if (requestCode == 9 && resultCode != 0) {
			Intent intent = new Intent(getApplicationContext(),
					ChooseSchoolActivity.class);
			// Without returned data, the result still goes up with code 9 but carries no school
			// fields.
			if (data != null) {
				intent.putExtra("schoolId", data.getStringExtra("schoolId"));
				intent.putExtra("schoolName", data.getStringExtra("schoolName"));
			}
			setResult(9, intent);
			this.finish();
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}
}
