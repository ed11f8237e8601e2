/*
 * FragmentPagerAdapter over the caller's fragment list. getItem returns the fragment at a
 * position, and the count follows the list's current size, with null counting as zero.
 */
package cn.alrino.tggs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment列表为页面的适配器,直接读调用方的列表(之后加入的Fragment也算)
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public TabPageIndicatorAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
