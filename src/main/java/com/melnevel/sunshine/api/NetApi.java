package com.melnevel.sunshine.api;

import android.content.Context;

import com.c.a.a.c_2;
import com.c.a.a.z;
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
     * @param res_handler 响应处理
     */
    public static void login(Context context, String num, String password, c_2 res_handler) {
        // Uses the same fields as the office and library requests; "t" and "p" are produced anew
        // for each login call.
        z params = new z();
        params.b("num", num);
        params.b("password", password);
        params.b("t", DateUtils.currentTimestampSeconds());
        params.b("p", Md5Util.md5Signature());
        ApiClient.post(context, netUrl, params, res_handler);
    }

}
