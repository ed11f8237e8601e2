/*
 * A time picker built on BaseDialog with two cyclic wheels, for hours 0 to 23 and minutes 0 to 59.
 * createDialog first runs the base setup, then resets both selected positions to 0, refills the
 * lists, builds the views and widens the root layout to the week image's measured width. Wheel
 * changes update the stored positions, and the sign button turns them into a total of minutes for
 * the listener set with setTimeValueListener.
 */
package cn.alrino.tggs.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.HomeWorkActivity;
import cn.alrino.tggs.adapter.SignHomeWorkWheelAdapter;
import cn.alrino.tggs.base.BaseDialog;
import cn.alrino.tggs.control.WheelView;
import cn.alrino.tggs.interfaces.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class SignHomeWorkDialog extends BaseDialog {

    private static SignHomeWorkDialog instance;
    private SignHomeWorkWheelAdapter hAdapter, mAdapter;
    private List<String> hList, mList;
    private WheelView hWheelView, mWheelView;
    private HomeWorkActivity.onTimeValueListener timeValueListener;
    /**
     * These are indexes into hList and mList, not values; since the lists hold 0..23 and 0..59 in
     * order, index and value match.
     */
    private int positionH, positionM;// 保存选中值的位置
    private boolean scrolling = false;

    public HomeWorkActivity.onTimeValueListener getTimeValueListener() {
        return timeValueListener;
    }

    public void setTimeValueListener(HomeWorkActivity.onTimeValueListener timeValueListener) {
        this.timeValueListener = timeValueListener;
    }

    private ImageView sign_week_img;

    private LinearLayout root_linearlayout;
    private Button sign_button;

    /**
     * Lazily created and never reset, so the listener carries over between uses. The selected
     * positions are reset to 0 by createDialog.
     */
    public static SignHomeWorkDialog getInstance() {
        if (instance == null)
            instance = new SignHomeWorkDialog();
        return instance;
    }



    /**
     * Cyclic, so scrolling past the last hour wraps to the first.
     */
    private void upDateH(final WheelView H, List<String> h) {
        hAdapter = new SignHomeWorkWheelAdapter(h, "小时");
        hWheelView.setAdapter(hAdapter);
        hWheelView.setCyclic(true);
    }

    private void upDateM(final WheelView M, List<String> m) {
        mAdapter = new SignHomeWorkWheelAdapter(m, "分钟");
        mWheelView.setAdapter(mAdapter);
        mWheelView.setCyclic(true);
    }


    private ImageView iv_close;

    private void viewReMeasure() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h1 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        sign_week_img.measure(w, h1);


        ViewGroup.LayoutParams signlp = root_linearlayout.getLayoutParams();

        int a = sign_week_img.getMeasuredWidth();
        signlp.width = a;
    }

    private Context context;

    private void initH() {
        // Appends to the list initDate just created, giving 24 entries "0" to "23".
        for (int i = 0; i < 24; ++i) {
            hList.add(String.valueOf(i));
        }
    }

    private void initM() {
        for (int i = 0; i < 60; ++i) {
            mList.add(String.valueOf(i));
        }
    }

    @Override
    public void initView() {
        // Relies on dialog already existing from super.createDialog, which createDialog runs
        // first.
        dialog.setContentView(R.layout.dialog_sign_home_work);
        sign_week_img = (ImageView) dialog.findViewById(R.id.sign_week_img);
        sign_button = (Button) dialog.findViewById(R.id.sign_button);
        root_linearlayout = (LinearLayout) dialog
                .findViewById(R.id.root_linearlayout);
        hWheelView = (WheelView) dialog.findViewById(R.id.h);
        mWheelView = (WheelView) dialog.findViewById(R.id.m);
        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        hWheelView.addChangingListener(
                new OnWheelChangedListener() {
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        if (!scrolling) {
                            // Keeps the latest index as the selection the sign button reads.
                            positionH = newValue;
                        }
                    }
                });
        upDateH(hWheelView, hList);
        hWheelView.setVisibleItems(3);
        hWheelView.TEXT_SIZE = 14;

        mWheelView.addChangingListener(
                new OnWheelChangedListener() {
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        if (!scrolling) {
                            positionM = newValue;
                        }
                    }
                });
        upDateM(mWheelView, mList);
        mWheelView.setVisibleItems(3);
        mWheelView.TEXT_SIZE = 14;

        sign_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中的小时和分钟换算成分钟数
                int timeH = Integer.valueOf(hList.get(positionH));
                int timeM = Integer.valueOf(mList.get(positionM));
                int time = timeH * 60 + timeM;
                timeValueListener.getTime(time);
            }
        });

    }

    @Override
    public void createDialog(Context context) {
        super.createDialog(context);
        this.context = context;
        // Reset so positions from an earlier dialog don't carry into a new one.
        positionH = 0;
        positionM = 0;
        initDate();
        initView();
        // Runs after initView, which is what finds sign_week_img and root_linearlayout.
        viewReMeasure();
    }

    @Override
    public void setOnClicklistener() {

    }

    private void initDate() {
        // New lists each time, so repeated createDialog calls don't append a second copy of the
        // hours and minutes.
        hList = new ArrayList<String>();
        mList = new ArrayList<String>();
        initH();
        initM();
    }
}
