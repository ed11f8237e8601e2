/*
 * Second sign-up step: the user enters the SMS code sent to the phone number from the userName
 * extra. register then posts it together with the passWord extra passed through Utils.md5. A
 * 60-second CountDownTimer started on creation keeps the resend link inactive; when it ends, the
 * link becomes clickable and getVerificationCode asks for a new code. Both requests share one
 * CallBack class whose type field selects how the reply is handled, and a successful registration
 * saves the user, opens UserAuthenticationActivity and closes both sign-up screens. Leaving by the
 * top-bar arrow or the back key goes through a non-cancelable MultiDialog that is answered in
 * clickButton.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.Utils;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Set;

/**
 * 注册的第二个界面
 */

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener, IButtonClickListener {
    /**
     * These views are injected from activity_register_next by ViewUtils.inject in onCreate and are
     * null before then.
     */
    @ViewInject(R.id.top_control)
    private TopControl topcontrol;
    @ViewInject(R.id.ed_ecurity_Code)
    private NormalEditText edEcurityCode;
    @ViewInject(R.id.tv_countdown)
    private TextView tvCountDown;
    @ViewInject(R.id.btn_next)
    private Button btnNext;
    /**
     * Countdown that controls when the resend link is enabled; it is cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * The what code of the handler messages that retry setting the JPush alias, shared by
     * mAliasCallback and mHandler.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);
        ViewUtils.inject(this);
        initActvityDate();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls from updating the views of a
        // destroyed activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initActvityDate() {
        topcontrol.setIvBackVisibility(View.VISIBLE);
        // Registers this activity as the top bar's left-icon click listener, so its click reaches
        // onClick.
        topcontrol.setIvLeftClick(this, 1);
        mPageName = getString(R.string.register);
        edEcurityCode.setLeftIocn(R.drawable.security_code);
        edEcurityCode.setHintText(getString(R.string.enter_security_code));
        edEcurityCode.setInputType(InputType.TYPE_CLASS_PHONE);
        edEcurityCode.setFoucs();
        topcontrol.setTitleText(getString(R.string.register));
        //计时器
        time = new TimeCount(60 * 1000, 1000);
        time.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_countdown:
                // Restarting the timer and clearing the listener block further taps until onFinish
                // attaches it again, so only one code request goes out per countdown.
                time.start();
                tvCountDown.setTextColor(Color.parseColor("#415065"));
                tvCountDown.setOnClickListener(null);
                //重新获取短信验证码
                getVerificationCode();
                break;
            case R.id.iv_back:
                //弹出dialog
                MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.please_wait_a_minute), getString(R.string.cancel_str_on),
                        getString(R.string.back_to_back), 1);
                MultiDialog.getInstance().setiButtonClickListener(this);// 设置监听
                // The dialog is non-cancelable, so the user must pick a button, and the press
                // reaches clickButton with tag 1.
                MultiDialog.getInstance().getDialog().setCancelable(false);
                break;
        }
    }


    //下一步
    private void register() {
        // Sends the phone and password from the extras set by RegisterActivity, the trimmed code,
        // the JPush registration id, and fixed deviceType, appType and type values.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));
        // The password extra is passed through Utils.md5 before it is added to the request.
        params.addQueryStringParameter("password", Utils.md5(getIntent().getStringExtra("passWord")));
        params.addQueryStringParameter("verifyCode", edEcurityCode.getEditStr().trim());
        params.addQueryStringParameter("deviceType", "1");
        params.addQueryStringParameter("appType", "2");
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(this));
        HttpUtils http = new HttpUtils(Config.Out_time);
        http.configCurrentHttpCacheExpiry(Config.Cache_time);
        // CallBack(0) marks the reply as a registration result.
        http.send(HttpRequest.HttpMethod.POST, Config.Register, params, new CallBack(0));
    }


    /**
     * 重新获取验证码
     */
    private void getVerificationCode() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));
        params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(this));
        params.addQueryStringParameter("type", "1");
        HttpUtils httpUtils = new HttpUtils(Config.Out_time);
        httpUtils.configCurrentHttpCacheExpiry(Config.Cache_time);
        // CallBack(1) marks the reply as a resend result, which only shows the server's message.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.Security_Code, params, new CallBack(1));
    }

    @OnClick(R.id.btn_next)
    private void next(View view) {
        if (validate()) {
            register();
        }
    }


    /**
     * Only checks that the trimmed code is non-empty; whether it is correct is decided by the
     * server in register.
     */
    private boolean validate() {
        boolean isOk = true;
        String edEcurityCodeStr = edEcurityCode.getEditStr().toString().trim();
        if (edEcurityCodeStr.equals("")) {
            edEcurityCode.setFoucs();
            showHint(getString(R.string.please_enter_security_code), R.drawable.error_icon);
            isOk = false;
        }

        return isOk;
    }

    @Override
    public void clickButton(int buttonTag, int position) {
        // Tag 0 always finishes this screen, opening LoginActivity first when position 0 was
        // pressed. Tag 1, the leave dialog built here, opens ForgotActivity and finishes only for
        // position 0. Any other position just dismisses the dialog and keeps the user on this
        // step.
        switch (buttonTag) {
            case 0:
                MultiDialog.getInstance().dimissDialog();
                if (position == 0) {
                    //登录界面
                    startActivity(new Intent(RegisterNextActivity.this, LoginActivity.class));
                }
                finish();
                break;
            case 1:
                MultiDialog.getInstance().dimissDialog();
                if (position == 0) {
                    //忘记密码
                    startActivity(new Intent(RegisterNextActivity.this, ForgotActivity.class));
                    finish();
                }

                break;
        }
    }

    /**
     * One class serves both requests: type is fixed in the constructor for each request and
     * chooses the branch taken in onSuccess.
     */
    private class CallBack extends RequestCallBack<String> {
        /**
         * 0 注册
         * 1 获取注册验证码
         */
        private int type;

        public CallBack(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            showRequestDialog();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // The hint is shown before the progress dialog is dismissed. The null and isShowing
            // checks let this run even if the dialog was never shown or is already closed.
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
            if (type == 0) {
                //注册界面
                if (resultModel.getStatus() == Config.Status_Code_Ok) {
                    showHint(resultModel.getMessage(), R.drawable.complete_icon);
                    UserModel userModel = JsonUtils.fromJson(resultModel.getResult().toString(),UserModel.class);
                    UserSpService.saveUserToSp(userModel);
                    startActivity(new Intent(RegisterNextActivity.this, UserAuthenticationActivity.class));
                    RegisterNextActivity.this.finish();
                    AppManager.getAppManager().finishActivity(RegisterActivity.class);
                } else if (resultModel.getStatus() == Config.Status_Token_Fail) {
                    // 需要重新登录
                    reLogin();
                    // After reLogin, this screen is closed through AppManager, and the dismiss
                    // that follows is called without a null check.
                    AppManager.getAppManager().finishActivity(RegisterNextActivity.class);
                    mDialog.dismiss();
                } else if (resultModel.getStatus() == 0) {
                    showHint(getString(R.string.please_enter_security_code), R.drawable.error_icon);
                } else {
                    showHint(resultModel.getMessage(), R.drawable.error_icon);
                }
            } else if (1 == type) {
                //获取验证码
                showHint(resultModel.getMessage(), R.drawable.error_icon);
            }
        }
    }


    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Underlines the send-again text and attaches this activity as the click listener, and
            // onClick handles the tap under R.id.tv_countdown.
            tvCountDown.setText(Html
                    .fromHtml("<u>" + getString(R.string.send_again) + "</u>"));
            tvCountDown.setTextColor(Color.parseColor("#2ACD70"));
            tvCountDown.setOnClickListener(RegisterNextActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45,300 ms left shows as 45 followed by the
            // time_left string.
            tvCountDown.setText((millisUntilFinished / 1000) + getString(R.string.time_left));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and shows the same leave dialog as the top-bar arrow, but with
        // the cancel_str label; returning true keeps the activity from closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //弹出dialog
            MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.please_wait_a_minute), getString(R.string.cancel_str),
                    getString(R.string.back_to_back), 1);
            MultiDialog.getInstance().setiButtonClickListener(this);// 设置监听
            MultiDialog.getInstance().getDialog().setCancelable(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles JPush's result for setting alias and tags. Code 0 logs success, 6002 reposts
     * MSG_SET_ALIAS with the same alias after 60,000 ms, and any other code is logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i("", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("", logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("", logs);
            }
        }
    };


    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * activity, so retries posted from mAliasCallback run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Retries with null tags and the same callback, so repeated timeouts keep
                    // rescheduling the retry every 60 seconds.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    break;
            }
        }
    };
}
