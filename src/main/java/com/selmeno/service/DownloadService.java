/*
 * Downloads an APK for each start intent that carries name, url and pkg extras, shows its progress
 * in a custom notification, and opens an installer view when it finishes. startTask records the
 * package in taskIds and the notification in notifications, both under one numeric id.
 * downloadFile then runs on its own thread and posts progress or cancel messages to the handler,
 * which updates or removes those entries. A missing notifications entry is the signal that makes a
 * running download stop.
 */
package com.selmeno.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.selmeno.base.AppConfig;
import com.selmeno.jjdxgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
	
	private static final String TAG = "DownloadService";
	
	//通知控制器
	private NotificationManager notificationManager;
	
	//整个服务生命周期中缓存的所有notification
	public HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	
	//注册的下载任务
	public HashMap<String, Integer> taskIds = new HashMap<String, Integer>();
	
	//服务通讯
	private IBinder binder = new LocalBinder();
	
	public class LocalBinder extends Binder {
		public HashMap<String, Integer> getTaskIds() {
			return DownloadService.this.taskIds;
		}
	}
	
	/**
	 * Messages with what 1 carry progress in arg2, and messages with what 2 drop the task. arg1
	 * always holds the notification id.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int notificationId = msg.arg1;
			int progress = msg.arg2;
			switch (msg.what) {
			case 1:
				if (notifications.containsKey(notificationId)) {
					Notification notification = notifications.get(notificationId);
					if(progress < 100 && progress >= 0){
						notification.contentView.setProgressBar(R.id.more_book_progress_bar, 100, progress, false);
						notification.contentView.setTextViewText(R.id.more_book_progress_text, progress + "%");
						notificationManager.notify(notificationId, notification);
					}else if(progress >= 100){
						notification.contentView.setProgressBar(R.id.more_book_progress_bar, 100, 100, false);
						notification.contentView.setTextViewText(R.id.more_book_progress_text, "100%");
						notifications.remove(notificationId);
						// values().remove deletes one entry whose value is this id, which drops
						// the package key without needing the package name.
						taskIds.values().remove(notificationId);
						notificationManager.cancel(notificationId);
					}
				}
				break;
			case 2:
				notificationManager.cancel(notificationId);
				notifications.remove(notificationId);
				taskIds.values().remove(notificationId);
				break;
			}
		}
	};
	
	public void onCreate(){
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		if (intent == null) {
			// a sticky restart has no task to start
			return super.onStartCommand(intent, flags, startId);
		}
		final String name = intent.getStringExtra("name");
		final String url = intent.getStringExtra("url");
		final String pkg = intent.getStringExtra("pkg");
		boolean isRemove = intent.getBooleanExtra("remove", false);
		if(isRemove){
			Log.d(TAG, "remove task ");
			removeTask(pkg);
		}else if(url == null || url.equals("") || taskIds.containsKey(pkg)){
			// 无效地址或任务已存在，不处理
		}else{
			// The task is registered before the thread starts, so the loop's first containsKey
			// check finds its id.
			final int notificationId = startTask(pkg, name);
			new Thread() {
				public void run() {
					downloadFile(notificationId, url);
				}
			}.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy(){
		super.onDestroy();
	}
	
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public int startTask(String pkgName, String title) {
		title = (title == null || title.equals("")) ? "应用程序" : title;
		// The id is the current milliseconds modulo 1,000,000: a time ending in 123456 gives
		// 123456. The same id is also the PendingIntent request code.
		int notificationId = (int) (new Date().getTime() % 1000000);
		Notification notification = buildNotification(notificationId, title); 
		notifications.put(notificationId, notification);//缓存
		taskIds.put(pkgName, notificationId);//缓存
		return notificationId;
	}
	
	public void removeTask(String pkg) {
		Integer notificationId = taskIds.get(pkg);
		// An unknown package is ignored. Removing the notifications entry stops a running
		// download: its loop finds the id missing, posts what 2 and breaks.
		if (notificationId != null) {
			notificationManager.cancel(notificationId);
			notifications.remove(notificationId);
			taskIds.remove(pkg);
		}
	}
	
	@SuppressWarnings("deprecation")
	private Notification buildNotification(int notificationId, String title) {
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, new Intent(), 0);
		RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.activity_download_progress);
		
		Notification notification = new Notification(R.drawable.ic_launcher, title + "下载中", SystemClock.uptimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.contentIntent = contentIntent;
        notification.contentView = contentViews;
        
		contentViews.setTextViewText(R.id.more_book_title, title + "下载中，请稍等");
		contentViews.setProgressBar(R.id.more_book_progress_bar, 100, 0, false);
		contentViews.setTextViewText(R.id.more_book_progress_text, "");
		return notification;
	}
	
	/**
	 * 下载文件
	 * @param notificationId 通知ID
	 * @param url          文件路径
	 */
	private void downloadFile(int notificationId, String url) {
		if (!URLUtil.isNetworkUrl(url)) { 
			Log.w(TAG, "It's a wrong URL!"); 
		} else { 
			int lastProgress = 0;
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			try {
				response = httpClient.execute(request);
				HttpEntity entity = response.getEntity();
				// getContentLength is negative when the server declares no length, which moves
				// completion handling to the check after the loop.
				long length = entity.getContentLength();
				try (InputStream is = entity.getContent()) {
					if (is != null) {
						String filePath = AppConfig.DOWNLOAD_DIR + new Date().getTime() + ".apk";
						File file = new File(filePath);
						if (file.exists())
							file.delete();
						try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
							long total = 0;
							byte[] buf = new byte[AppConfig.BUFFER_SIZE];
							int ch = -1;
							while ((ch = is.read(buf, 0, buf.length)) != -1) {
								// This check runs before each write, so a removed task stops at
								// its next read, and what 2 clears any leftover entries.
								if(!notifications.containsKey(notificationId)){
									Message msg = handler.obtainMessage();
									msg.what = 2;
									msg.arg1 = notificationId;
									handler.sendMessage(msg);
									break;
								}

								fileOutputStream.write(buf, 0, ch);
								total += ch;

								// without a declared length the progress shows once the whole file is read
								int progress = length > 0 ? (int)(total * 100 / length) : 0;
								// With length 2000 and 500 bytes read, progress is 500 * 100 /
								// 2000 = 25. A message is posted only when progress passes
								// lastProgress by at least 2 points or reaches 100, and reaching
								// 100 starts the install from this download thread.
								if (progress > lastProgress + 1 || progress >= 100){
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = notificationId;
									msg.arg2 = progress;
									handler.sendMessage(msg);

									if(progress >= 100)
										installApk(file);
									lastProgress = progress;
								}
							}
							fileOutputStream.flush();
						}
						// With an undeclared length, completion is posted here. The containsKey
						// check keeps a cancelled task from installing.
						if (length <= 0 && notifications.containsKey(notificationId)) {
							handler.sendMessage(handler.obtainMessage(1, notificationId, 100));
							installApk(file);
						}
						Log.i(TAG, "Download finish");
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// A network or stream failure posts what 2, which cancels the notification and
				// frees the package so it can be started again.
				handler.sendMessage(handler.obtainMessage(2, notificationId, 0));
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2, notificationId, 0));
			}
		}
	}
	
	private void installApk(File file) {
		String command = "chmod " + "+x" + " " + file.getPath();
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		// NEW_TASK is needed because the activity is started from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMimeType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}
	
	//获取文件类型
	public static String getMimeType(File file)
	{
		String type="*";
		String fName = file.getName();
		// The extension is the text after the last dot, lower-cased. A name with no dot uses the
		// whole name, because lastIndexOf returns -1.
		String end=fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
				end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		}else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		}else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
				end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		}else if(end.equals("apk")) {
			type="application/vnd.android.package-archive";
		}

		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

}
