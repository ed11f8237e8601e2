/*
 * Lists income and expense records grouped by day, with a header row shown above the first record
 * of each date. Each record's calendar-day distance from the current time gives the header
 * "today", "yesterday" or "day before", or a month-day date for older records. Every row shows the
 * memo, time of day and signed amount coloured by record type. Same-date records must sit next to
 * each other in the list, since each row checks only the record before it.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.GetRecordModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GetRecordAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater mInflater;
	/**
	 * Time of day for each row; the other two formats compare dates and label older groups.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mouthSdf = new SimpleDateFormat("MM-dd");

	/**
	 * Captured once when the adapter is built, so day labels stay relative to that moment, not to
	 * when a row is drawn.
	 */
	private long time = new Date().getTime();

	public GetRecordAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Unlike the inherited behaviour, no null check is made, so data must be set.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_get_record, null);
		}
		RelativeLayout rl_title = ViewHolder.get(convertView, R.id.rl_title);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);

		GetRecordModel.Record info = (GetRecordModel.Record) getItem(position);

		long createdTime = info.getTime();
		long createdTimeBefore;

		// Calendar days between the local dates of now and the record. For example, 23 hours ago
		// gives 1 when midnight lies between them.
		int offsetDay = (int) (DateUtil.localDay(time) - DateUtil.localDay(createdTime));
		switch (offsetDay) {
		case 0:
			// A header appears only when this record's yyyy-MM-dd differs from the previous
			// record's; position 0 always gets one. With two records from the same day at
			// positions 3 and 4, only position 3 shows the header.
			if (position != 0) {
				createdTimeBefore = ((GetRecordModel.Record) getItem(position - 1))
						.getTime();
				if (!daySdf.format(new Date(createdTime)).equals(
						daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText("今天收入");
				}else{
					rl_title.setVisibility(View.GONE);
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("今天收入");
			}
			break;
		case 1:
			if (position != 0) {
				createdTimeBefore = ((GetRecordModel.Record) getItem(position - 1))
						.getTime();
				if (!daySdf.format(new Date(createdTime)).equals(
						daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText("昨天收入");
				}else{
					rl_title.setVisibility(View.GONE);
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("昨天收入");
			}
			break;
		case 2:
			if (position != 0) {
				createdTimeBefore = ((GetRecordModel.Record) getItem(position - 1))
						.getTime();
				if (!daySdf.format(new Date(createdTime)).equals(
						daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText("前天收入");
				}else{
					rl_title.setVisibility(View.GONE);
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("前天收入");
			}
			break;
		// Three or more days back, and any other offset, labels the group with month-day.
		default:
			if (position != 0) {
				createdTimeBefore = ((GetRecordModel.Record) getItem(position - 1))
						.getTime();
				if (!daySdf.format(new Date(createdTime)).equals(
						daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText(mouthSdf.format(new Date(info.getTime())));
				}else{
					rl_title.setVisibility(View.GONE);
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				// DateFormat.format accepts the long directly as a Number, the same result as
				// wrapping it in a Date.
				tv_state.setText(mouthSdf.format(info.getTime()));
			}
			break;
		}

		tv_name.setText(info.getMemo());
		tv_date.setText(sdf.format(new Date(info.getTime())));
		int type = info.getType();
		// Type 1 gets a "+" and type 2 a "-" with its own colour; other types leave the amount
		// text as it was.
		if (1 == type) {
			tv_money.setText("+" + (info.getSum()));
			tv_money.setTextColor(Color.parseColor("#F59002"));
		} else if (2 == type) {
			tv_money.setText("-" + (info.getSum()));
			tv_money.setTextColor(Color.parseColor("#2DCC6F"));
		}
		return convertView;
	}
}
