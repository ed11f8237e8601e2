/*
 * Renders ChooseGradeModel rows with grade name and year, grouping them under a top header view
 * that appears only where the model type changes from the row above. The grouping works only if
 * the caller's list is already ordered by type.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.ChooseGradeModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

public class ChooseGradeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChooseGradeModel> data;

	public ChooseGradeAdapter(Context context, List<ChooseGradeModel> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_grade, null);
		}
		LinearLayout ll_topview = ViewHolder.get(convertView, R.id.ll_topview);
		TextView tv_grade = ViewHolder.get(convertView, R.id.tv_grade);
		TextView tv_year = ViewHolder.get(convertView, R.id.tv_year);
		ChooseGradeModel model = data.get(position);
		tv_grade.setText(model.getGradeName());
		tv_year.setText(model.getYear());
		// The first row always shows the header, and later rows hide it when their type matches
		// the previous row's. For types 1, 1, 2 the header shows at rows 0 and 2. Visibility is
		// set on every path because recycled rows keep their last state.
		if (position > 0) {
			if (data.get(position).getType() == data.get(position - 1).getType())
				ll_topview.setVisibility(View.GONE);
			else
				ll_topview.setVisibility(View.VISIBLE);
		} else
			ll_topview.setVisibility(View.VISIBLE);
		return convertView;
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
		return position;
	}
}
