/*
 * Holds the app's preference keys, defaults and shared constants, plus static accessors that read
 * and write the user's profile, student credentials, cached campus figures and app settings in one
 * private SharedPreferences file. Each accessor opens that file from the given Context, and each
 * write commits with apply. The setters for the email, student number and service passwords first
 * encrypt the value with the RSA public key in PUBLIC_KEY_BYTES and store the Base64 of the
 * result. Their getters return that stored text unchanged. Two helpers report network state and
 * the installed version name.
 */
package com.melnevel.sunshine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;

import com.melnevel.sunshine.api.InterfaceOfApp;
import com.melnevel.sunshine.utils.MaterialColor;
import com.melnevel.sunshine.utils.RsaUtil;

public class AppPreferences {
	private static final String PREF_FILE_NAME_USER_INFO = "UserInfo";
	/**
	 * Every accessor and clearPreferences opens this StuInfo file, so user details, student data
	 * and app settings share one store and are cleared together.
	 */
	private static final String PREF_FILE_NAME_STU_INFO = "StuInfo";
	
	/**
	 * 全局Const
	 */
	// 用户信息
	public static final String ACCESS_TOKEN_KEY = "access_token";
	public static final String REFRESH_TOKEN_KEY = "refresh_token";
	public static final String USER_ID_KEY = "user_id";
	public static final String USER_IMKIT_TOKEN_KEY = "user_imkit_token";
	public static final String USER_ID_CARD_KEY = "user_id_card";
	public static final String CACHE_USER_INFO = "cache_user_info";
	public static final String CACHE_USER_IMKIT_TOKEN = "cache_user_imkit_token";
	/**
	 * All BLANK_ constants are the empty string and serve as getter defaults, so which one a
	 * getter names does not change what it returns for a missing key.
	 */
	public static final String BLANK_H = "";
	public static final String BLANK_J = "";
	public static final String BLANK_L = "";
	// 用户基本信息
	public static final String USER_NAME_KEY = "user_name";
	public static final String USER_SEX_KEY = "user_sex";
	public static final String USER_PASS_KEY = "user_pass";
	public static final String USER_EMAIL_KEY = "user_email";
	public static final String USER_NICKNAME_KEY = "user_nickname";
	public static final String BLANK_N = "";
	public static final String BLANK_P = "";
	public static final String BLANK_R = "";
	public static final String BLANK_T = "";
	public static final String BLANK_V = "";
	public static final String BLANK_X = "";
	public static final String BLANK_Z = "";
	// 应用数据
	public static final String TIME_REMIND_KEY = "time_remind";
	public static final String APP_UPDATE_KEY = "app_update";
	public static final String TIME_FIRST_WEEK_KEY = "time_first_week";
	public static final String BLANK_AF_UPPER = "";
	public static final String APP_THEME_KEY = "app_theme";
	// 学生基本信息
	public static final String USER_PHONE_KEY = "user_phone";
	public static final String BLANK_AB = "";
	public static final String STUDENT_NUM_KEY = "student_num";
	public static final String BLANK_AD = "";
	public static final String STUDENT_ID_KEY = "student_id";
	public static final String BLANK_AF = "";
	public static final String STUDENT_PASS_OFFICE_KEY = "student_pass_office";
	public static final String BLANK_AH = "";
	public static final String STUDENT_PASS_LIBRARY_KEY = "student_pass_library";
	public static final String BLANK_AJ = "";
	public static final String STUDENT_PASS_NET_KEY = "student_pass_net";
	public static final String BLANK_AL = "";
	public static final String STUDENT_PASS_EXERCISE_KEY = "student_pass_exercise";
	public static final String BLANK_AN = "";
	public static final String STUDENT_PASS_SCHOOLCARD_KEY = "student_pass_schoolcard";
	public static final String BLANK_AP = "";
	// 学生网络基本数据
	public static final String STUDENT_DATA_SCHOOLCARD_BALANCE_KEY = "student_data_schoolcard_balance";
	public static final String STUDENT_DATA_SCHOOLCARD_SPEND_KEY = "student_data_schoolcard_spend";
	public static final String STUDENT_DATA_NET_KEY = "student_data_net";
	public static final String STUDENT_DATA_EXERCISE_KEY = "student_data_exercise";
	public static final String STUDENT_DATA_LIBRARY_KEY = "student_data_library";

	public static final String AVATAR_URL_TEMPLATE = "http://bbs.zstu.edu.cn/uc_server/avatar.php?uid=userID&size=small";
	
