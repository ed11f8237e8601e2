/*
 * Shows a ranking screen with three tabs for the teacher, parent and student boards, each backed
 * by its own fragment in a ViewPager. A header above them shows the user's level, rank, growth
 * value and portrait. onCreate must build the tab titles before the tab views, and the tab views
 * before the pager, since initIndicator loops over data and setSelector indexes the three view
 * lists by the same position. A tab click and a page swipe both end in setSelector, which restyles
 * the tabs and moves the pager, so the tab index, view id and page index are the same number
 * throughout. One ranking request, of type 1, fills the header through bindData.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.TabPageIndicatorAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.RankListModel;
import cn.alrino.tggs.business.RankBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.fragment.ParentsRankFragment;
import cn.alrino.tggs.fragment.StudentRankFragment;
import cn.alrino.tggs.fragment.TeacherRankFragment;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyRankActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IBaseView {

    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    @ViewInject(R.id.top_control)
    private TopControl topControl;
    @ViewInject(R.id.hsv_top)
    private HorizontalScrollView hsv_top;

    /**
     * tvList, rlList and ivList hold one entry per tab, added in tab order, so index i in each
     * list refers to the same tab.
     */
    private List<TextView> tvList = new ArrayList<>();
    private List<RelativeLayout> rlList = new ArrayList<>();
    private List<ImageView> ivList = new ArrayList<>();
    /**
     * Tab titles; their count decides how many tabs initIndicator builds, three here.
     */
    private List<Object> data = new ArrayList<>();
    private TabPageIndicatorAdapter indicatorAdapter;
    private TeacherRankFragment teacherRankFragment;
    private ParentsRankFragment parentsRankFragment;
    private StudentRankFragment studentRankFragment;
    private BasePresenter basePresenter;
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        ViewUtils.inject(this);
        // Prepares the preference store before getRankList reads the token from it.
        UserSpService.init(this);
        initTopcontrol();
        initIndicatorTitle();
        initIndicator();
        initData();
    }

    private void initData() {
        if (indicatorAdapter == null) {
            // The fragments are added to fragmentList after this and before setAdapter, in the
            // same order as the titles, so page 0 holds TeacherRankFragment.
            indicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentList);
        }
        teacherRankFragment = new TeacherRankFragment();
        parentsRankFragment = new ParentsRankFragment();
        studentRankFragment = new StudentRankFragment();
        fragmentList.add(teacherRankFragment);
        fragmentList.add(parentsRankFragment);
        fragmentList.add(studentRankFragment);
        pager.setAdapter(indicatorAdapter);
        pager.setOnPageChangeListener(this);

        getRankList(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment and list references once the activity is destroyed.
        teacherRankFragment = null;
        parentsRankFragment = null;
        studentRankFragment = null;
        fragmentList = null;
    }

    private void initIndicatorTitle() {
        data.add("老师榜");
        data.add("家长榜");
        data.add("学生榜");
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        for (int i = 0; i < data.size(); i++) {
            RelativeLayout rl = (RelativeLayout) View.inflate(this, R.layout.item_indicator, null);
            TextView tv = (TextView) rl.findViewById(R.id.tv_title);
            ImageView iv = (ImageView) rl.findViewById(R.id.iv);

            // Tab 0 starts selected, matching the pager's first page: its indicator image shows
            // and its title is black, while the rest are grey.
            if (i == 0) {
                iv.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.BLACK);
            } else {
                iv.setVisibility(View.GONE);
                tv.setTextColor(0xFF848484);
            }
            tv.setText(data.get(i).toString());
            // The tab index is stored as the view id; onClick reads it back with getId() and
            // passes it to setSelector.
            tv.setId(i);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            rl.setId(i);
            rl.setOnClickListener(this);
            tvList.add(tv);
            ivList.add(iv);
            rlList.add(rl);
            // The tab is added to the LinearLayout first so that it has LinearLayout layout params
            // to cast and resize below.
            ll_title.addView(rl);

            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
            // Each tab takes a third of the screen width, e.g. 360 pixels on a 1080-pixel screen,
            // so the three tabs fill the row.
            mLayoutParams.width = ScreenUtil.getInstants().getScreenWidthOrHeight(getApplicationContext(), true) / 3;
            rl.setLayoutParams(mLayoutParams);
        }

    }

    /**
     * 设置选中的指示器标签
     *
     * @param id
     */
    public void setSelector(int id) {
        // Restyles every tab and moves the pager; an id outside 0 to data.size() - 1 matches no
        // tab, so all tabs turn grey and the pager stays put.
        for (int i = 0; i < data.size(); i++) {
            if (id == i) {
                ivList.get(i).setVisibility(View.VISIBLE);
                tvList.get(id).setTextColor(Color.BLACK);

                // With three tabs, i is at most 2, so the strip scrolls back to 0; a later tab
                // would scroll by its width times its index, e.g. 360 * 4 = 1440.
                if (i > 2) {
                    hsv_top.smoothScrollTo(rlList.get(i).getWidth() * i, 0);
                } else {
                    hsv_top.smoothScrollTo(0, 0);
                }
                // When a click started this, setCurrentItem leads to onPageSelected, which calls
                // setSelector again with the same index and reapplies the same styling.
                pager.setCurrentItem(i);
            } else {
                ivList.get(i).setVisibility(View.GONE);
                tvList.get(i).setTextColor(0xFF848484);
            }

        }

    }


    private void initTopcontrol() {
        topControl.setTitleText(getString(R.string.rank_toptitle));
        topControl.setIvBackVisibility(View.VISIBLE);
        topControl.setIvRightVisibility(View.VISIBLE);
        topControl.setIvRightIcon(R.drawable.rank_help);
        topControl.setIvRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon opens WebViewActivity with a fixed help page address in the "url"
                // extra.
                startActivity(new Intent(MyRankActivity.this, WebViewActivity.class)
                        .putExtra("url", "http://share.service.example:8888/services/Growth_Service_T.html")
                );
            }
        });

        mPageName = getString(R.string.rank_toptitle);
    }

    private void getRankList(int type) {
        String token = UserSpService.getStirng("token");

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        // Always asks for page 0 of the board chosen by type; onCreate requests only type 1.
        params.addQueryStringParameter("page", String.valueOf(0));
        params.addQueryStringParameter("type", String.valueOf(type));
        PresenterOption option = new PresenterOption();
        // 设置参数
        option.setRequestUrl(Config.GetRank);
        option.setParams(params);
        option.setBusiness(new RankBusiness(1));
        option.setView(this);
        basePresenter = new BasePresenter(option);
        basePresenter.getDataFromWebServer();

    }


    @Override
    public void onClick(View v) {
        setSelector(v.getId());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {//.同步指示器选中项
        setSelector(arg0);
    }

    @Override
    public void showLoading() {
        showRequestDialog();
    }

    @Override
    public void hideLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showFailure(String msg) {
        showHint(msg, R.drawable.error_icon);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The code is ignored because this screen makes only one kind of request; bindData always
     * treats the reply as a RankListModel.
     */
    @Override
    public void getRequestCode(int code) {

    }

    @Override
    public void bindData(Object object) {
        // The header views are looked up on each reply rather than injected.
        ImageView iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
        TextView tv_lv = (TextView) findViewById(R.id.tv_lv);
        TextView tv_order = (TextView) findViewById(R.id.tv_order);
        TextView tv_exp_balance = (TextView) findViewById(R.id.tv_exp_balance);

        RankListModel rankListModel = (RankListModel) object;
        tv_lv.setText(rankListModel.getCode().trim());
        tv_order.setText("排名 " + rankListModel.getOrder());
        tv_exp_balance.setText("成长值 " + rankListModel.getExpBalance());

        // The portrait is drawn with rounded corners of radius 100, cached in memory and on disk,
        // and falls back to man_big when the picture address is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.man_big)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
        ImageUtils.mImageLoader.displayImage(rankListModel.getPic(), iv_portrait, options);

    }

    @Override
    public void onTokenInvalidation() {
        this.reLogin();
    }
}
