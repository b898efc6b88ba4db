// Stand-in for the XYSDK channel sign-in and billing SDK's analytics: records the event in the log only.
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.Log;

public class StatisticsReporter {
    public static void detailStatistics(Context context, String event, String parent) {
        Log.i("XYSDK", "statistics " + event + " parent=" + parent);
    }
}
