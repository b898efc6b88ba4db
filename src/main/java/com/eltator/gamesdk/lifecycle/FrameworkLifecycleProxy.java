/*
 * Forwards each lifecycle call, with the same arguments, to every observer in Lifecycle.OBSERVERS,
 * in registration order. The proxy is a single eagerly created instance that also implements the
 * observer interface, so callers can treat it as one observer. Because the list is a
 * CopyOnWriteArrayList, each loop walks a snapshot: observers registered during a dispatch are
 * first called on the next dispatch, and no ConcurrentModificationException can arise. An
 * exception thrown by one observer stops the loop, so the later observers miss that call.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * 把SDK的生命周期调用交给已注册的观察者
 */
public class FrameworkLifecycleProxy implements FrameworkLifecycleObserver {

    private static final FrameworkLifecycleProxy INSTANCE = new FrameworkLifecycleProxy();

    /**
     * Returns the same instance, which is created when the class loads.
     */
    public static FrameworkLifecycleProxy of() {
        return INSTANCE;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Observers are called synchronously on the calling thread; with none registered, this
        // does nothing.
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.attachBaseContext(base);
        }
    }

    @Override
    public void onApp(Application application) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onApp(application);
        }
    }

    @Override
    public void onCreate() {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onCreate();
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onDestroy(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onConfigurationChanged(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {
        // Every observer receives the same Intention object.
        for (FrameworkLifecycleObserver o : Lifecycle.OBSERVERS) {
            o.onRequestPurchase(activity, intention);
        }
    }
}
