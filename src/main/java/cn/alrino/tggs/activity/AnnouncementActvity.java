/*
 * Lists stored announcements, or shows an empty placeholder when there are none. initAdapterData
 * binds an adapter to the data list, then queries MessageUtil on a background thread and posts the
 * result to handler. The handler refills the list and switches between the list and placeholder
 * views on the main thread.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.AnnouncementAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.MessageUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementActvity extends BaseActivity {
	private List<Object> data = new ArrayList<Object>();
	private AnnouncementAdapter adapter;
	@ViewInject(R.id.listivew_item)
	private ListView listview;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		ViewUtils.inject(this);
		
		initActivityData();
		initAdapterData();
	}
	
	private void initAdapterData() {
		// The null check binds the adapter only once; later calls only reload the data.
		if(adapter==null){
			adapter = new AnnouncementAdapter(this,data);
			listview.setAdapter(adapter);
		}
		new Thread() {
			public void run() {
				super.run();
				List<MessageModel> list = new MessageUtil(AnnouncementActvity.this).queryAll("1");
				Message msg = Message.obtain(handler);
				msg.obj = list;
				msg.what = 1;
				msg.sendToTarget();
			}

		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and the list.
	 */
	public Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<MessageModel> info = (List<MessageModel>) msg.obj;
				// Cleared and refilled in place, so the list object passed to the adapter's
				// constructor is never replaced.
				data.clear();
				for (int i = 0; i < info.size(); i++) {
						data.add(info.get(i));
				}
				if(data.size()==0){
					ll_null.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}else{
					ll_null.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetInvalidated();
				}
				break;

			default:
				break;
			}
		}
		
	};

	private void initActivityData() {
		mPageName = getString(R.string.announcement);
		topcontrol.setTitleText(getString(R.string.announcement));
	}

}
