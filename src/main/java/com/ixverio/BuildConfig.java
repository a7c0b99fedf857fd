package com.ixverio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
