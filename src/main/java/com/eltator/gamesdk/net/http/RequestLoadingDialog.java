/*
 * Keeps at most one loading dialog in a static field. Showing a dialog first dismisses any current
 * one, and a new dialog is created only for an activity that is present and not finishing.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.app.Dialog;

import com.eltator.ui.LoadingDialogHelper;

/**
 * 请求时的加载框
 */
public class RequestLoadingDialog {

    private static Dialog sLoadingDialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        cancelDialogForLoading();
        if (activity != null && !activity.isFinishing()) {
            sLoadingDialog = LoadingDialogHelper.createLoadingDialog(activity, msg, cancelable);
        }
    }

    public static void cancelDialogForLoading() {
        if (sLoadingDialog != null) {
            try {
                // Any exception from dismiss is ignored, and the field is still cleared so the
                // next show starts fresh.
                sLoadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            sLoadingDialog = null;
        }
    }
}
