/*
 * Gives the analytics adapter the current user id and OAID, read again from SDK state on every
 * call.
 */
package com.eltator.core;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.hardy.boomextension.BoomAdapter;

/**
 * 把当前玩家的信息交给埋点SDK
 */
public class BoomDelegate implements BoomAdapter.Delegate {

    @Override
    public String getUserId() {
        // Returns an empty string, not null, when no user is set.
        return TWSDK.getInstance().getUser() == null ? "" : String.valueOf(TWSDK.getInstance().getUser().getUserID());
    }

    @Override
    public String getOaid() {
        return TwBaseInfo.gOAId;
    }
}
