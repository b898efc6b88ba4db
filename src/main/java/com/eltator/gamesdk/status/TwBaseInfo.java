/*
 * Holds the SDK's process-wide state as public static fields that any code reads and writes
 * directly, with no setters or synchronization. Most strings start as "" so they can be used
 * before they are filled, while gContext and gDes start as null.
 */
package com.eltator.gamesdk.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.eltator.gamesdk.model.vo.Session;

import java.util.HashMap;

/**
 * SDK全局状态：应用配置、设备信息和当前登录会话
 */
public class TwBaseInfo {

    /**
     * 运行环境，作为公共参数operate_env的值上报
     */
    public static class DeviceType {
        public static final String actual_phone = "actual_phone";
        public static final String simulator = "simulator";
        public static final String cloud_machine = "cloud_machine";
    }

    /**
     * mExtraConstantHashMap中云手机检测结果的key，值为"cloud"时视为云手机
     */
    public static final String KEY_HEZI_CLOUD_RESULT = "hezi_cloud_result";

    /**
     * Holds extra string values shared by key, such as the KEY_HEZI_CLOUD_RESULT entry.
     */
    public static final HashMap<String, String> mExtraConstantHashMap = new HashMap<>();

    /**
     * Nothing here assigns this field, so it stays null until startup code sets it.
     */
    public static Context gContext;

    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gChannelId = "";
    public static String gQQAppId = "";
    public static String gWXAppId = "";
    public static String gEltatorLogo = "";

    /**
     * 当前登录会话
     */
    public static Session gSessionObj = new Session();

    public static String gOAId = "";
    /**
     * 加密后的运行环境信息，获取到之前为null
     */
    public static String gDes;
    /**
     * 运行环境，初始化判断之前为空
     */
    public static String gRuntimeEnvironment = "";

    public static String IPV4 = "";
    public static String IPV6 = "";

    public static String mediaSdkVersion = "";

    public static String requestrole = "";

    /**
     * Defaults to unspecified, which lets the system choose the orientation until a value is set.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
