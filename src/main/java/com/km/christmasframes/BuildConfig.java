package com.km.christmasframes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
