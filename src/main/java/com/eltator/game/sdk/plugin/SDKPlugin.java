/*
 * Builds the SDK's own dialogs and forms and turns user actions and server replies into
 * PluginResultListener calls. One shared instance keeps per-session UI state: the loading dialog,
 * the floating user-center label, the channel ID of the last login and the order waiting for a
 * payment check. setPluginResultListener has to run before any flow completes, because success
 * paths call the listener directly. init has to register the EventBus subscriber before sdkPay, so
 * that closing the payment page can trigger the order check. Network work goes through
 * AccessRepository and PaymentRepository callbacks; the login, register and pay callbacks dismiss
 * the loading dialog before acting.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.dialog.TwFormDialog;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.ui.LoadingDialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自有平台的界面入口：协议、登录、支付、用户中心与服务端下发的各类弹窗
 */
public class SDKPlugin {

    /**
     * Request code sent with the runtime permission request in applyPermission; the activity's
     * onRequestPermissionsResult receives the results under this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static SDKPlugin sInstance;
    /**
     * Receiver of every flow outcome in this class; it is dereferenced directly, so it must be set
     * before any dialog finishes.
     */
    private PluginResultListener mPluginResultListener;
    /**
     * At most one tracked loading dialog: showLoadingDialog replaces it and dismissLoadingDialog
     * resets it to null.
     */
    private Dialog mLoadingDialog;
    /**
     * Label attached to the activity's content view; kept so that destroyFloatView can detach it.
     */
    private TextView mFloatView;
    /**
     * 登录时的渠道ID，重新登录时沿用
     */
    private String mChannelId = "";
    /**
     * 已打开支付页、等待关闭后查单的订单号
     */
    private String mPayingOrderId;

    /**
     * Double-checked creation under the class lock, so concurrent first calls end up sharing one
     * instance.
     */
    public static SDKPlugin getInstance() {
        if (sInstance == null) {
            synchronized (SDKPlugin.class) {
                if (sInstance == null) {
                    sInstance = new SDKPlugin();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册事件，支付页关闭时收到TwGetEventNotify("close")
     */
    public void init() {
        // Guarded because EventBus throws when the same subscriber registers twice, so init can be
        // called more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setPluginResultListener(PluginResultListener listener) {
        mPluginResultListener = listener;
    }

    public PluginResultListener getPluginResultListener() {
        return mPluginResultListener;
    }

    public void showLoadingDialog(Activity activity, String msg) {
        // Null or finishing activities are skipped, since a dialog cannot be shown on them.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any previous loading dialog is closed first, so only the newest one is tracked.
        dismissLoadingDialog(activity);
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(activity, msg, false);
    }

    public void dismissLoadingDialog(Activity activity) {
        // The reference is cleared even when the dialog was already hidden, so the next show
        // starts fresh.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * init_before要求时显示协议弹窗，否则直接视为已同意
     */
    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {
        // A switch value of 1 requires the agreement dialog; any other value goes straight to the
        // success callback.
        if (TwConnectSDK.getInstance().getAgreementSwitch() == 1) {
            showAgreement(activity, initBeforeBean);
        } else {
            mPluginResultListener.onAgreementAndPermissionSuccess();
        }
    }

    public void showAgreement(final Activity activity, InitBeforeBean initBeforeBean) {
        InitBeforeBean.DataDTO.UserOnceDetail detail = initBeforeBean.getData().getUserOnceDetail();
        final TwCommomDialog dialog = new TwCommomDialog();
        // The dialog cannot be cancelled, so the user must choose: the left button agrees and
        // reports success, and the right button refuses and finishes the activity.
        dialog.setTitle(detail.getTitle()).setContent(detail.getContent())
                .setLeftBtnText("同意").setRightBtnText("拒绝").setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mPluginResultListener.onAgreementAndPermissionSuccess();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show(activity, "twAgreementDialog");
    }

    /**
     * 账号密码登录表单，预填上次保存的账号；快速注册生成随机账号
     */
    public void sdkLogin(final Activity activity, final String channelId) {
        // Remembered so that loginOverdue can reopen the form with the same channel and
        // onLoginSuccess can report it.
        mChannelId = channelId;
        // The pre-filled account and password come from the last saved login among the stored
        // entries.
        final LoginInfo lastLogin = LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getInnerLoginInfo(activity));
        final TwFormDialog form = new TwFormDialog();
        form.setForm("eltator_dialog_login", new TwFormDialog.Binder() {
            @Override
            public void bind(final TwFormDialog dialog) {
                dialog.view("eltator_et_account").setText(lastLogin.getU());
                dialog.view("eltator_et_password").setText(lastLogin.getP());
                dialog.onClick("eltator_tv_login", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String account = dialog.text("eltator_et_account");
                        String password = dialog.text("eltator_et_password");
                        // The account is checked before the password, so an empty account shows
                        // only its own toast.
                        if (TextUtils.isEmpty(account)) {
                            ToastUtils.toastShow(activity, "请输入账号");
                        } else if (TextUtils.isEmpty(password)) {
                            ToastUtils.toastShow(activity, "请输入密码");
                        } else {
                            login(activity, dialog, account, password);
                        }
                    }
                });
                dialog.onClick("eltator_tv_quick_register", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickRegister(activity, dialog);
                    }
                });
            }
        });
        form.setCancelable(false);
        form.show(activity, "twLoginDialog");
    }

