/*
 * Receives the results of the SDK screens; SDKPlugin in this document calls
 * onAgreementAndPermissionSuccess, onLoginSuccess, onLogout, onDeleteAccountSuccess, onResult and
 * checkOrderResult, the last with the order ID's hashCode beside the ID.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * SDK界面结果回调，由TwConnectSDK实现
 */
public interface PluginResultListener {

    void onRealNameSuccess(int code, int age);

    void onUpdateLoginInfo();

    void checkOrderResult(int orderIdHash, String orderId);

    void deleteDatabaseOrder(TWPayParams payParams);

    void onLoginSuccess(String result, String channelId);

    void onLogout();

    void onAgreementAndPermissionSuccess();

    void onResult(int code, String result);

    void onDeleteAccountSuccess();
}
