/*
 * Compile-time build settings: a debug switch, the package name, build type, distribution channel
 * and the integer and display version values.
 */
package com.melnevel.sunshine;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.melnevel.sunshine";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "Tencent";

    // 这里是版本号，不是名字
    public static final int VERSION_CODE = 301;
    public static final String VERSION_NAME = "3.1";
}
