// Stand-in for the Tattoo OAID SDK (com.u2020.sdk.env): answers valid(id) with an id made once per
// device (a random UUID kept in the app's preferences).
package com.u2020.sdk.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class Tattoo {

    public static boolean DEBUG;

    public interface O {
        void valid(String id);
    }

    public static void o(Context context, O callback) {
        SharedPreferences sp = context.getSharedPreferences("tattoo_oaid", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        if (DEBUG) {
            Log.d("Tattoo", "oaid " + id);
        }
        callback.valid(id);
    }
}
