/*
 * Lists classes grouped under school headers. Each row shows grade, class and school year, plus a
 * marker when the model is selected. A header appears on a row only when its school code differs
 * from the previous row's, so classes of one school must be adjacent in the list to share one
 * header.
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
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.holder.ViewHolder;

import java.util.List;

public class SelectClassAdapter extends BaseAdapter
{
    
    /**
     * Supplied by the caller and read directly; null makes getCount report 0.
     */
    private List<DefaultClassModel> data;
    private LayoutInflater inflater;
    private Context context;

    public SelectClassAdapter(Context context, List<DefaultClassModel> data)
    {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_select_class, null);

        final LinearLayout ll_topview = ViewHolder.get(convertView,
                R.id.ll_school);

        final TextView txtClass = ViewHolder.get(convertView, R.id.txt_class);
        final TextView txtSchool = ViewHolder
                .get(convertView, R.id.txt_school);
        TextView tv_select = ViewHolder.get(convertView, R.id.tv_select);
        DefaultClassModel model = data.get(position);
        // Concatenates without separators: grade "A", class "B" and year "Y" give "AB(Y)".
        txtClass.setText(model.getGradeName()+model.getClassName()+"("+model.getSchoolYear()+")");
        // only the first class of each school shows the school header
        if(position>0&&data.get(position).getSchoolCode()==data.get(position-1).getSchoolCode()){
            // Hiding it here matters because a recycled row may have been a header row.
            ll_topview.setVisibility(View.GONE);
            
        }else{
            ll_topview.setVisibility(View.VISIBLE);
            // The school name is only set when the header is visible.
            txtSchool.setText(model.getSchoolName());
        }
       
        // The marker follows each model's isSelect flag and is reset both ways for recycled rows.
        if (model.getIsSelect())
        {
            tv_select.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_select.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        // With no list, this returns the boxed value 0 rather than a model.
        return data == null ? 0 : data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id.
        return position;
    }
}
