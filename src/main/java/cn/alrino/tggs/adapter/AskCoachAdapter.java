/*
 * Adapter for the coaching club post list. Each row shows the poster's rounded avatar, post time,
 * subject, text, name and an optional user-type badge. It also shows a grid of attached images
 * whose width and column count depend on how many images there are. A click on the row body goes
 * to the registered IAskCoachClicklistener with the row position, and a tap on a grid image opens
 * PhotoBrowseActivity at that image. SetData appends more posts to the current list.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.AskCoachModel;
import cn.alrino.tggs.control.WrapperGridView;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/***
 * 辅导俱乐部适配器
 *
 */
public class AskCoachAdapter extends MyBaseAdapter<AskCoachModel> {
    private LayoutInflater mInflater;
    private IAskCoachClicklistener askCoachClicklistener;

    /**
     * Must be set before any row body is clicked, because the click handler calls it without a
     * null check.
     */
    public void setAskCoachClicklistener(IAskCoachClicklistener askCoachClicklistener) {
        this.askCoachClicklistener = askCoachClicklistener;
    }

    public interface IAskCoachClicklistener {
        void coachlistener(int pos);
    }

    public AskCoachAdapter(Context context, List<AskCoachModel> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces; when the adapter's list is null, nothing is added.
     */
    public void SetData(List<AskCoachModel> data) {
        if (this.data != null) {
            for (AskCoachModel tmpModel : data) {
                this.data.add(tmpModel);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coach_list_item, null);
        }
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_userico);
        TextView tv_post_time = ViewHolder.get(convertView, R.id.tv_post_time);
        TextView tv_subjectname = ViewHolder.get(convertView, R.id.tv_subjectname);
        TextView tv_context = ViewHolder.get(convertView, R.id.tv_context);
        TextView tv_username = ViewHolder.get(convertView, R.id.tv_username);
        TextView is_classtype = ViewHolder.get(convertView, R.id.is_classtype);
        WrapperGridView gridview = ViewHolder.get(convertView, R.id.img_gridview);
        LinearLayout ll_askcoash_p = ViewHolder.get(convertView, R.id.ll_askcoash_p);
        final AskCoachModel model = (AskCoachModel) getItem(position);
        ll_askcoash_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured for this bind. The listener is replaced on every
                // bind, so a recycled row reports its current position.
                askCoachClicklistener.coachlistener(position);
            }
        });
        // A new grid adapter holding this post's image list is created on every bind.
        HomeWorkGvPicAdapter gvadapter = new HomeWorkGvPicAdapter(context);
        gvadapter.setData(model.getImglist());
        int tmpImgCountSize = model.getImglist().size();
        ViewGroup.LayoutParams lp = gridview.getLayoutParams();
        gridview.setHorizontalSpacing(10);
        gridview.setVerticalSpacing(10);
        int Screen_Width = Utils.getScreenWidth(context);
        // Four images get two columns over about two thirds of the inner width. For example, with
        // a 1080 px screen and 16 dp equal to 48 px: (1080 - 96 + 10) * 0.66 = 656.04, which the
        // cast turns into 656 px.
        if (tmpImgCountSize == 4) {
            lp.width = (int) ((Screen_Width - (ScreenUtil.getInstants().dip2px(context, 16) * 2) + 10) * 0.66);
            gridview.setNumColumns(2);
        } else if (tmpImgCountSize == 1) {
            lp.width = ScreenUtil.getInstants().dip2px(context, 158);
            gridview.setNumColumns(1);
        } else {

            // Any other count, zero included, gets three columns filling the screen width minus 16
            // dp on each side.
            lp.width = Screen_Width - (ScreenUtil.getInstants().dip2px(context, 16) * 2);
            gridview.setNumColumns(3);
        }
        gridview.setAdapter(gvadapter);
        gvadapter.setClickListener(new HomeWorkAdapter.photoOnClickListener() {
            @Override
            public void OnPhotoClick(int pos) {
                Intent intent = new Intent(context, PhotoBrowseActivity.class);
                // The whole image list and the tapped grid index are passed to
                // PhotoBrowseActivity.
                intent.putStringArrayListExtra("photoUrl", (ArrayList) model.getImglist());
                intent.putExtra("pos", pos);
                context.startActivity(intent);
            }
        });
        // Avatars are cached in memory and on disk, drawn with rounded corners of radius 100, and
        // fall back to small_famale when the URL is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.small_famale)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
        ImageUtils.mImageLoader.displayImage(model.getUserIco(), iv_photo, options);
        tv_post_time.setText(DateUtil.FormatBBSTime(DateUtil.toTime(Long.valueOf(model.getPosttime()))));
        tv_subjectname.setText(model.getSubjectname());
        tv_context.setText(model.getContext());
        tv_username.setText(model.getTruename());
        // The badge shows only when the user type has more than one character; an empty or
        // one-character value hides it. getUserType must not return null.
        if (model.getUserType().length() > 1) {
            is_classtype.setVisibility(View.VISIBLE);
            is_classtype.setText(model.getUserType());
        } else {
            is_classtype.setVisibility(View.GONE);
        }

        return convertView;
    }

}
