package com.dravevel.android.pzhcoupon;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
