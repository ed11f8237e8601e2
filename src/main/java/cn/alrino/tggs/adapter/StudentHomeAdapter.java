/*
 * Adapts a profile screen for a ListView. Position 0 is always a header row built from a
 * StudentHomeModel, a tribe list and a joined-school list. Each later position shows one
 * DynamicModel from the shared data list, or a single placeholder row when that list is empty. The
 * three header models come in through setters and are read only when getView binds the header.
 * Content rows are bound through ItemClick and a nested image grid, and taps on text, comment
 * count or an image start other activities through the stored Context.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.bean.JoinModel;
import cn.alrino.tggs.bean.StudentHomeModel;
import cn.alrino.tggs.bean.TribeModel;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.control.WrapperGridView;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.FieldEmoji;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*****
 * Package: cn.alrino.tggs.adapter
 * FileName: StudentHomeAdapter
 */
public class StudentHomeAdapter extends BaseAdapter {

    private final int TYPE_TOP = 1;
    private final int TYPE_OTHER = 2;
    private LayoutInflater mInflater;
    private Context context;
    private boolean isMore = false;
    /**
     * Held by reference, not copied, so items the caller adds or removes appear on the next layout
     * pass. A non-empty list is expected to hold DynamicModel objects, since getView casts each
     * item to that type.
     */
    private List<Object> data;
    private List<TribeModel> tribeList;
    private List<JoinModel> mJoinModel;
    private StudentHomeModel mStudentHomeModel;
    private Activity activity;
    /**
     * Scratch slot reused by every content-row bind. Anything a click listener needs is copied to
     * a final local first, because the next row bound overwrites this field.
     */
    private DynamicModel tmpModel;

    /**
     * The Activity is kept only so the header's back button can finish it; inflation and string
     * lookups go through the Context.
     */
    public StudentHomeAdapter(Context context, Activity activity, List<Object> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.activity = activity;
    }

    /**
     * Like the other two setters, it only stores the reference and does not call
     * notifyDataSetChanged, so the header shows the new values only after the next getView.
     */
    public void setmStudentHomeModel(StudentHomeModel mStudentHomeModel) {
        this.mStudentHomeModel = mStudentHomeModel;
    }

    public void setTribeList(List<TribeModel> tribeList) {
        this.tribeList = tribeList;
    }

    public void setmJoinModel(List<JoinModel> mJoinModel) {
        this.mJoinModel = mJoinModel;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position, including the placeholder
        // shown for an empty list, is a content type.
        return (position == 0 ? TYPE_TOP : TYPE_OTHER);
    }

    @Override
    public int getViewTypeCount() {
        // Returns 3 so that both type values, 1 and 2, lie below the count, as ListView requires
        // of getItemViewType results.
        return TYPE_OTHER + 1;
    }

    @Override
    public int getCount() {
        int data_size = data.size();
        if (data_size == 0) {
            // This assigns plus one rather than adding, so an empty list counts as one placeholder
            // row. With the header the total is 2; for 5 items it is 6.
            data_size = +1;
        } else {
            data_size = data.size();
        }
        return data_size + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no item, and position 1 maps to index 0. With an empty list this would
        // throw, so getView reads items only when the list is non-empty.
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TOP:
                // A recycled view is reused as the header unless its root is a LinearLayout, in
                // which case a fresh title layout is inflated instead.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_stuedent_home_title, null);
                } else {
                    if (convertView instanceof LinearLayout) {
                        convertView = mInflater.inflate(R.layout.item_stuedent_home_title, null);
                    }
                }
                ImageView iv_back = ViewHolder.get(convertView, R.id.iv_back);
                ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
                FrameLayout fl_photo = ViewHolder.get(convertView, R.id.fl_photo);
                LinearLayout layout = ViewHolder.get(convertView, R.id.ll_tribal_concern);
                LinearLayout ll_tribal = ViewHolder.get(convertView, R.id.ll_tribal);
                TextView tv_tribal_concern = ViewHolder.get(convertView, R.id.tv_tribal_concern);
                LinearLayout ll_tribal_post = ViewHolder.get(convertView, R.id.ll_tribal_post);

                LinearLayout ll_join_school_item = ViewHolder.get(convertView, R.id.ll_join_school_item);
                LinearLayout layout1 = ViewHolder.get(convertView, R.id.ll_join_school);

                TextView tv_tribal_post = ViewHolder.get(convertView, R.id.tv_tribal_post);
                TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
                TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
                TextView tv_fans = ViewHolder.get(convertView, R.id.tv_fans);
                TextView tv_foucus = ViewHolder.get(convertView, R.id.tv_foucus);
                // A new listener is attached on every bind, replacing the previous one.
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

