/*
 * School list adapter. Each row shows a SchoolModel's name; rows with colorType 1 get the
 * highlight color and all other values get the normal text color. Row views are recycled and their
 * children are looked up through ViewHolder.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.SchoolModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

/**
 * 地区内学校列表的适配器;colorType为1的一行是"添加学校"的提示,用绿色显示
 */
public class ChooseSchoolExtraAdapter extends MyBaseAdapter<SchoolModel> {
	private LayoutInflater inflater;

	public ChooseSchoolExtraAdapter(Context context, List<SchoolModel> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_school_extra, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_school_extra_name);
		SchoolModel model = (SchoolModel) getItem(position);
		tv_name.setText(model.getName());
		// Every row sets its color, so a recycled highlighted view goes back to the normal color
		// when reused for an ordinary school.
		tv_name.setTextColor(model.getColorType() == 1 ? Color.parseColor("#2FCB70")
				: Color.parseColor("#333333"));
		return convertView;
	}
}
