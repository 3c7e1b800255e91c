package com.lanvavan.gamesdk;

/**
 * Exposes the C2D_MESSAGE permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanvavan.captainstar.permission.C2D_MESSAGE";
    }
}
