/*
 * Flattens a daily task list and a growth task list into one list, putting a title row before each
 * non-empty section. getCount, getItemViewType and getItem share the same position arithmetic.
 * Position 0 is the daily title, 1 to d are the daily tasks, d+1 is the growth title, and the
 * growth tasks follow. When the daily list is empty, the growth title moves to position 0. getView
 * picks a layout by type and reuses a recycled view only if its root class matches that layout.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.TaskModel;
import cn.alrino.tggs.holder.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: MyTaskAdapter
 * @Description: 我的任务适配器
 */
public class MyTaskAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Object> dailyTaskList;
	private List<Object> globalTaskList;

	// 自定义ViewType
	private final int TYPE_TOP = 1;
	private final int TYPE_DAILY = 2;
	private final int TYPE_DAILY_CONTENT = 3;
	private final int TYPE_GLOBAL = 4;
	private final int TYPE_GLOBAL_CONTENT = 5;

	public MyTaskAdapter(Context context, List<Object> dailyTaskList,
			List<Object> globalTaskList) {
		this.dailyTaskList = dailyTaskList;
		this.globalTaskList = globalTaskList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// Stays -1 when both lists are empty, a case in which getCount reports no rows.
		int type = -1;
		int count = getCount();// 获取总的列表项
		// 如果每日任务为0
		if (dailyTaskList.size() == 0) {
			// 如果成长任务不为空
			if (globalTaskList.size() != 0) {
				if (position == 0) {
					type = TYPE_GLOBAL;
				} else {
					type = TYPE_GLOBAL_CONTENT;
				}
			}
		} else {
			// Example with 3 daily and 2 growth tasks: position 0 is DAILY, 1 to 3 are
			// DAILY_CONTENT, 4 is GLOBAL, and 5 to 6 are GLOBAL_CONTENT, giving 7 rows.
			if (position == 0) {
				// 每日任务
				type = TYPE_DAILY;
			} else if (position <= dailyTaskList.size() + 1 - 1) {
				// 每日任务内容
				type = TYPE_DAILY_CONTENT;
			} else if(position == (dailyTaskList.size() + 1)){
				// 成长任务标题
				type = TYPE_GLOBAL;
			}else{
				// 成长任务内容
				type = TYPE_GLOBAL_CONTENT;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Returns zero if either list is null. Otherwise each non-empty list adds one title row: 3
		// daily and 2 growth tasks give 3 + 2 + 1 + 1 = 7. Only this method checks for null lists;
		// the others call size() directly.
		if (dailyTaskList != null && globalTaskList != null) {
			count = dailyTaskList.size() + globalTaskList.size()
					+ (dailyTaskList.size() == 0 ? 0 : 1)
					+ (globalTaskList.size() == 0 ? 0 : 1);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;

		// Title rows return null. With 3 daily tasks, position 5 maps to growth index 5 - 3 - 2 =
		// 0, and position 4, the growth title, yields null.
		if (dailyTaskList.size() == 0) {
			if (globalTaskList.size() != 0) {
				if (position != 0) {
					object = globalTaskList.get(position - 1);
				}
			}
		} else if (position != 0) {
			if (position <= dailyTaskList.size() + 1 - 1) {
				object = dailyTaskList.get(position - 1);
			} else if (position != dailyTaskList.size() + 1) {
				object = globalTaskList.get(position - dailyTaskList.size() - 2);
			}
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so rows cannot be told apart by ID.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_DAILY:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mytask_title,
						null);
			} else if (!(convertView instanceof FrameLayout)) {
				convertView = mInflater.inflate(R.layout.item_mytask_title,
						null);
			}
			TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
			tvTitle.setText("每日任务");
			break;
		case TYPE_DAILY_CONTENT:
		case TYPE_GLOBAL_CONTENT:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mytask, null);
			} else if (!(convertView instanceof LinearLayout)) {
				convertView = mInflater.inflate(R.layout.item_mytask, null);
			}
			// 图标
			ImageView iv = ViewHolder.get(convertView, R.id.iv);
			// 内容
			TextView tv_content = ViewHolder
					.get(convertView, R.id.tv_content);
			// 奖励钱数
			TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
			// 任务是否完成
			ImageView is_finish = ViewHolder.get(convertView, R.id.is_finish);
			// 完成进度
			TextView tv_complete_schedule = ViewHolder.get(convertView,
					R.id.tv_complete_schedule);

			// 获取当前任务消息
			TaskModel taskInfo = (TaskModel) getItem(position);

			// 显示图标
			ImageLoader.getInstance().displayImage(taskInfo.getIcon(), iv,
					MainApplication.getInstance().getTaskOptions());
			// 显示任务内容
			tv_content.setText(taskInfo.getName());
			// 显示任务奖励钱数
			float money = taskInfo.getMoney();
			// Whole amounts are printed without a decimal part, so 5.0 shows "+5" while 2.5 shows
			// "+2.5".
			if (String.valueOf(money).endsWith(".0")) {
				tv_money.setText("+" + (int) money);
			} else {
				tv_money.setText("+" + money);
			}
			// 显示任务完成进度
			int total = taskInfo.getTotal();
			int finished = taskInfo.getFinished();
			// 判断任务是否完成
			int completed = taskInfo.getCompleted();
			// 任务已完成
			if (1 == completed) {
				// 显示完成图标
				is_finish.setVisibility(View.VISIBLE);
				tv_complete_schedule.setVisibility(View.GONE);
			}
			// 任务未完成
			else {
				// 不显示完成图标
				is_finish.setVisibility(View.GONE);
				tv_complete_schedule.setVisibility(View.VISIBLE);
				tv_complete_schedule.setText(finished + "/" + total);
			}
			break;
		case TYPE_GLOBAL:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mytask_title,
						null);
			} else if (!(convertView instanceof FrameLayout)) {
				convertView = mInflater.inflate(R.layout.item_mytask_title,
						null);
			}
			TextView tvTitle1 = ViewHolder.get(convertView, R.id.tv_title);
			tvTitle1.setText("成长任务");
			break;
		}
		return convertView;
	}

}
