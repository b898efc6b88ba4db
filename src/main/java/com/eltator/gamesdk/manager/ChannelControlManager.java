/*
 * Maps the CHANNELCONFIGURED application meta-data entry to one of the int channel codes below,
 * and isEltator() checks for the eltator code. A missing, empty or unrecognized value gives
 * noConfigured (0).
 */
package com.eltator.gamesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.FromMateDataUtils;

public class ChannelControlManager {
    public static final int noConfigured = 0;
    public static final int isEltator = 1;
    public static final int isEltatorNoLogo = 2;
    public static final int isEltatorForThirdLogin = 3;
    public static final int isOtherChannel = 4;


    // Reads the CHANNELCONFIGURED meta-data value and maps it to one of the constants above
    public static int getChannleConfigured() {
        if (FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED") != null) {
            // The meta-data is read a second time and joined with "" so that a non-String value,
            // such as a number, is still compared as text.
            String CHANNELCONFIGURED = "" + FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED");
            Log.i("eltator", "CHANNELCONFIGURED=" + CHANNELCONFIGURED);
            if (TextUtils.isEmpty(CHANNELCONFIGURED)) {
                return noConfigured;
            } else if (CHANNELCONFIGURED.equals("eltator")) {
                return isEltator;
            } else if (CHANNELCONFIGURED.equals("eltatorNoLogo")) {
                return isEltatorNoLogo;
            } else if (CHANNELCONFIGURED.equals("eltatorForthirdlogin")) {
                return isEltatorForThirdLogin;
            } else if (CHANNELCONFIGURED.equals("otherChannel")) {
                return isOtherChannel;
            } else {
                return noConfigured;
            }
        } else {
            return noConfigured;
        }
    }

    public static boolean isEltator() {
        return getChannleConfigured() == isEltator ;
    }
}
