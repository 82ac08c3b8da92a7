/*
 * Decides when stored analytics data should be uploaded, based on how long it has been since the
 * tracker's last send. getInstance builds one shared instance and applies the current cloud
 * settings to it at once; later calls ignore their arguments. shouldUpload compares the elapsed
 * time with two thresholds and records its result. getSessionLength and getLastCheckTime report
 * the values from the most recent call that returned true. onConfigChanged sets the upper
 * threshold and the latency window that shouldUpload passes on.
 */
package app.sendpolicy;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class SendPolicy implements ConfigListener{
	private static SendPolicy instance = null;
	private Context context;
	private final long maxInterval = 1296000000L;	//15天
	private final long minInterval = 129600000L;	//1.5天
	private final int latentWindowLimit=30*60*1000;	// 延缓时间的窗口限制
	private final int defaultLatency = 10 * 1000;
	private long maxSessionGap = maxInterval;
	private int latentWindow = defaultLatency;	//延缓时间的窗口大小

	private long sessionLength=0;
	private long lastCheckTime=0;
	/**
	 * Its i() result vetoes every upload in shouldUpload.
	 */
	private com.umeng.analytics.h configHolder;
	private SessionTracker stateInfo;

	private SendPolicy(Context context, SessionTracker stateInfo){
		this.context = context;
		configHolder = com.umeng.analytics.h.a(context);
		this.stateInfo=stateInfo;
	}
	
	public static synchronized SendPolicy getInstance(Context context, SessionTracker stateInfo) {
		if(instance==null){
			instance = new SendPolicy(context, stateInfo);
            instance.onConfigChanged(CloudConfig.getInstance(context).getConfig());
		}
		return instance;
	}
	
	/**
	 * A false result leaves sessionLength and lastCheckTime as they were. Example with the default
	 * gap of 15 days: a last send 2 days ago gives 172,800,000 ms. That is not above maxSessionGap
	 * but is above minInterval, so sessionLength becomes 0 and the method returns true.
	 */
	public boolean shouldUpload() {
        if (configHolder.i()|| stateInfo.isUploadBlocked()) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        long elapsedTime = curTime - stateInfo.getLastSendTime();
        if (elapsedTime > maxSessionGap) {
            String deviceId = DeviceUtils.getDeviceId(context);
            sessionLength =com.umeng.analytics.b.a(latentWindow, deviceId);
            // This stores a duration since the last send, not a clock time.
            lastCheckTime=elapsedTime;
            return true;
        }
        if (elapsedTime > minInterval) {
            sessionLength=0;
            lastCheckTime=elapsedTime;
            return true;
        }
        return false;
    }
    
    public long getSessionLength() {
    	return sessionLength;
    }
    
    public long getLastCheckTime(){
    	return lastCheckTime;
    }

	@Override
    public void onConfigChanged(CloudConfig.Settings cloudConfig) {
        // The 15-day constant is passed as the fallback for when the cloud settings give none.
        maxSessionGap = cloudConfig.getMaxInterval(maxInterval);
        int latencyWindow = cloudConfig.getLatentWindow(0);
        // A cloud value of 0 falls back to the app-level setting when it lies in (0, 30 min].
        // Otherwise the 10 s default is used. Example: an app-level value of 40 min is over the
        // limit, so the window becomes 10 s.
        if (latencyWindow == 0) { // 达到配置的默认值
            if (AnalyticsConfig.sLatentWindow > 0 && AnalyticsConfig.sLatentWindow <= latentWindowLimit) {
                latentWindow = AnalyticsConfig.sLatentWindow;
            } else {
                latentWindow = defaultLatency;
            }
        }else{
            // A non-zero cloud value is used as given.
            latentWindow = latencyWindow;
        }
        
    }

}
