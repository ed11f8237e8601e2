/*
 * Renders followers with avatar, nickname, role label, a space-joined concern list, and a follow
 * icon. The icon is chosen on each bind from eachOther: 1 selects the cancelled icon and any other
 * value the add icon. A click only forwards the row position to the listener; the icon changes
 * only after the model data changes and the row is rendered again.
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
import cn.alrino.tggs.bean.FansModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.interfaces.IAttentionClickListener;
import cn.alrino.tggs.util.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyFansListAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater mInflater;
	/**
	 * May stay null, in which case clicks on the icon are ignored.
	 */
	private IAttentionClickListener mClickListener;
	
	public void setmClickListener(IAttentionClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}
	public MyFansListAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fans, null);
		}
		View view_top= ViewHolder.get(convertView, R.id.view_top);
		ImageView iv_attention = (ImageView) ViewHolder.get(convertView, R.id.iv_attention);
		TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_type = (TextView) ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_gradeConcern = (TextView) ViewHolder.get(convertView, R.id.tv_gradeConcern);
		ImageView iv_avatar = (ImageView) ViewHolder.get(convertView, R.id.iv_avatar);
		// The top spacer shows only on the first row and is hidden explicitly elsewhere because
		// views are recycled.
		if(position==0)
		{
			view_top.setVisibility(View.VISIBLE);
		}
		else
		{
			view_top.setVisibility(View.GONE);
		}
		// Every element must be a FansModel, or this cast throws.
		FansModel model = (FansModel) getItem(position);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		ImageUtils.mImageLoader.displayImage(model.getPic(), iv_avatar, options);

		tv_name.setText(model.getNickname());
		// The listener is replaced on each bind, so the captured position always matches the row
		// currently shown by this view.
		initListener(position, iv_attention);
		setType(tv_type, model);
		setGradeConcern(tv_gradeConcern, model);
		// Both branches set the icon, so a recycled view never keeps another follower's state.
		if(model.getEachOther()==1)
		{
			iv_attention.setImageResource(R.drawable.cancen_concerned);
		}
		else
		{
			iv_attention.setImageResource(R.drawable.add_concerned);
		}

		return convertView;
	}

	private void setGradeConcern(TextView tv_gradeConcern, FansModel model)
	{
		List<String> gradeConcern = model.getGradeConcern();
		StringBuffer sb = new StringBuffer();
		// Every entry is followed by a space, for example ["A","B"] gives "A B ". A null list
		// throws here.
		for (int i = 0; i < gradeConcern.size(); i++) {
			sb.append(gradeConcern.get(i) + " ");
		}
		tv_gradeConcern.setText(sb);
	}

	private void setType(TextView tv_type,FansModel model) {
		// Types other than 1 to 3 leave the text unchanged, so a recycled view keeps the previous
		// row's label. The context comes from MyBaseAdapter.
		switch (model.getType()) {
		case 1:
			tv_type.setText(context.getString(R.string.patriarch));
			break;
		case 2:
			tv_type.setText(context.getString(R.string.teacher));
			break;
		case 3:
			tv_type.setText(context.getString(R.string.student));
			break;
		}
	}
	private void initListener(final int position,final  ImageView iv_attention)
	{
		iv_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null)
				{
					mClickListener.OnAttentionClick(position);
				}
			}
		});
		
	}
}
