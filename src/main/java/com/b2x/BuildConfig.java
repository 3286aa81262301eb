package com.b2x;

final public class BuildConfig {
    // Uses String instead of boolean to avoid compile-time constant inlining.
    // This lets the following code be optimized out instead of triggering lint warning in consuming applications.
    // if (BuildConfig.DEBUG) { ... }
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.b2x";
    public static final String BUILD_TYPE = "debug";
}
