/*
 * Holds one shared AsyncHttpClient in a static field and forwards every GET and POST from the API
 * classes to it. init must run before any other method, because get, post and cancelAll
 * dereference client and throw NullPointerException while it is unset. A later init replaces the
 * client for all callers.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 连接API客户端类
 **/
public class ApiClient {

    /**
     * Both timeouts are in milliseconds and apply to whatever client init receives: 20000 ms to
     * connect and 40000 ms to wait for a response.
     */
    private static final int connectTimeout = 20000;
    private static final int readTimeout = 40000;
    private static AsyncHttpClient client;

    /**
     * 全局初始化API客户端类，初始化httpClient对象，以及连接超时时长
     **/
    public static void init(AsyncHttpClient ahc) {
        client = ahc;
        client.setConnectTimeout(connectTimeout);
        client.setResponseTimeout(readTimeout);
    }

    /**
     * GET请求
     **/
    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, params, responseHandler);
    }

    /**
     * GET请求
     **/
    public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, responseHandler);
    }

    /**
     * GET请求
     **/
    public static void get(String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(uri, params, responseHandler);
    }

    /**
     * GET请求
     **/
    public static void get(String uri, AsyncHttpResponseHandler responseHandler) {
        client.get(uri, responseHandler);
    }

    /**
     * POST请求
     **/
    public static void post(Context context, String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(context, uri, params, responseHandler);
    }

    /**
     * POST请求
     **/
    public static void post(String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(uri, params, responseHandler);
    }

    /**
     * 取消所有的请求
     */
    public static void cancelAll() {
        // Passing true allows requests that are already running to be interrupted, as well as
        // queued ones.
        client.cancelAllRequests(true);
    }

}
