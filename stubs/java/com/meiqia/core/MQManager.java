package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnInitCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Meiqia chat SDK's MQManager (the SDK is not served by any registry).
 * It keeps the app key and the customer's details in memory; MQConversationActivity shows them.
 */
public class MQManager {
    private static final MQManager INSTANCE = new MQManager();

    private String appKey;
    private final Map<String, String> clientInfo = new LinkedHashMap<>();

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            callback.onFailure(-1, "app key is empty");
            return;
        }
        INSTANCE.appKey = appKey;
        callback.onSuccess(Integer.toHexString((appKey + context.getPackageName()).hashCode()));
    }

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        if (appKey == null) {
            callback.onFailure(-1, "not initialised");
            return;
        }
        clientInfo.putAll(info);
        callback.onSuccess();
    }

    public Map<String, String> getClientInfo() {
        return clientInfo;
    }
}
