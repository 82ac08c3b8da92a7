/*
 * Wraps android.util.Log, with output gated by the constant CONSOLE_OUTPUT_ENABLED. While it is
 * false, every public method here writes nothing. logThrowable renders a stack trace as text and
 * passes it to logAtLevel, which picks one of the five level methods from the LEVEL_* numbers.
 * formatCallerLocation turns a stack frame into a short "Class.method(Line:n)" label, prefixed
 * with the static TAG.
 */
package com.melnevel.sunshine.utils;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 格式化打印工具类
 */
public class Logger {

	/*****************************************
	 * 日志输出开关
	 *****************************************/
	private static final boolean FILE_OUTPUT_ENABLED = false;
	/**
	 * Setting this to true turns on every level at once, since each public method checks only this
	 * flag.
	 */
	private static final boolean CONSOLE_OUTPUT_ENABLED = false;

	/*****************************************
	 * 打印自定义TAG方法日志
	 *****************************************/
	public static void log(String tag, String msg) {

		// Writes at info priority, the same as info().
		if (CONSOLE_OUTPUT_ENABLED == true) {
			android.util.Log.i(tag, msg);
		}

	}
	/**
	 * Higher numbers are more severe, and logAtLevel maps each one to its method.
	 */
	public static final int LEVEL_ERROR = 5;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_VERBOSE = 1;	
	
	/*****************************************
	 * 打印Throwable log
	 *****************************************/
	public static void logThrowable(String tag, Throwable tr, int level) {
		// The trace is fully rendered even while output is off, because only the level methods
		// check the switch.
		String msg = stackTraceToString(tr);
		logAtLevel(tag, msg, level);
	}
	

	/*****************************************
	 * 打印不同级别等级log
	 *****************************************/
	public static void logAtLevel(String tag, String msg, int level) {
		// A level outside 1 to 5 is dropped without any output.
		switch (level) {
		case LEVEL_VERBOSE:
			verbose(tag, msg);
			break;
		case LEVEL_DEBUG:
			debug(tag, msg);
			break;
		case LEVEL_INFO:
			info(tag, msg);
			break;
		case LEVEL_WARN:
			warn(tag, msg);
			break;
		case LEVEL_ERROR:
			error(tag, msg);
			break;
		default:
			break;
		}
	}

	/*****************************************
	 * 错误信息
	 *****************************************/
	public static void error(String tag, String msg) {

		if (CONSOLE_OUTPUT_ENABLED) {
			android.util.Log.e(tag, msg);
		}

	}

	/*****************************************
	 * 警告信息
	 *****************************************/
	public static void warn(String tag, String msg) {

		if (CONSOLE_OUTPUT_ENABLED) {
			android.util.Log.w(tag, msg);
		}

	}

	/*****************************************
	 * 一般信息
	 *****************************************/
	public static void info(String tag, String msg) {

		if (CONSOLE_OUTPUT_ENABLED) {
			android.util.Log.i(tag, msg);
		}

	}

	/*****************************************
	 * 调试信息
	 *****************************************/
	public static void debug(String tag, String msg) {

		if (CONSOLE_OUTPUT_ENABLED) {
			android.util.Log.d(tag, msg);
		}

	}

	/*****************************************
	 * 冗余信息
	 *****************************************/
	public static void verbose(String tag, String msg) {

		if (CONSOLE_OUTPUT_ENABLED) {
			android.util.Log.v(tag, msg);
		}

	}

	/*****************************************
	 * 日志构建打印信息
	 *****************************************/
	private static void trace(String tag, String msg) {
	}

	/*****************************************
	 * 将Throwable的堆栈转为字符串
	 *****************************************/
	private static String stackTraceToString(Throwable throwable) {
		// The PrintWriter writes the trace into memory, and close flushes it before the text is
		// read. A null throwable throws NullPointerException.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}

	/*****************************************
	 * 信息定位文件
	 *****************************************/
	private static String formatCallerLocation(StackTraceElement element) {
		String className = element.getClassName();
		String location = String.format("%s.%s(Line:%d)", className.substring(className.lastIndexOf(".") + 1),
				element.getMethodName(), element.getLineNumber());

		// TAG is read at call time, so changing the static field changes the prefix at once.
		if (!TextUtils.isEmpty(TAG)) {
			location = TAG + ":" + location;
		}

		return location;
	}

	/**
	 * Gets info about the caller function using {@link Thread#getStackTrace()} .
	 * 
	 * @return Stack trace element of caller function.
	 */
	private static StackTraceElement getCallerElement() {

		// 0: Thread.getStackTrace
		// 1: Logger.getCallerElement
		// 2: Logger.trace
		// 3: Logger.<e>()
		// 4: Caller

		int theMethodStackDepth = 4;
		// Index 4 holds only for the call chain listed above. A different depth returns some other
		// frame, and a stack shorter than five frames throws ArrayIndexOutOfBoundsException.
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		return callStack[theMethodStackDepth];
	}

	/**
	 * Public and non-final, so any caller can change the prefix used by formatCallerLocation.
	 */
	public static String TAG = "Dragon";
}
