/*
 * Lists transaction records with a month header over the first row of each month, followed by
 * name, time, status and signed amount. The header choice compares each item's month with the
 * previous item's, so every item must be a TransactionDetailsModel and the header logic depends on
 * list order.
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
import cn.alrino.tggs.bean.TransactionDetailsModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 交易详情适配器
 * 
 */
public class TransactionDetailsAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater mInflater;
	/**
	 * Full timestamp for each row's date line.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Month-only label, used both for header text and for comparing adjacent items.
	 */
	private SimpleDateFormat mouthSdf = new SimpleDateFormat("MM月");
	/**
	 * Year and month together, used only to test whether an item falls in the current month.
	 */
	private SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy-MM");

	/**
	 * Data and context go to MyBaseAdapter; getItem here comes from that base class.
	 */
	public TransactionDetailsAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, since every row uses the same layout and rebinds all
		// its views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_transaction_details,
					null);
		}
		RelativeLayout rl_title = ViewHolder.get(convertView, R.id.rl_title);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
		TextView tv_order_state = ViewHolder
				.get(convertView, R.id.tv_order_state);

		TransactionDetailsModel info = (TransactionDetailsModel) getItem(position);
		String dayStr = yearSdf.format(new Date());
		// Both branches behave the same after position 0; they differ only in whether the first
		// row's header reads "本月" or the month label.
		if (dayStr.equals(yearSdf.format(new Date(info.getCreatedTime())))) {
			// A header appears only when this item's month label differs from the one above;
			// matching labels hide it.
			if (position != 0) {
				String offsetTime = mouthSdf
						.format(new Date(
								((TransactionDetailsModel) getItem(position - 1))
										.getCreatedTime()));
				if (!mouthSdf.format(new Date(info.getCreatedTime())).equals(
						offsetTime)) {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText(mouthSdf
							.format(new Date(info.getCreatedTime())));
				} else {
					rl_title.setVisibility(View.GONE);
				}
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText("本月");
			}
		} else {
			if (position != 0) {
				String offsetTime = mouthSdf
						.format(new Date(
								((TransactionDetailsModel) getItem(position - 1))
										.getCreatedTime()));
				if (!mouthSdf.format(new Date(info.getCreatedTime())).equals(
						offsetTime)) {
					rl_title.setVisibility(View.VISIBLE);
					tv_state.setText(mouthSdf
							.format(new Date(info.getCreatedTime())));
				} else {
					rl_title.setVisibility(View.GONE);
				}
			} else {
				// The first row always gets a header, here labelled with its own month.
				rl_title.setVisibility(View.VISIBLE);
				tv_state.setText(mouthSdf
						.format(new Date(info.getCreatedTime())));
			}
		}
		tv_name.setText(info.getTransactionName());
		tv_date.setText(sdf.format(new Date(info.getCreatedTime())));
		// 0不显示；1申请成功；2处理中；3交易成功
		int status = info.getStatus();
		// Status 0 hides the order state; 1, 2 and 3 set their labels.
		if (status == 0) {
			tv_order_state.setVisibility(View.GONE);
		} else {
			tv_order_state.setVisibility(View.VISIBLE);
			if (1 == status) {
				tv_order_state.setText("申请成功");
			} else if (2 == status) {
				tv_order_state.setText("处理中");
			} else if (3 == status) {
				tv_order_state.setText("交易成功");
			}
		}
		// 1收入；2支出
		int type = info.getType();
		// Type 1 is income with a plus sign and type 2 spending with a minus sign.
		if (1 == type) {
			tv_money.setText("+" + info.getAmount());
		} else if (2 == type) {
			tv_money.setText("-" + info.getAmount());
		}
		return convertView;
	}

}
