/*
 * Collects a feedback message of up to 1000 characters and posts it, with the stored token, to the
 * feedback endpoint. A TextWatcher keeps a remaining-character count under the box and removes
 * input past the limit. The submit handler checks for non-empty text and sends the request.
 * Depending on the returned status, it then closes the screen, forces a new login or shows the
 * server's message. The BaseActivity progress dialog is shown when the request starts and
 * dismissed in every reply branch.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OpinionActivity extends BaseActivity {
        @ViewInject(R.id.top_control)
        private TopControl topcontrol;
        @ViewInject(R.id.ed_message)
        private EditText edEessage;
        @ViewInject(R.id.txt_num)
        private TextView txtNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        ViewUtils.inject(this);
        mPageName = getString(R.string.title_activity_opinion);
        topcontrol.setTitleText(getString(R.string.title_activity_opinion));
        edEessage.addTextChangedListener(mTextWatcher);
    }

    /**
     * onTextChanged stores the new text in temp, and Android calls it before afterTextChanged for
     * the same edit, so temp is set before the count is computed.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = edEessage.getSelectionStart();
            editEnd = edEessage.getSelectionEnd();
            // Remaining count is 1000 minus the text length; typing a 1001st character briefly
            // shows -1 here.
            txtNum.setText("您有" + (1000 - temp.length()) + "个字符可输入");
            if (temp.length() > 1000) {
                showHint("超过了字数限制",R.drawable.error_icon);
                // Removes the character before the cursor plus any selected range, rewrites the
                // text and moves the cursor one place left. Example: with the cursor at 1001 and
                // no selection, index 1000 is deleted, leaving 1000 characters and the cursor at
                // 1000. The watcher runs again and the count reads 0.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                edEessage.setText(s);
                edEessage.setSelection(tempSelection);
            }
        }
    };


    @OnClick(R.id.btn_submit)
    public void btnSubmitClick(View view){
        String tmpMsg = edEessage.getText().toString();
        if (tmpMsg.length() < 1)
            showHint("请输入反馈内容！",R.drawable.error_icon);
        else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", UserSpService.getStirng("token"));
            params.addBodyParameter("message", tmpMsg);

            HttpUtils http = new HttpUtils(Config.Out_time);
            http.configCurrentHttpCacheExpiry(10 * 1000);
            http.send(HttpRequest.HttpMethod.POST, Config.FEEDBACK, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            showRequestDialog();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mDialog.dismiss();
                            showHint(getString(R.string.no_connect),R.drawable.error_icon);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
                            if (result.getStatus() == Config.Status_Code_Ok) {
                                showHint(result.getMessage().toString(),R.drawable.complete_icon);
                                mDialog.dismiss();
                                // On success the server's message is shown as a hint before the
                                // screen finishes with the push-right animation pair.
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            }
                            else if (result.getStatus() == Config.Status_Token_Fail) {
                                // Config.Status_Token_Fail starts a new login and closes
                                // SettingActivity through AppManager; any other non-OK status
                                // shows the server message as an error hint.
                                reLogin();
                                AppManager.getAppManager().finishActivity(SettingActivity.class);
                                mDialog.dismiss();
                            }
                            else {
                                mDialog.dismiss();
                                showHint(String.valueOf(result.getMessage()),R.drawable.error_icon);
                            }
                        }
                    }
            );
        }

    }
}
