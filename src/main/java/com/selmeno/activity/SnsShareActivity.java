/*
 * Reads a share request from intent extras and posts it to QQ Zone, Tencent Weibo or Sina Weibo
 * through ShareSDK. onCreate rejects requests lacking a channel or title, then initViews fills an
 * editor with the picture, a remaining-length counter and, for the two weibo channels, a prefilled
 * text built from the tag, description and a link chosen by shareType. The send button dispatches
 * on channel, while QQ Zone shares at once from onCreate. Each share method builds platform
 * params, attaches platformListener and shows the loading dialog; that listener dismisses the
 * dialog, reports the result and finishes on completion.
 */
package com.selmeno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selmeno.base.CommonUtil;
import com.selmeno.base.DefaultImageLoadListener;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.UmengHelper;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;
import com.selmeno.jjdxgs.R;

import java.io.File;
import java.util.HashMap;

public class SnsShareActivity extends ShareActivity {

	/**
	 * Placed at the start of every generated share text.
	 */
	public static final String SHARE_TAG = "#天天看#";
	/**
	 * These are per-type link bases; the share id is appended directly, so each base ends with
	 * '/'.
	 */
	public static final String PLAY_SHARE_URL = "http://mobile.games.example/ttk_v11/mobiles/play_shareout/";
	public static final String USER_PLAY_SHARE_URL = "http://mobile.games.example/ttk_v11/mobiles/userplay_shareout/";
	public static final String COMPANION_SHARE_URL = "http://mobile.games.example/ttk_v11/mobiles/companion_shareout/";
	public static final String SHOW_SHARE_URL = "http://mobile.games.example/ttk_v11/mobiles/show_shareout/";

	/**
	 * Length budget in countChars units, where two ASCII characters count as one.
	 */
	private static final int MAX_WORD_COUNT = 140;
	/**
	 * Static, so all instances share one loader; it loads the preview picture into the editor.
	 */
	private static ImageLoader imageLoader = new ImageLoader();
	private TextView leftCountView;
	private EditText contentEdit;
	private LoadingDialog loadingDialog;
	private String shareId = "", shareType;
	private String shareTitle = null;
	private String picUrl = null;
	private String shareDesc;
	private String picPath = null;
	private String videoUrl = null;
	private String channel = null;
	private String userId = "";

