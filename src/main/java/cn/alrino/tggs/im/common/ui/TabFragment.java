/*
 * Base class for tab pages. Subclasses give the layout and react to a repeated tab click or to
 * being released.
 */
package cn.alrino.tggs.im.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alrino.tggs.base.BaseFragment;

/**
 * 选项卡页面的基类：子类给出布局，并响应选项卡的点击和释放
 */
public abstract class TabFragment extends BaseFragment {

	protected abstract int getLayoutId();

	/** 选项卡被再次点击 */
	protected abstract void onTabFragmentClick();

	/** 选项卡离开时释放界面 */
	protected abstract void onReleaseTabUI();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	public View findViewById(int id) {
		// Returns null before onCreateView has run or after the view is destroyed.
		return getView() == null ? null : getView().findViewById(id);
	}
}
