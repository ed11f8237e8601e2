/*
 * Base screen class that activities extend to share lifecycle hooks and UI helpers. onCreate
 * registers the activity with AppManager and opens LocalDataCache, and onResume and onPause report
 * mPageName and the activity to Umeng analytics. onDestroy removes the activity from AppManager,
 * unregisters the receiver and dismisses any dialog or bottom window still showing. The helpers
 * hold at most one tip dialog, one loading dialog and one bottom window in their fields, replacing
 * the old one on each call. Broadcasts for actions passed to registerReceiver(String[]) reach
 * subclasses through handleReceiver.
 */
package cn.alrino.tggs.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.cache.LocalDataCache;
import cn.alrino.tggs.dialog.BottomDialog;
import cn.alrino.tggs.dialog.LoadDialog;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.sp.UserSpService;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
    /**
     * Created on the first registerReceiver(String[]) call and reused afterwards; it stays null if
     * that method is never called.
     */
    private InternalReceiver internalReceiver;
    /**
     * 本地缓存
     */
    public LocalDataCache localDataCache;
    private Context mContext;

    /**
     * 为当前界面数据收集提供当前界面名称的参数
     */
    protected String mPageName;

    /**
     * Static, so all activities share one Toast; showHint puts a new view into it each time
     * instead of creating another Toast.
     */
    private static Toast toast;// Toast提示
    protected AlertDialog tDialog = null;
    protected Dialog mDialog = null;
    protected AlertDialog multiDialog = null;
    // 自定义弹出窗口
    protected BottomDialog menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        localDataCache = LocalDataCache.get(mContext);
        // 将当前Activity 压入栈中
        AppManager.getAppManager().addActivity(this);
    }

    /*
     * 友盟统计
     */

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 参数是对应页面中获取的页面名称
         */
        MobclickAgent.onPageStart(mPageName);

        /**
         * 参数为在页面中获取的上下文Context
         */
        MobclickAgent.onResume(mContext);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring onResume, where the page start
        // comes before the session resume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    protected void showHint(String hintStr,int res) {
        LayoutInflater inflater = LayoutInflater
                .from(this);
        View view = inflater.inflate(R.layout.toast_normal,
                null);
        TextView txtInfo = (TextView) view
                .findViewById(R.id.txt_info);
        ImageView ivIcon=(ImageView)view.findViewById(R.id.toast_icon);
        ivIcon.setImageResource(res);
        txtInfo.setText(hintStr);
        if (toast != null) {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();

        } else {
            // Built from the application context, so the shared static Toast keeps no reference to
            // this activity.
            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }

    }

    /**
     * token 错误重新登录
     */
    protected void reLogin() {
        // 清空user的内容
        UserSpService.clearUser();
        // showTipDialog must run first: it creates tDialog and sets a close listener on
        // TipDialog.txtclose, which the next statement replaces.
        showTipDialog(getString(R.string.token_info__message), getString(R.string.OK));
        // The replacement listener opens LoginActivity, finishes this screen and then dismisses
        // the dialog.
        TipDialog.txtclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 登录
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
                tDialog.dismiss();
            }
        });
        // Not cancelable, so the back key cannot close the dialog; only the close button, which
        // leads to login, ends it.
        tDialog.setCancelable(false);
    }

    /**
     * 对话框
     *
     * @param msg
     * @param closeStr
     */
    protected void showTipDialog(String msg, String closeStr) {
        // Only one tip dialog is kept: an existing one is dismissed and dropped before the new one
        // is created.
        if (tDialog != null) {
            tDialog.dismiss();
            tDialog = null;
        }
        tDialog = TipDialog.creatRequestDialog(BaseActivity.this, msg, closeStr);
        TipDialog.txtclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tDialog.dismiss();
            }
        });
    }

    /**
     * 请求对话框
     */
    protected void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = LoadDialog.creatRequestDialog(BaseActivity.this);
    }

    /**
     * 显示底部dialog
     */
    protected void showBottomDialog(View view) {
        // 背景不透明
        backgroundAlpha(0.5f);
        // The window is dimmed to half opacity first; menuDismissListener sets it back to 1 when
        // the popup closes.
        menuWindow = new BottomDialog(BaseActivity.this);
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnDismissListener(new menuDismissListener());
    }

    protected void showBottomDialog(View view, boolean type) {
        // 背景不透明
        backgroundAlpha(0.5f);
        // true selects the two-argument BottomDialog constructor; false behaves like
        // showBottomDialog(View).
        if (type) {
            menuWindow = new BottomDialog(BaseActivity.this, type);
        } else {
            menuWindow = new BottomDialog(BaseActivity.this);
        }
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnDismissListener(new menuDismissListener());
    }

    public void backgroundAlpha(float bgAlpha) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // lp.alpha is the opacity of the whole activity window, from 0 to 1. FLAG_DIM_BEHIND is
        // added on every call and is not cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    // 设置底部弹窗消失的监听事件
    public class menuDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    protected void onDestroy() {
        // 将当前Activity 释放内存
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
        // unregisterReceiver throws when the receiver was never registered; the exception is
        // ignored so teardown continues.
        try {
            unregisterReceiver(internalReceiver);
        } catch (Exception mE) {
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (tDialog != null && tDialog.isShowing()) {
            tDialog.dismiss();
        }
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    /**
     * 沉浸式状态栏 Android 4.4 以上版本使用
     */
    public void setStatusBar() {
        // Level 19 is Android 4.4, the first level with FLAG_TRANSLUCENT_STATUS; older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取到状态栏的高度
     *
     * @return 状态栏高度px
     */
    public int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int sbar = 0;
        try {
            // Reads the system dimen id status_bar_height by reflection and converts that id to
            // pixels. Any failure is printed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    protected final void registerReceiver(String[] actionArray) {
        // A null array registers nothing; otherwise all actions go into one filter for the single
        // shared receiver.
        if (actionArray != null) {
            IntentFilter intentfilter = new IntentFilter();
            for (String action : actionArray) {
                intentfilter.addAction(action);
            }
            if (internalReceiver == null) {
                internalReceiver = new InternalReceiver();
            }
            registerReceiver(internalReceiver, intentfilter);
        }
    }

    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are dropped; the rest are passed to handleReceiver.
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    handleReceiver(context, intent);
                }
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react to the actions they registered.
     */
    protected void handleReceiver(Context context, Intent intent) {
    }
}
