package com.dorrorex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
