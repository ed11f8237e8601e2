/*
 * Shows the user's classes as grade plus class plus school year rows, grouped under a school
 * header that appears only when the school code changes from the previous row. The row matching
 * the default class stored through UserSpService gets an icon to the right of its text. The
 * caller's list should be ordered by school so that each school forms one run and gets a single
 * header.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.sp.UserSpService;

import java.util.List;

public class ClassAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DefaultClassModel> data;
    private Context context;

    public ClassAdapter(Context context, List<DefaultClassModel> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_change_class, null);
        }
        LinearLayout ll_topview = ViewHolder.get(convertView, R.id.ll_school);
        TextView txtClass = ViewHolder.get(convertView, R.id.txt_class);
        TextView txtSchool = ViewHolder.get(convertView, R.id.txt_school);
        DefaultClassModel model = data.get(position);
        txtClass.setText(model.getGradeName() + model.getClassName() + "(" + model.getSchoolYear() + ")");
        // The school name is written only when the header is visible; a hidden header keeps stale
        // text, which does not matter because it is not drawn.
        if (position > 0) {
            if (data.get(position).getSchoolCode() == data.get(position - 1).getSchoolCode())
                ll_topview.setVisibility(View.GONE);
            else{
                ll_topview.setVisibility(View.VISIBLE);
                txtSchool.setText(model.getSchoolName());
            }
        } else {
            ll_topview.setVisibility(View.VISIBLE);
            txtSchool.setText(model.getSchoolName());
        }
        // getDefaultClass is checked for null first, so a user without a default class gets no
        // marker and getClassId is never called on null.
        if (UserSpService.getDefaultClass()!=null && data.get(position).getClassId().equals(UserSpService.getDefaultClass().getClassId())) {
            Drawable RightIcon = context.getResources().getDrawable(R.drawable.defalut_class_icon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; a drawable with empty bounds would draw nothing.
            RightIcon.setBounds(0, 0, RightIcon.getMinimumWidth(), RightIcon.getMinimumHeight());
            txtClass.setCompoundDrawables(null, null, RightIcon, null);
        } else {
            // Cleared explicitly because a recycled row may still carry the icon from another
            // class.
            txtClass.setCompoundDrawables(null, null, null, null);
        }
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
