package com.tv.demo.testsdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
