/*
 * Lists GradeModel stages by name and shows the txtstatus marker only on checked entries, reusing
 * row views through a ViewHolder stored as the view tag.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.GradeModel;

import java.util.ArrayList;
import java.util.List;

public class StageAdapter extends BaseAdapter {

	private List<GradeModel> leftData = new ArrayList<GradeModel>();
	private LayoutInflater mLayoutInflater;
	private Activity activity;

	public StageAdapter(Activity activity) {
		this.activity = activity;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * Returns the live list, so edits through it change what the adapter shows.
	 */
	public List<GradeModel> getListData() {
		return leftData;
	}

	public void setData(List<GradeModel> list) {
		// Replaces the list without notifying, so callers must call notifyDataSetChanged; null is
		// allowed and gives zero rows.
		this.leftData = list;
	}

	@Override
	public int getCount() {
		return leftData == null ? 0 : leftData.size();
	}

	@Override
	public Object getItem(int position) {
		return leftData == null ? null : leftData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		View view = convertView;
		if (view == null) {
			hodler = new ViewHolder();

			view = mLayoutInflater.inflate(R.layout.info_stage_item, null);
			hodler.tv_stage_name = (TextView) view
					.findViewById(R.id.tv_stage_name);
			hodler.txtstatus = (TextView) view.findViewById(R.id.txtstatus);

			// The tag lets later calls skip the findViewById lookups for this row.
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) view.getTag();
		}
		hodler.tv_stage_name.setText(leftData.get(position).getName());
		if (leftData.get(position).isCheck()) {
			hodler.txtstatus.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the marker takes no space on unchecked rows.
			hodler.txtstatus.setVisibility(View.GONE);
		}

		return view;
	}
	class ViewHolder {
		TextView tv_stage_name, txtstatus;
	}
}
