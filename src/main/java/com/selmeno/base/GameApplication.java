/*
 * Application subclass that publishes static references to itself and its context, initialises the
 * SDK, creates the app's storage directories and routes HTTP errors to a short toast. It also
 * offers static helpers that finish or start an activity 200 ms later by posting messages to two
 * static handlers.
 */
package com.selmeno.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selmeno.net.HttpHelper;
import com.selmeno.net.HttpStatusException;
import com.selmeno.sdk.SdkInitializer;
import com.selmeno.util.ToastUtil;

import java.io.File;

public class GameApplication extends Application {
	public static final String TAG = "GameApplication";
	public static Context appContext;
	public static Application application;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because other classes read it statically; for example, AssetDatabaseHelper
		// builds databasesPath from it when that class loads.
		appContext = getApplicationContext();
		application = this;
		SdkInitializer.getInstance().init(getApplicationContext());
		initDirectories();
		HttpHelper.setErrorHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Every message sent to this handler must carry an HttpStatusException in obj, or
				// the cast throws.
				ToastUtil.showShort(((HttpStatusException)msg.obj).getMessage());
				super.handleMessage(msg);
			}
		});
	}

	//创建目录
	private void initDirectories()
	{
		// mkdirs creates missing parents too; any failure is swallowed, so a directory may still
		// be missing afterwards.
		try
		{
			File root = new File(AppConfig.ROOT_DIR);
			if (root == null || !root.exists())
			{
				root.mkdirs();
			}

			File cache = new File(AppConfig.CACHE_DIR);
			if (cache == null || !cache.exists())
			{
				cache.mkdirs();
			}
			
			File image = new File(AppConfig.IMAGE_DIR);
			if (image == null || !image.exists())
			{
				image.mkdirs();
			}
			
			File version = new File(AppConfig.VERSION_DIR);
			if (version == null || !version.exists())
			{
				version.mkdirs();
			}
			
			File video = new File(AppConfig.VIDEO_DIR);
			if (video == null || !video.exists())
			{
				video.mkdirs();
			}
			
			File audio = new File(AppConfig.AUDIO_DIR);
			if (audio == null || !audio.exists())
			{
				audio.mkdirs();
			}
			
			File download = new File(AppConfig.DOWNLOAD_DIR);
			if (download == null || !download.exists())
			{
				download.mkdirs();
			}
		} catch (Exception e)
		{

		}
	}
	

	private static Handler finishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Activity act = (Activity)msg.obj;
			if(act!=null){
				act.finish();
			}
		};
	};

	private static Handler startActivityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StartRequest request = (StartRequest)msg.obj;
			// A request missing its activity or intent is silently dropped.
			if(request!=null && request.activity!=null && request.intent!=null){
				request.activity.startActivity(request.intent);
			}
		};
	};

	/**
	 * The activity is finished about 200 ms after the call; a null act is ignored when the message
	 * is handled.
	 */
	public static void finishActivityDelayed(Activity act){
		
		Message msg = finishHandler.obtainMessage();
		msg.what = 0;
		msg.obj = act;
		finishHandler.sendMessageDelayed(msg, 200);
	}

	public static void startActivityDelayed(Activity act, Intent intent){
		Message msg = startActivityHandler.obtainMessage();
		msg.what = 0;
		msg.obj = new StartRequest(act, intent);
		startActivityHandler.sendMessageDelayed(msg, 200);
	}

	/**
	 * Bundles the activity and intent together because a Message carries a single obj.
	 */
	static class StartRequest{
		public Activity activity;
		public Intent intent;
		public StartRequest(Activity act, Intent intent){
			activity = act;
			this.intent = intent;
		}
	}
}
