package com.meiqia.core.callback;

/** Stand-in for the Meiqia chat SDK's callback of setClientInfo. */
public interface OnClientInfoCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
