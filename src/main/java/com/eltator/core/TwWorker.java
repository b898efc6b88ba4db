/*
 * Runs order follow-up on one background HandlerThread: the payment check after the pay page
 * closes, the re-query of a failed order after login, and resending orders whose media report
 * failed. The thread and its Handler are created on first use, and every task and database delete
 * is posted to it. Three synchronized sets act as guards: an id is added before its query or
 * report starts and, in most paths, removed on failure, so one order is not in flight twice.
 * Results reach the game through TWSDK.onResult: 10 means paid, 11 means unpaid or failed.
 */
package com.eltator.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 订单工作线程：支付结果查询、登录后的掉单查询、媒体上报失败订单的补报。
 * 数据库读写在本线程，请求的应答在主线程。订单库中标记0为待查询（支付失败）订单，下单成功时保存，
 * 查到已支付或登录后再查过即删除；标记1为媒体上报失败的订单。
 */
public class TwWorker {

    private static final int PAY_FAIL = 0;
    private static final int REPORT_FAIL = 1;

    private final HandlerThread mThread;
    /**
     * Null until start(); isStarted and start read and set it under this object's monitor.
     */
    private Handler mHandler;
    /**
     * 已有结果或正在查询的订单（支付页关闭后的查询、登录后的掉单查询各一次）
     */
    private final Set<Integer> mChecked = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Ids already re-queried after login. An id stays after any answer, so each order is
     * re-queried at most once per worker; QueryCallBack removes it only when the query fails.
     */
    private final Set<Integer> mRequeried = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Order id strings whose media report is in flight. They are removed on both success and
     * failure, so a later processPendingOrders can resend the failures.
     */
    private final Set<String> mReporting = Collections.synchronizedSet(new HashSet<String>());

    public TwWorker(String name) {
        mThread = new HandlerThread(name);
    }

    public synchronized boolean isStarted() {
        return mHandler != null;
    }

    public synchronized void start() {
        // The thread is started only once, because calling Thread.start twice throws
        // IllegalThreadStateException.
        if (mHandler == null) {
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    private Handler handler() {
        // Every post goes through here, so the thread starts on demand even if start() was never
        // called.
        start();
        return mHandler;
    }

    private Context context() {
        // Uses the application object, so database work holds no activity.
        return TWSDK.getInstance().getApplication();
    }

    /**
     * 登录后查询上次支付失败的订单：已支付则回调10；查到结果（无论是否支付）即删除该订单
     *
     * @param id        订单号的hashCode
     * @param payParams 订单支付参数的json
     */
    public void queryOrderDelayed(final int id, final String payParams, long delayMillis) {
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final TWPayParams params = JsonUtils.fromJson(payParams, TWPayParams.class);
                // A null parse result ends the run, and so does an id already present. add returns
                // false for a duplicate, so the check and the mark are one atomic step.
                if (params == null || !mRequeried.add(id)) {
                    return;
                }
                OrderRepository.provide().queryOrder(params.getOrderID(), new QueryCallBack(mRequeried, id) {
                    @Override
                    public void onOrderStatus(boolean paid) {
                        LogUtil.e("掉单查询 " + params.getOrderID() + " paid = " + paid);
                        if (paid) {
                            // Clears the payment-callback flag before delivering code 10 for the
                            // recovered order.
                            Constants.ISPAYCALLBACK = false;
                            TWSDK.getInstance().onResult(10, "pay success");
                        }
                        // The record is deleted whether the order was paid or not, so each failed
                        // order is re-queried once after login. Only a failed query keeps the
                        // record.
                        deleteOrder(params.getOrderID(), PAY_FAIL);
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * 支付页关闭后查询订单状态，回调一次10（已支付）或11（未支付或查询失败）。
     * 已支付删除订单库中的记录，否则记录保留，下次登录后再查。
     *
     * @param orderIdHash 订单号的hashCode，同一订单只回调一次
     * @param orderId     订单号
     */
    public void checkOrderResult(final int orderIdHash, final String orderId, long delayMillis) {
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A repeated hash is dropped. onDataNotAvailable is overridden below without
                // calling super, so a failed query also keeps the hash: each order gets exactly
                // one 10 or 11 from this method.
                if (!mChecked.add(orderIdHash)) {
                    return;
                }
                OrderRepository.provide().queryOrder(orderId, new QueryCallBack(mChecked, orderIdHash) {
                    @Override
                    public void onOrderStatus(boolean paid) {
                        if (paid) {
                            deleteOrder(orderId, PAY_FAIL);
                        }
                        TWSDK.getInstance().onResult(paid ? 10 : 11, paid ? "pay success" : "pay fail");
                    }

                    @Override
                    public void onDataNotAvailable(int ret, String msg, String requestId) {
                        // Reports 11 with the server code and message appended, e.g. "pay fail 500
                        // timeout".
                        TWSDK.getInstance().onResult(11, "pay fail " + ret + " " + msg);
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * 删除该订单的待查询记录
     */
    public void deleteDatabaseOrder(TWPayParams payParams) {
        // Posts the delete like the other paths, so this returns before the row is removed.
        deleteOrder(payParams.getOrderID(), PAY_FAIL);
    }

    /**
     * 补报媒体上报失败的订单，成功即删除
     */
    public void processPendingOrders() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                // The database read runs on the worker thread. Each order's report then completes
                // on its own callback.
                for (final Order order : OrderDbUtils.getDefault().queryOrderInfos(context(), REPORT_FAIL)) {
                    // An order still in flight from an earlier call is skipped rather than sent
                    // twice.
                    if (!mReporting.add(order.getOrderId())) {
                        continue;
                    }
                    BusinessRepository.provide().reportMediaOrder(order.getOrderId(), order.getPayParams(), new Contract.GetDataJsonCallBack() {
                        @Override
                        public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                            LogUtil.e("媒体订单补报失败 " + order.getOrderId() + " : " + errorCode + " " + errorMsg);
                            mReporting.remove(order.getOrderId());
                        }

                        @Override
                        public void onSuccess(String data) {
                            // The delete is queued on the worker thread before the guard is
                            // cleared.
                            deleteOrder(order.getOrderId(), REPORT_FAIL);
                            mReporting.remove(order.getOrderId());
                        }
                    });
                }
            }
        });
    }

    /**
     * Every delete is queued on the worker thread, so database writes run off the caller's thread
     * and in post order.
     */
    private void deleteOrder(final String orderId, final int flag) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                OrderDbUtils.getDefault().delOrderInfo(context(), orderId, flag);
            }
        });
    }

    /**
     * 查询失败时允许之后再查
     */
    private abstract class QueryCallBack implements com.eltator.gamesdk.data.source.order.Contract.QueryOrderCallBack {
        /**
         * The caller's guard set (mChecked or mRequeried). On a failed query this base removes the
         * id so the order can be queried again, unless a subclass overrides onDataNotAvailable.
         */
        private final Set<Integer> handled;
        private final int id;

        QueryCallBack(Set<Integer> handled, int id) {
            this.handled = handled;
            this.id = id;
        }

        @Override
        public void onDataNotAvailable(int ret, String msg, String requestId) {
            LogUtil.e("订单查询失败 " + ret + " " + msg);
            handled.remove(id);
        }
    }
}
