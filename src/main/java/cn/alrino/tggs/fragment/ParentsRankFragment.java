/*
 * Shows a paged ranking list fetched from Config.GetRank with type 1, and opens a student's home
 * page when a row is tapped. getRankList puts the stored token, the current page and the type into
 * query parameters, then hands them to a new BasePresenter along with a RankBusiness and this
 * fragment as the view. bindData appends the rows it receives to parentsRankList, the list the
 * adapter shows. The pull callbacks move the shared page counter: pull-down resets it to 0 and
 * empties the list, and pull-up advances it by one.
 */
package cn.alrino.tggs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.MyRankActivity;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.adapter.RankListAdapter;
import cn.alrino.tggs.base.BaseFragment;
import cn.alrino.tggs.bean.RankListModel;
import cn.alrino.tggs.business.RankBusiness;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ParentsRankFragment extends BaseFragment implements IBaseView,PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView lv_rank;
	private RankListAdapter mRankListAdapter;
	private MyRankActivity myRankActivity; 
	private BasePresenter basePresenter;
	/**
	 * Zero-based page sent with every request; only the two pull callbacks change it.
	 */
	private int page = 0;

	/**
	 * The adapter holds this same list, and bindData only appends to it, so the list must be
	 * emptied before page 0 is fetched again.
	 */
	private List<Object> parentsRankList = new ArrayList<Object>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first request starts here, before onCreateView runs; bindData relies on the adapter
		// and list view that initView creates.
		getRankList(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater);
	}
	
	private void getRankList(int type){
		String token = UserSpService.getStirng("token");
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("type", String.valueOf(type));
		
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GetRank);
		option.setParams(params);
		option.setBusiness(new RankBusiness());
		option.setView(ParentsRankFragment.this);
		
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}
	
	public void refurbishUI(){
		mRankListAdapter.notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater){
		View view = inflater.inflate(R.layout.fragment_rank, null);
		
		lv_rank = (PullToRefreshListView)view.findViewById(R.id.lv_rank);
		// This mode switches pull gestures off, so the two pull callbacks stay idle while it
		// holds.
		lv_rank.setMode(PullToRefreshBase.Mode.DISABLED);
		// onAttach sets myRankActivity before onCreateView runs, so the adapter receives the host
		// activity.
		mRankListAdapter = new RankListAdapter(myRankActivity, parentsRankList);
		lv_rank.setAdapter(mRankListAdapter);
		lv_rank.setOnRefreshListener(this);
		lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list takes position 0 for its header, so the tapped position
				// is shifted down by one: position 1 reads index 0.
				RankListModel mRankListModel = (RankListModel)parentsRankList.get(position-1);
				Intent intent = new Intent(getActivity(), StudentHomeActivity.class);
				intent.putExtra("data", mRankListModel.getUserId());
				ParentsRankFragment.this.startActivity(intent);
			}
		});

		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myRankActivity = (MyRankActivity)activity;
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
		super.showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void getRequestCode(int requestCode) {
		
	}

	@Override
	public void bindData(Object object) {
		List<Object> lists = (List<Object>)object;
		for(Object myObj : lists){
			parentsRankList.add(myObj);
		}
		mRankListAdapter.notifyDataSetChanged();
		lv_rank.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 0;
		parentsRankList.clear();
		// Clearing before the request makes the page 0 reply replace the list instead of
		// duplicating it.
		getRankList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after the first load and two pull-ups, page is 2 and that reply is appended
		// after pages 0 and 1.
		page = page+1;
		getRankList(1);
	}

	@Override
	public void onTokenInvalidation() {
		// Stored user data is cleared before the prompt appears, so the login screen starts
		// without the old session.
		UserSpService.clearUser();
		showTipDialog(getString(R.string.token_info__message), myRankActivity.getString(R.string.OK));
		// The close listener is attached right after the tip dialog is shown; tapping it opens
		// LoginActivity, finishes the host activity and dismisses the tip.
		TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myRankActivity, LoginActivity.class));
				myRankActivity.finish();
				tDialog.dismiss();
			}});
		mDialog.dismiss();
	}
	
	
}
