/*
 * Sends the network account login as one POST carrying the student number and password, plus the
 * same t timestamp and p signature pair that the library and office queries use.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Md5Util;

/**
 * 网络API类
 **/
public class NetApi {
    private static final String netUrl = InterfaceOfApp.urlOfNet();

    /**
     * 网络账号的请求
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param responseHandler 响应处理
     */
    public static void login(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        // A new RequestParams is built for each call, so concurrent asynchronous logins never
        // share or overwrite each other's fields.
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, netUrl, params, responseHandler);
    }

}
