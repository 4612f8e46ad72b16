/*
 * Settings screen whose rows open the about page, feedback, an update check and cache clearing.
 * Clearing sums the sizes of three folders, asks for confirmation with the formatted total, then
 * runs CommonUtil.resetCache on a new thread behind a non-cancelable spinner. The worker posts
 * message 1 to messageHandler, which closes the spinner on the main thread.
 */
package com.selmeno.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selmeno.base.AppConfig;
import com.selmeno.base.CommonUtil;
import com.selmeno.base.UmengHelper;
import com.selmeno.jjdxgs.R;
import com.selmeno.util.ToastUtil;

public class SettingActivity extends BaseActivity {
	private boolean clearing = false;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luobu_setting);
		
		((TextView)findViewById(R.id.title)).setText("系统设置");
		// 返回按钮
		findViewById(R.id.back_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.clear_cache).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCache();
			}
		});
		findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		findViewById(R.id.update).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		findViewById(R.id.about).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.startActivity(SettingActivity.this, AboutUsActivity.class);
			}
		});
	}
	
	public void checkUpdate() {
		UmengHelper.checkUpdateWithPrompt(this);
	}
	
	public void sendFeedback() {
		UmengHelper.startFeedback(this);
	}
	
	/**
	 * Sizes are measured when the row is tapped; the message shows the sum of the image, cache and
	 * JSON folders as formatted by CommonUtil.formatFileSize.
	 */
	public void clearCache() {
		long count = 0;
		count += CommonUtil.getFolderSize(AppConfig.IMAGE_DIR);
		count += CommonUtil.getFolderSize(AppConfig.CACHE_DIR);
		count += CommonUtil.getFolderSize(AppConfig.JSON_DIR);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否清理该应用的缓存文件？(" + CommonUtil.formatFileSize(count) + ")");
		 builder.setPositiveButton("确定", new AlertDialog.OnClickListener(){
		     
		     @Override
		     public void onClick(DialogInterface dialog,int which){
		     dialog.dismiss();
             progressDialog = new ProgressDialog(SettingActivity.this);
             progressDialog.setMessage("清理中...");
             // The spinner cannot be cancelled, so the user waits until message 1 arrives.
             progressDialog.setCancelable(false);
             progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             progressDialog.setIndeterminate(true);
             progressDialog.show();
		     // The deletion runs on its own thread so the main thread stays free while the spinner
		     // shows.
		     new Thread(new Runnable() {
					@Override
					public void run() {
						CommonUtil.resetCache();
						// Views may only be touched on the main thread, so the worker signals
						// through the Handler instead of dismissing the dialog itself.
						messageHandler.sendEmptyMessage(1);
					}
				}).start();
		     }
		        
		    });
		 builder.setNegativeButton("取消", new AlertDialog.OnClickListener(){
		     
		     @Override
		     public void onClick(DialogInterface dialog,int which){
		     dialog.dismiss();
		     }
		        
		    });
		 builder.show();
	}
	
	/**
	 * Created without a Looper argument, this Handler binds to the thread that builds the
	 * activity, so handleMessage runs on the main thread.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				clearing = false;
				break;
			case 1:
				ToastUtil.showShort("删除成功");
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			}
		}
	};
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
