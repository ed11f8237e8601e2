/*
 * Lets the user pick one subject and returns it to the caller. getAllSubject sets up a
 * PresenterOption with the subject URL, the stored token, a SelectSubjectBusiness and this
 * activity as the view, then asks BasePresenter to load. The presenter reports back through the
 * IBaseView callbacks: the loading ones drive the dialog, and bindData receives a TransferModel
 * whose status decides between filling the list, re-login and an error hint. A tap returns that
 * SubjectModel under "data" with result code 100 and closes the screen.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.SelectSubjectAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.business.SelectSubjectBusiness;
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
import java.util.Collection;
import java.util.List;

public class SelectSubjectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IBaseView {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.lv)
	private ListView lv;

	private SelectSubjectAdapter adapter;
	
	/**
	 * The adapter is built on this same list, so bindData can append to it and call
	 * notifyDataSetChanged without replacing it.
	 */
	private List<Object> data = new ArrayList<Object>();

	private BasePresenter basePresenter = new BasePresenter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_select_subject);
		ViewUtils.inject(this);
		initActvityDate();
		// The adapter has to exist before getAllSubject, because bindData calls
		// notifyDataSetChanged on it when the response arrives.
		initAdapterDate();
		getAllSubject();
	}

	private void initAdapterDate() {
		adapter = new SelectSubjectAdapter(this, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
	}

	private void initActvityDate() {
		mPageName=getString(R.string.choose_school_toptitle);
		topcontrol.setTitleText(getString(R.string.select_subject));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come from what bindData appended, so each item is cast back to SubjectModel.
		SubjectModel info= (SubjectModel) adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("data", info);
		// Returns only the single tapped subject; the screen closes on the first tap.
		setResult(100, intent);
		finish();
		
	}

	/**
	 * 获取所有科目
	 */
	private void getAllSubject() {
		// Initialises the preference store before the token is read from it.
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.SubjectUrl);
		option.setParams(params);
		option.setBusiness(new SelectSubjectBusiness());
		// The view set here is the target of the presenter's callbacks below.
		option.setView(this);

		basePresenter.setOption(option);
		// Must come after setOption, because the request uses that option's URL, params, business
		// object and view.
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	
	@Override
	public void hideLoading() {
		// Guarded so a hide call made while no dialog exists or is showing does nothing.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void getRequestCode(int code) {

	}

	@Override
	public void bindData(Object object) {
		TransferModel info = (TransferModel) object;
		int status = info.getStatus();
		String message = info.getMessage();
		// Status 1 means the payload is a collection of subjects; it is appended, so a second
		// delivery would add the rows again.
		if (status == 1) {
			data.addAll((Collection<? extends Object>) info.getObj());
			adapter.notifyDataSetChanged();
		}else if (status == 2) {
			//token过期，重新登录
            reLogin();
		} else {
			showHint(message, R.drawable.error_icon);
		}
		
	}

	@Override
	public void onTokenInvalidation() {
		// Token loss reported by the presenter leads to the same re-login as status 2 in bindData.
		reLogin();
		
	}

}
