/*
 * Connects a game to either the SDK's own account and payment services or a third-party channel
 * SDK, chosen at run time by isEltator and server-sent switches, and relays results back to the
 * game's TwSDKCallBack. The calls must come in order. showAgreement creates the view model and
 * chains backup-domain, init_before or channel-agreement requests. initSDK then installs the
 * listener, and initOaid leads into initConfig, which starts tracking, crash reporting, the
 * database worker and the third-party login helpers. Results from either side arrive as integer
 * codes in mSDKListener.onResult, which drives logout cleanup and pay delivery. State is shared
 * through static TwBaseInfo globals, Constants.ISPAYCALLBACK, the isGetOrder flag and the static
 * clickFromLogin and channel-init flags.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hardy.boom.Boom;
import com.hardy.boomextension.BoomAdapter;
import com.hardy.boomextension.SDKParam;
import com.eltator.core.ActivityResultHandler;
import com.eltator.core.BoomDelegate;
import com.eltator.core.ConnectSDKViewModel;
import com.eltator.core.TwEventReporter;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAccountHandleListener;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.game.sdk.TwExtraEventListener;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.plugin.AbstractThirdLoginHelper;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorAgreement;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TWRSAUtils;
import com.google.gson.Gson;
import com.u2020.sdk.env.Tattoo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.zeda.crash.CrashConfig;
import org.zeda.crash.HandleExceptionCallback;
import org.zeda.crash.ZDCrash;

public class TwConnectSDK {

    private final int mMaxPrice = 10000;
    /**
     * Created on the first getInstance call and kept for the life of the process; every public
     * entry point and both inner handler classes reach shared state through it.
     */
    private static TwConnectSDK mInstance;
    /**
     * Set by showAgreement and again by initSDK; getActivity returns it, and it hosts every
     * dialog, toast and UI-thread post made here, so it is null until showAgreement has run.
     */
    private Activity mAcivity;
    /**
     * Kept so that initOaid can hand it to initConfig later, from the asynchronous OAID callback,
     * when initSDK has already returned.
     */
    private Bundle mSavedInstanceState;

    //第三方登录工具类
    private HashMap<String, AbstractThirdLoginHelper> mThirdLoginHelperHaspMap;

    //支付状态
    private boolean isGetOrder = false;

    /**
     * Set to true by sdkLogin even when the login is refused because the login type is not known
     * yet. onResult code 1 and loginTypeResult read it to replay the login once both init and the
     * login type are ready. No line in this class sets it back to false.
     */
    private static boolean clickFromLogin;
    /**
     * Null until requestInitBeforeSuccess stores the init_before response. Until then,
     * getAgreement returns an empty string, getAgreementSwitch returns 0 and
     * getPolicyPermissionSwitch returns 0.
     */
    private InitBeforeBean mInitBeforeBean;

    private AuthenticationCallBack authenticationCallBack;      //实名认证结果

    /**
     * Created only in showAgreement. initSDK checks it for null to refuse being called before
     * showAgreement, and most network steps (init, orders, announcements, extra data) go through
     * it.
     */
    private ConnectSDKViewModel mConnectSDKViewModel;
    /**
     * Static and set only in initSDK. mSDKListener calls it with no null check, so a channel
     * result that arrives before initSDK would fail there.
     */
    private static TwSDKCallBack mSDKCallBack;
    /**
     * Built once in the constructor and installed on TWSDK by initSDK; it is the single place
     * where channel and own-SDK result codes are turned into calls on the game callback.
     */
    private final TWSDKListener mSDKListener;
    /**
     * Values compared with mLoginPlatformFlag: "0" sends logout and exit to the channel SDK, and
     * "1" sends login to the own SDK.
     */
    private final String THIRDPLATFORM = "0";
    private final String TWPLATFORM = "1";
    /**
     * Empty until loginTypeResult stores the server's login type. While it is empty, sdkLogin
     * shows a "still initialising" toast and returns, and onResult code 1 does not replay the
     * login.
     */
    private String mLoginPlatformFlag = "";
    /**
     * Starts at 1 and is overwritten by every pay-switch response in sdkPayV2. A value of 1 makes
     * getOrder use the user id and makes setOrderInfo use the own payment screen.
     */
    private int mPayPlatformFlag = 1;
    /**
     * Created lazily by getTwWorker and started once by initDb; order checks and database order
     * deletion from PluginResultHandler run on it.
     */
    private com.eltator.core.TwWorker mTwWorker;

    private OnBindPhoneListener mOnBindPhoneListener;   //游戏绑定手机号回调
    /**
     * One instance for the whole process. A real-name success sets code 1 and the reported age,
     * and setUserInfoNull resets both to 0.
     */
    private final AuthenticationBean mAuthenticationBean;

    private TwSDKAgreementCallBack mTwSDKAgreementCallBack; //协议回调

    private TwChannelAgreementListener mTwChannelAgreementListener; //渠道服协议结果监听

    private boolean mIsAdvanceInitChannel; //是否提前初始化渠道SDK

    /**
     * Static; set to true on result code 1 and never cleared here. loginTypeResult uses it to tell
     * whether the channel SDK finished init before the login type arrived.
     */
    private static boolean mIsChannelInitSuccess;

    /**
     * JSON of the last TWUserExtraData passed to submitExtendData; setUserInfoNull sets it to an
     * empty string on logout.
     */
    private String mUserExtraDataString;

    /**
     * Lazy singleton using a double-checked null test under the class lock, so concurrent first
     * calls still share one instance.
     */
    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            synchronized (TwConnectSDK.class) {
                if (mInstance == null) {
                    mInstance = new TwConnectSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor builds the listener and the authentication bean; no SDK work starts until
     * showAgreement and initSDK are called.
     */
    private TwConnectSDK() {
        mSDKListener = new TWSDKListener() {
            // Receives the login outcome. The game is told only when isAllowCallbackToCp is set.
            // The login event is reported only for the own channel and only on success, and a null
            // result is reported as error 101 instead.
            @Override
            public void onAuthResult(final TwUser authResult, boolean isAllowCallbackToCp) {
                Boom.endEvent("onAuthResult", true, new Gson().toJson(authResult));
                if (authResult != null) {
                    if (isAllowCallbackToCp) {
                        mSDKCallBack.onLoginResult(authResult);
                    }

                    // This check also stops a failed login from being counted as a login.
                    if (!isEltator() || !authResult.isSuc()) {
                        return;
                    }
                    TwEventReporter.getInstance().reportLogin(mAcivity, 1);
                } else {
                    LogReportUtils.getDefault().onLoginErrorReport(101, 0, "onAuthResult(final TWUToken authResult) get Token fail !", "", "");
                }
            }

            // Single dispatcher for result codes from TWSDK: 1 and 2 are init success and failure,
            // 10, 11 and 33 are pay results, 8 is logout, 36 is extension data, 34 is exit, 37 is
            // a logout passed straight through, and 38 is account deletion. Codes not listed are
            // ignored after logging.
            @Override
            public void onResult(final int code, String message) {
                LogUtil.i("code : " + code + ",message : " + message);

                // When isEltator() holds and Constants.ISPAYCALLBACK is already set, a pay code of
                // 10, 11 or 33 is dropped here, so the game hears one pay result per order; the
                // flag is set in the 10/11/33 branch below and cleared again by getOrderFail and
                // getOrderLimit.
                if (isEltatorPayCallBack(code)) {
                    LogUtil.e("pay not callback,return");
                    return;
                }

                Boom.endEvent("onResult", true, code + "--" + message);
                switch (code) {
                    case 1:
                        //初始化成功
                        LogReportUtils.getDefault().onIntervalReport("1150");
                        // The game hears init success before the flag is set, and the replayed
                        // sdkLogin below runs only after the flag is set.
                        mSDKCallBack.onInitResult(code);
                        mIsChannelInitSuccess = true;
                        LogUtil.e("clickFromLogin = " + clickFromLogin);
                        //点了登录按钮且已获取登录类型则去登录
                        if (clickFromLogin) {
                            // This covers a login pressed during init. If the login type is still
                            // empty here, loginTypeResult replays the login later instead, because
                            // it checks the same two flags.
                            if (!TextUtils.isEmpty(mLoginPlatformFlag)) {
                                sdkLogin(getActivity());
                            }
                        }

                        break;
                    case 2:
                        //初始化失败
                        mSDKCallBack.onInitResult(code);
                        break;
                    case 10:
                    case 11:
                    case 33:
                        //支付成功|失败|其他
                        Constants.ISPAYCALLBACK = true;
                        // The pay callback is posted to the UI thread of mAcivity. If mAcivity is
                        // null, the exception is caught and the game gets no pay result for this
                        // code, although the flag above is already set.
                        try {
                            mAcivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSDKCallBack.onPayResult(code);
                                    // The bind-phone prompt follows only a successful own-channel
                                    // payment (code 10), after the game has been told.
                                    if (code == 10 && isEltator()) {
                                        SDKPlugin.getInstance().showBindPhoneDialog(mAcivity);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //注销
                    case 8:
                        // Logout cleanup order: auto-login is turned off, the floating view is
                        // removed, every third-party helper is logged out and the user is cleared,
                        // all before the game is told, so the game's handler sees no user.
                        SPUtils.put(TWSDK.getInstance().getApplication(), "isautologin", false);
                        SDKPlugin.getInstance().destroyFloatView(getActivity());
                        logoutForThirdLogin();
                        setUserInfoNull();
                        mSDKCallBack.onLogoutResult(code);
                        LogReportUtils.getDefault().onLogoutResult();
                        break;

                    case 36:
                        // Wraps the message with the current channel id so the game can tell which
                        // channel sent the extension data.
                        mSDKCallBack.onExtension(new ExtensionBean(TwBaseInfo.gChannelId, message));
                        break;

                    case 34:
                        // A throwing exit handler in the game is caught and logged so that it does
                        // not propagate back into the SDK.
                        try {
                            mSDKCallBack.onExitResult(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("退出异常");
                        }
                        break;
                    case 37:
                        // Unlike code 8, this only informs the game; no preference, float view or
                        // user state is cleared here.
                        mSDKCallBack.onLogoutResult(code);
                        break;
                    case 38:
                        mSDKCallBack.onDeleteAccountResult(true);
                        break;
                    default:
                        break;
                }
            }
        };
        // Created once here and then only mutated, so getAuthenticationBean never returns null.
        mAuthenticationBean = new AuthenticationBean();
    }

    /**
     * Second step after showAgreement. It records the activity, bundle and game callback, installs
     * mSDKListener and moves old login data to its new location. In the advance-init case it
     * starts the channel SDK here and does not call initOaid, so initConfig then runs only if
     * initOaid is called separately.
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final TwSDKCallBack listener) {
        LogUtil.e("initSDK");
        LogReportUtils.getDefault().onIntervalReport("1140");
        // showAgreement has not run, so there is no view model; the game gets a log line, a
        // tracking event and a toast, but no init result callback.
        if (mConnectSDKViewModel == null) {
            Log.e("GameSdk", "协议接口没先调用");
            Boom.endEvent("initSDK", false, "协议接口没先调用");
            ToastUtils.toastShow(activity, "协议接口没先调用");
            return;
        }
        mAcivity = activity;
        TwBaseInfo.gContext = activity;
        mSavedInstanceState = savedInstanceState;
        mSDKCallBack = listener;
        // SDK监听
        TWSDK.getInstance().setSDKListener(mSDKListener);
        FrameworkLifecycleProxy.of().onCreate();
        LoginInfoUtils.moveOldLoginInfoToNewPath(activity);
        if (mIsAdvanceInitChannel) {
            if (!isEltator()) {
                LogUtil.e("init thrid");
                TWSDK.getInstance().init(activity);
            }
        } else {
            initOaid();
        }
    }

    /**
     * Below Android 8.0 initConfig runs at once, without an OAID. On newer versions it waits for
     * the Tattoo callback, stores the id in TwBaseInfo.gOAId and posts initConfig to the UI
     * thread, so initConfig runs only when valid is called. Any Throwable from this setup falls
     * back to calling initConfig directly.
     */
    public void initOaid() {
        LogUtil.e("GameSdk", "initOaid");
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                initConfig(mAcivity, mSavedInstanceState);
            } else {
                Tattoo.DEBUG = true;
                Tattoo.o(mAcivity, new Tattoo.O() {
                    @Override
                    public void valid(String id) {
                        TwBaseInfo.gOAId = id;
                        mAcivity.runOnUiThread(new Runnable() {
                            public void run() {
                                initConfig(mAcivity, mSavedInstanceState);
                            }
                        });
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("oaid 异常 = " + e.getMessage());
            initConfig(mAcivity, mSavedInstanceState);
        }
    }

    /**
     * Replaces the helper map on each call, then loads a helper for each of the three metadata
     * keys that is present; keys missing from metadata leave no entry.
     */
    private void initThirdSDK() {
        mThirdLoginHelperHaspMap = new HashMap<>();
        addThirdLoginSDK("tw_third_login_wechat");
        addThirdLoginSDK("tw_third_login_douyin");
        addThirdLoginSDK("tw_third_login_taptap");
    }


    //初始化pushBoom
    public void initConfig(final Activity activity, Bundle savedInstanceState) {
        // initConfig does the main start-up. It runs Boom and crash setup, the environment probe,
        // the channel init for the non-advance case, the view model init stages, the database and
        // worker, a permission pass and the third-party login helpers. A null activity skips all
        // of it.
        if (activity == null) {
            return;
        }
        //PushBoom 埋点sdk注册
        Boom.init(activity.getApplication(),
                new BoomAdapter(activity.getApplication(),
                        new BoomDelegate(),
                        new SDKParam(
                                String.valueOf(1),
                                String.valueOf(TWHttpUtils.getIntFromMateData(activity.getApplication(), "ELTATOR_GAME_ID")),
                                CommonFunctionUtils.getAgentId(activity.getApplication()),
                                CommonFunctionUtils.getSiteId(activity.getApplication()),
                                String.valueOf(TWHttpUtils.getIntFromMateData(activity.getApplication(), "ELTATOR_CHANNELID")),
                                TwVersion.getVersionName())
                )
        );
        Boom.debug();// BOOM_FOR_DEBUG

        // getMetaData is used without a null check here and in addThirdLoginSDK, so the manifest
        // metadata is expected to be present.
        Bundle mateData = TWSDK.getInstance().getMetaData();
        if (!mateData.getBoolean("ELTATOR_HIDE_XCRASH", false)) {
            CrashConfig crashConfig = new CrashConfig.Builder()
                    .showLog(true)
                    .setExceptionCallback(new HandleExceptionCallback() {
                        @Override
                        public void onHandleException(Throwable throwable) {
                            //异常上报可以在这里处理
                        }
                    })
                    .setSleepSecond(3)
                    .setPlatform(1)
                    .setSdkVersion(TwVersion.getVersionCode() + "")
                    .setAppId(TwBaseInfo.gAppId)
                    .setServerHost("crash-report.example")
                    .setChannel(!TextUtils.isEmpty(TwBaseInfo.gChannelId) ? Integer.parseInt(TwBaseInfo.gChannelId) : 0)
                    .build();

            ZDCrash.getInstance().init(getActivity(), crashConfig);
            ZDCrash.getInstance().setOaid(TwBaseInfo.gOAId);
        }

        // Runs after SDKParam above has already read the agent and site ids for Boom.
        CommonFunctionUtils.cleanAgentIdAndSiteId();
        //静默参数上报
        initSafeManager(activity);
        // In the advance case initSDK has already started the channel SDK, so it is started here
        // only in the other case, and never for the own channel.
        if (!isEltator() && !mIsAdvanceInitChannel) {
            LogUtil.e("init thrid");
            //初始化渠道sdk
            TWSDK.getInstance().init(activity);
        }

        // The view model stages are called in order: prepareInit, then the lifecycle report and
        // initAfterCreate, then the environment fallback, then finishInit.
        mConnectSDKViewModel.prepareInit(activity);
        //上报Activity声明周期
        LogReportUtils.getDefault().onCreateReport(activity, savedInstanceState);
        mConnectSDKViewModel.initAfterCreate(activity);
        // gDes is normally filled by the asynchronous initSafeManager callback. If that has not
        // finished yet, the environment is read synchronously here, encrypted into gDes and
        // classified, so finishInit below sees a value.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {//gdes为空，通过moni 获取
            LogUtil.e("TwBaseInfo.gDes 为空，模糊赋值");
            try {
                String result = SafeLibUtil.env(activity).toString();
                LogUtil.e("当前运行环境 = " + result);
                TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(result);
                judgeCloud(activity, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // finishInit runs after gDes has had a chance to be filled, whichever of the two paths
        // filled it.
        mConnectSDKViewModel.finishInit(activity);
        // Opening the database and starting the worker come after init so the worker exists before
        // any order check from PluginResultHandler.
        initDb(activity);
        //主动调用权限回调
        onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{0, 0, 0});

        // Helpers are loaded last, once getActivity returns the activity they are initialised
        // with.
        initThirdSDK();
    }

    /**
     * Passes a dynamic proxy as the listener for the asynchronous environment probe. Only an
     * onComplete call with non-null arguments is handled: its first argument, turned into a
     * string, is encrypted into gDes, the view model is told the environment is ready, and the
     * environment type is classified. Every call on the proxy returns null.
     */
    private void initSafeManager(final Context context) {
        SafeLibUtil.env(context, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("onComplete")) {
                    if (args != null) {
                        try {
                            //上报数据后赋值gDes
                            TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(args[0].toString());
                            mConnectSDKViewModel.onEnvironmentReady(context);
                            judgeCloud(context, args[0].toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                return null;
            }
        }, getClass().getClassLoader());

    }

    //数据库初始化
    private void initDb(Activity activity) {
        // Asking for a writable database forces the database to be created or upgraded now rather
        // than on the first order write.
        MyDatabaseHelper.getInstance(activity).getWritableDatabase();
        // isStarted keeps a second initConfig from starting the same worker twice.
        if (!getInstance().getTwWorker().isStarted()) {
            getInstance().getTwWorker().start();
        }
    }

    /**
     * Sets TwBaseInfo.gRuntimeEnvironment from the probe JSON. If virtual is 0 or missing (optInt
     * defaults to 0), it is a simulator. Otherwise an empty device field means a cloud machine, a
     * stored "cloud" marker means a cloud machine, and a camera light decides between phone and
     * cloud. For example, {"virtual":1,"device":"d"} with no marker on a device with a flash gives
     * actual_phone. JSON that fails to parse leaves the previous value.
     */
    private void judgeCloud(Context context, String envJson) {
        try {
            JSONObject jsonObject = new JSONObject(envJson);
            boolean isSimulator;
            if (jsonObject.optInt("virtual") == 0) {
                isSimulator = true;
            } else {
                isSimulator = false;
            }
            if (isSimulator) {
                TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.simulator;
            } else {
                String device_flag = jsonObject.optString("device");
                if (TextUtils.isEmpty(device_flag)) {
                    TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.cloud_machine;
                } else {
                    String result = TwBaseInfo.mExtraConstantHashMap.get(TwBaseInfo.KEY_HEZI_CLOUD_RESULT);
                    if ("cloud".equals(result)) {
                        TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.cloud_machine;
                    } else {
                        if (MobileInfoUtil.isHasCameraLight(context)) {
                            TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.actual_phone;
                        } else {
                            TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.DeviceType.cloud_machine;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the non-advance case it returns the userOnceDetail block as JSON only when its winSwitch
     * is 1. A missing response, a switch of 0 or 2, or a serialisation error all give an empty
     * string. In the advance case the channel supplies the text.
     */
    public String getAgreement() {
        if (!mIsAdvanceInitChannel) {
            if (mInitBeforeBean == null || mInitBeforeBean.getData() == null
                    || mInitBeforeBean.getData().getUserOnceDetail() == null
                    || mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() != 1) {
                return "";
            }
            try {
                return JsonUtils.toJson(mInitBeforeBean.getData().getUserOnceDetail());
            } catch (Exception e) {
                LogUtil.e("getAgreementText Exception = " + e.toString());
                return "";
            }
        } else {
            return EltatorUser.getInstance().getAgreementText();
        }
    }

    /**
     * Returns 0 while any link in the init_before chain is missing, otherwise whatever winSwitch
     * the server sent.
     */
    public int getAgreementSwitch() {
        return (mInitBeforeBean == null || mInitBeforeBean.getData() == null
                || mInitBeforeBean.getData().getUserOnceDetail() == null) ? 0 : mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch();
    }

    /**
     * In the advance case the channel shows its own agreement; otherwise SDKPlugin shows it from
     * the stored init_before data, which may still be null.
     */
    public void showAgreementDialog() {
        if (mIsAdvanceInitChannel) {
            EltatorUser.getInstance().showAgreementDialog();
        } else {
            SDKPlugin.getInstance().showAgreement(getActivity(), getInitBeforeBean());
        }
    }


    public AuthenticationBean getAuthenticationBean() {
        return mAuthenticationBean;
    }

    /**
     * Installed on SDKPlugin by showAgreement. It turns own-SDK UI events (real-name, login,
     * logout, orders, agreement, delete account) back into calls on this class, TWSDK or the
     * worker.
     */
    private class PluginResultHandler implements PluginResultListener {

        /**
         * The bean code is always set to 1 and stores the age; the code passed in here goes only
         * to the game's authentication callback.
         */
        @Override
        public void onRealNameSuccess(int code, int age) {
            getAuthenticationBean().setAge(age);
            getAuthenticationBean().setCode(1);
            setAuthenticationSucc(code, "认证成功");
            LogReportUtils.getDefault().onRealNameSuccess();
        }

        /**
         * 重新验证用户信息
         */
        @Override
        public void onUpdateLoginInfo() {
            // Revalidates using the current global session id, so it assumes a session object
            // exists.
            mConnectSDKViewModel.updateLoginInfo(getActivity(), TwBaseInfo.gSessionObj.getSessionid());
        }

        @Override
        public void checkOrderResult(int orderIdHash, String orderId) {
            getTwWorker().checkOrderResult(orderIdHash, orderId, 5000);
        }

        @Override
        public void deleteDatabaseOrder(TWPayParams payParams) {
            getTwWorker().deleteDatabaseOrder(payParams);
        }

        /**
         * 登录成功回调
         *
         * @param result    登录结果
         * @param channelId 渠道ID
         */
        @Override
        public void onLoginSuccess(String result, String channelId) {
            TWSDK.getInstance().onLoginResult(result, channelId);
        }

        /**
         * Logs out through the same sdkLogout path the game uses, with the current activity.
         */
        @Override
        public void onLogout() {
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
        }

        @Override
        public void onAgreementAndPermissionSuccess() {
            if (mTwSDKAgreementCallBack != null) {
                mTwSDKAgreementCallBack.onAccept();
            }
        }

        /**
         * SDK回调
         */
        @Override
        public void onResult(int code, String result) {
            TWSDK.getInstance().onResult(code, result);
        }

        /**
         * Reports code 38 before logging out, so the game hears of the deletion before the code 8
         * logout that follows a successful server logout.
         */
        @Override
        public void onDeleteAccountSuccess() {
            TWSDK.getInstance().onResult(38, "delete account success");
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
        }
    }

    /**
     * True only when all three hold: isEltator(), a pay code of 10, 11 or 33, and
     * Constants.ISPAYCALLBACK already set by an earlier pay result.
     */
    private boolean isEltatorPayCallBack(int code) {
        return isEltator() && (code == 10
                || code == 33 ||
                code == 11) &&
                Constants.ISPAYCALLBACK;
    }

    public void extraChanged(int requestCode, String extraStr, Bundle mData) {
        TWSDK.getInstance().extraChanged(requestCode, extraStr, mData);
    }

    /**
     * Lifecycle forwarders: each passes the event to FrameworkLifecycleProxy, TWSDK and/or the log
     * reporter, and the order of those calls differs per event.
     */
    public void onStart() {
        LogUtil.i("sdk onStart");
        FrameworkLifecycleProxy.of().onStart(getActivity());

        TWSDK.getInstance().onStart();
    }

    public void onResume() {
        LogUtil.i("sdk onResume");

        TWSDK.getInstance().onResume();
        // The framework proxy hears onResume only while TWSDK has a user, so resuming before login
        // does not reach it.
        if (TWSDK.getInstance().getUser() != null) {
            FrameworkLifecycleProxy.of().onResume(getActivity());
        }
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("sdk onNewIntent");
        TWSDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onPause() {
        LogUtil.i("sdk onPause");
        FrameworkLifecycleProxy.of().onPause(getActivity());
        TWSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onStop() {
        LogUtil.i("sdk onStop");
        TWSDK.getInstance().onStop();
        FrameworkLifecycleProxy.of().onStop(getActivity());
        LogReportUtils.getDefault().onStopReport();
    }

    public void onDestroy() {
        LogUtil.i("sdk onDestroy");
        TWSDK.getInstance().onDestroy();
        FrameworkLifecycleProxy.of().onDestroy(getActivity());
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart() {
        LogUtil.i("sdk onRestart");
        TWSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("sdk onConfigurationChanged");
        TWSDK.getInstance().onConfigurationChanged(newConfig);
        // Only the own channel forwards configuration changes to the framework proxy; TWSDK and
        // the reporter always get them.
        if (isEltator()) {
            FrameworkLifecycleProxy.of().onConfigurationChanged(getActivity());
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("sdk onWindowFocusChanged");
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Reaches only TWSDK; the framework proxy and the reporter are not told of this create.
     */
    @Deprecated
    public void onCreate(Bundle savedIntanceState) {
        TWSDK.getInstance().onCreate(savedIntanceState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("sdk onRequestPermissionsResult");
        FrameworkLifecycleProxy.of().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    /**
     * Three receivers in turn: the framework proxy, the channel SDK and ActivityResultHandler,
     * which handles results for the own SDK's screens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FrameworkLifecycleProxy.of().onActivityResult(getActivity(), requestCode, resultCode, intent);
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        ActivityResultHandler.getInstance().onActivityResult(getActivity(), requestCode, resultCode, intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("sdk onSaveInstanceState");
        TWSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    /**
     * Reads the game id, app key, channel id, QQ and WeChat app ids and the logo from manifest
     * metadata and copies them into the TwBaseInfo globals that the rest of the SDK reads.
     */
    private void setAppInfo(Activity activity) {
        TwAppInfo appInfo = new TwAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID") + "");
        appInfo.setAppKey(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY"));
        int channelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID");
        // A missing channel id in the metadata reads as 0 and falls back to 67, the same default
        // as isEltator uses.
        if (channelId == 0) {
            channelId = 67;
        }
        appInfo.setChannelId(channelId + "");
        appInfo.setQqAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_QQAPPID"));
        appInfo.setWxAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_WXAPPID"));
        appInfo.setEltatorLogo(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_LOGO"));

        TwBaseInfo.gAppId = appInfo.getAppId();
        TwBaseInfo.gAppKey = appInfo.getAppKey();
        TwBaseInfo.gWXAppId = appInfo.getWxAppId();
        TwBaseInfo.gQQAppId = appInfo.getQqAppId();
        TwBaseInfo.gChannelId = appInfo.getChannelId();
        TwBaseInfo.gEltatorLogo = appInfo.getEltatorLogo();

        long milis = System.currentTimeMillis();

        // Role request key: the MD5 of the app key, the current millisecond time and a random int
        // from 0 to 65534, so two starts in the same millisecond still get different keys.
        TwBaseInfo.requestrole =
                MD5.getMD5String(appInfo.getAppKey() + milis + new Random().nextInt(65535));
    }

    /**
     * The metadata value is a class name. Its static getInstance is called by reflection (the
     * receiver passed to invoke is ignored for a static method), then the helper is initialised
     * and stored under the metadata key. Any failure, such as an unknown class, a missing method
     * or a wrong type, is swallowed and that helper is skipped.
     */
    private void addThirdLoginSDK(String metaDataFlag) {
        try {
            if (mThirdLoginHelperHaspMap == null) {
                mThirdLoginHelperHaspMap = new HashMap<>();
            }
            Bundle bundle = TWSDK.getInstance().getMetaData();
            if (bundle.containsKey(metaDataFlag)) {
                Class<?> clazzHelper = Class.forName(bundle.getString(metaDataFlag));
                Method helperMethod = clazzHelper.getDeclaredMethod("getInstance");
                AbstractThirdLoginHelper mThirdLoginHelper = (AbstractThirdLoginHelper) helperMethod.invoke(clazzHelper);
                if (mThirdLoginHelper != null) {
                    mThirdLoginHelper.init(getActivity());
                    mThirdLoginHelperHaspMap.put(metaDataFlag, mThirdLoginHelper);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the cached INITLOGINDATA JSON from preferences; an empty cache or a JSON that does not
     * parse gives false, otherwise passportCheck must be exactly 1.
     */
    public boolean isNeedVerification() {
        boolean isNeed = false;
        String strFormLocal = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(strFormLocal)) {
            InitBean initBean = JsonUtils.fromJson(strFormLocal, InitBean.class);
            if (initBean != null) {
                isNeed = initBean.getData().getUiConfig().getPassportCheck() == 1;
            }
        }
        return isNeed;
    }

    /**
     * Same cached INITLOGINDATA lookup as isNeedVerification, but tests the check field for 1.
     */
    public boolean isCheck() {
        boolean isCheck = false;
        String strFormLocal = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(strFormLocal)) {
            InitBean initBean = JsonUtils.fromJson(strFormLocal, InitBean.class);
            if (initBean != null) {
                isCheck = initBean.getData().getUiConfig().getCheck() == 1;
            }
        }
        return isCheck;
    }

    /**
     * Uses only the first permission entry's dialog switch. A missing response or an empty list
     * gives 0, and any exception, such as a null list or a null dialog, also gives 0.
     */
    public int getPolicyPermissionSwitch() {
        int winSwitch = 0;
        try {
            if (mInitBeforeBean == null || mInitBeforeBean.getData() == null) {
                return winSwitch;
            }
            List<InitBeforeBean.DataDTO.Permissions> permissions = mInitBeforeBean.getData().getPermissions();
            if (permissions.size() > 0) {
                winSwitch = permissions.get(0).getDialog().getWinSwitch();
            }
            return winSwitch;
        } catch (Exception ignore) {
            return winSwitch;
        }
    }

    public void setExtraEventListener(TwExtraEventListener extraEventListener) {
        TWSDK.getInstance().setExtraEventListener(extraEventListener);
    }

    /**
     * Decides whether the own channel is in use, and fills TwBaseInfo.gChannelId from metadata as
     * a side effect when it is empty. A non-empty AGENT_TYPE_ID other than "1" forces false.
     * Otherwise channel 1, 67 or 68, or a configured own-channel mode, gives true. For example,
     * channel 68 with AGENT_TYPE_ID 2 gives false, and channel 5 with no AGENT_TYPE_ID and no
     * configured mode also gives false.
     */
    public static boolean isEltator() {
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            int channelID = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            if (channelID == 0) {
                channelID = 67;
            }
            TwBaseInfo.gChannelId = Integer.toString(channelID);
        }
        LogUtil.i("----isEltator");
        Object object = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID");
        if (object != null) {
            String agentTypeID = "" + FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID");
            LogUtil.i("agentTypeID=" + agentTypeID);
            if (!TextUtils.isEmpty(agentTypeID)) {
                if (!agentTypeID.equals("1")) {
                    return false;
                }
            }
        }
        return TwBaseInfo.gChannelId.equals("1") ||
                TwBaseInfo.gChannelId.equals("67") ||
                TwBaseInfo.gChannelId.equals("68") ||
                ChannelControlManager.getChannleConfigured() == ChannelControlManager.isEltator;
    }

    /**
     * Maps the game's constant to the sensor variant of that orientation, so the device may still
     * flip 180 degrees; any other value allows every orientation.
     */
    public void setScreenOrientation(int orientation) {
        switch (orientation) {
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT:
                //竖屏
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE:
                //横屏
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
    }

    public Activity getActivity() {
        return mAcivity;
    }

    /**
     * 支付，flag=1  走自有支付SDK
     */
    public void sdkPayV2(final Activity activity, final TWPayParams payParams) {
        // Checks that run before any request: null params are ignored, the user must have a token
        // and a non-zero id, the params' user id must match the logged-in id as text (1234 versus
        // "01234" is rejected), and taps within 800 ms are dropped.
        if (payParams == null) {
            return;
        }
        if (TWSDK.getInstance().getUser() == null || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()) || TWSDK.getInstance().getUser().getUserID() == 0) {
            ToastUtils.toastShow(activity, "用户未登录");
            return;
        }

        if (!String.valueOf(TWSDK.getInstance().getUser().getUserID()).equals(payParams.getUserId())) {
            ToastUtils.toastShow(activity, "账户信息异常，请重新登录");
            return;
        }

        if (IsFastClickUtils.isFastClick(800)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        SDKPlugin.getInstance().showLoadingDialog(activity, "获取支付配置...");

        // Asks the server which payment platform to use. A failure only closes the loading dialog
        // and shows a toast; isGetOrder is not touched on that path.
        OrderRepository.provide().loadPaySwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(mAcivity), TWSDK.getInstance().getUser().getUsername(), new com.eltator.gamesdk.data.source.order.Contract.loadPaySwitchCallBack() {
            @Override
            public void onDataNotAvailable(int ret, String msg, String resquestId) {

                SDKPlugin.getInstance().dismissLoadingDialog(activity);
                ToastUtils.toastShow(activity, "获取支付开关失败");
            }

            @Override
            public void onPaySwitch(SwitchPlatformBean switchPlatformBean) {
                SDKPlugin.getInstance().dismissLoadingDialog(activity);

                // isGetOrder blocks a second order while one is in flight; setOrderInfo,
                // getOrderFail and getOrderLimit clear it again.
                if (!isGetOrder) {
                    isGetOrder = true;
                    mPayPlatformFlag = switchPlatformBean.getData().getPlatform();
                    // Channel ordering is used only off the own channel when the server's platform
                    // is not 1; every other case goes to the own order request.
                    if (!isEltator() && switchPlatformBean.getData().getPlatform() != 1) {
                        getOrderByChannel(activity, payParams);
                    } else {
                        getOrder(activity, payParams);
                    }
                } else {
                    ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
                }
            }
        });
    }

    public void getOrder(final Activity activity, final TWPayParams payParams) {
        String cpUid;
        // Off the own channel with channel pay, the channel's user id goes to the server as the
        // user id; otherwise the SDK's own user id does.
        if (mPayPlatformFlag != 1 && !isEltator()) {
            cpUid = "" + TWSDK.getInstance().getUser().getSdkUserID();
        } else {
            cpUid = "" + TWSDK.getInstance().getUser().getUserID();
        }

        mConnectSDKViewModel.getOrder(activity, cpUid, TWSDK.getInstance().getUser().getUsername(), payParams);
    }

    /**
     * Copies the order id, extension and last pay method into the params and then chooses the
     * payment screen. The own screen is used for the own channel, for lySwitch 1 or for platform
     * 1; otherwise the framework is told of the purchase and the channel pays. The order flag is
     * cleared on both paths and when the order is null.
     */
    private void setOrderInfo(final Activity activity, final TWPayParams payParams, TWOrder twOrder) {
        if (twOrder != null) {
            payParams.setOrderID(twOrder.getOrderId());
            payParams.setExtension(twOrder.getExtension());
            payParams.setLastPayMethod(twOrder.getLastPaymentMethod());
            //走接完渠道SDK，就直接走渠道SDK，否则走自有SDK
            if (isEltator() || twOrder.getLySwitch() == 1 || mPayPlatformFlag == 1) {
                eltaTorPay(activity, payParams, twOrder);
            } else {
                FrameworkLifecycleProxy.of().onRequestPurchase(activity, Intention.of().setObj(payParams));
                //走接完渠道SDK，就直接走渠道SDK，否则走自有SDK
                EltatorPay.getInstance().pay(payParams);
            }
            isGetOrder = false;
        } else {
            isGetOrder = false;
        }
    }

    /**
     * getData may be null, which setOrderInfo handles by only clearing the order flag.
     */
    public void getOrderSuccess(TWPayParams payParams, GetOrderResult getOrderResult) {
        setOrderInfo(getActivity(), payParams, getOrderResult.getData());
    }

    /**
     * Reports the failure, clears both the order flag and the pay-result flag so the next order
     * can call back, and shows the error code and request id in a dialog, with a toast as well.
     */
    public void getOrderFail(int errorCode, String message, String requestid) {
        Boom.create("pay").status(false).message(errorCode + "," + message).endEvent();
        isGetOrder = false;
        //下单异常
        String str = "亲爱的玩家，您好！下单异常，如有需要请联系客服" + "\n" +
                "错误码：" + errorCode + "\n" +
                message;
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), str, requestid);
        ToastUtils.toastShow(getActivity(), "下单失败，" + message);
        LogReportUtils.getDefault().doPayErrorReport("下单失败", "", message);
        Constants.ISPAYCALLBACK = false;
    }

    /**
     * An anti-addiction limit ends the order with a tips dialog and clears the same two flags as a
     * failed order.
     */
    public void getOrderLimit(AntiOauthContent antiOauthContent, String message) {
        SDKPlugin.getInstance().showAntiAddictionTips(getActivity(), antiOauthContent, message);
        isGetOrder = false;
        Constants.ISPAYCALLBACK = false;

    }

    /**
     * Sends the SDK user id, username and channel user id with the payment ratio from metadata; a
     * missing or zero ELTATOR_RATIO is sent as an empty string, while 10 is sent as "10".
     */
    public void getOrderByChannel(final Activity activity, final TWPayParams payParams) {
        final String cpuid = "" + TWSDK.getInstance().getUser().getUserID();
        final String sdkuid = TWSDK.getInstance().getUser().getUsername();
        final String sdkId = TWSDK.getInstance().getUser().getSdkUserID();
        int ratioNew = TWSDK.getInstance().getMetaData().getInt("ELTATOR_RATIO", 0);

        final String ratio = ratioNew == 0 ? "" : String.valueOf(ratioNew);
        mConnectSDKViewModel.getOrderByChannel(activity, cpuid, sdkuid, sdkId, ratio, payParams);
    }

    /**
     * Opens the own payment screen for the order and then reports the order event.
     */
    private void eltaTorPay(Activity activity, TWPayParams eltatorPayParams, TWOrder order) {//走自己的sdk支付
        SDKPlugin.getInstance().sdkPay(activity, eltatorPayParams, order);
        TwEventReporter.getInstance().reportOrder(activity, 2);
    }


    /**
     * clickFromLogin is set before the init check, so a tap made while the login type is unknown
     * is replayed later. Taps within 500 ms are dropped. The own login is used for the own channel
     * or a login type of "1", and the channel login otherwise.
     */
    public void sdkLogin(final Activity activity) {
        LogUtil.e("sdkLogin");
        clickFromLogin = true;
        if (TextUtils.isEmpty(mLoginPlatformFlag)) {
            ToastUtils.toastShow(activity, "正在初始化，请稍后");
            return;
        }
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        LogUtil.e("TwBaseInfo.gEltatorLogo:" + TwBaseInfo.gEltatorLogo);
        if (isEltator()) {
            eltatorLogin(activity, "" +
                    FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID"));
        } else if (isEltatorLoginPlatform()) {
            eltatorLogin(activity, "" +
                    FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID"));
        } else {
            EltatorUser.getInstance().login();
        }
    }

    /**
     * 经SDKPlugin发起自有登录
     *
     * @param activity
     * @param eltatorTwPlayChannelID 渠道ID
     */
    private void eltatorLogin(Activity activity, String eltatorTwPlayChannelID) {
        SDKPlugin.getInstance().sdkLogin(activity, eltatorTwPlayChannelID);
    }

    private void twTencentLogin(Activity activity, String eltatorPlayChannelID) {
    }

    private void qudaoLogin(final Activity activity) {
    }


    /**
     * Installed on TwHttpUtils by showAgreement. Only the one listed business code is acted on,
     * and only while a user is logged in, by showing the login-expired prompt; every other code is
     * ignored.
     */
    private class BusinessErrorCodeHandler implements TwHttpUtils.OnBusinessErrorCodeListener {

        @Override
        public void onErrorCodeNotice(int errorCode, String errorDes) {

            switch (errorCode) {
                case 30060009:
                    if (TWSDK.getInstance().getUser() != null) {
                        SDKPlugin.getInstance().loginOverdue(getActivity());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取初始化信息
     */
    public void showAgreement(final Activity activity, TwSDKAgreementCallBack callBack) {
        // First entry point for the game. It creates the view model that initSDK requires, reads
        // isAdvanceInitChannel, fills app info, sets up SDKPlugin with the result handler and
        // installs the HTTP error handler. Missing app id or key shows a blocking dialog whose
        // only button finishes the activity, but the backup-domain request still starts.
        mTwSDKAgreementCallBack = callBack;
        mConnectSDKViewModel = new ConnectSDKViewModel(this, activity);
        mAcivity = activity;
        mIsAdvanceInitChannel = TWSDK.getInstance().getSDKParams().getBoolean("isAdvanceInitChannel", false);
        setAppInfo(activity);
        SDKPlugin.getInstance().init();
        SDKPlugin.getInstance().setPluginResultListener(new PluginResultHandler());
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(new BusinessErrorCodeHandler());

        int appid = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID");
        String appkey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY");

        if (appid != 0 && !TextUtils.isEmpty(appkey)) {
            LogUtil.i("appid : " + appid);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + appid + "\nappkey : " + appkey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.show();
        }

        // Starts the chain: requestBackupDomain eventually leads to requestDomainSuccess, which
        // picks the agreement path.
        initBackupDomain();
    }

    //初始化备份域名
    public void initBackupDomain() {
        mConnectSDKViewModel.requestBackupDomain(mAcivity);
    }

    /**
     * 请求init_before接口成功
     */
    public void requestInitBeforeSuccess(InitBeforeBean response) {
        // The response is stored in memory for the agreement getters and cached as JSON in
        // preferences before SDKPlugin reacts to it.
        mInitBeforeBean = response;
        SPUtils.put(getActivity(), "initbeforebean数据", JsonUtils.toJson(response));
        SDKPlugin.getInstance().initBeforeEvent(getActivity(), response);
    }

    /**
     * In the advance case the channel shows its own agreement and its acceptance is forwarded to
     * the game's agreement callback; otherwise the own init_before request is made.
     */
    public void requestDomainSuccess() {
        //是否提前初始化渠道SDK
        if (mIsAdvanceInitChannel) {
            mTwChannelAgreementListener = new TwChannelAgreementListener() {
                @Override
                public void onChannelAgreementAccept() {
                    if (mTwSDKAgreementCallBack != null) {
                        mTwSDKAgreementCallBack.onAccept();
                    }
                }
            };
            EltatorAgreement.getInstance().init(getActivity(), mTwChannelAgreementListener);
        } else {
            requestInitBefore();
        }
    }

    public void requestInitBefore() {
        mConnectSDKViewModel.requestInitBefore();
    }

    /**
     * Stores the login type and requests the announcement. Off the own channel without advance
     * init, it replays a pending login once the channel has finished init. In every other case
     * init success is reported through TWSDK.onResult with code 1.
     */
    public void loginTypeResult(String loginType) {
        mLoginPlatformFlag = loginType;
        startAnnouncementDia();
        LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);

        if (!isEltator() && !mIsAdvanceInitChannel) {
            //三方渠道初始化成功且用户点了登录走此逻辑
            if (mIsChannelInitSuccess && clickFromLogin &&
                    !TextUtils.isEmpty(mLoginPlatformFlag)) {
                sdkLogin(getActivity());
            }
        } else {
            TWSDK.getInstance().onResult(1, "init success");
            LogUtil.i("mLoginPlatformFlag is TW_PLATFORM");
        }
    }

    /**
     * Off the own channel the channel's game centre opens. On the own channel the user centre
     * needs a logged-in user with a non-zero id and a token; otherwise login starts instead.
     */
    public void startGameCenter() {
        LogUtil.i("startGameCenter");
        if (!isEltator()) {
            EltatorUser.getInstance().startGameCenter(TwBaseInfo.gChannelId);
        } else {
            if (TWSDK.getInstance().getUser() != null && TWSDK.getInstance().getUser().getUserID() != 0
                    && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
                SDKPlugin.getInstance().showUserCenterDialog(getActivity());
            } else {
                TwAPI.getInstance().login(mAcivity);
            }
        }
    }

    /**
     * False without a session, info bean or session id; otherwise true only when bindPhone is 1.
     */
    public boolean isBindPhone() {
        if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getInfoBean() == null || TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            return false;
        }

        return TwBaseInfo.gSessionObj.getBindPhone() == 1;
    }

    //设置绑定手机号结果
    public void setBindPhoneResult(int code, String message) {
        if (mOnBindPhoneListener != null) {
            mOnBindPhoneListener.bindPhone(code, message);
        }
    }

    public void setBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        mOnBindPhoneListener = onBindPhoneListener;
    }

    /**
     * Only channels other than the own one are asked whether they support exit, so on the own
     * channel this is always false.
     */
    private boolean isSupportExit() {
        boolean isSupport = false;
        if (!isEltator()) {
            isSupport = EltatorUser.getInstance().isSupport("exit");
        }
        return isSupport;
    }


    public void setAuthenticationSucc(int code, String message) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatSucc(code, message);
        }
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    /**
     * Clears auto-login and the saved login type first. The own server logout is used for the own
     * channel or any login type other than "0", an empty one included; it needs
     * TwBaseInfo.gSessionObj. A failed request only closes the loading dialog and leaves the user
     * logged in. Success clears the user, reports code 8 and closes the home menu dialog if it is
     * showing.
     */
    public void sdkLogout(final Activity activity) {
        LogUtil.i("logout");
        SPUtils.put(activity.getApplicationContext(), "isautologin", false);
        SPUtils.put(getInstance().getActivity(), "login_type", "");
        LogReportUtils.getDefault().onIntervalReport("370");
        if (isEltator() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("logout game inner");
            SDKPlugin.getInstance().showLoadingDialog(activity, "");
            AccessRepository.provide().sdkLogout(
                    TwBaseInfo.gSessionObj.getSessionid(),
                    new Contract.OnCommonCallback() {
                        @Override
                        public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                            SDKPlugin.getInstance().dismissLoadingDialog(activity);
                        }

                        @Override
                        public void onRequestSuccess(BaseDataV2 response) {
                            SDKPlugin.getInstance().dismissLoadingDialog(activity);
                            setUserInfoNull();
                            TWSDK.getInstance().onResult(8, "logout success");
                            DialogFragment fragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
                            if (fragment != null) {
                                fragment.dismiss();
                            }
                        }
                    }
            );
        } else {
            EltatorUser.getInstance().logout();
        }
    }

    //清除用户信息
    private void setUserInfoNull() {
        //清除用户信息
        TwBaseInfo.gSessionObj.setInfoBean(getActivity(), null);
        // Clears the session info and the TWSDK user, resets the authentication bean to code 0 and
        // age 0, and empties the stored extra data JSON.
        TWSDK.getInstance().setUser(null);
        if (getAuthenticationBean() != null) {
            getAuthenticationBean().setCode(0);
            getAuthenticationBean().setAge(0);
        }
        if (TWSDK.getInstance().getUser() != null) {
            TWSDK.getInstance().getUser().setExtension("");
            TWSDK.getInstance().getUser().setSdkUserID("");
            TWSDK.getInstance().getUser().setSdkUserName("");
            TWSDK.getInstance().getUser().setToken("");
            TWSDK.getInstance().getUser().setUserID(0);
            TWSDK.getInstance().getUser().setUsername("");
            TWSDK.getInstance().getUser().setSuc(false);
        }
        setUserExtraDataString("");
    }

    /**
     * Read from the SDK params, not from manifest metadata; absent means false.
     */
    public boolean isUseXGameSDK() {
        if (TWSDK.getInstance().getSDKParams().getBoolean("isUseXGameSDK", false)) {
            return true;
        }

        return false;
    }

    public boolean isEltatorLoginPlatform() {
        return TWPLATFORM.equals(mLoginPlatformFlag);
    }

    /**
     * Lazily created without locking, so the first call is expected on one thread; initDb starts
     * it.
     */
    public com.eltator.core.TwWorker getTwWorker() {
        if (mTwWorker == null) {
            mTwWorker = new com.eltator.core.TwWorker("TwWorker");
        }
        return mTwWorker;
    }

    /**
     * If the announcement carries online-service text, it is written into the cached INITLOGINDATA
     * customer block so later reads of that cache see it. The announcement is shown in every case,
     * even a null one.
     */
    public void showAnnouncementDialog(AnnouncementBean announcementBean) {
        if (announcementBean != null && announcementBean.getData() != null && !TextUtils.isEmpty(announcementBean.getData().getOnKf())) {
            String strFormLocal = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            InitBean initBean = JsonUtils.fromJson(strFormLocal, InitBean.class);
            if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
                initBean.getData().getCustomer().setOnkf(announcementBean.getData().getOnKf());
                SPUtils.put(getActivity(), "INITLOGINDATA", JsonUtils.toJson(initBean));
            }
        }
        SDKPlugin.getInstance().showAnnouncement(getActivity(), announcementBean);
    }

    /**
     * With no username in the session, the anonymous announcement is requested; otherwise the
     * login announcement is requested with that username and session id.
     */
    public void startAnnouncementDia() {
        if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            mConnectSDKViewModel.requestAnnouncement("", "");
        } else {
            mConnectSDKViewModel.requestLoginAnnouncement(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
        }
    }

    public void showInitFailTipsDialog(final Activity activity, int code, String message, String backupDomain, final boolean isInitBefore) {
        SDKPlugin.getInstance().showInitFailDialog(activity, code, message, backupDomain, isInitBefore);
    }

    /**
     * 上报用户事件数据
     */
    public void submitExtendData(Activity activity, TWUserExtraData data) {
        // Channel submission errors are caught so the own reporting below still runs.
        try {
            if (!isEltator()) {
                EltatorUser.getInstance().submitExtraData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        LogReportUtils.getDefault().submitExtendData(activity, data);
        // Only data types 0 to 6 go on to the server; others are logged and dropped after the
        // channel and log report above.
        if (data.getDataType() < 0 || data.getDataType() > 6) {
            Log.e("GameSdk", "error datatype:" + data.getDataType() + "!上报数据datatype不能大于6也不能小于0");
            return;
        }

        // A user id of 0 in the data is replaced by the logged-in id when there is a user; with no
        // user, the name sent is "nologin".
        String userId = "" + data.getUserID();
        if (userId.equals("0") && TWSDK.getInstance().getUser() != null) {
            userId = TWSDK.getInstance().getUser().getUserID() + "";
        }
        String name = "nologin";
        if (TWSDK.getInstance().getUser() != null) {
            name = TWSDK.getInstance().getUser().getUsername() + "";
        }

        String errorTip = "";
        mConnectSDKViewModel.submitExtendData(userId, name, data);
        setUserExtraDataString(JsonUtils.toJson(data));
        // For type 2 (create role), fields are checked in order: role id, role name, server id,
        // server name, user id. The first empty or "0" value decides the one error shown, so a
        // role id of "0" is reported even when later fields are also missing. The data has already
        // been submitted by then.
        if (data.getDataType() == 2) {
            if (TextUtils.isEmpty(data.getRoleID()) || "0".equals(data.getRoleID())) {
                errorTip = "创角事件roleId不正确";
            } else if (TextUtils.isEmpty(data.getRoleName()) || "0".equals(data.getRoleName())) {
                errorTip = "创角事件roleName不正确";
            } else if (TextUtils.isEmpty(data.getServerID()) || "0".equals(data.getServerID())) {
                errorTip = "创角事件ServerId不正确";
            } else if (TextUtils.isEmpty(data.getServerName()) || "0".equals(data.getServerName())) {
                errorTip = "创角事件ServerName不正确";
            } else if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                errorTip = "创角事件userId不正确";
            } else {
                errorTip = "";
            }
            if (!TextUtils.isEmpty(errorTip)) {
                SDKPlugin.getInstance().showErrorDialogTips(getActivity(), errorTip, "");
            }
        }
    }

    public String getUserExtraDataString() {
        return mUserExtraDataString;
    }

    public void setUserExtraDataString(String userExtraDataString) {
        mUserExtraDataString = userExtraDataString;
    }

    public void showErrorAuthResult(int code, String msg, String reqId) {
        String str = "亲爱的玩家，您好！登录异常[" + code + ":" + msg + "]，请尽快联系客服协助解决。";
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), str, reqId);
    }

    public void showOnlineService(Activity activity) {
        if (activity == null) {
            return;
        }
        SDKPlugin.getInstance().showOnlineService(activity);
    }

    /**
     * Shown only on the own channel with a live session that has an info bean and a session id;
     * otherwise the call does nothing.
     */
    public void showBindPhoneView(Activity activity) {
        if (!isEltator()) {
            return;
        }

        if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getInfoBean() == null || TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            return;
        }

        SDKPlugin.getInstance().showBindPhoneView(activity);
    }

    /**
     * Same guard as showBindPhoneView: own channel and a complete session, otherwise no dialog.
     */
    public void showPersonalCenter(Activity activity) {
        if (!isEltator()) {
            return;
        }

        if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getInfoBean() == null || TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            return;
        }

        SDKPlugin.getInstance().showPersonalCenter(activity);
    }

    /**
     * Returns null for an unknown login type. Before initConfig the map is null, and the exception
     * from reading it is caught so an empty no-op helper is returned instead.
     */
    public AbstractThirdLoginHelper getThirdLoginHelper(String loginType) {
        try {
            return mThirdLoginHelperHaspMap.get(loginType);
        } catch (Exception e) {
            return new AbstractThirdLoginHelper() {
                @Override
                public void init(Context activity) {
                }

                @Override
                public void login(Context activity) {
                }
            };
        }
    }

    public InitBeforeBean getInitBeforeBean() {
        return mInitBeforeBean;
    }

    public TwSDKAgreementCallBack getTwSDKAgreementCallBack() {
        return mTwSDKAgreementCallBack;
    }

    private boolean isHasThirdLogin() {
        if (mThirdLoginHelperHaspMap == null) {
            return false;
        } else {
            return !mThirdLoginHelperHaspMap.isEmpty();
        }

    }

    /**
     * Logs out every loaded third-party helper; called by the code 8 logout cleanup.
     */
    public void logoutForThirdLogin() {
        if (mThirdLoginHelperHaspMap != null && !mThirdLoginHelperHaspMap.isEmpty()) {
            Iterator<String> iterator = mThirdLoginHelperHaspMap.keySet().iterator();
            AbstractThirdLoginHelper abstractThirdLoginHelper;
            while (iterator.hasNext()) {
                abstractThirdLoginHelper = mThirdLoginHelperHaspMap.get(iterator.next());
                abstractThirdLoginHelper.logout(getActivity());
            }
        }
    }

    /**
     * In the advance case the channel deletes the account and its success is routed through the
     * plugin result listener, which reports code 38 and logs out. Otherwise the own delete flow
     * runs with the current user and init_before data.
     */
    public void sdkDeleteAccount(final Activity activity) {
        if (mIsAdvanceInitChannel) {
            EltatorUser.getInstance().deleteAccount(new TwChannelAccountHandleListener() {
                @Override
                public void onAccountDeleteSuccess(Activity activity) {
                    SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
                }
            });
        } else {
            SDKPlugin.getInstance().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), getInitBeforeBean());
        }
    }

    public void sdkExit(Activity activity) {
        LogUtil.i("exit");
        // Own exit path: isSupportExit is false on the own channel, so this reduces to the own
        // channel or any login type other than "0". For example, a non-own channel with type "1"
        // uses the own path, while type "0" hands exit to the channel SDK.
        if (isEltator() && !isSupportExit() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("onResultExit");
            // With ELTATOR_SHOW_EXIT_DIALOG the exit code 34 is sent only after the player
            // confirms; otherwise it is sent at once.
            if (TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_SHOW_EXIT_DIALOG")) {
                LogReportUtils.getDefault().onIntervalReport("630");
                new TwExitDiglogFragment(new TwExitDiglogFragment.TwExitListener() {
                    @Override
                    public void exitSuccess(int exitType) {
                        TWSDK.getInstance().onResult(34, "exit success");
                    }
                }).show(activity.getFragmentManager(), "退出确认");
            } else {
                TWSDK.getInstance().onResult(34, "exit success");
            }
        } else {
            LogUtil.i("isSupportExit");
            EltatorUser.getInstance().exit();
        }
    }
}
