package com.eltator.h6scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchH6Test {
    List<String> calls = new ArrayList<>();

    void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    TextView v(Activity a, String tag, String id) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getDialog().findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void smoke() {
        StandInServer.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TwBaseInfo.gContext = a;
        TwBaseInfo.gAppId = TWHttpUtils.getStringFromMateData(a, "ELTATOR_GAME_ID");
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(a, "ELTATOR_APP_KEY");
        TwBaseInfo.gChannelId = "67";
        SDKPlugin p = SDKPlugin.getInstance();
        p.init();
        p.setPluginResultListener(new PluginResultListener() {
            public void onRealNameSuccess(int code, int age) {}
            public void onUpdateLoginInfo() {}
            public void checkOrderResult(int c, String k) { calls.add("check " + k); }
            public void deleteDatabaseOrder(TWPayParams pp) {}
            public void onLoginSuccess(String r, String ch) { calls.add("login " + ch); }
            public void onLogout() {}
            public void onAgreementAndPermissionSuccess() {}
            public void onResult(int code, String r) { calls.add("result " + code); }
            public void onDeleteAccountSuccess() {}
        });
        p.sdkLogin(a, "67");
        idle(100);
        v(a, "twLoginDialog", "eltator_tv_login").performClick();
        System.out.println("toast1 " + ShadowToast.getTextOfLatestToast());
        v(a, "twLoginDialog", "eltator_tv_quick_register").performClick();
        idle(1500);
        System.out.println("calls " + calls + " toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("reg content " + v(a, "twRegisterSuccessDialog", "eltator_tv_dialog_content").getText());
        p.showUserCenterDialog(a);
        idle(100);
        System.out.println("uc " + v(a, "HomeMenuDialogFragment", "eltator_tv_account").getText());
        p.initFloatView(a);
        p.showErrorDialogTips(a, "err", "rid1");
        idle(100);
        System.out.println("err " + v(a, "twErrorDialog", "eltator_tv_request_id").getText());
    }
}
