package com.melvania.zz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
