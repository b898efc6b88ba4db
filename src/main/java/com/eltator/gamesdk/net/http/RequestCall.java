/*
 * Sends one prepared TwHttpRequest with a fixed HTTP method code, either asynchronously through
 * the encrypting or plain OkHttp manager, or blocking through the plain one. doGetData checks
 * connectivity, optionally shows a loading dialog, then picks the path from the request's params
 * bean. The asynchronous listeners dismiss that dialog and forward the body or error to the
 * optional CommomCallBack, read from the field when each event fires. The encrypted path also
 * copies the request's request_id onto the callback before each forward.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;
import android.content.DialogInterface;

import okhttp3.Response;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

public class RequestCall implements DialogInterface.OnCancelListener {
    /**
     * Supplies the URL, the params map and mParameters, the serialized parameters actually sent.
     */
    private final TwHttpRequest twHttpRequest;

    private final int method;

    /**
     * Stored and returned only; neither dispatch path in this class passes them to a manager.
     */
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    /**
     * Stays null when execute() is called without an argument, so every forward below is skipped.
     */
    private CommomCallBack callback;

    public RequestCall(TwHttpRequest twHttpRequest, int method) {
        this.twHttpRequest = twHttpRequest;
        this.method = method;
    }

    private void callOkHttpWithEncrypt() {

        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);

        // Read once before the asynchronous call, falling back to an empty string when absent, so
        // each listener event reports the same id.
        final String requestId = twHttpRequest.params.containsKey("request_id") ? twHttpRequest.params.get("request_id") : "";

        OkHttpEncryptManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            public void onFail(Exception e, int code) {
                RequestLoadingDialog.cancelDialogForLoading();

                if (callback != null) {
                    callback.requestId = requestId;
                    callback.onFailure(code, e.getMessage());
                }

            }

            @Override
            public void onFailShowOnUi(Exception e, int code) {
                // Unlike onFail with a code, this path leaves the loading dialog as it is.
                if (callback != null) {
                    callback.requestId = requestId;
                    callback.onFailShowOnUi(code, e.getMessage());
                }

            }

            @Override
            public void onFail(Exception error) {

                // Only dismisses the dialog; the callback is not told about this failure, and any
                // exception from the dismissal is printed and dropped.
                try {
                    RequestLoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponse(String body) {

                RequestLoadingDialog.cancelDialogForLoading();
                if (callback != null) {
                    callback.requestId = requestId;
                    callback.onAfter(body, twHttpRequest.url, twHttpRequest);
                }

                LogUtil.i(twHttpRequest.url + "\n" + body);

            }
        });


    }

    private void callWithOkHttp() {

        if(twHttpRequest.params.containsKey("do")){
            LogUtil.i("do = "+twHttpRequest.params.get("do"));
        }

        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);

        OkHttpManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            public void onFail(Exception e, int code) {
                RequestLoadingDialog.cancelDialogForLoading();
                if (callback != null) {
                    callback.onFailure(code, e.getMessage());
                }

            }

            @Override
            public void onFailShowOnUi(Exception e, int code) {
                if (callback != null) {
                    callback.onFailShowOnUi(code, e.getMessage());
                }
            }

            @Override
            public void onFail(Exception error) {

                try {
                    RequestLoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String body) {

                try {
                    // The dialog is dismissed on success only when "do" is present and not
                    // "reg_msg"; for example, do=reg_msg, or no "do" key at all, leaves it
                    // showing. A key present with a null value throws inside equals, which is
                    // caught and logged, so onAfter still runs.
                    if(twHttpRequest.params.containsKey("do") && !twHttpRequest.params.get("do").equals("reg_msg")){
                        LogUtil.i("do = "+twHttpRequest.params.get("do"));
                        RequestLoadingDialog.cancelDialogForLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("callWithOkHttp:"+e.getMessage());
                }

                if (callback != null) {
                    callback.onAfter(body, twHttpRequest.url, twHttpRequest);
                }

                LogUtil.i(twHttpRequest.url + "\n" + body);

            }
        });

    }

    public void doGetData() {

        Context context = TwBaseInfo.gContext;

        // The check runs only when both a context and a callback exist; otherwise the request is
        // sent without it. A failed check reports code 555 and never shows the dialog.
        if (context != null && callback != null && !CommonFunctionUtils.isNetWorkAvailable(context)) {
            ToastUtils.toastShow(context, "网络错误");
            callback.onFailure(555,"网络异常");
            return;
        }

        // Shown before dispatch so the response listeners have a dialog to dismiss.
        if (twHttpRequest.paramsBean.isShowprogressDia()) {
            RequestLoadingDialog.showDialogForLoading(twHttpRequest.paramsBean.getmActivity(), twHttpRequest.paramsBean.getDiaMsg(), true);
        }

        if (twHttpRequest.paramsBean.isEncrypt()) {
            callOkHttpWithEncrypt();
        } else {
            callWithOkHttp();
        }

    }


    public void execute() {
        doGetData();
    }

    /**
     * Stores the callback before dispatch because doGetData and the listeners read the field.
     */
    public void execute(CommomCallBack callback) {
        this.callback = callback;

        doGetData();
    }



    /**
     * Empty, so a cancelled dialog that reports here does not stop the request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    public void setConnTimeOut(long mili) {
        connTimeOut = mili;
    }

    public void setReadTimeOut(long mili) {
        readTimeOut = mili;
    }

    public void setWriteTimeOut(long mili) {
        writeTimeOut = mili;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public TwHttpRequest getTwHttpRequest() {
        return twHttpRequest;
    }

    /**
     * Blocking call on the caller's thread with no dialog, connectivity check or callback; it
     * always uses the plain manager, even when the params bean asks for encryption, and failures
     * arrive as IOException.
     */
    public Response syncWithOkhttp(String url, int method, String jsonRequest) throws IOException {
        return OkHttpManger.getInstance().execute(url, method, jsonRequest);
    }

    public Response syncWithOkhttp() throws IOException {
        return syncWithOkhttp(twHttpRequest.url, method, twHttpRequest.mParameters);
    }
}
