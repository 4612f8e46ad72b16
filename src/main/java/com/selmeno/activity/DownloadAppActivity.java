/*
 * Shows a pull-to-refresh, load-more list of downloadable apps inside a ViewPager that holds one
 * page. onCreate starts InitialLoadTask, which fetches API page 1, flattens each item into a
 * string-keyed map and only then builds the pager, adapter and handler. RefreshTask replaces the
 * current page's rows with page 1 again, and LoadMoreTask appends the next API page. The three
 * tasks share pageItems (row lists per pager page), pageNumbers (last requested API page per pager
 * page) and currentPage, which the shown code keeps at 0.
 */
package com.selmeno.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.adapter.DownloadListAdapter;
import com.selmeno.adapter.ViewListPagerAdapter;
import com.selmeno.base.AdsBannerManager;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.UmengHelper;
import com.selmeno.concurrent.BackgroundTask;
import com.selmeno.jjdxgs.R;
import com.selmeno.model.DownloadAppModel;
import com.selmeno.model.DownloadAppModel.DownloadAppitemModel;
import com.selmeno.net.ApiService;
import com.selmeno.util.LoadingDialog;
import com.selmeno.util.ToastUtil;
import com.selmeno.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAppActivity extends BaseActivity implements
		XListView.LoadListener {
	/**
	 * Created in setupPage together with the list listener, so it is already set whenever
	 * onRefresh or onLoadMore can be called.
	 */
	private Handler handler;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private List<View> pages;
	private DownloadListAdapter adapter;
	public LoadingDialog progressDialog;
	private boolean loadEnabled = true, pendingLoad = true;
	private ArrayList<String> titles = new ArrayList<String>();
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * One row list per pager page, indexed in step with pages and pageNumbers; the tasks change
	 * these lists in place and then call notifyDataSetChanged.
	 */
	private ArrayList<List<Map<String, Object>>> pageItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Holds the last API page requested for each pager page: 1 after the initial load or a
	 * refresh, raised before each load more and lowered again when that load returns nothing or
	 * fails. Example: after one successful load more it is 2; an empty next response moves it to 3
	 * and back to 2.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	/**
	 * Only index 0 exists, since setupViewPager creates a single list page.
	 */
	private int currentPage = 0;
	/**
	 * Static, so one ImageLoader is shared by every instance of this activity and handed to each
	 * adapter.
	 */
	public static ImageLoader sharedImageLoader = new ImageLoader();
	private NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_luobu_topic);
		((TextView) findViewById(R.id.title)).setText("天天看更多攻略");
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Started before the network check below; that check only shows a toast and does not stop
		// the task.
		new InitialLoadTask().execute();

		if (!ApiService.isNetworkAvailable())
			ToastUtil.showShort("未检测到网络连接");

		LinearLayout ll = (LinearLayout) findViewById(R.id.main);
		new AdsBannerManager(this, ll).addBanner(false);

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

	/**
	 * Message 1 clears loadEnabled; other message codes fall through the switch and are ignored.
	 */
	private Handler startupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadEnabled = false;
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		// Sent again on every onStart, so each return to the screen schedules another message 1
		// after 5000 ms.
		startupHandler.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	public void onRefresh() {
		// Refresh waits 500 ms before starting its task, while load more waits 1000 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new RefreshTask().execute();
			}
		}, 500);
	}

	private void finishListLoading() {
		// Guards the lookup of the current list view; with one page and currentPage 0 it passes
		// whenever the pager has been built.
		if (pages.size() > currentPage) {
			((XListView) pages.get(currentPage)).stopRefresh();
			((XListView) pages.get(currentPage)).stopLoadMore();
			((XListView) pages.get(currentPage)).setRefreshTime("刚刚");
		}
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new LoadMoreTask().execute();
			}
		}, 1000);

	}

	/**
	 * Must run after pageItems has its index 0 entry, which InitialLoadTask adds before calling
	 * this; the single list fills its parent and becomes the only page in the adapter.
	 */
	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		pages = new ArrayList<View>();

		XListView listView = new XListView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(lp);
		pages.add(listView);
		setupPage(0);

		ViewListPagerAdapter vpAdapter = new ViewListPagerAdapter(pages);

		viewPager.setAdapter(vpAdapter);
		viewPager.setCurrentItem(0);

	}

	/**
	 * Replaces the adapter and handler fields each time it runs, so the tasks always work through
	 * the most recently set-up page's adapter.
	 */
	private void setupPage(int page) {

		XListView listView = (XListView) pages.get(page);
		listView.setPullLoadEnable(true);
		listView.setDividerHeight(0);

		adapter = new DownloadListAdapter(this, listView,
				pageItems.get(page), sharedImageLoader);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		handler = new Handler();
	}

	// 刷新任务
	private class RefreshTask extends BackgroundTask<Void, Void, Void> {
		// 装载api返回数据
		private DownloadAppModel result;

		@Override
		protected void onPreExecute() {
			// Without a network the task is cancelled before its fetch and the list's refresh and
			// load-more indicators are stopped at once, so the header does not keep spinning.
			if (!ApiService.isNetworkAvailable()) {
				cancel();
				ToastUtil.showShort("未检测到网络连接");
				finishListLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 从api获取list
			result = ApiService.getDownloadApps(1);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Three outcomes: non-empty data replaces the rows and resets the counter to 1, so the
			// next load more asks for page 2; empty data and a null result both leave the existing
			// rows and counter unchanged and only show a toast.
			if (this.result != null && this.result.getData().size() != 0) {

				ArrayList<DownloadAppitemModel> resultitems = this.result
						.getData();
				List<Map<String, Object>> targetList = pageItems
						.get(currentPage);
				targetList.clear();
				for (int i = 0; i < resultitems.size(); i++) {
					DownloadAppitemModel mod = resultitems.get(i);

					// Each row keeps id as returned and stores the six string fields with null
					// replaced by an empty string, so every key is present and non-null for the
					// adapter.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", mod.getId());
					if (mod.getPkg() != null) {
						map.put("pkg", mod.getPkg());
					} else {
						map.put("pkg", "");
					}

					if (mod.getName() != null) {
						map.put("name", mod.getName());
					} else {
						map.put("name", "");
					}

					if (mod.getTitle() != null) {
						map.put("title", mod.getTitle());
					} else {
						map.put("title", "");
					}
					if (mod.getUrl() != null) {
						map.put("url", mod.getUrl());
					} else {
						map.put("url", "");
					}
					if (mod.getDesc() != null) {
						map.put("desc", mod.getDesc());
					} else {
						map.put("desc", "");
					}
					if (mod.getPic_url() != null) {
						map.put("pic_url", mod.getPic_url());
					} else {
						map.put("pic_url", "");
					}

					targetList.add(map);
				}
				adapter.notifyDataSetChanged();
				finishListLoading();
				pageNumbers.set(currentPage, 1);

			} else if (this.result != null
					&& this.result.getData().size() == 0) {
				ToastUtil.showShort("暂时没有更新");
				finishListLoading();

			} else {
				ToastUtil.showShort("数据加载失败，请重试");
				finishListLoading();
			}
		}

	}

	// 上拉加载任务
	private class LoadMoreTask extends BackgroundTask<Void, Void, Void> {
		// 装载api返回数据
		private DownloadAppModel result;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Raised before the fetch, and the same stored value is used as the requested page:
			// from 1 it becomes 2 and page 2 is fetched.
			int newPage = pageNumbers.get(currentPage) + 1;
			pageNumbers.set(currentPage, newPage);
			// 从api获取list
			result = ApiService.getDownloadApps(pageNumbers
					.get(currentPage));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 列表界面关闭加载
			if (this.result != null && this.result.getData().size() != 0) {

				ArrayList<DownloadAppitemModel> resultitems = this.result
						.getData();

				List<Map<String, Object>> targetList = pageItems
						.get(currentPage);

				// Rows are appended, not cleared, so earlier pages stay above the new ones.
				for (int i = 0; i < resultitems.size(); i++) {
					DownloadAppitemModel mod = resultitems.get(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", mod.getId());
					if (mod.getPkg() != null) {
						map.put("pkg", mod.getPkg());
					} else {
						map.put("pkg", "");
					}

					if (mod.getName() != null) {
						map.put("name", mod.getName());
					} else {
						map.put("name", "");
					}

					if (mod.getTitle() != null) {
						map.put("title", mod.getTitle());
					} else {
						map.put("title", "");
					}
					if (mod.getUrl() != null) {
						map.put("url", mod.getUrl());
					} else {
						map.put("url", "");
					}
					if (mod.getDesc() != null) {
						map.put("desc", mod.getDesc());
					} else {
						map.put("desc", "");
					}
					if (mod.getPic_url() != null) {
						map.put("pic_url", mod.getPic_url());
					} else {
						map.put("pic_url", "");
					}

					targetList.add(map);
				}
				adapter.notifyDataSetChanged();
				finishListLoading();

			} else if (this.result != null
					&& this.result.getData().size() == 0) {

				// Nothing past the end: undo the increment so a later pull asks for the same page
				// again, e.g. 3 goes back to 2 and the next load more requests 3 again.
				int newPage = pageNumbers.get(currentPage) - 1;
				pageNumbers.set(currentPage, newPage);

				ToastUtil.showShort("已经到最后咯");
				finishListLoading();

			} else {
				// A failed request also rolls the counter back, so the next pull asks for this
				// page again.
				pageNumbers.set(currentPage, pageNumbers.get(currentPage) - 1);
				ToastUtil.showShort("数据加载失败，请重试");
				finishListLoading();
			}
		}

	}

	// 初始加载
	private class InitialLoadTask extends BackgroundTask<Void, Void, Void> {
		// 装载api返回数据
		private DownloadAppModel result;

		@Override
		protected void onPreExecute() {

			progressDialog = new LoadingDialog(DownloadAppActivity.this);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 从api获取list
			result = ApiService.getDownloadApps(1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ArrayList<Map<String, Object>> newlistPage = new ArrayList<Map<String, Object>>();
			// Adds the row list for pager page 0 before anything else, so
			// pageItems.get(currentPage) here and in setupPage finds it; this happens even when
			// the result is null.
			pageItems.add(newlistPage);

			// With a null result no pager, adapter or handler is built, so the screen has no list
			// and neither refresh nor load more can be triggered; an empty data list still builds
			// the pager.
			if (this.result != null) {
				ArrayList<DownloadAppitemModel> resultitems = this.result
						.getData();
				List<Map<String, Object>> targetList = pageItems
						.get(currentPage);
				targetList.clear();

				for (int i = 0; i < resultitems.size(); i++) {
					DownloadAppitemModel mod = resultitems.get(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", mod.getId());
					if (mod.getPkg() != null) {
						map.put("pkg", mod.getPkg());
					} else {
						map.put("pkg", "");
					}

					if (mod.getName() != null) {
						map.put("name", mod.getName());
					} else {
						map.put("name", "");
					}

					if (mod.getTitle() != null) {
						map.put("title", mod.getTitle());
					} else {
						map.put("title", "");
					}
					if (mod.getUrl() != null) {
						map.put("url", mod.getUrl());
					} else {
						map.put("url", "");
					}
					if (mod.getDesc() != null) {
						map.put("desc", mod.getDesc());
					} else {
						map.put("desc", "");
					}
					if (mod.getPic_url() != null) {
						map.put("pic_url", mod.getPic_url());
					} else {
						map.put("pic_url", "");
					}

					targetList.add(map);
				}
				setupViewPager();

			}

			// The counter for page 0 starts at 1 on both outcomes; load more can only be triggered
			// after this task has finished, so the entry exists when LoadMoreTask reads it.
			pageNumbers.add(1);
			// Dismissed on both outcomes, so the loading dialog never stays up after the initial
			// fetch.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}

	}
}
