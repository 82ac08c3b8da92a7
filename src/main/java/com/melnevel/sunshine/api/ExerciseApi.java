/*
 * Builds and posts an exercise-record query for one student over a yyyyMMdd date range, using the
 * current month when a date is missing.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melnevel.sunshine.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 锻炼APi类
 **/
public class ExerciseApi {

    private static final String exerciseUrl = InterfaceOfApp.urlOfExercise();

    /**
     * 查询锻炼情况
     *
     * @param context     上下文
     * @param num         学号
     * @param password    密码
     * @param start_date  开始日期，格式为 yyyyMMdd
     * @param end_date    结束日期，格式为 yyyyMMdd
     * @param responseHandler 响应处理
     */
    public static void queryExercise(Context context, String num, String password, String start_date, String end_date, AsyncHttpResponseHandler responseHandler) {

        String simpleStartDate = start_date;
        String simpleEndDate = end_date;
        // 输入的有效性判定，为空就特指成为 yyyyMM的第一天到当前时间
        if (start_date.isEmpty() || end_date.isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String date = dateFormat.format(new Date());
            simpleEndDate = date;
            simpleStartDate = date.substring(0, 6) + "01";
            Logger.log("开始日期", simpleStartDate);
            Logger.log("结束日期", simpleEndDate);
        }

        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("password", password);
        // type is always sent as "1"; no caller value reaches it.
        params.put("type", "1");
        params.put("sdate", simpleStartDate);
        params.put("edate", simpleEndDate);
        ApiClient.post(context, exerciseUrl, params, responseHandler);


    }


}
