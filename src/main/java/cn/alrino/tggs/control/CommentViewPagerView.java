/*
 * Shows a list of MessageModel items whose source depends on type. With type 0 it queries
 * MessageUtil with the key "7" on a background thread and hands the result back through a Handler;
 * otherwise it reads a cached list once. The adapter and the data list are shared, so rows appear
 * when handleMessage appends to data and notifies the adapter. setType only changes the field,
 * which takes effect on a later initListView call.
 */
package cn.alrino.tggs.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.HomeSchoolCommentAdapter;
import cn.alrino.tggs.adapter.MyFavoriteAdapter;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class CommentViewPagerView {
	private Activity act;
	private ListView listview;
	private View view;
	private List<Object> data = new ArrayList<Object>();
	private HomeSchoolCommentAdapter adapter;
	private MyFavoriteAdapter FavoriteAdapter;
	private MessageUtil util;
	private int type = 0;

	public CommentViewPagerView(Activity act, int type) {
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

	public HomeSchoolCommentAdapter getAdapter() {
		return adapter;
	}

	public void setMessage(boolean isMessage) {
		if (type == 0) {
			adapter.setNewMsg(isMessage);
		}else{
			adapter.setNewMsg(isMessage);
		}
		adapter.notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		if (util == null) {
			util = new MessageUtil(act);
		}
		if (adapter == null) {
			adapter = new HomeSchoolCommentAdapter(act, data);
		}
		listview.setAdapter(adapter);
		// The query runs off the UI thread, and its result is posted to handler, which appends it
		// to data on the thread that built this object.
		if (type == 0) {
			new Thread(){
				public void run() {
					super.run();
					List<MessageModel> list = util.queryAll("7");
					Message msg = Message.obtain(handler);
					msg.obj = list;
					msg.what = 1;
					msg.sendToTarget();
				};
			}.start();
		}else{
			// When nothing is cached under this key, data stays empty and the list shows no rows.
			if (CacheUtil.hasCache("tribecommentviewpagerview")) {
				List<MessageModel> dynamicAndHomeSchoolModelList = (List<MessageModel>) CacheUtil
						.readCache("tribecommentviewpagerview");
				data.addAll(dynamicAndHomeSchoolModelList);
			}
		}
		

	}

	/**
	 * 返回view
	 */

	public View getView() {
		return view;
	}

	/**
	 * The handler is built in a field initializer, so it is tied to the looper of the thread that
	 * constructs this object; what == 1 is the only case it handles.
	 */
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
