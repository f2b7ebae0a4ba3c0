/*
 * Integer identifiers for array resources, passed to resource lookups elsewhere in the app. The
 * ten values run consecutively from one base, and each must stay equal to the id the packaged
 * resources assign to that name.
 */
package com.zenvalia.website.app.vpn.proxy;

/**
 * Identifiers for Android resources of type array.
 */
public final class ArrayIds {
  public static final int connection_gws = 2131427328;

  public static final int connection_ports = 2131427329;

  public static final int connection_protocols = 2131427330;

  public static final int connection_types = 2131427331;

  public static final int crm_entries = 2131427332;

  public static final int crm_values = 2131427333;

  public static final int nav_drawer_items = 2131427334;

  public static final int tls_directions_entries = 2131427335;

  public static final int tls_directions_values = 2131427336;

  public static final int vpn_types = 2131427337;
}
