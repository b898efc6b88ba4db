/*
 * Binds the channel lifecycle to XYSDK. getParams reads the app id and secret, and init passes
 * them to XYSDK.initSDK together with listeners for the init, login and logout results; it also
 * registers activity callbacks that hide, show or tear down the float window. login only opens the
 * login view, and the result arrives later in onLogin, which sets the authentication bean, sends
 * the JSON login payload to TWSDK and shows the float window. pay maps TWPayParams into a
 * PaymentInfo and turns the result code into paySucc, payCancel or payFail. getParams must run
 * before init, as the base initSDK ensures.
 */
package com.cybevia.sdk.channel;

import android.app.Activity;
import android.util.Log;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.eltator.game.sdk.TWActivityCallbackAdapter;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

import org.json.JSONObject;

public class Tsdk extends BaseChannelSdk{

    /**
     * Created lazily on the first getInstance call; the private constructor makes every caller
     * share this instance and its fields.
     */
    private static Tsdk mInstance;
    private String mAppId;
    private String mAppSecret;
    /**
     * Never assigned here, so every payment sends the int default 0 as the balance.
     */
    private int mBalance;
    /**
     * True while the float window is created and shown; the activity callbacks touch the window
     * only when it is set.
     */
    private boolean isShowFloatView;
    private Tsdk(){}
    public static Tsdk getInstance(){
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }


    @Override
    public void getParams(TWSDKParams twParams) {
        mAppId = twParams.getString("cybevia_app_id");
        mAppSecret = twParams.getString("cybevia_app_secret");
    }

    @Override
    protected void agreementAccept(Activity activity, TwChannelAgreementListener listener) {
        listener.onChannelAgreementAccept();
    }

    @Override
    public void init() {
        Log.i("eltator","s init sdk");

        GameParamInfo gameParam = new GameParamInfo();
        gameParam.setAppid(mAppId);
        gameParam.setAppsecret(mAppSecret);

        // The login and logout listeners are registered here, so results from showLoginView and
        // logoutAccount come back through them.
        XYSDK.initSDK(TWSDK.getInstance().getContext(), gameParam, new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                // Only code 200 counts as success; other codes report initFail(), and state stays
                // below StateInited.
                if (code == 200) {
                    initSucc();
                } else {
                    Log.e("eltator", "渠道初始化失败 " + code + " " + msg);
                    initFail();
                }
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo gameUserInfo) {
                // A code other than 200, or null user info, only logs: no login result reaches
                // TWSDK and the state stays StateLogin.
                if (code == 200 && gameUserInfo != null) {
                    // Real-name users get the adult pair (code 1, age 18) and all others the
                    // unnamed pair (code 0, age 0); the underage helper is not used.
                    if(gameUserInfo.isRealNameAuth()){
                        setAuthenticationAdult();
                    }else {
                        setAuthenticationUnnamed();
                    }
                    // The channel username becomes the openid, and the timestamp and sign are
                    // passed on into the payload.
                    String param = getThirdLoginParam(gameUserInfo.getUsername(),gameUserInfo.getTimestamp(), gameUserInfo.getSign());
                    TWSDK.getInstance().onLoginResult(param,"");

                    XYSDK.createFloatWindow(TWSDK.getInstance().getContext());
                    XYSDK.showFloatWindow(TWSDK.getInstance().getContext());
                    isShowFloatView = true;
                    loginSucc();
                } else {
                    Log.e("eltator", "渠道登录失败 "+ code);
                }
            }
            @Override
            public void onLogout(int code, String msg) {
                if (code == 200) {
                    logoutSucc();
                }
            }
        });

        TWSDK.getInstance().setActivityCallback(new TWActivityCallbackAdapter(){
            @Override
            public void onPause() {
                super.onPause();
                if(isShowFloatView){
                    XYSDK.hideFloatWindow(TWSDK.getInstance().getContext());
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                if(isShowFloatView){
                    XYSDK.showFloatWindow(TWSDK.getInstance().getContext());
                }
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Exiting XYSDK happens only here, and only when the float window is marked as
                // shown.
                if(isShowFloatView){
                    XYSDK.cancelFloatWindow(TWSDK.getInstance().getContext());
                    XYSDK.exitSDK((TWSDK.getInstance().getContext()));
                    isShowFloatView = false;
                }
            }
        });

    }


    /**
     * Differs from the base payload by sending an empty access_token and adding the timestamp and
     * sign.
     */
    private String getThirdLoginParam(String openId, String timestamp, String sign) {
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("openid", openId);
            json_data.put("access_token","");
            json_data.put("timestamp", timestamp);
            json_data.put("sign", sign);
            json_data.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            json_data.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            json_data.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json_data.toString();
    }

    @Override
    public void login() {
        Log.i("eltator", "s login sdk");
        XYSDK.showLoginView(TWSDK.getInstance().getContext());
    }

    @Override
    public void logout() {
        Log.i("eltator", "s logout sdk");
        // The float window is removed before logout is requested; the state changes only when
        // onLogout later reports code 200.
        XYSDK.cancelFloatWindow(TWSDK.getInstance().getContext());
        isShowFloatView = false;
        XYSDK.logoutAccount(TWSDK.getInstance().getContext(), "");
    }

    @Override
    public void exit() {
        Log.i("eltator", "exit sdk");
        // Reports exit success at once without calling XYSDK.
        exitSucc();
    }

    public void submitExtraData(TWUserExtraData extraData) {

    }

    @Override
    public void pay(TWPayParams twparams) {
        Log.i("eltator", "twparams"+twparams.getOrderID());
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setProductName(twparams.getProductName());
        // The price is converted to cents and rounded, so 6.0 becomes 600 and 1.17 becomes 117.
        paymentInfo.setAmount(Math.round(twparams.getPrice()*100.0F));
        paymentInfo.setTradeno(twparams.getOrderID());
        // The order id is used both as the trade number and as the custom info.
        paymentInfo.setCustomInfo(twparams.getOrderID());
        paymentInfo.setProductBody(twparams.getProductDesc());//商品描述
        paymentInfo.setBalance(mBalance);

        paymentInfo.setRoleId(twparams.getRoleId());
        paymentInfo.setServerId(twparams.getServerId());
        // The role level is sent as its decimal string.
        paymentInfo.setRoleLevel(String.valueOf(twparams.getRoleLevel()));
        paymentInfo.setRoleName(twparams.getRoleName());
        paymentInfo.setServerName(twparams.getServerName());
        paymentInfo.setVipLevel(twparams.getVip());

        XYSDK.showPayView(TWSDK.getInstance().getContext(), paymentInfo, new PayCallbackListener() {
            @Override
            public void onPayFinished(int code) {
                Log.e("eltator","渠道支付结果："+code);
                // 202 maps to success and 204 to cancel; every other code, including 200, is
                // reported as a failure.
                switch (code) {
                    case 202:
                        paySucc();
                        break;
                    case 204:
                        payCancel();
                        break;
                    default:
                        payFail();
                }

            }

        });
    }
}
