/*
 * Gives fragments the same UI helpers as the activity base: a shared static toast, one tip dialog,
 * one loading dialog and one bottom window, each replaced when shown again. Every helper goes
 * through getActivity(), so they work only while the fragment is attached. onDestroy dismisses the
 * tip dialog and the bottom window if they are still showing.
 */
package cn.alrino.tggs.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.dialog.BottomDialog;
import cn.alrino.tggs.dialog.LoadDialog;
import cn.alrino.tggs.dialog.TipDialog;

public class BaseFragment extends Fragment {
    /**
     * Static to this class and separate from the activity base's toast; all fragments share it,
     * and showHint reuses it with a new view each time.
     */
    private static Toast toast;// Toast提示
    protected AlertDialog tDialog = null;
    protected Dialog mDialog = null;
    protected AlertDialog multiDialog = null;
    // 自定义弹出窗口
    protected BottomDialog menuWindow;

    /**
     * 为当前界面数据收集提供当前界面名称的参数
     */
    protected String mPageName;


    protected void showHint(String hintStr, int res) {
        LayoutInflater inflater = LayoutInflater
                .from(getActivity());
        View view = inflater.inflate(R.layout.toast_normal,
                null);
        TextView txtInfo = (TextView) view
                .findViewById(R.id.txt_info);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.toast_icon);
        ivIcon.setImageResource(res);
        txtInfo.setText(hintStr);
        if (toast != null) {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();

        } else {
            // Uses the application context, so the shared Toast holds no reference to the
            // activity.
            toast = new Toast(getActivity().getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }

    }

    /**
     * 对话框
     *
     * @param msg
     * @param closeStr
     */
    protected void showTipDialog(String msg, String closeStr) {
        // An existing tip dialog is dismissed before a new one is created, so only one is held at
        // a time.
        if (tDialog != null) {
            tDialog.dismiss();
            tDialog = null;
        }
        tDialog = TipDialog.creatRequestDialog(getActivity(), msg, closeStr);
        // The close view is read from the static TipDialog.txtclose just after creation; clicking
        // it only dismisses the dialog.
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
        mDialog = LoadDialog.creatRequestDialog(getActivity());
    }

    /**
     * 显示底部dialog
     */
    protected void showBottomDialog(View view) {
        // 背景不透明
        backgroundAlpha(0.5f);
        // The host window is dimmed to 0.5 first; menuDismissListener restores opacity 1 on
        // dismiss.
        menuWindow = new BottomDialog(getActivity());
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnDismissListener(new menuDismissListener());
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the host activity's window opacity; FLAG_DIM_BEHIND is added on every call and
        // is not removed here.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tDialog != null && tDialog.isShowing()) {
            tDialog.dismiss();
        }
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    // 设置底部弹窗消失的监听事件
    public class menuDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

}
