/*
 * Starts the app process: it enables multidex, hands ApiClient its HTTP client, initialises
 * MQManager with the key from AppPreferences and registers location and login implementations with
 * the community SDK managers.
 */
package com.melnevel.sunshine;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.loopj.android.http.AsyncHttpClient;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.community.location.DefaultLocationImpl;
import com.melnevel.sunshine.api.ApiClient;
import com.melnevel.sunshine.login.SunshineLoginImpl;
import com.melnevel.sunshine.utils.Logger;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed as the context is attached, before onCreate and any SDK call, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so ApiClient holds its client from the first screen on.
        // The MQ_KEY read just after also initializes AppPreferences, which runs its
        // InterfaceOfApp key lookups here.
        initApiClient();
        // 美洽初始化
        MQManager.init(this, AppPreferences.MQ_KEY, new OnInitCallback() {
            @Override
            public void onSuccess(String msg) {
                Logger.log("美洽初始化", "成功");
            }

            @Override
            public void onFailure(int code, String message) {
                // Failure is only logged; onCreate neither waits for nor acts on the result.
                Logger.log("美洽初始化", "失败" + code + ":" + message);
            }
        });
        LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());
        LoginSDKManager.getInstance().addAndUse(new SunshineLoginImpl());
    }

    // 初始化接口客户端
    private void initApiClient() {
        ApiClient.init(new AsyncHttpClient());
    }

}
