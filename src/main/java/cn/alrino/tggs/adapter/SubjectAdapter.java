/*
 * Lists SubjectModel names, one text row each, and shows a status view beside each model whose
 * isCheck is true. Each row's two TextViews are cached in its tag, so recycled rows skip
 * findViewById.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.SubjectModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getListData returns a live, non-null list until setData replaces
	 * it.
	 */
	private List<SubjectModel> leftData;
	private Activity activity;
	private LayoutInflater mLayoutInflater;

	public SubjectAdapter(Activity context) {
		leftData = new ArrayList<SubjectModel>();
		this.activity = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public List<SubjectModel> getListData() {
		return leftData;
	}

	/**
	 * Replaces the list by reference without redrawing. Passing null makes the count 0.
	 */
	public void setData(List<SubjectModel> gradeList) {
		this.leftData = gradeList;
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
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.info_stage_item,
					null);
			hodler.tv_stage_name = (TextView) convertView.findViewById(R.id.tv_stage_name);
			hodler.txtstatus = (TextView) convertView.findViewById(R.id.txtstatus);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		hodler.tv_stage_name.setText(leftData.get(position).getName());
		// Visibility is set both ways on every bind so a recycled row does not keep the previous
		// item's marker.
		if(leftData.get(position).isCheck())
			hodler.txtstatus.setVisibility(View.VISIBLE);
		else
			hodler.txtstatus.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_stage_name, txtstatus;
	}
}
