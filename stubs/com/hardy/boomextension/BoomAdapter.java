// Stand-in for the Boom analytics extension's BoomAdapter: adds the SDKParam ids and what the
// host's Delegate knows of the current user to each Boom event.
package com.hardy.boomextension;

import android.app.Application;

import org.json.JSONObject;

public class BoomAdapter {

    /** What the host app tells the analytics about the current player. */
    public interface Delegate {
        String getUserId();

        String getOaid();
    }

    private final Delegate delegate;
    private final SDKParam param;

    public BoomAdapter(Application application, Delegate delegate, SDKParam param) {
        this.delegate = delegate;
        this.param = param;
    }

    public void fill(JSONObject event) {
        try {
            event.put("platform", param.platform).put("game_id", param.gameId).put("agent_id", param.agentId)
                    .put("site_id", param.siteId).put("channel_id", param.channelId).put("sdk_version", param.sdkVersion)
                    .put("user_id", delegate.getUserId()).put("oaid", delegate.getOaid());
        } catch (Exception ignored) {
        }
    }
}
