/*
 * Bridges an Egret native game view and the Android host through static state only. initGameMgr
 * must store the activity before initGame or any handler runs, since nearly every method reads
 * mainAct. initGame configures and starts the engine and registers the JS-callable interfaces.
 * Messages arriving on sendToNative are decoded by the callback into MessageDataStruct and routed
 * by doJsMessage to local handlers or back to the callback. Replies reach JS through
 * callExternalInterfaceWrap, which packs an event name and value into one JSON object on sendToJS.
 * Login progress lives in loginData.loginState, where 1 marks a requested login and 2 a completed
 * one.
 */
package com.evnelix.egretapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import com.evnelix.egretapp.event.EventData;
import com.evnelix.egretapp.event.NativeToJsEvent;
import com.evnelix.egretapp.struct.LoginData;
import com.evnelix.egretapp.struct.MessageDataStruct;
import com.evnelix.egretapp.struct.SavaFileObj;
import com.evnelix.egretapp.utils.EgretUtils;
import com.evnelix.egretapp.utils.FileManager;
import com.evnelix.egretapp.utils.FileSaver;
import com.evnelix.egretapp.utils.VersionUtil;
import com.eltator.traceroute.TraceRoute;
import com.eltator.traceroute.DefaultCallback;
import com.eltator.traceroute.TraceRouteResult;
import com.eltator.utils.AppUtils;
import com.eltator.utils.LocalStore;
import com.eltator.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏启动管理
 */
public class GameMgr {
    /**
     * Result codes for onPayResult, which forwards the number as the code field.
     */
    public static final int PAY_CANCEL = 2;
    public static final int PAY_FAIL = 1;
    public static final int PAY_SUCCESS = 0;
    /**
     * Keys of every object sent to JS: callName holds the event name and value holds the payload.
     */
    protected static final String callName = "callName";
    protected static final String callValue = "value";
    /**
     * Set by the gameStart message; batteryUpdate sends nothing while it is false.
     */
    static boolean gameInited = false;//游戏未启动
    /**
     * Set by checkLoginState; login messages from JS are ignored while it is false.
     */
    static boolean sdkInited = false;
    private static Activity mainAct;
    private static Bundle mainBundle;
    private static EgretNativeAndroid nativeAndroid;
    private static GameMgrCallback gameCallback;
    private static final String TAG = "LOGIN";
    /**
     * Cache root taken from the first updateCdn value; while it is null, updateCacheFile deletes
     * nothing.
     */
    private static String resPath;

    static LoginData loginData = new LoginData();

    /**
     * Needs mainAct from initGameMgr; initGame appends /game to this for the engine's preload
     * directory.
     */
    public static String getPreloadPath() {
        return mainAct.getFilesDir().getPath() + "/games/preload";
    }

    public static void onPayResult(int code) {
        // Built by concatenation, so code 2 gives {"code":2}.
        String data = "{\"code\":"+ code +"}";
        callExternalInterfaceWrap(NativeToJsEvent.PaCallback,data);
    }

    public static void onPushMessage(MessageDataStruct doJs) {
        callExternalInterfaceWrap(NativeToJsEvent.pushMsgBack, doJs.value);
    }

