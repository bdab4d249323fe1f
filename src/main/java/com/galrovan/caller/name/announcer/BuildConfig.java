package com.galrovan.caller.name.announcer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
