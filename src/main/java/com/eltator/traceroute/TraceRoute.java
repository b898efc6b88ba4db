/*
 * Runs traceroute through a native library, passing an argument list made of "traceroute", the
 * protocol flag and the hosts. Output is collected through appendResult, which posts each chunk to
 * the callback on the main thread; the final result is posted there too. A call runs either inline
 * or on a worker thread.
 */
package com.eltator.traceroute;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TraceRoute {

  static {
    try {
      System.loadLibrary("traceroute");
    } catch (Throwable throwable) {
      Log.e("SystemUtil", "load library traceroute failed", throwable);
    }
  }

  private StringBuilder mResult = null;
  private TraceRouteCallback mCallback = null;
  /**
   * This becomes "-U" after a failed ICMP run while a callback is set, and it is never reset, so
   * later runs use UDP.
   */
  private String mOptions = "-I";//-I for icmp, falls back to -U for udp

  /**
   * Bound to the main looper, so every callback invocation runs on the UI thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  native int execute(Object[] array);

  public void setCallback(TraceRouteCallback callback) {
    mCallback = callback;
  }

  private synchronized TraceRouteResult traceRouteInner(List<String> hosts, boolean async) {

    TraceRouteResult ret = new TraceRouteResult();

    ArrayList<String> options = new ArrayList<>();
    options.add("traceroute");
    options.add(mOptions);
    if (hosts != null && !hosts.isEmpty()) {
      options.addAll(hosts);
    }
    ret.setOptions(options);
    try {
      // Example argument array: {"traceroute", "-I", "example.com"}.
      int retCode = execute(options.toArray());
      ret.setCode(retCode);
    } catch (Exception | UnsatisfiedLinkError e) {
      Log.e("TraceRoute", "traceRouteInner: " + e.getMessage());
    }
    if (ret.isSuccess()) {
      // mResult is not cleared here, so output from earlier runs stays in the message until
      // clearResult is called.
      ret.setMessage(mResult.toString());
      mHandler.post(() -> {
        TraceRouteCallback callback = mCallback;
        if (callback != null) {
          callback.onSuccess(ret);
        }
      });
    } else {
      ret.setMessage("execute traceroute failed.");
      // With a callback set, a failed ICMP run is retried once over UDP on a worker thread; onFailed
      // fires only after UDP also fails.
      mHandler.post(() -> {
        if (mCallback != null) {
          if (TextUtils.equals("-I", mOptions)) {
            mOptions = "-U";
            traceRoute(hosts, true);
          } else {
            mCallback.onFailed(ret);
          }
        }
      });
    }
    return ret;
  }

  public synchronized TraceRouteResult traceRoute(List<String> hosts, boolean async) {
    if (async) {
      Thread worker = new Thread(() -> traceRouteInner(hosts, true), "trace_route_thread");
      worker.start();
      // Async calls return null; the result arrives only through the callback.
      return null;
    } else {
      return traceRouteInner(hosts, false);
    }
  }

  public void appendResult(String s) {
    if (mResult == null) {
      mResult = new StringBuilder();
    }
    mResult.append(s);

    if (mCallback != null) {
      mHandler.post(() -> {
        TraceRouteCallback callback = mCallback;
        if (callback != null) {
          callback.onUpdate(s);
        }
      });
    }
  }

  public void clearResult() {
    mResult = null;
  }
}
