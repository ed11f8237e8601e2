/*
 * Renders followed users with avatar, nickname, role label, a space-joined concern list, and a
 * follow toggle icon. A click on the icon first passes the position to the listener. If the
 * network is available, the click then sets the icon from the isClicked flag and records it in
 * attentionIcons under the item itself, so recycled rows redraw the chosen icon. The listener runs
 * before the flag is read, so a listener that calls setClicked synchronously decides the icon for
 * that same click. With no listener set, a click does nothing.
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
import cn.alrino.tggs.bean.AttentionModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.interfaces.IAttentionClickListener;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.NetworkUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater mInflater;
	/**
	 * True selects the cancelled icon and false the add icon on the next online click; it is not
	 * tied to any row.
	 */
	private boolean isClicked=false;
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public void setmClickListener(IAttentionClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	private IAttentionClickListener mClickListener;
	private Context context;
	/**
	 * Keyed by the item object, so lookups depend on the item's equals and hashCode. Items with no
	 * entry show the cancelled icon by default.
	 */
	private Map<Object, Integer> attentionIcons = new HashMap<Object, Integer>();
	public MyAttentionAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_attention, null);
		}
		
		final  ImageView iv_attention = (ImageView) ViewHolder.get(convertView, R.id.iv_attention);
		Integer icon = attentionIcons.get(getItem(position));
		iv_attention.setImageResource(icon != null ? icon : R.drawable.cancen_concerned);
		View view= ViewHolder.get(convertView, R.id.view_top);
		
		// Set in both branches because a recycled first-row view can reach a later position.
		if(position==0)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.GONE);
		}
		initListener(position, iv_attention);
		
		TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_type = (TextView) ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_gradeConcern = (TextView) ViewHolder.get(convertView, R.id.tv_gradeConcern);
		ImageView iv_avatar = (ImageView) ViewHolder.get(convertView, R.id.iv_avatar);
		AttentionModel model = (AttentionModel) getItem(position);

		// A null or empty avatar URI shows the placeholder image; the bitmap is drawn with corner
		// radius 100.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.small_famale).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		ImageUtils.mImageLoader.displayImage(model.getPic(), iv_avatar, options);

		tv_name.setText(model.getNickname());
		setType(tv_type, model);
		setGradeConcern(tv_gradeConcern, model);

		return convertView;
	}
	
	private void setGradeConcern(TextView tv_gradeConcern, AttentionModel model)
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

	private void setType(TextView tv_type, AttentionModel model) {
		// Types other than 1 to 3 leave the text unchanged, so a recycled view keeps the previous
		// row's label.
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
	private void initListener(final  int position,final ImageView iv_attention) {
		iv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.OnAttentionClick(position);
					// The listener has already been called when offline; only the icon change and
					// its record are skipped.
					if (!NetworkUtil.isNetworkAvailable(context))
						return;
					int icon = isClicked ? R.drawable.cancen_concerned : R.drawable.add_concerned;
					iv_attention.setImageResource(icon);
					attentionIcons.put(getItem(position), icon);
				}
			}
		});
	}
}
