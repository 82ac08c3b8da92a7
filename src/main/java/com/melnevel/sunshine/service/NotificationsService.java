/*
 * Background service that posts a notification with a fixed title and text each time it is
 * started, using the system NotificationManager. All work happens in onStartCommand, which calls
 * showNotification and then returns Service's default start mode.
 */
package com.melnevel.sunshine.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melnevel.sunshine.R;

/**
 * Posts one notification on each start command.
 */
public class NotificationsService extends Service {
	
	private static final String noticeServiceName = "com.melnevel.sunshine.Notice_Service";
	
	@Override
	public IBinder onBind(Intent intent) {
		throw null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification("您有一个提醒哦", "快打开软件看看吧");
		// The return value comes from Service's own implementation, so restart behaviour after the
		// process is killed is the platform default.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * This value never changes, so every post uses id 1000 and replaces the notification already
	 * shown instead of adding another.
	 */
	private int notificationId = 1000;
	public void showNotification(String title, String text) {

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);

		// Auto-cancel removes the notification when it is tapped. Vibration is the only default
		// applied, so sound and lights are not requested.
		mBuilder.setContentTitle(title).setContentText(text)
				.setTicker("新通知来了").setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);

		Notification notification = mBuilder.build();
		notificationManager.notify(notificationId, notification);
	}
}
