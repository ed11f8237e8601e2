/*
 * Inflates the shared rank layout, looks up its pull-to-refresh list and keeps the host activity;
 * no adapter or data is attached to the list.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.MyRankActivity;
import cn.alrino.tggs.adapter.RankListAdapter;
import cn.alrino.tggs.base.BaseFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RankFragment extends BaseFragment{

	private PullToRefreshListView lv_rank;
	@SuppressWarnings("unused")
	private RankListAdapter mRankListAdapter;
	@SuppressWarnings("unused")
	private MyRankActivity myRankActivity; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater);
	}
	
	private View initView(LayoutInflater inflater){
		View view = inflater.inflate(R.layout.fragment_rank, null);
		lv_rank = (PullToRefreshListView)view.findViewById(R.id.lv_rank);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MyRankActivity; attaching to any other activity
		// throws ClassCastException.
		myRankActivity = (MyRankActivity)activity;
	}

}
