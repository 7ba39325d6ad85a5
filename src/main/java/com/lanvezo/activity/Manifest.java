/*
 * Holds two custom permission name strings, each prefixed with the application ID.
 */
package com.lanvezo.activity;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lanvezo.NJactivity.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.lanvezo.NJactivity.permission.MIPUSH_RECEIVE";
  }
}
