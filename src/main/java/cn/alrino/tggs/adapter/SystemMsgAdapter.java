/*
 * Backs the message home list: position 0 is always a header, and every later position shows
 * data[position - 1]. The header binds four entry tiles with unread badges, plus the latest system
 * notice, from the counts and notice the owner sets; each tile calls topClick with 1 to 4. Later
 * rows show a ChatModel's head, name, content, time and badge and call itemClick, or only the
 * content text for a MessageModel. Count and notice setters do not refresh; they show on the next
 * redraw, which setData triggers.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.ChatModel;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.interfaces.IChatMessageListerner;
import cn.alrino.tggs.interfaces.ITopIntentClickListener;
import cn.alrino.tggs.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息首页:第0行是动态、家校互联、部落、活动通知四个入口(带未读数,点击回调topClick(1..4))
 * 和最新的系统公告,之后每行一个聊天(点击回调itemClick),或系统消息页的一条推送消息(MessageModel,只显示内容)
 */
public class SystemMsgAdapter extends BaseAdapter {
	private static final int TYPE_TOP = 0;
	private static final int TYPE_CHAT = 1;

	private LayoutInflater inflater;
	private List<Object> data;
	private IChatMessageListerner mIChatMessageListerner;
	private ITopIntentClickListener topIntentClickListener;
	/**
	 * Badges for entries 1 to 4 in order; questionsCount feeds the tribe entry.
	 */
	private int dynamiCount, homeschoolCount, questionsCount, activityCount;
	private MessageModel notice;

	public SystemMsgAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setmIChatMessageListerner(IChatMessageListerner listener) {
		this.mIChatMessageListerner = listener;
	}

	public void setTopIntentClickListener(ITopIntentClickListener listener) {
		this.topIntentClickListener = listener;
	}

	public void setDynamiCount(int count) {
		this.dynamiCount = count;
	}

	public void setHomeschoolCount(int count) {
		this.homeschoolCount = count;
	}

	public void setQuestionsCount(int count) {
		this.questionsCount = count;
	}

	public void setActivityCount(int count) {
		this.activityCount = count;
	}

	public void setNotice(MessageModel notice) {
		this.notice = notice;
	}

	/** 聊天列表(ChatModel),或推送消息列表(MessageModel),设置后立即刷新 */
	public void setData(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The header is always counted: null data gives 1, and 5 chats give 6.
		return 1 + (data == null ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no item; every other position is shifted back by one.
		return position == 0 ? null : data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycling from handing a header view to a chat row or the other way
		// round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_TOP : TYPE_CHAT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_system_msg_top, null);
			}
			bindTop(convertView);
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_system_msg_chat, null);
			}
			Object item = getItem(position);
			// Push messages share the chat layout, but only the content text is set for them.
			if (item instanceof MessageModel) {
				TextView tv_content = ViewHolder.get(convertView, R.id.tv_chat_content);
				tv_content.setText(((MessageModel) item).getContent());
			} else {
				// Anything that is not a MessageModel is cast to ChatModel.
				bindChat(convertView, (ChatModel) item);
			}
		}
		return convertView;
	}

	private void bindTop(View view) {
		bindEntry(view, R.id.ll_msg_dynamic, R.id.tv_msg_dynamic_count, dynamiCount, 1);
		bindEntry(view, R.id.ll_msg_homeschool, R.id.tv_msg_homeschool_count, homeschoolCount, 2);
		bindEntry(view, R.id.ll_msg_tribe, R.id.tv_msg_tribe_count, questionsCount, 3);
		bindEntry(view, R.id.ll_msg_activity, R.id.tv_msg_activity_count, activityCount, 4);
		TextView tv_notice = ViewHolder.get(view, R.id.tv_msg_notice);
		TextView tv_notice_time = ViewHolder.get(view, R.id.tv_msg_notice_time);
		if (notice != null) {
			tv_notice.setText(notice.getName());
			tv_notice_time.setText(DateUtil.FormatBBSTime(DateUtil.toTime(notice.getDate())));
		} else {
			// Without a notice, a placeholder text is shown and the time is cleared.
			tv_notice.setText("暂无系统公告");
			tv_notice_time.setText("");
		}
	}

	/**
	 * type is final so each tile's listener reports its own number.
	 */
	private void bindEntry(View view, int entryId, int countId, int count, final int type) {
		View entry = ViewHolder.get(view, entryId);
		TextView tv_count = ViewHolder.get(view, countId);
		setCount(tv_count, count);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topIntentClickListener != null) {
					topIntentClickListener.topClick(type);
				}
			}
		});
	}

	private void setCount(TextView tv_count, int count) {
		if (count > 0) {
			tv_count.setVisibility(View.VISIBLE);
			// 5 shows "5" and 150 shows "99+"; 0 or less hides the badge.
			tv_count.setText(count > 99 ? "99+" : String.valueOf(count));
		} else {
			tv_count.setVisibility(View.GONE);
		}
	}

	private void bindChat(View view, final ChatModel model) {
		ImageView iv_head = ViewHolder.get(view, R.id.iv_chat_head);
		TextView tv_name = ViewHolder.get(view, R.id.tv_chat_name);
		TextView tv_content = ViewHolder.get(view, R.id.tv_chat_content);
		TextView tv_time = ViewHolder.get(view, R.id.tv_chat_time);
		TextView tv_count = ViewHolder.get(view, R.id.tv_chat_count);
		ImageLoader.getInstance().displayImage(model.getHeadUrl(), iv_head,
				MainApplication.getInstance().getOptionsDefultCircle());
		tv_name.setText(model.getNickName());
		tv_content.setText(model.getContent());
		tv_time.setText(formatTime(model.getTime()));
		setCount(tv_count, model.getCount());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIChatMessageListerner != null) {
					mIChatMessageListerner.itemClick(model);
				}
			}
		});
	}

	/** 时间戳显示为相对时间,其他文字原样显示 */
	private String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			// A numeric string is read as a long timestamp and shown as relative time; "abc"
			// throws NumberFormatException and is shown as is.
			return DateUtil.FormatBBSTime(DateUtil.toTime(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
