/*
 * Holds one arbitrary object; of() creates an empty instance and setObj returns it for chaining.
 */
package com.eltator.gamesdk.model.bo;

/**
 * 传给生命周期观察者的意图，携带一个对象（如支付参数）
 */
public class Intention {

    private Object obj;

    public static Intention of() {
        return new Intention();
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Object getObj() {
        return obj;
    }
}
