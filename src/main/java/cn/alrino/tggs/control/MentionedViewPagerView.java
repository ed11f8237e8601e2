/*
 * Shows a list of MessageModel items fetched through MessageUtil with the key "6". It follows the
 * same pattern as the comment page but has no cached branch. initListView, run from the
 * constructor, binds the adapter to the shared data list and starts a thread whose query result is
 * posted to handler, and handleMessage appends the rows and notifies the adapter. setMessage
 * passes a flag to the adapter and redraws the list.
 */
package cn.alrino.tggs.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.HomeSchoolPraiseAdapter;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 被赞
 */
public class MentionedViewPagerView {
	private Activity act;
	private ListView listview;
	private View view;
	private List<Object> data = new ArrayList<Object>();
	private HomeSchoolPraiseAdapter adapter;

	private MessageUtil util;
	public boolean isMessage = false;

	public MentionedViewPagerView(Activity act) {
		this.act = act;
		view = this.act.getLayoutInflater().inflate(R.layout.cocah_list_layout,
				null);
		listview = (ListView) view.findViewById(R.id.listivew_item);
	    initListView();
	}

	public ListView getListview() {
		return listview;
	}

	public HomeSchoolPraiseAdapter getAdapter() {
		return adapter;
	}

	public void setMessage(boolean isMessage) {
		adapter.setNewMsg(isMessage);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		if (util == null) {
			util=new MessageUtil(act);
		}
		if (adapter==null) {
			adapter = new HomeSchoolPraiseAdapter(act, data);
		}
		listview.setAdapter(adapter);
		// Each call to initListView starts a new query thread and appends its results, so calling
		// it again adds the same rows a second time.
		new Thread(){
			public void run() {
				super.run();
				List<MessageModel> list = util.queryAll("6");
				Message msg = Message.obtain(handler);
				msg.obj = list;
				msg.what = 1;
				msg.sendToTarget();
			};
		}.start();
		
		
	}

	/**
	 * 返回view
	 */

	public View getView() {
		return view;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<MessageModel> info = (List<MessageModel>) msg.obj;
				for (int i = 0; i < info.size(); i++) {
					data.add(info.get(i));
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
}
