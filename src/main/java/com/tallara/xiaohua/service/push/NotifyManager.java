/*
 * Shows a notification that opens an activity when tapped, using one builder set up once with the
 * app icon, vibration and auto-cancel. Each notifyAndShow call overwrites the title, text, intent
 * and time on that shared builder and then posts it.
 */
package com.tallara.xiaohua.service.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrivex.xiaohua.R;

/**
 * 通知管理
 */
public class NotifyManager {

	private Context context;
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	public NotifyManager(Context context){
		this.context = context.getApplicationContext();
		initial(this.context);
	}
	
	@SuppressLint("NewApi")
	private void initial(Context context){
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder serves every notification; each gets its own time when it is shown.
		builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.app_icon).setDefaults(Notification.DEFAULT_VIBRATE)
		.setAutoCancel(true);
	}
	
	@SuppressLint("NewApi")
	public void notifyAndShow(String title,String content,Intent intent){
		// With the fixed request code 100 and FLAG_UPDATE_CURRENT, an equal intent reuses the
		// existing pending intent and takes the new extras, so a tap opens the newest content.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)
		.setWhen(System.currentTimeMillis());
		// The id is always 1, so each new notification replaces the one still shown.
		notificationManager.notify(1, builder.getNotification());
	}
}
