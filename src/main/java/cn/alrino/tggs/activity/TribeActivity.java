/*
 * Hosts a two-tab pager with a comment page and a praise page, a clickable label for each tab and
 * a sliding underline under the active one. onCreate injects the views and sets the title. It then
 * sizes the underline to half the screen, attaches the fragment adapter and page listener, and
 * wires the tab clicks. Last, it picks the starting page from the type of the message passed in
 * the "data" extra. Tab clicks and page swipes both end in setTextColor, so the highlighted label
 * follows the visible page. isForeground records whether the screen is between onResume and
 * onPause.
 */
package cn.alrino.tggs.activity;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.control.LazyViewPager;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.fragment.CommentViewPagerFragment;
import cn.alrino.tggs.fragment.PraiseViewPagerFragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 部落界面
 */
public class TribeActivity extends BaseActivity {
    //滚动的布局
    @ViewInject(R.id.vPager)
    private LazyViewPager vPager;
    //头部控件
    @ViewInject(R.id.top_control)
    private TopControl topControl;
    //评论控件
    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;
    //系统赞
    @ViewInject(R.id.tv_sys_praise)
    private TextView tv_sys_praise;
    //ViewPager的Adapter
    private TabPageIndicatorAdapter fragmentPagerAdapter;

    @ViewInject(R.id.iv_bottom_line)
    private ImageView lineimageView;
    // 游标的
    private int offset = 0;
    /**
     * Index of the page the underline currently sits under. onPageSelected animates from it to the
     * new page and then updates it.
     */
    private int currIndex = 0;
    private int bmpW = 0;
    /**
     * Page chosen by initDate or by a tab click, used to colour the tab labels.
     */
    private int currentPage = 0;
    /**
     * Message passed in the "data" extra. The adapter reads it when building a fragment and then
     * sets it back to null.
     */
    private MessageModel info = null;

    /**
     * Static, so it can be read without a reference to an activity instance.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        ViewUtils.inject(this);
        initActivityDate();
        InitImageView();
        addView();
        setClickListener();
        initDate();

    }

    private void initDate() {
        // Any exception while reading the extra is swallowed, which leaves info null and selects
        // the first page.
        try {
            info = (MessageModel) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
        }
        //没有传入消息时默认显示第一项
        if (info == null) {
            vPager.setCurrentItem(0);
        } else {
            // Message types map to pages as follows: 7, 10 and 11 pick the comment page, 8 and 12
            // the praise page, and 6 asks for index 2. Other types leave currentPage at 0 and do
            // not call setCurrentItem.
            int type = info.getType();
            switch (type) {
                case 7:
                case 10:
                case 11:
                    currentPage = 0;
                    vPager.setCurrentItem(currentPage);
                    break;
                case 8:
                case 12:
                    currentPage = 1;
                    vPager.setCurrentItem(currentPage);
                    break;
                case 6:
                    currentPage = 2;
                    vPager.setCurrentItem(currentPage);
                    break;

            }
        }
        // setTextColor recolours only for pages 0 and 1; any other index leaves the labels as they
        // are.
        setTextColor(currentPage);


    }

    private void initActivityDate() {
        topControl.setTitleText(getString(R.string.tribal_name));
        topControl.setIvBackVisibility(View.VISIBLE);
        mPageName = getString(R.string.tribal_name);
    }

    private void InitImageView() {
        // 获取图片的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The underline spans half the screen, which is one tab's width, e.g. a 1080 px screen
        // gives bmpW 540, at a fixed height of 4 px.
        bmpW = screenW / 2;
        lineimageView.setLayoutParams(new LinearLayout.LayoutParams(bmpW,
                4));
        // With the underline as wide as a tab, this evaluates to 0, so the line starts at the left
        // edge.
        offset = (screenW / 2 - screenW / 2) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        lineimageView.setImageMatrix(matrix);// 设置动画初始位置

    }

    private void setClickListener() {
        /**
         * 评论监听
         */
        tv_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab clicks select the page directly and colour the labels at once rather than
                // waiting for the page listener.
                currentPage = 0;
                vPager.setCurrentItem(currentPage);
                setTextColor(0);
            }
        });

        /**
         * 点赞监听
         */
        tv_sys_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPage = 1;
                vPager.setCurrentItem(currentPage);
                setTextColor(1);
            }
        });
    }

    private void setTextColor(int position) {
        if (position == 0) {
            // Green marks the active tab and grey the other; the two branches are mirror images.
            tv_comment.setTextColor(Color.parseColor("#3dd17a"));
            tv_sys_praise.setTextColor(Color.parseColor("#7f8284"));
        } else if (1 == position) {
            tv_comment.setTextColor(Color.parseColor("#7f8284"));
            tv_sys_praise.setTextColor(Color.parseColor("#3dd17a"));
        }
    }

    /**
     * Adapter
     */
    private void addView() {
        // The adapter is created once and reused if this runs again.
        if (fragmentPagerAdapter == null) {
            fragmentPagerAdapter = new TabPageIndicatorAdapter(
                    getSupportFragmentManager());
        }
        vPager.setAdapter(fragmentPagerAdapter);
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 滚动动画的监听
     *
     */
    private class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {
        /**
         * These values are computed when addView constructs the listener, after InitImageView has
         * set offset and bmpW. With offset 0, one equals one tab width, e.g. 540, and two is 0.
         */
        int one = offset * 3 + bmpW;// 两个相邻页面的偏移量
        int two = offset * 3;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            //位移开始与结束
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            // currIndex is updated only after the animation is built, because the start position
            // is taken from its old value.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(500);
            lineimageView.startAnimation(animation);
            setTextColor(arg0);
        }

    }

    /**
     * 滚动的布局
     *
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages, so getItem is asked only for positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CommentViewPagerFragment();
                    break;
                case 1:
                    fragment = new PraiseViewPagerFragment();
                    break;


            }
            // Every fragment gets "type" 1. Only a fragment created while info is still set also
            // gets "data" true.
            Bundle args = new Bundle();
            if (info != null)
                args.putBoolean("data", true);
            args.putInt("type", 1);
            //只有最先创建的页面能收到该标记
            info = null;
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isForeground stays true from here until onPause sets it back to false.
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

}
