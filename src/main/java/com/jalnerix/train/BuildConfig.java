package com.jalnerix.train;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
