/*
 * Stand-in for the Umeng social SDK: the per-platform result handed to a
 * MulStatusListener. The app only receives it and never reads it.
 */
package com.umeng.socialize.bean;

public class MultiStatus {
}
