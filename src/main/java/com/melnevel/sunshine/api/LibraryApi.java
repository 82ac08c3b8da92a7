package com.melnevel.sunshine.api;

import android.content.Context;

import com.c.a.a.c_2;
import com.c.a.a.z;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Md5Util;

/**
 * 图书馆API类
 **/
public class LibraryApi {

    private static final String libraryUrl = InterfaceOfApp.urlOfLibrary();
    private static final String userInfoUrl = InterfaceOfApp.urlOfLibraryUserInfo();
    private static final String borrowInfoUrl = InterfaceOfApp.urlOfLibraryBorrowInfo();
    private static final String searchUrl = InterfaceOfApp.urlOfLibrarySearch();

    /**
     * 查询学生的用户信息
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param res_handler 响应处理
     */
    public static void getUserInfo(Context context, String num, String password, c_2 res_handler) {
        // Same num, password, t and p fields as getBorrowInfo; the two requests differ only in
        // URL.
        z params = new z();
        params.b("num", num);
        params.b("password", password);
        // "t" and "p" are generated on every call rather than stored, so each request carries its
        // own values.
        params.b("t", DateUtils.currentTimestampSeconds());
        params.b("p", Md5Util.md5Signature());
        ApiClient.post(context, userInfoUrl, params, res_handler);
    }


    /**
     * 查询学生的借书信息
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param res_handler 响应处理
     */
    public static void getBorrowInfo(Context context, String num, String password, c_2 res_handler) {
        z params = new z();
        params.b("num", num);
        params.b("password", password);
        params.b("t", DateUtils.currentTimestampSeconds());
        params.b("p", Md5Util.md5Signature());
        ApiClient.post(context, borrowInfoUrl, params, res_handler);
    }


    /**
     * 查询图书馆的图书信息
     *
     * @param context     上下文
     * @param keyword     查询关键词
     * @param page_number 页数
     * @param res_handler 响应处理
     */
    public static void searchBooks(Context context, String keyword, String page_number, c_2 res_handler) {
        // Unlike the other two requests, the search sends no num or password, only keyword, page
        // and the t/p pair.
        z params = new z();
        params.b("keyword", keyword);
        params.b("pagenumber", page_number);
        params.b("t", DateUtils.currentTimestampSeconds());
        params.b("p", Md5Util.md5Signature());
        ApiClient.post(context, searchUrl, params, res_handler);
    }

}
