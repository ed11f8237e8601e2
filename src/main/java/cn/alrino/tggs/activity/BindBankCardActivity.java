/*
 * Lists the user's bank cards in a swipe-to-delete list and returns the tapped card to the caller.
 * Two requests share one presenter flow: a list fetch and a delete. They are told apart in
 * bindData by the code passed to getRequestCode, 4 or 5, the same values given to
 * MyAccountBusiness. Adding a card goes to AddBankCardActivity, and a matching result triggers a
 * reload.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.BindBankCardAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.BankModel;
import cn.alrino.tggs.business.MyAccountBusiness;
import cn.alrino.tggs.control.DelSlideListView;
import cn.alrino.tggs.control.MyScrollView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.interfaces.ListViewonSingleTapUpListenner;
import cn.alrino.tggs.interfaces.OnDeleteListioner;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindBankCardActivity extends BaseActivity implements OnDeleteListioner,ListViewonSingleTapUpListenner,AdapterView.OnItemClickListener,IBaseView{
	/**
	 * Shared with the adapter, so bindData updates it in place and then notifies the adapter.
	 */
	private List<Object> data = new ArrayList<>();
	private BindBankCardAdapter adapter;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.lv)
	private DelSlideListView lv;
	@ViewInject(R.id.sv)
	private MyScrollView sv;
	/**
	 * The card being deleted, kept so the delete response removes the same object from data.
	 */
	private BankModel info;
	private int requestCode;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bank_card);
		ViewUtils.inject(this);
		initActvityDate();
		initAdapterData();
		getBankcardList();
	}
	
	private void initAdapterData() {
		// The adapter is created once and reused if this method runs again.
		if(adapter==null){
			adapter = new BindBankCardAdapter(this, data);
		}
		adapter.setmDeleteListioner(this);
		lv.setAdapter(adapter);
		lv.setDeleteListioner(this);
		lv.setSingleTapUpListenner(this);
		lv.setOnItemClickListener(this);
	}

	private void initActvityDate() {
		mPageName = getString(R.string.bind_bank_card);
		topcontrol.setTitleText(getString(R.string.bind_bank_card));
		sv.smoothScrollTo(0, 0);// 让scrollView 停留在最上面

		UserSpService.init(this);
		token = UserSpService.getStirng("token");
	}

	@OnClick(R.id.add_bank_card)
	private void addBankCard(View v) {
		// Request code 100 is matched in onActivityResult.
		startActivityForResult(new Intent(this,AddBankCardActivity.class), 100);
	}

	@Override
	public void onSingleTapUp() {

	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int ID) {
		// ID is a position in data; the card stays listed until the server confirms the delete in
		// bindData.
		info = (BankModel) data.get(ID);
		deleteBankCard(info.getPid()+"");
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Returns the tapped card to the caller with result code 100 and closes the screen.
		BankModel info = (BankModel) adapter.getItem(arg2);
		Intent data = new Intent();
		data.putExtra("data", info);
		setResult(100, data);
		finish();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only a result of 100 for request 100 reloads the list.
		if(arg0==100&&arg1==100){
			lv.deleteItem();
			getBankcardList();
		}
	}
	private void getBankcardList(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_BANKCARD_LIST);
		option.setBusiness(new MyAccountBusiness(4));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		// The loading dialog is shown only while the list is empty, so reloads after an add do not
		// cover the visible cards.
		if(data.size()==0){
			showRequestDialog();
		}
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
	public void getRequestCode(int reqCode) {
		requestCode = reqCode;
	}

	@Override
	public void bindData(Object object) {
		if(object!=null){
			@SuppressWarnings("unchecked")
			Map<Integer,Object> map = (Map<Integer,Object>) object;
			if(requestCode==4){
				@SuppressWarnings("unchecked")
				List<BankModel> mBankModel=(List<BankModel>)map.get(0);
				// An empty list only shows a hint; the cards already shown are kept.
				if(mBankModel==null||mBankModel.size()==0){
					showHint(getString(R.string.please_bind_bank), R.drawable.error_icon);
				}else{
					data.clear();
					data.addAll(mBankModel);
					adapter.notifyDataSetChanged();
				}
			}else if(requestCode==5){
				String message=(String) map.get(0);
				showHint(message, R.drawable.complete_icon);
				// Removes the card saved in onDelete, not a position, so the change lands on the
				// right row.
				data.remove(info);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}
	
	/**
	 * 删除银行卡
	 */
	private void deleteBankCard(String pid){
		// The pid comes from the card chosen in onDelete, converted to a string there.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.DELETE_BANKCARD);
		option.setBusiness(new MyAccountBusiness(5));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}
	
}
