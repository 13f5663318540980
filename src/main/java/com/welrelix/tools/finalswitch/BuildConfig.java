package com.welrelix.tools.finalswitch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
