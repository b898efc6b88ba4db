/*
 * Mutable pair of a call name and a value, held in public fields.
 */
package com.evnelix.egretapp.struct;

/**
 * JS 发来的消息
 */
public class MessageDataStruct {
    public String callName;
    public String value;
}
