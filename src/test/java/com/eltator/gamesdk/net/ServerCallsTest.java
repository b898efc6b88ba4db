package com.eltator.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Issue 4: the HTTP layer and every repository call against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private Application app;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        TwBaseInfo.gContext = app;
        TwBaseInfo.gAppId = TWHttpUtils.getStringFromMateData(app, "ELTATOR_GAME_ID");
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(app, "ELTATOR_APP_KEY");
        TwBaseInfo.gChannelId = "67";
    }

    /** Records what a Callback hears, as "next", "error <ret>", "errorData <ret> <params>". */
    private static class Recorder extends Callback<BaseDataV2> {
        final List<String> log = new ArrayList<>();

        Recorder() {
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
            log.add("next " + data.getRequestId().length());
        }
    }

    @Test
    public void postFormCarriesCommonParamsAndSignAndEveryAnswerReachesItsCallback() {
        Recorder ok = new Recorder();
        TwHttpUtils.getInstance().postBASE_URL().addDo("init_before", true).build().execute(ok);
        await(ok.log);
        assertEquals("[next 32]", ok.log.toString());

        Recorder refused = new Recorder();
        TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "nobody").addParams("pwd", "x")
                .build().execute(refused);
        await(refused.log);
        assertEquals("error 10011", refused.log.get(0));
        assertTrue(refused.log.get(1), refused.log.get(1).startsWith("errorData 10011 ") && refused.log.get(1).contains("uname=nobody"));

        StandInServer.addCoupon("t1", "not json");
        Recorder unparsable = new Recorder();
        TwHttpUtils.getInstance().get().url(TWHttpUtils.getStringFromMateData(app, "ELTATOR_SERVER_URL") + "/xysdk/coupon/detail")
                .addParams("ticketId", "t1").build().execute(unparsable);
        await(unparsable.log);
        assertEquals("error -306", unparsable.log.get(0));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        TwHttpUtils.getInstance().postBASE_URL().addDo("init").build().execute(offline);
        assertEquals("[error 555]", offline.log.toString());
    }

    /** Implements every repository callback; holds the last answer or failure. */
    private static class Rec implements
            com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback,
            com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback,
            com.eltator.gamesdk.data.source.access.Contract.OnLoginInfoCallback,
            com.eltator.gamesdk.data.source.business.Contract.GetDataJsonCallBack,
            com.eltator.gamesdk.data.source.business.Contract.InitBeforeCallBack,
            com.eltator.gamesdk.data.source.business.Contract.InitCallBack,
            com.eltator.gamesdk.data.source.business.Contract.AnnouncementCallBack,
            com.eltator.gamesdk.data.source.order.Contract.loadPaySwitchCallBack,
            com.eltator.gamesdk.data.source.order.Contract.GetOrderCallBack,
            com.eltator.gamesdk.data.source.order.Contract.QueryOrderCallBack,
            com.eltator.gamesdk.data.source.payment.Contract.GetPayCallBack,
            com.eltator.gamesdk.data.source.payment.Contract.QueryCallback {
        final List<Object> got = new ArrayList<>();
        int code;
        String requestId;

        private void ok(Object value) {
            got.add(value);
        }

        @Override
        public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
            code = errorCode;
            this.requestId = requestId;
            got.add("fail " + errorCode);
        }

        @Override
        public void onLoginFail(int code, String state, String url, String params, String requestId) {
            onDataNotAvailable(code, state, requestId);
            got.add(url + "?" + params);
        }

        @Override public void onLoginSuccess(GetTokenResult result) { ok(result); }
        @Override public void onRequestSuccess(BaseDataV2 response) { ok(response); }
        @Override public void onLoginInfo(LoginInfoBean response) { ok(response); }
        @Override public void onSuccess(String data) { ok(data); }
        @Override public void onInitBeforeSuccess(InitBeforeBean response) { ok(response); }
        @Override public void onInitSuccess(InitBean response, String json) { ok(json); }
        @Override public void onAnnouncement(AnnouncementBean response) { ok(response); }
        @Override public void onPaySwitch(SwitchPlatformBean bean) { ok(bean); }
        @Override public void onOrderLimit(AntiOauthContent content, String msg) { ok(content); }
        @Override public void onGetOrderSuccess(GetOrderResult result) { ok(result); }
        @Override public void onOrderStatus(boolean paid) { ok(paid); }
        @Override public void onPayUrl(String payUrl) { ok(payUrl); }
        @Override public void onQuerySuccess(String data) { ok(data); }
    }

    /** Runs one repository call and returns what it answered. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Rec> request) {
        Rec rec = new Rec();
        request.accept(rec);
        await(rec.got);
        return (T) rec.got.get(0);
    }

    private static Rec fail(Consumer<Rec> request) {
        Rec rec = new Rec();
        request.accept(rec);
        await(rec.got);
        assertTrue(String.valueOf(rec.got), rec.got.get(0).toString().startsWith("fail"));
        return rec;
    }

    @Test
    public void accessRepositoryAnswersAccountCalls() {
        AccessRepository access = AccessRepository.provide();
        LoginInfoBean registered = call(r -> access.register("player1", "secret1", r));
        assertEquals("player1", registered.getData().getUname());
        Rec wrong = fail(r -> access.login("player1", "bad", r));
        assertEquals(10012, wrong.code);
        assertEquals(32, wrong.requestId.length());
        LoginInfoBean login = call(r -> access.login("player1", MD5.getMD5String("secret1"), r));
        String session = login.getSessionId();

        GetTokenResult token = call(r -> access.loginConfirm("player1", session, r));
        assertFalse(token.getData().getUserInfo().getToken().isEmpty());
        assertTrue(token.getData().getUserInfo().getUserID() > 0);
        Rec channel = fail(r -> access.loginChannelConfirm("xy1", "", "{\"openid\":\"xy1\",\"timestamp\":\"1\",\"sign\":\"bad\"}", r));
        assertTrue(channel.got.get(1).toString().contains("/sdk/getToken?"));
        StandInServer.setChannelSecret("xy-secret");
        String sign = MD5.getMD5String("xy11xy-secret");
        GetTokenResult channelToken = call(r -> access.loginChannelConfirm("xy1", "",
                "{\"openid\":\"xy1\",\"timestamp\":\"1\",\"sign\":\"" + sign + "\"}", r));
        assertEquals("xy1", channelToken.getData().getUserInfo().getSdkUserID());

        call(r -> access.sendBindPhoneCode(session, "13800000000", r));
        assertEquals(10030, fail(r -> access.bindPhone(session, "13800000000", "x", r)).code);
        call(r -> access.bindPhone(session, "13800000000", StandInServer.smsCode("13800000000"), r));
        LoginInfoBean info = call(r -> access.getUserInfo(session, r));
        assertEquals(1, info.getData().getBindPhone());

        call(r -> access.sdkLogout(session, r));
        List<Integer> business = new ArrayList<>();
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener((code, message) -> business.add(code));
        assertEquals(30060009, fail(r -> access.sdkLogout(session, r)).code);
        assertEquals("[30060009]", business.toString());

        String second = ((LoginInfoBean) call(r -> access.login("player1", "secret1", r))).getSessionId();
        call(r -> access.deleteAccount(second, r));
        assertEquals(10011, fail(r -> access.login("player1", "secret1", r)).code);
    }

    @Test
    public void businessRepositoryAnswersInitAndAnnouncements() {
        BusinessRepository business = BusinessRepository.provide();
        assertEquals(TWHttpUtils.getStringFromMateData(app, "ELTATOR_SERVER_URL"),
                call(r -> business.requestBackupDomain(r)));
        InitBeforeBean before = call(r -> business.requestInitBefore(r));
        assertEquals(1, before.getData().getUserOnceDetail().getWinSwitch());
        String init = call(r -> business.requestInit(r));
        assertTrue(init, init.contains("\"loginType\":\"1\""));
        assertEquals("127.0.0.1", call(r -> business.loadIPV4(r)));

        AnnouncementBean announcement = call(r -> business.requestAnnouncement("", "", r));
        assertNotNull(announcement.getData().getOnKf());

        TwBaseInfo.gAppId = "999";
        assertEquals(10001, fail(r -> business.requestInit(r)).code);
    }

    @Test
    public void orderAndPaymentRepositoriesAnswerPayCalls() {
        StandInServer.addAccount("payer", "secret3");
        OrderRepository order = OrderRepository.provide();
        SwitchPlatformBean own = call(r -> order.loadPaySwitch("67", "", "payer", r));
        assertEquals(1, own.getData().getPlatform());
        TWPayParams params = new TWPayParams();
        params.setProductId("p1");
        params.setPrice(6);
        GetOrderResult created = call(r -> order.getOrder("1", "payer", params, r));
        String orderId = created.getData().getOrderId();
        assertEquals(1, created.getData().getLySwitch());
        assertEquals(false, call(r -> order.queryOrder(orderId, r)));
        String payUrl = call(r -> PaymentRepository.provide().requestWapPayment(orderId, "p", "6", params, r));
        assertTrue(payUrl, payUrl.endsWith("/pay/wap?order_id=" + orderId));
        StandInServer.markOrderPaid(orderId);
        assertEquals(true, call(r -> order.queryOrder(orderId, r)));
        assertTrue(call(r -> PaymentRepository.provide().query("alipay", r)).toString().contains("支付宝"));

        params.setPrice(0);
        assertEquals(20010, fail(r -> order.getOrder("1", "payer", params, r)).code);
        params.setPrice(6);
        StandInServer.setMinor("payer");
        AntiOauthContent limit = call(r -> order.getOrderByChannel("1", "payer", "s1", "", params, r));
        assertFalse(limit.getContent().isEmpty());
    }

    @Test
    public void logReportsReachTheServer() {
        LogReportUtils.getDefault().onLoginResult("player", "10001");
        SdkTestSupport.waitFor("report", () -> !StandInServer.reports("login").isEmpty());
        assertEquals("[{\"uname\":\"player\",\"uid\":\"10001\"}]", StandInServer.reports("login").toString());
    }

    private static void await(List<?> results) {
        SdkTestSupport.waitFor("answer", () -> !results.isEmpty());
    }
}