	public static final String DATABASE_NAME = "stu_db";
	/**
	 * Hard-codes the app's private databases directory under the same package name that AppConfig
	 * holds.
	 */
	public static final String DATABASES_DIR_PATH = "/data/data/com.melnevel.sunshine/databases/";

	public static final String NUM_PASS_KEY = "numpass";
	
	// 数据变更事件 ACTION
	public static final String ACTION_HEAD_DATA_CHANGE = "com.melnevel.sunshine.headDataChange";
	/**
	 * Action strings prefixed with the package name, one for each kind of data that can change.
	 */
	public static final String ACTION_COURSE_DATA_CHANGE = "com.melnevel.sunshine.courseDataChange";
	public static final String ACTION_NET_DATA_CHANGE = "com.melnevel.sunshine.netDataChange";
	public static final String ACTION_LIBRARY_DATA_CHANGE = "com.melnevel.sunshine.libraryDataChange";
	public static final String ACTION_EXERCISE_DATA_CHANGE = "com.melnevel.sunshine.exerciseDataChange";
	public static final String ACTION_SCHOOLCARD_DATA_CHANGE = "com.melnevel.sunshine.schoolcardDataChange";
	public static final String ACTION_STU_NUM_DATA_CHANGE = "com.melnevel.sunshine.stuNumDataChange";

	// Sunshine 接口 key
	public static final String SUNSHINE_F_KEY = InterfaceOfApp.keyOfSunshineF();
	/**
	 * These keys, MQ_KEY and the RSA key text are fetched from InterfaceOfApp during class
	 * initialization. An exception there surfaces as ExceptionInInitializerError on the first use
	 * of AppPreferences, and later uses then fail with NoClassDefFoundError.
	 */
	public static final String SUNSHINE_C_KEY = InterfaceOfApp.keyOfSunshineC();

	// 缓存文件名
	public static final String CACHE_SUNSHINE_LIFE = "cache_new_sunshine_life";
	public static final String CACHE_SUNSHINE_CAMPUS = "cache_new_sunshine_campus";
	public static final String CACHE_SUNSHINE_HEADER = "cache_new_sunshine_header";
	public static final String CACHE_TOOLS_NET = "cache_tools_net";
	public static final String CACHE_TOOLS_SCHOOLCARD = "cache_tools_schoolcard";
	public static final String CACHE_TOOLS_LIBRARY_PERSONAL = "cache_tools_library_personal";
	public static final String CACHE_TOOLS_SCHOOLCARD_BORROW = "cache_tools_schoolcard_borrow";
	public static final String CACHE_TOOLS_EXERCISE = "cache_tools_exercise";
	public static final String CACHE_TOOLS_EXAM = "cache_tools_exam";
	public static final String CACHE_TOOLS_SCORE = "cache_tools_score";
	public static final String CACHE_TOOLS_COURSE = "cache_tools_course";
	public static final String CACHE_FRAGMENT_PHOTOS = "cache_fragment_photos";
	public static final String CACHE_FRAGMENT_ACTIVITIES = "cache_fragment_activities";
	public static final String CACHE_FRAGMENT_APPOINTMENT = "cache_fragment_appointment";

	public static final int TAB_MODE_ONE = 1;
	public static final int TAB_MODE_TWO = 2;
	public static final int TAB_MODE_THREE = 3;

	// 美洽Key
	public static final String MQ_KEY = InterfaceOfApp.keyOfMQ();

	// APP数据存放路径
	public static final String APP_DATA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AmaiLive/";

	// 缺省值
	public static final String DEFAULT_SCHOOLCARD_BALANCE = null;
	/**
	 * A null default makes getString return null, not an empty string, when the key is absent, so
	 * readers of these cached data values must check for null.
	 */
	public static final String DEFAULT_SCHOOLCARD_SPEND = null;
	public static final String DEFAULT_NET_DATA = null;
	public static final String DEFAULT_EXERCISE_DATA = null;
	public static final String DEFAULT_LIBRARY_DATA = null;
	public static final String DEFAULT_TIME_REMIND = null;
	/**
	 * Unboxed when passed to getBoolean, so a fresh install reports true until setAppUpdate stores
	 * false.
	 */
	public static final Boolean DEFAULT_APP_UPDATE = true;
	/**
	 * Stored as the enum constant's name so getAppTheme can turn it back with valueOf; with
	 * nothing saved the theme is Blue.
	 */
	public static final String DEFAULT_THEME_NAME = MaterialColor.Blue.name();

