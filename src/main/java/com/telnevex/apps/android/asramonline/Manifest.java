/*
 * Holds permission-name string constants, one of them a C2D_MESSAGE permission for this app's
 * package.
 */
package com.telnevex.apps.android.asramonline;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telnevex.apps.android.ashramonline.permission.C2D_MESSAGE";
        public static final String asramonline = "com.telnevex.apps.android.asramonline";
    }
}
