/*
 * Splash screen that shows activity_main for two seconds, then opens IndexActivity and finishes
 * itself. The delay is a message posted to delayHandler, which onDestroy removes. Automatic
 * activity duration tracking is turned off, so each screen's onPageStart and onPageEnd calls do
 * the counting.
 */
package com.selmeno.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selmeno.base.CommonUtil;
import com.selmeno.base.UmengHelper;
import com.selmeno.jjdxgs.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// 延迟进入下一个页面
		delayHandler.sendEmptyMessageDelayed(0, 2000);

		// 控制页面统计
		MobclickAgent.openActivityDurationTrack(false);
		
		// 上报错误日志
		UmengHelper.reportError(this);
	}
	
	/**
	 * Any message triggers the switch; only what 0 is ever posted.
	 */
	Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommonUtil.startActivity(MainActivity.this, IndexActivity.class);
			finish();
		}
	};

	@Override
	public void onDestroy() {
		// left before the two seconds: the index doesn't open
		delayHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengHelper.onPageStart(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengHelper.onPageEnd(this);
	}
}
