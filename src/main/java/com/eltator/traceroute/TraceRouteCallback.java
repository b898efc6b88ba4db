/*
 * Receives traceroute progress lines, then a final success or failure result.
 */
package com.eltator.traceroute;

public interface TraceRouteCallback {

  void onUpdate(String result);
  void onSuccess(TraceRouteResult traceRouteMessage);
  void onFailed(TraceRouteResult traceRouteMessage);
}