    /**
     * Uses the shared callback with registered=false, so a success goes straight to saving the
     * session and reporting the login.
     */
    private void login(Activity activity, TwFormDialog form, String account, String password) {
        showLoadingDialog(activity, "登录中...");
        AccessRepository.provide().login(account, password, accountCallback(activity, form, account, password, false));
    }

    private void quickRegister(Activity activity, TwFormDialog form) {
        String account = TwUtils.getRandomAccount();
        // Six-digit numeric password: nextInt(900000) returns 0 to 899999, so adding 100000 gives
        // 100000 to 999999; for example, 23456 becomes 123456.
        String password = String.valueOf(100000 + new Random().nextInt(900000));
        showLoadingDialog(activity, "注册中...");
        // registered=true makes the success path show the generated account and password to the
        // player.
        AccessRepository.provide().register(account, password, accountCallback(activity, form, account, password, true));
    }

    /**
     * 登录或注册的应答：失败提示原因；成功保存会话与账号后交给onLoginSuccess，注册的先显示账号密码
     */
    private Contract.OnLoginInfoCallback accountCallback(final Activity activity, final TwFormDialog form,
                                                         final String account, final String password, final boolean registered) {
        // The account and password are captured so that a success saves exactly the values that
        // were sent.
        return new Contract.OnLoginInfoCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                // The form stays open on failure, so the user can correct the input and try again.
                dismissLoadingDialog(activity);
                ToastUtils.toastShow(activity, errorDes);
            }

