/*
 * Collects ping output line by line and times it from the first chunk to the final or failed one,
 * then hands the joined text to onFinished.
 */
package com.eltator.traceroute;

public class DefaultPingCallback implements IPingCallback{

  private long duration = 0;
  private final StringBuilder mResult = new StringBuilder();

  public void onFinished(String result) {

  }

  @Override
  public void onAppend(String s, boolean finished, boolean failed) {
    if (duration == 0) {
      duration = System.currentTimeMillis();
    }
    if (finished || failed) {
      // The last piece gets no trailing newline.
      mResult.append(s);
      duration = System.currentTimeMillis() - duration;
      onFinished(mResult.toString());
    } else {
      mResult.append(s).append("\n");
    }
  }

  public long getDuration() {
    return duration;
  }
}
