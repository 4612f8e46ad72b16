/*
 * Shows a paged list of text items for one topic or mod, chosen by the "from", "id" and "title"
 * extras of the launching intent. InitialLoadTask fetches page 1 behind a loading dialog and turns
 * each item into a map of string fields. Only after that does it build the pager, its single
 * XListView and the TextListAdapter. Pull-down refresh and pull-up load-more arrive through the
 * LoadListener callbacks, which wait on delayHandler and then run RefreshTask or LoadMoreTask. All
 * tasks share pageData, whose lists the adapter shows, and pageNumbers, which holds the last page
 * fetched; both are indexed by currentPageIndex.
 */
package com.selmeno.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.adapter.TextListAdapter;
import com.selmeno.adapter.ViewListPagerAdapter;
import com.selmeno.base.AdsBannerManager;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.ModItem;
import com.selmeno.base.UmengHelper;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.jjdxgs.R;
import com.selmeno.model.TextModel;
import com.selmeno.model.TextModel.TextItemMasterModel;
import com.selmeno.net.ApiService;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;
import com.selmeno.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicTextActivity extends BaseActivity implements
		XListView.LoadListener {

	/**
	 * Static, so the same image loader is handed to each TextListAdapter built here and outlives
	 * any one activity instance.
	 */
	public static ImageLoader sharedImageLoader = new ImageLoader();

	/**
	 * Selects the API call: "mod" uses getModText and "topic" uses getTopicText. Any other value
	 * leaves a task's result null, which the tasks report as a failed load. It must not be null,
	 * since each task calls equals on it.
	 */
	private String fromType;
	private String topicId;
	private String topicTitle;

	/**
	 * Cleared by startHandler five seconds after each onStart.
	 */
	private boolean autoRefreshEnabled = true;
	private boolean hasMoreData = true;
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * The TextListAdapter of the current page, assigned in setupPage; the pager adapter in
	 * initPages is a separate local of the same name.
	 */
	private TextListAdapter adapter;
	/**
	 * Created in setupPage, so the refresh and load-more callbacks can only run once initPages has
	 * run.
	 */
	private Handler delayHandler;
	private NotificationManager notificationManager;
	/**
	 * Created and shown before the first load and dismissed when it ends, whether or not data
	 * arrived.
	 */
	public LoadingDialog loadingHelper;
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	/**
	 * One item list per pager page; setupPage hands the adapter the list object itself, so the
	 * tasks edit it in place rather than replacing it.
	 */
	private ArrayList<List<Map<String, Object>>> pageData = new ArrayList<List<Map<String, Object>>>();
	private List<View> pageViews;
	/**
	 * Last server page fetched for each pager page; it starts at 1 after the first load.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	private LayoutInflater inflater;
	/**
	 * Index into pageViews, pageData and pageNumbers; nothing here changes it, so every task works
	 * on page 0.
	 */
	private int currentPageIndex = 0;
	private ViewPager viewPager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		fromType = intent.getStringExtra("from");
		topicId = intent.getStringExtra("id");
		topicTitle = intent.getStringExtra("title");

		inflater = LayoutInflater.from(this);
		this.setContentView(R.layout.activity_luobu_topic);
		((TextView) findViewById(R.id.title)).setText(topicTitle);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Starts the first fetch; the pager and its list are built only when it returns a non-null
		// result.
		new InitialLoadTask().execute();

		// Only warns; the first load has already started and is not stopped.
		if (!ApiService.isNetworkAvailable())
			ToastUtil.showShort("未检测到网络连接");

		/* 添加 图片广告 */
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.main);
		AdsBannerManager adsBannerManager = new AdsBannerManager(this, adLayout);
		adsBannerManager.addBanner(false);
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

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity becomes visible, message 1 is posted to clear autoRefreshEnabled
		// after 5000 ms.
		startHandler.sendEmptyMessageDelayed(1, 5000);
	}

	/**
	 * Built with the no-argument constructor in a field initializer, so its messages are handled
	 * on the thread that created the activity.
	 */
	private Handler startHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				autoRefreshEnabled = false;
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Posts RefreshTask after 500 ms; delayHandler is null until setupPage runs, and this
		// callback is only registered there.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new RefreshTask().execute();
			}
		}, 500);
	}

	private void finishRefresh() {
		// Skips an index with no list view; pageViews itself must already exist, which holds once
		// initPages has run.
		if (pageViews.size() > currentPageIndex) {
			((XListView) pageViews.get(currentPageIndex)).stopRefresh();
			((XListView) pageViews.get(currentPageIndex)).stopLoadMore();
			((XListView) pageViews.get(currentPageIndex)).setRefreshTime("刚刚");
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more waits 1000 ms, twice the refresh delay, before LoadMoreTask starts.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadMoreTask().execute();
			}
		}, 1000);
	}

	/**
	 * 刷新
	 */
	private class RefreshTask extends BackgroundTask<Void, Void, Void> {
		private TextModel result;

		@Override
		protected void onPreExecute() {

			if (!ApiService.isNetworkAvailable()) {
				// When offline the task is cancelled and the pull header is reset at once, so the
				// list does not stay in its refreshing state.
				this.cancel();
				ToastUtil.showShort("未检测到网络连接");
				finishRefresh();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Always asks for page 1, because a refresh replaces the list instead of appending to
			// it.
			if (fromType.equals("mod")) {
				result = ApiService.getModText(topicId, 1);
			} else if (fromType.equals("topic")) {
				result = ApiService.getTopicText(topicId, 1);
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void param) {

			// Three outcomes: items replace the page, an empty list keeps the old items and
			// reports nothing new, and a null result (failed request or unmatched fromType) is
			// reported as an error.
			if (result != null && result.getData().size() != 0) {
				ArrayList<TextItemMasterModel> list = result.getData();
				List<Map<String, Object>> itemList = pageData
						.get(currentPageIndex);
				// Cleared in place because the adapter holds this same list object.
				itemList.clear();
				for (int i = 0; i < list.size(); i++) {

					TextItemMasterModel model = list.get(i);
					Map<String, Object> itemData = new HashMap<String, Object>();
					// The id is stored as returned, even if null; every other field falls back to
					// an empty string when null.
					itemData.put("id", model.getId());
					if (model.getDesc() != null) {
						itemData.put("desc", model.getDesc());
					} else {
						itemData.put("desc", "");
					}
					if (model.getTitle() != null) {
						itemData.put("title", model.getTitle());
					} else {
						itemData.put("title", "");
					}

					if (model.getPublished() != null) {
						itemData.put("published", model.getPublished());
					} else {
						itemData.put("published", "");
					}
					if (model.getAuthor() != null) {
						itemData.put("author", model.getAuthor());
					} else {
						itemData.put("author", "");
					}
					if (model.getSource() != null) {
						itemData.put("source", model.getSource());
					} else {
						itemData.put("source", "");
					}
					if (model.getPic_url() != null) {
						itemData.put("pic_url", model.getPic_url());
					} else {
						itemData.put("pic_url", "");
					}
					if (model.getType() != null) {
						itemData.put("type", model.getType());
					} else {
						itemData.put("type", "");
					}

					itemList.add(itemData);
				}
				adapter.notifyDataSetChanged();
				finishRefresh();
				// Resets paging so the next load-more asks for page 2.
				pageNumbers.set(currentPageIndex, 1);
			} else if (result != null && result.getData().size() == 0) {

				ToastUtil.showShort("暂时没有更新");
				finishRefresh();
			} else {
				ToastUtil.showShort("数据加载失败，请重试");
				finishRefresh();
			}
		}
	}

	/**
	 * 加载更多
	 */
	private class LoadMoreTask extends BackgroundTask<Void, Void, Void> {
		private TextModel result;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The counter is raised before the request so the call reads the new number; right
			// after a refresh it goes from 1 to 2 and page 2 is fetched.
			int pageNumber = pageNumbers.get(currentPageIndex);
			pageNumber++;
			pageNumbers.set(currentPageIndex, pageNumber);
			if (fromType.equals("mod")) {
				result = ApiService.getModText(topicId, pageNumbers.get(currentPageIndex));
			} else if (fromType.equals("topic")) {
				result = ApiService.getTopicText(topicId, pageNumbers.get(currentPageIndex));
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void param) {

			// Unlike refresh, the new items are appended to the current list.
			if (result != null && result.getData().size() != 0) {
				ArrayList<TextItemMasterModel> list = result.getData();
				List<Map<String, Object>> itemList = pageData
						.get(currentPageIndex);
				for (int i = 0; i < list.size(); i++) {

					TextItemMasterModel model = list.get(i);
					Map<String, Object> itemData = new HashMap<String, Object>();
					itemData.put("id", model.getId());
					if (model.getDesc() != null) {
						itemData.put("desc", model.getDesc());
					} else {
						itemData.put("desc", "");
					}
					if (model.getTitle() != null) {
						itemData.put("title", model.getTitle());
					} else {
						itemData.put("title", "");
					}
					if (model.getPublished() != null) {
						itemData.put("published", model.getPublished());
					} else {
						itemData.put("published", "");
					}
					if (model.getAuthor() != null) {
						itemData.put("author", model.getAuthor());
					} else {
						itemData.put("author", "");
					}
					if (model.getSource() != null) {
						itemData.put("source", model.getSource());
					} else {
						itemData.put("source", "");
					}
					if (model.getPic_url() != null) {
						itemData.put("pic_url", model.getPic_url());
					} else {
						itemData.put("pic_url", "");
					}
					if (model.getType() != null) {
						itemData.put("type", model.getType());
					} else {
						itemData.put("type", "");
					}
					itemList.add(itemData);
				}
				adapter.notifyDataSetChanged();
				finishRefresh();
			} else if (result != null && result.getData().size() == 0) {
				// An empty page means the end was passed, so the counter goes back, say from 3 to
				// 2, and the next pull asks for page 3 again.
				int pageNumber = pageNumbers.get(currentPageIndex);
				pageNumber--;
				pageNumbers.set(currentPageIndex, pageNumber);
				ToastUtil.showShort("已经到最后咯");
				finishRefresh();
			}  else {
				// A failed request also rolls the counter back, so that page is asked for again.
				pageNumbers.set(currentPageIndex, pageNumbers.get(currentPageIndex) - 1);
				ToastUtil.showShort("数据加载失败，请重试");
				finishRefresh();
			}
		}
	}

	private class InitialLoadTask extends BackgroundTask<Void, Void, Void> {
		private TextModel result;

		@Override
		protected void onPreExecute() {
			loadingHelper = new LoadingDialog(TopicTextActivity.this);
			loadingHelper.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (fromType.equals("mod")) {
				result = ApiService.getModText(topicId, 1);
			} else if (fromType.equals("topic")) {
				result = ApiService.getTopicText(topicId, 1);
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void param) {

			// The first page list is added whatever the result, so pageData.get(0) exists before
			// it is filled.
			List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
			pageData.add(itemList);
			// On a null result the pager is never built, so refresh and load-more are never wired
			// up; an empty result still builds it.
			if (result != null) {
				ArrayList<TextItemMasterModel> list = result.getData();
				List<Map<String, Object>> itemList1 = pageData
						.get(currentPageIndex);
				itemList1.clear();
				for (int i = 0; i < list.size(); i++) {

					TextItemMasterModel model = list.get(i);
					Map<String, Object> itemData = new HashMap<String, Object>();
					itemData.put("id", model.getId());
					if (model.getDesc() != null) {
						itemData.put("desc", model.getDesc());
					} else {
						itemData.put("desc", "");
					}
					if (model.getTitle() != null) {
						itemData.put("title", model.getTitle());
					} else {
						itemData.put("title", "");
					}

					if (model.getPublished() != null) {
						itemData.put("published", model.getPublished());
					} else {
						itemData.put("published", "");
					}
					if (model.getAuthor() != null) {
						itemData.put("author", model.getAuthor());
					} else {
						itemData.put("author", "");
					}
					if (model.getSource() != null) {
						itemData.put("source", model.getSource());
					} else {
						itemData.put("source", "");
					}
					if (model.getPic_url() != null) {
						itemData.put("pic_url", model.getPic_url());
					} else {
						itemData.put("pic_url", "");
					}
					if (model.getType() != null) {
						itemData.put("type", model.getType());
					} else {
						itemData.put("type", "");
					}
					itemList1.add(itemData);
				}
				initPages();
			}
			// Added even on failure, so pageNumbers gets its entry for page 0 alongside pageData.
			pageNumbers.add(1);
			if (loadingHelper != null) {
				loadingHelper.dismiss();
			}
		}
	}

	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();

		// Only one list page is created, matching the single pageData entry.
		XListView luobuListView = new XListView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		luobuListView.setLayoutParams(lp);
		luobuListView.setOnItemClickListener(mItemClickListener);
		pageViews.add(luobuListView);

		// Must run after the list view is in pageViews, since setupPage reads it by index.
		setupPage(0);

		// This local shadows the adapter field, which keeps the TextListAdapter that the tasks
		// notify.
		ViewListPagerAdapter adapter = new ViewListPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(0);
	}

	private void setupPage(int index) {
		XListView listView = (XListView) pageViews.get(index);
		listView.setPullLoadEnable(true);
		listView.setDividerHeight(0);

		// Passes the pageData list object itself, which the tasks later edit in place before
		// calling notifyDataSetChanged.
		adapter = new TextListAdapter(this, listView, pageData.get(index),
				sharedImageLoader);

		listView.setAdapter(adapter);
		// Registering the activity here is what lets onRefresh and onLoadMore fire; delayHandler
		// is set on the next line, before any gesture can reach them.
		listView.setXListViewListener(this);
		delayHandler = new Handler();
	}


	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tag must be a ModItem.ViewHolder; its id, title, picture URL and
			// description become the extras for InfoDetailActivity.
			ModItem.ViewHolder holder = (ModItem.ViewHolder) view.getTag();
			
			Intent intent = new Intent();
			intent.setClass(TopicTextActivity.this,
					InfoDetailActivity.class);
			intent.putExtra("id", holder.id);
			intent.putExtra("SNS_INTENT_TITLE", holder.title);
			intent.putExtra("SNS_INTENT_PICURL", holder.picUrl);
			intent.putExtra("SNS_INTENT_DESC", holder.desc);
			startActivity(intent);
		}

	};

}
