// Stand-in for the XYSDK channel sign-in and billing SDK: init from the app id and secret, a plain
// view asking for a user name, a signed GameUserInfo, float window state, logout, and a pay view
// that answers unpaid unless a test's own call sets the answer.
package com.lorretra.xysdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.gamesdk.internal.MD5;

public class XYSDK {
    private static final String TAG = "XYSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appSecret;
    private static LoginCallbackListener loginListener;
    private static int nextPayAnswer = 203;
    /** Float window state: created, then shown or hidden, until cancelled. */
    static boolean floatCreated;
    static boolean floatShown;

    public static void initSDK(Context context, GameParamInfo param, final InitCallbackListener initListener,
                               LoginCallbackListener listener) {
        loginListener = listener;
        final boolean ok = !TextUtils.isEmpty(param.appid) && !TextUtils.isEmpty(param.appsecret);
        appSecret = ok ? param.appsecret : null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initListener.onSDKInitFinished(ok ? 200 : 401, ok ? "success" : "appid or appsecret missing");
            }
        });
    }

    public static void showLoginView(Context context) {
        final EditText name = new EditText(context);
        name.setHint("请输入用户名");
        final CheckBox realName = new CheckBox(context);
        realName.setText("已实名认证");
        realName.setChecked(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(realName);
        new AlertDialog.Builder(context)
                .setTitle("逍遥账号登录")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String user = name.getText().toString().trim();
                    if (user.isEmpty()) {
                        loginListener.onLogin(201, null);
                        return;
                    }
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    loginListener.onLogin(200, new GameUserInfo(user, timestamp, sign(user, timestamp, appSecret),
                            realName.isChecked()));
                })
                .setNegativeButton("取消", (dialog, which) -> loginListener.onLogin(201, null))
                .show();
    }

    /** The channel's login sign: lower-case hex MD5 of user name + timestamp + app secret. */
    static String sign(String user, String timestamp, String secret) {
        return MD5.getMD5String(user + timestamp + secret);
    }

    public static void createFloatWindow(Context context) {
        floatCreated = true;
    }

    public static void showFloatWindow(Context context) {
        floatShown = floatCreated;
    }

    public static void hideFloatWindow(Context context) {
        floatShown = false;
    }

    public static void cancelFloatWindow(Context context) {
        floatCreated = false;
        floatShown = false;
    }

    public static void exitSDK(Context context) {
        cancelFloatWindow(context);
        Log.i(TAG, "exitSDK");
    }

    public static void logoutAccount(Context context, String msg) {
        MAIN.post(() -> loginListener.onLogout(200, "logout"));
    }

    /** A test's own call: the answer of the next showPayView (202 paid, 204 cancelled); later ones answer unpaid again. */
    public static void setNextPayAnswer(int code) {
        nextPayAnswer = code;
    }

    public static void showPayView(Context context, final PaymentInfo info, final PayCallbackListener listener) {
        final int answer = nextPayAnswer;
        nextPayAnswer = 203;
        Log.i(TAG, "showPayView " + info.tradeno + " " + info.amount + " -> " + answer);
        MAIN.post(() -> listener.onPayFinished(answer));
    }
}
