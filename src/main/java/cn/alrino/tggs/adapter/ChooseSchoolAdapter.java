/*
 * Lists ProvinceAndCityModel entries by name, with a section label whose text comes from the model
 * type: type 1 and type 2 each pick a string resource. Like the grade picker, the label shows only
 * on the first row of each run of equal types, so entries must arrive grouped by type.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.ProvinceAndCityModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

public class ChooseSchoolAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProvinceAndCityModel> data;
    private Context context;

    public ChooseSchoolAdapter(Context context, List<ProvinceAndCityModel> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation, but the child lookups through ViewHolder.get below run on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_school, null);
        }
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        TextView tv_schoolname = ViewHolder.get(convertView, R.id.tv_schoolname);
        ProvinceAndCityModel model = data.get(position);
        tv_schoolname.setText(model.getName());
        if (model.getType() == 1) {
            tv_type.setText(context.getString(R.string.choose_school_nearby_hint_));
        } else if (model.getType() == 2) {
            tv_type.setText(context.getString(R.string.choose_school_nodata_hint_));
        }
        // Row 0 always shows the label; any later row shows it only when its type differs from the
        // row before, so types 1, 1, 2 give visible, gone, visible.
        if (position > 0) {
            if (data.get(position).getType() == data.get(position - 1).getType())
                tv_type.setVisibility(View.GONE);
            else
                tv_type.setVisibility(View.VISIBLE);
        } else
            tv_type.setVisibility(View.VISIBLE);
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
