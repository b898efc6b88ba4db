/*
 * Event token whose public name is fixed at construction.
 */
package com.evnelix.egretapp.event;

/**
 * 发给JS的事件名
 */
public class EventData {
    public final String name;

    public EventData(String name) {
        this.name = name;
    }
}
