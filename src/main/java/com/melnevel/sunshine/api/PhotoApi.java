/*
 * Lists photos with a signed POST and downloads a single image by GET as raw bytes.
 */
package com.melnevel.sunshine.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Md5Util;

/**
 * 图片的API
 **/
public class PhotoApi {
    //图片列表地址
    private static String photosUrl = InterfaceOfApp.urlOfPhotos();

    /**
     * Only the t timestamp and p signature are sent; the list request takes no other input.
     */
    public static void getPhotos(Context context, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("t", DateUtils.currentTimestampSeconds());
        params.put("p", Md5Util.md5Signature());

        ApiClient.post(context, photosUrl, params, responseHandler);
    }

    /**
     * photoUrl is used as the full address; no base URL is prepended.
     */
    public static void fetchPhoto(String photoUrl, BinaryHttpResponseHandler responseHandler) {
        ApiClient.get(photoUrl, responseHandler);
    }

}
