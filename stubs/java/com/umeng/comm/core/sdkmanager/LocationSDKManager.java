package com.umeng.comm.core.sdkmanager;

import com.umeng.community.location.DefaultLocationImpl;

/** Stand-in for the Umeng community SDK's location manager: holds the location implementation in use. */
public class LocationSDKManager {
    private static final LocationSDKManager INSTANCE = new LocationSDKManager();

    private DefaultLocationImpl current;

    public static LocationSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(DefaultLocationImpl impl) {
        current = impl;
    }
}
