/*
 * Shows a leaderboard row per RankListModel: round avatar, nickname, code, exp balance and a
 * 1-based rank number. The first three rows get medal icons and a different rank color, and only
 * the first row shows a top spacer. Every property is set on every bind, so recycled rows carry
 * nothing over.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.RankListModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/*
 * Rank list
 */
public class RankListAdapter extends MyBaseAdapter<Object> {

	private LayoutInflater mInflater;

	public RankListAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rank, null);
		}
		View view_top = ViewHolder.get(convertView, R.id.view_top);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_rank = ViewHolder.get(convertView, R.id.tv_rank);
		TextView tv_growth = ViewHolder.get(convertView, R.id.tv_growth);
		TextView tv_rank_type = ViewHolder.get(convertView, R.id.tv_rank_type);
		ImageView iv_rank_icon = ViewHolder.get(convertView, R.id.iv_rank_icon);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		// The spacer appears above the first row only; the else branch hides it on recycled rows.
		if (position == 0) {
			view_top.setVisibility(View.VISIBLE);
		} else {
			view_top.setVisibility(View.GONE);
		}

		// Built on each bind: avatars are cached in memory and on disc, drawn with rounded corners
		// of radius 100, and fall back to small_famale when the URI is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.small_famale)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100))
				.build();
		RankListModel info = (RankListModel) getItem(position);
		ImageUtils.mImageLoader.displayImage(info.getPic(), iv_photo, options);
		tv_name.setText(info.getNickname());
		tv_rank.setText(info.getCode());
		tv_growth.setText(info.getExpBalance());
		// The rank is 1-based: position 0 shows "1".
		tv_rank_type.setText(String.valueOf((position + 1)));
		// Positions 0, 1 and 2 get the one, two and three drawables; later rows hide the icon.
		if (position == 0) {
			iv_rank_icon.setVisibility(View.VISIBLE);
			iv_rank_icon.setImageResource(R.drawable.one);
		} else if (position == 1) {
			iv_rank_icon.setVisibility(View.VISIBLE);
			iv_rank_icon.setImageResource(R.drawable.two);
		} else if (position == 2) {
			iv_rank_icon.setVisibility(View.VISIBLE);
			iv_rank_icon.setImageResource(R.drawable.three);
		} else {
			iv_rank_icon.setVisibility(View.GONE);
		}
		// The first color is for rank 4 onward and the second for the top three.
		if (position > 2) {
			tv_rank_type.setTextColor(0xff8f9094);
		} else {
			tv_rank_type.setTextColor(0xfff49000);
		}
		return convertView;
	}
}
