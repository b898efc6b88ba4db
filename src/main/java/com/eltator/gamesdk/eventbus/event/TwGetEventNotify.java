/*
 * Immutable event carrying a single action string, fixed at construction and read through
 * getAction.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 通知事件，例如支付页关闭时发送"close"
 */
public class TwGetEventNotify {

    private final String action;

    public TwGetEventNotify(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
