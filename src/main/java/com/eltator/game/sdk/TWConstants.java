/*
 * Holds one public mutable static flag, read and written without synchronization.
 */
package com.eltator.game.sdk;

public class TWConstants {

    /**
     * 是否正在切换账号
     */
    public static boolean ISUPDATA_ACCOUNT = false;
}
