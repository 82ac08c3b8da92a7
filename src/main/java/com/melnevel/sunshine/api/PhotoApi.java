package com.melnevel.sunshine.api;

import android.content.Context;

import com.c.a.a.c_2;
import com.c.a.a.h;
import com.c.a.a.z;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Md5Util;

/**
 * 图片的API
 **/
public class PhotoApi {
    //图片列表地址
    private static String photosUrl = InterfaceOfApp.urlOfPhotos();

    /**
     * Sends only the t/p pair and no user data.
     */
    public static void getPhotos(Context context, c_2 res_handle) {
        z params = new z();
        params.b("t", DateUtils.currentTimestampSeconds());
        params.b("p", Md5Util.md5Signature());

        ApiClient.post(context, photosUrl, params, res_handle);
    }

    /**
     * photoUrl must be a full address; photosUrl is not used as a base.
     */
    public static void fetchPhoto(String photoUrl, h res_handle) {
        ApiClient.get(photoUrl, res_handle);
    }

}
