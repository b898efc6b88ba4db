/*
 * User bridge that routes login, logout, exit and extra data calls to the Tsdk singleton, and
 * starts the channel SDK's init as soon as it is constructed. isSupportMethod answers from a
 * comma-separated list read from the app's control type setting.
 */
package com.cybevia.sdk.channel;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserAdapter;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

import java.util.ArrayList;

public class ChannelUserAdapter extends TWUserAdapter {
    public ChannelUserAdapter(Activity activity) {
        Log.d("eltator","reflect b constronter u");

        // Init starts here, so a later login() either finds a finished init or goes through
        // loginSDK's queue-and-reinit path.
        Tsdk.getInstance().initSDK(TWSDK.getInstance().getSDKParams());

    }

    @Override
    public void login() {
        Log.i("eltator", "f login sdk");
        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        Log.i("eltator", "f logout sdk");
        Tsdk.getInstance().logoutSDK();
    }

    @Override
    public void exit() {
        Log.i("eltator", "f exit sdk");
        Tsdk.getInstance().exit();
    }

    @Override
    public void submitExtraData(TWUserExtraData extraData) {
        // The parent handling runs first; the Tsdk call that follows does nothing with the data.
        super.submitExtraData(extraData);
        Tsdk.getInstance().submitExtraData(extraData);
    }

    @Override
    public void startGameCenter(String name) {

    }

    @Override
    public boolean isSupportMethod(String name) {
        Log.d("eltator", "method : isSupportMethod");
        String controlType = CommonFunctionUtils.getControlType(TWSDK.getInstance().getContext());
        ArrayList<String> list = new ArrayList<String>();
        // Splits by hand: for "login,pay" the first pass takes "login" and leaves "pay". Entries
        // are not trimmed, so " pay" would not match "pay".
        while (controlType.contains(",")) {
            String entry = controlType.substring(0, controlType.indexOf(","));
            controlType = controlType.substring(controlType.indexOf(",")+1, controlType.length());
            list.add(entry);
        }
        // What follows the last comma, or the whole string when it has none, is the last entry.
        list.add(controlType);

        String[] controlTypes = new String[list.size()];
        for (int i=0;i<list.size();i++) {
            controlTypes[i] = list.get(i);
            Log.d("eltator", "method : " + controlTypes[i]);
        }

        // Each entry is compared by exact, case-sensitive equality.
        for (String s : controlTypes) {
            if (s.equals(name))  return true;
        }
        return false;
    }
}
