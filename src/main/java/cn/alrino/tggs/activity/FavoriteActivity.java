/*
 * Shows favorites on two ViewPager pages built by FavoriteViewPagerView with the keys "1" and "2".
 * Tapping the class_name or school_name label switches pages. Each page change slides an underline
 * image and recolors the labels. InitImageView must run before addView, because the page listener
 * built in addView reads offset and bmpW when it is constructed.
 */
package cn.alrino.tggs.activity;

import android.graphics.Color;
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
import cn.alrino.tggs.control.FavoriteViewPagerView;
import cn.alrino.tggs.control.TopControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class FavoriteActivity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.vPager)
	private ViewPager vPager;
	@ViewInject(R.id.class_name)
	TextView class_name;
	@ViewInject(R.id.school_name)
	TextView school_name;
	private ImageView lineimageView;// 动画图片
	/**
	 * Starting x of the underline. It works out to 0 when bmpW is half the screen width.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the page the underline currently sits under. onPageSelected uses it as the
	 * animation start.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW = 0;// 动画图片宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorite);
		ViewUtils.inject(this);
		mPageName = getString(R.string.favorite);
		topcontrol.setTitleText(getString(R.string.favorite));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		InitImageView();
		uiClick();
		addView();
		// Colors the first tab directly, because setCurrentItem(0) in addView runs before the page
		// listener is registered and so fires no onPageSelected.
		setTextColor(0);
	}

	public void onTokenInvalidation() {
		reLogin();
	}

	private void addView() {
		List<View> views = new ArrayList<View>();
		View view_class = new FavoriteViewPagerView(FavoriteActivity.this,"1").getView();
		View view_school = new FavoriteViewPagerView(FavoriteActivity.this,"2").getView();
		views.add(view_class);
		views.add(view_school);
		MyCoachCompleteAdapter pagerAdapter = new MyCoachCompleteAdapter(views);
		vPager.setAdapter(pagerAdapter);
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */

	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The underline spans one of the two tabs. On a 1080 px wide screen bmpW is 540 and offset
		// is (540 - 540) / 2 = 0.
		bmpW = screenW / 2;
		lineimageView = (ImageView) findViewById(R.id.iv_bottom_line);
		// The underline is 4 pixels high.
		lineimageView.setLayoutParams(new LinearLayout.LayoutParams(bmpW, 4));
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		lineimageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 标签的点击事件
	 */
	private void uiClick() {
		class_name.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				vPager.setCurrentItem(0);
				setTextColor(0);
			}
		});

		school_name.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				vPager.setCurrentItem(1);
				setTextColor(1);
			}
		});
	}

	/**
	 * 页卡切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Evaluated once, when the listener is created. With offset 0 and bmpW 540 this gives 540,
		 * the distance between the two tab positions.
		 */
		int one = offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = offset * 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old tab to the new one. Going from page 0 to page 1 animates x from
			// 0 to 540. currIndex is updated only after its old value is used.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(500);
			lineimageView.startAnimation(animation);
			setTextColor(arg0);
		}

	}

	/**
	 * 设置字体颜色
	 */
	private void setTextColor(int argo) {
		// 0 highlights class_name, 1 highlights school_name, and 2 greys both labels. Any other
		// value leaves the colors unchanged.
		if (argo == 0) {
			class_name.setTextColor(Color.parseColor("#3dd17a"));
			school_name.setTextColor(Color.parseColor("#7f8284"));
		} else if (1 == argo) {
			class_name.setTextColor(Color.parseColor("#7f8284"));
			school_name.setTextColor(Color.parseColor("#3dd17a"));
		} else if (2 == argo) {
			class_name.setTextColor(Color.parseColor("#7f8284"));
			school_name.setTextColor(Color.parseColor("#7f8284"));
		}

	}
}
