package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 账号注册登录类
 **/
public class UserApi {

    /**
     * Read once at class load; these three requests send no t/p pair, unlike the office and
     * library requests.
     */
    private static final String registerUrl = InterfaceOfApp.urlOfUserRegister();
    private static final String loginUrl = InterfaceOfApp.urlOfUserLogin();
    private static final String rongCloudTokenUrl = InterfaceOfApp.urlOfUserRongCloudToken();

    /**
     * 用户注册
     *
     * @param context         上下文
     * @param username        用户名(学号)
     * @param nickname        昵称
     * @param password        密码
     * @param email           邮箱
     * @param student_id      学号
     * @param student_card_id 学生卡卡号
     * @param responseHandler     响应处理
     */
    public static void register(Context context, String username, String nickname, String password, String email, String student_id, String student_card_id, AsyncHttpResponseHandler responseHandler) {
        // username and student_id are separate parameters and both are sent; "sid" carries
        // student_id, not username.
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("nickname", nickname);
        params.put("password", password);
        params.put("email", email);
        params.put("sid", student_id);
        params.put("card", student_card_id);
        ApiClient.post(context, registerUrl, params, responseHandler);
    }

    /**
     * 用户登录
     *
     * @param context     上下文
     * @param sid         学号/邮箱
     * @param pwd         密码
     * @param responseHandler 响应处理
     */
    public static void login(Context context, String sid, String pwd, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Login uses "sid" and "pwd", unlike the "num" and "password" keys used elsewhere; sid is
        // passed as given.
        params.put("sid", sid);
        params.put("pwd", pwd);
        ApiClient.post(context, loginUrl, params, responseHandler);
    }

    /**
     * 获取融云 token_cloud
     *
     * @param context     上下文
     * @param uid         用户ID(学号)
     * @param name        用户名
     * @param user_pic    用户照片的URL
     * @param responseHandler 响应处理
     */
    public static void getRongCloudToken(Context context, String uid, String name, String user_pic, AsyncHttpResponseHandler responseHandler) {
        // The key is "userpic" with no underscore; user_pic is sent as given.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("name", name);
        params.put("userpic", user_pic);
        ApiClient.post(context, rongCloudTokenUrl, params, responseHandler);
    }

}
