package com.melnevel.sunshine.api;

import android.content.Context;

import com.c.a.a.c_2;
import com.c.a.a.z;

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
     * @param res_handler 响应处理
     */
    public static void submitAppointment(Context context, String uid, String theme, String number, String beginDate, String endDate, String place, String remark, c_2 res_handler) {
        // The keys define the request, not the Java names: "begindate" and "enddate" are
        // lowercase, and number is sent as text without checks.
        z params = new z();
        params.b("uid", uid);
        params.b("theme", theme);
        params.b("number", number);
        params.b("begindate", beginDate);
        params.b("enddate", endDate);
        params.b("place", place);
        params.b("remark", remark);
        ApiClient.post(context, submitUrl, params, res_handler);
    }

    /**
     * 获取预约列表的请求
     *
     * @param context     上下文
     * @param uid         用户ID
     * @param page        页码
     * @param res_handler 响应处理
     */
    public static void listAppointments(Context context, String uid, String page, c_2 res_handler) {
        // page and uid are sent as given, with no range or format check.
        z params = new z();
        params.b("uid", uid);
        params.b("page", page);
        ApiClient.post(context, listUrl, params, res_handler);
    }

}
