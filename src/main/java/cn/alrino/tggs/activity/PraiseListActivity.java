/*
 * Fetches the list of praise entries for the "pid" in the Intent by sending a POST with the user's
 * stored token, and shows them in a pull-to-refresh list. If nothing comes back, it shows a "null"
 * view instead. On a success status the result's "praiseList" array is parsed item by item into
 * PraiseModel objects. A token failure sends the user to log in again, any other status shows the
 * server's message, and a network failure shows the empty view with a connection hint.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.PraiseAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.PraiseModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListActivity extends BaseActivity {
    @ViewInject(R.id.top_control)
    private TopControl topControl;
    @ViewInject(R.id.lv_praise)
    private PullToRefreshListView lvPraise;
    @ViewInject(R.id.ll_null)
    private LinearLayout llNull;

    private PraiseAdapter padapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_list);
        // Must follow setContentView: it fills the @ViewInject fields from the inflated layout,
        // and the lines below use them.
        ViewUtils.inject(this);
        topControl.setTitleText(getString(R.string.title_activity_praise_list));
        topControl.setIvBackVisibility(View.VISIBLE);
        mPageName = getString(R.string.title_activity_praise_list);
        InitData();
        // Runs after the request has been sent, but the list's callbacks come later on the UI
        // thread, so the mode is set before any data arrives.
        lvPraise.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);//其实就关闭上拉加载
    }

    private void InitData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", UserSpService.getStirng("token"));//用户标识
        params.addQueryStringParameter("pid", getIntent().getStringExtra("pid"));

        final HttpUtils http = new HttpUtils(Config.Out_time);
        // Repeated identical requests within 10 seconds (10000 ms) may be served from the xUtils
        // cache.
        http.configCurrentHttpCacheExpiry(1000 * 10);//缓存
        //发送请求
        http.send(HttpRequest.HttpMethod.POST, Config.PRAISE_LIST,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showRequestDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultModel result = JsonUtils.fromJson(responseInfo.result,
                                ResultModel.class);
                        // The loading dialog is closed before the status is checked, so every
                        // branch below starts with it gone.
                        mDialog.dismiss();
                        if (result.getStatus() == Config.Status_Code_Ok) {  //成功
                            try {
                                List<PraiseModel> dataList = new ArrayList<PraiseModel>();
                                // A missing result body shows up as the text "null" or an empty
                                // string, and either one goes straight to the empty view.
                                if (!result.getResult().toString().equals("null") && !result.getResult().equals("")) {
                                    // The result must be a JSON object holding a "praiseList"
                                    // array. Any other shape throws a JSONException, which is only
                                    // logged, so neither the list nor the empty view is updated.
                                    JSONArray tmpArray = new JSONObject(result.getResult().toString()).getJSONArray("praiseList");
                                    PraiseModel model = null;
                                    for (int j = 0; j < tmpArray.length(); j++) {
                                        model = JsonUtils.fromJson(
                                                tmpArray.getJSONObject(j).toString(),
                                                PraiseModel.class);
                                        dataList.add(model);
                                        // The adapter is rebuilt on every item over the same
                                        // growing list, so the last one holds all entries. An
                                        // empty array sets no adapter and shows the empty view.
                                        padapter = new PraiseAdapter(PraiseListActivity.this, dataList);
                                        lvPraise.setAdapter(padapter);
                                    }
                                    if (tmpArray.length() == 0) {
                                        llNull.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    llNull.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (result.getStatus() == Config.Status_Token_Fail) {
                            // An expired or invalid token sends the user to log in again instead
                            // of showing an error.
                            reLogin();
                        } else { //不成功
                            showHint(result.getMessage(), R.drawable.error_icon);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mDialog.dismiss();
                        // On a network failure the empty view is shown together with the
                        // no-connection hint, so the screen is never left blank.
                        llNull.setVisibility(View.VISIBLE);
                        showHint(getString(R.string.no_connect),
                                R.drawable.error_icon);
                    }
                });
    }
}
