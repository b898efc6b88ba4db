/*
 * Holds one int position that is fixed when the object is constructed.
 */
package com.eltator.gamesdk.eventbus.event;

public class EventInt {
    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
