/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.zentelix.videoswassap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cherry.wvideos.permission.C2D_MESSAGE";
    }
}
