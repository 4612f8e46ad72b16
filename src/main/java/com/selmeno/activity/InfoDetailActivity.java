/*
 * Shows one article, chosen by id, in a WebView and lets the user share it or play its video.
 * onCreate reads the id from the launching intent and starts a background title fetch. It then
 * builds the share popup before wiring the buttons, and loads the article page with a URL that
 * carries the version code, screen width in dp and package suffix. Page scripts call back through
 * JavaScriptInterface to open images, show toasts, play videos or open another article. The
 * shareExtras bundle is the shared state that the share handlers read and extend.
 */
package com.selmeno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.evvenix.anzoplayer.VideoPlayer;
import com.selmeno.base.AdsBannerManager;
import com.selmeno.base.AppConfig;
import com.selmeno.base.CacheFiles;
import com.selmeno.base.CommonUtil;
import com.selmeno.base.UmengHelper;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.jjdxgs.R;
import com.selmeno.model.ArticleModel;
import com.selmeno.model.VideoInfoModel;
import com.selmeno.net.ApiService;
import com.selmeno.service.LocalFileServer;
import com.selmeno.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class InfoDetailActivity extends ShareActivity {
	/**
	 * Set once in onCreate; the refresh button reloads this same address.
	 */
	public String pageUrl;
	public String articleId;
	/**
	 * Filled only by ArticleLoadTask and null until it finishes with data; the "more" share entry
	 * falls back to "".
	 */
	public String articleTitle;
	private WebView webView;
	private ProgressBar progressBar;
	private Button refreshButton;
	private Button shareButton;
	private Button extraButton;
	private PopupWindow sharePopup;
	private View sharePopupView;
	/**
	 * Starts as the launching intent's extras. ID, CHANNEL and PIC_PATH entries are added to it
	 * and never removed, so values from an earlier share stay for the next one.
	 */
	private Bundle shareExtras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luobu_info_detail);
		Intent intent = getIntent();
		articleId = intent.getStringExtra("id");
		// The activity must be started with extras, because getExtras returns null when there are
		// none and the next line would then throw.
		shareExtras = intent.getExtras();
		shareExtras.putString(ShareActivity.ID_EXTRA, articleId);
		new ArticleLoadTask().execute();
		// Must come before bindButtons, which looks up the share entries inside sharePopupView.
		initSharePopup();
		bindButtons();
		
		webView = (WebView)findViewById(R.id.webview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		 
		WebSettings webSettings = webView.getSettings();        
		webSettings.setJavaScriptEnabled(true);
		 
		// Page scripts reach the interface under the name "android"; only its @JavascriptInterface
		// methods are callable from JavaScript.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "android");
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Network images stay blocked until onPageFinished unblocks them, so the text appears
		// before the pictures load.
		webView.getSettings().setBlockNetworkImage(true);
		
        webView.setWebChromeClient(new WebChromeClient(){  
            // 输出网页控制台日志
            @Override  
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {  
                Log.d("ChromeClient",consoleMessage.message() + " -- From line "  
                        + consoleMessage.lineNumber() + " of "  
                        + consoleMessage.sourceId() );  
                // Returning true marks the message as handled, so the WebView does not log it
                // again itself.
                return true;  
            }  
        });
        DisplayMetrics metrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dw = CommonUtil.pxToDp(this, metrics.widthPixels);
        // The width is sent in dp as converted by CommonUtil.pxToDp, together with the version
        // code and package suffix, so the server can lay the page out for this device.
        pageUrl = "http://mobile.studio.example/ttk_v11/mobiles/item/"+articleId + "?v_="+CommonUtil.getVersionCode(this)+"&dw=" + dw + "&game=" + AppConfig.PACKAGE_SUFFIX;
        Log.d("detail", pageUrl);
		// Set before loadUrl so that the first load already goes through ArticleWebViewClient.
		webView.setWebViewClient(new ArticleWebViewClient());
		webView.loadUrl(pageUrl);

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.main);
        AdsBannerManager adsBannerManager = new AdsBannerManager(this, adLayout);
        adsBannerManager.addBanner(true);
	}
	
	

	/**
	 * Records the chosen channel and starts SnsShareActivity with the whole bundle. PIC_PATH_EXTRA
	 * is added only when the picture URL is non-empty, does not contain "http:", and the second
	 * cache path names an existing file; otherwise any earlier path stays.
	 */
	private void shareToChannel(String channel) {
		shareExtras.putString(ShareActivity.CHANNEL_EXTRA, channel);
		
		String picUrl= shareExtras.getString(ShareActivity.PIC_URL_EXTRA);
		if(picUrl != null && !picUrl.equals("") && !picUrl.contains("http:")) {
			String[] cachePaths = CacheFiles.getCachePaths(picUrl, CacheFiles.TYPE_IMAGE);
			String path = cachePaths[1];
			if(path != null && !path.equals("")) {
				File f = new File(path);
				if(f.exists()) {
					shareExtras.putString(ShareActivity.PIC_PATH_EXTRA, path);
				}
			}
		}
		CommonUtil.startActivityWithExtras(this, SnsShareActivity.class, shareExtras);
	}

	private void bindButtons() {
		refreshButton = (Button)findViewById(R.id.refresh);
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline, the button only shows a toast. Online, it switches the WebView to
				// LOAD_NO_CACHE, which stays in force for every later load in this WebView, and
				// reloads pageUrl.
				if (!ApiService.isNetworkAvailable()) {
					ToastUtil.showShort("未检测到网络连接");
				} else {
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.loadUrl(pageUrl);
				}
			}
		});
		progressBar = (ProgressBar)findViewById(R.id.banner_loading);
		findViewById(R.id.back_img).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		shareButton = (Button)findViewById(R.id.share);

		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is MATCH_PARENT in both directions, so showing it at the bottom covers
				// the whole window.
				sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		
		sharePopupView.findViewById(R.id.sns_qzone_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				
				shareToChannel("qzone");
				sharePopup.dismiss();
			}
		});
		sharePopupView.findViewById(R.id.sns_weixin_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				

				// Unlike the other entries, this one calls shareToWechatMoments directly instead
				// of starting SnsShareActivity, and it builds the link from articleId.
				String shareUrl = "http://mobile.studio.example/ttk_v11/mobiles/shareout/"+articleId;

				String picPath = "";
				String picUrl= shareExtras.getString(ShareActivity.PIC_URL_EXTRA);
				String title = shareExtras.getString(ShareActivity.TITLE_EXTRA);
 				String desc = shareExtras.getString(ShareActivity.DESC_EXTRA);
 				boolean isSuccess = true;
 				// A missing or empty title cancels the share with a toast. Articles opened through
 				// openReference get only "id" in their extras, so they always take this branch.
 				if(shareExtras.getString(ShareActivity.TITLE_EXTRA) == null||shareExtras.getString(ShareActivity.TITLE_EXTRA).equals("")) {
 					ToastUtil.showShort("不支持该文章分享");
 					isSuccess = false;
 				} else {
					if(picUrl != null) {
						String[] cachePaths = CacheFiles.getCachePaths(picUrl, CacheFiles.TYPE_IMAGE);
						// Here the second cache path is used whether or not the file exists.
						// picPath stays "" when there is no picture URL.
						picPath = cachePaths[1];
					}
 				}
				if(isSuccess)	(new SnsShareActivity()).shareToWechatMoments(InfoDetailActivity.this, false, title, desc, shareUrl, picPath);
				sharePopup.dismiss();
			}
		});
		sharePopupView.findViewById(R.id.sns_tencentweibo_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {	
				shareToChannel("tencentweibo");
				sharePopup.dismiss();
			}
		});
		sharePopupView.findViewById(R.id.sns_weibo_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				
				shareToChannel("weibo");
				sharePopup.dismiss();
			}
		});
		sharePopupView.findViewById(R.id.sns_more_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Builds plain text of the form "title link?game=suffix" and offers the system
				// chooser. If the title is still null, the text begins with a space.
				sharePopup.dismiss();
				if(articleTitle == null) articleTitle = "";
				String shareContent = articleTitle + " http://mobile.studio.example/ttk_v11/mobiles/shareout/"+articleId + "?game=" + AppConfig.PACKAGE_SUFFIX;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
			    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(Intent.createChooser(shareIntent, "分享"));
			}
		});
		
	}

	/**
	 * Builds the full-screen share panel from its layout. Focusable lets it take the back key, and
	 * PopupWindow needs a background drawable to dismiss on outside touches and the back key.
	 */
	private void initSharePopup() {
		
        CommonUtil.dpToPx(this, 90.0F);
 
        sharePopupView = getLayoutInflater().inflate(R.layout.activity_luobu_share_layout,
                                                    null);
        
        sharePopup = new PopupWindow(sharePopupView,
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setFocusable(true);

        sharePopup.setBackgroundDrawable(new BitmapDrawable());

        sharePopup.setOutsideTouchable(true);      
        // the panel fills the screen: a tap beside its entries closes it
        sharePopupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
			}
		});
	}
	
	/**
	 * Replaces failed loads with a short inline message, keeps in-site links inside this WebView,
	 * hands other links to the system, and unblocks images once a page finishes.
	 */
	class ArticleWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl) {
	            // 关闭视图
	            view.stopLoading();
	            view.clearView();
	            // An empty base URL is used and the encoding is set to UTF-8 so the non-ASCII
	            // message renders.
	            view.loadDataWithBaseURL("", "您的网络有问题", "text/html", "UTF-8", "");
	        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Any URL containing "tel:" is consumed: returning true stops the WebView from loading
			// it and nothing else is started.
			if (url.contains("tel:")) {
				return true;
			} else {
				// 站外链接交给系统打开，站内链接在当前页面加载
				String webConfigItemPath = "mobile.studio.example/ttk_v11";
                // This is a plain substring test. URLs containing the site host and path stay in
                // the WebView; all others go to whichever app handles ACTION_VIEW.
                if(url.indexOf(webConfigItemPath) == -1){
                	
                	Intent intent = new Intent(Intent.ACTION_VIEW);
                	intent.setData(Uri.parse(url));
                	startActivity(intent);
	            }else{
	                view.loadUrl(url);
	            }
	            // Returning true in both branches means the WebView never follows a link by
	            // itself; in-site pages load only through the explicit loadUrl above.
	            return true;
			}
			
		}
		@Override  
		public void onPageFinished(WebView view, String url) {  
			// Once any page finishes, images stay unblocked for all later loads.
			webView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);  
		} 
		
		@Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
		super.onPageStarted(view, url, favicon);  
		}  
	}	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period of the screen is counted once.
		UmengHelper.onPageStart(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengHelper.onPageEnd(this);
	}
	//加载js接口
    public class JavaScriptInterface {
	        private Context context;
	        public JavaScriptInterface(Context context) {
	            this.context = context;
	        }
	          
	        @JavascriptInterface
	        public void showRawImage(String url) {
	            
	            Bundle bundle = new Bundle();  
	            bundle.putString("url", url);  
	            // The page supplies the image address, which is passed on unchanged under "url".
	            CommonUtil.startActivityWithExtras(InfoDetailActivity.this, ShowImageActivity.class, bundle);
	        }
	        @JavascriptInterface
	        public void showTips(String msg) {
	            
	            ToastUtil.showShort(msg);
	        }
	        /**
	         * A null url is ignored. On a network type of exactly "wifi" the video loads at once;
	         * any other type first asks for confirmation. The video info is fetched by this page's
	         * articleId.
	         */
	        @JavascriptInterface
	        public void playVideo(final String id, final String url, final String title) {
	        	if(url != null) {
	        		if(CommonUtil.getNetworkType().compareTo("wifi") != 0) {
	        		     AlertDialog.Builder builder = new AlertDialog.Builder(InfoDetailActivity.this);
	        			 builder.setMessage("在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？");
	        			 builder.setPositiveButton("继续", new AlertDialog.OnClickListener(){
	        			         
	        			     @Override
	        			     public void onClick(DialogInterface dialog,int which){
	        			
	        			    	 	new VideoLoadTask().execute(url, title);
	        			     }
	        			        
	        			    });
	        			 builder.setNegativeButton("取消", new AlertDialog.OnClickListener(){
	        			     
	        			     @Override
	        			     public void onClick(DialogInterface dialog,int which){
		        			     dialog.dismiss();
		        			 }
		        			        
		        		 });
	        		     builder.create().show();
	        		} else if(CommonUtil.getNetworkType().compareTo("wifi") == 0){
	        			new VideoLoadTask().execute(url, title);
	        		}
	        	}
	         }
	        
	        @JavascriptInterface
	        public void openReference(String id) {
	            if(id!= null) {
		            Bundle bundle = new Bundle();  
		            bundle.putString("id", id);
		            CommonUtil.startActivityWithExtras(InfoDetailActivity.this, InfoDetailActivity.class, bundle);
	            }
	        }

	}
    /**
     * Fetches the article by articleId. onPostExecute copies its title only when both the model
     * and its data are non-null; otherwise articleTitle stays null.
     */
    private class ArticleLoadTask extends BackgroundTask<String, Void, Void> {
    	private ArticleModel article;

	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected Void doInBackground(String... params) {
	        article = ApiService.getArticleTitle(articleId);	        
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) { 
	        if (article != null && article.getData() != null) {
	        	ArticleModel.ArticleItemMasterModel data = article.getData();
	        	articleTitle = data.getTitle();
	        } 
	    }
	}
    /**
     * Expects params[0] to be the page's video url and params[1] its title. It fetches quality
     * variants by articleId and opens VideoPlayer, or shows a toast when the lookup returns
     * nothing.
     */
    private class VideoLoadTask extends BackgroundTask<String, Void, Void> {
    	private VideoInfoModel videoInfo;
    	private String url;
    	private String title;

	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected Void doInBackground(String... params) {
	    	url = params[0];
        	title = params[1];
	        videoInfo = ApiService.getVideoInfo(articleId);	        
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) { 
	        if (videoInfo != null && videoInfo.getData() != null) {
	        	VideoInfoModel.VideoInfoMasterModel data = videoInfo.getData();
	        	Bundle bundle = new Bundle();  
	   			bundle.putString("url", url);  
	   			bundle.putString("title", title);
	        	// Each of the sd, hd and shd URLs goes into the bundle only when it is non-empty,
	        	// so the player sees only the qualities the server offers.
	        	if(!data.getSd_url().equals("")) {
		        	bundle.putString("sd_url", data.getSd_url());  
		   			
	        	}
	        	if(!data.getHd_url().equals("")) {
		        	bundle.putString("hd_url", data.getHd_url());  
		   			
	        	}
	        	if(!data.getShd_url().equals("")) {
		        	bundle.putString("shd_url", data.getShd_url());  
		   			
	        	}
	   			// When the server reports it is not running, it is stopped and started again here
	   			// before the player opens.
	   			if(!LocalFileServer.isRunning()) {
					LocalFileServer.stop();
					LocalFileServer.start();
				}
	   			Intent intent = new Intent();
	   			intent.setClass(InfoDetailActivity.this, VideoPlayer.class);
	   			intent.putExtras(bundle);
	   			startActivity(intent);
	   			// Logs a playVideo analytics event keyed by articleId, only after a successful
	   			// lookup.
	   			MobclickAgent.onEvent(InfoDetailActivity.this, "playVideo", articleId);
	        } else {
	            ToastUtil.showShort("视频地址解析出错请稍后重试");
	        }
	    }
	}

	



}
