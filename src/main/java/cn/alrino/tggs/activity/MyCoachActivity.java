/*
 * Shows two pages in a swipeable pager, with two tab labels above it and a half-screen-wide
 * underline that slides to the selected tab. onCreate binds the views, then sizes the underline,
 * then wires the tab clicks, and finally builds the pages and the page listener. That last step
 * must come after the underline is sized, because the listener reads offset and bmpW when it is
 * created. Tab clicks only change the pager's current item, and the pager's selection callback is
 * what moves the underline, so swipes and clicks take the same path.
 */
package cn.alrino.tggs.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyCoachCompleteAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.CoachViewPagerView;
import cn.alrino.tggs.control.TopControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：
 * 老师教练证
 */
public class MyCoachActivity extends BaseActivity {


    @ViewInject(R.id.top_control)
    private TopControl topcontrol;

    @ViewInject(R.id.no_complete)
    private TextView no_complete;
    @ViewInject(R.id.complete)
    private TextView complete;

    private ImageView lineimageView;
    /**
     * Starting x of the underline inside its image; InitImageView sets it, and it always works out
     * to 0 because bmpW is exactly screenW / 2.
     */
    private int offset = 0;//.动画图片偏移量
    /**
     * Index of the page the underline currently sits under; onPageSelected reads it as the
     * animation start and then overwrites it.
     */
    private int currIndex = 0;//.当前页卡编号
    private int bmpW = 0;     //.动画图片宽度

    @ViewInject(R.id.vPager)
    private ViewPager viewPager;//.定义ViewPager对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coach);
        ViewUtils.inject(this);
        mPageName = getString(R.string.title_activity_my_coach);
        topcontrol.setTitleText(getString(R.string.title_activity_my_coach));
        topcontrol.setIvBackVisibility(View.VISIBLE);
        InitImageView();//.下标的位置
        uiClick();//.下标点击事件
        addView();//.添加页面
    }

    /**
     *  添加view
     */
    private void addView() {
        List<View> views = new ArrayList<View>();
        View view_nocomplete = new CoachViewPagerView(MyCoachActivity.this).getView();
        View view_complete = new CoachViewPagerView(MyCoachActivity.this).getView();
        views.add(view_nocomplete);
        views.add(view_complete);
        viewPager.setAdapter(new MyCoachCompleteAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化下标图片（LineImageView）
     */
    private void InitImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The underline spans half the screen, one tab's width: for a screenW of 1080, bmpW is
        // 540.
        bmpW = screenW / 2;
        lineimageView = (ImageView) findViewById(R.id.iv_bottom_line);
        lineimageView.setLayoutParams(new LinearLayout.LayoutParams(bmpW, 4)); // 宽为半屏，高为4
        // (screenW / 2 - bmpW) / 2 gives (540 - 540) / 2 = 0 on a 1080-pixel screen; any width
        // gives 0, since both halves come from the same integer division.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // 将动画图片平移到这个位置
        lineimageView.setImageMatrix(matrix);
    }

    private void uiClick() {
        no_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                //.第一个
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                //.第二个
            }
        });
    }

    /**
     * .页面改变监听事件
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance the underline travels per page, read once when addView builds the listener;
         * with offset 0 it equals bmpW, e.g. 540.
         */
        int one = offset * 2 + bmpW;
        //.页卡1 -> 页卡2 偏移量
        int two = offset * 2;//.页卡1 -> 页卡3 偏移量

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 会一直调用

        }

        public void onPageSelected(int arg0) {
            // 会调用一次,点击时和滑动到某一个页面的时候会调用
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0); // 平移动画
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(500);// 500ms 的移动速度
            lineimageView.startAnimation(animation);// 只是让图片实现移动的效果
        }
    }
}
