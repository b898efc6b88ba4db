// Stand-in for the XYSDK channel sign-in and billing SDK: looks up the app's resources by name.
package com.lorretra.xysdk.tools;

import android.content.Context;

public class ResourceLookup {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
