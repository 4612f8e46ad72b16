/*
 * Base activity that holds the bundle keys and share-out URL prefix for the sharing screens; it
 * adds no behaviour of its own. InfoDetailActivity extends it, reads the TITLE, DESC and PIC_URL
 * extras from its launching intent, and adds ID, CHANNEL and PIC_PATH before handing the bundle to
 * SnsShareActivity.
 */
package com.selmeno.activity;

import android.os.Bundle;

public class ShareActivity extends BaseActivity {
	public static final String SITE_URL = "http://www.studio.example/"; // 官网
	public static final String SHARE_URL_PREFIX = "http://mobile.studio.example/ttk_v11/mobiles/shareout/";
	public static final String ID_EXTRA = "SNS_INTENT_ID";
	public static final String TYPE_EXTRA = "SNS_INTENT_TYPE";
	public static final String TITLE_EXTRA = "SNS_INTENT_TITLE";
	public static final String DESC_EXTRA = "SNS_INTENT_DESC";
	public static final String PIC_URL_EXTRA = "SNS_INTENT_PICURL";
	public static final String VIDEO_URL_EXTRA = "SNS_INTENT_VIDEOURL";
	public static final String CHANNEL_EXTRA = "SNS_INTENT_CHANNEL";
	public static final String COMMENT_EXTRA = "SNS_INTENT_COMMENT";
	public static final String USER_ID_EXTRA = "SNS_INTENT_USERID";
	public static final String PIC_PATH_EXTRA = "SNS_INTENT_PICPATH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
