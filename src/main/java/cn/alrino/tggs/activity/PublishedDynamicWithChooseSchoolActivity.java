/*
 * Fetches the user's class list from the server, shows it and returns the tapped entry to the
 * caller. onCreate builds the adapter before sending the request, because bindData appends to the
 * shared `data` list and notifies that adapter. The request goes through BasePresenter, configured
 * with URL, token parameter, a business object and this activity as its IBaseView, which provides
 * the loading, failure and data callbacks. A tap returns the item as a DefaultClassModel under
 * extra "data" with result code 200.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.PublishedDynamicWithChooseSchoolAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.business.PublishedDynamicWithChooseSchoolBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校
 */
public class PublishedDynamicWithChooseSchoolActivity extends BaseActivity implements AdapterView.OnItemClickListener,IBaseView{
	
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	
	@ViewInject(R.id.lv)
	private ListView lv;
	
	private PublishedDynamicWithChooseSchoolAdapter adapter;
	
	private List<Object> data = new ArrayList<Object>();
	
	private BasePresenter basePresenter = new BasePresenter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published_dynamic_with_choose_school);
		ViewUtils.inject(this);
		initActvityDate();
		// Must follow initAdapterDate so the adapter exists when bindData notifies it.
		initAdapterDate();
		getSchoolList();
		
	}
	private void initAdapterDate() {
		adapter = new PublishedDynamicWithChooseSchoolAdapter(this,data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void initActvityDate() {
		mPageName = getString(R.string.choose_school_toptitle_with_public_dymic);
		topcontrol.setTitleText(getString(R.string.choose_school_toptitle));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each list item must be a DefaultClassModel; the caller reads it from extra "data" when
		// the result code is 200.
		DefaultClassModel info = (DefaultClassModel) adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("data", info);
		setResult(200, intent);
		finish();
	}
	
	/**
	 * 获取学校列表
	 */
	private void getSchoolList(){
		// The saved login token is sent as the "token" query parameter.
		UserSpService.init(PublishedDynamicWithChooseSchoolActivity.this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_CLASS_LIST);
		option.setParams(params);
		option.setBusiness(new PublishedDynamicWithChooseSchoolBusiness());
		option.setView(PublishedDynamicWithChooseSchoolActivity.this);
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
	}
	
	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// The dialog may never have been created or may already be closed, hence the checks.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg,R.drawable.error_icon);
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onTokenInvalidation() {
		
	}

	@Override
	public void getRequestCode(int requestCode) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		// Status 1 appends the returned items to the list, status 2 triggers reLogin, and any
		// other status shows the no-connection hint.
		TransferModel info = (TransferModel) object;
		int status = info.getStatus();
		info.getMessage();
		if (status == 1) {
			List<Object> obj = (List<Object>) info.getObj();
			data.addAll(obj);
			adapter.notifyDataSetChanged();
		} else if (status == 2) {
			reLogin();
		} else {
			showHint(getString(R.string.no_connect), R.drawable.error_icon);
		}
	}

}
