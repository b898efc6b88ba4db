/*
 * Process-wide entry point that creates request builders and holds shared request state. The host
 * registers three listeners: two supply common parameter maps, one for PostFormV2Builder and one
 * for PostFormBuilder, and the third is stored for whoever reports business error codes. Each
 * builder factory either passes a fixed BaseService URL or seeds the builder with that style's
 * common parameters, using an empty IdentityHashMap when no listener is set. A trace id is
 * generated once, when the singleton is created.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

public class TwHttpUtils {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile TwHttpUtils mInstance;
    public static final int BASEURLYPE = 1;
    public static final int BASE_PAY_URLTYPE = 2;
    public static final int DATAS_URLTYPE = 3;

    private String mTraceId;

    public interface OnCommonParamsListener {
        Map<String, String> getCommonParams(boolean isDevices);
    }

    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int code, String message);
    }


    private OnCommonParamsListener onCommonParamsListener;
    private OnCommonParamsListener onOldCommonParamsListener;
    private OnBusinessErrorCodeListener onBusinessErrorCodeListener;

    /**
     * Double-checked creation; the trace id is set before the instance is published, so every
     * caller that sees the instance finds the id present.
     */
    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (TwHttpUtils.class) {
                if (mInstance == null) {
                    TwHttpUtils instance = new TwHttpUtils();
                    // The app key, the millisecond clock and a random number from 0 to 65534 are
                    // concatenated as text and MD5-hashed, so two processes started in the same
                    // millisecond still likely get different ids.
                    String traceId = MD5.getMD5String(TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535));
                    instance.setTraceId(traceId);
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }




    /**
     * Starts a builder without consulting either parameter listener.
     */
    public GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Each of these URL factories hands the builder a fixed BaseService address and consults
     * neither listener.
     */
    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder(BaseService.BASE_PAY_URL);
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BaseService.BASE_URL);
    }

    public PostFormBuilder postURL_ORDER_URL() {
        return new PostFormBuilder(BaseService.ORDER_URL);
    }

    public PostFormBuilder postURL_GETTOKEN() {
        return new PostFormBuilder(BaseService.URL_GETTOKEN);
    }

    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder(BaseService.DATAS_URL);
    }

    public PostFormV2Builder postV2() {
        // Defaults isDevices to true, as post() does for the old-style builder.
        return postV2(true);
    }

    public PostFormV2Builder postV2(boolean isDevices) {
        if (onCommonParamsListener != null) {
            return new PostFormV2Builder(onCommonParamsListener.getCommonParams(isDevices));
        }
        // IdentityHashMap compares keys by reference, so two equal strings held as distinct
        // objects can both be present as keys.
        return new PostFormV2Builder(new IdentityHashMap<String, String>());
    }

    public PostFormBuilder post() {
        return post(true);
    }

    public PostFormBuilder post(boolean isDevices) {
        // Uses the old-style listener; the new-style one never feeds PostFormBuilder.
        if (onOldCommonParamsListener != null) {
            return new PostFormBuilder(onOldCommonParamsListener.getCommonParams(isDevices));
        }
        return new PostFormBuilder(new IdentityHashMap<String, String>());
    }



    public void setOnCommonParamsListener(OnCommonParamsListener onCommonParamsListener) {
        this.onCommonParamsListener = onCommonParamsListener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener onBusinessErrorCodeListener) {
        this.onBusinessErrorCodeListener = onBusinessErrorCodeListener;
    }

    public OnBusinessErrorCodeListener getOnBusinessErrorCodeListener() {
        return onBusinessErrorCodeListener;
    }

    public void setOnOldCommonParamsListener(OnCommonParamsListener onCommonParamsListener) {
        this.onOldCommonParamsListener = onCommonParamsListener;
    }

    /**
     * Replaces the id generated in getInstance for all later readers.
     */
    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public String getTraceId() {
        return mTraceId;
    }


    /**
     * Consults only the new-style listener and returns null when none is set; the same as
     * getCommonParams(true).
     */
    public Map<String, String> getCommonParams() {
        if (onCommonParamsListener != null) {
            return onCommonParamsListener.getCommonParams(true);
        }
        return null;
    }

    public Map<String, String> getCommonParams(boolean isDevices) {
        if (onCommonParamsListener != null) {
            return onCommonParamsListener.getCommonParams(isDevices);
        }
        return null;
    }

}