    /**
     * Reads value as JSON; the options array entries come first and the host is appended last, so
     * {"options":["a"],"host":"h"} yields [a, h] and a missing host adds an empty string. Non-JSON
     * value throws here and is logged by the sendToNative handler.
     */
    public static void onTraceRoute(MessageDataStruct doJs) throws JSONException {
        Log.e(TAG, doJs.value + ", " + doJs.callName);
        TraceRoute traceRoute = new TraceRoute();
        traceRoute.setCallback(new DefaultCallback() {
            @Override
            public void onResult(TraceRouteResult traceRouteResult) {
                JSONObject jData = new JSONObject();
                try {
                    jData.put("code", traceRouteResult.getCode());
                    jData.put("api", Build.VERSION.SDK_INT);
                    jData.put("options", traceRouteResult.getOptions());
                    jData.put("message", traceRouteResult.getMessage());
                    jData.put("duration", getDuration());


                    // Network state is attached only when the trace fails.
                    if (!traceRouteResult.isSuccess()) {
                        jData.put("isConnected", isConnected(mainAct));
                        jData.put("typeName", getTypeName(mainAct));
                    }
                } catch (Exception e) {
                    // A failing put is only logged, and the partly filled object is still sent to
                    // JS.
                    Log.e(TAG, "onTraceRoute:inner: " + e.getMessage());
                }
                Log.e(TAG, "duration: " + getDuration() + ", data: \n" + jData);
                callExternalInterfaceWrap(NativeToJsEvent.traceRouteBack, jData.toString());
            }
        });
        JSONObject json = new JSONObject(doJs.value);
        List<String> options = new ArrayList<>();
        JSONArray array = json.optJSONArray("options");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                options.add(array.optString(i));
            }
        }
        options.add(json.optString("host"));
        traceRoute.traceRoute(options, true);
    }

    /**
     * 启动游戏
     */
    public static EgretNativeAndroid initGame() {
        // The instance is stored before any check.
        nativeAndroid = new EgretNativeAndroid(mainAct);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(mainAct, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // Null comes back on missing OpenGL ES 2.0, failed initialize or unmounted external
            // storage, so callers must handle null.
            return null;
        }
        /**
         * 设置你需要的config.
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = false;
        nativeAndroid.config.useCutout = false;
        nativeAndroid.config.preloadPath = getPreloadPath() + "/game";

        // Interfaces are registered and the compact step runs before initialize.
        setExternalInterfaces(nativeAndroid);
        EgretUtils.compactEgret(mainAct);

        String url = "";

        // Without a callback the engine is initialized with an empty URL.
        if (gameCallback != null) {
            url = gameCallback.getHtmlUrl();
        }

        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(mainAct, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return null;
        }
        // Checked only after initialize has already succeeded, so unmounted storage still yields
        // null with the engine initialized.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            return null;
        }

        return nativeAndroid;
    }

    /**
     * 注册接口
     *
     * @param naa java对外接口管理
     */
    private static void setExternalInterfaces(EgretNativeAndroid naa) {

        /**
         * 从JS获取数据
         */
        naa.setExternalInterface("sendToNative", message -> {
            try {
                // Decoding uses the callback's fromJson, so with no callback every JS message is
                // dropped. Exceptions from decoding or from any handler reached through
                // doJsMessage are logged here.
                if (gameCallback == null)return;
                MessageDataStruct doJs = gameCallback.fromJson(message, MessageDataStruct.class);
                doJsMessage(doJs);
            } catch (Exception e) {
                Log.e(TAG, "setExternalInterface: " + e.getMessage());
            }
        });


        /**
         * Js 通知缓存文件版本更新，清理旧版本缓存
         */
        naa.setExternalInterface("updateCacheFile", message -> {
            // message is name:version. With stored version 1, message main.js:2 and root R,
            // version 2 is stored, then R + 1 + /main.js and its #header companion are deleted.
            String cache = null;
            // The message must contain a colon; text after a second colon is ignored.
            String[] spl = message.split(":");
            VersionUtil versionUtil = VersionUtil.getInstance();
            cache = versionUtil.getString(spl[0]);

            // Same version as stored: nothing is written or deleted.
            if (cache != null && cache.equals(spl[1]))return;
            // Written before the cleanup checks, so the new version is recorded even when nothing
            // gets deleted.
            versionUtil.putString(spl[0], spl[1]);
            if (cache == null || cache.isEmpty() || resPath == null)
            {
                return;
            }

            String path = resPath + cache + "/" + spl[0];
            // Deletion is limited to paths that canonicalize to somewhere under the files games
            // directory; anything else is skipped.
            if (!isInsideGamesDir(path)) {
                return;
            }

            // clear the old cdn file cache
            FileManager.delete(path);
            // The #header entry next to the cached file is removed with it.
            FileManager.delete(path + "#header");
        });


        /**
         * 游戏启动时和暂停时的回调。
         */
        naa.setExternalInterface("@onState", message -> Log.e(TAG, "Get @onState: " + message));

        /**
         * 游戏报错回调。
         */
        naa.setExternalInterface("@onError", message -> Log.e(TAG, "Get @onError: " + message));

        /**
         * js执行报错。
         */
        naa.setExternalInterface("@onJSError", message -> Log.e(TAG, "Get @onJSError: " + message));

    }

    private static boolean isInsideGamesDir(String path) {
        try {
            // The separator appended to the base keeps a sibling such as games2 from matching the
            // prefix.
            String base = new File(mainAct.getFilesDir(), "games").getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside.
            return false;
        }
    }

    /**
     * 执行js发送过来的信息
     */
    protected static void doJsMessage(final MessageDataStruct doJs) throws Exception {
        Log.v(TAG, "doJsMessage: " + doJs.callName + ", " + doJs.value);
        // 游戏回调检测
        if (gameCallback != null) {
            // A true result means the callback has handled the message: only afterJsMessage runs
            // and the built-in switch is skipped.
            if (gameCallback.beforeJsMessage(mainAct, doJs)) {
                // 游戏回调通知
                gameCallback.afterJsMessage(mainAct, doJs);
                return;
            }
        }
        // Names not listed go to the callback's onJsMessage; afterJsMessage runs after every case
        // that returns normally.
        switch (doJs.callName) {
            case "openURL": {
                openActive(doJs.value);
                break;
            }
            case "copyText": {
                ClipboardManager clip = (ClipboardManager) mainAct.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip gets an empty label; only the text matters.
                ClipData clipData = ClipData.newPlainText("", doJs.value);
                clip.setPrimaryClip(clipData);
                break;
            }
            case "exitGame": {
                // Ends the process, so afterJsMessage below is never reached for exitGame.
                exitGame();
                break;
            }
            case "pushMsg": {
                onPushMessage(doJs);
                break;
            }
            case "setItem": {
                setItem(doJs);
                break;
            }
            case "getItem": {
                getItem(doJs);
                break;
            }
            case "gameStart": {
                onGameStart();
                break;
            }
            case "login":
            case "click_login": {
                // Ignored until checkLoginState has marked the SDK ready.
                if (!sdkInited)
                    break;
                if (loginData.loginState == 2) {//登陆成功,直接给游戏发送用户消息
                    onLoginSuc(loginData.data);
                    break;
                }
                // Marks the login as requested even when no callback exists to start it.
                loginData.loginState = 1;
                if (gameCallback != null) {//请求sdk登录
                    Log.v("LOGIN", "js通知登录===");
                    gameCallback.sdkLogin(mainAct);
                }
                break;
            }
            case "tosave_File": {
                if (gameCallback != null) {
                    // 拷贝临时资源
                    SavaFileObj obj = gameCallback.fromJson(doJs.value, SavaFileObj.class);
                    FileSaver.loadSaveFile(mainAct, obj.from, obj.to);
                }
                break;
            }
            case "updateCdn": {
                // Only the first updateCdn sets the cache root; later values are ignored by
                // initResPath.
                initResPath(doJs.value);
                break;
            }
            case "traceRoute": {
                onTraceRoute(doJs);
                break;
            }
            case "isOnCahch": {
                boolean isExist = FileManager.hasFilesCache(mainAct, doJs.value);
                // The queried value is the reply key, e.g. {"x":true}.
                callExternalInterfaceWrap(NativeToJsEvent.IsOnCacheBack, new JSONObject().put(doJs.value, isExist).toString());
                break;
            }
            case "isSupport": {
                isSupportMethod(doJs);
                break;
            }
            default: {
                // 游戏回调通知
                if (gameCallback != null)
                    gameCallback.onJsMessage(mainAct, doJs);
            }
        }
        // 游戏回调通知
        if (gameCallback != null) {
            gameCallback.afterJsMessage(mainAct, doJs);
        }
    }

    /**
     * Every reply holds method, isSupport 1 or 0, and extra, a JSON string of device and app
     * details. Unknown names get 0 with extra {}.
     */
    public static void isSupportMethod(MessageDataStruct doJs) {
        try {
            JSONObject jData = new JSONObject();
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("product", Build.PRODUCT);
            json.put("api", Build.VERSION.SDK_INT);
            json.put("pkg", mainAct.getPackageName());
            json.put("name", mainAct.getApplicationInfo().loadLabel(mainAct.getPackageManager()));
            switch (doJs.value) {
                case "traceRoute":
                    jData.put("isSupport", 1);
                    jData.put("extra", json.toString());
                    break;
                case "getItem":
                case "setItem":
                    jData.put("isSupport", 1);
                    jData.put("extra", json.toString());
                    break;
                case "networkInfo": {
                    jData.put("isSupport", 1);
                    // networkInfo also adds connection state, type name, type and Wi-Fi level to
                    // the details.
                    json.put("isConnected", NetworkUtils.isConnected(mainAct));
                    json.put("typeName", NetworkUtils.getTypeName(mainAct));
                    json.put("type", NetworkUtils.getWorkType(mainAct));
                    json.put("wifiLevel", NetworkUtils.getWifiLevel(mainAct));
                    jData.put("extra", json.toString());
                    break;
                }
                case "pushMsg": {
                    String token = AppUtils.getPushToken(mainAct);
                    // Push counts as supported only with a non-empty token; the token and third
                    // token are included either way.
                    jData.put("isSupport", TextUtils.isEmpty(token) ? 0 : 1);
                    json.put("token", token);
                    json.put("third", AppUtils.getThirdToken(mainAct));
                    jData.put("extra", json.toString());
                    break;
                }
                default:
                    jData.put("isSupport", 0);
                    jData.put("extra", "{}");
            }
            jData.put("method", doJs.value);
            callExternalInterfaceWrap(NativeToJsEvent.isSupportBack, jData.toString());
        } catch (Exception e) {
            // On any exception, including a null value reaching the switch, nothing is sent to JS.
            Log.e(TAG, "isSupportMethod: " + e.getMessage());
        }
    }

    /**
     * Replies only when the stored string is non-empty, so a missing or empty key gets no answer
     * at all.
     */
    private static void getItem(MessageDataStruct doJs) {
        try {
            JSONObject json = new JSONObject(doJs.value);
            String key = json.optString("key");
            if (TextUtils.isEmpty(key)) return;
            String value = LocalStore.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                JSONObject backData = new JSONObject();
                backData.put("key", key);
                backData.put("value", value);
                callExternalInterfaceWrap(NativeToJsEvent.getItem, backData.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "setItem: " + e.getMessage());
        }
    }

    private static void setItem(MessageDataStruct doJs) {
        try {
            JSONObject json = new JSONObject(doJs.value);
            String key = json.optString("key");
            String value = json.optString("value");
            // Empty keys or values are skipped, so an item cannot be set to empty through this
            // path.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
            LocalStore.putString(key, value);
        } catch (Exception e) {
            Log.e(TAG, "setItem: " + e.getMessage());
        }
    }

    /**
     * 游戏启动完成
     */
    private static void onGameStart() {
        // Set before the battery report below, so that report is not dropped.
        gameInited = true;
        // 刘海屏信息获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = mainAct.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    int top = displayCutout.getSafeInsetTop();
                    int bottom = displayCutout.getSafeInsetBottom();
                    int left = displayCutout.getSafeInsetLeft();
                    int right = displayCutout.getSafeInsetRight();
                    Map<String, Object> globalInfo = new HashMap<>();
                    Map<String, Object> safeArea = new HashMap<>();
                    safeArea.put("top", top);
                    safeArea.put("bottom", bottom);
                    safeArea.put("left", left);
                    safeArea.put("right", right);
                    globalInfo.put("safeArea", safeArea);
                    DisplayMetrics displayMetrics = mainAct.getResources().getDisplayMetrics();
                    globalInfo.put("screenHeight", displayMetrics.heightPixels);
                    globalInfo.put("screenWidth", displayMetrics.widthPixels);
                    // With a 80 px top cutout on a 1080 by 2340 screen this sends
                    // {"safeArea":{"top":80,"bottom":0,"left":0,"right":0},"screenHeight":2340,"screenWidth":1080},
                    // key order not fixed.
                    callExternalInterfaceWrap(NativeToJsEvent.SystemInfo, new JSONObject(globalInfo).toString());
                }
            }
        }
        batteryUpdate(getBatteryPercentage());
    }

    public static void callExternalInterfaceWrap(EventData callName, Object data) {
        Map<String, Object> m = new HashMap<>();
        // A pay result of 0 becomes {"callName":<event name>,"value":"{\"code\":0}"}, the payload
        // travelling as a string.
        m.put(GameMgr.callName, callName.name);
        m.put(callValue, data);
        callExternalInterface(m);
    }

    private static void callExternalInterface(Map<String, Object> value) {
        // Nothing is queued, so events sent before initGame are lost.
        if (value == null || nativeAndroid == null)//数据出错,或者游戏未初始化
            return;
        nativeAndroid.callExternalInterface("sendToJS", new JSONObject(value).toString());
    }

    public static void initGameMgr(Activity activity, Bundle savedInstanceState) {
        // Must run before any other method that reads mainAct; the bundle is kept only for
        // initSdk.
        mainAct = activity;
        mainBundle = savedInstanceState;
    }

    public static void setGameCallback(GameMgrCallback callback) {
        gameCallback = callback;
    }

    public static void initSdk() {
        if (gameCallback != null) {
            // Hands the saved bundle to the callback; does nothing without one.
            gameCallback.onSdkInit(mainAct, mainBundle);
        }
    }


    public static void checkLoginState(boolean showLogin) {
        // Marks the SDK ready; only state 0 moves to 1, and only then, with showLogin and a
        // callback, does an SDK login start. States 1 and 2 stay as they are.
        sdkInited = true;
        if (loginData.loginState == 0) {
            loginData.loginState = 1;
            if (showLogin && gameCallback != null) {//请求sdk登录
                gameCallback.sdkLogin(mainAct);
                Log.v("LOGIN", "初始化登录===");
            }
        }
    }

    /**
     * 获取电池电量百分比
     */
    public static int getBatteryPercentage() {
        BatteryManager manager = (BatteryManager) mainAct.getSystemService(Context.BATTERY_SERVICE);
        // Reads the charge level through BATTERY_PROPERTY_CAPACITY.
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * 退出游戏
     */
    public static void exitGame() {
        // Ends the whole process with status 0.
        System.exit(0);
    }

    public static void onLoginSuc(HashMap<String, Object> data) {
        // mainAct must be an EvnelixActivity or the cast throws.
        EvnelixActivity act = (EvnelixActivity) mainAct;
        act.hideNavigationBar();
        // The data is kept so a later login message resends it without a new SDK login.
        loginData.data = data;
        loginData.loginState = 2;
        callExternalInterfaceWrap(NativeToJsEvent.LoginSuccess, new JSONObject(data).toString());
    }


    public static void onLogout() {
        // loginData.clear runs before JS receives LoginOut with an empty value.
        loginData.clear();
        callExternalInterfaceWrap(NativeToJsEvent.LoginOut, "");
    }

    public static void initResPath(String cdn) {
        // Later calls keep the first root.
        if (resPath != null) return;

        String dir = mainAct.getFilesDir().getPath() + "/games";
        String[] spl = cdn.split("://");
        String protocol = spl[0];
        if (protocol != null && !protocol.isEmpty()) {// 有传协议
            dir += "/" + spl[0];
        }
        if (spl.length > 1) {// 有传域名
            dir += "/" + spl[1];
        }
        resPath = dir;
    }

    public static void openActive(String url) {
        // Inner URLs open in WebViewActivity; others go to the system through ACTION_VIEW, where a
        // missing handler is logged instead of thrown.
        if (AppUtils.isInnerUrl(url)) {
            Intent intent = new Intent(mainAct, WebViewActivity.class);
            intent.putExtra("url", url);
            mainAct.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mainAct.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "openActive: " + e.getMessage());
            }
        }
    }

    public static boolean isDebug() {
        // Without a callback the app is never in debug mode.
        if (gameCallback != null)
            return gameCallback.isDebug();
        return false;
    }

    public static void batteryUpdate(int percentage) {
        if (gameInited) {
            // The percentage is sent as a number, e.g. {"callName":<event name>,"value":57}.
            callExternalInterfaceWrap(NativeToJsEvent.BatteryUpdate, percentage);
        }
    }


}
