// Stand-in for the XYSDK channel sign-in and billing SDK's coupon API: fetches a coupon's detail JSON
// from the server set in the app's meta-data ELTATOR_SERVER_URL (the server stand-in keeps the coupons).
package com.lorretra.xysdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CouponApi {

    /** Sends 2023 with the coupon's JSON string, or 3026 when it can't be had. */
    public static void getCouponsDetail(final Handler handler, final String ticketId) {
        new Thread(() -> {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                String server = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("ELTATOR_SERVER_URL");
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/xysdk/coupon/detail?ticketId="
                        + Uri.encode(ticketId)).openConnection();
                if (conn.getResponseCode() != 200) {
                    throw new IllegalStateException("coupon " + ticketId + ": HTTP " + conn.getResponseCode());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                handler.obtainMessage(2023, out.toString("UTF-8")).sendToTarget();
            } catch (Exception e) {
                Log.e("XYSDK", "getCouponsDetail failed", e);
                handler.sendEmptyMessage(3026);
            }
        }).start();
    }
}
