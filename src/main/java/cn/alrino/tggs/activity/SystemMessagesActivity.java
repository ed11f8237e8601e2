/*
 * Shows a list of pushed system messages, newest first, fed from two sources: the extras of the
 * launching intent and a broadcast receiver that is registered for the whole life of the activity.
 * Both sources pack the message and extras strings into a Bundle under the same keys and post it
 * to one Handler. The Handler parses the extras as JSON and prepends the message to the list it
 * shares with the adapter. The order of steps in onCreate matters, because the handler needs the
 * list and adapter and the receiver needs the handler.
 */
package cn.alrino.tggs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.SystemMsgAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.interfaces.ITopIntentClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemMessagesActivity extends BaseActivity implements ITopIntentClickListener {

	/**
	 * Static, so it can be read without an instance; it is true only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Created on the UI thread in onCreate, so handleMessage runs there and can update the adapter
	 * directly.
	 */
	public Handler msgHandler;
	
	@ViewInject(R.id.top_control)
	private TopControl top_control;
	@ViewInject(R.id.lv_sys_msg)
	private PullToRefreshListView lv_sys_msg;
	private SystemMsgAdapter msgAdapter;
	private MessageReceiver mMessageReceiver;
	/**
	 * The same list object is handed to the adapter in initView, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<Object> data;
	private List<Object> topData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because the handler created next writes to data and msgAdapter, which
		// stay null until this call.
		initView();
		initMessageHandler();
		initData();
		initTopcontrol();
		// Runs after initMessageHandler because the receiver keeps the handler reference passed at
		// this point.
		registerMessageReceiver(); // used for receive msg
	}

	private void initMessageHandler(){
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// These keys must match the ones written by initData and MessageReceiver, spelling
				// included.
				String messages = bundle.getString("messge");
				String extras = bundle.getString("extras");
				MessageModel messageModel = new MessageModel();
				messageModel.setContent(messages);
				// Any exception while parsing the extras is swallowed, so that message is dropped
				// without notice.
				try {
					// only messages whose extras are valid JSON are shown
					new JSONObject(extras);
					// Index 0 puts the newest message at the top of the list.
					data.add(0, messageModel);
					msgAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		};
	}
	
	private void initView(){
		setContentView(R.layout.activity_system_messages);
		ViewUtils.inject(this);         // 这个是使用xutils注解的    
		data = new ArrayList<Object>();
		topData = new ArrayList<Object>();
		msgAdapter = new SystemMsgAdapter(this);
		lv_sys_msg.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH); // 设置刷新模式
		lv_sys_msg.setAdapter(msgAdapter);
		// The adapter holds the same list object that the handler later prepends to.
		msgAdapter.setData(data);
		msgAdapter.setTopIntentClickListener(this);
	}
	
	private void initData(){
		Intent intent = getIntent();
		String messge = intent.getStringExtra(KEY_MESSAGE);
		String extras = intent.getStringExtra(KEY_EXTRAS);
		
		// A message is posted when the intent's message is non-empty or its extras are empty; only
		// a launch with an empty message and non-empty extras posts nothing.
		if(!TextUtils.isEmpty(messge) || TextUtils.isEmpty(extras)){
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("messge", messge);
			bundle.putString("extras", extras);
			msg.setData(bundle);
			// Goes through the handler instead of adding to the list directly, so launch-time and
			// broadcast messages share one parsing path.
			msgHandler.sendMessage(msg);
		}
		
	}
	
	private void initTopcontrol(){
		top_control.setTitleText(getString(R.string.sys_msg_toptitle));
		top_control.setIvBackVisibility(View.VISIBLE);
		top_control.setIvRightVisibility(View.VISIBLE);
		top_control.setIvRightIcon(R.drawable.sys_msg_setting_icon);
		mPageName = getString(R.string.sys_msg_toptitle);     //设置此页面的名称
		top_control.setIvRightClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemMessagesActivity.this,MsgSettingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void topClick(int type) {
		Intent intent = new Intent();
		// Types other than 1, 2 and 3 start nothing.
		switch (type) {
		case 1:
			intent.setClass(this, DynamicMessageActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, HomeSchoolActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, QuestionsAndAnswerActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call made in onCreate, so the receiver lives from
		// creation to destruction and not only while the activity is in the foreground.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	// 注册
		public void registerMessageReceiver() {
			mMessageReceiver = new MessageReceiver(msgHandler);
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(MESSAGE_RECEIVED_ACTION);
			registerReceiver(mMessageReceiver, filter);
		}
	/**
	 * Forwards each broadcast with the matching action to the handler, in the same Bundle shape
	 * that initData uses; intents with any other action are ignored.
	 */
	public class MessageReceiver extends BroadcastReceiver {
			

		private Handler handler;
		
		public MessageReceiver(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("messge", messge);
				bundle.putString("extras", extras);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
}
