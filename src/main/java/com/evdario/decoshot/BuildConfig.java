package com.evdario.decoshot;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
