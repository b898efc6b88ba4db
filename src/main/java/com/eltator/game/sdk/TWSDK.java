/*
 * Connects the host application, registered plug-in listeners, and the login and order flows
 * through one process-wide instance. The host calls onAppAttachBaseContext and then onAppCreate.
 * Together they read SDK parameters and metadata, build the proxy application listeners named in
 * metadata, and install two providers of common HTTP request parameters. Activity lifecycle calls
 * are relayed to the registered TWActivityCallbacks in registration order. A login runs from
 * onLoginResult through either channel verification or platform verification, and both meet in
 * onLoginResultSuccess and onAuthResult. Those store the user, queue pay-failed orders for a query
 * and notify TWSDKListeners. The cached user is guarded by lock, and setUser mirrors it to shared
 * preferences under "global_user".
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWEncryptUtils;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * SDK主代理类
 */
public class TWSDK {

    /**
     * Metadata key whose value is a comma-separated list of class names; onAppAttachBaseContext
     * instantiates each one as a TWApplicationListener.
     */
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
    /**
     * Only receiver of sendExtraEvent; setExtraEventListener replaces it, and while it is null,
     * events are dropped.
     */
    private TwExtraEventListener twExtraEventListener;

    /**
     * 代理Application类名以"."开头时使用的默认包名
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TWSDK instance;

    /**
     * Android 程序的Applicaton
     */
    public Application application;
    /**
     * 当前登录用户ID
     */
    private String sdkUserID = null;
    /**
     * 用户数据结构
     */
    private TwUser user = null;

    /**
     * Android 程序的Activity上下文
     */
    private Activity context;
    /**
     * 后台开发自定义数据
     */
    public TWSDKParams developInfo;
    /**
     * MetaData标签数据
     */
    private Bundle metaData;
    /**
     * global_user的一个锁
     */
    private final Object lock = new Object();
    /**
     * 主线程的Handler
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * 添加的插件的监听器
     */
    private final List<TWSDKListener> listeners = new ArrayList<TWSDKListener>();
    /**
     * activity回调接口
     */
    private final List<TWActivityCallback> activityCallbacks = new ArrayList<TWActivityCallback>(1);
    /**
     * Application回调接口
     */
    private final List<TWApplicationListener> applicationListeners = new ArrayList<TWApplicationListener>(2);

