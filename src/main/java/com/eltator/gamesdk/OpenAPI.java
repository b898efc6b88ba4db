/*
 * Declares the calls a game makes into the SDK: initialisation with a Bundle and a TwSDKCallBack,
 * login, logout, payV2 payment, account deletion, extended data submission, and UI entry points
 * for the agreement, personal center, phone binding, online service and game center. Setters
 * attach listeners for authentication, extra events and phone binding. A further group of methods
 * takes the same parameters as Android Activity lifecycle and result callbacks.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwExtraEventListener;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;

/**
 * 游戏调用的SDK接口，由TwAPI实现
 */
public interface OpenAPI {

    void deleteAccount(Activity activity);

    void exit(Activity activity);

    void extraChanged(int requestCode, String result, Bundle data);

    String getAgreement();

    AuthenticationBean getAuthenticationBean();

    void initSDK(Activity activity, Bundle bundle, TwSDKCallBack listener);

    boolean isBindPhone();

    void login(Activity activity);

    void logout(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onNewIntent(Intent newIntent);

    void onPause();

    /**
     * The parameters match Activity.onRequestPermissionsResult, so a host's values can be passed
     * straight through.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);

    void payV2(Activity activity, TWPayParams params);

    void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack);

    void setExtraEventListener(TwExtraEventListener listener);

    @Deprecated
    @Removal
    void setLoginForResultListern(LoginForResultListern loginForResultListener);

    void setOnBindPhoneCallBack(OnBindPhoneListener listener);

    void setScreenOrientation(int orientation);

    void showAgreement(Activity activity, TwSDKAgreementCallBack callBack);

    void showAgreementDialog();

    void showBindPhoneView(Activity activity);

    void showOnlineService(Activity activity);

    void showPersonalCenter(Activity activity);

    void startGameCenter();

    void submitExtendData(Activity activity, TWUserExtraData extraData);
}
