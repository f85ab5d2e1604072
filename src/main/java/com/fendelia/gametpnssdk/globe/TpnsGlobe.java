/*
 * Holds one shared constant, the log tag string TAG.
 */
package com.fendelia.gametpnssdk.globe;

/**
 * 全部类信息
 */

public class TpnsGlobe {

    public static final String TAG = "yokagames";

}
