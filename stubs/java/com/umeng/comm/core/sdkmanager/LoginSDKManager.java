package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.AbsLoginImpl;

/** Stand-in for the Umeng community SDK's login manager: holds the login implementation in use. */
public class LoginSDKManager {
    private static final LoginSDKManager INSTANCE = new LoginSDKManager();

    private AbsLoginImpl current;

    public static LoginSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(AbsLoginImpl impl) {
        current = impl;
    }

    public AbsLoginImpl getCurrentSDK() {
        return current;
    }
}