	/**
	 * RSA加密存储信息组
	 */
	private static String RSA_PUBLIC_KEY = InterfaceOfApp.keyOfRSAPublic();
	/**
	 * Static fields initialize in textual order, so RSA_PUBLIC_KEY must stay declared above this
	 * line. The field is package-private, so other classes in this package can read the decoded
	 * key bytes.
	 */
	static byte[] PUBLIC_KEY_BYTES = Base64.decode(RSA_PUBLIC_KEY.getBytes(), Base64.NO_WRAP);

	// User 基本信息
	public static String getUserId(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Returns the plain stored id, or the empty string when none has been saved.
		return sp.getString(USER_ID_KEY, BLANK_H);
	}
	public static void setUserId(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// apply changes the in-memory copy at once and writes the file in the background, so a
		// following getter sees the new value. Passing null removes the key, after which getUserId
		// returns the empty default.
		sp.edit().putString(USER_ID_KEY, userId).apply();
	}
	public static String getUserImkitToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(USER_IMKIT_TOKEN_KEY, BLANK_J);
	}
	public static void setUserImkitToken(Context context, String userImkitToken){
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(USER_IMKIT_TOKEN_KEY, userImkitToken).apply();
	}




	// User 详细信息
	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(USER_NAME_KEY, BLANK_N);
	}

	public static void setUserName(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(USER_NAME_KEY, userName).apply();
	}

	public static String getUserSex(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(USER_SEX_KEY, BLANK_P);
	}

	public static void setUserSex(Context context, String userSex) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(USER_SEX_KEY, userSex).apply();
	}

	public static String getUserEmail(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Returns what setUserEmail stored, which is Base64 text of RSA ciphertext rather than the
		// address itself; nothing in this class decrypts it.
		return sp.getString(USER_EMAIL_KEY, BLANK_R);
	}

	public static void setUserEmail(Context context, String email) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// The address is turned into bytes with the platform charset, UTF-8 on Android, then
		// encrypted with the public key; a null email throws here, before anything is written.
		byte[] resultBytes = RsaUtil.encryptWithPublicKey(email.getBytes(), PUBLIC_KEY_BYTES);
		// NO_WRAP keeps the Base64 free of line breaks, so the stored value is a single unbroken
		// string.
		sp.edit().putString(USER_EMAIL_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
	}

	public static String getUserNickname(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(USER_NICKNAME_KEY, BLANK_T);
	}

	public static void setUserNickname(Context context, String nickname) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(USER_NICKNAME_KEY, nickname).apply();
	}

	// User 学生基本信息
	public static String getStudentNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Like the other keys written through RSA, this returns the stored Base64 ciphertext, or
		// the empty string if nothing was saved.
		return sp.getString(STUDENT_NUM_KEY, BLANK_V);
	}

	public static void setStudentNum(Context context, String studentNum) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// A null student number throws at getBytes before the editor is opened, so nothing is
		// written in that case.
		byte[] resultBytes = RsaUtil.encryptWithPublicKey(studentNum.getBytes(), PUBLIC_KEY_BYTES);
		sp.edit().putString(STUDENT_NUM_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
	}

	public static String getStudentPassOffice(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Each student password getter returns the encrypted Base64 text its setter wrote, or the
		// empty default when the key is missing.
		return sp.getString(STUDENT_PASS_OFFICE_KEY, BLANK_X);
	}

	public static void setStudentPassOffice(Context context, String studentPassOffice) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		byte[] resultBytes = RsaUtil.encryptWithPublicKey(studentPassOffice.getBytes(), PUBLIC_KEY_BYTES);
		sp.edit().putString(STUDENT_PASS_OFFICE_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
	}

	public static String getStudentPassLibrary(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_PASS_LIBRARY_KEY, BLANK_Z);
	}

	public static void setStudentPassLibrary(Context context, String studentPassLibrary) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		byte[] resultBytes = RsaUtil.encryptWithPublicKey(studentPassLibrary.getBytes(), PUBLIC_KEY_BYTES);
		sp.edit().putString(STUDENT_PASS_LIBRARY_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
	}

	public static String getStudentPassNet(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_PASS_NET_KEY, BLANK_L);
	}

	public static void setStudentPassNet(Context context, String studentPassNet) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		byte[] resultBytes = RsaUtil.encryptWithPublicKey(studentPassNet.getBytes(), PUBLIC_KEY_BYTES);
		sp.edit().putString(STUDENT_PASS_NET_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
	}

	public static String getStudentPassExercise(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_PASS_EXERCISE_KEY, BLANK_J);
	}

	public static void setStudentPassExercise(Context context, String studentPassExercise) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		byte[] resultBytes = RsaUtil.encryptWithPublicKey(studentPassExercise.getBytes(), PUBLIC_KEY_BYTES);
		sp.edit().putString(STUDENT_PASS_EXERCISE_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
	}

	public static String getStudentPassSchoolcard(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_PASS_SCHOOLCARD_KEY, BLANK_P);
	}

	public static void setStudentPassSchoolcard(Context context, String studentPassSchoolcard) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Unlike the other setters, an empty input writes nothing, so a previously stored value
		// survives. For example, after saving a card password, calling this with an empty string
		// leaves getStudentPassSchoolcard returning the old ciphertext. A null input throws at
		// isEmpty.
		if(!studentPassSchoolcard.isEmpty()) {
			byte[] resultBytes = RsaUtil.encryptWithPublicKey(studentPassSchoolcard.getBytes(), PUBLIC_KEY_BYTES);
			sp.edit().putString(STUDENT_PASS_SCHOOLCARD_KEY, Base64.encodeToString(resultBytes, Base64.NO_WRAP)).apply();
		}
	}

	public static String getStudentDataSchoolcardBalance(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_DATA_SCHOOLCARD_BALANCE_KEY, DEFAULT_SCHOOLCARD_BALANCE);
	}

	public static void setStudentDataSchoolcardBalance(Context context, String schoolcardBalance) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// These data values are stored as given, without encryption; putting null removes the key,
		// so the getter then returns null.
		sp.edit().putString(STUDENT_DATA_SCHOOLCARD_BALANCE_KEY, schoolcardBalance).apply();
	}

	public static String getStudentDataSchoolcardSpend(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_DATA_SCHOOLCARD_SPEND_KEY, DEFAULT_SCHOOLCARD_SPEND);
	}

	public static void setStudentDataSchoolcardSpend(Context context, String schoolcardSpend) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(STUDENT_DATA_SCHOOLCARD_SPEND_KEY, schoolcardSpend).apply();
	}

	public static String getStudentDataNet(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_DATA_NET_KEY, DEFAULT_NET_DATA);
	}

	public static void setStudentDataNet(Context context, String net) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(STUDENT_DATA_NET_KEY, net).apply();
	}

	public static String getStudentDataExercise(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_DATA_EXERCISE_KEY, DEFAULT_EXERCISE_DATA);
	}

	public static void setStudentDataExercise(Context context, String exercise) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(STUDENT_DATA_EXERCISE_KEY, exercise).apply();
	}

	public static String getStudentDataLibrary(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		return sp.getString(STUDENT_DATA_LIBRARY_KEY, DEFAULT_LIBRARY_DATA);
	}

	public static void setStudentDataLibrary(Context context, String library) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(STUDENT_DATA_LIBRARY_KEY, library).apply();
	}

	// User 应用设置
	public static Boolean getAppUpdate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// The Boolean default is unboxed for getBoolean and the result boxed again, so callers
		// always get a non-null Boolean.
		return sp.getBoolean(APP_UPDATE_KEY, DEFAULT_APP_UPDATE);
	}

	public static void setAppUpdate(Context context, Boolean appUpdate) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// appUpdate is unboxed for putBoolean, so a null argument throws before anything is
		// stored.
		sp.edit().putBoolean(APP_UPDATE_KEY, appUpdate).apply();
	}

	public static String getTimeFirstWeek(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Returns the date string exactly as setTimeFirstWeek wrote it, or the empty string when
		// unset; no parsing happens here.
		return sp.getString(TIME_FIRST_WEEK_KEY, BLANK_AF_UPPER);
	}

	public static void setTimeFirstWeek(Context context, String date) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(TIME_FIRST_WEEK_KEY, date).apply();
	}

	public static MaterialColor getAppTheme(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// valueOf needs an exact constant name: a stored Green yields MaterialColor.Green, while
		// text that names no constant throws IllegalArgumentException.
		return MaterialColor.valueOf(sp.getString(APP_THEME_KEY, DEFAULT_THEME_NAME));
	}

	public static void setAppTheme(Context context, MaterialColor appTheme) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Storing name() keeps the value in the form valueOf reads back; a null theme throws here.
		sp.edit().putString(APP_THEME_KEY, appTheme.name()).apply();
	}

	public static void clearPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME_STU_INFO, Context.MODE_PRIVATE);
		// Clears every key in the shared file, settings included. Afterwards the string getters
		// return empty or null, the theme reads Blue and the update flag reads true.
		sp.edit().clear().apply();
	}

	// 自定义的网络连接检查
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which the next line
		// maps to false.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A network that is still connecting counts as connected, so true does not guarantee
		// traffic can flow yet.
		return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
	}

	public static String getAppVersionName(Context context) {
		// Stays the empty string if looking up this app's own package fails.
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
