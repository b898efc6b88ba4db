/*
 * Exit confirmation built on TwCommomDialog with a fixed title, text and button labels. The left
 * button closes the dialog and reports EXIT_CONFIRM.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.view.View;

import com.eltator.gamesdk.dialog.TwCommomDialog;

/**
 * 退出确认弹窗：确认后回调exitSuccess
 */
public class TwExitDiglogFragment extends TwCommomDialog {

    public static final int EXIT_CONFIRM = 1;

    public TwExitDiglogFragment(final TwExitListener listener) {
        setTitle("退出游戏");
        setContent("确定要退出游戏吗？");
        setLeftBtnText("退出");
        setRightBtnText("继续游戏");
        setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dismiss();
                listener.exitSuccess(EXIT_CONFIRM);
            }
        });
    }

    public interface TwExitListener {
        void exitSuccess(int exitType);
    }
}
