/*
 * Builds and parses date-time strings from the system clock. It also maps the current clock time
 * to one of six day slots, reads calendar fields in GMT+8, and counts weeks since a first-week
 * date stored in AppPreferences. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls or threads. currentDateTimeString and parseDateTimeToMillis share the
 * yyyyMMddHHmmss pattern, so the first one's output parses back to the same second.
 */
package com.melnevel.sunshine.utils;

import android.content.Context;

import com.melnevel.sunshine.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	public static final String KEY_YEAR = "year";
	public static final String KEY_MONTH = "month";
	public static final String KEY_DAY = "day";
	public static final String KEY_WAY = "way";

	/**
	 * Epoch seconds, truncated: 1700000000999 ms gives "1700000000".
	 */
	public static String currentTimestampSeconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String currentDateTimeString() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}

	// 格式化时间戳为可读格式
	public static String formatTimestamp(Long timestamp) {
		// The Long is unboxed here, so a null timestamp throws NullPointerException.
		Date date = new Date(timestamp);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static long parseDateTimeToMillis(String dateTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// If parsing fails, this current time is what the method returns.
		Date date = new Date();
		try {// String类型转成date类型
			date = simpleDateFormat.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 将传入时间转为时间戳
		return date.getTime();
	}

	/**
	 * 获取日期当前的时间段
	 * 
	 * @return 时间在课表中所属的时间段
	 */
	public static int getCurrentTimeSlot() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		// HHmm read as an int, so 09:05 becomes 905 and the checks below compare clock digits. All
		// bounds are exclusive, so 13:00 (1300), 09:47 (in the 945 to 950 gap) and 05:00 fall
		// through to slot 5.
		int time_now = Integer.parseInt(sdf.format(date));
		Logger.log("时间", time_now + "");
		if (time_now > 600 && time_now < 945) {
			return 0;
		} else if (time_now > 950 && time_now < 1225) {
			return 1;
		} else if (time_now > 1300 && time_now < 1505) {
			return 2;
		} else if (time_now > 1510 && time_now < 1650) {
			return 3;
		} else if (time_now > 1800 && time_now < 2055) {
			return 4;
		} else {
			return 5;
		}
	}

	/**
	 * 获取当前日期的某个字段
	 * 
	 */
	public static String getCalendarField(String field) {
		/* 设置时区 */
		Calendar calendar = Calendar.getInstance();
		// Fields are read in GMT+8 whatever the device zone is, so near midnight the day can
		// differ from the local one.
		TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
		calendar.setTimeZone(tz);
		String value = null;
		
		switch (field) {
		case KEY_YEAR:
			value = String.valueOf(calendar.get(Calendar.YEAR));
			break;

		case KEY_MONTH:
			// Calendar.MONTH is zero-based, so the +1 gives 1 to 12.
			value = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			break;

		case KEY_DAY:
			value = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			break;

		case KEY_WAY:
			// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7.
			value = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
			break;

		default:	
			// An unknown key gives "Sorry", not null. A null field throws in the String switch.
			value = "Sorry";
			break;
		}
		return value;
	}

	/**
	 * 获取当前周
	 * 
	 */
	public static String getWeekOfTerm(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		try {
			// The stored yyyy-MM-dd value parses as local midnight of that day.
			Date d = sdf.parse(AppPreferences.getTimeFirstWeek(context));
			// Whole weeks plus one. Days 0 to 6 after the start give week 1 and day 7 gives week
			// 2. A start up to 6 days in the future also gives 1, because division truncates
			// toward zero. 604800000 ms per week still fits in an int.
			long t = (date.getTime() - d.getTime()) / (1000 * 60 * 60 * 24 * 7) + 1;
			return t + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when the stored date fails to parse.
		return "0";

	}

}
