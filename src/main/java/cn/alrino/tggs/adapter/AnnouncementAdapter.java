/*
 * Adapter shared by the policy, notice, message and activity lists, whose items all arrive as
 * MessageModel. Each row shows the formatted date, the same drawable image for every item, and the
 * item's name as its content.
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
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 国家政策，公告，消息，活动 (数据都一样)的适配器
 *
 */
public class AnnouncementAdapter extends MyBaseAdapter<Object> {
    private LayoutInflater mInflater;// 视图容器

    public AnnouncementAdapter(Context context, List<Object> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_annoucement, null);
        }
        // Rows are recycled, so every view is set on each call to keep a previous item's values
        // from showing.
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);

        // Items are cast to MessageModel, so the list must hold only that type.
        MessageModel model = (MessageModel) getItem(position);
        tv_date.setText(DateUtil.FormatBBSTime(DateUtil.toTime(model.getDate())));
        ImageLoader.getInstance().displayImage("drawable://2130838882",iv_photo, MainApplication.getInstance().getDefultMessageOptions());
        tv_content.setText(model.getName());
        return convertView;
    }
}
