/*
 * Holds the observer list that FrameworkLifecycleProxy reads. Registration ignores null and
 * already-registered observers, so each observer is notified once per dispatch.
 */
package com.eltator.gamesdk.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 框架生命周期观察者注册表
 */
public class Lifecycle {

    static final List<FrameworkLifecycleObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    public static void registerObservers(FrameworkLifecycleObserver observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }
}
