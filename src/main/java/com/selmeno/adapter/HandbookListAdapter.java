/*
 * Lists handbook entries from a list of maps, each row showing "name", "desc" and an image from
 * "pic_url", tagged with a ModItem.ViewHolder carrying the entry's "id" and "article_id". Rows are
 * built once per position, cached in the parallel positions and views lists, and returned again
 * for repeat requests. notifyDataSetChanged posts the cache clear and the base notify together to
 * the UI thread. loadVisibleImages reads the list's visible range and passes it to the instance
 * ImageLoader before resuming it.
 */
package com.selmeno.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.base.CommonUtil;
import com.selmeno.base.ImageLoader;
import com.selmeno.base.ModItem;
import com.selmeno.jjdxgs.R;
import com.selmeno.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HandbookListAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	private String category;
	ImageLoader imageLoader;
	private Set<String> keys;
	public static ImageLoader sharedImageLoader = new ImageLoader();
	List<Integer> positions = new ArrayList();
	List<View> views = new ArrayList();
	private XListView listView;

	public HandbookListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
	}

	public HandbookListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader,
			Set<String> keys) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
		this.keys = keys;
	}

	public HandbookListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader,
			Set<String> keys, String category) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
		this.keys = keys;
		this.category = category;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() ? this.data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// cleared on the UI thread, where getView reads them
				HandbookListAdapter.this.positions.clear();
				HandbookListAdapter.this.views.clear();
				// The base notify runs after the clear inside the same Runnable, so the redraw it
				// triggers finds an empty cache.
				HandbookListAdapter.this.notifyDataChangedOnUi();
			}
		});
	}

	/**
	 * Lets the Runnable reach BaseAdapter's notify; calling the override from there would only
	 * post another Runnable.
	 */
	private void notifyDataChangedOnUi() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!this.positions.contains(position)) {
			// Drops the oldest row before adding; because the check precedes the add, the cache
			// holds up to 51 rows.
			if (this.positions.size() > 50) {
				this.positions.remove(0);
				this.views.remove(0);
			}
			final Map<String, Object> tempMap = data.get(position);
			convertView = inflater.inflate(R.layout.activity_luobu_handbook_item,
					null);
			ModItem.ViewHolder holder = new ModItem.ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.name);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			// Plain casts: a non-String "id" or "article_id" throws ClassCastException, while a
			// missing key leaves the field null.
			holder.id = (String) tempMap.get("id");
			holder.articleId = (String) tempMap.get("article_id");
			convertView.setTag(holder);
			holder.titleView.setText(tempMap.get("name").toString());
			holder.descView.setText(tempMap.get("desc").toString());

			// The null check comes first, so a missing "pic_url" skips loading instead of
			// throwing.
			if (tempMap.get("pic_url") != null && !tempMap.get("pic_url").equals("")) {

				String url = tempMap.get("pic_url").toString();

				// All rows share the imageCallback field, so the result goes to whichever
				// ImageView the loader hands back.
				imageLoader.loadImageAsync(holder.imageView, url, imageCallback);

			}
			this.positions.add(Integer.valueOf(position));
			this.views.add(convertView);
		} else {
			convertView = this.views.get(this.positions.indexOf(Integer
					.valueOf(position)));
		}
		return convertView;
	}

	/**
	 * Declared after getView but initialized with the other fields before any constructor body
	 * runs, so it is set before the first getView.
	 */
	ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
		@Override
		public void onLoadSucceeded(final ImageView imageView,
				final Drawable drawable) {
			if (imageView != null && drawable != null) {
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// 这里执行真正的显示图片
						final Bitmap bitmap = CommonUtil.drawableToBitmap(
								drawable, 85, 85);
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}

		@Override
		public void onLoadFailed(ImageView view) {
			// A failed load shows default_img directly, without post.
			if (view != null) {
				view.setImageResource(R.drawable.default_img);
			}
		}
	};

	/**
	 * Example: first visible 3 and last visible 12 with 10 items clamps count to 9, keeping the
	 * range inside the data; an empty list gives -1.
	 */
	public void loadVisibleImages() {
		int first = this.listView.getFirstVisiblePosition();
		int count = this.listView.getLastVisiblePosition();
		if (count >= getCount()) {
			count = getCount() - 1;
		}
		this.imageLoader.setSizeRange(first, count);
		imageLoader.resumeWaiting();
	}}
