package app.sendpolicy;

/**
 * Told when the analytics cloud configuration changes.
 */
public interface ConfigListener {
	void onConfigChanged(CloudConfig.Settings settings);
}
