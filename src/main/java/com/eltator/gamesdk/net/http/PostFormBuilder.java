/*
 * Builds signed POST form requests. The parameter map is filled lazily from TwHttpUtils
 * post(true), or from post(false) when addDo gets beforePrivacy true. build signs the map,
 * flattens it into a key=value string and packs everything into a ParamsBean. That ParamsBean
 * becomes a PostFormRequest using OkHttpManger.PostMethod. Add parameters and headers before
 * build, because the signature is computed only there.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends TwHttpRequestBuilder {

    private final List<FileInput> files = new ArrayList<>();
    private ParamsBean paramsBean;
    private String mParameters;
    /**
     * This is the loading-dialog text unless the three-argument isShowprogressDia replaces it.
     */
    private String msg = "加载中...";

    public PostFormBuilder(String baseservice) {
        this.url = baseservice;
    }

    /**
     * Keeps the caller's map itself, so addParams and the sign entry write into that same map. url
     * stays unset until url() is called.
     */
    public PostFormBuilder(Map<String, String> p) {
        this.params = p;
    }

    /**
     * Joins the entries in the map's own iteration order, including sign, for example
     * "do=login&sign=ab". A null or empty map gives "".
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : sb.toString();
    }

    private void appendSign() {

        // Sorting by key makes the signature independent of insertion order.
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            //升序排序
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Entries with a null or empty value are left out of the signed string but stay in
            // params.
            if(!TextUtils.isEmpty(list.get(i).getValue())){
                // This relies on the entry's toString giving "key=value", as entries of the
                // standard JDK maps do.
                sb.append(list.get(i)).append("&");
            }
        }
        // Drops the trailing "&". If every value is empty, the builder is empty and this throws.
        sb.deleteCharAt(sb.length() - 1);
        LogUtil.e("eltator", "sign原串 = " + sb.toString());
        // The key is appended directly after the last pair and after the log line; for example,
        // "do=login&uname=a" is hashed as "do=login&uname=a" + appKey.
        sb.append(TwBaseInfo.gAppKey);
        String MD5_sign = MD5.getMD5String(sb.toString());
        // This overwrites any earlier sign. A second build would also have included that earlier
        // sign in the signed string.
        params.put("sign", MD5_sign);

    }


    @Override
    public TwHttpRequestBuilder addDo(String k) {
        return addDo(k,false);
    }

    public TwHttpRequestBuilder addDo(String k, boolean beforePrivacy) {
        // The common set is only chosen while params is null. If addParams or params() ran first,
        // beforePrivacy has no effect.
        if (params == null) {
            if(beforePrivacy){
                initParamsNoDeviceInfo();
            }
            else {
                initParams();
            }
        }
        // A null or empty name leaves any earlier do value unchanged.
        if (!TextUtils.isEmpty(k)) {
            params.put("do", k);
        }
        return this;
    }


    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> parms) {
        if (params == null) {
            initParams();
        }
        // putAll overwrites keys that are already present, including the seeded common ones.
        params.putAll(parms);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            initParams();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // IdentityHashMap compares keys by reference, so two equal header names held in
            // separate String objects are kept as two entries.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        if (this.params == null) {
            // Seeds the common parameters so that a build with nothing added still sends a signed
            // request.
            initParams();
        }
        if (params != null) {
            appendSign();

            // This runs after appendSign, so the flattened string includes sign.
            mParameters = appendParams(url, params);
        }
        this.paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        // Replaces the header map; later addHeader calls put entries into the map given here.
        this.headers = headers;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }


    @Override

    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }

    @Override

    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map, dropping any seeded common parameters; later additions go into
        // this map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder removeParams(String key) {
        // Before any parameters exist, this does nothing.
        if (params != null) {
            params.remove(key);
        }
        return this;
    }


    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    private void initParams() {
        // Takes the params map that a fresh TwHttpUtils post(true) builder prepares.
        params = TwHttpUtils.getInstance().post(true).params;
    }

    private void initParamsNoDeviceInfo() {
        params = TwHttpUtils.getInstance().post(false).params;
    }
}
