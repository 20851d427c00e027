/*
 * Holds one permission name as a constant, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.example.jay.test2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.Live.Cric.free.permission.C2D_MESSAGE";
    }
}
