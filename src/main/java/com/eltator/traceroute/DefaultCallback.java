/*
 * Traceroute callback that times a run from its first progress update to its success or failure,
 * then forwards the result to the onResult hook, which subclasses can override. It also offers
 * helpers that check connectivity and name the network type.
 */
package com.eltator.traceroute;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class DefaultCallback implements TraceRouteCallback {

  /**
   * Holds the start timestamp while a run is in progress and the elapsed milliseconds after it
   * finishes; it stays 0 if no update arrived.
   */
  private long duration = 0;


  public void onResult(TraceRouteResult ret) {
  }

  @Override
  public void onUpdate(String msg) {
    // Only the first update starts the clock; later updates leave it unchanged.
    if (duration == 0) {
      duration = System.currentTimeMillis();
    }
  }

  @Override
  public void onSuccess(TraceRouteResult ret) {
    if (duration > 0) {
      duration = System.currentTimeMillis() - duration;
    }
    onResult(ret);
  }

  @Override
  public void onFailed(TraceRouteResult ret) {
    if (duration > 0 ) {
      duration = System.currentTimeMillis() - duration;
    }
    onResult(ret);
  }

  public long getDuration() {
    return duration;
  }

  public boolean isConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) return false;
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public String getTypeName(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The name comes from the first network in getAllNetworks order whose info is non-null, for
    // example "WIFI".
    if (connectivityManager.getActiveNetworkInfo() == null) {
      return "NONE";
    }
    Network[] networks = connectivityManager.getAllNetworks();
    for (Network network : networks) {
      NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
      if (networkInfo != null) {
        return networkInfo.getTypeName();
      }
    }
    return "NONE";
  }
}
