/*
 * Shows a list of share targets, one icon and its name per row from item_invite_friend. Each item
 * must be a ShareModel. Views are found through the ViewHolder helper on the recycled view.
 */
package cn.alrino.tggs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.ShareModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

@SuppressLint("InflateParams")
public class InviteFriendAdapter extends MyBaseAdapter<Object> {

	private LayoutInflater mInflater;
	
	public InviteFriendAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_invite_friend, null);
		}
		
		ImageView iv = ViewHolder.get(convertView, R.id.iv);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		ShareModel info = (ShareModel) getItem(position);
		// The model supplies a ready Drawable, so no image loading is needed here.
		iv.setImageDrawable(info.getImage());
		tv_name.setText(info.getImageName());
		return convertView;
	}

	
}
