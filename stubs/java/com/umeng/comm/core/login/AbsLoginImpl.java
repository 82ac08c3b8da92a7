package com.umeng.comm.core.login;

import android.content.Context;

/**
 * Stand-in for the Umeng community SDK's login base class: the community calls login,
 * which hands over to the app's onLogin.
 */
public abstract class AbsLoginImpl {
    public final void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }

    protected abstract void onLogin(Context context, LoginListener listener);
}
