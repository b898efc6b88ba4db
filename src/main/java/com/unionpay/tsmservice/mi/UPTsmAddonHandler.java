/*
 * Turns Android handler messages into connection-state notifications on the addon: code 0 reports
 * the service connected and code 1 reports it disconnected.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddonHandler implements Handler.Callback
{

    final UPTsmAddon owner;

    UPTsmAddonHandler(UPTsmAddon addon)
    {
        owner = addon;
    }

    @Override
    public final synchronized boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            UPTsmAddon.notifyTsmConnected();
            return true;

        case 1:
            UPTsmAddon.notifyTsmDisconnected();
            return true;

        default:
            // Returning false lets the Handler fall back to its own handleMessage for any other
            // code.
            return false;
        }
    }
}
