/*
 * Public entry point of the SDK: a singleton that games call for init, login, logout, payment,
 * agreements, account tools and activity lifecycle events, each forwarded to the TwConnectSDK
 * singleton, except the login-result listener, which goes to TWSDK. Methods that take an Activity
 * mostly reject null by logging an error and returning; exit, login and logout also move the call
 * onto the activity's UI thread, while the rest run on the caller's thread. Many methods log the
 * caller's thread name, which shows where the game invokes them from.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwExtraEventListener;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * Implements OpenAPI purely by delegation and keeps no state of its own beyond the singleton.
 */
public final class TwAPI implements OpenAPI {
    /**
     * Orientation values for setScreenOrientation; TwAPI passes the int through unchanged, so how
     * each value is applied is decided by TwConnectSDK.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Typed as OpenAPI so getInstance hands out the interface; the field is set on the first
     * getInstance call and never reset here.
     */
    private static OpenAPI mInstance;

    private TwAPI() {
    }

    /**
     * 获取TwAPI实例
     */
    public static OpenAPI getInstance() {
        // The first call creates the instance without locking; later calls reuse it.
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    @Override
    public void deleteAccount(Activity activity) {
        // Unlike exit, the deletion request is not moved to the UI thread, so it runs on whichever
        // thread the game calls from.
        LogUtil.i("TWAPI -- deleteAccount  thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
    }

    @Override
    public void exit(final Activity activity) {
        LogUtil.i("TWAPI -- exit  thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it, so exit can return before sdkExit has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });
    }

    @Override
    public void extraChanged(int requestCode, String result, Bundle data) {
        // Passed straight through with no logging or checks; requestCode, result and data reach
        // TwConnectSDK as given.
        TwConnectSDK.getInstance().extraChanged(requestCode, result, data);
    }

    @Override
    public String getAgreement() {
        LogUtil.i("TWAPI -- getAgreement  thread = " + Thread.currentThread().getName());
        // Getters return whatever TwConnectSDK reports, including null, without caching it, so
        // each call asks again.
        return TwConnectSDK.getInstance().getAgreement();
    }

    @Override
    public AuthenticationBean getAuthenticationBean() {
        LogUtil.i("TWAPI -- getAuthenticationBean  thread = " + Thread.currentThread().getName());
        return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    /**
     * 初始化sdk
     *
     * @param activity
     * @param bundle
     * @param listener
     */
    @Override
    public void initSDK(Activity activity, Bundle bundle, TwSDKCallBack listener) {
        LogUtil.i("TWAPI -- initSDK   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        // A null bundle or listener is not checked here; only the activity must be non-null.
        TwConnectSDK.getInstance().initSDK(activity, bundle, listener);
    }

    @Override
    public boolean isBindPhone() {
        LogUtil.i("TWAPI -- isBindPhone  thread = " + Thread.currentThread().getName());
        return TwConnectSDK.getInstance().isBindPhone();
    }

    /**
     * 登录接口
     *
     * @param activity
     */
    @Override
    public void login(final Activity activity) {
        LogUtil.i("TWAPI -- login   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "login: activity is null");
            return;
        }
        // With no network the login is dropped silently: no log and no callback from this method.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            return;
        }
        // Login work is dispatched to the UI thread, so a game may call login from a background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogin(activity);
            }
        });

    }

    @Override
    public void logout(final Activity activity) {
        LogUtil.i("TWAPI -- logout   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "logout: activity is null");
            return;
        }
        // Same UI-thread hop as login, but with no network check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("TWAPI -- onActivityResult");
        // The lifecycle methods from here on forward the host Activity's events one to one; the
        // game is expected to call each from the matching Activity callback, since TwAPI has no
        // other way to observe them.
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("TWAPI -- onConfigurationChanged");
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        LogUtil.i("TWAPI -- onDestroy");
        TwConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        LogUtil.i("TWAPI -- onNewIntent");
        TwConnectSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onPause() {
        LogUtil.i("TWAPI -- onPause");
        TwConnectSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded without logging, unlike the other lifecycle calls.
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        LogUtil.i("TWAPI -- onRestart");
        TwConnectSDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        LogUtil.i("TWAPI -- onResume");
        TwConnectSDK.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("TWAPI -- onSaveInstanceState");
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtil.i("TWAPI -- onStart");
        TwConnectSDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        LogUtil.i("TWAPI -- onStop");
        TwConnectSDK.getInstance().onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("TWAPI -- onWindowFocusChanged");
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }


    @Override
    public void payV2(Activity activity, final TWPayParams params) {
        LogUtil.i("TWAPI -- payV2   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "pay: activity is null");
            return;
        }
        // Runs on the caller's thread; any move to the UI thread is left to TwConnectSDK.
        TwConnectSDK.getInstance().sdkPayV2(activity, params);
    }

    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        TwConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    @Override
    public void setExtraEventListener(TwExtraEventListener listener) {
        // The listener is forwarded without a null check or log.
        TwConnectSDK.getInstance().setExtraEventListener(listener);
    }

    /**
     * 设置登录监听
     *
     * @param loginForResultListener
     */
    @Override
    @Deprecated
    @Removal
    public void setLoginForResultListern(LoginForResultListern loginForResultListener) {
        // The only method routed to TWSDK instead of TwConnectSDK, so this listener is registered
        // with a different singleton from the other callbacks.
        TWSDK.getInstance().setLoginForResultListern(loginForResultListener);
    }

    @Override
    public void setOnBindPhoneCallBack(OnBindPhoneListener listener) {
        LogUtil.i("TWAPI -- setOnBindPhoneCallBack  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().setBindPhoneListener(listener);
    }

    /**
     * 配置屏幕显示方向
     *
     * @param orientation : 
     *                    SCREEN_ORIENTATION_PORTRAIT：表示竖屏模式
     *                    SCREEN_ORIENTATION_LANDSCAPE：表示横屏模式
     *                    SCREEN_ORIENTATION_AUTO：表示自动根据重力感应进行横竖屏转换
     **/
    @Override
    public void setScreenOrientation(int orientation) {
        LogUtil.i("TWAPI -- setScreenOrientation   thread = " + Thread.currentThread().getName());
        // Any int is forwarded; values other than the three constants are not rejected here.
        TwConnectSDK.getInstance().setScreenOrientation(orientation);
    }

    /**
     * 显示服务协议
     *
     * @param activity
     * @param callBack
     */
    @Override
    public void showAgreement(Activity activity, TwSDKAgreementCallBack callBack) {
        LogUtil.i("TWAPI -- showAgreement   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        // A null callBack is passed through; only the activity is checked.
        TwConnectSDK.getInstance().showAgreement(activity, callBack);
    }

    @Override
    public void showAgreementDialog() {
        LogUtil.i("TWAPI -- showAgreementDialog  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    @Override
    public void showBindPhoneView(Activity activity) {
        LogUtil.i("TWAPI -- showBindPhoneView  thread = " + Thread.currentThread().getName());
        // These three view methods skip the null-activity check, so a null activity reaches
        // TwConnectSDK as is.
        TwConnectSDK.getInstance().showBindPhoneView(activity);
    }

    @Override
    public void showOnlineService(Activity activity) {
        LogUtil.i("TWAPI -- showOnlineService  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showOnlineService(activity);
    }

    @Override
    public void showPersonalCenter(Activity activity) {
        LogUtil.i("TWAPI -- showPersonalCenter  thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showPersonalCenter(activity);
    }

    @Override
    public void startGameCenter() {
        TwConnectSDK.getInstance().startGameCenter();
    }

    /**
     * 提交角色扩展数据
     *
     * @param activity
     * @param extraData
     */
    @Override
    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        LogUtil.i("TWAPI -- submitExtendData   thread = " + Thread.currentThread().getName());
        if (activity == null) {
            Log.e("eltator", "submitExtendData: activity is null");
            return;
        }
        // Runs on the caller's thread, as payV2 does; extraData itself is not checked for null.
        TwConnectSDK.getInstance().submitExtendData(activity, extraData);

    }
}
