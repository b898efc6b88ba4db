/*
 * Routes payment calls to one pay plugin chosen at init from AppInfoReader, falling back to
 * TWSimpleDefaultPay when none is configured. Callers must call init on the shared instance first;
 * until then isSupport returns false and pay does nothing.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.AppInfoReader;
import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.imp.TWSimpleDefaultPay;

public class EltatorPay {

    private TWPay payPlugin;

    private static EltatorPay instance;

    private EltatorPay() {

    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    public void init() {
        // 2 = pay plugin type
        payPlugin = (TWPay) AppInfoReader.getInstance().getPlugin(2);
        if (payPlugin == null) {
            payPlugin = new TWSimpleDefaultPay();
        }
    }

    public boolean isSupport(String method) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    public void pay (TWPayParams data) {
        if (payPlugin == null) {
            return;
        }
        payPlugin.pay(data);
    }

}
