/*
 * Sends media attribution events, "media_login" and "media_order", through one shared instance,
 * each carrying a single "type" field.
 */
package com.eltator.core;

import android.app.Activity;

import com.eltator.gamesdk.logreport.LogReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体归因事件上报（登录、下单），公共参数带 media_site_id 与用户信息
 */
public class TwEventReporter {

    private static final TwEventReporter INSTANCE = new TwEventReporter();

    public static TwEventReporter getInstance() {
        return INSTANCE;
    }

    public void reportLogin(Activity activity, int type) {
        report("media_login", type);
    }

    public void reportOrder(Activity activity, int type) {
        report("media_order", type);
    }

    private void report(String event, int type) {
        JSONObject params = new JSONObject();
        try {
            // With a literal key this put does not throw. The catch only satisfies the checked
            // exception, and the report is sent either way.
            params.put("type", type);
        } catch (JSONException ignored) {
        }
        LogReportUtils.getDefault().onReport(event, params);
    }
}
