/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.zenvalia.website.app.vpn.proxy;

public final class Stubs {}
