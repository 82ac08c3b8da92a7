package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 预约室API类
 **/
public class AppointmentApi {

    /**
     * Both URLs are read once at class load and reused for every call.
     */
    private static final String submitUrl = InterfaceOfApp.urlOfAppointmentSubmit();
    private static final String listUrl = InterfaceOfApp.urlOfAppointmentList();

    /**
     * 提交一项新的预约
     *
     * @param context     上下文
     * @param uid         用户ID
     * @param theme       会议主题
     * @param number      参加人数
     * @param beginDate   开始日期
     * @param endDate     结束日期
     * @param place       地点
     * @param remark      备注
     * @param responseHandler 响应处理
     */
    public static void submitAppointment(Context context, String uid, String theme, String number, String beginDate, String endDate, String place, String remark, AsyncHttpResponseHandler responseHandler) {
        // The keys define the request, not the Java names: "begindate" and "enddate" are
        // lowercase, and number is sent as text without checks.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("theme", theme);
        params.put("number", number);
        params.put("begindate", beginDate);
        params.put("enddate", endDate);
        params.put("place", place);
        params.put("remark", remark);
        ApiClient.post(context, submitUrl, params, responseHandler);
    }

    /**
     * 获取预约列表的请求
     *
     * @param context     上下文
     * @param uid         用户ID
     * @param page        页码
     * @param responseHandler 响应处理
     */
    public static void listAppointments(Context context, String uid, String page, AsyncHttpResponseHandler responseHandler) {
        // page and uid are sent as given, with no range or format check.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("page", page);
        ApiClient.post(context, listUrl, params, responseHandler);
    }

}
