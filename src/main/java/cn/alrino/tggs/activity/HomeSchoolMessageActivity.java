/*
 * Hosts three message tabs for comments, likes and mentions in a LazyViewPager, with three header
 * labels and a sliding underline that mark the selected tab. onCreate injects views, sizes the
 * underline, attaches the pager adapter and listeners, then reads an optional MessageModel from
 * the intent to choose the starting tab. Label clicks and page selection both recolor the labels
 * through setTextColor. Page selection also animates the underline. The public static isForeground
 * flag is true between onResume and onPause so other classes can read it.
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
import cn.alrino.tggs.fragment.MentionedViewFragment;
import cn.alrino.tggs.fragment.PraiseViewPagerFragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HomeSchoolMessageActivity extends BaseActivity {

	/**
	 * title
	 */
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	/**
	 * 评论
	 */
	@ViewInject(R.id.tv_comment)
	private TextView tv_comment;
	/**
	 * 点赞
	 */
	@ViewInject(R.id.tv_sys_praise)
	private TextView tv_sys_praise;
	/**
	 * @的我
	 */
	@ViewInject(R.id.tv_mentioned)
	private TextView tv_mentioned;

	/**
	 * viewpage
	 */
	@ViewInject(R.id.vPager)
	private LazyViewPager vPager;

	/**
	 * 底部下标
	 */
	@ViewInject(R.id.iv_bottom_line)
	private ImageView lineimageView;

	private TabPageIndicatorAdapter fragmentPagerAdapter;

	/**
	 * Left inset for the underline; with bmpW equal to a third of the screen it works out to 0.
	 */
	private int offset = 0;
	// 当前页面
	private int currIndex = 0;
	// 每个条目的宽
	private int bmpW = 0;
	// 当前的Text是第几个
	private int currentPage = 0;

	/**
	 * Message passed in the intent under "data". It is null when absent and is cleared again by
	 * the adapter after the first fragment is built.
	 */
	private MessageModel info = null;;

	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_school_message);
		ViewUtils.inject(this);
		initActivityDate();
		InitImageView();
		addView();
		setClickListener();

		initDate();
	}

	private void initDate() {
		// A failing lookup or cast is swallowed, leaving info null so the first tab is shown.
		try {
			info = (MessageModel) getIntent().getSerializableExtra(
					"data");
		} catch (Exception e) {
			
		}

		if (info == null) {
			setTextColor(0);
			vPager.setCurrentItem(0);
		} else {
			int type = info.getType();
			// Message types pick the start tab: 7, 10 or 11 open comments, 8 or 12 open likes, and
			// 6 opens mentions. Any other type keeps currentPage at 0 and only colors the first
			// label.
			if (7 == type || 10 == type || 11 == type) {
				currentPage = 0;
				vPager.setCurrentItem(currentPage);
			} else if (8 == type || 12 == type) {
				currentPage = 1;
				vPager.setCurrentItem(currentPage);
			} else if (6 == type) {
				currentPage = 2;
				vPager.setCurrentItem(currentPage);
			}
			setTextColor(currentPage);
		}
	}

	private void initActivityDate() {
		topControl.setTitleText(getString(R.string.homeschool_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.homeschool_toptitle);

	}

	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		// Each tab gets a third of the width; for example, 1080 px gives a 360 px wide, 4 px tall
		// underline.
		bmpW = screenW / 3;
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(bmpW, 4);
		lineimageView.setLayoutParams(para);

		// Since bmpW is already screenW / 3, this gives (360 - 360) / 3 = 0 in that example, so
		// the matrix does not shift the line.
		offset = (screenW / 3 - bmpW) / 3;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		lineimageView.setImageMatrix(matrix);
	}

	private void setClickListener() {
		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentPage = 0;
				vPager.setCurrentItem(currentPage);
				setTextColor(0);
			}
		});

		tv_sys_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentPage = 1;
				vPager.setCurrentItem(currentPage);
				setTextColor(1);
			}
		});

		tv_mentioned.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentPage = 2;
				vPager.setCurrentItem(currentPage);
				setTextColor(2);
			}
		});
	}

	/**
	 * The selected label gets the highlight color and the other two the muted one; positions
	 * outside 0 to 2 change nothing.
	 */
	private void setTextColor(int position) {
		if (position == 0) {
			tv_comment.setTextColor(Color.parseColor("#3dd17a"));
			tv_sys_praise.setTextColor(Color.parseColor("#7f8284"));
			tv_mentioned.setTextColor(Color.parseColor("#7f8284"));
		} else if (1 == position) {
			tv_comment.setTextColor(Color.parseColor("#7f8284"));
			tv_sys_praise.setTextColor(Color.parseColor("#3dd17a"));
			tv_mentioned.setTextColor(Color.parseColor("#7f8284"));
		} else if (2 == position) {
			tv_comment.setTextColor(Color.parseColor("#7f8284"));
			tv_sys_praise.setTextColor(Color.parseColor("#7f8284"));
			tv_mentioned.setTextColor(Color.parseColor("#3dd17a"));
		}
	}

	private void addView() {
		// The adapter is created once and reused if addView runs again.
		if (fragmentPagerAdapter == null) {
			fragmentPagerAdapter = new TabPageIndicatorAdapter(
					getSupportFragmentManager());
		}
		vPager.setAdapter(fragmentPagerAdapter);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * ViewPage滑动监听
	 */
	private class MyOnPageChangeListener implements
			LazyViewPager.OnPageChangeListener {
		/**
		 * one is the step between tab positions, offset * 3 + bmpW, which equals bmpW when offset
		 * is 0.
		 */
		int one = offset * 3 + bmpW;
		int two = offset * 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides the underline from the old tab to the new one. For example, going from tab 0
			// to 2 with bmpW 360 moves it from x 0 to x 720. currIndex is updated only after the
			// animation is built because it supplies the start point.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			// Keeps the line at its end position after the 500 ms animation instead of snapping
			// back.
			animation.setFillAfter(true);
			animation.setDuration(500);
			lineimageView.startAnimation(animation);

			setTextColor(arg0);

		}

	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:// 评论
				fragment = new CommentViewPagerFragment();
				break;

			case 1:// 点赞
				fragment = new PraiseViewPagerFragment();
				break;

			case 2:// 提到我的
				fragment = new MentionedViewFragment();
				break;
			}

			// Each fragment learns through the "data" flag whether the screen was opened with a
			// message. Because info is nulled right after, only the first fragment built after
			// info is set gets true.
			Bundle args = new Bundle();
			if (info != null) {
				args.putBoolean("data", true);
			} else {
				args.putBoolean("data", false);
			}
			info = null;
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}
}
