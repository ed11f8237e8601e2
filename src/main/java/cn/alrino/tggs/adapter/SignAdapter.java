/*
 * Binds a list of SignModel entries to item_sign rows, showing a rounded avatar, name, tags, a
 * formatted creation time and a duration in minutes.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.SignModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SignAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so changes to the caller's list show once the adapter is notified.
	 */
	private List<SignModel> data;

	public SignAdapter(Context context, List<SignModel> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a row's first use inflates; later calls rebind fresh values over the recycled view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sign, null);
		}
	
		ImageView ivUserIco = ViewHolder.get(convertView, R.id.iv_user_ico);
		
		// Built anew for every row: it caches the avatar in memory and on disk, rounds it with
		// radius 100, and shows small_famale when the URL is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .showImageForEmptyUri(R.drawable.small_famale)
	    .cacheOnDisc(true)
	    .displayer(new RoundedBitmapDisplayer(100))
	    .build();
		ImageUtils.mImageLoader.displayImage(data.get(position).getHeadUrl(), ivUserIco,options);

		TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
		txtName.setText(data.get(position).getNameClass());

		TextView txtTag =  ViewHolder.get(convertView, R.id.txt_tag);
		txtTag.setText(data.get(position).getTags());

		TextView txtTime = ViewHolder.get(convertView, R.id.txt_time);
		// The raw creation time passes through DateUtil.toTime before FormatBBSTime renders it.
		txtTime.setText(DateUtil.FormatBBSTime(DateUtil.toTime((data.get(position).getTimeCreated()))));
		
		TextView txtState = ViewHolder.get(convertView, R.id.txt_state);
		txtState.setText(data.get(position).getDuration()+"分钟");

		return convertView;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns Integer 0 rather than a SignModel, so callers that cast must
		// check first.
		return data == null ? Integer.valueOf(0) : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
