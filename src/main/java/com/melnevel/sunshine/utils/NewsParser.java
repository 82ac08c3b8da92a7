/*
 * Turns JSON array strings into flat lists of NewsItem. For content, element 0 is text split on
 * "##". Each text part is followed by the later element at the same position, flagged as an image
 * when it contains ".jpg" or ".png". For notices, every element is split on "##" into text-only
 * items. The static fields are shared by both methods and overwritten on each call, and any
 * exception is printed while the items built so far are returned.
 */
package com.melnevel.sunshine.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析JSON工具类
 * 
 */
public class NewsParser {
	static String[] textParts, imageUrls;
	final private static String LOG_TAG = "Zixun_Content";

	static String content = "";
	static int itemIndex = 0;

	/**
	 * 解析问咨询公告
	 * 
	 * @param jsonArrayString
	 * @return
	 */
	public static List<NewsItem> parseContentWithImages(String jsonArrayString) {
		List<NewsItem> arrayList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			int length = jsonArray.length();
			// An empty array makes length - 1 negative, and the NegativeArraySizeException lands
			// in the general catch, giving an empty list.
			imageUrls = new String[length - 1];
			// 获取内容
			content = jsonArray.getString(0);

			Log.i(LOG_TAG, "编译后的文字" + content);

			// 获取图片链接，即从第二个元素开始遍历
			for (int i = 1; i < length; i++) {
				String imageUrlString = jsonArray.getString(i);
				Log.i(LOG_TAG, "编译后的图片" + content);
				imageUrls[i - 1] = imageUrlString;
			}
			// 按照规定的格式分割字符串
			textParts = content.split("##");
			/**
			 * 编译为NewsItem
			 */
			for (int i = 0; i < textParts.length; i++) {
				// 文字部分
				String string = textParts[i];
				NewsItem newsItem = new NewsItem(string, false);
				arrayList.add(newsItem);
				// 图片部分
				string = imageUrls[i];
				// 判断是否是图片
				boolean isImage = false;
				// A case-sensitive substring match anywhere in the string, so ".JPG" or ".jpeg"
				// gives false.
				if (string.indexOf(".jpg") != -1 || string.indexOf(".png") != -1) {
					isImage = true;
				}
				newsItem = new NewsItem(string, isImage);
				arrayList.add(newsItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	/**
	 * 解析问通知公告
	 * 
	 * @param jsonArrayString
	 * @return
	 */
	public static List<NewsItem> parseNoticeItems(String jsonArrayString) {
		List<NewsItem> arrayList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {
				String itemString = jsonArray.getString(i);
				System.out.println("知通每条数据：" + itemString);
				// 按照规定的格式分割字符串
				textParts = itemString.split("##");
				/**
				 * 编译为NewsItem
				 */
				for (int j = 0; j < textParts.length; j++) {
					// 文字部分
					String string = textParts[j];
					NewsItem newsItem = new NewsItem(string, false);
					arrayList.add(newsItem);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrayList;
	}

}
