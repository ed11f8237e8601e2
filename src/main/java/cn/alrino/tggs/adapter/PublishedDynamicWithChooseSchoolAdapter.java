/*
 * Shows one row per DefaultClassModel with only its school name. MyBaseAdapter holds the context
 * and data and supplies getItem.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

public class PublishedDynamicWithChooseSchoolAdapter extends
        MyBaseAdapter<Object>
{

    private Context context;
    private LayoutInflater mLayoutInflater;

    public PublishedDynamicWithChooseSchoolAdapter(Context context,
            List<Object> data)
    {
        super(context, data);
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when there is no recycled row to reuse.
        if (null == convertView)
        {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_published_dynamic_with_choose_school, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        // Every item must be a DefaultClassModel, or this cast throws.
        DefaultClassModel info = (DefaultClassModel) getItem(position);
        tv_name.setText(info.getSchoolName());
        return convertView;
    }

}
