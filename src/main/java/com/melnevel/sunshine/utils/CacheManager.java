/*
 * Keeps JSON text as one file per key in a CacheManager folder of the app cache, each file
 * starting with an expiry line; all puts go through write and all gets through read, which strips
 * that line, deletes expired files and returns null on any failure.
 */
package com.melnevel.sunshine.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存: one JSON file per cache name in the app's cache directory. The first line of a file is
 * the time it expires (milliseconds, 0 = never), the rest is the JSON text.
 */
public class CacheManager {
	private final File cacheDir;

	private CacheManager(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static CacheManager get(Context context) {
		File dir = new File(context.getCacheDir(), "CacheManager");
		dir.mkdirs();
		return new CacheManager(dir);
	}

	public void put(String key, JSONObject value) {
		// An expiry of 0 means the entry never expires.
		write(key, value.toString(), 0);
	}

	/**
	 * @param saveTime 保存时长(秒); after it the entry reads as absent
	 */
	public void put(String key, JSONObject value, int saveTime) {
		// Seconds become an absolute deadline in ms; 1000L keeps the product long, e.g. 3600 gives
		// now + 3,600,000.
		write(key, value.toString(), System.currentTimeMillis() + saveTime * 1000L);
	}

	public void put(String key, JSONArray value) {
		write(key, value.toString(), 0);
	}

	public JSONObject getAsJSONObject(String key) {
		String text = read(key);
		try {
			// Malformed text reads as absent instead of throwing.
			return text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		String text = read(key);
		try {
			return text == null ? null : new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private void write(String key, String json, long expiresAt) {
		// The key is used as the file name, so writing an existing key replaces its file.
		try (FileOutputStream out = new FileOutputStream(new File(cacheDir, key))) {
			out.write((expiresAt + "\n" + json).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String read(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			String text = bytes.toString("UTF-8");
			int newline = text.indexOf('\n');
			// With no newline, indexOf gives -1 and substring throws; that, like an unparsable
			// number, lands in the catch and reads as absent.
			long expiresAt = Long.parseLong(text.substring(0, newline));
			if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
				// An expired file is removed on its first read after the deadline.
				file.delete();
				return null;
			}
			return text.substring(newline + 1);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
