/*
 * Drives the app update in three steps: checkVersion asks the update address for the latest
 * version, downloadFile fetches the package from the address in that reply, and installApk hands a
 * saved package to the system installer. installApk looks only in APP_DATA_DIR, so the download
 * handler must have written the file there under the name that is passed in.
 */
package com.melnevel.sunshine.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;

import java.io.File;

/**
 * 版本更新API类
 **/
public class UpdateApi {

    /**
     * Read once, when the class loads, from InterfaceOfApp.
     */
    private static final String updateUrl = InterfaceOfApp.urlOfUpdate();

    /**
     * 检查最新版本：回复 version、apkurl、description
     */
    public static void checkVersion(Context context, JsonHttpResponseHandler responseHandler) {
        // The reply reaches the caller's handler, and the caller reads the version and package
        // address from it.
        ApiClient.get(context, updateUrl, responseHandler);
    }

    /**
     * 下载安装包
     *
     * @param url 安装包的完整地址
     */
    public static void downloadFile(Context context, String url, FileAsyncHttpResponseHandler responseHandler) {
        // The handler decides where the downloaded bytes are stored.
        ApiClient.get(context, url, responseHandler);
    }

    /**
     * 打开系统安装器安装 APP_DATA_DIR 下的安装包
     */
    public static void installApk(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(AppPreferences.APP_DATA_DIR, fileName)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
