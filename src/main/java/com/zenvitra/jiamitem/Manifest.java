/*
 * Holds permission names as string constants in a nested permission class, so code can refer to
 * them by field instead of retyping the full names.
 */
package com.zenvitra.jiamitem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zenvitra.jiamitem.permission.C2D_MESSAGE";
    public static final String CHANGE_CONFIGURATION = "android.permission.CHANGE_CONFIGURATION";
    public static final String MESSAGE = "com.zenvitra.jiamitem.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.zenvitra.jiamitem.permission.MIPUSH_RECEIVE";
  }
}
