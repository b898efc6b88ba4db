/*
 * Shows an untitled, indeterminate progress dialog right away and returns it, so the caller only
 * needs to dismiss it later.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * 加载中对话框
 */
public class LoadingDialogHelper {

    /**
     * 创建并显示加载框
     */
    public static Dialog createLoadingDialog(Activity activity, String msg, boolean cancelable) {
        return ProgressDialog.show(activity, null, msg, true, cancelable);
    }
}
