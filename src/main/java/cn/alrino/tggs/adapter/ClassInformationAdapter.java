/*
 * Flattens up to three member groups into one sectioned list: each group contributes a header row
 * with its label and member count, followed by one row per member. The groups sit in a map keyed
 * 1, 2, 3 in display order, each a ClassInformationModel holding a type and an entity list, and
 * the number of groups is read once at construction. getCount, getItemViewType and getItem all
 * walk the same offsets, and getView uses the row type to pick a layout, then getItem for the
 * data. Member rows can show a head-teacher badge and tag chips, and when the adapter mode is 1 a
 * click opens a home screen.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.ClassInformationDetialModel;
import cn.alrino.tggs.bean.ClassInformationModel;
import cn.alrino.tggs.holder.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ClassInformationAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Group map; its keys must run from 1 to count because every method looks groups up by those
     * keys.
     */
    private Map<Integer, Object> data;
    /**
     * Row kinds: TYPE_ONE is a group header and TYPE_TWO a member row; TYPE_THREE is returned by
     * getItemViewType only when the group count is outside 1 to 3.
     */
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    /**
     * Number of groups, fixed at construction; map entries added or removed later are not
     * reflected in row counting.
     */
    private int count = 0;
    /**
     * Adapter mode from the constructor; value 1 enables the click-through to a member's home
     * screen.
     */
    private int Classtype;


    public ClassInformationAdapter(Context context, Map<Integer, Object> data, int type) {
        super();
        this.context = context;
        this.data = data;
        this.count = data.size();
        mInflater = LayoutInflater.from(context);
        this.Classtype = type;
    }

    @Override
    public int getViewTypeCount() {
        // Counts the same rows as getCount and returns at least 3, so header and member types 1
        // and 2 fall inside the range 0 to count minus 1 that ListView expects for view types.
        int count = 0;
        switch (this.count) {
            case 1:
                List<ClassInformationDetialModel> tv1 = ((ClassInformationModel) data.get(1)).getEntity();
                count = tv1.size() + 1;
                break;

            case 2:
                List<ClassInformationDetialModel> tv2_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv2_2 = ((ClassInformationModel) data.get(2)).getEntity();
                count = tv2_1.size() + tv2_2.size() + 2;
                break;
            case 3:
                List<ClassInformationDetialModel> tv3_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv3_2 = ((ClassInformationModel) data.get(2)).getEntity();
                List<ClassInformationDetialModel> tv3_3 = ((ClassInformationModel) data.get(3)).getEntity();
                count = tv3_1.size() + tv3_2.size() + tv3_3.size() + 3;
                break;

            default:
                break;
        }
        return Math.max(count, 3);
    }

    @Override
    public int getItemViewType(int position) {
        int item = 3;
        switch (this.count) {
            case 1:
                // With one group only row 0 is a header.
                item = position == 0 ? TYPE_ONE : TYPE_TWO;
                break;

            case 2:
                List<ClassInformationDetialModel> tv1 = ((ClassInformationModel) data.get(1)).getEntity();
                // With two groups the headers sit at 0 and at the first group's size plus 1; with
                // 2 and 3 members, rows 0 and 3 are headers and rows 1, 2, 4, 5, 6 are members.
                if (position == 0)
                    item = TYPE_ONE;
                else if (position < tv1.size() + 1)
                    item = TYPE_TWO;
                else if (position == tv1.size() + 1)
                    item = TYPE_ONE;
                else
                    item = TYPE_TWO;
                break;
            case 3:
                List<ClassInformationDetialModel> tv2_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv2_2 = ((ClassInformationModel) data.get(2)).getEntity();
                // A third group adds a third header at size1 + size2 + 2, the offset where the
                // second group's members end.
                if (position == 0)
                    item = TYPE_ONE;
                else if (position < tv2_1.size() + 1)
                    item = TYPE_TWO;
                else if (position == tv2_1.size() + 1)
                    item = TYPE_ONE;
                else if (position < tv2_2.size() + tv2_1.size() + 2)
                    item = TYPE_TWO;
                else if (position == tv2_2.size() + tv2_1.size() + 2)
                    item = TYPE_ONE;
                else
                    item = TYPE_TWO;
                break;
            default:
                break;
        }

        return item;
    }

    @Override
    public int getCount() {
        // Total rows are all members plus one header per group; with 2 and 3 members that is 2 + 3
        // + 2 = 7. Any other group count gives an empty list.
        int counts = 0;
        switch (count) {
            case 1:
                List<ClassInformationDetialModel> tv1 = ((ClassInformationModel) data.get(1)).getEntity();
                counts = tv1.size() + 1;
                break;

            case 2:
                List<ClassInformationDetialModel> tv2_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv2_2 = ((ClassInformationModel) data.get(2)).getEntity();
                counts = tv2_1.size() + tv2_2.size() + 2;
                break;
            case 3:
                List<ClassInformationDetialModel> tv3_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv3_2 = ((ClassInformationModel) data.get(2)).getEntity();
                List<ClassInformationDetialModel> tv3_3 = ((ClassInformationModel) data.get(3)).getEntity();
                counts = tv3_1.size() + tv3_2.size() + tv3_3.size() + 3;
                break;

            default:
                break;
        }
        return counts;
    }

    @Override
    public Object getItem(int position) {
        // Header rows yield the group's type as an Integer and member rows a
        // ClassInformationDetialModel; getView casts on that split, so these branches must agree
        // with getItemViewType.
        Object o = 3;
        switch (count) {
            case 1:
                List<ClassInformationDetialModel> tv1 = ((ClassInformationModel) data.get(1)).getEntity();
                o = (position == 0 ? ((ClassInformationModel) data.get(1)).getType() : tv1.get(position - 1));
                break;
            case 2:
                List<ClassInformationDetialModel> tv2_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv2_2 = ((ClassInformationModel) data.get(2)).getEntity();
                // A second-group member index subtracts the first group's rows and both headers:
                // with 2 members in group 1, row 5 maps to index 5 - 2 - 2 = 1.
                if (position == 0)
                    o = ((ClassInformationModel) data.get(1)).getType();
                else if (position < tv2_1.size() + 1)
                    o = tv2_1.get(position - 1);
                else if (position == tv2_1.size() + 1)
                    o = ((ClassInformationModel) data.get(2)).getType();
                else
                    o = tv2_2.get(position - tv2_1.size() - 2);
                break;
            case 3:
                List<ClassInformationDetialModel> tv3_1 = ((ClassInformationModel) data.get(1)).getEntity();
                List<ClassInformationDetialModel> tv3_2 = ((ClassInformationModel) data.get(2)).getEntity();
                List<ClassInformationDetialModel> tv3_3 = ((ClassInformationModel) data.get(3)).getEntity();
                // Third-group indices subtract both earlier groups and all three headers.
                if (position == 0)
                    o = ((ClassInformationModel) data.get(1)).getType();
                else if (position < tv3_1.size() + 1)
                    o = tv3_1.get(position - 1);
                else if (position == tv3_1.size() + 1)
                    o = ((ClassInformationModel) data.get(2)).getType();
                else if (position < tv3_2.size() + tv3_1.size() + 2)
                    o = tv3_2.get(position - tv3_1.size() - 2);
                else if (position == tv3_2.size() + tv3_1.size() + 2)
                    o = ((ClassInformationModel) data.get(3)).getType();
                else
                    o = tv3_3.get(position - tv3_1.size() - tv3_2.size() - 3);
                break;

            default:
                break;
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ONE:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_class_information_title, null);
                } else {
                    // A recycled view is reused for a header only if its root is a TextView;
                    // otherwise it came from the member layout and the header layout is inflated
                    // instead.
                    if (!(convertView instanceof TextView))
                        convertView = mInflater.inflate(R.layout.item_class_information_title, null);
                }
                TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
                // Header rows carry the group type, so this unboxes the Integer that getItem
                // returned.
                int types = (Integer) getItem(position);
                // Scans every group for the one with this type and labels it by type 1, 2 or 3
                // together with that group's member count.
                for (int i = 1; i < data.size() + 1; i++) {
                    ClassInformationModel info = (ClassInformationModel) data.get(i);
                    if (info.getType() == types) {
                        if (types == 1)
                            tv_title.setText("教师（" + info.getEntity().size() + "）");
                        else if (types == 2)
                            tv_title.setText("家长（" + info.getEntity().size() + "）");
                        else if (types == 3)
                            tv_title.setText("学生（" + info.getEntity().size() + "）");
                    }
                }
                break;

            case TYPE_TWO:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_class_information, null);
                } else {
                    // The reverse check: a recycled header with a TextView root cannot hold a
                    // member row, so the member layout is inflated.
                    if (convertView instanceof TextView)
                        convertView = mInflater.inflate(R.layout.item_class_information, null);
                }

                LinearLayout sub_root = ViewHolder.get(convertView, R.id.sub_root);
                ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
                TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
                LinearLayout ll_category = ViewHolder.get(convertView, R.id.ll_category);
                TextView tv_is_head_teacher = ViewHolder.get(convertView, R.id.tv_is_head_teacher);
                // getItemViewType already placed this position inside a group, so getItem returns
                // a member model here.
                final ClassInformationDetialModel info = (ClassInformationDetialModel) getItem(position);
                ImageLoader.getInstance().displayImage(info.getHeadUrl(), iv_photo, MainApplication.getInstance().getOptionsCircle());
                tv_name.setText(info.getNameCard());
                final int identity = info.getIdentity();
                final int typess = info.getType();
                // The badge shows only for member type 2 with identity 1; it is set both ways
                // because rows are recycled.
                if (typess == 2 && identity == 1)
                    tv_is_head_teacher.setVisibility(View.VISIBLE);
                else
                    tv_is_head_teacher.setVisibility(View.GONE);

                // The listener is attached only in mode 1; type 2 members open TeacherHomeActivity
                // and others StudentHomeActivity, with the user id passed under the extra key
                // "data".
                if (Classtype == 1 ){
                    sub_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            if (typess == 2)
                                intent.setClass(context, TeacherHomeActivity.class);
                            else
                                intent.setClass(context, StudentHomeActivity.class);
                            intent.putExtra("data", info.getUserId());
                            context.startActivity(intent);
                        }
                    });
                }


                // Tag chips apply to type 2 members with identity 1 or 2; the container is emptied
                // first so a recycled row does not keep earlier chips.
                if (typess == 2 && (identity == 1 || identity == 2)) {
                    ll_category.removeAllViews();
                    String category = info.getTags();
                    // Empty or null tags add no chips, yet the container is still made visible
                    // below.
                    if (!TextUtils.isEmpty(category)) {
                        if (category.contains(",")) {
                            // Comma-separated tags become one chip each; "a,b,c" gives three
                            // chips, the first two with an 18 px right margin and the last with
                            // none.
                            String[] split = category.split(",");
                            for (int i = 0; i < split.length; i++) {
                                TextView tv = (TextView) View.inflate(context, R.layout.item_classinformation_catergory, null);
                                // Added before reading the layout params: inflating with no parent
                                // leaves them unset, and addView gives the child default
                                // LinearLayout params, which the cast below needs.
                                ll_category.addView(tv);
                                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                                if (i != split.length - 1)
                                    mLayoutParams.rightMargin = 18;
                                // Fixed 40 px width, since LayoutParams sizes are in pixels.
                                mLayoutParams.width = 40;
                                tv.setLayoutParams(mLayoutParams);
                                tv.setGravity(Gravity.CENTER);
                                tv.setText(split[i]);
                            }
                        } else {
                            // A single tag without commas gets one chip with the same width and no
                            // margin.
                            TextView tv = (TextView) View.inflate(context, R.layout.item_classinformation_catergory, null);
                            ll_category.addView(tv);
                            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                            mLayoutParams.width = 40;
                            tv.setLayoutParams(mLayoutParams);
                            tv.setGravity(Gravity.CENTER);
                            tv.setText(category);
                        }
                    }
                    ll_category.setVisibility(View.VISIBLE);
                } else
                    ll_category.setVisibility(View.GONE);
                break;

            case TYPE_THREE:
                break;
        }

        return convertView;
    }

}
