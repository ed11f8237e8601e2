/*
 * Shows the activity notices stored for the logged-in user. Each time the screen resumes, a
 * background thread reads module-3 rows from the local message table, newest first, and wraps each
 * one as a NoticeItem. It hands the list to the main-thread handler, which swaps the adapter's
 * data and switches between the list and the empty-state text. The adapter subclass built in
 * onCreate casts every row to NoticeItem, so data must only hold NoticeItem objects. isForeground
 * is raised in onResume and cleared in onPause so other code can check it.
 */
package cn.alrino.tggs.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ActivityNoticeAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ActivityNoticeModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.db.MessageSqliteOpenHelper;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.DateUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动通知:列出推送存下的module 3(活动通知)消息,新的在前;没有时显示空提示
 */
public class ActivityNoticeActivity extends BaseActivity {
	/** 当前界面是否在前台运行 */
	public static boolean isForeground = false;

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.lv_activity_notice)
	private ListView listview;
	@ViewInject(R.id.tv_activity_notice_null)
	private TextView tv_null;

	/**
	 * Backs the adapter; only the handler changes it, on the main thread, so the worker thread
	 * never touches it directly.
	 */
	private List<Object> data = new ArrayList<Object>();
	private ActivityNoticeAdapter adapter;

	/** 一条活动通知:推送消息的标题、说明、图片和时间 */
	private static class NoticeItem extends ActivityNoticeModel {
		String title;
		String description;
		String pic;
		/**
		 * Stored date parsed as a long; 0 when the column is not a number.
		 */
		long date;
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Refilling the same list object keeps the adapter, which was built with this list, in
			// step, so notifyDataSetChanged sees the new rows.
			data.clear();
			data.addAll((List<Object>) msg.obj);
			// An empty result, including the case with no userId, shows the empty text and hides
			// the list.
			tv_null.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
			listview.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_notice);
		ViewUtils.inject(this);
		mPageName = "活动通知";
		topcontrol.setTitleText("活动通知");
		adapter = new ActivityNoticeAdapter(this, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The cast holds because loadNotices only adds NoticeItem objects.
				NoticeItem item = (NoticeItem) getItem(position);
				TextView tv_title = ViewHolder.get(view, R.id.tv_title);
				TextView tv_decription = ViewHolder.get(view, R.id.tv_decription);
				TextView tv_date = ViewHolder.get(view, R.id.tv_date);
				ImageView iv_phote = ViewHolder.get(view, R.id.iv_phote);
				tv_title.setText(item.title);
				tv_decription.setText(item.description);
				tv_date.setText(DateUtil.toTime(item.date, "yyyy-MM-dd HH:mm"));
				iv_phote.setVisibility(TextUtils.isEmpty(item.pic) ? View.GONE : View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.pic, iv_phote,
						MainApplication.getInstance().getOptionsDefult());
				return view;
			}
		};
		listview.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		// Reloading on every resume means notices stored while the screen was away show up on
		// return.
		loadNotices();
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}

	private void loadNotices() {
		new Thread() {
			@Override
			public void run() {
				List<Object> list = new ArrayList<Object>();
				UserSpService.init(ActivityNoticeActivity.this);
				String userId = UserSpService.getStirng("userId");
				// With no user id the query is skipped, but the empty list is still posted so the
				// empty state appears.
				if (!TextUtils.isEmpty(userId)) {
					SQLiteDatabase db = new MessageSqliteOpenHelper(ActivityNoticeActivity.this)
							.getReadableDatabase();
					Cursor cursor = db.query("message", new String[] { "name", "content", "pic", "date" },
							"module=? and userId=?", new String[] { "3", userId }, null, null,
							"cast(date as integer) desc");
					while (cursor.moveToNext()) {
						NoticeItem item = new NoticeItem();
						item.title = cursor.getString(0);
						item.description = cursor.getString(1);
						item.pic = cursor.getString(2);
						// A date that does not parse, such as null or empty, becomes 0 instead of
						// dropping the row.
						try {
							item.date = Long.parseLong(cursor.getString(3));
						} catch (Exception e) {
							item.date = 0;
						}
						list.add(item);
					}
					cursor.close();
					db.close();
				}
				// Message.obtain(handler) targets the handler, so sendToTarget delivers the list
				// on the thread that created the handler, the main thread.
				Message msg = Message.obtain(handler);
				msg.obj = list;
				msg.sendToTarget();
			}
		}.start();
	}
}
