/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.quanotra.MobileCampus.nnutc;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.quanotra.MobileCampus.nnutc.permission.JPUSH_MESSAGE";
  }
}
