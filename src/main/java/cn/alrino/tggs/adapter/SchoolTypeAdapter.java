/*
 * Lists SchoolTypeModel names, with a status view visible for each checked entry. setData swaps in
 * a new list reference and getListData returns the live list, so callers can change check flags
 * directly. Rows use an inner holder stored in the view tag to skip repeated lookups.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.SchoolTypeModel;

import java.util.ArrayList;
import java.util.List;

public class SchoolTypeAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts empty. setData may set it to null, in which case getCount reports 0 and getItem
	 * returns null.
	 */
	private List<SchoolTypeModel> leftData = new ArrayList<SchoolTypeModel>();
	private LayoutInflater mLayoutInflater;
	public SchoolTypeAdapter(Activity activity) {
		this.activity = activity;
		mLayoutInflater = LayoutInflater.from(activity);

	}

	/**
	 * Returns the adapter's own list, not a copy, so edits appear on the next redraw.
	 */
	public List<SchoolTypeModel> getListData() {
		return leftData;
	}

	public void setData(List<SchoolTypeModel> gradeList) {
		this.leftData = gradeList;
	}

	public int getCount() {
		return leftData == null ? 0 : leftData.size();
	}

	public Object getItem(int arg0) {
		return leftData == null ? null : leftData.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	

	/**
	 * findViewById runs only when a row is first inflated; reused rows get their views from the
	 * tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.info_stage_item,
					null);
			hodler.tv_stage_name = (TextView) convertView
					.findViewById(R.id.tv_stage_name);
			hodler.txtstatus = (TextView) convertView
					.findViewById(R.id.txtstatus);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		hodler.tv_stage_name.setText(leftData.get(position).getName());
		// The status view must be set both ways, or a recycled row would keep another entry's
		// state.
		if (leftData.get(position).isCheck()) {
			hodler.txtstatus.setVisibility(View.VISIBLE);
		} else {
			hodler.txtstatus.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the two text views of one inflated row.
	 */
	class ViewHolder {
		TextView tv_stage_name;
		TextView txtstatus;
	}

}
