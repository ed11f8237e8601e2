/*
 * Feeds a list with ChooseClassModel rows, each showing the model's grade name in an inflated item
 * layout. The backing list can be filled one model at a time, replaced whole, or read back and
 * edited through getListData, and every path works on the same list the adapter draws from.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.ChooseClassModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Activity activity;

	/**
	 * Starts empty rather than null; only setData can make it null, in which case getCount reports
	 * zero.
	 */
	private List<ChooseClassModel> classData = new ArrayList<ChooseClassModel>();

	public ChooseClassAdapter(Activity activity) {
		super();
		this.activity = activity;
		mLayoutInflater = LayoutInflater.from(activity);
	}

	public List<ChooseClassModel> getListData() {
		return classData;
	}

	public void setModelData(ChooseClassModel classmodel) {
		this.classData.add(classmodel);
	}

	/**
	 * Keeps the caller's list itself, so later edits to it show up here; the owner must call
	 * notifyDataSetChanged after this or setModelData.
	 */
	public void setData(List<ChooseClassModel> classList) {
		this.classData = classList;
	}

	@Override
	public int getCount() {
		return classData == null ? 0 : classData.size();
	}

	@Override
	public Object getItem(int position) {
		return classData == null ? null : classData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.info_stage_item,
					null);

			hodler.tv_class_name = (TextView) convertView
					.findViewById(R.id.tv_stage_name);
			hodler.txtstatus = (TextView) convertView
					.findViewById(R.id.txtstatus);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		hodler.tv_class_name.setText(classData.get(position).getGradename());
		return convertView;
	}

	/**
	 * Holds the two child views found on first inflation, stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView tv_class_name;
		TextView txtstatus;
	}
}
