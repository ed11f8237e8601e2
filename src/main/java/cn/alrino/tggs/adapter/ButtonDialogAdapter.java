/*
 * Adapter for a dialog's list of text options, where each item is a String; the first and last
 * rows get top-corner and bottom-corner backgrounds, and the rows between get a plain click
 * background.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

/**
 * 对话框选项列表的适配器
 * 
 */
public class ButtonDialogAdapter extends MyBaseAdapter<Object> {

	public ButtonDialogAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);

	}

	private LayoutInflater mInflater;// 视图容器

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_button_dialog, null);
		}
		TextView tv_data = ViewHolder.get(convertView, R.id.tv_data);
		LinearLayout ll = ViewHolder.get(convertView, R.id.ll);
		// The first row takes the top-corner background even when it is also the last, so a
		// one-item list never uses bottom_corner_bg.
		if (position == 0) {
			ll.setBackgroundResource(R.drawable.top_corner_bg);
		} else if (position == data.size() - 1) {
			ll.setBackgroundResource(R.drawable.bottom_corner_bg);
		} else {
			ll.setBackgroundResource(R.drawable.click_bg_color);
		}
		// Items are cast to String, so the list must hold only strings.
		String content = (String) getItem(position);

		tv_data.setText(content);

		return convertView;
	}

}
