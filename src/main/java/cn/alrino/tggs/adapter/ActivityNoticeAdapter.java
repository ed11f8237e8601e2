/*
 * List adapter for notice rows: it inflates item_activity_notice when no row is recycled and looks
 * up the row's views through ViewHolder.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.ActivityNoticeModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

/**
 * 公告的listview的适配器
 * 
 */

public class ActivityNoticeAdapter extends MyBaseAdapter<Object> {

	public ActivityNoticeAdapter(Context context, List<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_activity_notice, null);
		}

		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		ImageView iv_phote = ViewHolder.get(convertView, R.id.iv_phote);
		TextView tv_decription = ViewHolder.get(convertView, R.id.tv_decription);

		// Items are cast to ActivityNoticeModel, so the list must hold only that type.
		ActivityNoticeModel item = (ActivityNoticeModel) getItem(position);
		return convertView;
	}

}
