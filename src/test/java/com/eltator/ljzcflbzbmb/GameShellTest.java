/*
 * Drives the game shell end to end under Robolectric, the way the game script would. Each test
 * sends JSON messages into the engine's "sendToNative" interface, lets the main looper run, and
 * reads back what native code sent to the script on "sendToJS". setUp clears the SDK and GameMgr
 * static state before launching MainActivity, so each test starts from a fresh launch. The tests
 * cover login, pay and logout through the SDK dialogs, key-value storage, network info, link
 * opening, cache cleanup and route tracing.
 */
package com.eltator.ljzcflbzbmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;
import com.evnelix.egretapp.GameMgr;
import com.evnelix.egretapp.WebViewActivity;
import com.evnelix.egretapp.struct.LoginData;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The game's JS messages reach GameMgr through the engine and are answered. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private MainActivity main;
    private EgretNativeAndroid engine;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        // reset() nulls GameMgr's statics; its login state starts as a new LoginData
        ReflectionHelpers.setStaticField(GameMgr.class, "loginData", new LoginData());
        // Launch must come after the reset, so the activity starts against the cleared statics and
        // the fresh LoginData.
        main = AppStart.launch();
        engine = EgretNativeAndroid.current();
    }

    /**
     * Wraps the call in the {"callName","value"} envelope the shell reads. The value is always
     * sent as a string, so JSON payloads arrive as escaped text. Idling the main looper afterwards
     * lets handlers posted by the shell run before the test asserts.
     */
    private void js(String callName, String value) throws Exception {
        engine.jsCall("sendToNative", new JSONObject().put("callName", callName).put("value", value).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Values sent to JS under the event name, oldest first. */
    private List<String> sent(String event) throws Exception {
        List<String> out = new ArrayList<>();
        // Filtering keeps the send order, so index 0 is the first answer for that event. When
        // nothing was sent the list is empty, and a later get(0) throws IndexOutOfBoundsException
        // rather than failing an assertion.
        for (String m : engine.sentToJs("sendToJS")) {
            JSONObject o = new JSONObject(m);
            if (event.equals(o.getString("callName"))) {
                out.add(o.getString("value"));
            }
        }
        return out;
    }

    @Test
    public void shellRunsOnTheEngineWithTheGameUrl() {
        // These two interfaces must be registered: js() relies on sendToNative, and the cache test
        // calls updateCacheFile directly.
        assertEquals("http://127.0.0.1:18088/game/index.html", engine.getUrl());
        assertTrue(engine.interfaces().contains("sendToNative"));
        assertTrue(engine.interfaces().contains("updateCacheFile"));
        // The engine's root frame must be the first child of the activity's content view.
        assertSame(engine.getRootFrameLayout(), ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void loginPayAndLogoutReachTheGame() throws Exception {
        // The account must exist on StandInServer before the dialog's login is sent; the returned
        // uid is later matched against userId.
        int uid = StandInServer.addAccount("player1", "pw123456");
        // init success opens the SDK login; once logged in, a JS login is answered from the kept data
        SdkTestSupport.click(main, "twAgreementDialog", "eltator_tv_dialog_lift");
        ((TextView) SdkTestSupport.view(main, "twLoginDialog", "eltator_et_account")).setText("player1");
        ((TextView) SdkTestSupport.view(main, "twLoginDialog", "eltator_et_password")).setText("pw123456");
        SdkTestSupport.click(main, "twLoginDialog", "eltator_tv_login");
        // The login answer comes back asynchronously, so waitFor keeps advancing the looper until
        // LoginSuccess has been sent.
        SdkTestSupport.waitFor("LoginSuccess", () -> !sent("LoginSuccess").isEmpty());
        assertEquals(uid, new JSONObject(sent("LoginSuccess").get(0)).getInt("userId"));
        js("login", "");
        // The two answers are compared as whole strings, so any field that differed between them
        // would fail here.
        assertEquals(sent("LoginSuccess").get(0), sent("LoginSuccess").get(1));

        Thread.sleep(800); // a pay tap within 800 ms of the login tap is dropped
        js("pay", "{\"userId\":\"" + uid + "\",\"productId\":\"p6\",\"productName\":\"60钻石\",\"price\":6,"
                + "\"roleId\":\"r1\",\"roleName\":\"剑客\",\"serverId\":\"s1\"}");
        // getNextStartedActivity hands out started intents one at a time, so this loop skips any
        // other activity until the payment page appears.
        SdkTestSupport.waitFor("pay page", () -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null && TwWebReActivity.class.getName().equals(i.getComponent().getClassName());
        });
        // Posting "close" plays the user leaving the payment page, and the shell must then report
        // PAY_FAIL.
        EventBus.getDefault().post(new TwGetEventNotify("close"));
        SdkTestSupport.waitFor("PaCallback", () -> !sent("PaCallback").isEmpty());
        assertEquals(GameMgr.PAY_FAIL, new JSONObject(sent("PaCallback").get(0)).getInt("code"));

        js("logout", "");
        SdkTestSupport.waitFor("LoginOut", () -> !sent("LoginOut").isEmpty());
    }

    @Test
    public void storageNetworkAndLinks() throws Exception {
        js("setItem", "{\"key\":\"k\",\"value\":\"v1\"}");
        js("getItem", "{\"key\":\"k\"}");
        assertEquals("v1", new JSONObject(sent("getItem").get(0)).getString("value"));
        // The call name is used as spelled here. The answer comes under "IsOnCacheBack", keyed by
        // the asked path, and is false because nothing was cached.
        js("isOnCahch", "resource/res.json");
        assertFalse(new JSONObject(sent("IsOnCacheBack").get(0)).getBoolean("resource/res.json"));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that the shell's reported typeName reads WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        js("isSupport", "networkInfo");
        JSONObject answer = new JSONObject(sent("isSupportBack").get(0));
        assertEquals(1, answer.getInt("isSupport"));
        // extra arrives as a JSON string inside the answer, so it needs a second parse.
        JSONObject extra = new JSONObject(answer.getString("extra"));
        assertTrue(extra.getBoolean("isConnected"));
        assertEquals("WIFI", extra.getString("typeName"));
        assertEquals(ConnectivityManager.TYPE_WIFI, extra.getInt("type"));
        // Only the presence of wifiLevel is checked, not its value.
        assertTrue(extra.has("wifiLevel"));

        // A link on the game's own server opens in WebViewActivity with the address in the "url"
        // extra; any other host goes to an ACTION_VIEW intent.
        js("openURL", "http://127.0.0.1:18088/notice.html");
        Intent inner = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), inner.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18088/notice.html", inner.getStringExtra("url"));
        js("openURL", "https://example.com/help");
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void updateCacheFileDeletesOldCacheOnlyInsideGames() throws Exception {
        js("updateCdn", "https://cdn.test/");
        // This path mirrors the cache layout the test expects: games, then scheme, host, version
        // and file, under the updateCdn base.
        File old = new File(main.getFilesDir(), "games/https/cdn.test/v1/res.json");
        old.getParentFile().mkdirs();
        old.createNewFile();
        File outside = new File(main.getFilesDir(), "keep.json");
        outside.createNewFile();

        engine.jsCall("updateCacheFile", "res.json:v1");
        // Reporting v2 for a file cached as v1 makes the v1 copy stale, and it must be deleted.
        engine.jsCall("updateCacheFile", "res.json:v2");
        assertFalse(old.exists());
        // A name that climbs out of the games folder with "../" must never delete a file outside
        // it, even when its version changes.
        engine.jsCall("updateCacheFile", "../../../../keep.json:v1");
        engine.jsCall("updateCacheFile", "../../../../keep.json:v2");
        assertTrue(outside.exists());
    }

    @Test
    public void traceRouteToLocalhostAnswersWithHops() throws Exception {
        // The options -q 1 and -w 1 send one probe per hop and wait at most one second, which
        // keeps the trace short.
        js("traceRoute", "{\"host\":\"127.0.0.1\",\"options\":[\"-q\",\"1\",\"-w\",\"1\"]}");
        SdkTestSupport.waitFor("traceRouteBack", () -> !sent("traceRouteBack").isEmpty());
        JSONObject back = new JSONObject(sent("traceRouteBack").get(0));
        assertEquals(0, back.getInt("code"));
        // Hop 1 must be the local address; the full message is the assertion text, so a failure
        // shows the whole output.
        assertTrue(back.getString("message"), back.getString("message").contains(" 1  127.0.0.1  "));
    }
}
