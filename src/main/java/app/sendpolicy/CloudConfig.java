package app.sendpolicy;

import android.content.Context;

/**
 * The analytics library's cloud configuration (its imprint), under the names SendPolicy uses.
 */
public class CloudConfig {
	private final u.aly.x imprint;

	private CloudConfig(u.aly.x imprint) {
		this.imprint = imprint;
	}

	public static CloudConfig getInstance(Context context) {
		return new CloudConfig(u.aly.x.a(context));
	}

	public Settings getConfig() {
		return new Settings(imprint.b());
	}

	/**
	 * The values the cloud set; each getter gives its default when the cloud set none.
	 */
	public static class Settings {
		private final u.aly.x.a values;

		protected Settings(u.aly.x.a values) {
			this.values = values;
		}

		/** 最大上传间隔 (ms) */
		public long getMaxInterval(long defaultValue) {
			return values.a(defaultValue);
		}

		/** 延缓时间的窗口 (ms) */
		public int getLatentWindow(int defaultValue) {
			return values.b(defaultValue);
		}
	}
}
