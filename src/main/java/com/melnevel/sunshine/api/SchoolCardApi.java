/*
 * Posts a school-card transaction query for a yyyyMMdd date range, defaulting to the current month
 * when a date is missing.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melnevel.sunshine.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SchoolCard 查询实现类
 */
public class SchoolCardApi {
    private static final String schoolCardUrl = InterfaceOfApp.urlOfSchoolCard();

    /**
     * 查询校园卡记录
     *
     * @param context       上下文
     * @param user          用户名
     * @param pw            密码
     * @param start_date    起始日期 yyyyMMdd
     * @param end_date      结束日期 yyyyMMdd
     * @param responseHandler   响应处理
     */
    public static void querySchoolCard(Context context, String user, String pw, String start_date, String end_date, AsyncHttpResponseHandler responseHandler) {
        String simpleStartDate = start_date;
        String simpleEndDate = end_date;
        // 输入的有效性判定，为空就特指成为 yyyyMM的第一天到当前时间
        if (start_date.isEmpty() || end_date.isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String date = dateFormat.format(new Date());
            simpleEndDate = date;
            simpleStartDate = date.substring(0, 6) + "01";
        }

        // Logged after the check, so both supplied and defaulted dates are recorded.
        Logger.log("饭卡查询的开始日期",simpleStartDate);
        Logger.log("饭卡查询的结束日期",simpleEndDate);

        RequestParams params = new RequestParams();
        // The keys use the yktInput[...] bracket form, so the form body groups all five fields
        // under one name; order is fixed at "0".
        params.put("yktInput[user]", user);
        params.put("yktInput[pw]", pw);
        params.put("yktInput[begin]", simpleStartDate);
        params.put("yktInput[end]", simpleEndDate);
        params.put("yktInput[order]", "0");
        ApiClient.post(context, schoolCardUrl, params, responseHandler);
    }
}