                TextView tv_sex = ViewHolder.get(convertView, R.id.tv_sex);
                TextView tv_user_type = ViewHolder.get(convertView, R.id.tv_user_type);
                TextView tv_special_grade = ViewHolder.get(convertView, R.id.tv_special_grade);
                TextView tv_location = ViewHolder.get(convertView, R.id.tv_location);

                // Margins are assigned, not added, so rebinding the header on every getView does
                // not push the views further down.
                initWidgetHeight(iv_back, fl_photo);
                //内容非空
                if (mStudentHomeModel != null) {
                    tv_name.setText(mStudentHomeModel.getName());
                    tv_number.setText(context.getString(R.string.fruit_fruit_no) + mStudentHomeModel.getGgsNumber());
                    ImageLoader.getInstance().displayImage(mStudentHomeModel.getHeadUrl(), iv_photo,
                            MainApplication.getInstance().getOptionsDefultCircle());

                    tv_fans.setText(context.getString(R.string.fans_count) + " " + mStudentHomeModel.getFans());
                    tv_foucus.setText(context.getString(R.string.my_focus) + " " + mStudentHomeModel.getFollow());

                    // User type codes map to labels as 2 teacher, 1 patriarch and 3 student. Any
                    // other code hides the label, so text from an earlier bind is not left
                    // showing.
                    int userType = mStudentHomeModel.getUserType();
                    if (userType == 2) {
                        tv_user_type.setText(context.getString(R.string.teacher));
                        tv_user_type.setVisibility(View.VISIBLE);
                    } else if (userType == 1) {
                        tv_user_type.setText(context.getString(R.string.patriarch));
                        tv_user_type.setVisibility(View.VISIBLE);
                    } else if (userType == 3) {
                        tv_user_type.setText(context.getString(R.string.student));
                        tv_user_type.setVisibility(View.VISIBLE);
                    } else {
                        tv_user_type.setVisibility(View.GONE);
                    }

                    // Gender code 2 shows the female label, 1 the male label, and any other code
                    // hides it.
                    int gender = mStudentHomeModel.getGender();
                    if (gender == 2) {
                        tv_sex.setText(context.getString(R.string.settings_female));
                        tv_sex.setVisibility(View.VISIBLE);
                    } else if (gender == 1) {
                        tv_sex.setVisibility(View.VISIBLE);
                        tv_sex.setText(context.getString(R.string.settings_male));
                    } else {
                        tv_sex.setVisibility(View.GONE);
                    }
                    String address = mStudentHomeModel.getAddress();
                    if (TextUtils.isEmpty(address)) {
                        tv_location.setVisibility(View.GONE);
                    } else {
                        tv_location.setVisibility(View.VISIBLE);
                        tv_location.setText(address);
                    }

                    // Comma-separated values are shown space-separated with a trailing space, so
                    // "a,b" becomes "a b ". A value without commas is shown as is, and a null or
                    // empty value hides the view.
                    String subjects = mStudentHomeModel.getGradeConern();
                    if (!TextUtils.isEmpty(subjects)) {
                        if (subjects.contains(",")) {
                            String[] subjectsSplit = subjects.split(",");
                            String subject = "";
                            for (int i = 0; i < subjectsSplit.length; i++) {
                                subject += subjectsSplit[i] + " ";
                            }
                            tv_special_grade.setText(subject);
                        } else {
                            tv_special_grade.setText(subjects);
                        }
                        tv_special_grade.setVisibility(View.VISIBLE);
                    } else {
                        tv_special_grade.setVisibility(View.GONE);

                    }

                }

