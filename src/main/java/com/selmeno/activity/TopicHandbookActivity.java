/*
 * Shows a paged list of handbook entries for one topic, fetched with ApiService.getHandbook using
 * the topic id from the launching intent. onCreate starts InitialLoadTask. Its onPostExecute turns
 * page 1 into row maps, builds the single XListView page inside the ViewPager, and seeds the page
 * counter. Pull-to-refresh and load-more callbacks from XListView post RefreshTask or LoadMoreTask
 * after a short delay. All three tasks share pageItems, pageNumbers and currentIndex, which stays
 * 0 in this code, so they all act on the first page. The later tasks also rely on adapter and
 * handler, which exist only after setupPage has run.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.adapter.HandbookListAdapter;
import com.selmeno.adapter.ViewListPagerAdapter;
import com.selmeno.base.AdsBannerManager;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.ModItem;
import com.selmeno.base.UmengHelper;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.jjdxgs.R;
import com.selmeno.model.HandbookModel;
import com.selmeno.net.ApiClient;
import com.selmeno.net.ApiService;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;
import com.selmeno.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicHandbookActivity extends BaseActivity implements XListView.LoadListener {
	
	private String topicType;
	private String topicId;
	private String topicTitle;
	/**
	 * Static, so this one loader is shared by every instance of this activity and by any code that
	 * reads the field.
	 */
	public static ImageLoader sharedImageLoader = new ImageLoader();

	private LayoutInflater inflater;
	private HandbookListAdapter adapter;
	private Handler handler;
	/**
	 * Its only effect is clearing warmingUp when the delayed message that onStart schedules
	 * arrives.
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
	private boolean warmingUp = true;
	private static final int WARMUP_DELAY = 5000;
	private static final int MARK_WARMUP_OVER = 1;
	
	public LoadingDialog loadingDialog;
	private NotificationManager notificationManager;
	
	private boolean pendingLoad = true;
	
	private ViewPager viewPager;
	private List<View> pages;

	private ArrayList<String> titles = new ArrayList<String>();
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * One list of row maps per pager page, in the same order as pages. Each map holds id, pic_url,
	 * article_id, name, desc and propertys. The adapter holds the same list object, so the tasks
	 * change it in place rather than replacing it.
	 */
	private ArrayList<List<Map<String, Object>>> pageItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Holds the last server page loaded for each pager page. It is set to 1 once the initial load
	 * finishes, and again after a refresh that returned entries.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();

	/**
	 * Index into pages, pageItems and pageNumbers that the refresh, load-more and stop-refresh
	 * code uses.
	 */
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

	
	@Override
	public void onRefresh() {
		// handler is created in setupPage, and this activity becomes the list listener there too,
		// so this callback cannot arrive before handler exists. The request starts 500 ms after
		// the pull.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new RefreshTask().execute();
			}
		}, 500);
	}

	private void stopRefreshing() {
		// Ends both the refresh header and the load-more footer, because RefreshTask and
		// LoadMoreTask both finish through this one method. The size check avoids indexing past
		// the pages list.
		if (pages.size() > currentIndex) {
			((XListView) pages.get(currentIndex)).stopRefresh();
			((XListView) pages.get(currentIndex)).stopLoadMore();
			// 更新刷新时间
			((XListView) pages.get(currentIndex)).setRefreshTime("刚刚");
		}
	}

	@Override
	public void onLoadMore() {
		// Same pattern as onRefresh, with a 1000 ms delay before the next page is requested.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadMoreTask().execute();
			}
		}, 1000);
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);

		pages = new ArrayList<View>();
		
		XListView firstListPage = new XListView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		firstListPage.setLayoutParams(lp);
		firstListPage.setCacheColorHint(Color.TRANSPARENT);
		// Reads the ViewHolder that the adapter stored as the row tag, and opens
		// InfoDetailActivity with that entry's articleId.
		firstListPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModItem.ViewHolder item = (ModItem.ViewHolder) view.getTag();
				Intent intent = new Intent();
				intent.setClass(TopicHandbookActivity.this, InfoDetailActivity.class);
				intent.putExtra("id", item.articleId);
				TopicHandbookActivity.this.startActivity(intent);
			}
		});
		pages.add(firstListPage);
		
		// Must follow pages.add, because setupPage looks the page up by index.
		setupPage(0);
		
		viewPager.setAdapter(new ViewListPagerAdapter(pages));
		viewPager.setCurrentItem(0);
	}
	
	private void setupPage(int index) {
		XListView currentPage = (XListView) pages.get(index);
		currentPage.setPullLoadEnable(true);
		// The adapter wraps pageItems.get(index) itself, so in-place edits to that list appear
		// after notifyDataSetChanged. The adapter field keeps whichever adapter was set up last.
		adapter = new HandbookListAdapter(this, currentPage, pageItems.get(index), sharedImageLoader);
		currentPage.setAdapter(adapter);
		
		// Routes this list's pull-to-refresh and load-more gestures to onRefresh and onLoadMore.
		currentPage.setXListViewListener(this);

		handler = new Handler();
	}

	// 刷新服务
	private class RefreshTask extends BackgroundTask<Void, Void, Void> {
		private HandbookModel result;

		@Override
		protected void onPreExecute() {
			// When offline, the task is cancelled and the spinner is stopped here, because
			// onPostExecute would otherwise be the only place that stops it.
			if (!ApiClient.isNetworkAvailable()) {
				this.cancel();
				ToastUtil.showShort("未检测到网络连接");
				stopRefreshing();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A refresh always asks for server page 1, whatever has been loaded so far.
			result = ApiService.getHandbook(topicId, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			
			// There are three outcomes. A non-empty result replaces the rows. An empty result
			// keeps the current rows. A null result counts as a failure. Every branch ends with
			// stopRefreshing.
			if (result != null && result.getData().size() != 0) {
				ArrayList<HandbookModel.HandbookMasterModel> entityList = result.getData();
				List<Map<String, Object>> pageItem = pageItems.get(currentIndex);
				
				// Clearing first makes the fresh page replace the list rather than append to it.
				pageItem.clear();
				
				for (int i = 0; i < entityList.size(); i++) {
					HandbookModel.HandbookMasterModel entity = entityList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", entity.getId());
					// Each optional field falls back to an empty string, so the adapter never
					// receives null for it. The id is stored as returned.
					if (entity.getPic_url() != null) {
						map.put("pic_url", entity.getPic_url());
					} else {
						map.put("pic_url", "");
					}
					if (entity.getArticle_id() != null) {
						map.put("article_id", entity.getArticle_id());
					} else {
						map.put("article_id", "");
					}
					if (entity.getName() != null) {
						map.put("name", entity.getName());
					} else {
						map.put("name", "");
					}
					if (entity.getDesc() != null) {
						map.put("desc", entity.getDesc());
					} else {
						map.put("desc", "");
					}
					if (entity.getPropertys() != null) {
						map.put("propertys", entity.getPropertys());
					} else {
						map.put("propertys", "");
					}
					
					pageItem.add(map);
				}
				adapter.notifyDataSetChanged();
				// Resets the counter so the next load-more asks for page 2.
				pageNumbers.set(currentIndex, 1);
				
				// 停止刷新
				stopRefreshing();

			} else if (result != null && result.getData().size() == 0) {
				ToastUtil.showShort("暂时没有更新");
				// 停止刷新
				stopRefreshing();
			} else {
				ToastUtil.showShort("数据加载失败，请重试");
				// 停止刷新
				stopRefreshing();
			}
		}
	}

	// 加载更多服务
	private class LoadMoreTask extends BackgroundTask<Void, Void, Void> {
		private HandbookModel result;

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The counter moves forward before the request. Example: after the initial load it is
			// 1, so the first load-more asks for page 2. If page 2 comes back empty, the empty
			// branch moves the counter back to 1, so the next attempt asks for page 2 again.
			int pageNumber = pageNumbers.get(currentIndex);
			pageNumbers.set(currentIndex, ++pageNumber);
			result = ApiService.getHandbook(topicId, pageNumbers.get(currentIndex));
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			
			if (result != null && result.getData().size() != 0) {
				ArrayList<HandbookModel.HandbookMasterModel> entityList = result.getData();
				List<Map<String, Object>> pageItem = pageItems.get(currentIndex);
				
				// Appends after the existing rows. Nothing is cleared on load-more.
				for (int i = 0; i < entityList.size(); i++) {
					HandbookModel.HandbookMasterModel entity = entityList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", entity.getId());
					if (entity.getPic_url() != null) {
						map.put("pic_url", entity.getPic_url());
					} else {
						map.put("pic_url", "");
					}
					if (entity.getArticle_id() != null) {
						map.put("article_id", entity.getArticle_id());
					} else {
						map.put("article_id", "");
					}
					if (entity.getName() != null) {
						map.put("name", entity.getName());
					} else {
						map.put("name", "");
					}
					if (entity.getDesc() != null) {
						map.put("desc", entity.getDesc());
					} else {
						map.put("desc", "");
					}
					if (entity.getPropertys() != null) {
						map.put("propertys", entity.getPropertys());
					} else {
						map.put("propertys", "");
					}
					
					pageItem.add(map);
				}
				adapter.notifyDataSetChanged();
				
				// 停止刷新
				stopRefreshing();

			} else if (result != null && result.getData().size() == 0) {
				int pageNumber = pageNumbers.get(currentIndex);
				pageNumbers.set(currentIndex, --pageNumber);
				ToastUtil.showShort("已经到最后咯");
				// 停止刷新
				stopRefreshing();
			} else {
				// A failed request also moves the counter back, so that page is asked for again.
				pageNumbers.set(currentIndex, pageNumbers.get(currentIndex) - 1);
				ToastUtil.showShort("数据加载失败，请重试");
				// 停止刷新
				stopRefreshing();
			}
		}
	}
	
	// 初始加载服务
	private class InitialLoadTask extends BackgroundTask<Void, Void, Void> {
		private HandbookModel result;

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the public field so onPostExecute can dismiss it whatever the
			// result.
			loadingDialog = new LoadingDialog(TopicHandbookActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = ApiService.getHandbook(topicId, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// The page-0 list is added before the result is checked, so
			// pageItems.get(currentIndex) below always finds it.
			ArrayList<Map<String, Object>> pageItem = new ArrayList<Map<String, Object>>();
			pageItems.add(pageItem);
			
			if (result != null) {
				ArrayList<HandbookModel.HandbookMasterModel> entityList = result.getData();
				// This local list shadows the items field and refers to the page-0 list just
				// added.
				List<Map<String, Object>> items = pageItems.get(currentIndex);
				
				items.clear();
				
				// Unlike RefreshTask, an empty non-null result still counts as success: the pager
				// is built with zero rows.
				for (int i = 0; i < entityList.size(); i++) {
					HandbookModel.HandbookMasterModel entity = entityList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", entity.getId());
					if (entity.getPic_url() != null) {
						map.put("pic_url", entity.getPic_url());
					} else {
						map.put("pic_url", "");
					}
					if (entity.getArticle_id() != null) {
						map.put("article_id", entity.getArticle_id());
					} else {
						map.put("article_id", "");
					}
					if (entity.getName() != null) {
						map.put("name", entity.getName());
					} else {
						map.put("name", "");
					}
					if (entity.getDesc() != null) {
						map.put("desc", entity.getDesc());
					} else {
						map.put("desc", "");
					}
					if (entity.getPropertys() != null) {
						map.put("propertys", entity.getPropertys());
					} else {
						map.put("propertys", "");
					}
					items.add(map);
				}
				
				// The views are built only after the rows are filled, because setupPage hands
				// pageItems.get(0) to the adapter. When the result is null, no pager is built.
				initViewPager();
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
