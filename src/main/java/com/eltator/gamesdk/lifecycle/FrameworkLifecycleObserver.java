/*
 * Lifecycle hooks that an observer receives from the SDK: base context attach, application,
 * creation, Activity start through destroy, configuration change, permission and activity results,
 * and purchase requests. FrameworkLifecycleProxy calls each hook on every registered observer.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * 框架生命周期观察者，由FrameworkLifecycleProxy分发
 */
public interface FrameworkLifecycleObserver {

    void attachBaseContext(Context base);

    void onApp(Application application);

    void onCreate();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPurchase(Activity activity, Intention intention);
}
