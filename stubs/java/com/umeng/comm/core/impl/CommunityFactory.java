package com.umeng.comm.core.impl;

import android.content.Context;

/**
 * Stand-in for the Umeng community SDK's factory (the SDK is not served by any registry).
 * getCommSDK hands back the one community instance; there is no community engine to start.
 */
public class CommunityFactory {
    private static final CommunityFactory INSTANCE = new CommunityFactory();

    public static CommunityFactory getCommSDK(Context context) {
        return INSTANCE;
    }

    public void initSDK(Context context) {
    }
}