            @Override
            public void onLoginInfo(LoginInfoBean response) {
                dismissLoadingDialog(activity);
                // The form closes before the registration notice, so the notice appears on its
                // own.
                form.dismiss();
                if (registered) {
                    // 注册成功弹窗显示期间TWSDK不做登录上报
                    new TwCommomDialog().setTitle("注册成功")
                            .setContent("账号：" + account + "\n密码：" + password + "\n请截图保存您的账号密码")
                            .setLeftBtnText("进入游戏").setShowOneBtn(true)
                            .show(activity, "twRegisterSuccessDialog");
                }
                // The session is stored before the listener fires, so it is already in place when
                // onLoginSuccess runs.
                TwBaseInfo.gSessionObj.setInfoBean(activity, response);
                // Saves the account and password in local login storage.
                LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, true);
                // The response is passed as JSON, together with the channel ID from the sdkLogin
                // call.
                mPluginResultListener.onLoginSuccess(JsonUtils.toJson(response), mChannelId);
            }
        };
    }

    /**
     * 登录后在游戏界面左上角显示用户中心入口
     */
    public void initFloatView(final Activity activity) {
        // Any earlier label is removed first, so repeated calls don't stack several entries.
        destroyFloatView(activity);
        mFloatView = new TextView(activity);
        mFloatView.setText("用户中心");
        mFloatView.setTextColor(Color.WHITE);
        mFloatView.setBackgroundColor(Color.parseColor("#99FF8C00"));
        // These padding values are in pixels.
        mFloatView.setPadding(16, 8, 16, 8);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserCenterDialog(activity);
            }
        });
        // android.R.id.content is the activity's root FrameLayout, so the gravity in
        // FrameLayout.LayoutParams pins the label to the top-start corner.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void destroyFloatView(Activity activity) {
        // The parent check covers a label that was never attached or has already been removed.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }

    /**
     * 申请init_before中列出且尚未授予的权限
     */
    public void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        // The runtime permission APIs exist only from API 23 (M); missing init_before data also
        // leaves nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || initBeforeBean == null || initBeforeBean.getData() == null
                || initBeforeBean.getData().getPermissions() == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (InitBeforeBean.DataDTO.Permissions permission : initBeforeBean.getData().getPermissions()) {
            String name = permission.getPermission();
            // Empty names and permissions already granted are skipped, so only missing permissions
            // are requested.
            if (!TextUtils.isEmpty(name) && activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                names.add(name);
            }
        }
        // No request is made when nothing is missing, which avoids an empty permission prompt.
        if (!names.isEmpty()) {
            activity.requestPermissions(names.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public void showUserCenterDialog(final Activity activity) {
        new TwFormDialog().setForm("eltator_dialog_user_center", new TwFormDialog.Binder() {
            @Override
            public void bind(final TwFormDialog dialog) {
                dialog.view("eltator_tv_account").setText("账号：" + TwBaseInfo.gSessionObj.getUname());
                dialog.onClick("eltator_tv_bind_phone", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBindPhoneView(activity);
                    }
                });
                dialog.onClick("eltator_tv_online_service", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOnlineService(activity);
                    }
                });
                dialog.onClick("eltator_tv_switch_account", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes first and then logout is reported; logging in again is
                        // left to the listener.
                        dialog.dismiss();
                        mPluginResultListener.onLogout();
                    }
                });
                dialog.onClick("eltator_tv_delete_account", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion goes through TwConnectSDK instead of calling this class's
                        // sdkDeleteAccount directly.
                        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
                    }
                });
                dialog.onClick("eltator_tv_close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(activity, "HomeMenuDialogFragment");
    }

    public void showPersonalCenter(final Activity activity) {
        // The user may be null, in which case the user ID line is left out of the content.
        TwUser user = TWSDK.getInstance().getUser();
        boolean bound = TwConnectSDK.getInstance().isBindPhone();
        final TwCommomDialog dialog = new TwCommomDialog();
        // When the phone is bound, a single close button shows and no click listener is attached;
        // otherwise the left button closes this dialog and opens the bind form.
        dialog.setTitle("个人中心")
                .setContent("账号：" + TwBaseInfo.gSessionObj.getUname()
                        + (user == null ? "" : "\n用户ID：" + user.getUserID())
                        + "\n手机：" + (bound ? "已绑定" : "未绑定"))
                .setLeftBtnText(bound ? "关闭" : "绑定手机").setRightBtnText("关闭").setShowOneBtn(bound)
                .setLiftClickListener(bound ? null : openBindPhoneView(activity, dialog))
                .show(activity, "twPersonalCenterDialog");
    }

    /**
     * 关闭当前弹窗，打开绑定手机表单
     */
    private View.OnClickListener openBindPhoneView(final Activity activity, final TwCommomDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showBindPhoneView(activity);
            }
        };
    }

    /**
     * 绑定手机表单：手机号与验证码，结果交给TwConnectSDK.setBindPhoneResult
     */
    public void showBindPhoneView(final Activity activity) {
        // If the phone is already bound, the user is told so and the form is not opened.
        if (TwConnectSDK.getInstance().isBindPhone()) {
            new TwCommomDialog().setTitle("绑定手机").setContent("您的账号已绑定手机").setShowOneBtn(true)
                    .show(activity, "twBindPhoneDialog");
            return;
        }
        new TwFormDialog().setForm("eltator_dialog_bind_phone", new TwFormDialog.Binder() {
            @Override
            public void bind(final TwFormDialog dialog) {
                dialog.onClick("eltator_tv_send_code", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = dialog.text("eltator_et_phone");
                        // The phone format is checked locally before any code is requested.
                        if (!TwUtils.isMobileNumber(phone)) {
                            ToastUtils.toastShow(activity, "请输入正确的手机号");
                            return;
                        }
                        // The code request uses the current session ID; the form stays open
                        // whatever the outcome.
                        AccessRepository.provide().sendBindPhoneCode(TwBaseInfo.gSessionObj.getSessionid(), phone,
                                new Contract.OnCommonCallback() {
                                    @Override
                                    public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                                        ToastUtils.toastShow(activity, errorDes);
                                    }

                                    @Override
                                    public void onRequestSuccess(BaseDataV2 response) {
                                        ToastUtils.toastShow(activity, "验证码已发送");
                                    }
                                });
                    }
                });
                dialog.onClick("eltator_tv_bind", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = dialog.text("eltator_et_phone");
                        String code = dialog.text("eltator_et_code");
                        // Validation order: the phone format first, then a non-empty code.
                        if (!TwUtils.isMobileNumber(phone)) {
                            ToastUtils.toastShow(activity, "请输入正确的手机号");
                        } else if (TextUtils.isEmpty(code)) {
                            ToastUtils.toastShow(activity, "请输入验证码");
                        } else {
                            bindPhone(activity, dialog, phone, code);
                        }
                    }
                });
                dialog.onClick("eltator_tv_close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(activity, "twBindPhoneDialog");
    }

    private void bindPhone(final Activity activity, final TwFormDialog form, String phone, String code) {
        // Each outcome produces a toast and a call to TwConnectSDK.setBindPhoneResult; on failure
        // the server's error code is passed through unchanged.
        AccessRepository.provide().bindPhone(TwBaseInfo.gSessionObj.getSessionid(), phone, code, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                ToastUtils.toastShow(activity, errorDes);
                TwConnectSDK.getInstance().setBindPhoneResult(errorCode, errorDes);
            }

            @Override
            public void onRequestSuccess(BaseDataV2 response) {
                // The form closes only on success, so a wrong code can be retried.
                form.dismiss();
                ToastUtils.toastShow(activity, "绑定成功");
                // Sets the cached session's bind flag to 1 locally, without making another
                // request.
                TwBaseInfo.gSessionObj.getInfoBean().getData().setBindPhone(1);
                // Success is reported with code 1.
                TwConnectSDK.getInstance().setBindPhoneResult(1, "绑定成功");
            }
        });
    }

    /**
     * 支付成功后，未绑定手机时提示绑定
     */
    public void showBindPhoneDialog(final Activity activity) {
        // No offer is shown when the phone is already bound.
        if (TwConnectSDK.getInstance().isBindPhone()) {
            return;
        }
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("绑定手机").setContent("为了您的账号安全，建议绑定手机号")
                .setLeftBtnText("去绑定").setRightBtnText("以后再说")
                .setLiftClickListener(openBindPhoneView(activity, dialog))
                .show(activity, "twBindPhoneOfferDialog");
    }

    /**
     * 在线客服：取自缓存的init数据
     */
    public void showOnlineService(final Activity activity) {
        // Reads the init reply that is cached as JSON under INITLOGINDATA.
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(activity, "INITLOGINDATA", ""), InitBean.class);
        // A missing bean, data or customer falls back to an empty string, which leads to the
        // no-information dialog.
        final String onkf = initBean == null || initBean.getData() == null || initBean.getData().getCustomer() == null
                ? "" : initBean.getData().getCustomer().getOnkf();
        if (TextUtils.isEmpty(onkf)) {
            new TwCommomDialog().setTitle("联系客服").setContent("暂无客服信息").setShowOneBtn(true)
                    .show(activity, "twOnlineServiceDialog");
            return;
        }
        new TwCommomDialog().setTitle("联系客服").setContent("在线客服：" + onkf)
                .setLeftBtnText("打开客服").setRightBtnText("关闭")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The customer-service value is opened as a URI with ACTION_VIEW; if
                            // no app can handle it, startActivity throws and the error is only
                            // logged.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onkf)));
                        } catch (Exception e) {
                            LogUtil.e("open onkf fail: " + e.getMessage());
                        }
                    }
                })
                .show(activity, "twOnlineServiceDialog");
    }

    public void showErrorDialogTips(Activity activity, String content, String requestId) {
        // The request ID is handed to the dialog together with the message.
        new TwCommomDialog().setTitle("温馨提示").setContent(content).setRequestId(requestId).setShowOneBtn(true)
                .show(activity, "twErrorDialog");
    }

    public void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String message) {
        // The server's title and content are used when they are non-empty; otherwise a default
        // title and the passed message are shown.
        String title = antiOauthContent == null || TextUtils.isEmpty(antiOauthContent.getTitle()) ? "防沉迷提示" : antiOauthContent.getTitle();
        String content = antiOauthContent == null || TextUtils.isEmpty(antiOauthContent.getContent()) ? message : antiOauthContent.getContent();
        new TwCommomDialog().setTitle(title).setContent(content).setLeftBtnText("我知道了").setShowOneBtn(true)
                .show(activity, "twAntiAddictionDialog");
    }

    /**
     * 初始化失败：重试init_before或init，或退出游戏
     */
    public void showInitFailDialog(final Activity activity, int code, String message, String backupDomain, final boolean isInitBefore) {
        // The dialog cannot be cancelled, so the player must either retry or quit.
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("初始化失败").setContent("错误码：" + code + "\n" + message)
                .setLeftBtnText("重试").setRightBtnText("退出游戏").setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Retry repeats the stage that failed: requestInitBefore for init_before,
                        // otherwise initOaid.
                        if (isInitBefore) {
                            TwConnectSDK.getInstance().requestInitBefore();
                        } else {
                            TwConnectSDK.getInstance().initOaid();
                        }
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show(activity, "twInitFailDialog");
    }

    /**
     * 登录过期：重新打开登录
     */
    public void loginOverdue(final Activity activity) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("登录过期").setContent("登录状态已失效，请重新登录")
                .setLeftBtnText("重新登录").setShowOneBtn(true).setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Reopens the login form with the channel ID remembered from the last
                        // sdkLogin; this is an empty string if sdkLogin has not run.
                        sdkLogin(activity, mChannelId);
                    }
                })
                .show(activity, "twLoginOverdueDialog");
    }

    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {
        // Nothing is shown when the announcement, its data or its content is missing or empty.
        if (announcementBean == null || announcementBean.getData() == null
                || TextUtils.isEmpty(announcementBean.getData().getContent())) {
            return;
        }
        new TwCommomDialog().setTitle(announcementBean.getData().getTitle())
                .setContent(announcementBean.getData().getContent())
                .setLeftBtnText("我知道了").setShowOneBtn(true)
                .show(activity, "twAnnouncementDialog");
    }

    /**
     * 更新弹窗：强制更新(3)不可关闭；更新交给TwDownLoadService下载并安装
     */
    public void showUpdate(final Activity activity, final VersionUpdateBean versionUpdateBean) {
        // Update type "3" is the forced case: one button, no cancel, and the dialog stays open
        // after the tap.
        final boolean force = "3".equals(versionUpdateBean.getData().getUpdateType());
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("版本更新").setContent(force ? "发现新版本，需更新后才能继续游戏" : "发现新版本，是否立即更新？")
                .setLeftBtnText("立即更新").setRightBtnText("以后再说").setShowOneBtn(force).setDiaCancelable(!force)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A forced update keeps the dialog up so the game cannot continue; an
                        // optional update closes it.
                        if (!force) {
                            dialog.dismiss();
                        }
                        ToastUtils.toastShow(activity, "正在下载新版本...");
                        Intent intent = new Intent(activity, TwDownLoadService.class);
                        // The download path and update type go to TwDownLoadService as intent
                        // extras under the DownloadManagerUtils keys.
                        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, versionUpdateBean.getData().getDownloadPath());
                        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, versionUpdateBean.getData().getUpdateType());
                        activity.startService(intent);
                    }
                })
                .show(activity, "twUpdateDialog");
    }

    /**
     * 网页支付：取订单的支付地址打开TwWebReActivity，页面关闭后查单
     */
    public void sdkPay(final Activity activity, TWPayParams payParams, final TWOrder order) {
        showLoadingDialog(activity, "正在获取支付信息...");
        // The price is sent as its string form, along with the product name, the order ID and the
        // full parameters.
        PaymentRepository.provide().requestWapPayment(order.getOrderId(), payParams.getProductName(),
                String.valueOf(payParams.getPrice()), payParams, new com.eltator.gamesdk.data.source.payment.Contract.GetPayCallBack() {
                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                        dismissLoadingDialog(activity);
                        // On failure the error is shown with its request ID, and code 11 is
                        // reported with the message to the listener.
                        showErrorDialogTips(activity, "获取支付信息失败\n错误码：" + errorCode + "\n" + errorMsg, requestId);
                        mPluginResultListener.onResult(11, errorMsg);
                    }

                    @Override
                    public void onSuccess(String payUrl) {
                        dismissLoadingDialog(activity);
                        // The order ID is recorded before the page opens, so that onEvent can
                        // match a later close event to it.
                        mPayingOrderId = order.getOrderId();
                        Intent intent = new Intent(activity, TwWebReActivity.class);
                        intent.putExtra("pay_url", payUrl);
                        activity.startActivity(intent);
                    }
                });
    }

    @Subscribe
    public void onEvent(TwGetEventNotify event) {
        // Only a close action acts, and only while an order is pending.
        if ("close".equals(event.getAction()) && mPayingOrderId != null) {
            String orderId = mPayingOrderId;
            // The pending order is cleared before the callback, so a second close event does not
            // check the same order again.
            mPayingOrderId = null;
            // The first argument is the ID's String hashCode; for example, an order ID of "1"
            // gives 49.
            mPluginResultListener.checkOrderResult(orderId.hashCode(), orderId);
        }
    }

    /**
     * 注销账号：确认后请求服务端，成功后回调onDeleteAccountSuccess
     */
    public void sdkDeleteAccount(final Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
        // The account name is captured when the dialog opens, so this same name is removed from
        // local storage after success.
        final String account = TwBaseInfo.gSessionObj.getUname();
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("注销账号").setContent("注销后账号" + account + "的数据将无法恢复，确定注销吗？")
                .setLeftBtnText("确认注销").setRightBtnText("取消")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the current session ID; on failure only a toast appears and the
                        // dialog stays open for another try.
                        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                            @Override
                            public void onDataNotAvailable(int errorCode, String errorDes, String requestId) {
                                ToastUtils.toastShow(activity, errorDes);
                            }

                            @Override
                            public void onRequestSuccess(BaseDataV2 response) {
                                dialog.dismiss();
                                // The locally saved credentials for this account are removed
                                // before the listener is told.
                                LoginInfoUtils.delAccountFormSDCard(activity, account);
                                mPluginResultListener.onDeleteAccountSuccess();
                            }
                        });
                    }
                })
                .show(activity, "twDeleteAccountDialog");
    }
}
