/*
 * Renders income entries, each with its name, HH:mm time and the amount prefixed with "+". A date
 * header appears above the first entry of each local calendar date. The header text comes from the
 * number of local days between the entry and the moment the adapter was built: 0, 1 and 2 get
 * fixed labels, and anything else shows MM-dd. A header is hidden when the previous entry has the
 * same yyyy-MM-dd, so the list is expected to be grouped by date. Items must be
 * MyAccountModelEntity objects even though the list is typed Object.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.MyAccountModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAccountAdapter extends MyBaseAdapter<Object> {
	private final int TYPE_TOP = 1;
	private final int TYPE_OTHER = 2;
	private LayoutInflater mInflater;
	private MyAccountModel myAccountModel;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mouthSdf = new SimpleDateFormat("MM-dd");
	/**
	 * The reference moment for every day offset. It is fixed at construction, so labels do not
	 * roll over at midnight while this adapter lives.
	 */
	private long time;

	public MyAccountAdapter(Context context, List<Object> data) {
		super(context, data);
		time = new Date().getTime();
		mInflater = LayoutInflater.from(context);
	}

	public void setMyAccountModel(MyAccountModel myAccountModel) {
		this.myAccountModel = myAccountModel;
	}

	@Override
	public int getCount() {
		// Unlike getItem, this does not check data for null, so data must be non-null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_account, null);
		}

		RelativeLayout rl_title = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_title);
		TextView tv_state = (TextView) ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_money = (TextView) ViewHolder.get(convertView, R.id.tv_money);
		// Any element that is not a MyAccountModelEntity throws ClassCastException here.
		MyAccountModel.MyAccountModelEntity info = (MyAccountModel.MyAccountModelEntity) getItem(position);
		long createdTime = info.getCreatedTime();
		// Counts local calendar days. For example, 23:00 yesterday seen at 01:00 gives 1.
		int offsetDay = (int) (DateUtil.localDay(time) - DateUtil.localDay(createdTime));
		// An entry created after the reference time gives a negative offset and falls to the
		// default case, which labels it with MM-dd.
		switch (offsetDay) {
		// For rows after the first, a date different from the row above is labelled by its own
		// offset.
		case 0:
			if (position != 0) {
				long createdTimeBefore = ((MyAccountModel.MyAccountModelEntity) getItem(position - 1)).getCreatedTime();
				// Comparing formatted yyyy-MM-dd strings compares local calendar dates, so 23:59
				// and 00:01 of the next day count as different and the later row gets a header.
				if (daySdf.format(new Date(createdTime)).equals(daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.GONE);
				} else {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText("今天收入");
				}
			} else {
				// The first row has no predecessor, so it always shows a header.
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("今天收入");
			}

			break;
		case 1:
			if (position != 0) {
				long createdTimeBefore = ((MyAccountModel.MyAccountModelEntity) getItem(position - 1)).getCreatedTime();
				if (daySdf.format(new Date(createdTime)).equals(daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.GONE);
				} else {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText("昨天收入");
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("昨天收入");
			}

			break;
		case 2:
			if (position != 0) {
				long createdTimeBefore = ((MyAccountModel.MyAccountModelEntity) getItem(position - 1)).getCreatedTime();
				if (daySdf.format(new Date(createdTime)).equals(daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.GONE);
				} else {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText("前天收入");
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("前天收入");
			}

			break;
		default:
			if (position != 0) {
				long createdTimeBefore = ((MyAccountModel.MyAccountModelEntity) getItem(position - 1)).getCreatedTime();
				if (daySdf.format(new Date(createdTime)).equals(daySdf.format(new Date(createdTimeBefore)))) {
					rl_title.setVisibility(View.GONE);
				} else {
					rl_title.setVisibility(View.VISIBLE);
					// The label drops the year, but the grouping comparison above keeps it.
					// Entries with the same month and day in different years therefore get
					// separate headers with identical text.
					tv_state.setText(mouthSdf.format(new Date(info.getCreatedTime())));
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText(mouthSdf.format(new Date(info.getCreatedTime())));
			}

			break;
		}

		tv_name.setText(info.getTransactionName());
		// Time of day on a 24-hour clock; the date itself appears only in the header.
		tv_date.setText(sdf.format(new Date(info.getCreatedTime())));
		tv_money.setText("+" + info.getAmount());

		return convertView;
	}
}
