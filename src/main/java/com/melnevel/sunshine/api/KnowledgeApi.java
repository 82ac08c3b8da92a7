/*
 * Fetches the knowledge list and article bodies as JSON over GET, appending the page number or
 * article id to a base URL.
 */
package com.melnevel.sunshine.api;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * 一些api
 **/
public class KnowledgeApi {

    private static final String knowListUrl = InterfaceOfApp.urlOfKnowList();
    private static final String knowContentUrl = InterfaceOfApp.urlOfKnowContent();

    /**
     * 获取知识列表
     *
     * @param page_no 页数
     */
    public static void getKnowList(String page_no, JsonHttpResponseHandler responseHandler) {
        // The value is concatenated without encoding, so the base URL must end where the page
        // number belongs.
        ApiClient.get(knowListUrl + page_no, responseHandler);
    }

    /**
     * 获取知识内容
     *
     * @param id 文章ID
     */
    public static void getKnowContent(String id, JsonHttpResponseHandler responseHandler) {
        ApiClient.get(knowContentUrl + id, responseHandler);
    }

}
