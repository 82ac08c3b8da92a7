package app.sendpolicy;

import android.content.Context;

/**
 * Device details held by the analytics library.
 */
public class DeviceUtils {
	/** The device signature the library stored, or null before it has one. */
	public static String getDeviceId(Context context) {
		return u.aly.t.a(context);
	}
}
