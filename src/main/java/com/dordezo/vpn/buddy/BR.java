/*
 * Holds ids for bindable properties; DataBinderMapperImpl maps 0 and 1 back to their names.
 */
package com.dordezo.vpn.buddy;

public class BR {
  public static final int _all = 0;
  public static final int model = 1;
}
