/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.lorviren.arrangefresh;

public final class Manifest {

    public final static class permission {
        public final static java.lang.String C2D_MESSAGE = "com.lorviren.arrangefresh.permission.C2D_MESSAGE";
    }
}