                // Cleared first because the header is rebound on every getView; without this, each
                // bind would append another set of tribe rows.
                ll_tribal.removeAllViews();
                if (tribeList != null && tribeList.size() != 0) {

                    // Caps the shown tribes at three: count is the list size when it is below 4,
                    // otherwise 3. So 2 tribes show 2 rows and 7 show 3.
                    int count = 0;
                    if (tribeList.size() < 4) {
                        count = tribeList.size();
                    } else {
                        count = 3;
                    }
                    for (int i = 0; i < count; i++) {
                        TribeModel tribeModel = tribeList.get(i);
                        // The label shows the number of rows displayed, not the list size, so 7
                        // tribes are labelled 3. It is rewritten on each loop pass with the same
                        // value.
                        tv_tribal_concern.setText(context.getString(R.string.tribal_concern) + " " + count);
                        View view = mInflater.inflate(R.layout.item_student_home_tribal_concern, null);
                        ll_tribal.addView(view);
                        TextView tv_names = ViewHolder.get(view, R.id.tv_name);
                        TextView tv_participate = ViewHolder.get(view, R.id.tv_participate);
                        TextView tv_focus = ViewHolder.get(view, R.id.tv_focus);
                        tv_names.setText(tribeModel.getName());
                        tv_participate.setText(context.getString(R.string.participate) + tribeModel.getParticipateCount());
                        tv_focus.setText(context.getString(R.string.my_focus) + tribeModel.getFocusCount());
                    }
                } else {
                    // With no tribes, a single placeholder row is added and keeps the layout's own
                    // text.
                    View view = mInflater.inflate(R.layout.item_teacher_home_tribal_concernunder_construction, null);
                    ll_tribal.addView(view);
                }

                // Cleared for the same reason as the tribe rows. Joined schools follow the same
                // cap of three rows.
                ll_join_school_item.removeAllViews();
                //判断加入学校是否为空
                if (mJoinModel == null || mJoinModel.size() == 0) {
                    View view = mInflater.inflate(R.layout.item_teacher_home_tribal_concernunder_construction, null);
                    // The placeholder's name view is reused to carry the fixed no-school message
                    // below.
                    TextView tv_hint = ViewHolder.get(view, R.id.tv_name);
                    ll_join_school_item.addView(view);
                    tv_hint.setText("没有加入任何学校");
                } else {
                    int count = 0;
                    if (mJoinModel.size() < 4) {
                        count = mJoinModel.size();
                    } else {
                        count = 3;
                    }
                    for (int i = 0; i < count; i++) {
                        JoinModel joinModel = mJoinModel.get(i);
                        View view = mInflater.inflate(R.layout.item_student_home_join_school, null);
                        ll_join_school_item.addView(view);
                        TextView tv_school_name = ViewHolder.get(view, R.id.tv_name);
                        tv_school_name.setText(joinModel.getSchoolName());
                    }
                }





                // When data is non-empty, getCount minus the header equals data.size(), so 4
                // dynamics give a label ending in 4. With an empty list the label has no number,
                // and the section's visibility is left as it was.
                if (data.size() != 0) {
                    ll_tribal_post.setVisibility(View.VISIBLE);
                    tv_tribal_post.setText(context.getString(R.string.tribal_post) + " " + (getCount() - 1));
                } else {
                    tv_tribal_post.setText(context.getString(R.string.tribal_post));
                }

