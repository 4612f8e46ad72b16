/*
 * Builds topic rows from maps, each with a "title" and an image from "pic_url", tagged with a
 * ModItem.ViewHolder holding the id, type and title. Rows are inflated once per position, cached
 * in the parallel positions and views lists up to 51 entries, and returned again for repeat
 * positions. Every image load goes through the instance ImageLoader with the shared imageCallback
 * field. notifyDataSetChanged clears the cache on the calling thread and posts only the base
 * notify to the UI thread.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopicImageListAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	private String category;
	ImageLoader imageLoader;
	private Set<String> keys;
	List<Integer> positions = new ArrayList();
	List<View> views = new ArrayList();
	private View header;

	public TopicImageListAdapter(Context context, View header,
			List<Map<String, Object>> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.header = header;
	}

	public TopicImageListAdapter(Context context, View header,
			List<Map<String, Object>> data, ImageLoader imageLoader,
			Set<String> keys) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.header = header;
		this.keys = keys;
	}

	public TopicImageListAdapter(Context context, View header,
			List<Map<String, Object>> data, ImageLoader imageLoader,
			Set<String> keys, String category) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.header = header;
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
		// The clear happens immediately, so any getView that runs before the posted notify
		// rebuilds rows from the current data.
		this.positions.clear();
		this.views.clear();
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				TopicImageListAdapter.this.notifyDataChangedOnUi();
			}
		});
	}

	/**
	 * Reaches BaseAdapter's notify from the Runnable; calling notifyDataSetChanged there would
	 * clear and post again.
	 */
	private void notifyDataChangedOnUi() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!this.positions.contains(position)) {
			// Drops the oldest row before adding; with the check before the add, at most 51 rows
			// stay cached.
			if (this.positions.size() > 50) {
				this.positions.remove(0);
				this.views.remove(0);
			}
			final Map<String, Object> tempMap = data.get(position);
			convertView = inflater.inflate(R.layout.activity_luobu_topic_image_item,
					null);
			ModItem.ViewHolder holder = new ModItem.ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.itemImg);
			holder.titleView = (TextView) convertView.findViewById(R.id.itemName);
			holder.id = (String) tempMap.get("id");
			// Plain casts: a non-String "id", "type" or "title" throws ClassCastException, and a
			// missing one stays null.
			holder.type = (String) tempMap.get("type");
			holder.title = (String) tempMap.get("title");
			convertView.setTag(holder);
			holder.titleView.setText(tempMap.get("title").toString());

			// The null check comes first, so a missing or empty "pic_url" skips loading instead of
			// throwing.
			if (tempMap.get("pic_url") != null && !tempMap.get("pic_url").equals("")) {

				String url = tempMap.get("pic_url").toString();
				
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
	 * Field initializers run before constructor bodies, so this callback exists by the first
	 * getView even though it is declared below it.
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
								drawable, 350, 110);
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}

		@Override
		public void onLoadFailed(ImageView view) {
			// Failure sets default_img directly, while success goes through post.
			if (view != null) {
				view.setImageResource(R.drawable.default_img);
			}
		}
	};
}
