/*
 * Shows the images picked for a new post as a grid, with a trailing add tile until nine images are
 * present. getCount reports one more slot than the data holds while it has fewer than nine
 * entries. getView draws that extra slot as a fixed drawable that opens SelectPicActvity, and
 * every other slot as a local file image with a delete badge. Tapping an image opens a preview
 * through galleryEffectsUtil. Tapping a badge animates it, sends message 1 carrying the position
 * to the handler, then removes that position from MainApplication's info list.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.SelectPicActvity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.GalleryEffectsUtil;
import cn.alrino.tggs.util.ScreenUtil;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublishedDynamicAdapter extends BaseAdapter
{
   
    private LayoutInflater inflater;
    private Context context;
    private List<Object> data;
    /**
     * Receives the delete messages built in the badge click listener; Message.obtain(handler)
     * makes it the target.
     */
    private Handler handler;
    /**
     * Passed unchanged to showSimple when an image is tapped.
     */
    private int type;

    public PublishedDynamicAdapter(Context context, List<Object> data,
            Handler handler, int type)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.handler = handler;
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled row may have been bound as either kind of tile, so both branches below reset
        // visibility, scale type and click listener.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_published_dynamicthe,
                    null);

        ImageView mImageView = ViewHolder.get(convertView, R.id.iv_image);
        final ImageView iv_delete = ViewHolder
                .get(convertView, R.id.iv_delete);
        // Sizes the tile on every bind, so recycled rows always get the current screen-based size.
        initImageWeight(mImageView);
        // Example: with three images getCount is 4, so position 3 is the add tile; with nine,
        // getCount equals data.size() and no add tile is drawn.
        if (position == getCount() - 1 && getCount() != data.size())
        {
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837523", mImageView,
                    MainApplication.getInstance().getOptions());
            // No badge on the add tile; a recycled image row may have left it visible.
            iv_delete.setVisibility(View.GONE);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The cast requires the adapter's context to be a FragmentActivity, otherwise
                    // the click throws ClassCastException.
                    Intent intent = new Intent(context, SelectPicActvity.class);
                    ((FragmentActivity) context).startActivity(intent);
                }
            });
        }
        else
        {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Reads the model from MainApplication's info list at tap time, not from data,
                    // so that list must still hold an entry at this position.
                    ImageModel imageModel = MainApplication.getInstance()
                            .getInfo().get(position);
                    // Uses result.imageSqlInfo.path when a result is attached and the plain path
                    // otherwise, the same choice the thumbnail below makes; the context must be an
                    // Activity.
                    galleryEffectsUtil.showSimple(
                            (Activity) context,
                            position,
                            imageModel.result != null ? imageModel.result.imageSqlInfo.path
                                    : imageModel.path, type);

                }
            });
            // Every entry in data must be an ImageModel, or the casts below throw.
            Object info = getItem(position);

            if (((ImageModel) info).result != null)
            {
                ImageLoader.getInstance().displayImage(
                        "file://" + ((ImageModel) info).result.imageSqlInfo.path,
                        mImageView,
                        MainApplication.getInstance().getOptions());
            }
            else
            {
                ImageLoader.getInstance().displayImage(
                        "file://" + ((ImageModel) info).path,
                        mImageView,
                        MainApplication.getInstance().getOptions());
            }

            // Shown again because a recycled add-tile view has it GONE.
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The animation, the message and the removal all run in the same click. The
                    // position is the one captured when the row was bound.
                    addAnimation(iv_delete);
                    Message msg = Message.obtain(handler);
                    msg.what = 1;
                    msg.arg1 = position;
                    msg.sendToTarget();
                    MainApplication.getInstance().getInfo().remove(position);
                }
            });
        }
        return convertView;
    }
    /**
     * Each tile takes a quarter of the screen width less its margins. The cast requires the
     * image's parent in the item layout to be a FrameLayout.
     */
    private void initImageWeight(ImageView mImageView)
    {
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mImageView
                .getLayoutParams();
        int widthOfImage = ScreenUtil.getInstants().getScreenWidthOrHeight(
                context, true) / 4;
        int padding = 20;
        mLayoutParams.setMargins(padding, padding, padding, padding);
        // Width loses three margins and height two. Example: on a 1080 px wide screen the column
        // is 270, so with a margin of 20 the image is 210 wide and 230 high.
        mLayoutParams.width = widthOfImage - mLayoutParams.leftMargin * 3;
        mLayoutParams.height = widthOfImage - mLayoutParams.topMargin * 2;
        mImageView.setLayoutParams(mLayoutParams);
    }

    @Override
    public int getCount()
    {

        // Nine is the cap: below it, one extra slot is reported for the add tile.
        return data.size() == 9 ? data.size() : data.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return 0;
    }

    /*
     * add animation to dynamic's images to delete
     */
    private void addAnimation(View view)
    {
        // Scale keyframes start at half size, overshoot to 1.3 and settle back at 1.
        float[] vaules = new float[]
        { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f,
                1.15f, 1.1f, 1f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        // All fourteen keyframes play within 150 ms.
        set.setDuration(150);
        set.start();
    }

   
    /**
     * One instance per adapter, shared by every image click listener.
     */
    GalleryEffectsUtil galleryEffectsUtil = new GalleryEffectsUtil();

}
