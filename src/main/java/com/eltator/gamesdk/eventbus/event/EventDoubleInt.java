/*
 * Holds two mutable ints, moon and year, which stay 0 until their setters are called.
 */
package com.eltator.gamesdk.eventbus.event;

public class EventDoubleInt {
    private int moon;
    private int year;

    public int getMoon() {
        return moon;
    }

    public int getYear() {
        return year;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
