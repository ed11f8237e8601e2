/*
 * Subject list adapter. Each row is recycled or inflated from item_select_subject and shows a
 * subject name. Items are declared as Object but cast to SubjectModel, so every entry must be a
 * SubjectModel.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

/**
 * 选择作业科目的列表适配器,每行显示科目名
 */
public class SelectSubjectAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater inflater;

	public SelectSubjectAdapter(Context context, List<Object> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_subject, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_subject_name);
		SubjectModel model = (SubjectModel) getItem(position);
		tv_name.setText(model.getName());
		return convertView;
	}
}
