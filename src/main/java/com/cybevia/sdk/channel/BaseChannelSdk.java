/*
 * Holds the shared lifecycle for a channel SDK. The public entry points initSDK, loginSDK,
 * logoutSDK and paySDK log and then forward to abstract hooks that a subclass implements. The
 * subclass reports back through the protected success and failure helpers, which move the state
 * field and send a result code and message to TWSDK. Login depends on state: before StateInited it
 * queues itself through loginAfterInit and calls init again, and once inited it also needs an
 * active network. The authentication helpers write a code and age pair into the TwConnectSDK bean,
 * and getThirdLoginParam builds the JSON login payload.
 */
package com.cybevia.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

import org.json.JSONObject;

public abstract class BaseChannelSdk {

  /**
   * Declaration order matters because isInited and isLogined compare ordinals, so StateLogin and
   * StateLogined both count as inited and only StateLogined counts as logged in.
   */
  protected enum SDKState {
    StateDefault,
    StateIniting,
    StateInited,
    StateLogin,
    StateLogined,
  }

  protected SDKState state = SDKState.StateDefault;
  /**
   * Read once when the object is constructed, so it holds whatever context TWSDK returned at that
   * moment.
   */
  protected Activity activity = TWSDK.getInstance().getContext();
  /**
   * Set when loginSDK runs before init has succeeded, and cleared once loginSDK gets past the init
   * check.
   */
  private boolean loginAfterInit;

  protected void initSucc() {
    state = SDKState.StateInited;
    TWSDK.getInstance().onResultByChannel(1, "init success");
    Log.i("eltator", "init success");
    // A login queued before init finished starts now, unless the init result already started it.
    if (loginAfterInit) {
      loginSDK();
    }
  }

  protected void initFail() {
    TWSDK.getInstance().onResultByChannel(2, "init fail");
    Log.i("eltator", "init fail");
  }

  protected void paySucc() {
    TWSDK.getInstance().onResultByChannel(10, "pay success");
  }

  protected void payFail() {
    TWSDK.getInstance().onResultByChannel(11, "pay fail");
  }

  protected void payCancel() {
    TWSDK.getInstance().onResultByChannel(33, "pay cancel");
  }

  protected void loginSucc() {
    // Only moves the state; unlike the other helpers it reports nothing to TWSDK, so the subclass
    // must send its own login result.
    state = SDKState.StateLogined;
  }

  protected void logoutSucc() {
    // Drops back to StateInited, so a later loginSDK skips init and goes straight to the network
    // check.
    state = SDKState.StateInited;
    TWSDK.getInstance().onResultByChannel(8, "logout success");
  }

  protected void exitSucc() {
    TWSDK.getInstance().onResultByChannel(34, "exit success");
  }

  private void parseSDKParams(TWSDKParams twParams) {
    Log.i("eltator", "f get params");
    getParams(twParams);
  }

  public void initSDK(TWSDKParams twParams) {
    parseSDKParams(twParams);

    Log.i("eltator", "f init sdk");
    init();
    // With a queued login, loginSDK runs right after init(); if state has not reached StateInited
    // by then, that call queues the login again and calls init() once more.
    if (loginAfterInit) {
      loginSDK();
    }
  }

  public void loginSDK() {
    Log.i("eltator", "f login sdk");

    // If login comes before init, init runs again and the login is queued until initSucc.
    if (!isInited()) {
      loginAfterInit = true;
      init();
      return;
    }
    loginAfterInit = false;

    // With no active network the login ends here, without changing state or reporting any result.
    if (!isNetworkAvailable(TWSDK.getInstance().getContext()))
      return;

    state = SDKState.StateLogin;
    login();
  }

  /**
   * Returns false both when there is no usable active network and when the lookup throws, so an
   * error counts as offline.
   */
  public boolean isNetworkAvailable(Context activity) {
    try {
      ConnectivityManager connectivity = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

      if ((networkInfo != null) && (networkInfo.isAvailable())) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public void logoutSDK() {
    Log.i("eltator", "f logout sdk");
    logout();
  }

  public void paySDK(TWPayParams twPayParams) {
    Log.i("eltator", "f pay sdk");
    pay(twPayParams);
  }

  protected abstract void getParams(TWSDKParams twParams);
  protected abstract void agreementAccept(Activity activity, TwChannelAgreementListener listener);
  protected abstract void init();
  protected abstract void login();
  protected abstract void logout();
  protected abstract void exit();
  protected abstract void pay(TWPayParams twpay_param);

  private boolean isInited() {
    // For example, StateLogin has ordinal 3, above StateInited at 2, so a login in progress still
    // counts as inited.
    return state.ordinal() >= SDKState.StateInited.ordinal();
  }

  /**
   * The three helpers differ only in the pair they write: unnamed is code 0 with age 0, underage
   * is code 1 with age 12, and adult is code 1 with age 18.
   */
  protected void setAuthenticationUnnamed() {
    TwConnectSDK.getInstance().getAuthenticationBean().setCode(0);
    TwConnectSDK.getInstance().getAuthenticationBean().setAge(0);
  }

  protected void setAuthenticationUnderage() {
    TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
    TwConnectSDK.getInstance().getAuthenticationBean().setAge(12);
  }

  protected void setAuthenticationAdult() {
    TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
    TwConnectSDK.getInstance().getAuthenticationBean().setAge(18);
  }

  /**
   * Adds openid and access_token plus uuid, agent_id and site_id for the current context; if a put
   * throws, the keys added before it stay and that partial JSON is returned.
   */
  protected String getThirdLoginParam(String openId, String access_token) {
    JSONObject json_data = new JSONObject();
    try {
      json_data.put("openid", openId);
      json_data.put("access_token", access_token);
      json_data.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
      json_data.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
      json_data.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return json_data.toString();
  }

  public boolean isLogined() {
    return state.ordinal() >= SDKState.StateLogined.ordinal();
  }
}
