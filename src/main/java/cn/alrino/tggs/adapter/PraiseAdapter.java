/*
 * Lists the users who praised a post, each with a rounded avatar, a name and tag labels. The
 * static UpLoadService.dynamicType, read on each bind, decides how rows look. With "1" the
 * name-with-class is shown instead of the nickname. With "2" both tags are hidden whatever the
 * user type.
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
import cn.alrino.tggs.bean.PraiseModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.util.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PraiseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	// 数据源
	private List<PraiseModel> data;

	public PraiseAdapter(Context context, List<PraiseModel> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? 0 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_praise, null);
		}
		// 赞的用户图标
		ImageView ivUserIco = ViewHolder.get(convertView, R.id.iv_user_ico);
		// Options are rebuilt on each bind. They cache the avatar, use a placeholder drawable for
		// an empty URI, and round the image with a 100-pixel corner radius.
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				 .cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.small_famale)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100))
				.build();
		ImageUtils.mImageLoader.displayImage(data.get(position).getHeadUrl(),
				ivUserIco, options2);
		// 赞的用户名称
		TextView txtPName = ViewHolder.get(convertView, R.id.txt_p_name);

		if (UpLoadService.dynamicType.equals("1")) {
			txtPName.setText(data.get(position).getNameClass());
		} else {
			txtPName.setText(data.get(position).getNickname());
		}

		// 赞的用户标签
		TextView txtPTag = ViewHolder.get(convertView, R.id.txt_p_tag);
		// Parent and student rows get their tag text but keep it hidden. Only teacher rows make
		// the tag visible, filled from getTags.
		if (data.get(position).getUserType().equals("1")) {// 家长
			txtPTag.setText("家长");
			txtPTag.setVisibility(View.GONE);
		} else if (data.get(position).getUserType().equals("2")) {// 老师
			txtPTag.setText(data.get(position).getTags());
			txtPTag.setVisibility(View.VISIBLE);
		} else if (data.get(position).getUserType().equals("3")) {// 学生
			txtPTag.setText("学生");
			txtPTag.setVisibility(View.GONE);
		}

		// 是否班主任tag
		TextView txtITag = ViewHolder.get(convertView, R.id.is_classteacher);
		// The class-teacher tag is shown only for a teacher whose identity is "1". Writing
		// "1".equals lets a null identity simply count as no match.
		if (data.get(position).getUserType().equals("2")
				&& "1".equals(data.get(position).getIdentity())) {
			txtITag.setVisibility(View.VISIBLE);
		} else {
			txtITag.setVisibility(View.GONE);
		}

		// This check runs after the settings above, so it overrides any visibility they chose.
		if (UpLoadService.dynamicType.equals("2")) {
			txtPTag.setVisibility(View.GONE);
			txtITag.setVisibility(View.GONE);
		}

		return convertView;
	}
}
