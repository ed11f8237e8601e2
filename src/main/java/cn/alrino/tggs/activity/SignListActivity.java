/*
 * Loads and shows the sign list for one item whose pid arrives as an intent extra. onCreate sets
 * the title, starts the single POST request and then turns off pull gestures, so the page is
 * filled once per launch. The response is parsed twice: first into the common ResultModel
 * envelope, then its result part into SignEndModel, whose list either feeds a SignAdapter or
 * reveals the empty view.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.SignAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SignEndModel;
import cn.alrino.tggs.control.NoScrollListView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SignListActivity extends BaseActivity {
	@ViewInject(R.id.iv_top)
	private ImageView iv_top;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_info)
	private TextView tv_info;
	@ViewInject(R.id.tv_avgtime)
	private TextView tv_avgtime;
	@ViewInject(R.id.tv_sign_count)
	private TextView tv_sign_count;
	@ViewInject(R.id.lv_item)
	private NoScrollListView lv_item;
	@ViewInject(R.id.ll_null)
	private LinearLayout llNull;
	@ViewInject(R.id.ll_end)
	private LinearLayout llEnd;
	@ViewInject(R.id.sl_sign)
	private PullToRefreshScrollView slSign;
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	/**
	 * Created only when the response holds at least one entry; it stays null after an empty or
	 * failed load.
	 */
	private SignAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		ViewUtils.inject(this);

		topControl.setTitleText(getString(R.string.title_activity_sign_list));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.title_activity_sign_list);
		InitData();
		// MANUAL_REFRESH_ONLY turns off pull gestures on the scroll view, so the InitData call
		// above is the only load.
		slSign.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
	}

	private void InitData() {
		RequestParams params = new RequestParams();
		// Both values go in the query string even though the request is sent as POST; pid is null
		// if the starting intent did not supply the extra.
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", getIntent().getStringExtra("pid"));
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, Config.SIGN_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog opened in onStart is dismissed before any parsing, so it also
						// closes when the status is not OK.
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							// getResult() is turned back into a JSON string so the nested payload
							// can be parsed into its own model.
							SignEndModel data = JsonUtils.fromJson(result.getResult().toString(),
									SignEndModel.class);
							llEnd.setVisibility(View.GONE);
							// A null list and an empty list are treated alike: both show llNull
							// and leave the list without an adapter.
							if (data.getData() == null || data.getData().size() == 0) {
								llNull.setVisibility(View.VISIBLE);
							}else{
								adapter = new SignAdapter(SignListActivity.this, data.getData());
								lv_item.setAdapter(adapter);
							}
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							// A token failure status goes through reLogin instead of showing the
							// server message.
							reLogin();
						} else {
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						// A network failure shows the same empty view as an empty list, plus a
						// no-connection hint.
						llNull.setVisibility(View.VISIBLE);
						showHint(SignListActivity.this.getString(R.string.no_connect), R.drawable.error_icon);
					}

				});
	}
}
