/*
 * Grid adapter for class members. Each cell shows the member's head image, loaded by ImageLoader
 * with the app's circular default options, and the username below it. Cells are recycled and child
 * lookups go through ViewHolder.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.MembersModel;
import cn.alrino.tggs.holder.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 班级名片里的成员九宫格:圆形头像和用户名
 */
public class ClassMembersAdapter extends MyBaseAdapter<MembersModel> {
	private LayoutInflater inflater;

	public ClassMembersAdapter(Context context, List<MembersModel> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_class_members, null);
		}
		ImageView iv_head = ViewHolder.get(convertView, R.id.iv_member_head);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_member_name);
		MembersModel model = (MembersModel) getItem(position);
		// Requested on every bind, so a recycled cell asks for the current member's head and does
		// not keep the previous one.
		ImageLoader.getInstance().displayImage(model.getHeadUrl(), iv_head,
				MainApplication.getInstance().getOptionsDefultCircle());
		tv_name.setText(model.getUsername());
		return convertView;
	}
}
