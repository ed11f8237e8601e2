/*
 * Feeds a picture grid whose cell 0 is a fixed camera tile and whose later cells are ImageModel
 * entries from one AlbumModel. That album is set directly by taggle or merged from a list by
 * taggleList. Tapping either the checkbox or the image flips ImageModel.isChecked, asks the count
 * listener for the current total to cap selection at 9, then calls notifyChecked. Selection lives
 * on the models, not the views, so each getView re-syncs a recycled cell from its model.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.SelectPicActvity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.AlbumModel;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.control.MyImageView;
import cn.alrino.tggs.holder.ViewHolder;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发表，选择图片时的GridView显示的adpter
 */
public class SelectPicAdapter extends BaseAdapter {
    /**
     * Null until taggle or taggleList runs; count sizes the grid while sets backs positions 1
     * onward, so the two must agree.
     */
    private AlbumModel bean;// 每个模式里面的GridView显示的单元图片
    private Context context;

    /**
     * The count listener must be non-null, since both tap handlers call it without a check.
     */
    public SelectPicAdapter(Context context, GridView mGridView, SelectPicActvity.OnImageSelectedCountListener onImageSelectedCountListener) {
        this.context = context;
        this.onImageSelectedCountListener = onImageSelectedCountListener;
    }
    // 用单个模式配置GridView
    public void taggle(AlbumModel bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }
    // 用总模式配置GridView
    public void taggleList(List<AlbumModel> list) {
        // A fresh album leaves the source albums unmodified; entries from index 1 on are summed
        // and entry 0 is skipped, so albums of 4, 3 and 5 images give 8.
        bean = new AlbumModel();
        for (int i = 1; i < list.size(); i++) {
            AlbumModel s = list.get(i);
            bean.count += s.count;
            bean.sets.addAll(s.sets);
        }
        notifyDataSetChanged();
    }

    /**
     * Must be set through setOnImageSelectedListener before any tap, since both handlers call it
     * without a null check.
     */
    SelectPicActvity.OnImageSelectedListener onImageSelectedListener;
    SelectPicActvity.OnImageSelectedCountListener onImageSelectedCountListener;

    public void setOnImageSelectedListener(SelectPicActvity.OnImageSelectedListener onImageSelectedListener) {
        this.onImageSelectedListener = onImageSelectedListener;
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile: count 5 gives 6 cells, while an empty or unset album
        // gives 0, with no camera tile either.
        if (bean == null || 0 == bean.count)
            return 0;
        else
            return bean.count + 1;
    }

    @Override
    public Object getItem(int position) {
        if (bean == null) {
            return null;
        } else {
            // Shifts past the camera tile, so position 1 maps to sets.get(0); getView calls this
            // only for positions above 0.
            return bean.sets.get(position - 1);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.the_picture_selection_item, null);
        }
        final MyImageView mImageView = ViewHolder.get(convertView, R.id.child_image);
        final CheckBox mCheckBox = ViewHolder.get(convertView, R.id.child_checkbox);
        if (position == 0) {
            //第一个显示相机
            ImageLoader.getInstance().displayImage("drawable://2130839323", mImageView, MainApplication.getInstance().getOptions());
            mCheckBox.setVisibility(View.GONE);
        } else {
            final ImageModel ib = (ImageModel) getItem(position);
            mCheckBox.setVisibility(View.VISIBLE);
            // Detaching first stops the setChecked below from firing a handler bound to the image
            // this recycled cell showed before.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(ib.isChecked);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // At the limit, a new check is undone by restoring the model value; that
                    // restore fires this handler again with false, which stores false.
                    if (onImageSelectedCountListener.getImageSelectedCount() == 9 && isChecked) {
                        Toast.makeText(context, "只能选择9张", Toast.LENGTH_SHORT).show();
                        mCheckBox.setChecked(ib.isChecked);
                    } else {
                        // Animates only on a false-to-true change, so a setChecked that echoes the
                        // model value does not animate again.
                        if (!ib.isChecked && isChecked) {
                            addAnimation(mCheckBox);
                        }
                        ib.isChecked = isChecked;
                    }

                    onImageSelectedListener.notifyChecked();
                }
            });
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( onImageSelectedCountListener.getImageSelectedCount() == 9){
                        if (mCheckBox.isChecked()) {
                            ib.isChecked = false;
                            mCheckBox.setChecked(ib.isChecked);
                        } else {
                            Toast.makeText(context, "只能选择9张", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // The model is set before setChecked, so the checkbox handler that
                        // setChecked fires sees it already true and skips a second animation.
                        if (!mCheckBox.isChecked()) {
                            addAnimation(mCheckBox);
                            ib.isChecked = true;
                            mCheckBox.setChecked(ib.isChecked);
                        } else {
                            ib.isChecked = false;
                            mCheckBox.setChecked(ib.isChecked);
                        }
                    }

                    // A tap that changes the box notifies twice, once from the checkbox handler
                    // and once here.
                    onImageSelectedListener.notifyChecked();
                }
            });

            // This runs after the listener is installed, but the box already holds this item's
            // state, so the listener does not fire here.
            if (ib.isChecked) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
            ImageLoader.getInstance().displayImage("file://" + ib.path, mImageView, MainApplication.getInstance().getOptions());
        }
        return convertView;
    }
    /**
     * checkbox的动画
     *
     * @param view
     */
    private void addAnimation(View view) {
        // Fourteen keyframes grow from half size to 1.3 and settle at 1, on both axes together
        // over 150 ms.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }
}
