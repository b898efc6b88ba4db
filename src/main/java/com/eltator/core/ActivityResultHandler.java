/*
 * Hands an activity result to every fragment currently added to the given activity, through one
 * shared instance. A null activity, or a device below API 26, makes the call do nothing.
 */
package com.eltator.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;

/**
 * 把Activity收到的结果交给在该Activity上等待结果的SDK界面（Fragment/对话框）
 */
public class ActivityResultHandler {

    private static final ActivityResultHandler INSTANCE = new ActivityResultHandler();

    public static ActivityResultHandler getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The android.app FragmentManager.getFragments() call exists only from API 26 (O), so
        // older devices return before reaching it.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Fragments that are detached or being removed are skipped, so only attached fragments
            // see the result.
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
