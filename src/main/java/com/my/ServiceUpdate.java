/*
 * Downloads an installer package on a background thread, shows progress in an ongoing notification
 * and then launches the package installer. onStartCommand builds the notification and starts the
 * thread. download streams the file to Config.saveFileName and updates the shared RemoteViews.
 * Success or failure is posted to the main thread through handler and ends in done, which
 * finalises the notification, clears downloading and stops the service.
 */
package com.my;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.RemoteViews;

import com.dorrorex.R;
import com.db.BasicString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后打开安装
 */
public class ServiceUpdate extends Service {

	private static final String CHANNEL_ID = "update";
	private static final int NOTIFY_ID = 1000;
	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	private String title;
	/**
	 * True from an accepted start until done runs; start requests that arrive during a download
	 * are dropped.
	 */
	private boolean downloading;
	/**
	 * Carries the completion work from the download thread back to the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || downloading) {
			return START_NOT_STICKY;
		}
		downloading = true;
		// The intent may pass a string resource id for the title; without one, the app name is
		// used.
		title = getString(intent.getIntExtra("titleId", R.string.app_name));
		String appUrl = intent.getStringExtra("appUrl");
		// A relative appUrl is resolved against the server root. A null appUrl is passed on and
		// ends in the failure notice from download.
		if (appUrl != null && !appUrl.startsWith("http")) {
			appUrl = BasicString.baseUrl + appUrl;
		}
		final String url = appUrl;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From Android O a notification needs a channel; IMPORTANCE_LOW shows it without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setTextViewText(R.id.notificationTitle, title + " 正在下载");
		views.setTextViewText(R.id.notificationPercent, "0%");
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContent(views)
				.setOngoing(true);
		manager.notify(NOTIFY_ID, builder.build());
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		// Not sticky, so if the process is killed the download is not restarted.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		try {
			final File apk = new File(Config.saveFileName);
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// This is -1 when the server sends no length, and percent then stays 0 until done
			// shows 100.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int n, last = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Example: 2,500,000 of 10,000,000 bytes gives 25. done is a long, so done * 100
				// does not overflow for large files.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// The notification is reposted only when the whole percent changes, so it is
				// rebuilt at most about 100 times.
				if (percent != last) {
					last = percent;
					views.setProgressBar(R.id.notificationProgress, 100, percent, false);
					views.setTextViewText(R.id.notificationPercent, percent + "%");
					manager.notify(NOTIFY_ID, builder.build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// install updates the notification and starts an activity, so it runs on the main
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					install(apk);
				}
			});
		} catch (Exception e) {
			// Any failure, from a bad URL to a broken stream, ends the service with a failure
			// notice.
			handler.post(new Runnable() {
				@Override
				public void run() {
					done(title + " 下载失败", null);
				}
			});
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file:// Uri handed to the installer is refused by the default VM policy since SDK 24.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The notification keeps the install intent, so a user who leaves the installer can tap
		// the notification to open it again.
		done(title + " 下载完成，点击安装", intent);
		startActivity(intent);
	}

	private void done(String text, Intent intent) {
		views.setTextViewText(R.id.notificationTitle, text);
		builder.setOngoing(false).setAutoCancel(true);
		if (intent != null) {
			views.setProgressBar(R.id.notificationProgress, 100, 100, false);
			views.setTextViewText(R.id.notificationPercent, "100%");
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
		// Both the success path and the failure path end here, which resets the guard and stops
		// the service.
		downloading = false;
		stopSelf();
	}
}
