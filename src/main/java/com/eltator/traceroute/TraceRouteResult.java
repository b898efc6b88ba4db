/*
 * Mutable holder for the outcome of a trace route run: an exit code, the options list used and a
 * message, filled in through setters and read through getters.
 */
package com.eltator.traceroute;

import java.util.List;

public class TraceRouteResult {

  /**
   * Exit code of the native run; stays -1 when it did not run.
   */
  private int code = -1;
  private List<String> options;
  private String message;

  /**
   * Success means exactly code 0, so the initial -1 and any nonzero exit code both read as
   * failure.
   */
  public boolean isSuccess() {
    return code == 0;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public List<String> getOptions() {
    return options;
  }

  public void setOptions(List<String> options) {
    this.options = options;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
