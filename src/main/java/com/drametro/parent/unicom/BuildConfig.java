package com.drametro.parent.unicom;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
