/*
 * A BaseChannelSdk whose hooks all do nothing. init never calls initSucc, so the state stays
 * StateDefault, each loginSDK call only sets loginAfterInit and calls init again, and
 * agreementAccept never calls its listener.
 */
package com.cybevia.sdk.channel;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TwChannelAgreementListener;

public class TwSDKAdapter extends BaseChannelSdk {

    @Override
    public void getParams(TWSDKParams twParams) {

    }

    @Override
    protected void agreementAccept(Activity activity, TwChannelAgreementListener listener) {

    }

    @Override
    public void init() {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void pay(TWPayParams params) {

    }
}
