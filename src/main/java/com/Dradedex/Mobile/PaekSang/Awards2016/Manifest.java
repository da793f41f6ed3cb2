/*
 * Holds the GCM C2D_MESSAGE permission name as a compile-time constant.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.Dradedex.Mobile.PaekSang.Awards2016.GCM.permission.C2D_MESSAGE";
  }
}
