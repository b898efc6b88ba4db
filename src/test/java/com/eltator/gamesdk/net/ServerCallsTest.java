/*
 * Exercises the SDK's HTTP layer and account repository against StandInServer: common parameters
 * and signing, how each kind of answer reaches a callback, the progress dialog, and the offline
 * path. setUp fills the TwBaseInfo globals that requests read: context, app id and key from the
 * manifest metadata, and channel 67. Requests answer on another thread, so the tests poll a
 * recorder's list until it is no longer empty. Recorder turns Callback events into strings, and
 * Rec records account-call results together with the error code and request id.
 */
package com.eltator.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.RequestCall;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The HTTP layer, account calls and reports against the server stand-in (the flow tests make the other repository calls). */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private Application app;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        TwBaseInfo.gContext = app;
        // The app id and key are read from the manifest metadata rather than written in, so
        // requests carry whatever the test manifest declares.
        TwBaseInfo.gAppId = TWHttpUtils.getStringFromMateData(app, "ELTATOR_GAME_ID");
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(app, "ELTATOR_APP_KEY");
        TwBaseInfo.gChannelId = "67";
    }

    /** Records what a Callback hears, as "next", "error <ret>", "errorData <ret> <params>". */
    private static class Recorder extends Callback<BaseDataV2> {
        /**
         * Entries are added in the order the callback methods run, so an error followed by
         * errorData appears as two entries.
         */
        final List<String> log = new ArrayList<>();

        Recorder() {
            // The class token tells Callback which model to parse a successful answer into.
            super(BaseDataV2.class);
        }

        @Override
        public void onError(int ret, String msg) {
            log.add("error " + ret);
        }

        @Override
        public void onErrorData(int ret, String msg, String url, String param) {
            log.add("errorData " + ret + " " + param);
        }

        @Override
        public void onNext(BaseDataV2 data) {
            // Only the length of the request id is recorded, because the id itself differs on
            // every call.
            log.add("next " + data.getRequestId().length());
        }
    }

    @Test
    public void postFormCarriesCommonParamsAndSignAndEveryAnswerReachesItsCallback() {
        Recorder ok = new Recorder();
        TwHttpUtils.getInstance().postBASE_URL().addDo("init_before", true).build().execute(ok);
        await(ok.log);
        // A successful init_before answer arrives as a single parsed entry carrying a 32-character
        // request id.
        assertEquals("[next 32]", ok.log.toString());

        Recorder refused = new Recorder();
        TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "nobody").addParams("pwd", "x")
                .build().execute(refused);
        await(refused.log);
        assertEquals("error 10011", refused.log.get(0));
        // A refused login is reported twice, first through onError and then through onErrorData
        // with the posted form parameters, which include uname=nobody.
        assertTrue(refused.log.get(1), refused.log.get(1).startsWith("errorData 10011 ") && refused.log.get(1).contains("uname=nobody"));

        // The coupon body is stored as text that is not JSON, so parsing the answer fails and the
        // callback gets -306.
        StandInServer.addCoupon("t1", "not json");
        Recorder unparsable = new Recorder();
        TwHttpUtils.getInstance().get().url(TWHttpUtils.getStringFromMateData(app, "ELTATOR_SERVER_URL") + "/xysdk/coupon/detail")
                .addParams("ticketId", "t1").build().execute(unparsable);
        await(unparsable.log);
        assertEquals("error -306", unparsable.log.get(0));

        RequestCall sealed = TwHttpUtils.getInstance().postBASE_URL().addDo("init_before", true)
                .isShowprogressDia(true, SdkTestSupport.activity()).build();
        // The encrypt flag is set on the built request's parameter bean after build and before
        // execute.
        sealed.getTwHttpRequest().paramsBean.setEncrypt(true);
        final List<String> raw = new ArrayList<>();
        sealed.execute(new CommomCallBack() {
            @Override
            public void onFailure(int ret, String reas) {
                raw.add("fail " + ret);
            }

            @Override
            public void onSucceed(String data, String url, TwHttpRequest twHttpRequest) {
                raw.add(data);
            }
        });
        // The progress dialog asked for with isShowprogressDia is already showing when execute
        // returns, before any answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(raw);
        assertTrue(raw.get(0), raw.get(0).contains("\"ret\":1"));
        // The same dialog is dismissed once the raw answer has been delivered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without an active network, execute reports error 555 before returning, so no await is
        // needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        TwHttpUtils.getInstance().postBASE_URL().addDo("init").build().execute(offline);
        assertEquals("[error 555]", offline.log.toString());
    }

    /** Holds what an account call answered: the answer, or "fail <code>" (then the url?params of a refused verification). */
    private static class Rec implements com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback,
            com.eltator.gamesdk.data.source.access.Contract.OnLoginInfoCallback {
        final List<Object> got = new ArrayList<>();
        int code;
        String requestId;

        @Override
        public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
            code = errorCode;
            this.requestId = requestId;
            got.add("fail " + errorCode);
        }

        @Override
        public void onLoginFail(int code, String state, String url, String params, String requestId) {
            // A refused verification is routed through onDataNotAvailable so that code and
            // requestId are set, and its url?params follows as a second entry.
            onDataNotAvailable(code, state, requestId);
            got.add(url + "?" + params);
        }

        @Override public void onLoginSuccess(GetTokenResult result) { got.add(result); }
        @Override public void onLoginInfo(LoginInfoBean response) { got.add(response); }
    }

    /**
     * Runs one repository call with a fresh Rec and blocks until its first result or failure has
     * been recorded.
     */
    private static Rec call(Consumer<Rec> request) {
        Rec rec = new Rec();
        request.accept(rec);
        await(rec.got);
        return rec;
    }

    @Test
    public void accountCallsTellPasswordKindsApartAndHandOnRefusals() {
        AccessRepository access = AccessRepository.provide();
        call(r -> access.register("player1", "secret1", r));
        Rec wrong = call(r -> access.login("player1", "bad", r));
        // A wrong password for an existing account gets 10012, and the request id still comes back
        // with 32 characters.
        assertEquals(10012, wrong.code);
        assertEquals(32, wrong.requestId.length());
        // Sending the MD5 of the password also logs in, so the repository accepts both the plain
        // and the hashed form.
        Rec hashed = call(r -> access.login("player1", MD5.getMD5String("secret1"), r));
        assertEquals("player1", ((LoginInfoBean) hashed.got.get(0)).getData().getUname());

        Rec channel = call(r -> access.loginChannelConfirm("xy1", "", "{\"openid\":\"xy1\",\"timestamp\":\"1\",\"sign\":\"bad\"}", r));
        assertEquals(10021, channel.code);
        // The channel confirm with a bad sign is refused with 10021, and the recorded url points
        // at /sdk/getToken with the openid in its parameters.
        assertTrue(channel.got.get(1).toString(), channel.got.get(1).toString().contains("/sdk/getToken?") && channel.got.get(1).toString().contains("openid"));
    }

    @Test
    public void appStartLearnsItsAddressAndReportsReachTheServer() {
        // At app start the SDK asks StandInServer for its IPv4 address in the background, so the
        // test waits until the global is set.
        SdkTestSupport.waitFor("IPv4", () -> "127.0.0.1".equals(TwBaseInfo.IPV4));
        LogReportUtils.getDefault().onLoginResult("player", "10001");
        SdkTestSupport.waitFor("report", () -> !StandInServer.reports("login").isEmpty());
        assertEquals("[{\"uname\":\"player\",\"uid\":\"10001\"}]", StandInServer.reports("login").toString());
    }

    private static void await(List<?> results) {
        // Polls until the list holds at least one entry; what counts as finished depends on the
        // caller.
        SdkTestSupport.waitFor("answer", () -> !results.isEmpty());
    }
}
