package com.huawei.fastapp;

public final class BuildConfig {
    // Flag indicating whether this build is in debug mode
    public static final boolean DEBUG = false;
    
    // Unique identifier for this application package
    public static final String APPLICATION_ID = "com.huawei.fastapp.advancedfeature";
    
    // Build configuration type (release/debug)
    public static final String BUILD_TYPE = "release";
    
    // Numeric version identifier for the application
    public static final long VERSION_CODE = 150801300L;
    
    // Human-readable version name for the application
    public static final String VERSION_NAME = "15.8.1.300";
    
    public static final boolean IS_INTERNAL = false;
    
    public static final boolean IS_STABLE = true;
    
    public static final boolean IS_ENABLED = true;
}
