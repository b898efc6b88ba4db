/*
 * Plain Dialog subclass that only passes its context and theme resource to Dialog.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * BaseDialogFragment创建的对话框
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
