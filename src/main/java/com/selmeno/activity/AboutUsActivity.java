/*
 * Builds a static about screen: onCreate inflates the layout, sets the title, shows the installed
 * version name from the package manager and a description read from the asset aboutus.txt, and
 * makes the back image finish the activity. onResume and onPause bracket the visible period with
 * UmengHelper page start and page end calls.
 */
package com.selmeno.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmeno.base.CommonUtil;
import com.selmeno.base.UmengHelper;
import com.selmeno.jjdxgs.R;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luobu_aboutus);
		loadAboutInfo();
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadAboutInfo() {
		((TextView) findViewById(R.id.title)).setText("关于我们");
		TextView versionTextView = (TextView) findViewById(R.id.aboutus_version);

		// Stays empty when the package lookup throws, so the version view shows blank text instead
		// of the screen failing.
		String versionName = "";
		try {
			versionName = AboutUsActivity.this.getPackageManager()
					.getPackageInfo(AboutUsActivity.this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		versionTextView.setText(versionName);

		((TextView) findViewById(R.id.aboutus_desc))
				.setText(CommonUtil.readAssetText(AboutUsActivity.this,
						"aboutus.txt"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengHelper.onPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengHelper.onPageStart(this);
	}

}
