/*
 * Lets the user pick up to three subjects from a list fetched from the server, then returns the
 * picks to the caller. onCreate reads the comma-separated codes passed in "selectid" and sets up
 * the title bar. initData then installs the adapter, starts the asynchronous fetch in getSubject
 * and seeds ClickCount from the passed codes. The fetch callback checks the rows whose code is
 * among the passed ones, and item taps toggle rows while ClickCount caps the selection. Tapping
 * the right title-bar text gathers the checked rows and sends them back as JSON with result code
 * 8.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.SubjectAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.util.Utils;
import cn.alrino.tggs.constant.Config;

import com.google.gson.reflect.TypeToken;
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

public class TheSubjectActivity extends BaseActivity {//所任科目

	@ViewInject(R.id.stage_listview)
	private ListView stage_listview;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	/**
	 * Number of rows currently checked. Item clicks keep it in step with the check flags and
	 * refuse a new check once it reaches 3.
	 */
	private int ClickCount = 0;

	public TextView stageTextView;

	SubjectAdapter subjectAdapter;
	List<SubjectModel> TempData;
	/**
	 * Comma-separated subject codes from the "selectid" extra; null when the caller passed none.
	 */
	private String defaultValue;//传递过来的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_subject);
		ViewUtils.inject(this);
		defaultValue = getIntent().getStringExtra("selectid");
		topcontrol.setTitleText("所任科目");
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.info_subimt));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		mPageName = "所任科目";
		initData();
		initOnClickListener();
	}

	private void initData() {
		subjectAdapter = new SubjectAdapter(TheSubjectActivity.this);
		stage_listview.setAdapter(subjectAdapter);

		// The request runs asynchronously, so the list is filled later in onSuccess and is still
		// empty while the lines below run.
		getSubject();

		if(defaultValue != null && !defaultValue.equals("")) {
			ClickCount = 1;
			// Seeds the counter from the number of passed codes, e.g. "2,5" splits into 2 items,
			// so ClickCount starts at 2 and one more subject can be checked. If the split yields
			// no items, as with a string of only commas, the counter stays at 1.
			int count = defaultValue.split(",").length;
			if(count > 0) {
				ClickCount = defaultValue.split(",").length;
			}
		}
		stage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unchecking always succeeds and frees one slot. Checking succeeds only while
				// fewer than 3 rows are checked; otherwise a hint is shown and nothing changes.
				SubjectModel tempStagemodel = (SubjectModel) subjectAdapter.getItem(position);
				if (tempStagemodel.isCheck()) {//选中的变成没选中
					tempStagemodel.setCheck(false);
					ClickCount = ClickCount - 1;
				} else {
					if (ClickCount < 3) {// 确保最多只能选中3项
						tempStagemodel.setCheck(true);
						ClickCount=ClickCount+1;
					} else {
						showHint("最多只能选择3项", R.drawable.error_icon);
					}
				}
				subjectAdapter.notifyDataSetChanged();

			}
		});
	}

	private void getSubject() {
		RequestParams params = new RequestParams();
		// The stored login token is the only parameter, sent as a query string on a POST.
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		HttpUtils http = new HttpUtils(Config.Out_time);
		// Sets the cache expiry for this request to 10 * 1000 ms, i.e. 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, Config.SubjectUrl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				// Only a status equal to Config.Status_Code_Ok counts as success. Any other status
				// shows the server's message and leaves the list unchanged.
				if (result.getStatus() == Config.Status_Code_Ok) {
					// The result payload is turned back into a JSON string and parsed as a list of
					// SubjectModel through a TypeToken, because the generic element type is not
					// available at runtime.
					List<SubjectModel> subjectList = (List<SubjectModel>) JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<SubjectModel>>() {}.getType());
					if (defaultValue != null) {
						// Checks each fetched subject whose code exactly equals one of the passed
						// codes, e.g. codes "3,7" check the subjects with codes 3 and 7.
						for (SubjectModel subjectModel : subjectList) {
							for (String item : defaultValue.split(",")) {
								if (item.equals(subjectModel.getCode())) {
									subjectModel.setCheck(true);
								}
							}
						}
					}
					subjectAdapter.setData(subjectList);
					subjectAdapter.notifyDataSetChanged();
				} else {
					showHint(result.getMessage(), R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				// A network failure only hides the dialog and shows a connection hint; the list
				// stays as it was.
				showHint(getString(R.string.no_connect), R.drawable.error_icon);
			}
		});
	}

	private void initOnClickListener() {
		topcontrol.setTxtRightClick(new View.OnClickListener() {
			String subjectid = "";

			@Override
			public void onClick(View v) {
				// Rebuilt on every tap, so the returned list holds only the rows checked at that
				// moment, in list order.
				TempData = new ArrayList<SubjectModel>();
				for (int i = 0; i < subjectAdapter.getListData().size(); i++) {
					if (subjectAdapter.getListData().get(i).isCheck()) {//获取到所任的科目
						TempData.add(subjectAdapter.getListData().get(i));
						// Codes are joined without a separator. The string only feeds the
						// emptiness check and logging below.
						subjectid = subjectid + subjectAdapter.getListData().get(i).getCode();
					}
				}
				if (subjectid.length() > 0) {
					subjectid = subjectid.trim().substring(0, subjectid.length());
					L.e(subjectid);
				}
				// An empty code string means no row was checked, so the screen stays open and
				// shows a hint.
				if (Utils.isEmpty(subjectid)) {
					showHint("请选择擅长的科目！", R.drawable.error_icon);
				} else {
					Intent intent = new Intent(TheSubjectActivity.this, UserAuthenticationActivity.class);
					// 将选中的科目传回去
					intent.putExtra("subjectConcern", JsonUtils.toJson(TempData));
					setResult(8, intent);
					L.e(subjectid);
					mDialog.dismiss();
					finish();
					// Applies the slide-right exit transition after finish.
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});

	}

}
