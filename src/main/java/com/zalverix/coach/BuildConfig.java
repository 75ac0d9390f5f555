package com.zalverix.coach;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
