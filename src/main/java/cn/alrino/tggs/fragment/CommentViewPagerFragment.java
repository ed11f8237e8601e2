/*
 * Lists comment-type messages on a fragment page and shows a placeholder image and text when there
 * is nothing to list. The arguments choose the source. Type 0 loads messages through MessageUtil
 * on a worker thread and passes them to the handler, which fills the shared data list on the
 * handler's thread; any other type reads a cached list. The data list and adapter outlive view
 * recreation, so a reload happens only when the list is empty or the new-message flag is set.
 * Tapping a row opens the dynamic detail or the homework detail screen.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import cn.alrino.tggs.activity.HomeWorkDetailActivity;
import cn.alrino.tggs.adapter.HomeSchoolCommentAdapter;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.MessageUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息---点评
 *
 */
public class CommentViewPagerFragment extends Fragment{
	/**
	 * The adapter shares this list, so the list refreshes by replacing entries here and setting
	 * the adapter again.
	 */
	private List<Object> data = new ArrayList<Object>();
	private HomeSchoolCommentAdapter adapter;
	@ViewInject(R.id.listivew_item)
	private ListView listview;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;
	@ViewInject(R.id.iv_hint)
	private ImageView iv_hint;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	private Context context;
	private int type=0;
	private boolean isNewMessage=false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		// getArguments must be non-null here. "data" marks new messages that force a reload and
		// "type" picks the source; they default to false and 0.
		isNewMessage=mBundle.getBoolean("data",false);
		type=mBundle.getInt("type", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Uses the context saved in onAttach, which runs before onCreateView. Injection must come
		// before initListView, which reads the injected views.
		View view = LayoutInflater.from(context).inflate(R.layout.cocah_list_layout, null);
		ViewUtils.inject(this, view);
		initListView();
		return view;
	}
	public void initListView() {
		if(data.size()==0){
			ll_null.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.msg_no_task, iv_hint);
			tv_hint.setText(getString(R.string.no_comment));
		}else {
			ll_null.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		
		// The adapter is created once per fragment instance and reused whenever the view is
		// rebuilt, since data persists.
		if(adapter==null){
			adapter = new HomeSchoolCommentAdapter(context,data);
		}
		listview.setAdapter(adapter);
		adapter.setNewMsg(isNewMessage);
		// This amounts to data being empty or isNewMessage being true.
		if(data.size()==0||(data.size()!=0&&isNewMessage)){
			if(type==0){
				new Thread(){
					public void run() {
						super.run();
						List<MessageModel> list=new MessageUtil(context).queryAll("7,10,11");
						// Message.obtain(handler) targets the handler, so sendToTarget delivers
						// the list to handleMessage on the handler's looper instead of this worker
						// thread.
						Message msg=Message.obtain(handler);
						msg.obj=list;
						msg.what=1;
						msg.sendToTarget();
					};
				}.start();
			}else {
				if(CacheUtil.hasCache("tribecommentviewpagerview")){
					// The cached list replaces data, and the placeholder stays visible if that
					// list is empty.
					List<MessageModel> dynamicAndHomeSchoolModelList = (List<MessageModel>) CacheUtil.readCache("tribecommentviewpagerview");
					data.clear();
					data.addAll(dynamicAndHomeSchoolModelList);
					if(data.size()!=0){
						ll_null.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
					listview.setAdapter(adapter);
				}else{
					ll_null.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				MessageModel info = (MessageModel) adapter.getItem(position);
				// A dynamic id takes priority over a work id, and a row with neither does nothing.
				if (!TextUtils.isEmpty(info.getDynamicId())) {
					context.startActivity(new Intent(context, DynamicInfoActivity.class).putExtra("pid",
							info.getDynamicId()));
				} else if(!TextUtils.isEmpty(info.getWorkId())){
					context.startActivity(new Intent(context , HomeWorkDetailActivity.class).putExtra("data", info.getWorkId()));
				}
			}
		});
	}
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<MessageModel> info = (List<MessageModel>) msg.obj;
				data.clear();
				for(int i=0;i<info.size();i++){
					data.add(info.get(i));
				}
				if(data.size()==0){
					ll_null.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					break;
				}
				ll_null.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				// The flag is cleared only after a non-empty load, so a rebuilt view that already
				// has data does not reload.
				isNewMessage=false;
				break;
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
}
