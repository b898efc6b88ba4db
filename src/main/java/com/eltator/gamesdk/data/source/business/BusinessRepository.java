/*
 * Issues startup and game-data requests: public IP lookup, backup domain, init_before, init,
 * announcements, role data reports and media order reports. Requests whose answer is only a data
 * value go through DataCallback.sendForData and reach a GetDataJsonCallBack as text. init_before,
 * init and announcement are parsed into their beans, and init also passes on the raw answer text
 * kept by DataCallback. The singleton holds no other state.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.data.source.DataCallback;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.service.BaseService;

import java.io.UnsupportedEncodingException;

/**
 * 业务：IP、备用域名、init_before、初始化、公告、角色数据
 */
public class BusinessRepository {
    private static BusinessRepository sInstance;

    public static synchronized BusinessRepository provide() {
        if (sInstance == null) {
            sInstance = new BusinessRepository();
        }
        return sInstance;
    }

    public void loadIPV4(Contract.GetDataJsonCallBack callBack) {
        // A GET on BaseService.BASE_URL with v=4; the IPv6 request below differs only in sending
        // v=6.
        DataCallback.sendForData(TwHttpUtils.getInstance().get().url(BaseService.BASE_URL).addDo("ip").addParams("v", "4"), callBack);
    }

    public void loadIPV6(Contract.GetDataJsonCallBack callBack) {
        DataCallback.sendForData(TwHttpUtils.getInstance().get().url(BaseService.BASE_URL).addDo("ip").addParams("v", "6"), callBack);
    }

    /** 备用域名（data 为域名） */
    public void requestBackupDomain(Contract.GetDataJsonCallBack callBack) {
        // addDo is called here with a second argument of true, as it is for init_before.
        DataCallback.sendForData(TwHttpUtils.getInstance().postBASE_URL().addDo("backup_domain", true), callBack);
    }

    /** 隐私协议同意前的请求，不带设备信息 */
    public void requestInitBefore(final Contract.InitBeforeCallBack callBack) {
        new DataCallback<InitBeforeBean>(InitBeforeBean.class) {
            @Override
            protected void onSuccess(InitBeforeBean data) {
                callBack.onInitBeforeSuccess(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        }.send(TwHttpUtils.getInstance().postBASE_URL().addDo("init_before", true));
    }

    public void requestInit(final Contract.InitCallBack callBack) {
        new DataCallback<InitBean>(InitBean.class) {
            @Override
            protected void onSuccess(InitBean data) {
                // mAnswer is the raw answer text stored by DataCallback.onSucceed; it is passed
                // along with the parsed bean.
                callBack.onInitSuccess(data, mAnswer);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        }.send(TwHttpUtils.getInstance().postBASE_URL().addDo("init"));
    }

    /** 公告：userName 为空时取未登录公告，否则取该登录用户的公告 */
    public void requestAnnouncement(String userName, String sessionId, final Contract.AnnouncementCallBack callBack) {
        // uname and sessionid are both always added, so the empty-userName case is told apart only
        // by the server.
        new DataCallback<AnnouncementBean>(AnnouncementBean.class) {
            @Override
            protected void onSuccess(AnnouncementBean data) {
                callBack.onAnnouncement(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        }.send(TwHttpUtils.getInstance().postBASE_URL().addDo("announcement")
                .addParams("uname", userName).addParams("sessionid", sessionId));
    }

    /** 角色数据上报 */
    public void submitExtendData(String userId, String userName, TWUserExtraData data, Contract.GetDataJsonCallBack callBack) {
        // data_type is turned into text by concatenating it with an empty string. data must not be
        // null, since its getters are called while the request is built.
        DataCallback.sendForData(TwHttpUtils.getInstance().postBASE_URL().addDo("role").addParams("user_id", userId)
                .addParams("user_name", userName).addParams("data_type", "" + data.getDataType())
                .addParams("role_id", data.getRoleID()).addParams("role_name", data.getRoleName())
                .addParams("role_level", data.getRoleLevel()).addParams("server_id", data.getServerID())
                .addParams("server_name", data.getServerName()).addParams("vip", data.getVip()), callBack);
    }

    /** 媒体上报失败的订单补报（payParams 为订单支付参数的 JSON） */
    public void reportMediaOrder(String orderId, String payParams, Contract.GetDataJsonCallBack callBack) {
        try {
            // reportRequest builds the request from the payload and can throw
            // UnsupportedEncodingException; order_id is added only after it succeeds.
            DataCallback.sendForData(LogReportUtils.reportRequest("media_order", payParams).addParams("order_id", orderId), callBack);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is reported as code -1 with the exception text and an empty
            // request id, and no request is sent.
            callBack.onDataNotAvailable(-1, e.toString(), "");
        }
    }
}
