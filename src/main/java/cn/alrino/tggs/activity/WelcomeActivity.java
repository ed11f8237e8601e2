/*
 * Shows a three-page swipeable guide of background images, or goes straight to DefaultActivity
 * when ConfigSpService.isfirst() returns true. Tapping the last page calls
 * ConfigSpService.changestate() and then opens DefaultActivity, and this activity finishes on both
 * paths.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.sp.ConfigSpService;

public class WelcomeActivity extends FragmentActivity {
	private static int[] BG_RESOURCES = {R.drawable.bg_welcome_1, R.drawable.bg_welcome_2, R.drawable.bg_welcome_3};

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ConfigSpService.isfirst()) {
			goToMain();
		} else {
			setContentView(R.layout.activity_welcome);
			mPager = (ViewPager)findViewById(R.id.viewpager);
			// A limit of 100 is far above the three pages, so all of them are created up front and
			// kept alive.
			mPager.setOffscreenPageLimit(100);
			mPager.setAdapter(new PagerAdapter() {

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					FrameLayout v = new FrameLayout(WelcomeActivity.this);
					// position runs from 0 to getCount() - 1, which matches the indices of
					// BG_RESOURCES.
					v.setBackgroundResource(BG_RESOURCES[position]);
					// 最后一页点击后进入主界面
					if (position == BG_RESOURCES.length - 1) {
						// Only the last page gets a click listener; the earlier pages just show
						// their image.
						v.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ConfigSpService.changestate();
								goToMain();
							}
						});
					}
					container.addView(v);
					return v;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeViewAt(position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the view itself as the page key, so a reference
					// comparison is enough.
					return view == object;
				}

				@Override
				public int getCount() {
					return BG_RESOURCES.length;
				}
			});
		}
	}

	private void goToMain() {
		startActivity(new Intent(WelcomeActivity.this, DefaultActivity.class));
		finish();
	}
}
