/*
 * Posts library account, borrowing and book-search queries through ApiClient. Each request adds a
 * t timestamp and a p signature, both computed at call time. The two account queries also send the
 * student number and password.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
     * @param responseHandler 响应处理
     */
    public static void getUserInfo(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        // Computed here on every call rather than cached, so each request carries the time, in
        // seconds, at which it was built.
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, userInfoUrl, params, responseHandler);
    }


    /**
     * 查询学生的借书信息
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param responseHandler 响应处理
     */
    public static void getBorrowInfo(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        // Uses the same parameters and signing as getUserInfo; only the target URL differs.
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, borrowInfoUrl, params, responseHandler);
    }


    /**
     * 查询图书馆的图书信息
     *
     * @param context     上下文
     * @param keyword     查询关键词
     * @param page_number 页数
     * @param responseHandler 响应处理
     */
    public static void searchBooks(Context context, String keyword, String page_number, AsyncHttpResponseHandler responseHandler) {
        // Unlike the account queries, search sends no credentials: only the keyword, the page
        // number as a string, and the t and p pair.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("pagenumber", page_number);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, searchUrl, params, responseHandler);
    }

}
