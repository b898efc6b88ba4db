/*
 * Shared EventData constants naming the events native code sends to JavaScript. Each name string
 * matches its field name exactly, capitalisation included (PaCallback and IsOnCacheBack versus
 * pushMsgBack and getItem), so renaming a field does not change the event string.
 */
package com.evnelix.egretapp.event;

/**
 * Native 通知 JS 的事件
 */
public class NativeToJsEvent {
    public static final EventData PaCallback = new EventData("PaCallback");
    public static final EventData pushMsgBack = new EventData("pushMsgBack");
    public static final EventData traceRouteBack = new EventData("traceRouteBack");
    public static final EventData IsOnCacheBack = new EventData("IsOnCacheBack");
    public static final EventData isSupportBack = new EventData("isSupportBack");
    public static final EventData getItem = new EventData("getItem");
    public static final EventData SystemInfo = new EventData("SystemInfo");
    public static final EventData LoginSuccess = new EventData("LoginSuccess");
    public static final EventData LoginOut = new EventData("LoginOut");
    public static final EventData BatteryUpdate = new EventData("BatteryUpdate");
}
