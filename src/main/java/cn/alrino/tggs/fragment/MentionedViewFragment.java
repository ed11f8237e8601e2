/*
 * Lists messages read from local storage by MessageUtil.queryAll("6") through
 * HomeSchoolPraiseAdapter, and shows a hint image and text while there are none. The query runs on
 * a background thread and posts its list to handler, which refills the shared data list and
 * switches between the hint and the list. Tapping a row opens DynamicInfoActivity with that
 * message's pid. The "data" argument marks new messages and forces a fresh query.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.adapter.HomeSchoolPraiseAdapter;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.util.MessageUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MentionedViewFragment extends Fragment {
	@ViewInject(R.id.listivew_item)
	private ListView listview;
	private HomeSchoolPraiseAdapter adapter;
	private Context context;
	/**
	 * This same list object is given to the adapter, and handler refills it in place, so the
	 * adapter shows the new contents.
	 */
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Forces a re-query even when data is already filled; cleared after a non-empty load.
	 */
	private boolean isNewMessage;
	@ViewInject(R.id.iv_hint)
	private ImageView iv_hint;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;
	private int type = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set before the fragment is created.
		Bundle bundle = getArguments();
		isNewMessage = bundle.getBoolean("data", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context comes from onAttach, which runs before this.
		View view = LayoutInflater.from(context).inflate(
				R.layout.cocah_list_layout, null);
		ViewUtils.inject(this, view);
		initListView();
		return view;
	}

	public void initListView() {
		// The hint is shown before the query starts; handler switches to the list if rows arrive.
		if (data.size() == 0) {
			ll_null.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://2130839091",
					iv_hint);
			tv_hint.setText(getString(R.string.nobody_mentioned_my_temporarily));
		} else {
			ll_null.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		// The adapter is kept across view recreation, so already-loaded rows survive.
		if (adapter == null) {
			adapter = new HomeSchoolPraiseAdapter(context, data);
		}
		listview.setAdapter(adapter);
		adapter.setNewMsg(isNewMessage);

		// Queries when the list is empty or new messages are flagged; when data is non-empty this
		// reduces to isNewMessage.
		if (data.size() == 0 || (data.size() != 0 && isNewMessage)) {
			// The query runs off the handler's thread, and its result is sent back to it with
			// what=1.
			new Thread() {
				public void run() {
					super.run();
					MessageUtil util = new MessageUtil(context);
					List<MessageModel> list = util.queryAll("6");
					Message msg = Message.obtain(handler);
					msg.obj = list;
					msg.what = 1;
					msg.sendToTarget();
				};
			}.start();

		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row is a MessageModel, because handler fills data only from the query
				// result.
				MessageModel info = (MessageModel) adapter.getItem(position);
				context.startActivity(new Intent(context,
						DynamicInfoActivity.class).putExtra("pid",
						info.getPid()));
			}

		});

	}

	/**
	 * Replaces data with the query result. Setting the adapter again makes the list show the
	 * refilled data.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				data.clear();
				List<MessageModel> info = (List<MessageModel>) msg.obj;
				for (int i = 0; i < info.size(); i++) {
					data.add(info.get(i));
				}
				if (data.size() == 0) {
					ll_null.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					ll_null.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(adapter);
					isNewMessage = false;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for inflation, the message query and starting activities.
		context = activity;
	}

}
