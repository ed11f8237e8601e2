/*
 * Shows the images picked for homework as a grid, with a trailing add tile until nine images are
 * present. The add tile opens SelectPicActvity with the extra "type" set to 1. Every other slot
 * shows a local file image with a delete badge and has no action of its own. The badge animates,
 * sends message 1 with the position to the handler and removes that entry from MainApplication's
 * info list.
 */
package cn.alrino.tggs.adapter;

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
import cn.alrino.tggs.util.ScreenUtil;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublishedHomeworkAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private Context context;
    private List<Object> data;
    private Handler handler;
    private int type;

    public PublishedHomeworkAdapter(Context context, List<Object> data,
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
        // Recycled rows may come from either tile kind, so each branch below resets the badge,
        // scale type and click listener.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_published_dynamicthe,
                    null);

        ImageView mImageView = ViewHolder.get(convertView, R.id.iv_image);
        final ImageView iv_delete = ViewHolder
                .get(convertView, R.id.iv_delete);
        // Resized on each bind so that reused rows always match the screen width.
        initImageWeight(mImageView);
        // The add tile exists only while data holds fewer than nine items. For example, five items
        // give a count of 6, and position 5 becomes the add tile.
        if (position == getCount() - 1 && getCount() != data.size())
        {
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837523", mImageView,
                    MainApplication.getInstance().getOptions());
            // Hidden because a recycled image row may have shown it.
            iv_delete.setVisibility(View.GONE);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, SelectPicActvity.class);
                    // The extra type 1 is what separates this picker launch from the one started
                    // by the post adapter.
                    intent.putExtra("type", 1);
                    ((FragmentActivity) context).startActivity(intent);
                }
            });
        }
        else
        {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clears the picker listener a recycled add-tile view would still carry.
            mImageView.setOnClickListener(null);
            // Entries must be ImageModel; a non-null result redirects the file path to
            // result.imageSqlInfo.path.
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

            // Re-shown because a recycled add tile has it GONE.
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    addAnimation(iv_delete);
                    // Message.obtain(handler) sets the target, so sendToTarget delivers what 1 and
                    // the bound position to that handler.
                    Message msg = Message.obtain(handler);
                    msg.what = 1;
                    msg.arg1 = position;
                    msg.sendToTarget();
                    // Removes by the position captured at bind time from the application-wide info
                    // list.
                    MainApplication.getInstance().getInfo().remove(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Quarter screen width per column, less the margins set here. The item layout must place the
     * image in a FrameLayout for the cast to hold.
     */
    private void initImageWeight(ImageView mImageView)
    {
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mImageView
                .getLayoutParams();
        int widthOfImage = ScreenUtil.getInstants().getScreenWidthOrHeight(
                context, true) / 4;
        int padding = 20;
        mLayoutParams.setMargins(padding, padding, padding, padding);
        // Example: with a 270 px column and a margin of 20, the image is 210 wide (three margins
        // off) and 230 high (two off).
        mLayoutParams.width = widthOfImage - mLayoutParams.leftMargin * 3;
        mLayoutParams.height = widthOfImage - mLayoutParams.topMargin * 2;
        mImageView.setLayoutParams(mLayoutParams);
    }

    @Override
    public int getCount()
    {
        // Caps the grid at nine images: below nine, one slot is added for the add tile.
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
     * add animation to the delete button of an image
     */
    private void addAnimation(View view)
    {
        // The scale rises from 0.5 to 1.3 and eases back to 1. Both axes use the same keyframes,
        // so the badge keeps its proportions.
        float[] vaules = new float[]
        { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f,
                1.15f, 1.1f, 1f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

}
