package com.dorralio.darwincat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
