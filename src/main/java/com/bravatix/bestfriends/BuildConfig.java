package com.bravatix.bestfriends;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
