/*
 * Declares a parameter type with no fields or methods.
 */
package com.eltator.gamesdk.model.dto;

public class VerCodeParam {

}
