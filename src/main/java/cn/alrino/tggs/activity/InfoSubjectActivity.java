/*
 * Lets the user pick at most two subjects from a list loaded from the server, and returns the
 * picks to the calling screen. onCreate reads the comma-separated "selectid" extra and sets up the
 * title bar. initData then loads the list and seeds ClickCount from that preselection, and the
 * item handler and the loaded data share that counter and the adapter's check flags. The submit
 * button gathers the checked items, sends them back as JSON under "subjectConcern" with result
 * code 8, and closes the screen.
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
import java.util.Arrays;
import java.util.List;

/**
 * 擅长科目选择界面
 */
public class InfoSubjectActivity extends BaseActivity {
	@ViewInject(R.id.stage_listview)
	private ListView stage_listview;
	/**
	 * Holds the list and each subject's check flag; the click handler and the submit button both
	 * read those flags from here.
	 */
	SubjectAdapter subjectAdapter;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	public TextView stageTextView;
	/* 选中的科目 **/
	List<SubjectModel> TempData;
	//选中的科目标识编号
	private String defaultValue;
	private String token;
	/**
	 * Counts currently checked subjects and enforces the two-item cap in the item click handler.
	 */
	private int ClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_stage);
		ViewUtils.inject(this);
		// A comma-separated list of subject codes to pre-check, or null when the caller passes
		// none.
		defaultValue = getIntent().getStringExtra("selectid");
		topcontrol.setTitleText(getString(R.string.user_baseinfo_goodat_subject));
		topcontrol.setIvBackVisibility(0);
		topcontrol.setTxtRightStr(getString(R.string.info_subimt));
		topcontrol.setTxtRightVisibility(0);
		mPageName = getString(R.string.info_stage);
		initData();
		initOnClickListener();
	}

	private void initData() {
		subjectAdapter = new SubjectAdapter(this);
		stage_listview.setAdapter(subjectAdapter);
		// Must be read before getSubject, because the request adds this token as a query
		// parameter.
		token = getIntent().getStringExtra("token");
		getSubject();
		// Seeds the counter from the preselection without counting codes: any comma gives 2 (e.g.
		// "1,3"), a single code such as "4" gives 1, and null or empty leaves 0.
		if (defaultValue != null && !defaultValue.equals("")) {
			if(defaultValue.contains(",")){
				String[] defaultValues = defaultValue.split(",");
				if(defaultValues.length> 0){
					ClickCount=2;
				}
			}else{
				ClickCount=1;
			}
		}
		stage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SubjectModel tempStagemodel = (SubjectModel) subjectAdapter
						.getItem(position);
				// A checked row is always unchecked and decremented. An unchecked row is checked
				// only while fewer than two are checked, so a third pick shows the hint and
				// changes nothing.
				if (tempStagemodel.isCheck() == true) {
					tempStagemodel.setCheck(false);
					ClickCount--;
				} else {
					if(ClickCount<2){
						tempStagemodel.setCheck(true);
						ClickCount++;
					}else{
						showHint(getString(R.string.info_onclick_message), R.drawable.error_icon);
					}
				}
				subjectAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 获取科目列表 */
	private void getSubject() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		// Uses Config.Out_time as the timeout and a cache expiry of 10000 for this request.
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, Config.SubjectUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel info = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
						// On the OK status the result payload is turned back into a string and
						// parsed as a list of SubjectModel; any other status shows the server
						// message.
						if (info.getStatus() == Config.Status_Code_Ok) {
							List<SubjectModel> listData = JsonUtils.fromJson(info
									.getResult().toString(),
									new TypeToken<List<SubjectModel>>() {
									}.getType());
							for(SubjectModel sm: listData){
								// Matches whole codes after splitting, so with "2,5" only codes
								// "2" and "5" are checked, and "12" is not.
								if(defaultValue != null && Arrays.asList(defaultValue.split(",")).contains(sm.getCode())){
									sm.setCheck(true);
								}
							}
							subjectAdapter.setData(listData);
							subjectAdapter.notifyDataSetChanged();
						} else {
							showHint(info.getMessage(),
									R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}
	private void initOnClickListener() {
		topcontrol.setTxtRightClick(new View.OnClickListener() {
			// A field of the listener object rather than a local, so its value carries over from
			// one click to the next.
			String subjectid = "";

			@Override
			public void onClick(View view) {
				TempData = new ArrayList<SubjectModel>();
				for (int i = 0; i < subjectAdapter.getListData().size(); i++) {
					if (subjectAdapter.getListData().get(i).isCheck() == true) {
						TempData.add(subjectAdapter.getListData().get(i));
						// Codes are joined with no separator (e.g. "2" and "5" give "25"). The
						// string is used only for the empty check and logging, while TempData
						// carries the actual selection.
						subjectid +=  subjectAdapter.getListData().get(i).getCode();

					}
				}
				if(subjectid.length() > 0){
					subjectid = subjectid.trim().substring(0,
							subjectid.length());
					L.e(subjectid);
				}
				// An empty string here means no subject was checked, so the screen stays open with
				// a hint.
				if (Utils.isEmpty(subjectid)) {
					showHint("请选择擅长的科目！", R.drawable.error_icon);
				} else {
					Intent in = new Intent(InfoSubjectActivity.this,
							UserAuthenticationActivity.class);
					// The checked SubjectModel objects travel back as JSON, and the caller tells
					// this result apart by code 8.
					in.putExtra("subjectConcern", JsonUtils.toJson(TempData));
					setResult(8, in);
					L.e(subjectid);
					mDialog.dismiss();
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});
	}
}