    /**
     * 初始化 单例模式
     *
     * @return TWSDK的实例
     */
    public static TWSDK getInstance() {
        // The first call creates the object; every later call returns that same object.
        if (null == instance) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private TWSDK() {

    }

    /**
     * Caller-supplied pairs that both common-parameter providers append after their built-in
     * entries on every request; add and remove them through addSpecialCommonParams and
     * removeSpecialCommonParams.
     */
    private ConcurrentHashMap<String, String> mSpecialCommonParams = new ConcurrentHashMap<>();
    /**
     * Serialized into the "exh_data" parameter of both providers at each request, so a value added
     * here appears on every later request until its key is overwritten.
     */
    private JSONObject extParamObject = new JSONObject();

    /**
     * JSONObject.put replaces any existing value for the key; the JSONException raised for a null
     * key is swallowed, so such a call changes nothing.
     */
    public void addExtParamToJsonObject(String key, String value) {
        try {
            extParamObject.put(key, value);
        } catch (Exception e) {

        }
    }


    /**
     * 初始化公共请求参数
     *
     * @param context
     */
    private void initCommonRequestParamsListener(final Context context) {
        // Newer parameter format with snake_case keys; needUserInfo decides whether the device,
        // network and identity block is added.
        TwHttpUtils.getInstance().setOnCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean needUserInfo) {
                // IdentityHashMap compares keys by reference, so each literal key here holds one
                // entry, while an equal key string that is a different object adds a second entry
                // instead of replacing the first.
                Map<String, String> commonMap = new IdentityHashMap<String, String>();
                // Globals are read fresh at every request, so values set in TwBaseInfo after
                // onAppCreate still reach later requests.
                String appId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                String packageName = "";
                String agentTypeId = "";
                // The captured context is the Application passed to onAppCreate; if it is null,
                // package_name and the agent type stay empty strings.
                if (context != null) {
                    packageName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentTypeId = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                    }
                }
                // Concatenates app key, millisecond time and a random int from 0 to 65534, then
                // hashes it as request_id; key "k", time 1000 and random 42 give MD5 of "k100042".
                String requestId = TwBaseInfo.gAppKey + time + new Random().nextInt(65535);


                commonMap.put("placeid", CommonFunctionUtils.getSiteId(context));
                commonMap.put("agent_id", CommonFunctionUtils.getAgentId(context));

                commonMap.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                commonMap.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));

                commonMap.put("time", "" + time);

                commonMap.put("appid", appId);
                commonMap.put("os", "android");
                commonMap.put("mtype", TwBaseInfo.gChannelId);
                // agentTypeID is sent only when the AGENT_TYPE_ID metadata exists and converts to
                // a non-empty string.
                if (!TextUtils.isEmpty(agentTypeId)) {
                    commonMap.put("agentTypeID", agentTypeId);
                }
                commonMap.put("json", "1");
                commonMap.put("sdk_version", "" + TwVersion.getVersionName());
                commonMap.put("sdk_version_code", "" + TwVersion.getVersionCode());

                commonMap.put("app_version", CommonFunctionUtils.getVersion(context));
                commonMap.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(context)));


                commonMap.put("package_name", packageName);
                commonMap.put("signature_md5", GetSingInfoUtils.signatureMD5(context));
                commonMap.put("signature_sha1", GetSingInfoUtils.signatureSHA1(context));
                commonMap.put("signature_sha256", GetSingInfoUtils.signatureSHA256(context));

                commonMap.put("request_id", MD5.getMD5String(requestId));
                commonMap.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                commonMap.put("operate_env", TwBaseInfo.gRuntimeEnvironment);


                // With needUserInfo false, the request carries only the app, signature, session,
                // user and extra fields; true adds the device, network, oaid and IP fields below.
                if (needUserInfo) {

                    // Hardware and memory metrics are added only when the isEltator() check on
                    // TwConnectSDK passes.
                    if (TwConnectSDK.isEltator()) {
                        commonMap.put("mnos", "" + SystemUtil.getNetwordType(context));
                        commonMap.put("memory", MobileInfoUtil.getRamTotalMemory());
                        commonMap.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                        commonMap.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                        commonMap.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                        commonMap.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                        commonMap.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                        commonMap.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                        commonMap.put("resolution", MobileInfoUtil.getScreenResolution(context));
                        commonMap.put("mac", SafeLibUtil.getMacAddress(context));
                    }

                    // des_data is omitted only when the global is null; an empty string is still
                    // sent.
                    String des = TwBaseInfo.gDes;
                    if (des != null) {
                        commonMap.put("des_data", des);
                    }

                    commonMap.put("uuid", Util.getDeviceParams(context));
                    commonMap.put("oaid", TwBaseInfo.gOAId);

                    commonMap.put("devicebrand", SystemUtil.getDeviceBrand());
                    commonMap.put("model", SystemUtil.getSystemModel());
                    commonMap.put("system_version", SystemUtil.getSystemVersion());
                    commonMap.put("system_version_code", String.valueOf(SystemUtil.getSystemVersionCode()));
                    commonMap.put("sim_type", "");

                    // These hold whatever loadIPV46 last stored; before its callbacks succeed they
                    // carry the initial value of the globals.
                    commonMap.put("ipv4_v2", TwBaseInfo.IPV4);
                    commonMap.put("ipv6_v2", TwBaseInfo.IPV6);
                }

                // sessionid is omitted until the session object holds a non-empty id.
                if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
                    commonMap.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
                }

                // getUser() may load the user from preferences on first call. It is read once here,
                // so user_id and user_name come from the same user.
                TwUser commonUser = TWSDK.getInstance().getUser();
                // Both user fields are left out entirely when no user is cached in memory or
                // stored in preferences.
                if (commonUser != null) {
                    commonMap.put("user_id", commonUser.getUserID() + "");
                    commonMap.put("user_name", commonUser.getUsername());
                }

                // Falls back to an empty string when the preference has never been written.
                commonMap.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                commonMap.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                commonMap.put("exh_data", extParamObject.toString());

                // ConcurrentHashMap iteration tolerates concurrent add or remove; a key removed
                // between keySet and get yields a null value, which IdentityHashMap stores.
                for (String key : mSpecialCommonParams.keySet()) {
                    commonMap.put(key, mSpecialCommonParams.get(key));
                }


                return commonMap;
            }
        });

        // Older parameter format with camelCase keys and a sign field; unlike the newer provider,
        // it always sends the device and hardware fields whatever needUserInfo says.
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean needUserInfo) {
                Map<String, String> commonMap = new IdentityHashMap<String, String>();
                // Shadows the captured context and uses the global context instead, so this
                // provider works with whatever TwBaseInfo holds at request time.
                Context context = TwBaseInfo.gContext;
                String appId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                String packageName = "";
                String agentTypeId = "";
                if (context != null) {
                    packageName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentTypeId = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                    }
                }

                // Signs with the same millisecond value sent as "time"; app key "k" and time 1000
                // give MD5 of "k1000".
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
                String requestId = TwBaseInfo.gAppKey + time + new Random().nextInt(65535);


                commonMap.put("placeid", CommonFunctionUtils.getSiteId(context));
                commonMap.put("agent_id", CommonFunctionUtils.getAgentId(context));

                commonMap.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                commonMap.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));

                commonMap.put("sign", sign);
                commonMap.put("time", "" + time);
                commonMap.put("appid", appId);
                commonMap.put("os", "android");
                commonMap.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeId)) {
                    commonMap.put("agentTypeID", agentTypeId);
                }
                // uuid and oaid are sent unconditionally here, whereas the newer provider adds
                // them only when needUserInfo is true.
                commonMap.put("uuid", Util.getDeviceParams(context));
                commonMap.put("oaid", TwBaseInfo.gOAId);
                commonMap.put("json", "1");
                commonMap.put("sdkversion", "" + TwVersion.getVersionName());
                commonMap.put("sdkVersionCode", "" + TwVersion.getVersionCode());

                commonMap.put("appVersion", CommonFunctionUtils.getVersion(context));
                commonMap.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(context)));

                commonMap.put("packageName", packageName);
                commonMap.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
                commonMap.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
                commonMap.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));


                commonMap.put("devicebrand", SystemUtil.getDeviceBrand());
                commonMap.put("model", SystemUtil.getSystemModel());
                commonMap.put("systemversion", SystemUtil.getSystemVersion());
                commonMap.put("request_id", MD5.getMD5String(requestId));
                commonMap.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                commonMap.put("operate_env", TwBaseInfo.gRuntimeEnvironment);

                // The same hardware block as the newer provider, gated only by the isEltator()
                // check.
                if (TwConnectSDK.isEltator()) {
                    commonMap.put("mnos", "" + SystemUtil.getNetwordType(context));
                    commonMap.put("memory", MobileInfoUtil.getRamTotalMemory());
                    commonMap.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                    commonMap.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                    commonMap.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                    commonMap.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                    commonMap.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                    commonMap.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                    commonMap.put("resolution", MobileInfoUtil.getScreenResolution(context));
                    commonMap.put("mac", SafeLibUtil.getMacAddress(context));
                }

                String des = TwBaseInfo.gDes;
                if (des != null) {
                    commonMap.put("des_data", des);
                }

                // getUser is called up to three times here, and the first call may load the user
                // from preferences.
                if (TWSDK.getInstance().getUser() != null) {
                    commonMap.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    commonMap.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }

                commonMap.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                commonMap.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                commonMap.put("exh_data", extParamObject.toString());

                for (String key : mSpecialCommonParams.keySet()) {
                    commonMap.put(key, mSpecialCommonParams.get(key));
                }

                return commonMap;
            }
        });
    }

    /**
     * 加载IPV4及IPV6地址
     */
    private void loadIPV46() {
        // Both lookups are asynchronous; failures are ignored, so the IP globals keep their
        // previous value until a success arrives.
        BusinessRepository.provide().loadIPV4(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {

            }

            @Override
            public void onSuccess(String data) {
                TwBaseInfo.IPV4 = data;
            }
        });
        BusinessRepository.provide().loadIPV6(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {

            }

            @Override
            public void onSuccess(String data) {
                TwBaseInfo.IPV6 = data;
            }
        });
    }

    /**
     * 根据类名获得TWApplicationListener对象
     *
     * @param className 需要加载的类名
     * @return TWApplicationListener接口实例对象
     */
    private TWApplicationListener newApplicationInstance(String className) {
        // Null or blank names return null, and onAppAttachBaseContext then skips the entry.
        if (className == null || className.trim().length() == 0) {
            return null;
        }

        String realClass = className;

        // A leading dot is resolved against DEFAULT_PKG_NAME, so ".MyApp" becomes
        // "com.a.b.c.a.MyApp".
        if (className.startsWith(".")) {
            realClass = DEFAULT_PKG_NAME + className;
        }

        try {
            // The class needs an accessible no-argument constructor; lookup or construction
            // failures are printed and return null.
            return (TWApplicationListener) Class.forName(realClass).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获得统一用户登录ID
     *
     * @return TWSDK get 函数
     */
    public String getSDKUserID() {
        // Set in onAuthResult from the authenticated user's SDK user id; it stays null until a
        // login succeeds.
        return this.sdkUserID;
    }

    /**
     * 获得当前Activity 上下文
     *
     * @return 当前Activity 上下文
     */
    @Deprecated
    public Activity getContext() {
        // The activity passed to init; it is null before init runs and is used as the host for
        // loading dialogs.
        return this.context;
    }

    /**
     * 获取当前登录用户对象
     */
    public TwUser getUser() {
        // Under the lock, restores the user from the "global_user" preference only when no user is
        // cached; a stored empty string leaves the user null.
        synchronized (lock) {
            if (user == null && SPUtils.contains(application, "global_user")) {
                String userJson = String.valueOf(SPUtils.get(application, "global_user", ""));
                if (!TextUtils.isEmpty(userJson)) {
                    this.user = new Gson().fromJson(userJson, TwUser.class);
                }
            }
        }
        return user;
    }

    /**
     * 获得当前Application 上下文
     *
     * @return 当前Application 上下文
     */
    public Application getApplication() {
        // Falls back to ContextHolder when onAppCreate has not yet stored the application; the
        // cast expects that context to be an Application.
        if (application == null) {
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

    /**
     * 获得 Handler 实例
     *
     * @return Handler实例对象
     */
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * 获得SDK数据参数
     *
     * @return SDK数据参数
     */
    public TWSDKParams getSDKParams() {
        // Null until onAppAttachBaseContext reads the parameters.
        return developInfo;
    }

    /**
     * 获得 MetaData标签数据
     *
     * @return MetaData标签数据
     */
    public Bundle getMetaData() {
        // Null until onAppAttachBaseContext reads the metadata.
        return this.metaData;
    }

    /**
     * 初始化函数
     */
    public void init(Activity gameActivity) {
        // Stores the game activity first, so that getContext and the dialogs have a host even if
        // the user or pay plugin init throws; such exceptions are printed and init returns
        // normally.
        this.context = gameActivity;
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle relay below forwards the call to every registered TWActivityCallback in
     * registration order; with none registered it does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 初始化Application 数据
     *
     * @param application 当前程序的 application
     * @param base        当前程序的Base
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        // Cleared so that a repeated attach rebuilds the listener list instead of appending
        // duplicates.
        applicationListeners.clear();
        // Read from the base context because the Application is not fully attached at this point.
        developInfo = AppInfoReader.getInstance().readSdkParams(base);
        metaData = AppInfoReader.getInstance().readMetaData(base);
        try {
            // The lifecycle observer is loaded by name through reflection; any failure is printed
            // and attach continues without it.
            Lifecycle.registerObservers((FrameworkLifecycleObserver) Class.forName("com.eltator.gamesdk.eventlistener.TwLifecycleListener").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Relies on readMetaData returning a non-null Bundle.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String applicationNames = metaData.getString(APP_PROXY_NAME);
            // "a.B,,.C" yields the entries "a.B", "" and ".C"; the empty one is skipped and ".C"
            // becomes "com.a.b.c.a.C".
            String[] cArray = applicationNames.split(",");
            for (String cls : cArray) {
                if (!TextUtils.isEmpty(cls)) {
                    LogUtil.d("add a new application listener:" + cls);
                    TWApplicationListener listener = newApplicationInstance(cls);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }

        // Proxy listeners receive attachBaseContext before FrameworkLifecycleProxy, in the order
        // their names appear in metadata.
        for (TWApplicationListener listener : applicationListeners) {

            listener.onTwProxyAttachBaseContext(base);
        }
        FrameworkLifecycleProxy.of().attachBaseContext(base);
    }

    /**
     * 当前配置结构有变化时调用
     *
     * @param application Application
     * @param newConfig   新的配置文件
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Only proxy application listeners receive application-level configuration changes;
        // activity callbacks are served by onConfigurationChanged.
        for (TWApplicationListener listener : applicationListeners) {
            listener.onTwProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 初始化Application 数据
     */
    public void onAppCreate(Application application) {

        // ContextHolder and logging are initialized before any proxy listener's onTwProxyCreate,
        // so listeners can use them.
        this.application = application;
        //初始化上下文、Log、通用参数
        ContextHolder.init(application);
        LogUtil.init(application);
        for (TWApplicationListener listener : applicationListeners) {
            listener.onTwProxyCreate(application);
        }
        // The providers are installed after the listeners run and capture this application as
        // their context.
        initCommonRequestParamsListener(application);
        // Starts the IP lookups that fill IPV4 and IPV6 for the newer provider's ipv4_v2 and
        // ipv6_v2 fields.
        loadIPV46();
        FrameworkLifecycleProxy.of().onApp(application);
        //日志上报初始化
        LogReportUtils.getDefault().initLogReport(application);
    }

    /**
     * 监听Back 按钮事件
     */
    public void onBackPressed() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    /**
     * 当前配置(如横竖屏)变化时调用
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }

    }

    /**
     * 初始化 接口函数 跟 onCreate(Bundle savedInstanceState) 方法一致
     */
    @Deprecated
    public void onCreate(Bundle savedInstanceState) {

        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * 当前程序销毁
     */
    public void onDestroy() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
    }

    /**
     * 登录验证成功后调用此方法 二次认证
     *
     * @param accessToken 登录认证token
     * @param channel     渠道
     */
    public void onLoginResult(String accessToken, String channel) {

        // Delegates with isAllowCallbackToCp set to true.
        onLoginResult(accessToken, channel, true);
    }

    /**
     * 是否正在进行登录认证
     */
    private boolean mIsLogin = false;

    /**
     * 登录认证
     */
    public void onLoginResult(String result, String channelId, final boolean isAllowCallbackToCp) {
        // Verifies a login result, choosing channel or platform verification; only one
        // verification runs at a time.
        try {
            // A call made while a verification is still running returns at once; the flag is
            // cleared by either failure callback, by onLoginResultSuccess, or by a thrown
            // exception.
            if (mIsLogin) {
                return;
            }

            mIsLogin = true;
            // Resets the account-switch flag at the start of every verification.
            if (TWConstants.ISUPDATA_ACCOUNT) //是否切换账号
            {
                TWConstants.ISUPDATA_ACCOUNT = false;
            }
            String extension = URLDecoder.decode(result, "utf-8");
            // An empty channel id falls back to the global channel id.
            channelId = TextUtils.isEmpty(channelId) ? TwBaseInfo.gChannelId : channelId;
            String appId = TwBaseInfo.gAppId + "";
            String issStr = "appID=" + appId + "channelID=" + channelId
                    + "extension=" + extension + TwBaseInfo.gAppKey;
            String iss = TWEncryptUtils.md5(issStr).toLowerCase();

            // The loading dialog is hosted on the activity from init and is dismissed in the
            // success and failure callbacks.
            SDKPlugin.getInstance().showLoadingDialog(getContext(), "");// 显示登录加载框

            // Channel verification runs only when all three platform checks fail, including the
            // channel id not equal to the platform literal; the raw, undecoded result is parsed as
            // JSON, and a missing openid or access_token becomes "".
            if (!TwConnectSDK.isEltator() && !TwConnectSDK.getInstance().isEltatorLoginPlatform() && !"eltator".equals(channelId)) {
                JSONObject object = new JSONObject(result);
                channelLoginVerify(object.optString("openid"), object.optString("access_token"), result, channelId, isAllowCallbackToCp);
            } else {
                // Platform verification uses the user name and session id already stored in
                // gSessionObj.
                tawnanLoginVerify(channelId, isAllowCallbackToCp);
            }

        } catch (Throwable e) {
            // Any throwable, such as invalid JSON in the result, clears the flag so that a later
            // call can start a new verification.
            e.printStackTrace();
            mIsLogin = false;
        }
    }


    /**
     * Passes an empty channel id, so onLoginResult substitutes the global channel id.
     */
    public void onLoginResultQudao(String result, final boolean isAllowCallbackToCp) {
        onLoginResult(result, "", isAllowCallbackToCp);
    }

    /**
     * 渠道登录验证
     *
     * @param openId
     * @param accessToken
     * @param extension
     * @param channelId
     * @param isAllowCallbackToCp
     */
    public void channelLoginVerify(String openId, String accessToken, String extension,
                                   final String channelId, final boolean isAllowCallbackToCp) {

        // On success, copies the returned uid, name and cancel-reset fields together with the
        // session id into gSessionObj before the shared success path runs.
        AccessRepository.provide().loginChannelConfirm(openId, accessToken, extension, new com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginSuccess(final GetTokenResult result) {

                LoginInfoBean loginInfoBean = new LoginInfoBean();
                LoginInfoBean.Data data = new LoginInfoBean.Data();
                data.setUid(result.getData().getUserInfo().getUserID());
                data.setUname(result.getData().getUserInfo().getUsername());
                data.setCancelResetLogin(result.getData().getUserInfo().getCancel_reset_login());
                data.setCancelResetMsg(result.getData().getUserInfo().getCancel_reset_msg());
                loginInfoBean.setData(data);
                loginInfoBean.setSessionId(result.getSessionId());
                TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), loginInfoBean);

                onLoginResultSuccess(result, channelId, isAllowCallbackToCp);

            }

            @Override
            public void onLoginFail(int code, String state, String url, String params, String requestId) {
                // The failure path clears the in-progress flag, dismisses the dialog, shows the
                // error, reports it with type 1 and notifies any result listener.
                TWSDK.this.mIsLogin = false;
                SDKPlugin.getInstance().dismissLoadingDialog(getContext());
                TwConnectSDK.getInstance().showErrorAuthResult(code, state, requestId);
                LogReportUtils.getDefault().onLoginErrorReport(1, code, state, url, params);

                if (loginForResultListern != null) {
                    loginForResultListern.onError(code, state);
                }
            }
        });

    }

    /**
     * 平台账号登录验证
     *
     * @param channelId
     * @param isAllowCallbackToCp
     */
    public void tawnanLoginVerify(final String channelId, final boolean isAllowCallbackToCp) {


        // On success this goes straight to onLoginResultSuccess, because the session object was
        // filled before this call.
        AccessRepository.provide().loginConfirm(TwBaseInfo.gSessionObj.getUname(),
                TwBaseInfo.gSessionObj.getSessionid(),
                new com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback() {
                    @Override
                    public void onLoginSuccess(GetTokenResult result) {
                        onLoginResultSuccess(result, channelId, isAllowCallbackToCp);
                    }

                    @Override
                    public void onLoginFail(int code, String state, String url, String params, String requestId) {
                        TWSDK.this.mIsLogin = false;
                        SDKPlugin.getInstance().dismissLoadingDialog(getContext());
                        TwConnectSDK.getInstance().showErrorAuthResult(code, state, requestId);
                        LogReportUtils.getDefault().onLoginErrorReport(1, code, state, url, params);
                        if (loginForResultListern != null) {
                            loginForResultListern.onError(code, state);
                        }
                    }
                });
    }

    public void onLoginResultSuccess(GetTokenResult result,
                                     String channelId, boolean isAllowCallbackToCp) {
        // The in-progress flag is cleared first, so a new login can start even if the steps below
        // throw.
        mIsLogin = false;
        SDKPlugin.getInstance().dismissLoadingDialog(getContext());
        // Counts as success only with a non-empty token and a non-zero user id; otherwise it
        // reports error code 1 with a fixed message.
        if (!TextUtils.isEmpty(result.getData().getUserInfo().getToken()) && result.getData().getUserInfo().getUserID() != 0) {


            // The result listener is told before onAuthResult stores the user and notifies
            // TWSDKListeners.
            if (loginForResultListern != null) {
                loginForResultListern.onSucceed(result);
            }

            onAuthResult(result.getData().getUserInfo(), channelId, isAllowCallbackToCp);


            // By Java precedence, the else-if holds when data, channel id and isEltator() are all
            // set, or when ChannelControlManager.isEltator() is true on its own.
            if (!TwConnectSDK.isEltator()) {
                LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(),
                        result.getData().getUserInfo().getUserID() + "");
                LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(),
                        result.getData().getUserInfo().getUserID() + "");


            } else if (result.getData() != null && TwBaseInfo.gChannelId != null && TwConnectSDK.isEltator() || ChannelControlManager.isEltator()) {

                Fragment fragment = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag(
                        "twRegisterSuccessDialog");

                // Login and retention reports are skipped only while the "twRegisterSuccessDialog"
                // fragment is visible; a hidden or absent fragment lets them run.
                if (fragment != null) {
                    boolean isShowing = fragment.isVisible();
                    if (!isShowing) {
                        LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(),
                                result.getData().getUserInfo().getUserID() + "");
                        LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(),
                                result.getData().getUserInfo().getUserID() + "");
                    }
                } else {
                    LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(),
                            result.getData().getUserInfo().getUserID() + "");
                    LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(),
                            result.getData().getUserInfo().getUserID() + "");
                }


                // The floating view is created only in this branch, after the reports.
                SDKPlugin.getInstance().initFloatView(TwConnectSDK.getInstance().getActivity());
            }

            // Permissions are requested here unless isAdvanceInitChannel is set in the SDK
            // parameters.
            if (!developInfo.getBoolean("isAdvanceInitChannel", false)) {
                SDKPlugin.getInstance().applyPermission(TwConnectSDK.getInstance().getActivity(), TwConnectSDK.getInstance().getInitBeforeBean());
            }

            LogUtil.e("二次认证成功");

        } else {
            TwConnectSDK.getInstance().showErrorAuthResult(1, "token或用户ID为空", result.getRequestId());
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "token或用户ID为空");
            }
            LogReportUtils.getDefault().onLoginErrorReport(1, 1, "uid或token为空", "", "");
        }
    }

    /**
     * Uses the same flow as any other login, with the default isAllowCallbackToCp of true.
     */
    public void onWXQQLoginResult(String result, String channelId) {
        onLoginResult(result, channelId);
    }

    /**
     * 当前 Activity 为最新的
     */
    public void onNewIntent(Intent intent) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }

    }

    /**
     * 当前单机游戏转入后台暂停状态，不会销毁数据，和调用onPause() 效果一致
     */
    public void onPause() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onPause();
            }
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 重启
     */
    public void onRestart() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onRestart();
            }
        }

    }

    /**
     * 返回数据
     *
     * @param resultCode 请求操作代码
     * @param result     请求操作数据json
     */
    public void onResult(int resultCode, String result) {
        // Forwards the result to every TWSDKListener in the order they were added.
        for (TWSDKListener l : listeners) {
            l.onResult(resultCode, result);
        }
    }

    public void onResultByChannel(int resultCode, String result) {
        // When isAdvanceInitChannel is set, result code 1 only triggers initOaid, and listeners
        // are not notified of it.
        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        //是否提前初始化渠道SDK的oaid获取及申请权限
        if (resultCode == 1 && isAdvanceInitChannel) {
            TwConnectSDK.getInstance().initOaid();

            return;
        }
        for (TWSDKListener l : listeners) {
            l.onResult(resultCode, result);
        }
    }

    /**
     * 当前游戏器械得到焦点后，从之前的暂停状态重新加载数据恢复到当前状态，再次需要调用onResume 方法
     */
    public void onResume() {
        // SafeLibUtil receives the activity from init before any activity callback resumes.
        SafeLibUtil.resumeCocos2dx(this.getContext());

        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onResume();
            }
            if (activityCallbacks.size() > 0) {
            }
        }
    }

    /**
     * 保存当前Activity状态
     */
    public void onSaveInstanceState(Bundle outState) {

        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * 当前应该开启
     */
    public void onStart() {

        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onStart();
            }
        }
    }

    /**
     * 当前应该关闭资源
     */
    public void onStop() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onStop();
            }
        }

    }

    /**
     * 登录认证结果回调
     */
    private void onAuthResult(TwUser authResultInfo, String channel, boolean isAllowCallbackToCp) {
        // Handles both outcomes: with a user it stores it and handles orders, and with null it
        // still starts announcements and notifies callbacks.
        SDKPlugin.getInstance().dismissLoadingDialog(getContext());
        if (authResultInfo != null) {
            this.sdkUserID = authResultInfo.getSdkUserID();
            // Merges the stored "login_type" JSON with the new extension; stored {"loginType":2}
            // and extension {"a":1} give {"a":1,"loginType":2}, and an empty extension takes the
            // stored string whole.
            String loginInfo = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "login_type", "");
            if (!TextUtils.isEmpty(loginInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(loginInfo);

                    int loginType = jsonObject.optInt("loginType", -1);

                    if (loginType != -1) {
                        if (TextUtils.isEmpty(authResultInfo.getExtension())) {
                            authResultInfo.setExtension(loginInfo);
                        } else {
                            JSONObject extension = new JSONObject(authResultInfo.getExtension());
                            extension.put("loginType", loginType);
                            authResultInfo.setExtension(extension.toString());
                        }

                    } else {
                        // A stored value without loginType is replaced by the new extension, and a
                        // parse error leaves both the extension and the preference unchanged.
                        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", authResultInfo.getExtension());
                    }
                } catch (Exception e) {

                }
            } else {
                SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", authResultInfo.getExtension());
            }

            // The field is assigned directly rather than through setUser, so the "global_user"
            // preference is not written here.
            this.user = authResultInfo;
            authResultInfo.setSuc(true);

            //检查是否有支付失败的订单
            Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
            // Only the first pay-failed order is queried, after 5000 ms, under an id derived from
            // its order id's hashCode.
            if (order != null) {
                LogUtil.e("有支付订单,发起查询");
                TwConnectSDK.getInstance().getTwWorker().queryOrderDelayed(order.getOrderId().hashCode(), order.getPayParams(), 5000);
            }
            // Pending orders are processed whether or not a failed order was found.
            TwConnectSDK.getInstance().getTwWorker().processPendingOrders();

        }

        // Runs for a null user as well as a real one.
        TwConnectSDK.getInstance().startAnnouncementDia();

        // Receives true exactly when a user object was supplied.
        if (getToketResultCallBack != null) {
            getToketResultCallBack.onTokenResult(authResultInfo != null);
        }

        // Every TWSDKListener receives the user, which may be null, together with the callback
        // flag.
        for (TWSDKListener l : listeners) {
            l.onAuthResult(authResultInfo, isAllowCallbackToCp);

        }
    }

    /**
     * 当前游戏窗口焦点交互
     *
     * @param hasFocus 是否具有当前此能力
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * 如果想要使用 TWLogin SDK 一系列登录 对话框Activity 需要添加当前activity 那么 使用此方法
     */
    public void setActivityCallback(TWActivityCallback callback) {
        // Null and already-registered callbacks, compared with equals, are ignored, so each
        // callback runs once per relay.
        if (this.activityCallbacks.contains(callback) || callback == null) return;
        this.activityCallbacks.add(callback);
    }

    /**
     * Holds a single listener; each call replaces the previous one, and null disables the
     * notifications.
     */
    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    /**
     * Holds a single adapter that extraChanged forwards to; null disables it.
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBack) {
        this.extraChangedCallBackAdapter = extraChangedCallBack;
    }

    /**
     * 手动添加的登录监听器
     *
     * @param listener 需要添加的登录监听器
     */
    public void setSDKListener(TWSDKListener listener) {
        // Null and duplicate listeners are ignored, so each listener receives a result once.
        if (this.listeners.contains(listener) || listener == null) return;
        this.listeners.add(listener);
    }

    /**
     * 当登录successlogin 时 使用，此接口应当不用想办法不要使用
     */
    public void setUser(TwUser user) {
        // Clearing and setting both take the lock. Persisting to "global_user" lets getUser()
        // restore the user after a restart.
        if (user == null) {
            synchronized (this.lock) {
                this.user = null;
                SPUtils.remove(application, "global_user");
            }
        } else {
            synchronized (this.lock) {
                this.user = user;
                SPUtils.put(application, "global_user", JsonUtils.toJson(user));
            }
        }
    }

    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;

    private LoginForResultListern loginForResultListern;

    /**
     * Forwards the state, message and data unchanged; nothing happens when no adapter is set.
     */
    public void extraChanged(int state, String msg, Bundle data) {
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(state, msg, data);
        }
    }

    /**
     * 通过此方法可以接收到一些额外的事件
     *
     * @param function
     * @param args
     */
    public void sendExtraEvent(String function, Bundle args) {
        // Events are dropped when no listener is registered.
        if (twExtraEventListener != null) {
            twExtraEventListener.onEvent(function, args);
        }
    }

    /**
     * 订阅接收SDK所有的额外事件
     *
     * @param extraEventListener
     */
    public void setExtraEventListener(TwExtraEventListener extraEventListener) {
        twExtraEventListener = extraEventListener;
    }

    /**
     * 在主UI线程中执行
     *
     * @param r 需要执行的Runnable
     */
    public void runOnMainThread(Runnable r) {
        // Posts to the main looper, so r runs later even when this is called on the main thread.
        if (null != mainThreadHandler) {
            mainThreadHandler.post(r);
        } else if (null != context) {
            context.runOnUiThread(r);
        }
    }

    /**
     * ConcurrentHashMap throws NullPointerException for a null key or value; a repeated key
     * replaces its value for later requests.
     */
    public void addSpecialCommonParams(String key, String value) {
        mSpecialCommonParams.put(key, value);
    }

    public void removeSpecialCommonParams(String key) {
        mSpecialCommonParams.remove(key);
    }


    /**
     * Told after each onAuthResult whether a user was supplied.
     */
    private TokenResultCallBack getToketResultCallBack;

    public void setGetToketResultCallBack(TokenResultCallBack getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }


    /**
     * Inserts a report-failed order (flag 1) only when none exists for this order id, so repeated
     * calls store one row; pending orders are processed in both cases.
     */
    public void addMediaReportOrderInfoToDBForFail(TWPayParams twPayParams) {
        LogUtil.e("添加一个媒体失败订单");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), twPayParams.getOrderID(), 1);

        if (order == null) {
            order = new Order();
            order.setOrderId(twPayParams.getOrderID());
            order.setIsReportFail(1);
            order.setPayParams(JsonUtils.toJson(twPayParams));
            OrderDbUtils.getDefault().saveOrderInfo(TwConnectSDK.getInstance().getActivity(), order);
            LogUtil.e("添加一个媒体失败订单,  添加成功");
        }
        TwConnectSDK.getInstance().getTwWorker().processPendingOrders();
    }

    /**
     * Deletes the flag-1 row only if the lookup finds it, and processes pending orders either way.
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        LogUtil.e("删除一个媒体失败订单");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), orderId, 1);

        if (order != null) {
            OrderDbUtils.getDefault().delOrderInfo(getInstance().application, orderId, 1);
        }
        TwConnectSDK.getInstance().getTwWorker().processPendingOrders();
    }

    /**
     * Forwards acceptance only when TwConnectSDK holds an agreement callback.
     */
    public void acceptAgree() {
        if (TwConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            TwConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * Implemented by whoever registers through setGetToketResultCallBack; isSuc is true when
     * onAuthResult received a user.
     */
    public interface TokenResultCallBack {
        public void onTokenResult(boolean isSuc);
    }

}
