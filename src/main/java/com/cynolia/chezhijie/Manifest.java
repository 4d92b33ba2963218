/*
 * Holds the app's custom permission name string as a constant.
 */
package com.cynolia.chezhijie;

public final class Manifest {
    public static final class permission {
        public static final String chezhijie= "getui.permission.GetuiService.com.cynolia.chezhijie";
    }
}
