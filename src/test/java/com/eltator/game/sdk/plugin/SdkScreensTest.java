/*
 * Drives the SDK's login, user-center and session screens through their views, the way a player
 * taps them, and checks what reaches the game's callbacks and StandInServer. Each test starts with
 * SdkTestSupport.reset() and a fresh activity, then calls initSdk to get a Recorder. Server
 * answers arrive asynchronously, so every step that depends on one polls with waitFor instead of
 * asserting straight away. The type helper sets a field's text directly, and click then submits
 * the form.
 */
package com.eltator.game.sdk.plugin;

import static com.eltator.support.SdkTestSupport.click;
import static com.eltator.support.SdkTestSupport.text;
import static com.eltator.support.SdkTestSupport.view;
import static com.eltator.support.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.callback.OnBindPhoneListener;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;
import com.eltator.support.SdkTestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK screens, clicked as a player does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    /**
     * Tag the support helpers use to find the login dialog; click, text and view all take an
     * activity, a tag and a view id name.
     */
    private static final String LOGIN = "twLoginDialog";
    private Activity activity;

    @Before
    public void setUp() {
        // Reset runs before the activity is fetched, so each test sees only the accounts and
        // announcements it adds itself.
        SdkTestSupport.reset();
        activity = SdkTestSupport.activity();
    }

    @Test
    public void loginDialogRefusesBadInputRegistersAndOffersTheSavedAccount() {
        // The returned Recorder collects the logged-in user and event strings such as "logout:8",
        // which the later waits poll.
        Recorder recorder = SdkTestSupport.initSdk(activity);
        StandInServer.addAccount("player1", "right1");
        StandInServer.addAnnouncement("公告", "今晚维护", true);

        TwAPI.getInstance().login(activity);
        // With the account field still empty, the dialog answers with a toast without waiting for
        // the server, so the assertion follows at once.
        click(activity, LOGIN, "eltator_tv_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(LOGIN, "eltator_et_account", "player1");
        type(LOGIN, "eltator_et_password", "wrong");
        click(activity, LOGIN, "eltator_tv_login");
        // The wrong password goes to StandInServer, so its toast arrives later and has to be
        // polled for.
        waitFor("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Quick register creates a new account, not player1, and logs it in; the pattern checked
        // below is "wd" followed by eight digits.
        click(activity, LOGIN, "eltator_tv_quick_register");
        waitFor("onLoginResult", () -> recorder.user != null);
        String account = recorder.user.getUsername();
        assertTrue(account.matches("wd\\d{8}"));
        assertTrue(text(activity, "twRegisterSuccessDialog", "eltator_tv_dialog_content").contains(account));
        // The announcement added with its flag set to true is shown on its own after the login.
        assertEquals("今晚维护", text(activity, "twAnnouncementDialog", "eltator_tv_dialog_content"));

        TwAPI.getInstance().logout(activity);
        waitFor("logout", () -> recorder.events.contains("logout:8"));
        SdkTestSupport.sleep(500); // login taps within 500 ms are dropped
        TwAPI.getInstance().login(activity);
        // After logout the login dialog is prefilled with the account just registered, read back
        // from the saved login list.
        assertEquals(account, text(activity, LOGIN, "eltator_et_account"));
        int uid = recorder.user.getUserID();
        // Clearing the user makes the next wait pass only on a fresh login result, not on the one
        // left over from registration.
        recorder.user = null;
        click(activity, LOGIN, "eltator_tv_login");
        waitFor("second onLoginResult", () -> recorder.user != null);
        // The same user id shows that the saved account logged in again and no second account was
        // registered.
        assertEquals(uid, recorder.user.getUserID());
    }

    @Test
    public void userCenterAfterLoginOpensTheBindPhoneFormWhoseResultReachesTheGame() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        TwUser user = SdkTestSupport.loginNewAccount(activity, recorder);
        final List<String> bound = new CopyOnWriteArrayList<>();
        TwAPI.getInstance().setOnBindPhoneCallBack(new OnBindPhoneListener() {
            @Override
            public void bindPhone(int code, String message) {
                bound.add(code + ":" + message);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The user-center entry is expected as the last child added to the activity's content view
        // once login has finished.
        TextView entry = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("用户中心", entry.getText().toString());
        // Login also requested the phone-state permission, and it is checked as the first
        // permission in the last request.
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        entry.performClick();
        assertTrue(text(activity, "HomeMenuDialogFragment", "eltator_tv_account").endsWith(user.getUsername()));
        click(activity, "HomeMenuDialogFragment", "eltator_tv_online_service");
        assertEquals("在线客服：http://127.0.0.1:18088/kf", text(activity, "twOnlineServiceDialog", "eltator_tv_dialog_content"));
        click(activity, "HomeMenuDialogFragment", "eltator_tv_bind_phone");

        String form = "twBindPhoneDialog";
        type(form, "eltator_et_phone", "13800001234");
        click(activity, form, "eltator_tv_send_code");
        // StandInServer records the code it sent for this number, and the form sends it
        // asynchronously.
        waitFor("sms code", () -> StandInServer.smsCode("13800001234") != null);
        type(form, "eltator_et_code", "x");
        click(activity, form, "eltator_tv_bind");
        // A wrong code gives one callback entry, which the second bind attempt then adds to.
        waitFor("refused code", () -> !bound.isEmpty());
        type(form, "eltator_et_code", StandInServer.smsCode("13800001234"));
        click(activity, form, "eltator_tv_bind");
        waitFor("bound", () -> bound.size() == 2);
        // The refusal comes first, with code 10030, and the success second, with code 1, in the
        // order the listener heard them.
        assertEquals("[10030:验证码错误, 1:绑定成功]", bound.toString());
        assertEquals("13800001234", StandInServer.boundPhone(user.getUsername()));
        TwAPI.getInstance().showPersonalCenter(activity);
        assertTrue(text(activity, "twPersonalCenterDialog", "eltator_tv_dialog_content").endsWith("手机：已绑定"));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() {
        Recorder recorder = SdkTestSupport.initSdk(activity);
        SdkTestSupport.loginNewAccount(activity, recorder);
        // Overwriting the session id makes the logout call carry a session the server does not
        // know, which brings up the overdue dialog.
        TwBaseInfo.gSessionObj.getInfoBean().setSessionId("expired");
        TwAPI.getInstance().logout(activity);
        click(activity, "twLoginOverdueDialog", "eltator_tv_dialog_lift");
        // Only the lookup matters here: the login form has to be present again after the overdue
        // dialog's button is pressed.
        view(activity, LOGIN, "eltator_et_account");
    }

    /**
     * Sets the text straight on the view found by tag and id name; no key events are sent.
     */
    private void type(String tag, String idName, String value) {
        ((TextView) view(activity, tag, idName)).setText(value);
    }
}
