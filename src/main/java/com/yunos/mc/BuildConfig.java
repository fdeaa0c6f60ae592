package com.yunos.mc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
