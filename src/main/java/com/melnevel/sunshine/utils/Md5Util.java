/*
 * Computes MD5 digests as 32-character lowercase hex. md5Hex hashes a given string, and
 * md5Signature hashes a string built from the current epoch-second timestamp and two
 * AppPreferences constants. Both use the same byte-to-hex loop and return an empty string if MD5
 * is unavailable.
 */
package com.melnevel.sunshine.utils;

import com.melnevel.sunshine.AppPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 对输入的字符串进行md5加密
	 * 
	 * @return
	 */
	public static String md5Hex(String string) {
		String result_string = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("md5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// it. A null string throws.
			byte[] result = messageDigest.digest(string.getBytes());
			StringBuffer buffer = new StringBuffer();
			for (byte b : result) {
				// Masking maps each signed byte to 0 to 255, and the zero pad keeps two digits per
				// byte: 0x0a becomes "0a", not "a".
				int number = b & 0xff;
				String str = Integer.toHexString(number);
				if (str.length() == 1) {
					buffer.append("0");
				}
				buffer.append(str);
			}
			result_string = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result_string;
	}

	/**
	 * 拼接成原有的格式进行md5加密
	 * 
	 * @return
	 */
	public static String md5Signature() {
		String result_string = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("md5");
			// The order is timestamp, then F key, then C key. The result changes every second, so
			// two calls either side of a second boundary differ.
			byte[] result = messageDigest.digest(
					(DateUtils.currentTimestampSeconds() + AppPreferences.SUNSHINE_F_KEY + AppPreferences.SUNSHINE_C_KEY)
							.getBytes());
			StringBuffer buffer = new StringBuffer();
			for (byte b : result) {
				int number = b & 0xff;
				String str = Integer.toHexString(number);
				if (str.length() == 1) {
					buffer.append("0");
				}
				buffer.append(str);
			}
			result_string = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result_string;
	}

}