                break;
            case TYPE_OTHER:
                // Content is bound only when there are real items; otherwise position 1 is the
                // placeholder built in the else branch.
                if (data.size() != 0) {
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.item_sudent_home_content, null);
                    } else {
                        // A recycled view whose root is a RelativeLayout is not reused here, and a
                        // fresh content layout is inflated.
                        if (convertView instanceof RelativeLayout) {
                            convertView = mInflater.inflate(R.layout.item_sudent_home_content, null);
                        }
                    }

                    // If the item is not a DynamicModel the cast fails, and the view is returned
                    // as inflated or recycled, without binding.
                    try {
                        tmpModel = (DynamicModel) getItem(position);
                    } catch (Exception e) {
                        return convertView;
                    }
                    // The photo listener below captures this final copy, since tmpModel is
                    // reassigned when the next row is bound.
                    final DynamicModel itemModel = tmpModel;
                    ItemClick(convertView, tmpModel);
                    WrapperGridView img_gridview = ViewHolder.get(convertView, R.id.img_gridview);
                    // A fresh grid adapter and listener are made on every bind, so a recycled grid
                    // never keeps the previous row's images or tap target.
                    HomeWorkGvPicAdapter gvadapter = new HomeWorkGvPicAdapter(context);
                    gvadapter.setData(tmpModel.getImglist());
                    int tmpImgCountSize = tmpModel.getImglist().size();
                    ViewGroup.LayoutParams lp = img_gridview.getLayoutParams();
                    int Screen_Width = Utils.getScreenWidth(context);
                    // Two or four images get two columns at 70% of the screen width, e.g. 756 px
                    // on a 1080 px screen. One image gets one column 158 dp wide. Any other count,
                    // including 0, 3 and 5 or more, gets three columns at full width.
                    if (tmpImgCountSize == 4 || tmpImgCountSize == 2) {
                        lp.width = (int) (Screen_Width * 0.7f);
                        img_gridview.setNumColumns(2);
                    } else if (tmpImgCountSize == 1) {
                        lp.width = ScreenUtil.getInstants().dip2px(context, 158);
                        img_gridview.setNumColumns(1);
                    } else {
                        img_gridview.setNumColumns(3);
                        lp.width = Screen_Width;
                    }
                    // These spacings are in pixels, not dp.
                    img_gridview.setHorizontalSpacing(10);
                    img_gridview.setVerticalSpacing(10);
                    img_gridview.setAdapter(gvadapter);
                    gvadapter.setClickListener(new HomeWorkAdapter.photoOnClickListener() {
                        @Override
                        public void OnPhotoClick(int pos) {
                            Intent intent = new Intent(context, PhotoBrowseActivity.class);
                            // The cast requires getImglist to return an ArrayList, since this
                            // extra takes that type. pos is the tapped image's index in the grid.
                            intent.putStringArrayListExtra("photoUrl", (ArrayList<String>) itemModel.getImglist());
                            intent.putExtra("pos", pos);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Placeholder for an empty list. A recycled view containing an image grid is a
                    // content row, so it is replaced to show the placeholder.
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.item_teacher_home_tribal_concernunder_construction, null);

                    } else {
                        if (convertView.findViewById(R.id.img_gridview) != null) {
                            convertView = mInflater.inflate(R.layout.item_teacher_home_tribal_concernunder_construction, null);
                        }
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Pushes the back button 2 dp and the photo frame 50 dp below the status bar. Both casts
     * assume the views sit directly in a RelativeLayout and throw otherwise.
     */
    private void initWidgetHeight(ImageView backView, FrameLayout photoLayout) {
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
        mLayoutParams.topMargin = ScreenUtil.getInstants().dip2px(context, 2) + getStatusBarHeight();
        backView.setLayoutParams(mLayoutParams);

        RelativeLayout.LayoutParams nLayoutParams = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
        nLayoutParams.topMargin = ScreenUtil.getInstants().dip2px(context, 50) + getStatusBarHeight();
        photoLayout.setLayoutParams(nLayoutParams);
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Looks up the platform's internal status_bar_height dimension by reflection: the
            // field holds a resource id, which is then resolved to pixels. Any failure is printed
            // and the method returns 0, leaving the header margins at their plain dp offsets.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Binds the avatar, nickname, counts and text of one content row, and sets the taps that open
     * the detail screen. It runs before the image grid is bound.
     */
    private void ItemClick(View view, final DynamicModel tmpModel) {
        EmojiTextView tv_content = ViewHolder.get(view, R.id.tv_content);
        TextView tv_comment = ViewHolder.get(view, R.id.tv_comment);
        TextView tv_argee = ViewHolder.get(view, R.id.tv_argee);
        TextView tv_nickname = ViewHolder.get(view, R.id.tv_nickname);
        ImageView iv_user_ico = ViewHolder.get(view, R.id.iv_user_ico);

        ImageLoader.getInstance().displayImage(tmpModel.getHeadurl(),
                iv_user_ico, MainApplication.getInstance()
                        .getOptionsCircle());
        tv_nickname.setText(tmpModel.getNickname());
        // A count above zero is shown as a number; zero or a negative count shows the comment
        // prompt string instead.
        int tmpCommentCount = tmpModel.getCommentCount();
        if (tmpCommentCount > 0) {
            tv_comment.setText(tmpCommentCount + "");
        } else {
            tv_comment.setText(context.getString(R.string.comment_on));
        }
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynamicInfoActivity.class);
                Bundle bundle = new Bundle();
                // Passing the model through putSerializable requires DynamicModel to be
                // Serializable. isClickComment true marks the tap as coming from the comment
                // count.
                bundle.putSerializable("item", tmpModel);
                bundle.putBoolean("isClickComment", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Same rule as for comments: a count above zero shows the number, otherwise a fixed label.
        int tmpArgeeCount = tmpModel.getPraiseCount();
        if (tmpArgeeCount > 0) {
            tv_argee.setText(tmpArgeeCount + "");
        } else {
            tv_argee.setText("赞");
        }
        tv_content.setEmojiText(FieldEmoji.getResource(tmpModel.getContent()));
        // Tapping the text opens the same detail screen with isClickComment false, plus an isTop
        // false extra that the comment tap does not send.
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynamicInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", tmpModel);
                bundle.putBoolean("isClickComment", false);
                bundle.putBoolean("isTop", false);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
