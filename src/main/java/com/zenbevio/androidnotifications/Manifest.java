/*
 * Holds one permission name as a compile-time string constant.
 */
package com.zenbevio.androidnotifications;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanvavan.captainstar.permission.C2D_MESSAGE";
    }
}
