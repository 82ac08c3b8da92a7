package com.melnevel.sunshine.api;

import android.content.Context;

import com.c.a.a.a_2;
import com.c.a.a.c_2;
import com.c.a.a.z;

/**
 * 连接API客户端类
 **/
public class ApiClient {

    /**
     * Used only in init; changing these values after init does not affect the current client.
     */
    private static final int connectTimeout = 20000;
    private static final int readTimeout = 40000;
    /**
     * Shared by every Api class and null until init runs, so any get, post or cancelAll before
     * init throws NullPointerException.
     */
    private static a_2 client;

    /**
     * 全局初始化API客户端类，初始化httpClient对象，以及连接超时时长
     **/
    public static void init(a_2 ahc) {
        // Calling init again replaces the client for all callers and reapplies both timeouts.
        client = ahc;
        client.d(connectTimeout);
        client.e(readTimeout);
    }

    /**
     * GET请求
     **/
    public static void get(Context context, String url, z params, c_2 res_handler) {
        client.b(context, url, params, res_handler);
    }

    /**
     * GET请求
     **/
    public static void get(Context context, String url, c_2 res_handler) {
        client.b(context, url, res_handler);
    }

    /**
     * GET请求
     **/
    public static void get(String uri, z params, c_2 res_handler) {
        client.b(uri, params, res_handler);
    }

    /**
     * GET请求
     **/
    public static void get(String uri, c_2 res_handler) {
        client.b(uri, res_handler);
    }

    /**
     * POST请求
     **/
    public static void post(Context context, String uri, z params, c_2 res_handler) {
        client.c(context, uri, params, res_handler);
    }

    /**
     * POST请求
     **/
    public static void post(String uri, z params, c_2 res_handler) {
        client.a(uri, params, res_handler);
    }

    /**
     * 取消所有的请求
     */
    public static void cancelAll() {
        client.d(true);
    }

}
