/*
 * Wraps four teaching-affairs queries: login, courses, exams and scores. Each one builds the same
 * POST body (student number, password, a seconds timestamp t and an Md5Util signature p) and
 * differs only in its endpoint. The four URLs are read from native code once, when the class is
 * first initialized, not on each call.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Md5Util;

/**
 * 教务信息API类
 **/
public class OfficeApi {

    /**
     * Each field makes a native call during class initialization, so the first use of OfficeApi
     * also loads the sunshine library through InterfaceOfApp.
     */
    private static final String officeUrl = InterfaceOfApp.urlOfOffice();
    private static final String courseUrl = InterfaceOfApp.urlOfOfficeCourse();
    private static final String examUrl = InterfaceOfApp.urlOfOfficeExam();
    private static final String scoreUrl = InterfaceOfApp.urlOfOfficeScore();

    /**
     * 学生登录到教务系统
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param responseHandler 响应处理
     */
    public static void getOffice(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        // A new RequestParams is built for every call, so t and p always reflect the moment this
        // request was made.
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, officeUrl, params, responseHandler);
    }


    /**
     * 获取学生的课程信息
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param responseHandler 响应处理
     */
    public static void getCourse(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        // Sends the same parameters as getOffice. Nothing from an earlier login is passed, so the
        // server receives the credentials again with every query.
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, courseUrl, params, responseHandler);
    }

    /**
     * 获取学生的考试信息
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param responseHandler 响应处理
     */
    public static void getExam(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        // Same body as getCourse, sent to the exam endpoint.
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, examUrl, params, responseHandler);
    }



    /**
     * 获取学生的成绩信息
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param responseHandler 响应处理
     */
    public static void getScore(Context context, String num, String password, AsyncHttpResponseHandler responseHandler) {
        // Same body again, sent to the score endpoint; changing the shared parameter set means
        // editing all four methods alike.
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());
        ApiClient.post(context, scoreUrl, params, responseHandler);
    }


}
