/*
 * Thin entry point for manifest meta-data lookup that delegates to TwUtils.getMetaData;
 * TWHttpUtils builds its typed readers on top of it.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 读取清单 meta-data
 */
public class FromMateDataUtils {

    /**
     * @return 值的字符串形式，没有该键时为 null
     */
    public static Object getObjectFromMateData(Context context, String key) {
        return TwUtils.getMetaData(context, key);
    }
}
