/*
 * Holds only a success flag that is fixed when the object is constructed.
 */
package com.eltator.gamesdk.eventbus.event;

public class AntiOauthEvent {

    private final boolean success;

    public AntiOauthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
