/*
 * Edits a tutoring note and submits it to the server. The right-hand text in the top bar validates
 * the trimmed input and then calls editCoash. editCoash POSTs the token and the memo to
 * Config.SET_MEMO. On success it returns the text to the caller with result code 1 and finishes. A
 * TextWatcher shows a delete icon while there is text, and a touch listener clears the field when
 * that icon is tapped.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.Utils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 编辑辅导说明
 */
public class EditCoashExplainActivity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.et_coash_explain)
	private EditText et_coash_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_coash_explain);
		ViewUtils.inject(this);

		topcontrol.setTitleText(getString(R.string.title_edit_coash_explain));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.nick_name_subimt));
		mPageName = getString(R.string.title_edit_coash_explain);
		topcontrol.setTxtRightClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Personal_Info = et_coash_explain.getText().toString()
						.trim();
				// Input made only of spaces counts as empty. The request at editCoash sends the
				// untrimmed text.
				if (Utils.isEmpty(Personal_Info)) {
					showHint("请输入辅导说明！", R.drawable.error_icon);
				} else {
					editCoash();
				}
			}
		});

		et_coash_explain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Drawable drawable = et_coash_explain
							.getCompoundDrawables()[2];
					// 如果右边没有图片，不再处理
					if (drawable == null)
						return false;
					// 点在右侧删除图标上时清空输入
					Rect bounds = drawable.getBounds();
					// Checks whether the tap falls inside the right drawable's width plus the
					// right padding. For example, with width 600, padding 20 and icon width 40,
					// any tap with x of 540 or more clears the text.
					if (event.getX() + bounds.width() + et_coash_explain.getPaddingRight() >= et_coash_explain
							.getWidth()) {
						et_coash_explain.setText("");
					}
				}
				// Returning false lets the EditText still handle the touch normally, so focus and
				// cursor placement keep working.
				return false;
			}
		});
		et_coash_explain.addTextChangedListener(etWatcher);
	}

	TextWatcher etWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// Re-evaluated after every edit, so the icon appears with the first character and
			// disappears when the field becomes empty.
			if (et_coash_explain.getText().length() > 0) {
				Drawable rightIcon = getResources().getDrawable(
						R.drawable.delete_icon);
				// setCompoundDrawables uses the drawable's own bounds. Without setBounds the icon
				// would have zero size and the touch test would read a width of 0.
				rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
						rightIcon.getMinimumHeight());
				et_coash_explain.setCompoundDrawables(null, null, rightIcon,
						null);
			} else {
				Drawable defaultDrawable = null;
				et_coash_explain.setCompoundDrawables(null, null,
						defaultDrawable, null);
			}
		}
	};

	/**
	 * 提交辅导说明
	 */
	private void editCoash() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		params.addQueryStringParameter("memo", et_coash_explain.getText()
				.toString());
		// Config.Out_time is passed as the HttpUtils timeout.
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.SET_MEMO, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The request dialog from onStart is dismissed on both success and
						// failure.
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							showHint(result.getMessage(),
									R.drawable.complete_icon);
							// The intent only carries the result back. The "data" extra holds the
							// submitted text, and the caller must check for result code 1.
							Intent intent = new Intent(
									EditCoashExplainActivity.this,
									ReserveTutorshipActivity.class);
							intent.putExtra("data", et_coash_explain.getText()
									.toString());
							setResult(1, intent);
							finish();
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else {
							showHint(result.getMessage(),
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

}
