/*
 * Renders posts with title, post time and memo. A divider appears under a row whose running flag
 * differs from that of the next row, which separates running and non-running groups in a list
 * sorted by that flag. SetData appends more rows to the existing list.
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
import cn.alrino.tggs.bean.MyCoachModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyCoachAdapter extends MyBaseAdapter<MyCoachModel> {

	private LayoutInflater mInflater;

	public MyCoachAdapter(Context context, List<MyCoachModel> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Appends each incoming item in order. Nothing is added when the current list is null, a null
	 * argument throws, and the method itself triggers no redraw.
	 */
	public void SetData(List<MyCoachModel> data)
	{
		if(this.data != null){
			for (MyCoachModel tmpModel : data) {
		        this.data.add(tmpModel);
		      }
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coash_list_item, null);
		}
		RoundImageView view= (RoundImageView) ViewHolder.get(convertView, R.id.iv_user_ico);
		TextView coash_title_tv = (TextView) ViewHolder.get(convertView, R.id.coash_title_tv);
		TextView coach_time_tv = (TextView) ViewHolder.get(convertView, R.id.coach_time_tv);
		TextView coach_memo_tv = (TextView) ViewHolder.get(convertView, R.id.coach_memo_tv);

		LinearLayout line_lyaout = (LinearLayout) ViewHolder.get(convertView, R.id.line_lyaout);
		MyCoachModel model = (MyCoachModel) getItem(position);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		// Hidden first on every bind, because a recycled view may still show the divider from
		// another row.
		line_lyaout.setVisibility(View.GONE);
		
		// show the divider where the running state changes to the next item
		if (position<data.size()-1 )
		{
			// The last row is never compared, so it never gets a divider. For example, flags true,
			// true, false put a divider only under the row at index 1.
			if(model.isRuning() != ((MyCoachModel) getItem(position + 1)).isRuning())
				line_lyaout.setVisibility(View.VISIBLE);
		}
		coash_title_tv.setText(model.getTitle());
		coach_time_tv.setText(model.getPostTime());
		coach_memo_tv.setText(model.getMemo());
		return convertView;
	}

}
