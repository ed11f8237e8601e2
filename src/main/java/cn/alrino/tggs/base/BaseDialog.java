/*
 * Each instance holds one AlertDialog in a field that subclasses share. createDialog replaces that
 * field with a new dialog that is already showing, and dimissDialog closes it only when it exists
 * and is still on screen.
 */
package cn.alrino.tggs.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 自定义对话框基类:createDialog创建并显示对话框,子类随后setContentView并初始化控件
 */
public abstract class BaseDialog {
    protected AlertDialog dialog;

    /**
     * 创建并显示对话框(show须在setContentView之前调用)
     */
    public void createDialog(Context context) {
        // Each call builds a fresh dialog and overwrites the field, so any earlier dialog from
        // this instance is no longer reachable through it.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
    }

    /**
     * 关闭对话框
     */
    public void dimissDialog() {
        // The null check covers calls made before createDialog, and the isShowing check makes
        // repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 初始化控件 */
    public abstract void initView();

    /** 设置点击事件 */
    public abstract void setOnClicklistener();
}
