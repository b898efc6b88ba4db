package com.eltator.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.model.vo.Session;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared test support: the server stand-in, a fresh SDK per test, init and own login driven as a game does.
 * Call {@link #reset()} in @Before.
 */
public final class SdkTestSupport {

    /** Singletons and flags whose static fields go back to null/0/false before each test. */
    private static final String[] STATIC_STATE = {
            "com.eltator.game.sdk.TWSDK", "com.eltator.game.sdk.connect.TwConnectSDK", "com.eltator.gamesdk.net.http.TwHttpUtils",
            "com.eltator.game.sdk.plugin.SDKPlugin", "com.eltator.game.sdk.plugin.EltatorUser", "com.eltator.game.sdk.plugin.EltatorPay",
            "com.eltator.game.sdk.plugin.EltatorAgreement", "com.cybevia.sdk.channel.Tsdk", "com.eltator.gamesdk.sql.MyDatabaseHelper",
            "com.eltator.gamesdk.logreport.LogReportUtils", "com.eltator.gamesdk.versionupdates.VersionUpdateManager",
            "com.eltator.gamesdk.versionupdates.DownloadManagerUtils", "com.eltator.gamesdk.utils.IsFastClickUtils",
            "com.eltator.gamesdk.utils.CommonFunctionUtils", "com.eltator.gamesdk.utils.Constants", "com.eltator.game.sdk.TWConstants",
            "com.eltator.gamesdk.net.http.RequestLoadingDialog", "com.evnelix.egretapp.GameMgr"};

    private SdkTestSupport() {
    }

    /** What the game hears on its TwSDKCallBack, as "init:1", "login:&lt;uid&gt;", "pay:10", "logout:8", "exit:true", "delete:true". */
    public static class Recorder implements TwSDKCallBack {
        /**
         * Callbacks may come from SDK threads while tests read, hence the concurrent list and the
         * volatile user.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile TwUser user;

        @Override
        public void onInitResult(int code) {
            events.add("init:" + code);
        }

        @Override
        public void onLoginResult(TwUser user) {
            this.user = user;
            events.add("login:" + user.getUserID());
        }

        @Override
        public void onLogoutResult(int code) {
            events.add("logout:" + code);
        }

        @Override
        public void onPayResult(int code) {
            events.add("pay:" + code);
        }

        @Override
        public void onExitResult(boolean isExit) {
            events.add("exit:" + isExit);
        }

        @Override
        public void onDeleteAccountResult(boolean isSuccess) {
            events.add("delete:" + isSuccess);
        }

        @Override
        public void onExtension(ExtensionBean extensionBean) {
            events.add("extension");
        }
    }

    /** Starts the stand-in (once), empties it, clears the SDK's static state and runs the app start again. */
    public static void reset() {
        StandInServer.start();
        StandInServer.reset();
        restartSdk();
    }

    /** The game process starting again: the SDK's static state cleared and the app start run (server and app data kept). */
    public static void restartSdk() {
        try {
            for (String name : STATIC_STATE) {
                // Every static non-final field goes back to its default: primitives get the zero
                // value read from a new one-element array (0, false), references null.
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Finals can't be set this way, and synthetic fields are compiler or tooling
                    // state, not SDK state.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
                    }
                }
            }
        } catch (Exception e) {
            // A class name in the list that no longer exists fails setup here.
            throw new IllegalStateException(e);
        }
        // TwBaseInfo is reset by hand: its strings start as "" rather than null, the session as a
        // new Session, orientation as -1 and the map emptied in place.
        TwBaseInfo.gContext = null;
        TwBaseInfo.gAppId = TwBaseInfo.gAppKey = TwBaseInfo.gChannelId = TwBaseInfo.gQQAppId = TwBaseInfo.gWXAppId = "";
        TwBaseInfo.gEltatorLogo = TwBaseInfo.gOAId = TwBaseInfo.gRuntimeEnvironment = TwBaseInfo.IPV4 = TwBaseInfo.IPV6 = "";
        TwBaseInfo.mediaSdkVersion = TwBaseInfo.requestrole = "";
        TwBaseInfo.gDes = null;
        TwBaseInfo.gSessionObj = new Session();
        TwBaseInfo.screenOrientation = -1;
        TwBaseInfo.mExtraConstantHashMap.clear();
        Application app = RuntimeEnvironment.getApplication();
        // attachBaseContext before onCreate, the order Android runs an Application in.
        TWSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        TWSDK.getInstance().onAppCreate(app);
    }

    /** A plain started activity for the game's SDK calls. */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the main looper (moving the clock 100 ms a round) until the condition holds; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Waits 15 s of wall time; each round moves the looper clock 100 ms so delayed posts run,
        // and sleeps 5 ms for other threads.
        long end = System.currentTimeMillis() + 15000;
        try {
            // An exception from the condition ends the wait at once as IllegalStateException, not
            // retried, so conditions must not throw on missing data.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Real time passing, for the SDK's fast-tap guards that read the wall clock. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** showAgreement, accept the agreement dialog, initSDK, wait for onInitResult(1). */
    public static Recorder initSdk(final Activity activity) {
        final Recorder recorder = new Recorder();
        // initSDK runs only from the agreement's accept callback, so the dialog must be clicked
        // before waiting.
        TwAPI.getInstance().showAgreement(activity, () -> TwAPI.getInstance().initSDK(activity, null, recorder));
        click(activity, "twAgreementDialog", "eltator_tv_dialog_lift");
        waitFor("onInitResult(1)", () -> recorder.events.contains("init:1"));
        return recorder;
    }

    /** Registers a fresh own account on the stand-in and hands it to the SDK as the login dialog does; waits for onLoginResult. */
    public static TwUser loginNewAccount(Activity activity, Recorder recorder) {
        final LoginInfoBean[] info = new LoginInfoBean[1];
        // The name is "t" plus nanoTime's last eight digits: 123456789012 gives "t56789012", so
        // repeated calls rarely collide.
        AccessRepository.provide().register("t" + System.nanoTime() % 100000000, "pw123456", new Contract.OnLoginInfoCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                fail("register refused: " + errorDes);
            }

            @Override
            public void onLoginInfo(LoginInfoBean response) {
                info[0] = response;
            }
        });
        waitFor("register", () -> info[0] != null);
        // Counted before onLoginSuccess so only an event after it counts; the next event must be
        // the login, or the wait times out.
        int before = recorder.events.size();
        // The session info goes in before the plugin listener reports success.
        TwBaseInfo.gSessionObj.setInfoBean(activity, info[0]);
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(JsonUtils.toJson(info[0]), "67");
        waitFor("onLoginResult", () -> recorder.events.size() > before && recorder.events.get(before).startsWith("login:"));
        return recorder.user;
    }

    /** The shown dialog fragment with this tag, or null. */
    public static Fragment dialog(Activity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment still found by tag but no longer added counts as absent.
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    /** The view with this id name inside the dialog fragment with this tag (waits for the dialog). */
    public static View view(final Activity activity, final String tag, String idName) {
        waitFor("dialog " + tag, () -> dialog(activity, tag) != null);
        Fragment fragment = dialog(activity, tag);
        View view = fragment.getView().findViewById(TwUtils.addRInfo(activity, "id", idName));
        assertNotNull("no view " + idName + " in " + tag, view);
        return view;
    }

    /** Text of a TextView inside a dialog fragment. */
    public static String text(Activity activity, String tag, String idName) {
        return ((TextView) view(activity, tag, idName)).getText().toString();
    }

    /** Clicks the view with this id name inside the dialog fragment with this tag. */
    public static void click(Activity activity, String tag, String idName) {
        view(activity, tag, idName).performClick();
        // Idles so work the click posts to the main looper runs before the caller reads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
