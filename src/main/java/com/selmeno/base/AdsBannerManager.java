/*
 * Shows a bottom-aligned banner ad from one of two networks, chosen by the static platform flag,
 * either inside a given LinearLayout or laid over the whole Activity. Construction starts a
 * background fetch of the publisher id and password for that platform, which overwrite appId and
 * publishPassword once it finishes. addBanner reads whatever those fields hold at the moment it is
 * called. The mogo layout lives in a static field so that the show and hide methods and the static
 * destroyBanner can reach it across instances.
 */
package com.selmeno.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.bodong.dianjinweb.DianJinPlatform;
import com.bodong.dianjinweb.banner.DianJinBanner;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.model.AdsIdModel;
import com.selmeno.net.ApiService;

public class AdsBannerManager {
	private Context context;
	public static AdsMogoLayout mogoLayout;
	private LinearLayout container;
	private Activity activity;
	/**
	 * Used as given until the background fetch replaces it; for the DianJin path it must parse as
	 * an int.
	 */
	private String appId = "YOUR_ADS_APP_ID";
	private String publishPassword = "";
	/**
	 * Static, so it picks the platform for every instance and also decides which cleanup
	 * destroyBanner runs.
	 */
	public static int platform = AdsBannerManager.PLATFORM_ADSMOGO;
	public static final int PLATFORM_DIANJIN = 1;
	public static final int PLATFORM_ADSMOGO = 2;
	public AdsBannerManager(Context context, LinearLayout container){
		this.context=context;
		this.container=container;
		requestAdsId();
	}
	
	public void requestAdsId(){
		// With no network, no fetch is attempted and the fields keep their initial values.
		if(ApiService.isNetworkAvailable()){
			new AdsIdLoadTask().execute();
		}
	}
	
	public void addBanner(boolean addToActivity){
		if(platform==PLATFORM_ADSMOGO){
			showAdsMogoBanner(addToActivity);
		}else if(platform==PLATFORM_DIANJIN){
			showDianJinBanner(addToActivity);
		}
	}
	
	private void showDianJinBanner(boolean addToActivity){
		int publishid = 0;
		try{
			// A non-numeric id, such as one containing letters, leaves publishid at 0 and the
			// exception is dropped.
			publishid = Integer.parseInt(appId);
		}catch (Exception e) {
		}
		DianJinPlatform.initialize(context, publishid, publishPassword);
		DianJinBanner banner = new DianJinBanner(context);
		//改变动画效果
		banner.setAnimationType(DianJinBanner.AnimationType.ANIMATION_PUSHUP);
		banner.setBackgroundColor(Color.parseColor("#ecf1f5"));
		DianJinPlatform.hideFloatView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 0;
		layoutParams.gravity = Gravity.BOTTOM;
		// Passing true needs the context to be an Activity, otherwise the cast throws
		// ClassCastException.
		if(addToActivity){
			((Activity)context).addContentView(banner, layoutParams);
		}else{
			container.addView(banner, layoutParams);
		}
	}
	
	private void showAdsMogoBanner(boolean addToActivity){
		// Each call builds a new layout and replaces the static reference, so hide, show and
		// destroy only affect the latest one.
		mogoLayout = new AdsMogoLayout(
				(Activity) context,
				appId);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mogoLayout.setBackgroundColor(Color.parseColor("#ecf1f5"));
		layoutParams.bottomMargin= 0;
		layoutParams.gravity = Gravity.BOTTOM;
		if(addToActivity){
			((Activity)context).addContentView(mogoLayout, layoutParams);
		}else{
			container.addView(mogoLayout, layoutParams);
		}
		mogoLayout.setAdsMogoListener(new AdsMogoListener() {
			
			@Override
			public void onRequestAd(String adName) {
				
			}
			
			@Override
			public void onReceiveAd(ViewGroup adView, String adName) {
			
			}
			
			@Override
			public void onRealClickAd() {
				
			}
			
			@Override
			public void onFailedReceiveAd() {
				
			}
			
			@Override
			public void onCloseMogoDialog() {
				
			}
			
			@Override
			public boolean onCloseAd() {
				return true;
			}
			
			@Override
			public void onClickAd(String adName) {
				
			}

			@Override
			public Class getCustomEvemtPlatformAdapterClass(
					AdsMogoCustomEventPlatformEnum platformEnum) {
				return null;
			}
		});
	}
	/**
	 * Only the mogo layout is toggled; a DianJin banner is unaffected.
	 */
	public  void hideBanner() {
		if(mogoLayout!=null){
			mogoLayout.setVisibility(View.GONE);
		}
	}
	public  void showBanner() {
		if(mogoLayout!=null){
			mogoLayout.setVisibility(View.VISIBLE);
		}
	}
	public static void destroyBanner(Context context){
		// Does nothing until showAdsMogoBanner has set mogoLayout at least once.
		if(mogoLayout!=null){
			if(platform==PLATFORM_ADSMOGO){
				AdsMogoLayout.clear();
				mogoLayout.clearThread();
			}else if(platform==PLATFORM_DIANJIN){
				DianJinPlatform.destory(context);
			}
		}
	}
	
	private class AdsIdLoadTask
	extends
	BackgroundTask<Void, Void, Void>
	{
		private AdsIdModel response;

		@Override
		protected void onPreExecute(){}

		@Override
		protected Void doInBackground(Void... params){
			// Runs off the main thread; a null response or one without data keeps the current id
			// and password.
			response = ApiService.getAdsIds(platform);
			if(response==null||response.getData()==null){
				return null;
			}
			AdsIdModel.AdsIditemModel data = response.getData();
			appId = data.getPublishid();
			publishPassword=data.getPublishpassword();
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
		}

	}
	
	
}
