/*
 * Shows a two-column grid of topic items, fetched with ApiService.getModTopics using the topic id
 * from the launching intent, and opens a text or handbook topic screen when an item is tapped.
 * onCreate starts InitialLoadTask. It maps page 1 into pageItems, builds a single GridView page
 * inside the ViewPager through initGridView and setupGrid, and seeds pageNumbers with 1.
 * RefreshTask and LoadMoreTask update the same pageItems, pageNumbers and adapter at currentIndex,
 * which stays 0 in this code. They use the same page-counter rules as TopicHandbookActivity.
 */
package com.selmeno.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.adapter.TopicImageListAdapter;
import com.selmeno.adapter.ViewListPagerAdapter;
import com.selmeno.base.AdsBannerManager;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.ModItem;
import com.selmeno.base.UmengHelper;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.jjdxgs.R;
import com.selmeno.model.ModModel;
import com.selmeno.net.ApiClient;
import com.selmeno.net.ApiService;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicImageActivity extends BaseActivity {
	
	private String topicType;
	private String topicId;
	private String topicTitle;
	/**
	 * Static, so one loader is shared by all instances of this activity. It is a separate instance
	 * from TopicHandbookActivity.sharedImageLoader.
	 */
	public static ImageLoader sharedImageLoader = new ImageLoader();
	
	private LayoutInflater inflater;
	private TopicImageListAdapter adapter;
	private Handler handler;
	/**
	 * Clears warmingUp when the delayed message scheduled in onStart arrives.
	 */
	private Handler warmupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MARK_WARMUP_OVER:
				warmingUp = false;
				break;
			}
		}
	};

	public LoadingDialog loadingDialog;
	private NotificationManager notificationManager;
	
	private boolean warmingUp = true;
	private static final int WARMUP_DELAY = 5000;
	private static final int MARK_WARMUP_OVER = 1;
	
	private boolean pendingLoad = true;
	
	private ViewPager viewPager;
	private List<View> pages;
	
	private ArrayList<String> titles = new ArrayList<String>();
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * One list of row maps per pager page, each map holding id, pic_url, title and type. The
	 * adapter is bound to the same list object, so the tasks change it in place.
	 */
	private ArrayList<List<Map<String, Object>>> pageItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Holds the last server page loaded for each pager page. It starts at 1 after the initial
	 * load. LoadMoreTask raises it before each request and lowers it again on an empty or failed
	 * result.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	
	private int currentIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		topicType = intent.getStringExtra("type");
		topicId = intent.getStringExtra("id");
		topicTitle = intent.getStringExtra("title");

		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_luobu_topic);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(topicTitle);

		// 返回图标监听
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The load starts whatever the network state. The check below only shows a toast.
		new InitialLoadTask().execute();
		
		if (!ApiClient.isNetworkAvailable()) {
			ToastUtil.showShort("未检测到网络连接");
		}
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
		AdsBannerManager banner = new AdsBannerManager(this, mainLayout);
		banner.addBanner(false);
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

	protected void onStart() {
		super.onStart();
		// 启动一个延时消息，5秒之后将发送一个 MARK_WARMUP_OVER 消息过来，
		// 届时会将 warmingUp 标记为 false。
		warmupHandler.sendEmptyMessageDelayed(MARK_WARMUP_OVER, WARMUP_DELAY);
	}

	private void initGridView() {
		
		viewPager = (ViewPager) findViewById(R.id.vPager);

		pages = new ArrayList<View>();

		GridView firstListPage = new GridView(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		firstListPage.setLayoutParams(lp);
		firstListPage.setCacheColorHint(Color.TRANSPARENT);
		// Reads the ViewHolder that the adapter stored as the cell tag and chooses the target
		// screen from its type.
		firstListPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModItem.ViewHolder item = (ModItem.ViewHolder) view.getTag();
				Intent intent = new Intent();
				// Only types "1" and "2" have a screen to open; a tap on any other does nothing.
				if (item.type.equals("1")) {
					intent.setClass(TopicImageActivity.this, TopicTextActivity.class);
				} else if (item.type.equals("2")) {
					intent.setClass(TopicImageActivity.this, TopicHandbookActivity.class);
				} else {
					return;
				}
				// TopicHandbookActivity reads id as its topic id and title as its header text. It
				// does not read the from extra.
				intent.putExtra("id", item.id);
				intent.putExtra("from", "topic");
				intent.putExtra("title", item.title);
				TopicImageActivity.this.startActivity(intent);
			}
		});
		pages.add(firstListPage);

		// Must follow pages.add, because setupGrid looks the page up by index.
		setupGrid(0);
		
		viewPager.setAdapter(new ViewListPagerAdapter(pages));
		viewPager.setCurrentItem(0);
	}

	private void setupGrid(int index) {
		GridView currentPage = (GridView) pages.get(index);
		// Two columns, with 10 pixels of spacing between cells in both directions.
		currentPage.setNumColumns(2);
		currentPage.setHorizontalSpacing(10);
		currentPage.setVerticalSpacing(10);
		currentPage.setSelector(R.drawable.press_background);
		// The adapter wraps pageItems.get(index) itself, so rows added to or cleared from that
		// list show after notifyDataSetChanged.
		adapter = new TopicImageListAdapter(this, currentPage, pageItems.get(index), sharedImageLoader);
		currentPage.setAdapter(adapter);
		
		handler = new Handler();
	}

	// 刷新服务
	private class RefreshTask extends BackgroundTask<Void, Void, Void> {
		private ModModel result;

		@Override
		protected void onPreExecute() {
			// When offline, the task is cancelled and a toast is shown. This grid has no pull
			// header to stop.
			if (!ApiClient.isNetworkAvailable()) {
				this.cancel();
				ToastUtil.showShort("未检测到网络连接");
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A refresh always asks for server page 1.
			result = ApiService.getModTopics(topicId, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			
			// There are three outcomes. A non-empty result replaces the rows. An empty result
			// leaves the rows as they are. A null result shows a failure toast.
			if (result != null && result.getData().size() != 0) {
				ArrayList<ModModel.ModItemMasterModel> entityList = result.getData();
				List<Map<String, Object>> pageItem = pageItems.get(currentIndex);
				
				// Clearing first makes the fresh page replace the grid contents rather than
				// append.
				pageItem.clear();
				
				for (int i = 0; i < entityList.size(); i++) {
					ModModel.ModItemMasterModel entity = entityList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", entity.getId());
					// Each optional field falls back to an empty string. The id is stored as
					// returned.
					if (entity.getPic_url() != null) {
						map.put("pic_url", entity.getPic_url());
					} else {
						map.put("pic_url", "");
					}
					if (entity.getTitle() != null) {
						map.put("title", entity.getTitle());
					} else {
						map.put("title", "");
					}
					if (entity.getType() != null) {
						map.put("type", entity.getType());
					} else {
						map.put("type", "");
					}
					
					pageItem.add(map);
				}
				adapter.notifyDataSetChanged();
				// the list starts again at page 1, so the next load-more asks for page 2
				pageNumbers.set(currentIndex, 1);
				
			} else if (result != null && result.getData().size() == 0) {
				ToastUtil.showShort("暂时没有更新");
			} else {
				ToastUtil.showShort("数据加载失败，请重试");
			}
		}
	}

	// 加载更多服务
	private class LoadMoreTask extends BackgroundTask<Void, Void, Void> {
		private ModModel result;

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The counter moves forward before the request. Example: a counter of 1 becomes 2, and
			// page 2 is requested. An empty reply later sets it back to 1.
			int pageNumber = pageNumbers.get(currentIndex);
			pageNumbers.set(currentIndex, ++pageNumber);
			result = ApiService.getModTopics(topicId, pageNumbers.get(currentIndex));
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			
			if (result != null && result.getData().size() != 0) {
				ArrayList<ModModel.ModItemMasterModel> entityList = result.getData();
				List<Map<String, Object>> pageItem = pageItems.get(currentIndex);
				
				// Appends to the current rows without clearing them.
				for (int i = 0; i < entityList.size(); i++) {
					ModModel.ModItemMasterModel entity = entityList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", entity.getId());
					if (entity.getPic_url() != null) {
						map.put("pic_url", entity.getPic_url());
					} else {
						map.put("pic_url", "");
					}
					if (entity.getTitle() != null) {
						map.put("title", entity.getTitle());
					} else {
						map.put("title", "");
					}
					if (entity.getType() != null) {
						map.put("type", entity.getType());
					} else {
						map.put("type", "");
					}
					
					pageItem.add(map);
				}
				adapter.notifyDataSetChanged();
				
			} else if (result != null && result.getData().size() == 0) {
				// Example: a counter of 3 that got no entries returns to 2, so the next load-more
				// asks for page 3 again.
				int pageNumber = pageNumbers.get(currentIndex);
				pageNumbers.set(currentIndex, --pageNumber);
				ToastUtil.showShort("已经到最后咯");
				
			} else {
				// A failed request also moves the counter back, so that page is asked for again.
				pageNumbers.set(currentIndex, pageNumbers.get(currentIndex) - 1);
				ToastUtil.showShort("数据加载失败，请重试");
			}
		}
	}
	
	// 初始加载服务
	private class InitialLoadTask extends BackgroundTask<Void, Void, Void> {
		private ModModel result;

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the field so onPostExecute can dismiss it whatever the result.
			loadingDialog = new LoadingDialog(TopicImageActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = ApiService.getModTopics(topicId, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// The page-0 list is added before the result is checked, so
			// pageItems.get(currentIndex) below finds it.
			ArrayList<Map<String, Object>> pageItem = new ArrayList<Map<String, Object>>();
			pageItems.add(pageItem);
			
			if (result != null) {
				ArrayList<ModModel.ModItemMasterModel> entityList = result.getData();
				// This local list shadows the items field and refers to the page-0 list just
				// added.
				List<Map<String, Object>> items = pageItems.get(currentIndex);
				
				items.clear();
				
				// An empty non-null result still counts as success, and the grid is built with no
				// cells.
				for (int i = 0; i < entityList.size(); i++) {
					ModModel.ModItemMasterModel entity = entityList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", entity.getId());
					if (entity.getPic_url() != null) {
						map.put("pic_url", entity.getPic_url());
					} else {
						map.put("pic_url", "");
					}
					if (entity.getTitle() != null) {
						map.put("title", entity.getTitle());
					} else {
						map.put("title", "");
					}
					if (entity.getType() != null) {
						map.put("type", entity.getType());
					} else {
						map.put("type", "");
					}
					items.add(map);
				}
				
				// The grid is built only after the rows are filled, since setupGrid hands
				// pageItems.get(0) to the adapter. When the result is null, no grid is built.
				initGridView();
			}
			
			// The counter is seeded with 1 because page 1 was requested, and it is added whether
			// or not the load succeeded.
			pageNumbers.add(1);

			// 关闭对话框
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

}
