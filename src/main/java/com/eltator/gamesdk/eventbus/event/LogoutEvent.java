/*
 * Carries no fields, so the class type itself is the whole message.
 */
package com.eltator.gamesdk.eventbus.event;

public class LogoutEvent {
}
