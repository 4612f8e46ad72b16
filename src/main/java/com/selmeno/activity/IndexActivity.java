/*
 * The home screen loads two lists and builds a view from each. In onCreate it runs an update
 * check, wires the settings button and notes whether a network is present. It then starts two
 * independent loads. ModLoadTask fills modList and then builds the module grid. AdsLoadTask fills
 * adsList and then builds an ad gallery that scrolls itself, with a row of page dots. A first back
 * press arms an exit flag that a handler clears two seconds later, and a second press inside that
 * window finishes the screen and calls exitApp.
 */
package com.selmeno.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.adapter.AdGalleryAdapter;
import com.selmeno.base.AdsBannerManager;
import com.selmeno.base.CommonUtil;
import com.selmeno.base.CustomGallery;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.ModItem;
import com.selmeno.base.UmengHelper;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.jjdxgs.R;
import com.selmeno.model.AdsModel;
import com.selmeno.model.ModModel;
import com.selmeno.net.ApiService;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexActivity extends BaseActivity{
	 /**
	  * The message code that the field handler reacts to by clearing exitPending.
	  */
	 protected static final int MSG_CLEAR_EXIT_FLAG = 0;
	 /**
	  * A single static loader handed to both adapters, so every instance of this screen shares it.
	  */
	 public static ImageLoader imageLoader = new ImageLoader();
	 public LoadingDialog loadingDialog;
	 private CustomGallery adsGallery;
	 /**
	  * ModLoadTask fills this list and ModsAdapter reads it. The grid is built only once loading
	  * ends, so the adapter sees the finished list.
	  */
	 private List<Map<String, Object>> modList = new ArrayList<Map<String, Object>>();
	 private Map<String, Object> tempItem = new HashMap<String, Object>();
	 /**
	  * True from a first back press until the delayed MSG_CLEAR_EXIT_FLAG arrives two seconds
	  * later.
	  */
	 private boolean exitPending = false;
	 private List<Map<String, Object>> adsList = new ArrayList<Map<String, Object>>();
	 private Context context = this;
	 /**
	  * Set by the first ad click so that repeated taps open only one screen. onResume clears it.
	  */
	 private boolean adClickLocked = false;
	 private boolean networkAvailable = false;
	 /**
	  * Created by startAutoScroll and interrupted in onDestroy. It stays null if the ad load never
	  * reaches setupAds.
	  */
	 private Thread adsScroller;
	 
	 Handler	handler	= new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_CLEAR_EXIT_FLAG:
					exitPending = false;
					break;
				}
			}
		};
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
	    
	    UmengUpdateAgent.update(IndexActivity.this);
	    
	    setContentView(R.layout.activity_luobu_index);

	    View setupBtnView = findViewById(R.id.setup_img);
	    setupBtnView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(IndexActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
	    
	    // Checked only once, here. Both loads start either way, and a missing network only adds a
	    // toast.
	    networkAvailable = ApiService.isNetworkAvailable();
	    
		// The two tasks do not depend on each other, so either view may appear first.
		new ModLoadTask().execute();
		new AdsLoadTask().execute();
	    
		if (!networkAvailable)
		{
			ToastUtil.showShort("未检测到网络连接");
		}
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// a second back press within two seconds exits the app
			if (!exitPending)
			{
				exitPending = true;
				ToastUtil.showShort("再按一次退出程序");
				// After 2000 ms the handler resets the flag, so a second press after that only
				// re-arms it.
				handler.sendEmptyMessageDelayed(MSG_CLEAR_EXIT_FLAG, 2000);
			} else if (exitPending) {
				finishAndExit();
			}
			
		} 
		else 
		{
			// Keys other than back keep their default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	 
	private void finishAndExit()
	{
		finish();
		exitApp();
	}
	
	@Override
	protected void onResume() 
	{

		super.onResume();
		// Clears the ad click lock so that after returning from an ad screen another ad can be
		// opened.
		this.adClickLocked = false;
		UmengHelper.onPageStart(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengHelper.onPageEnd(this);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		AdsBannerManager.destroyBanner(this);
		// ends the ads' auto-scroll
		if (adsScroller != null) {
			// The scroll loop returns when its sleep is interrupted. An interrupt that arrives
			// between sleeps stays pending and ends the next sleep at once.
			adsScroller.interrupt();
		}
	}
	
	private void setupModsGrid() 
	{
		GridView modsGridView = (GridView) findViewById(R.id.modsGrid);
	    modsGridView.setCacheColorHint(Color.TRANSPARENT);
	    // The adapter keeps a reference to modList rather than a snapshot.
	    modsGridView.setAdapter(new ModsAdapter(IndexActivity.this, modList, imageLoader));
	
		modsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) 
					{
						// The tag is the ViewHolder set in getView, so id, type and title come
						// from the row as it was last bound. Type "1" opens the image screen and
						// type "2" the text screen.
						ModItem.ViewHolder item = (ModItem.ViewHolder) v.getTag();					
						
						Intent intent = new Intent();
						
						if ( item.type.equals("1"))//Image
						{
							intent.setClass(IndexActivity.this,TopicImageActivity.class);
						}
						else if(item.type.equals("2"))//Text
						{
							intent.setClass(IndexActivity.this,TopicTextActivity.class);
						}
						else
						{
							// no screen for any other type
							return;
						}
						// Every module screen gets these four extras, with "from" set to "mod".
						intent.putExtra("id", item.id);
						intent.putExtra("type", item.type);
						intent.putExtra("from", "mod");
						intent.putExtra("title", item.title);
						startActivity(intent);
					}
				});
	}
	
	private void setupAds() 
	{
		// The gallery is built in code and added to mainLogo, beside the dot row created below.
		adsGallery = new CustomGallery(this);	
		
		RelativeLayout mainLogo = (RelativeLayout) this.findViewById(R.id.mainLogo);	
		
		AdGalleryAdapter adapter = new AdGalleryAdapter(this, adsList,adsGallery,imageLoader);
		adsGallery.setAdapter(adapter);
		adsGallery.setFadingEdgeLength(0);
		
		bindGalleryListeners(adsGallery, mainLogo);
		
		// The scroller can start before the gallery is attached, because its messages are handled
		// later on the handler's thread.
		startAutoScroll(adsGallery);
	    
	    mainLogo.addView(adsGallery);
	    
	    LinearLayout ll = new LinearLayout(this);
	    // The "LL" tag is how onItemSelected finds this dot container again through
	    // findViewWithTag.
	    ll.setTag("LL");
	    ll.setOrientation(LinearLayout.HORIZONTAL);
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    ll.setLayoutParams(rllp);
	    mainLogo.addView(ll);
	}
	
	private void bindGalleryListeners(final Gallery gallery ,final RelativeLayout container)
	{
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				if (!adClickLocked)
				{
					onAdClicked(position);
					adClickLocked = true;
				}
			}
		});
	    
	    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				try 
				{
					// Rebuilds the whole dot row on each selection: one equally weighted cell per
					// ad. The dot at the selected position uses dot_selected. For three ads with
					// position 1, the dots read not, selected, not.
					LinearLayout ll = (LinearLayout) container
							.findViewWithTag("LL");
					ll.removeAllViews();
					for (int i = 0; i < adsList
							.size(); i++) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.FILL_PARENT);
						lp.weight = 1;
						RelativeLayout rl = new RelativeLayout(context);
						ImageView dotView = new ImageView(context);
						if (i == position) 
						{
							dotView.setBackgroundResource(R.drawable.dot_selected);
						} else {
							dotView
									.setBackgroundResource(R.drawable.dot_not_selected);
						}
						RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
						rl.addView(dotView, rllp);
						ll.addView(rl, lp);
					}
				} catch (Exception e) {
					Log.e("image not found!", "tag error");
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	protected void onAdClicked(int position) 
  	{
		// Reads entries built by AdsLoadTask. Type "2" opens the download screen without an id,
		// and every other type, including the "" default, opens the detail screen with item_id.
		String itemId = adsList.get(position).get("item_id").toString();
		String type = adsList.get(position).get("type").toString();
		
		// 跳转相关详细内容和下载页面
		Intent intent = new Intent();
		if (type.equals("2"))
		{
			intent.setClass(IndexActivity.this,DownloadAppActivity.class);
		}
		else
		{
			intent.setClass(IndexActivity.this,InfoDetailActivity.class);
			intent.putExtra("id", itemId);
		}
		
		startActivity(intent);
	}
	
	private void startAutoScroll(final Gallery gallery) 
	{
		// This local handler hides the field of the same name. It ignores any index outside zero
		// up to adsList.size(), which covers both the empty list and the -1 that a single ad
		// produces.
		final Handler handler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				switch (msg.what) {
				case 0:
					if (msg.arg1 < adsList.size()
							&& msg.arg1 >= 0) {
						gallery.setSelection(msg.arg1);
					}
					break;
				default:
					break;
				}
			}
		};
		
		// moves back and forth through the ads every ten seconds, until the screen is destroyed
		adsScroller = new Thread(new Runnable() 
		{
			// The index bounces between the ends of the list. With three ads it sends 0,1,2,1,0,1
			// and so on. With one ad it sends 0,-1,0,-1, and the handler drops the -1. With no ads
			// it counts upward, and every index is dropped.
			int direction = 1;
			public void run() 
			{
				for (int i = 0;;) 
				{
					if (i + 1 == adsList
							.size()) {
						direction = -1;
					} else if (i <= 0) {
						direction = 1;
					}
					// The index travels in arg1, and what=0 selects the handler's only acting
					// case.
					Message msg = handler.obtainMessage(0, i, 0);
					handler.sendMessage(msg);
					try {
						// Each ad stays selected for ten seconds, and an interrupt here ends the
						// thread.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						return;
					}
					switch (direction) {
					case -1:
						i--;
						break;
					case 1:
						i++;
						break;
					default:
						break;

					}
				}
			}
		});
		adsScroller.start();
	}
	
	public class ModsAdapter extends BaseAdapter 
	{
		/**
		 * On success it posts to the image view and scales the drawable to a 170 by 113 bitmap
		 * before setting it. On failure it falls back to default_img_ll as the background.
		 */
		ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
			@Override
			public void onLoadSucceeded(final ImageView imageView, final Drawable imageDrawable) 
			{
				if (imageView != null && imageDrawable != null) 
				{
					imageView.post(new Runnable() 
			        {
						public void run() {
							 Bitmap bitmap = CommonUtil.drawableToBitmap(imageDrawable, 170, 113);
							 imageView.setImageBitmap(bitmap);
						}
					});
				}
			}

			@Override
			public void onLoadFailed(ImageView imageView) 
			{
				if (imageView != null) {
					imageView.setBackgroundResource(R.drawable.default_img_ll);
				}
			}
		};
		
		private ImageLoader imageLoader; 
		
		private LayoutInflater	inflater;
		
		private List<Map<String, Object>> items;
		
		private Context context;
		
		/**
		 * Maps each position to the holder last bound there. A recycled holder can therefore
		 * appear under more than one position.
		 */
		private Map<Integer, Object> viewHolders;

		public ModsAdapter(Context context,List<Map<String, Object>> items,
		    ImageLoader imageLoader) 
		{
			this.context = context;
			this.imageLoader = imageLoader;
			this.items = items;
			inflater = LayoutInflater.from(this.context);
			viewHolders = new HashMap<Integer, Object>();
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ModItem.ViewHolder viewHolder;
			
			// A new row is inflated and given a holder only when there is no view to recycle.
			// Otherwise the holder is taken back from the tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_luobu_index_item, null);
				viewHolder=new ModItem.ViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.modsImg);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.modsName);
				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.modsLayout);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ModItem.ViewHolder) convertView.getTag();
			}
			
			// Values are cast to String, and ModLoadTask stores "" for any missing field.
			viewHolder.id = (String) items.get(position).get("id");
			viewHolder.title = (String) items.get(position).get("title");
			viewHolder.titleView.setText(viewHolder.title);
			viewHolder.type = (String) items.get(position).get("type");
			
			viewHolders.put(position, viewHolder);
			
			// Colour and icon cycle with position mod 6. For example, position 7 gives case 1:
			// #BCD057 and icon_2.
			viewHolder.itemLayout.setBackgroundColor(colorForIndex(position));
			viewHolder.iconView.setImageResource(iconForIndex(position));

			return convertView;
		}
	}
	
	private int colorForIndex(int idx) 
	{
		int iColor;
		
		// For a negative idx, Java's % is negative, so the default colour applies.
		switch (idx%6) {
		case 0:
			iColor = Color.parseColor("#70BCC9");
			break;
		case 1:
			iColor = Color.parseColor("#BCD057");
			break;
		case 2:
			iColor = Color.parseColor("#E1837C");
			break;
		case 3:
			iColor = Color.parseColor("#DCC46C");
			break;
		case 4:
			iColor = Color.parseColor("#AA87E4");
			break;
		case 5:
			iColor = Color.parseColor("#61AAE1");
			break;
		default:
			iColor = Color.parseColor("#70BCC9");
			break;
		}
		return iColor;
	}
	
	private int iconForIndex(int idx) 
	{
		// Stays 0 when idx is negative, because the default case leaves it unchanged.
		int iIcon = 0x00;
		
		switch (idx%6) {
		case 0:
			iIcon = R.drawable.icon_1;
			break;
		case 1:
			iIcon = R.drawable.icon_2;
			break;
		case 2:
			iIcon = R.drawable.icon_3;
			break;
		case 3:
			iIcon = R.drawable.icon_4;
			break;
		case 4:
			iIcon = R.drawable.icon_5;
			break;
		case 5:
			iIcon = R.drawable.icon_6;
			break;
		default:
			break;
		}
		return iIcon;
	}
	 
	private class AdsLoadTask extends BackgroundTask<Void, Void, Void> {
		private AdsModel adsModel;
		
		@Override
		protected void onPreExecute() 
		{
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			Map<String, Object> adsItem;
			adsModel = ApiService.getAds();
			// adsList is replaced only when the response has at least one item. Otherwise it keeps
			// its earlier contents, empty on first load.
			if (adsModel != null && adsModel.getData() != null && adsModel.getData().size() > 0)
			{
				ArrayList<AdsModel.AdsitemModel> itemList = adsModel.getData();
				adsList.clear();
				for (int i = 0; i < itemList.size(); i ++)
				{
					AdsModel.AdsitemModel item = itemList.get(i);
					adsItem = new HashMap<String, Object>();
					// A missing id defaults to the number 0, while the other fields default to "".
					adsItem.put("id", (item.getId() != null) ? item.getId() : 0);
					adsItem.put("item_id", (item.getItem_id() != null) ? item.getItem_id() : "");
					adsItem.put("pic_url", (item.getPic_url() != null) ? item.getPic_url() : "");
					adsItem.put("type", (item.getType() != null) ? item.getType() : "");
					adsList.add(adsItem);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{	
			// Runs whether or not the fetch succeeded, so the gallery and scroller are created
			// even with no ads.
			setupAds();
		}
	}
	 
	private class ModLoadTask extends BackgroundTask<Void, Void, Void> 
	{
		private ModModel modModel;
		
		@Override
		protected void onPreExecute() 
		{
			// The dialog is shown before the fetch starts and is dismissed once the fetch ends.
			loadingDialog = new LoadingDialog(IndexActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			modModel = ApiService.getAllMods();
			// As with the ads, modList is replaced only when the response has at least one module.
			if (modModel != null && modModel.getData() != null && modModel.getData().size() > 0)
			{
				ArrayList<ModModel.ModItemMasterModel> itemList = modModel.getData();
				modList.clear();
				for (int i = 0; i < itemList.size(); i ++)
				{
					ModModel.ModItemMasterModel item = itemList.get(i);
					Map<String, Object> modItem = new HashMap<String, Object>();
					modItem.put("id", (item.getId() != null) ? item.getId() : "");
					modItem.put("title", (item.getTitle() != null) ? item.getTitle() : "");
					modItem.put("type", (item.getType() != null) ? item.getType() : "");
					modItem.put("pic_url", (item.getPic_url() != null) ? item.getPic_url() : "");
					modList.add(modItem);
				}
			}
					
			if (IndexActivity.this.loadingDialog != null) 
	        {
	        	IndexActivity.this.loadingDialog.dismiss();
	        }
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
	        // The grid is built after loading ends, including when no modules were loaded.
	        setupModsGrid();
		}

	}

}
