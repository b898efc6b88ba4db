/*
 * Robolectric tests of the SDK flows a game drives through TwAPI against StandInServer: agreement
 * and init with retries, login verification, payV2 checks and results, recovery of unpaid orders,
 * logout, role data, exit, account deletion, lifecycle forwarding and a forced update. Each test
 * starts from SdkTestSupport.reset, and most then initialise the SDK to get a Recorder whose event
 * strings the assertions read. Dialogs are found by fragment tag and view id through the text,
 * view and click helpers, and waitFor polls for asynchronous results. The helpers build pay
 * parameters, pick the pay page intent out of started activities, and drive an order closed
 * without paying.
 */
package com.eltator.core;

import static com.eltator.support.SdkTestSupport.click;
import static com.eltator.support.SdkTestSupport.text;
import static com.eltator.support.SdkTestSupport.view;
import static com.eltator.support.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;
import com.eltator.support.SdkTestSupport.Recorder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/** The SDK flows through TwAPI as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowsTest {

    private Activity activity;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        activity = SdkTestSupport.activity();
    }

    @Test
    public void agreementThenInitGivesInitResultAndRefusalsAreRetried() {
        // Two refusals are queued, so the flow must recover twice before init succeeds.
        StandInServer.refuseNext("init_before");
        StandInServer.refuseNext("init");
        final Recorder recorder = new Recorder();
        TwAPI.getInstance().showAgreement(activity, () -> TwAPI.getInstance().initSDK(activity, null, recorder));
        // The first refusal shows the init fail dialog with 10099 before the agreement. Its left
        // button retries, and only then does the agreement dialog appear.
        assertTrue(text(activity, "twInitFailDialog", "eltator_tv_dialog_content").contains("10099"));
        click(activity, "twInitFailDialog", "eltator_tv_dialog_lift");
        assertTrue(text(activity, "twAgreementDialog", "eltator_tv_dialog_content").contains("《用户协议》"));
        click(activity, "twAgreementDialog", "eltator_tv_dialog_lift");

        // After agreeing, the second refusal shows the fail dialog again, and retrying from it
        // gives init:1.
        click(activity, "twInitFailDialog", "eltator_tv_dialog_lift");
        waitFor("onInitResult(1)", () -> recorder.events.contains("init:1"));
        // Exactly one init event reaches the game despite the two refusals.
        assertEquals(Collections.singletonList("init:1"), recorder.events);
        // After init, SPUtils holds the INITLOGINDATA JSON with loginType "1".
        assertTrue(((String) SPUtils.get(activity, "INITLOGINDATA", "")).contains("\"loginType\":\"1\""));
    }

    @Test
    public void ownLoginReachesTheGameAndARefusedVerificationLetsALaterLoginRun() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        final List<String> verification = new CopyOnWriteArrayList<>();
        TwAPI.getInstance().setLoginForResultListern(new LoginForResultListern() {
            @Override
            public void onSucceed(GetTokenResult result) {
                verification.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                verification.add("error:" + code);
            }
        });
        // Storing a session id StandInServer does not know makes the following plugin login
        // success lead to a verification that is refused with 10020.
        TwBaseInfo.gSessionObj.setInfoBean(activity, (LoginInfoBean) JsonUtils.fromJson(
                "{\"sessionId\":\"no-such-session\",\"data\":{\"uid\":7,\"uname\":\"ghost\"}}", LoginInfoBean.class));
        // Reports plugin login success directly, without any login UI.
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess("{}", "67");
        waitFor("refused verification", () -> !verification.isEmpty());
        assertEquals("error:10020", verification.get(0));
        assertTrue(text(activity, "twErrorDialog", "eltator_tv_dialog_content").contains("10020"));
        // The refused verification hands no user to the game.
        assertNull(recorder.user);

        // The same listener then hears ok from a later real login, after the earlier error.
        TwUser user = SdkTestSupport.loginNewAccount(activity, recorder);
        assertEquals(Arrays.asList("error:10020", "ok"), verification);
        assertTrue(user.getUserID() > 0);
        assertFalse(user.getToken().isEmpty());
        // TWSDK's current user is the one handed to the game.
        assertEquals(user.getUserID(), TWSDK.getInstance().getUser().getUserID());
    }

    @Test
    public void payV2RefusesWithoutTheUserAndGivesOnePayResultPerOrder() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        // Before login, payV2 is refused with a toast.
        TwAPI.getInstance().payV2(activity, params("1"));
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        TwUser user = SdkTestSupport.loginNewAccount(activity, recorder);
        // A user id one above the logged-in id is refused as an account mismatch.
        TwAPI.getInstance().payV2(activity, params(user.getUserID() + 1 + ""));
        assertEquals("账户信息异常，请重新登录", ShadowToast.getTextOfLatestToast());

        // Login events are cleared so the final assertion sees only pay results.
        recorder.events.clear();
        TWPayParams paid = params("" + user.getUserID());
        TwAPI.getInstance().payV2(activity, paid);
        TwAPI.getInstance().payV2(activity, paid); // a second tap within 800 ms is dropped
        waitFor("pay page", () -> nextPayPage() != null);
        // The order is marked paid before the pay page closes, so the result that follows the
        // close is a paid one.
        StandInServer.markOrderPaid(StandInServer.lastOrderId());
        // Two close notifications are posted, yet only one pay result may reach the game.
        EventBus.getDefault().post(new TwGetEventNotify("close"));
        EventBus.getDefault().post(new TwGetEventNotify("close"));
        waitFor("pay result", () -> !recorder.events.isEmpty());
        // Waits until the local order row for this order id is gone.
        waitFor("row deleted", () -> OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, paid.getOrderID(), 0) == null);
        assertEquals(Collections.singletonList("pay:10"), recorder.events);
        // The dropped second tap opened no second pay page.
        assertNull(nextPayPage());
        // A paid order is followed by the offer to bind a phone number.
        assertTrue(text(activity, "twBindPhoneOfferDialog", "eltator_tv_dialog_content").contains("绑定手机号"));
    }

    @Test
    public void refusedOrdersShowTheirDialogsAndDoNotBlockTheNextOrder() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        TwUser user = SdkTestSupport.loginNewAccount(activity, recorder);
        // StandInServer flags this user as a minor, and the order is refused with the
        // anti-addiction dialog.
        StandInServer.setMinor(user.getUsername());
        TwAPI.getInstance().payV2(activity, params("" + user.getUserID()));
        assertEquals("根据防沉迷规定，未成年人暂不能充值", text(activity, "twAntiAddictionDialog", "eltator_tv_dialog_content"));

        SdkTestSupport.sleep(800); // pay taps within 800 ms are dropped
        TWPayParams free = params("" + user.getUserID());
        // A price of 0 is refused with error 20010, shown together with a request id of word
        // characters and a toast.
        free.setPrice(0);
        TwAPI.getInstance().payV2(activity, free);
        assertTrue(text(activity, "twErrorDialog", "eltator_tv_dialog_content").contains("错误码：20010"));
        assertTrue(text(activity, "twErrorDialog", "eltator_tv_request_id").matches("requestId = \\w+"));
        assertEquals("下单失败，下单失败：商品或金额不正确", ShadowToast.getTextOfLatestToast());
        // Neither refused order opens a pay page or sends any pay event to the game.
        assertNull(nextPayPage());
        assertFalse(recorder.events.toString(), recorder.events.toString().contains("pay:"));
    }

    @Test
    public void thePayPageClosedUnpaidGivesElevenAndTheOrderIsQueriedAgainAfterTheNextLogin() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        // payUnpaid leaves an order reported as pay:11; StandInServer then marks it paid, as if
        // payment completed afterwards.
        StandInServer.markOrderPaid(payUnpaid(recorder));

        // the game starts again: fresh SDK state, same device database
        SdkTestSupport.restartSdk();
        activity = SdkTestSupport.activity();
        Recorder again = SdkTestSupport.initSdk(activity);
        SdkTestSupport.loginNewAccount(activity, again);
        // After the new login the stored order is queried again and now reaches the game as
        // pay:10.
        waitFor("re-queried order", () -> again.events.contains("pay:10"));
        // Waits until no pay-fail row is left in the local database.
        waitFor("row deleted", () -> OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(activity) == null);
    }

    @Test
    public void anOrderPaidAfterElevenReachesTheGameOnceAfterLoggingInAgainInTheSameRun() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        StandInServer.markOrderPaid(payUnpaid(recorder));
        // Logging out and back in within the same SDK instance also triggers the re-query.
        TwAPI.getInstance().logout(activity);
        waitFor("logout", () -> recorder.events.contains("logout:8"));
        SdkTestSupport.loginNewAccount(activity, recorder);
        waitFor("re-queried order", () -> recorder.events.contains("pay:10"));
        waitFor("row deleted", () -> OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(activity) == null);
        assertEquals(1, Collections.frequency(recorder.events, "pay:10"));
    }

    @Test
    public void logoutRoleDataExitAndDeleteAccountReachTheGame() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        SdkTestSupport.loginNewAccount(activity, recorder);
        TwAPI.getInstance().logout(activity);
        waitFor("logout", () -> recorder.events.contains("logout:8"));
        // Logout clears the SDK user and sets the session id to an empty string.
        assertNull(TWSDK.getInstance().getUser());
        assertEquals("", TwBaseInfo.gSessionObj.getSessionid());

        TWUserExtraData role = new TWUserExtraData();
        // Role data of type 2 without a role name shows the roleName error dialog, yet a role_data
        // report still reaches StandInServer.
        role.setDataType(2);
        role.setRoleID("r1");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setUserID(5);
        TwAPI.getInstance().submitExtendData(activity, role);
        assertEquals("创角事件roleName不正确", text(activity, "twErrorDialog", "eltator_tv_dialog_content"));
        waitFor("role data", () -> !StandInServer.reports("role_data").isEmpty());

        // With ELTATOR_SHOW_EXIT_DIALOG unset, exit answers exit:true directly.
        TwAPI.getInstance().exit(activity);
        waitFor("exit", () -> recorder.events.contains("exit:true"));
        // Once the flag is "true", exit waits for the confirmation dialog: no event arrives until
        // its left button is pressed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ELTATOR_SHOW_EXIT_DIALOG", "true");
        recorder.events.clear();
        TwAPI.getInstance().exit(activity);
        assertTrue(recorder.events.isEmpty());
        click(activity, "退出确认", "eltator_tv_dialog_lift");
        assertEquals(Collections.singletonList("exit:true"), recorder.events);

        recorder.events.clear();
        SdkTestSupport.loginNewAccount(activity, recorder);
        TwAPI.getInstance().deleteAccount(activity);
        click(activity, "twDeleteAccountDialog", "eltator_tv_dialog_lift");
        waitFor("delete then logout", () -> recorder.events.contains("logout:8"));
        // Confirming deletion gives delete:true just before the final logout:8.
        assertEquals("delete:true", recorder.events.get(recorder.events.size() - 2));
    }

    @Test
    public void lifecycleCallsReachTheObserversAndTheGamesCallbacks() {
        final List<String> calls = new CopyOnWriteArrayList<>();
        // One dynamic proxy implements both observer interfaces and records every call in one
        // list, prefixing "game." to TWActivityCallback methods so the two sides can be told
        // apart.
        Object observer = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FrameworkLifecycleObserver.class, TWActivityCallback.class}, (proxy, method, args) -> {
                    // Object methods are answered by identity, so the proxy can be registered and
                    // compared without being recorded.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    calls.add((method.getDeclaringClass() == TWActivityCallback.class ? "game." : "") + method.getName());
                    return null;
                });
        // Registration comes before restartSdk, and the expected calls begin with
        // attachBaseContext and onApp.
        Lifecycle.registerObservers((FrameworkLifecycleObserver) observer);
        SdkTestSupport.restartSdk();
        TWSDK.getInstance().setActivityCallback((TWActivityCallback) observer);
        TWSDK.getInstance().setExtraChangedCallBack(new ExtraChangedCallBackAdapter() {
            @Override
            public void onExtraChanged(int state, String msg, Bundle data) {
                calls.add("extra:" + state + msg);
            }
        });
        Recorder recorder = SdkTestSupport.initSdk(activity);
        TwAPI.getInstance().onStart();
        TwAPI.getInstance().onResume(); // the proxy hears it only with a user
        SdkTestSupport.loginNewAccount(activity, recorder);
        TwAPI.getInstance().onResume();
        TwAPI.getInstance().onPause();
        TwAPI.getInstance().onStop();
        TwAPI.getInstance().onActivityResult(1, Activity.RESULT_OK, null);
        TwAPI.getInstance().onDestroy();
        TwAPI.getInstance().extraChanged(3, "x", null);
        // The expected order shows which side hears each call first. The first onResume, before
        // login, adds only game.onResume, and the second adds game.onResume then onResume. onStop
        // and onDestroy reach the game first, while onStart, onPause and onActivityResult reach
        // the observer first.
        assertEquals(Arrays.asList("attachBaseContext", "onApp", "onCreate", "onRequestPermissionsResult",
                "game.onRequestPermissionsResult", "onStart", "game.onStart", "game.onResume", "game.onResume", "onResume",
                "onPause", "game.onPause", "game.onStop", "onStop", "onActivityResult", "game.onActivityResult",
                "game.onDestroy", "onDestroy", "extra:3x"), calls);
    }

    @Test
    public void aForcedUpdateFromInitCannotBeDismissedAndItsDownloadRunsInTheService() {
        // The latest version is set on StandInServer before init, so init shows the update dialog.
        StandInServer.setLatestVersion(2, "3");
        SdkTestSupport.initSdk(activity);
        // The forced dialog hides its right button and cannot be cancelled. Pressing its left
        // button leaves it open.
        assertEquals(View.GONE, view(activity, "twUpdateDialog", "eltator_tv_dialog_right").getVisibility());
        assertFalse(((DialogFragment) SdkTestSupport.dialog(activity, "twUpdateDialog")).isCancelable());
        click(activity, "twUpdateDialog", "eltator_tv_dialog_lift");
        assertNotNull(SdkTestSupport.dialog(activity, "twUpdateDialog"));
        // The download is handed to TwDownLoadService through a started-service intent.
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(TwDownLoadService.class.getName(), start.getComponent().getClassName());
        PackageInfo downloads = new PackageInfo(); // the system's download provider, present on a device
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        // The service is run by hand with the captured intent, since Robolectric only records
        // service starts.
        Robolectric.buildService(TwDownLoadService.class, start).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read back from SPUtils under DOWNLOADTASKTAG (default 0), and the
        // matching DownloadManager request must fetch game-2.apk.
        long id = (long) SPUtils.get(activity, DownloadManagerUtils.DOWNLOADTASKTAG, 0L);
        assertTrue(shadowOf(shadowOf(manager).getRequest(id)).getUri().toString().endsWith("/download/game-2.apk"));
    }

    /** Logs a new account in, orders, closes the pay page unpaid and waits for pay:11; returns the order id. */
    private String payUnpaid(Recorder recorder) {
        TwUser user = SdkTestSupport.loginNewAccount(activity, recorder);
        TwAPI.getInstance().payV2(activity, params("" + user.getUserID()));
        final Intent[] page = new Intent[1];
        // The one-slot array lets the lambda pass the found intent back to this method.
        waitFor("pay page", () -> (page[0] = nextPayPage()) != null);
        // setup() drives the pay page through create, start and resume, so its WebView has loaded
        // a URL.
        TwWebReActivity pay = Robolectric.buildActivity(TwWebReActivity.class, page[0]).setup().get();
        WebView web = pay.findViewById(TwUtils.addRInfo(pay, "id", "eltator_web_recharge"));
        String orderId = StandInServer.lastOrderId();
        // The page loads the wap pay URL for the latest order id and never allows mixed content.
        assertEquals("http://127.0.0.1:18088/pay/wap?order_id=" + orderId, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Back finishes the page without paying, after which the game receives pay:11.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        waitFor("pay:11", () -> recorder.events.contains("pay:11"));
        return orderId;
    }

    /** The next TwWebReActivity started (other starts, e.g. the permission request, skipped), or null. */
    private Intent nextPayPage() {
        // Each getNextStartedActivity call consumes one recorded start. Skipped intents are
        // therefore gone for later calls, and a found pay page is returned only once.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(TwWebReActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Shared order: product p6 at price 6 for role r1 on server s1. Tests change the price or the
     * user id as needed.
     */
    private static TWPayParams params(String userId) {
        TWPayParams params = new TWPayParams();
        params.setUserId(userId);
        params.setProductId("p6");
        params.setProductName("60钻石");
        params.setPrice(6);
        params.setRoleId("r1");
        params.setRoleName("剑客");
        params.setServerId("s1");
        params.setExtension("cp-ext");
        return params;
    }
}
