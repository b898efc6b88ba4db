package com.eltator.traceroute;

public final class R {

  private R() {}
}
