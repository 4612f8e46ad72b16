/*
 * Wraps the Umeng SDK calls for analytics, updates and feedback. Activities call onPageStart and
 * onPageEnd in pairs to report the page by class name along with its session time; fragments
 * report only the page. Both update checks first ask the app's server through
 * ApiService.checkUpdate. They skip the SDK update only when the reply's data equals "false",
 * ignoring case.
 */
package com.selmeno.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.model.DataModel;
import com.selmeno.net.ApiService;
import com.selmeno.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengHelper {
	public static void refreshOnlineConfig(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}
	public static void onPageStart(Context context) {
		MobclickAgent.onPageStart(context.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(context); // 统计时长
	}
	public static void onPageEnd(Context context) {
		MobclickAgent.onPageEnd(context.getClass().getSimpleName());
		MobclickAgent.onPause(context);
	}

	public static void onFragmentPageStart(Fragment fragment) {
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName()); // 统计页面
	}
	public static void onFragmentPageEnd(Fragment fragment) {
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}


	public static void reportError(Context context) {
		// 统计错误到umeng
		MobclickAgent.onError(context);
	}
	public static void checkUpdate(final Context context) {
		new BackgroundTask<Void, Void, Void>() {
			private DataModel data;
			private boolean updateEnabled = true;
			@Override
			protected Void doInBackground(Void... params) {
				data = ApiService.checkUpdate(context);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// A null reply or null data leaves updates enabled; only "false", in any case,
				// turns them off.
				if(data !=null && data.getData()!=null && data.getData().equalsIgnoreCase("false")){
					updateEnabled = false;
				}
				if(updateEnabled){
					// These are static calls on the update agent, so they restore auto-popup and
					// clear the listener that checkUpdateWithPrompt may have installed.
					UmengUpdateAgent.setUpdateOnlyWifi(false);
					UmengUpdateAgent.setUpdateAutoPopup(true);
					UmengUpdateAgent.setUpdateListener(null);
					UmengUpdateAgent.update(context);
				}
			}
		}.execute();
		
		
	}
	public static void checkUpdateWithPrompt(final Context context) {

		new BackgroundTask<Void, Void, Void>() {
			private DataModel data;
			private boolean updateEnabled = true;
			@Override
			protected Void doInBackground(Void... params) {
				data = ApiService.checkUpdate(context);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if(data !=null && data.getData()!=null && data.getData().equalsIgnoreCase("false")){
					updateEnabled = false;
				}
				if(updateEnabled){
					Log.LOG = true;
					UmengUpdateAgent.update(context);
					UmengUpdateAgent.setUpdateAutoPopup(false);
					// The listener replaces the auto-popup, so a dialog or a toast is shown for
					// each handled status; other status codes show nothing.
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
							switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(context, updateInfo);
								break;
							case 1: // has no update
								ToastUtil.showShort("没有更新");
								break;
							case 2: // none wifi
								UmengUpdateAgent.showUpdateDialog(context, updateInfo);
								break;
							case 3: // time out
								ToastUtil.showShort("网络连接错误");
								break;
							}
						}
					});
				}else{
					// A server reply of "false" is reported to the user as no update, without
					// asking the SDK.
					ToastUtil.showShort("没有更新");
				}
				
			}
		}.execute();
	}
	public static void startFeedback(Context context) {
		new FeedbackAgent(context).startFeedbackActivity();
	}
}
