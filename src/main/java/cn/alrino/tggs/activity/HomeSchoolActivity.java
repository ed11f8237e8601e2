/*
 * Shows three fixed sample home-school notices, two comments and one like, in a pull-to-refresh
 * list, without any network request. initData must run before initView because the adapter is
 * built over the data list. initView must run before initTopcontrol because it sets the content
 * view and injects topControl.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.view.View;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.DynamicAndHomeSchoolAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.DynamicAndHomeSchoolModel;
import cn.alrino.tggs.control.TopControl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校通界面
 */
public class HomeSchoolActivity extends BaseActivity {

	@ViewInject(R.id.lv_information)
	private PullToRefreshListView lv_information;
	private DynamicAndHomeSchoolAdapter adapter;
	private List<Object> data;
	/**
	 * 标题
	 */
	@ViewInject(R.id.top_control)
	private TopControl topControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initTopcontrol();
	}

	private void initData() {
		// Each model carries a name, an action and a date; the like entry sets no comment content.
		data = new ArrayList<Object>();
		DynamicAndHomeSchoolModel info = new DynamicAndHomeSchoolModel();
		info.setName("李明");
		info.setAction("评论");
		info.setCommentContent("我是李明,这是我发布的评论,测试一下布局有没有问题.点这条消息可以直接跳到动态详情的评论区,测试结尾换行");
		info.setDate("1990年12月6日 下午7:45");

		DynamicAndHomeSchoolModel info1 = new DynamicAndHomeSchoolModel();
		info1.setName("王芳");
		info1.setAction("赞");
		info1.setDate("2190年11月6日 下午23:45");

		DynamicAndHomeSchoolModel info2 = new DynamicAndHomeSchoolModel();
		info2.setName("赵强");
		info2.setAction("评论");
		info2.setCommentContent("小强说:我是一个大帅比!");
		info2.setDate("2190年11月6日 下午23:45");
		

		data.add(info);
		data.add(info1);
		data.add(info2);

	}

	private void initView() {
		setContentView(R.layout.activity_dynamic);
		ViewUtils.inject(this);
		adapter = new DynamicAndHomeSchoolAdapter(this, data);
		// BOTH allows pulling from either end of the list.
		lv_information.setMode(PullToRefreshBase.Mode.BOTH);
		lv_information.setAdapter(adapter);
	}

	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.homeschool_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.homeschool_toptitle);
	}
}
