/*
 * Builds every server endpoint from one base URL, read from manifest meta-data when the class is
 * first loaded.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.TWHttpUtils;

/**
 * 服务端地址，都由清单 meta-data ELTATOR_SERVER_URL 派生
 */
public class BaseService {
    /**
     * Read once during class initialization, so the context holder must already have a context.
     * Base X gives X/sdk/api; a null value would make each URL start with "null".
     */
    private static final String SERVER_URL = TWHttpUtils.getStringFromMateData(ContextHolder.getContext(), "ELTATOR_SERVER_URL");

    public static final String BASE_URL = SERVER_URL + "/sdk/api";
    public static final String BASE_PAY_URL = SERVER_URL + "/sdk/pay";
    public static final String ORDER_URL = SERVER_URL + "/sdk/order";
    public static final String URL_GETTOKEN = SERVER_URL + "/sdk/getToken";
    public static final String DATAS_URL = SERVER_URL + "/sdk/datas";
}
