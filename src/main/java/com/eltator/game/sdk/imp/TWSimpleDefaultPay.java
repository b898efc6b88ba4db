package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;

/**
 * Fallback pay plugin installed by EltatorPay.init when no pay plugin is configured; it accepts
 * every method name and does nothing on pay.
 */
@Deprecated
public class TWSimpleDefaultPay implements TWPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method as supported, so callers cannot tell this no-op fallback from a
        // real plugin.
        return true;
    }

    @Override
    public void pay(TWPayParams data) {
        // TODO: 这里写支付的逻辑
    }
}
