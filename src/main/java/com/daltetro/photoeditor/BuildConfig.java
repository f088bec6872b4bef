package com.daltetro.photoeditor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
