/*
 * Robolectric tests of a channel build. setUp marks the app as channel 1001 with exit and logout
 * as control types, resets SDK state, gives StandInServer the channel secret and initialises the
 * SDK with a Recorder. The helpers drive TwAPI login and pay, fill in the channel's AlertDialog
 * login view, and read the Recorder's event strings such as init:1, pay:11 or logout:8.
 * initChannelAgain clears the Tsdk singleton so init builds the adapter again. The sleeps space
 * out taps, because repeated login and pay taps inside short windows are dropped.
 */
package com.cybevia.sdk.channel;

import static com.eltator.support.SdkTestSupport.sleep;
import static com.eltator.support.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;
import com.eltator.support.SdkTestSupport.Recorder;
import com.lorretra.xysdk.XYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

/** A channel build (channel 1001 with its plugin config): TwAPI through the channel adapter to the XYSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBuildTest {

    private Activity activity;
    private Recorder recorder;
    private Bundle meta;

    @Before
    public void setUp() {
        // The meta-data bundle is edited in place on the package info, so later reads of the
        // application meta-data see channel 1001 and both control types.
        meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putInt("ELTATOR_CHANNELID", 1001);
        meta.putString("ELTATOR_CONTROL_TYPE", "exit,logout");
        SdkTestSupport.reset();
        StandInServer.setChannelSecret("xy_secret_1001");
        activity = SdkTestSupport.activity();
        // initSdk returns the Recorder whose events list every test reads. A successful init
        // leaves it at exactly [init:1].
        recorder = SdkTestSupport.initSdk(activity);
    }

    @Test
    public void loginGoesThroughTheChannelViewAndServerCancelGivesNone() {
        // Pressing the negative button cancels the channel login view.
        loginView().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        sleep(600); // a second login tap within 500 ms is dropped
        // The cancel adds no login event, so the list is still only the init result.
        assertEquals("[init:1]", recorder.events.toString());
        TwUser user = login("xyplayer");
        // The username joins the channel id and the channel name with an underscore: 1001 and
        // xyplayer give 1001_xyplayer, while the SDK user id stays the bare name.
        assertEquals("1001_xyplayer", user.getUsername());
        assertEquals("xyplayer", user.getSdkUserID());
    }

    @Test
    public void loginBeforeTheChannelInitAnswersOpensTheViewOnceItDoes() {
        // The adapter is rebuilt so that its init answer is still pending when login is called.
        // Because loginView waits until the dialog is showing, passing shows that login went on
        // once init answered.
        initChannelAgain();
        loginView();
    }

    @Test
    public void aRefusedChannelInitAndASingleControlTypeAreAnswered() {
        // A control type list with a single entry and no comma must still be recognised by
        // isSupport.
        meta.putString("ELTATOR_CONTROL_TYPE", "exit");
        assertTrue(EltatorUser.getInstance().isSupport("exit"));
        ((Properties) ReflectionHelpers.getField(TWSDK.getInstance().getSDKParams(), "params")).remove("cybevia_app_secret");
        // The channel init runs again after cybevia_app_secret has been removed from the SDK's
        // params properties, and the test then expects init:2 instead of init:1.
        initChannelAgain();
        waitFor("init:2", () -> recorder.events.contains("init:2"));
    }

    @Test
    public void payAnswersFollowTheChannelThenLogoutAndExit() {
        TwUser user = login("payer");
        // A price of 1.17 reaches XYSDK scaled by 100: its log line ends with 117 -> 203, and
        // answer 203 is reported to the game as pay:11.
        assertEquals("pay:11", pay(user, 1.17f));
        assertTrue(ShadowLog.getLogsForTag("XYSDK").stream().anyMatch(l -> l.msg.endsWith(" 117 -> 203")));
        // Channel answers map to pay codes: 202 gives pay:10 and 204 gives pay:33.
        XYSDK.setNextPayAnswer(202);
        assertEquals("pay:10", pay(user, 6));
        XYSDK.setNextPayAnswer(204);
        assertEquals("pay:33", pay(user, 6));
        TwAPI.getInstance().logout(activity);
        // Logout and exit are checked after the pay flow, through the logout:8 and exit:true
        // events.
        waitFor("logout", () -> recorder.events.contains("logout:8"));
        TwAPI.getInstance().exit(activity);
        waitFor("exit", () -> recorder.events.contains("exit:true"));
    }

    /** The channel adapter built again, as at init, with the channel's init answer still to come. */
    private void initChannelAgain() {
        // Clearing the static mInstance by reflection keeps init from reusing the adapter built in
        // setUp.
        ReflectionHelpers.setStaticField(Tsdk.class, "mInstance", null);
        TWSDK.getInstance().init(activity);
    }

    private AlertDialog loginView() {
        TwAPI.getInstance().login(activity);
        // Polls until the latest AlertDialog exists and is showing, since the channel view may
        // appear only after an asynchronous step.
        waitFor("channel login view", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private TwUser login(String name) {
        AlertDialog view = loginView();
        ((EditText) ((ViewGroup) shadowOf(view).getView()).getChildAt(0)).setText(name);
        // The dialog view's first child is the name field; the positive button submits it as the
        // channel user name.
        view.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Login counts as finished once the Recorder holds a user.
        waitFor("onLoginResult", () -> recorder.user != null);
        // Any login:0 event fails the test, with the whole event list as the message.
        assertFalse(recorder.events.toString(), recorder.events.contains("login:0"));
        return recorder.user;
    }

    private String pay(TwUser user, float price) {
        sleep(800); // a second pay tap within 800 ms is dropped
        // The event count is taken first, so the first event added after this point is returned as
        // the pay result, for example pay:11.
        int before = recorder.events.size();
        TWPayParams params = new TWPayParams();
        params.setUserId("" + user.getUserID());
        params.setProductId("p6");
        params.setProductName("60钻石");
        params.setPrice(price);
        TwAPI.getInstance().payV2(activity, params);
        waitFor("pay result", () -> recorder.events.size() > before);
        return recorder.events.get(before);
    }
}
