package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

/** Stand-in for the Umeng community SDK's login result listener. */
public interface LoginListener {
    void onComplete(int stCode, CommUser user);
}
