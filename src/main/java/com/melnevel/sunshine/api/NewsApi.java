/*
 * Fetches news through GET. Header and life items come back as JSON with no parameters, campus
 * items as JSON filtered by uid and count, and article content as text.
 */
package com.melnevel.sunshine.api;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 新闻API类
 **/
public class NewsApi {

    private static final String headerUrl = InterfaceOfApp.urlOfNewsSunshineHeader();

    public static final String pictureUrl = InterfaceOfApp.urlOfNewsSunshinePicture();

    private static final String lifeUrl = InterfaceOfApp.urlOfNewsSunshineLife();

    private static final String campusUrl = InterfaceOfApp.urlOfNewsSunshineCampus();

    private static final String contentUrl = InterfaceOfApp.urlOfNewsSunshineContent();

    /**
     * 获取阳光计划的头部新闻
     *
     */
    public static void getHeader(JsonHttpResponseHandler responseHandler) {
        ApiClient.get(headerUrl, responseHandler);
    }

    /**
     * 获取阳光计划的生活新闻
     *
     */
    public static void getLife(JsonHttpResponseHandler responseHandler) {
        ApiClient.get(lifeUrl, responseHandler);
    }

    /**
     * 获取阳光计划的校园新闻
     *
     * @param uid 用户ID
     * @param count 新闻条数
     */
    public static void getCampus(String uid, String count, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("count", count);
        // Here the params become the query string of the GET rather than a form body.
        ApiClient.get(campusUrl, params, responseHandler);
    }

    /**
     * 获取阳光计划新闻的文章
     *
     * @param id        文章ID
     * @param responseHandler 响应处理
     */
    public static void getContent(String id, TextHttpResponseHandler responseHandler) {
        // The article id is appended to the URL without encoding, and the response goes to a text
        // handler, so the body is delivered as a string rather than parsed as JSON.
        ApiClient.get(contentUrl + id, responseHandler);
    }



}
