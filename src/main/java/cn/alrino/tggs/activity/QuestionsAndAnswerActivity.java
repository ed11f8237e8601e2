/*
 * Shows a pull-to-refresh list of three built-in comment and like entries through
 * DynamicAndHomeSchoolAdapter.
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

public class QuestionsAndAnswerActivity extends BaseActivity {
    @ViewInject(R.id.top_control)
    private TopControl topControl;

    @ViewInject(R.id.lv_information)
    private PullToRefreshListView lv_information;

    private DynamicAndHomeSchoolAdapter adapter;
    private List<Object> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initTopcontrol must follow initView, because it uses the TopControl that initView's
        // injection fills in.
        initView();
        initTopcontrol();
    }

    /**
     * The list is built before initView, so the adapter gets it already filled.
     */
    private void initData() {
        data = new ArrayList<Object>();

        DynamicAndHomeSchoolModel model = new DynamicAndHomeSchoolModel();
        model.setName("王小明");
        model.setAction("评论");
        model.setCommentContent("我是王小明,这是我发布的评论,测试一下布局有没有问题.点这条消息可以直接跳到动态详情的评论区,测试结尾换行");
        model.setDate("1990年12月6日 下午7:45");

        DynamicAndHomeSchoolModel model2 = new DynamicAndHomeSchoolModel();
        model2.setName("赵强");
        model2.setAction("赞");
        model2.setDate("2190年11月6日 下午23:45");

        DynamicAndHomeSchoolModel model3 = new DynamicAndHomeSchoolModel();
        model3.setName("陈亮");
        model3.setAction("评论");
        model3.setCommentContent("亮亮说:我是一个大帅比!");
        model3.setDate("2190年11月6日 下午23:45");

        data.add(model);
        data.add(model2);
        data.add(model3);
    }

    private void initView() {
        // The layout must be set before ViewUtils.inject, or the annotated views cannot be found.
        setContentView(R.layout.activity_dynamic);
        ViewUtils.inject(this);

        adapter = new DynamicAndHomeSchoolAdapter(this, data);
        // Pulling works at both ends, but no refresh listener is set here, so a pull triggers
        // nothing in this class.
        lv_information.setMode(PullToRefreshBase.Mode.BOTH);
        lv_information.setAdapter(adapter);

    }

    private void initTopcontrol() {
        topControl.setTitleText(getString(R.string.questions_answers_toptitle));
        topControl.setIvBackVisibility(View.VISIBLE);
        // mPageName is set from the same string resource as the title.
        mPageName = getString(R.string.questions_answers_toptitle);
    }
}
