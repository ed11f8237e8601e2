/*
 * Image grid for a post or homework. setData swaps in a list of image URLs and refreshes; each
 * cell is sized, then loaded through ImageLoader. A tap reports the cell's position to the
 * photoOnClickListener type declared in HomeWorkAdapter.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.holder.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子/作业里的图片九宫格:显示图片网址列表,点击某张时回调OnPhotoClick(位置)
 */
public class HomeWorkGvPicAdapter extends MyBaseAdapter<String> {
	private LayoutInflater inflater;
	/**
	 * Optional; taps are ignored while it is null.
	 */
	private HomeWorkAdapter.photoOnClickListener clickListener;

	public HomeWorkGvPicAdapter(Context context) {
		// Starts with no list; getView reads data, so setData must supply the list before cells
		// are drawn.
		super(context, null);
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setClickListener(HomeWorkAdapter.photoOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_work_gv_pic, null);
		}
		ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_gv_pic);
		// 单张图片显示得大一些,多张时按列宽显示成正方形
		int size;
		if (getCount() == 1) {
			// A single image is 158dp high, for example 316 px at density 2.
			size = (int) (158 * context.getResources().getDisplayMetrics().density);
		} else if (parent instanceof GridView && parent.getWidth() > 0) {
			GridView grid = (GridView) parent;
			int columns = Math.max(1, grid.getNumColumns());
			// With width 700, padding 10 on each side and 3 columns: (700 - 20 - 20) / 3 = 220 px,
			// leaving 10 px between columns.
			size = (parent.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()
					- 10 * (columns - 1)) / columns;
		} else {
			// Fallback of 100dp when the parent is not a GridView or has not been measured yet.
			size = (int) (100 * context.getResources().getDisplayMetrics().density);
		}
		ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
		// Only the height is set, and only when it changed, to avoid a layout pass on every bind.
		if (lp != null && lp.height != size) {
			lp.height = size;
			iv_pic.setLayoutParams(lp);
		}
		ImageLoader.getInstance().displayImage(data.get(position), iv_pic,
				MainApplication.getInstance().getOptions());
		// The listener is replaced on each bind so the captured position matches the cell's
		// current item.
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.OnPhotoClick(position);
				}
			}
		});
		return convertView;
	}
}
