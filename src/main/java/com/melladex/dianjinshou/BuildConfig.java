package com.melladex.dianjinshou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
