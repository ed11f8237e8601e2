/*
 * Shows a list of activity entries, comments and likes, that can be pulled from the top and
 * bottom, under a top bar with a title and a back icon. The entries are sample models built in
 * memory. onCreate fills the data before building the views, because the adapter receives the list
 * when it is constructed. initTopcontrol runs last, because topControl is only injected inside
 * initView.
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
* @ClassName: DynamicActivity 
* @Description: 动态界面 
*/
public class DynamicActivity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topControl;

	@ViewInject(R.id.lv_information)
	private PullToRefreshListView lv_information;

	/**
	 * Built in initView around the data list and attached to the list view.
	 */
	private DynamicAndHomeSchoolAdapter adapter;

	private List<Object> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 填充数据
		initData();
		// 初始化视图ui
		initView();
		initTopcontrol();

	}

	/**
	* @Title: initData 
	* @Description: 测试数据填充 
	* 返回值: void
	 */
	private void initData() {
		// Three entries are added in order; the second is a like and has no comment content.
		data = new ArrayList<Object>();
		DynamicAndHomeSchoolModel model = new DynamicAndHomeSchoolModel();
		model.setName("李明");
		model.setAction("评论");
		model.setCommentContent("我是李明,这是我发布的评论,测试一下布局有没有问题.点这条消息可以直接跳到动态详情的评论区,测试结尾换行");
		model.setDate("1990年12月6日 下午7:45");

		DynamicAndHomeSchoolModel model2 = new DynamicAndHomeSchoolModel();
		model2.setName("王芳");
		model2.setAction("赞");
		model2.setDate("2190年11月6日 下午11:45");

		DynamicAndHomeSchoolModel model3 = new DynamicAndHomeSchoolModel();
		model3.setName("陈杰");
		model3.setAction("评论");
		model3.setCommentContent("杰杰说:我是一个大帅比!");
		model3.setDate("2190年11月6日 下午11:45");

		data.add(model);
		data.add(model2);
		data.add(model3);
	}

	/**
	* @Title: initView 
	* @Description: 初始化视图相关 
	* 返回值: void
	 */
	private void initView() {
		// The content view is set here, not in onCreate, so inject in the next step finds the
		// annotated views.
		setContentView(R.layout.activity_dynamic);

		ViewUtils.inject(this);

		adapter = new DynamicAndHomeSchoolAdapter(this, data);

		// 上拉和下拉均可刷新
		lv_information.setMode(PullToRefreshBase.Mode.BOTH);

		lv_information.setAdapter(adapter);
	}

	/**
	* @Title: initTopcontrol 
	* @Description: 顶部栏初始化 
	* 返回值: void
	 */
	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.dynamic_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		// The page name is set to the same string as the title.
		mPageName = getString(R.string.dynamic_toptitle);
	}
}
