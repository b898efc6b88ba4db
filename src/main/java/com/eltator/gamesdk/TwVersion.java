/*
 * Reports the SDK version as a fixed name string and a matching integer code.
 */
package com.eltator.gamesdk;

public class TwVersion {

    /**
     * @return 5.1.6
     */
    public static String getVersionName() {
        return "5.1.6";
    }

    /**
     * @return 516
     */
    public static int getVersionCode() {
        return 516;
    }
}
