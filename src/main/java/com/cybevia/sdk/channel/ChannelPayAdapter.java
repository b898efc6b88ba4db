/*
 * Payment bridge that forwards every pay request to the Tsdk singleton and reports every method
 * name as supported.
 */
package com.cybevia.sdk.channel;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;

public class ChannelPayAdapter implements TWPay {
    /**
     * The activity argument is not used.
     */
    public ChannelPayAdapter(Activity activity) {
        Log.d("eltator","reflect b constronter p");
    }

    @Override
    public void pay(TWPayParams twpay_param) {
        Log.i("eltator", "tool pay");
        Tsdk.getInstance().paySDK(twpay_param);
    }

    @Override
    public boolean isSupportMethod(String name) {
        return true;
    }
}
