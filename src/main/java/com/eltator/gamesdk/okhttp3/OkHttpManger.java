/*
 * Wraps one OkHttpClient with 15-second connect, read and write timeouts and sends GET or form
 * POST requests, either blocking through execute or asynchronously through postAsynBackString.
 * Subclasses change what goes over the wire only by overriding newRequest and readBody. The async
 * path reads the body on OkHttp's thread and posts every outcome to the main thread, so
 * EltatorCallBack methods run on the main looper.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求：表单体原样发送，异步结果回到主线程
 */
public class OkHttpManger {
    /**
     * Any method value other than 1 builds a GET, because newRequest tests only for PostMethod.
     */
    public static final int GetMethod = 0;
    public static final int PostMethod = 1;

    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * This field is separate from the subclass's own instance field, so each getInstance returns a
     * different object with its own client.
     */
    private static OkHttpManger mInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected OkHttpManger() {
    }

    public static synchronized OkHttpManger getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpManger();
        }
        return mInstance;
    }

    protected Request newRequest(String url, int method, String body) {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == PostMethod) {
            // A null body is sent as an empty form body.
            builder.post(RequestBody.create(body == null ? "" : body, FORM));
        }
        return builder.build();
    }

    protected String readBody(Response response) throws IOException {
        // body() is non-null for responses delivered by a call, and string() reads the full text
        // once.
        return response.body().string();
    }

    public Response execute(String url, int method, String body) throws IOException {
        // Blocks the caller's thread and returns the raw response, so readBody and any decryption
        // a subclass adds there are not applied. The caller must close the response.
        return mClient.newCall(newRequest(url, method, body)).execute();
    }

    public void postAsynBackString(String url, int method, String body, final EltatorCallBack callBack) {
        mClient.newCall(newRequest(url, method, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("request failed: " + call.request().url() + " " + e);
                // Connection-level failures get code -1.
                fail(call, e, -1, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status is a failure carrying that code; for example, a 404
                        // gives onFail with 404, then onFailShowOnUi.
                        fail(call, new IOException("HTTP " + r.code()), r.code(), callBack);
                        return;
                    }
                    // The body is read here, before the response closes and before anything is
                    // posted to the main thread.
                    final String result = readBody(r);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from reading or decoding the body, including those from readBody
                    // overrides, are reported with code -1.
                    fail(call, e, -1, callBack);
                }
            }
        });
    }

    private void fail(final Call call, final Exception e, final int code, final EltatorCallBack callBack) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled call gets only the one-argument onFail; otherwise both failure
                // callbacks run, in this order.
                if (call.isCanceled()) {
                    callBack.onFail(e);
                } else {
                    callBack.onFail(e, code);
                    callBack.onFailShowOnUi(e, code);
                }
            }
        });
    }
}
