// Stands in for the UnionPay TSM add-on (outside payment SDK) that owns UPTsmAddonHandler:
// message 0 of that handler reports the TSM service connected, message 1 disconnected.
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UPTsmAddon {

    public interface UPTsmConnectionListener {
        void onTsmConnected();

        void onTsmDisconnected();
    }

    private static final List<UPTsmConnectionListener> listeners = new CopyOnWriteArrayList<>();

    final Handler handler;

    public UPTsmAddon(Looper looper) {
        handler = new Handler(looper, new UPTsmAddonHandler(this));
    }

    public static void addConnectionListener(UPTsmConnectionListener listener) {
        listeners.add(listener);
    }

    public static void removeConnectionListener(UPTsmConnectionListener listener) {
        listeners.remove(listener);
    }

    static void notifyTsmConnected() {
        for (UPTsmConnectionListener listener : listeners) {
            listener.onTsmConnected();
        }
    }

    static void notifyTsmDisconnected() {
        for (UPTsmConnectionListener listener : listeners) {
            listener.onTsmDisconnected();
        }
    }
}
