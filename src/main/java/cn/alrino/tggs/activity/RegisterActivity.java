/*
 * First step of sign-up: collects a phone number and password, checks them locally, then asks the
 * server whether the number can be used before an SMS code is requested. The Next button runs
 * validate and then verifyMobile. The reply opens a MultiDialog whose button presses arrive in
 * clickButton, and choosing to continue there calls getVerificationCode. Its CallBack opens
 * RegisterNextActivity with the trimmed phone and password in the userName and passWord extras.
 * Both requests share the BaseActivity progress dialog mDialog, which is shown in onStart and
 * dismissed on each outcome.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.NormalLoginEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.RegexUtils;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Implements IButtonClickListener so the dialog from MultiDialog.getInstance() can report button
 * presses back here; the button tag tells which prompt was answered.
 */
public class RegisterActivity extends BaseActivity implements IButtonClickListener {

    /**
     * These views are filled by ViewUtils.inject from the activity_register layout and stay null
     * until onCreate has run.
     */
    @ViewInject(R.id.top_control)
    private TopControl topcontrol;
    @ViewInject(R.id.et_name)
    private NormalLoginEditText etName;
    @ViewInject(R.id.et_pwd)
    private NormalEditText etPwd;
    @ViewInject(R.id.btn_next)
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection must follow setContentView, because the annotated ids are looked up in the
        // inflated layout. It must also come before initActvityDate, which dereferences the
        // injected views.
        ViewUtils.inject(this);
        initActvityDate();
    }

    /**
     * 初始化界面
     */
    private void initActvityDate() {
        mPageName = getString(R.string.register);
        topcontrol.setTitleText(getString(R.string.register));
        topcontrol.setIvBackVisibility(View.VISIBLE);
        etName.setLeftIocn(R.drawable.phone_icon);
        // The phone input class only selects a dialing keypad; the number's format is checked
        // later in validate.
        etName.setInputType(InputType.TYPE_CLASS_PHONE);
        etPwd.setLeftIocn(R.drawable.pwd_icon);
        // Combining the text class with the password variation masks the typed characters.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setLongClick(false);
    }


    /**
     * 验证手机号和密码是否正确
     *
     * @return true 手机号和密码均合法
     * false 手机号和密码有误
     */
    private boolean validate() {
        // The checks run in a fixed order, and only the first failure is reported, with focus
        // moved to that field: empty phone, empty password, phone format, length 6 to 12 of
        // letters and digits, then '*' or '#'. For example, with a valid phone the password
        // "abc12" stops at the length test with password_error, while "abc123" passes every check
        // and the method returns true.
        boolean isOk = false;
        // Both values are trimmed, so surrounding spaces neither count toward the length nor fail
        // the character test.
        String phoneNum = etName.getEditStr().toString().trim();
        String pass = etPwd.getEditStr().toString().trim();
        if (phoneNum.equals("")) {
            etName.setFoucs();
            showHint(getString(R.string.enter_telphone), R.drawable.complete_icon);
        } else if (pass.equals("")) {
            etPwd.setFoucs();
            showHint(getString(R.string.password_error), R.drawable.complete_icon);
        } else if (!RegexUtils.checkMobile(phoneNum)) {
            etName.setFoucs();
            showHint(getString(R.string.phone_error), R.drawable.complete_icon);
        } else if (pass.length() < 6 || pass.length() > 12 || !isNumOrAlphabet(pass)) {
            etPwd.setFoucs();
            showHint(getString(R.string.password_error), R.drawable.complete_icon);
        } else if (pass.contains("*") || pass.contains("#")) {
            etPwd.setFoucs();
            showHint(getString(R.string.password_error_one), R.drawable.complete_icon);
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 校验密码只包括数字和字母
     *
     * @param content
     * @return true 只包含数字和字母
     * false 包含字母和数字之外的其他字符
     */
    private boolean isNumOrAlphabet(String content) {
        // Scans each character against the 62 ASCII digits and letters and stops at the first one
        // outside them. An empty string has no characters and returns true, but validate rejects
        // an empty password before this is reached.
        boolean flag = true;
        char[] c = content.toCharArray();
        String s = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int j = 0; j < c.length; j++) {
            // Concatenating the char with the empty string makes a one-character string, so
            // String.contains can test membership; for "ab1!" the loop sets flag to false at '!'.
            if (!s.contains(c[j] + "".toString())) {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * Bound to the Next button; nothing goes to the network unless validate passes.
     */
    @OnClick(R.id.btn_next)
    private void getCodeClick(View view) {
        if (validate()) {
            verifyMobile();
        }
    }

    /**
     * 验证手机号是否注册过
     */
    private void verifyMobile() {
        // Only the trimmed phone number is sent, and the returned status decides which dialog
        // follows.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile", etName.getEditStr().toString().trim());
        // Each request builds its own HttpUtils with the timeout and cache expiry taken from
        // Config.
        HttpUtils httpUtils = new HttpUtils(Config.Out_time);
        httpUtils.configCurrentHttpCacheExpiry(Config.Cache_time);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.VERIFY_MOBILE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showRequestDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mDialog.dismiss();
                        ResultModel resultModel = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
                        // An OK status opens the confirmation dialog with tag 0, and position 0 in
                        // clickButton then requests the SMS code. Status 2 opens the tag 1 dialog,
                        // and any other status shows the server's message.
                        if (resultModel.getStatus() == Config.Status_Code_Ok) {
                            //成功
                            String mobleStr = etName.getEditStr().toString();
                            MultiDialog.getInstance().creatRequestDialog(RegisterActivity.this, getString(R.string.send_mesage_to) + mobleStr, getString(R.string.change),
                                    getString(R.string.confrim_anther), 0);
                            // The listener is set again after each creation, so presses on the
                            // newly built dialog reach this activity's clickButton.
                            MultiDialog.getInstance().setiButtonClickListener(RegisterActivity.this);
                        } else if (resultModel.getStatus() == 2) {
                            // 手机号已经注册
                            MultiDialog.getInstance().creatRequestDialog(RegisterActivity.this, getString(R.string.regist_subimt_message), getString(R.string.forgot_password),
                                    getString(R.string.login_to_str), 1);
                            MultiDialog.getInstance().setiButtonClickListener(RegisterActivity.this);
                        } else {
                            showHint(resultModel.getMessage(), R.drawable.error_icon);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure only shows the no-connection hint; the entered
                        // fields are kept so the user can tap Next again.
                        mDialog.dismiss();
                        showHint(getString(R.string.no_connect), R.drawable.error_icon);
                    }
                });
    }

    @OnClick(R.id.to_login)
    private void tologinClick(View view) {
        // Finishing here removes this screen from the back stack once the user switches to login.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * 获取短信验证码
     */
    private void getVerificationCode() {
        // Requests an SMS code for the trimmed phone and sends the JPush registration id and a
        // fixed type of "1" with it.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile", etName.getEditStr().toString().trim());
        params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(this));
        params.addQueryStringParameter("type", "1");
        HttpUtils httpUtils = new HttpUtils(Config.Out_time);
        httpUtils.configCurrentHttpCacheExpiry(Config.Cache_time);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.Security_Code, params, new CallBack());
    }

    /**
     * Handles the SMS-code reply. Unlike the verifyMobile callback, it checks that mDialog exists
     * and is showing before dismissing it.
     */
    private class CallBack extends RequestCallBack<String> {

        @Override
        public void onStart() {
            showRequestDialog();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            showHint(getResources().getString(R.string.no_connect), R.drawable.error_icon);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ResultModel resultModel = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
            // On OK the typed credentials travel to RegisterNextActivity as extras, and this
            // activity stays open. RegisterNextActivity finishes it through AppManager once
            // registration succeeds.
            if (Config.Status_Code_Ok == resultModel.getStatus()) {
                showHint(getString(R.string.regist_ok), R.drawable.complete_icon);
                // 校验没有问题 直接进入下一个界面
                Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                intent.putExtra("userName", etName.getEditStr().trim());
                intent.putExtra("passWord", etPwd.getEditStr().trim());
                startActivity(intent);
            } else if (resultModel.getStatus() == 2) {
                // 手机号已经注册
                MultiDialog.getInstance().creatRequestDialog(RegisterActivity.this, getString(R.string.regist_subimt_message), getString(R.string.forgot_password),
                        getString(R.string.login_to_str), 1);
                MultiDialog.getInstance().setiButtonClickListener(RegisterActivity.this);
            } else if (resultModel.getStatus() == Config.Status_Token_Fail) {
                // 需要重新登录
                reLogin();
                // After reLogin, this screen is closed through AppManager rather than by finish().
                AppManager.getAppManager().finishActivity(RegisterActivity.class);
            } else {
                showHint(resultModel.getMessage(), R.drawable.error_icon);
            }
        }
    }

    @Override
    public void clickButton(int buttonTag, int position) {
        // Tag 0 is the number-confirmation dialog from verifyMobile, and tag 1 is the dialog shown
        // for status 2. Each case dismisses the dialog before acting on the button position.
        switch (buttonTag) {
            case 0:
                MultiDialog.getInstance().dimissDialog();
                // Position 0 sends the SMS-code request. Position 1 opens LoginActivity without
                // finishing this screen.
                if (position == 0) {
                    getVerificationCode();
                    //发送短信验证码
                } else if (1 == position) {
                    //返回登入页面
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));

                }
                break;
            case 1:
                MultiDialog.getInstance().dimissDialog();
                // Position 0 returns focus to the phone field so the number can be edited;
                // position 1 opens ForgotActivity.
                if (position == 0) {
                    //修改
                    etName.setFoucs();

                } else if (1 == position) {
                    //召回密码
                    startActivity(new Intent(RegisterActivity.this, ForgotActivity.class));
                }
                break;
        }
    }

    @OnClick(R.id.btn_agreement_normal_fragment)
    private void goToAgreement(View view) {
        // Opens WebViewActivity with a fixed agreement page address passed as the url extra.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "http://share.example:8888/services/user_agreement_teacher.html"));
    }
}
