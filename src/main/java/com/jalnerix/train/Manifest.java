/*
 * Holds the app's custom permission name as a string constant, for use from code.
 */
package com.jalnerix.train;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.jalnerix.train.permission.JPUSH_MESSAGE";
    }
}
