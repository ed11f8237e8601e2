/*
 * Builds one pager page made of an inflated list, whose adapter shares the data list with this
 * class. For type 0, a background thread loads message rows through MessageUtil and posts them to
 * handler, which appends them on the handler's thread and refreshes the adapter. For other types,
 * rows from the cache are appended directly during initListView. setMessage needs the adapter
 * created by initListView, which the constructor always calls.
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
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class PraiseViewPagerView {
	/**
	 * Shared with the adapter and only ever appended to, so calling initListView again adds the
	 * rows a second time.
	 */
	private List<Object> data = new ArrayList<Object>();

	private HomeSchoolPraiseAdapter adapter;

	private ListView listview;
	private View view;
	private Activity act;

	private MessageUtil util;

	private int type;

	public boolean isMessage = false;

	public PraiseViewPagerView(Activity act, int type) {
		this.act = act;
		this.type = type;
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
		if (type == 0) {
			adapter.setNewMsg(isMessage);
		} else
			adapter.setNewMsg(isMessage);
		// Redraws the list so the new flag shows.
		adapter.notifyDataSetChanged();
	}

	public void initListView() {
		if (util == null)
			util = new MessageUtil(act);
		if (adapter == null)
			adapter = new HomeSchoolPraiseAdapter(act, data);
		listview.setAdapter(adapter);
		if (type == 0) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Runs off the main thread; only the Handler touches data and the adapter.
					List<MessageModel> list = util.queryAll("8");
					// handler is a field initializer, so it exists before the constructor starts
					// this thread.
					Message msg = Message.obtain(handler);
					msg.obj = list;
					msg.what = 1;
					msg.sendToTarget();
				}
			}.start();
		} else {
			if (CacheUtil.hasCache("tribepraiseviewpagerview")) {
				List<MessageModel> dynamicAndHomeSchoolModelList = (List<MessageModel>) CacheUtil
						.readCache("tribepraiseviewpagerview");
				data.addAll(dynamicAndHomeSchoolModelList);
			}
		}
	}

	/**
	 * A no-argument Handler handles messages on the looper of the thread that built this object.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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

	public View getView() {
		return view;
	}

}
