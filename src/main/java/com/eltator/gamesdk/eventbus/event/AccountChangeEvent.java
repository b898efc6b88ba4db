/*
 * Holds one string, uNmae, set in the constructor and replaceable through its setter.
 */
package com.eltator.gamesdk.eventbus.event;

public class AccountChangeEvent {

    private String uNmae;

    public AccountChangeEvent(String uNmae) {
        this.uNmae = uNmae;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
