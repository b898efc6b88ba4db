/*
 * Receives ping output chunks, flagging the final or failed one.
 */
package com.eltator.traceroute;

public interface IPingCallback {

  void onAppend(String s, boolean finished, boolean failed);
}