	private ImageLoader.ImageCallback imageCallback = new DefaultImageLoadListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sns_share);

		// 将文章信息封装好交给分享接口
		Bundle bundle = this.getIntent().getExtras();
		// The extras bundle must be present. Only channel and title are required below, and the
		// other values may be null. The description is the exception: it defaults to empty, so it
		// never adds "null" to the text.
		shareId = bundle.getString("SNS_INTENT_ID");
		shareType = bundle.getString("SNS_INTENT_TYPE");
		shareTitle = bundle.getString("SNS_INTENT_TITLE");
		shareDesc = bundle.getString("SNS_INTENT_DESC", "");
		picUrl = bundle.getString("SNS_INTENT_PICURL");
		videoUrl = bundle.getString("SNS_INTENT_VIDEOURL");
		channel = bundle.getString("SNS_INTENT_CHANNEL");
		userId = bundle.getString("SNS_INTENT_USERID");
		picPath = bundle.getString("SNS_INTENT_PICPATH");

		// Channel is dereferenced by every dispatch below, and title feeds the hint and the
		// generated text.
		if (channel == null || shareTitle == null) {
			ToastUtil.showShort("不支持该文章的分享");
			finish();
			return;
		}

		// initViews runs before the QQ Zone branch, so contentEdit and loadingDialog exist when
		// shareToQZone reads and shows them.
		initViews();

		// QQ空间直接分享
		if (channel.equals("qzone")) {
			// finish() follows the share call immediately, so the editor is never left open for
			// this channel.
			shareToQZone();
			finish();
		}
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

	private void initViews() {
		loadingDialog = new LoadingDialog(this);

		// 初始化标题栏
		TextView titleView = (TextView) findViewById(R.id.banner_title);
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 发送按钮
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For any channel other than these three, the button does nothing.
				if (channel.equals("qzone")) {
					shareToQZone();
				} else if (channel.equals("tencentweibo")) {
					shareToTencentWeibo();
				} else if (channel.equals("weibo")) {
					shareToSinaWeibo();
				}
			}
		});

		// 图片
		ImageView picView = (ImageView) findViewById(R.id.sns_pic);
		// A picture URL wins over a local path; with neither, the preview is hidden.
		if (picUrl != null) {
			picView.setVisibility(View.VISIBLE);
			imageLoader.loadImageAsync(picView, picUrl, imageCallback);
		} else if (picPath != null) {
			picView.setVisibility(View.VISIBLE);
			picView.setImageBitmap(CommonUtil.loadBitmapFromPath(this, picPath));
		} else {
			picView.setVisibility(View.GONE);
		}

		contentEdit = (EditText) findViewById(R.id.sns_content_et);
		contentEdit.setHint("分享:" + shareTitle);
		// Only afterTextChanged does any work, so the counter refreshes after every edit,
		// including the programmatic setText below.
		contentEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				updateLeftCount();
			}
		});
		contentEdit.setSelection(contentEdit.length());

		// Must be assigned before the channel branch calls setText, because setText fires the
		// watcher, which writes to this view.
		leftCountView = (TextView) findViewById(R.id.sns_share_left_count);
		updateLeftCount();

		// The default text is the tag, the title in 《》, the description and the article link.
		// Listed share types replace it with the tag, the description and their own link; "talent"
		// uses a fixed site link without an id.
		// Without an id the link is the site's, as for QQ Zone.
		String shareUrl = "http://www.games.example/";
		if (shareId != null && !shareId.equals("")) {
			shareUrl = "http://mobile.games.example/ttk_v11/mobiles/shareout/" + shareId;
		}
		// With title T, description D and id 42, the default text is the tag, then 《T》D, a space
		// and the shareout link ending in 42.
		String shareText = SHARE_TAG + "《" + shareTitle + "》" + shareDesc + " "
				+ shareUrl;
		if (shareType != null && shareType.equals("talent")) {
			shareText = SHARE_TAG
					+ shareDesc
					+ " 更多精彩尽在LOL掌游宝http://www.games.example/";
		} else if (shareType != null && shareType.equals("heroplay")) {
			// Unlike the default text, this leaves out the title and puts no space between the
			// description and the link.
			shareText = SHARE_TAG + shareDesc + PLAY_SHARE_URL + shareId;
		} else if (shareType != null && shareType.equals("userplay")) {
			shareText = SHARE_TAG + shareDesc + USER_PLAY_SHARE_URL + shareId;
		} else if (shareType != null && shareType.equals("companion")) {
			shareText = SHARE_TAG + shareDesc + COMPANION_SHARE_URL + shareId;
		} else if (shareType != null && shareType.equals("user_show")) {
			shareText = SHARE_TAG + shareDesc + SHOW_SHARE_URL + shareId;
		}

		// Only the two weibo channels get the generated text. QQ Zone keeps the editor empty, and
		// unknown channels fall back to a generic title.
		if (channel.equals("qzone")) {
			titleView.setText("分享到QQ空间");
		} else if (channel.equals("tencentweibo")) {
			titleView.setText("分享到腾讯微博");
			contentEdit.setText(shareText);
		} else if (channel.equals("weibo")) {
			titleView.setText("分享到新浪微博");
			contentEdit.setText(shareText);
		} else {
			titleView.setText("分享");
		}
	}

	/** 分享到QQ空间 **/
	private void shareToQZone() {
		// The trimmed editor text becomes the QQ Zone comment; blank text becomes an empty string.
		String text = "";
		if (contentEdit != null && contentEdit.getText() != null && !"".equals(contentEdit.getText().toString().trim())) {
			text = contentEdit.getText().toString().trim();
		}

		String title = "";
		String content = "";
		String videoLink = "";
		if (shareTitle != null) {
			title = shareTitle;
		}
		if (shareDesc != null) {
			content = shareDesc;
		}
		if (videoUrl != null) {
			videoLink = videoUrl;
		}
		// 分享链接
		String shareUrl = "http://www.games.example/";
		if (shareId != null && !shareId.equals("")) {
			shareUrl = "http://mobile.games.example/ttk_v11/mobiles/shareout/" + shareId;
		}
		// These are the same link rules as for the weibo text, except that "talent" is not special
		// here and keeps the shareout or site link.
		if (shareType != null && shareType.equals("heroplay")) {
			shareUrl = PLAY_SHARE_URL + shareId;
		} else if (shareType != null && shareType.equals("userplay")) {
			shareUrl = USER_PLAY_SHARE_URL + shareId;
		} else if (shareType != null && shareType.equals("companion")) {
			shareUrl = COMPANION_SHARE_URL + shareId;
		} else if (shareType != null && shareType.equals("user_show")) {
			shareUrl = SHOW_SHARE_URL + shareId;
		}

		ShareSDK.initSDK(this);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = title;
		sp.titleUrl = shareUrl; // 标题的超链接
		sp.text = content;
		sp.comment = text;
		sp.site = this.getString(R.string.app_name);
		sp.siteUrl = "http://www.games.example/";
		// A picture URL is preferred over a local path, the reverse of the order in the two weibo
		// methods.
		if (picUrl != null && !picUrl.equals("")) {
			sp.imageUrl = picUrl;
		} else if (picPath != null && !picPath.equals("")) {
			sp.imagePath = picPath;
		}

		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		qzone.setPlatformActionListener(platformListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);

		// The dialog appears after share() returns and stays until a listener callback dismisses
		// it.
		hideKeyboard();
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing has focus yet when QQ Zone shares from onCreate.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
	 */
	private long countChars(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			char tmp = c.charAt(i);
			// ASCII characters from 0x01 to 0x7E count one half and every other char counts one,
			// then the sum is rounded half up. For example, "ab中" gives 0.5 + 0.5 + 1 = 2, and
			// "abc" gives 1.5, which rounds to 2.
			if (tmp > 0x00 && tmp < 0x7f) {
				len += 0.5;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}

	private void updateLeftCount() {
		// The shown value goes negative once the text exceeds 140 units.
		leftCountView.setText(String.valueOf(MAX_WORD_COUNT - getContentLength()));
	}

	/**
	 * 获取分享内容的字符数
	 */
	private long getContentLength() {
		// Counts the full untrimmed text, so leading and trailing spaces count here, while the
		// share methods send the trimmed text.
		CharSequence c = contentEdit.getText().toString();
		return countChars(c);
	}

	// ////////////// sharesdk 回调

	private PlatformActionListener platformListener = new PlatformActionListener() {

		public void onError(Platform platform, int action, Throwable t) {
			// 操作失败的处理代码
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShort("分享失败");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			});
			Log.d("ShareActivity", "onError");
			if (t != null) {
				t.printStackTrace();
			}
		}

		public void onComplete(final Platform platform, int action,
				final HashMap<String, Object> res) {

			runOnUiThread(new Runnable() {
				public void run() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// A QZone result carrying an errCode entry suppresses the success toast; other
					// platforms always show it.
					if (!platform.getName().equals(QZone.NAME)
							|| (res == null || res.get("errCode") == null)) {
						ToastUtil.showShort("分享成功");
					}
				}
			});
			// 操作成功的处理代码
			Log.d("ShareActivity", "onComplete action=" + action + " " + res);
			// This runs right after posting the runnable, so the activity closes on every
			// completed share.
			finish();
		}

		public void onCancel(Platform platform, int action) {
			// 操作取消的处理代码
			Log.d("ShareActivity", "onCancel");
			// A cancel only dismisses the dialog, leaving the editor open for another try.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	/**
	 * The context must be an Activity, because the error callback casts it to post a toast. An
	 * image file is used only if it exists. Otherwise a webpage share falls back to the launcher
	 * icon as image data, and an image share goes without an image. Completion finishes this
	 * activity, not the passed context.
	 */
	public void shareToWechatMoments(final Context context,
			boolean isShareImage, String title, String content, String shareUrl,
			String imagePath) {
		ShareSDK.initSDK(context);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = title;
		sp.text = content;
		if (isShareImage) {
			sp.shareType = Platform.SHARE_IMAGE;
		} else {
			sp.shareType = Platform.SHARE_WEBPAGE;
		}
		sp.url = shareUrl;
		if (imagePath != null && !imagePath.equals("")
				&& new File(imagePath).exists()) {
			sp.imagePath = imagePath;
		} else if (!isShareImage) {
			Resources res = context.getResources();
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
			sp.imageData = bmp;
		}

		// you can set listener for share result
		Platform wechatMoments = ShareSDK.getPlatform(context,
				WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// share failed
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShort("分享失败");
					}
				});
				Log.d("ShareActivity", "onError");
				if (t != null) {
					t.printStackTrace();
				}
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// share success
				finish();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// cancel share
				Log.d("ShareActivity", "onCancel");
			}
		});

		wechatMoments.share(sp); // execute share
	}

	/**
	 * Sends the trimmed editor text and prefers a local picture path over a URL. It relies on
	 * platformListener to close the dialog it opens.
	 */
	private void shareToTencentWeibo() {
		String text = "";
		if (contentEdit != null && contentEdit.getText() != null && !"".equals(contentEdit.getText().toString().trim())) {
			text = contentEdit.getText().toString().trim();
		}
		ShareSDK.initSDK(this);

		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = text;
		if (picPath != null && !picPath.equals("")) {
			sp.imagePath = picPath;
		} else if (picUrl != null && !picUrl.equals("")) {
			sp.imageUrl = picUrl;
		}

		Platform weibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		weibo.setPlatformActionListener(platformListener); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);

		hideKeyboard();
		if (loadingDialog != null) { // 显示等待动画
			loadingDialog.show();
		}
	}

	/**
	 * Follows the same flow as shareToTencentWeibo, using SinaWeibo params and the same shared
	 * listener.
	 */
	private void shareToSinaWeibo() {
		String text = "";
		if (contentEdit != null && contentEdit.getText() != null && !"".equals(contentEdit.getText().toString().trim())) {
			text = contentEdit.getText().toString().trim();
		}
		ShareSDK.initSDK(this);

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = text;
		if (picPath != null && !picPath.equals("")) {
			sp.imagePath = picPath;
		} else if (picUrl != null && !picUrl.equals("")) {
			sp.imageUrl = picUrl;
		}

		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(platformListener); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);

		hideKeyboard();
		if (loadingDialog != null) { // 显示等待动画
			loadingDialog.show();
		}
	}
}
