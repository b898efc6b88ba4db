/*
 * Runs the network steps that TwConnectSDK drives: backup domain, init_before, init, ordering,
 * announcements, role data and user-info refresh. Each method starts one repository request and
 * sends its callback back into TwConnectSDK, so the next step is chosen there, not here. The
 * backup-domain step must run first because it stores the context that later requests read device
 * info from. Local state is limited to the connect SDK, the activity, and a flag that limits the
 * environment report to one per instance.
 */
package com.eltator.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

/**
 * TwConnectSDK 的网络流程：备用域名、init_before、初始化、下单、公告、角色数据，结果交回 TwConnectSDK
 */
public class ConnectSDKViewModel {

    private final TwConnectSDK mConnectSDK;
    private final Activity mActivity;
    /**
     * Set by the first onEnvironmentReady call. Both finishInit and an asynchronous callback can
     * reach that method, and this flag keeps the environment report to one.
     */
    private boolean mEnvironmentReported;

    public ConnectSDKViewModel(TwConnectSDK connectSDK, Activity activity) {
        mConnectSDK = connectSDK;
        mActivity = activity;
    }

    /**
     * 本包的服务端地址固定（清单 ELTATOR_SERVER_URL），备用域名不作切换，取到与否都继续 init_before。
     * 这是initSDK之前的第一个请求，请求的公共参数从TwBaseInfo.gContext取设备信息，先交给它
     */
    public void requestBackupDomain(Context context) {
        TwBaseInfo.gContext = context;
        BusinessRepository.provide().requestBackupDomain(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                LogUtil.e("备用域名获取失败 " + errorCode + " " + errorMsg);
                mConnectSDK.requestDomainSuccess();
            }

            @Override
            public void onSuccess(String data) {
                // The response body is ignored; only the fact that the request finished moves the
                // flow on.
                mConnectSDK.requestDomainSuccess();
            }
        });
    }

    /**
     * On success, the parsed InitBeforeBean goes to requestInitBeforeSuccess. On failure, the
     * init-failure dialog is shown on the activity held by this object.
     */
    public void requestInitBefore() {
        BusinessRepository.provide().requestInitBefore(new Contract.InitBeforeCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                // This stage passes true as the last dialog argument, and initAfterCreate passes
                // false, so the two failures differ in that argument.
                mConnectSDK.showInitFailTipsDialog(mActivity, errorCode, errorMsg, "", true);
            }

            @Override
            public void onInitBeforeSuccess(InitBeforeBean response) {
                mConnectSDK.requestInitBeforeSuccess(response);
            }
        });
    }

    /**
     * 按游戏设置的屏幕方向（TwAPI.setScreenOrientation）固定界面方向
     */
    public void prepareInit(Activity activity) {
        // With UNSPECIFIED (-1) the activity keeps whatever orientation it already has.
        if (TwBaseInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(TwBaseInfo.screenOrientation);
        }
    }

    /**
     * 初始化请求：应答缓存为INITLOGINDATA，登录类型交给loginTypeResult，更新信息交给版本更新
     */
    public void initAfterCreate(final Activity activity) {
        BusinessRepository.provide().requestInit(new Contract.InitCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                mConnectSDK.showInitFailTipsDialog(activity, errorCode, errorMsg, "", false);
            }

            @Override
            public void onInitSuccess(InitBean response, String json) {
                // The raw JSON is cached before the login type is dispatched, so any reader of
                // INITLOGINDATA during loginTypeResult sees this response.
                SPUtils.put(activity, "INITLOGINDATA", json);
                mConnectSDK.loginTypeResult(response.getData().getLoginType());
                // The same init JSON is parsed a second time as a VersionUpdateBean, so the update
                // check uses fields from the init response rather than a separate request.
                VersionUpdateManager.getInstance().checkVersionUpdate(activity,
                        JsonUtils.fromJson(json, VersionUpdateBean.class));
            }
        });
    }

    public void finishInit(Activity activity) {
        // The interval event is sent before the gDes check, so it goes out even when the
        // environment is not ready yet.
        LogReportUtils.getDefault().onIntervalReport("init_finish");
        // 运行环境同步取到时（异步回调没有来），在这里上报
        if (TwBaseInfo.gDes != null) {
            onEnvironmentReady(activity);
        }
    }

    /**
     * 运行环境（gDes）就绪后上报一次，公共参数带 des_data 与 operate_env
     */
    public void onEnvironmentReady(Context context) {
        if (mEnvironmentReported) {
            return;
        }
        mEnvironmentReported = true;
        LogReportUtils.getDefault().onReport("environment", null);
    }

    /**
     * 自有下单：成功后订单先存为待查询（支付失败）订单，支付结果查询后处理
     */
    public void getOrder(final Activity activity, String cpUid, String userName, final TWPayParams payParams) {
        // OrderCallBack dismisses this dialog on every outcome (failure, limit, success), so any
        // override must keep calling the base methods.
        SDKPlugin.getInstance().showLoadingDialog(activity, "正在下单...");
        OrderRepository.provide().getOrder(cpUid, userName, payParams, new OrderCallBack(activity, payParams) {
            @Override
            public void onGetOrderSuccess(GetOrderResult result) {
                // The server order id is written into payParams first, so both the saved JSON and
                // the later getOrderSuccess call carry it.
                payParams.setOrderID(result.getData().getOrderId());
                Order order = new Order();
                order.setOrderId(payParams.getOrderID());
                order.setPayParams(JsonUtils.toJson(payParams));
                // The pending record is saved before super runs, so it exists before the dialog
                // closes and TwConnectSDK gets the result.
                OrderDbUtils.getDefault().saveOrderInfo(activity, order);
                // The super call is required: it dismisses the loading dialog, resets
                // ISPAYCALLBACK and notifies TwConnectSDK.
                super.onGetOrderSuccess(result);
            }
        });
    }

    public void getOrderByChannel(Activity activity, String cpUid, String sdkUid, String sdkId, String ratio, TWPayParams payParams) {
        SDKPlugin.getInstance().showLoadingDialog(activity, "正在下单...");
        // Channel orders write no local database record and use the plain callback.
        OrderRepository.provide().getOrderByChannel(cpUid, sdkUid, sdkId, ratio, payParams, new OrderCallBack(activity, payParams));
    }

    public void requestAnnouncement(String userName, String sessionId) {
        BusinessRepository.provide().requestAnnouncement(userName, sessionId, new Contract.AnnouncementCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                LogUtil.e("公告获取失败 " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAnnouncement(AnnouncementBean response) {
                mConnectSDK.showAnnouncementDialog(response);
            }
        });
    }

    public void requestLoginAnnouncement(String userName, String sessionId) {
        // Login announcements use the same request and the same dialog path as ordinary ones.
        requestAnnouncement(userName, sessionId);
    }

    public void submitExtendData(String userId, String userName, final TWUserExtraData data) {
        BusinessRepository.provide().submitExtendData(userId, userName, data, new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                // data is final because the callback reads its type to label the log line.
                // Failures are only logged and not retried.
                LogUtil.e("角色数据上报失败 type " + data.getDataType() + " : " + errorCode + " " + errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("角色数据上报成功 type " + data.getDataType());
            }
        });
    }

    /**
     * 重新取当前会话的用户信息
     */
    public void updateLoginInfo(final Activity activity, String sessionId) {
        AccessRepository.provide().getUserInfo(sessionId, new com.eltator.gamesdk.data.source.access.Contract.OnLoginInfoCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                LogUtil.e("用户信息更新失败 " + errorCode + " " + errorDes);
            }

            @Override
            public void onLoginInfo(LoginInfoBean response) {
                // The refreshed info replaces the session's info bean. On failure nothing changes,
                // so the old info stays.
                TwBaseInfo.gSessionObj.setInfoBean(activity, response);
            }
        });
    }

    /**
     * 下单结果交给 TwConnectSDK；新订单的支付结果重新只回调一次
     */
    private class OrderCallBack implements com.eltator.gamesdk.data.source.order.Contract.GetOrderCallBack {
        /**
         * The activity whose loading dialog this callback closes; it is kept per order, so each
         * callback closes the dialog on the activity that opened it.
         */
        private final Activity activity;
        private final TWPayParams payParams;

        OrderCallBack(Activity activity, TWPayParams payParams) {
            this.activity = activity;
            this.payParams = payParams;
        }

        @Override
        public void onDataNotAvailable(int ret, String msg, String requestId) {
            // Each outcome closes the loading dialog before handing off to TwConnectSDK.
            SDKPlugin.getInstance().dismissLoadingDialog(activity);
            mConnectSDK.getOrderFail(ret, msg, requestId);
        }

        @Override
        public void onOrderLimit(AntiOauthContent antiOauthContent, String msg) {
            SDKPlugin.getInstance().dismissLoadingDialog(activity);
            mConnectSDK.getOrderLimit(antiOauthContent, msg);
        }

        @Override
        public void onGetOrderSuccess(GetOrderResult result) {
            SDKPlugin.getInstance().dismissLoadingDialog(activity);
            // TwWorker resets the same flag before its late pay-success callback for a recovered
            // order.
            Constants.ISPAYCALLBACK = false;
            mConnectSDK.getOrderSuccess(payParams, result);
        }
    }
}
