/*
 * Fills a list of articles from maps, each row showing "title", "desc", a video marker when "type"
 * is "2", and an image from "pic_url". Rows are inflated once per position and cached in the
 * parallel positions and views lists, keeping up to 51, so repeat calls return the same row. The
 * row's tag is a ModItem.ViewHolder keeping the entry's id, title, desc and picUrl.
 * notifyDataSetChanged empties the cache on the calling thread before the base notify.
 */
package com.selmeno.adapter;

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

/**
 * 内容列表适配器，用于加载图文内容列表到UI
 *
 */
public class TextListAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	private String category;

	ImageLoader imageLoader;
	private Set<String> keys;
	/**
	 * Static and shared by all instances; getView loads every image through it instead of the
	 * imageLoader field.
	 */
	public static ImageLoader sharedImageLoader = new ImageLoader();
	List<Integer> positions = new ArrayList();
	List<View> views = new ArrayList();
	private XListView listView;

	public TextListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
	}

	public TextListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader,
			Set<String> keys) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
		this.keys = keys;
	}

	public TextListAdapter(Context context, XListView listView,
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
		// Clearing first makes the next getView calls rebuild rows from the current maps.
		positions.clear();
		views.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!positions.contains(position)) {
			// Drops the oldest row before adding; since the check precedes the add, the cache
			// reaches 51 rows.
			if (positions.size() > 50) {
				positions.remove(0);
				views.remove(0);
			}
			final Map<String, Object> tempMap = data.get(position);

			// convertView is replaced, so a cached row is only returned for the position it was
			// built for.
			convertView = inflater.inflate(R.layout.activity_luobu_text_item,
					null);
			ModItem.ViewHolder holder = new ModItem.ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.imageView = (ImageView) convertView.findViewById(R.id.tagImg);
			// Plain casts: non-String values throw ClassCastException, while missing ones leave
			// the holder field null.
			holder.id = (String) tempMap.get("id");
			holder.title = (String) tempMap.get("title");
			holder.desc = (String) tempMap.get("desc");
			holder.picUrl = (String) tempMap.get("pic_url");
			convertView.setTag(holder);

			// "author", "source" and "type" must be present; toString on a missing entry throws
			// NullPointerException.
			String auth = tempMap.get("author").toString();
            String source = tempMap.get("source").toString();
            String authLabel = "作者：" +(auth.equals("") ? "未知" : auth) +  " | 来源：" + (source.equals("") ? "未知" : source);
			String type = tempMap.get("type").toString();

            // Only type "2" shows videoTag; other types keep the layout's setting, since every row
            // is freshly inflated.
            if(type.equals("2")) {
            	convertView.findViewById(R.id.videoTag).setVisibility(View.VISIBLE);
            }

			holder.titleView.setText(tempMap.get("title").toString());
			holder.descView.setText(tempMap.get("desc").toString());

			// A non-empty "pic_url" starts the load and makes the image view visible; an empty one
			// leaves the layout's visibility.
			if (!tempMap.get("pic_url").toString().equals("")) {

				final ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
					@Override
					public void onLoadSucceeded(final ImageView imageView,
							final Drawable drawable) {
						if (imageView != null && drawable != null) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									// 这里执行真正的显示图片
									final Bitmap bitmap = CommonUtil.drawableToBitmap(
											drawable, 80, 60);
									imageView.setImageBitmap(bitmap);
								}
							});
						}
					}

					@Override
					public void onLoadFailed(ImageView view) {
						if (view != null) {
							view.setImageResource(R.drawable.default_img);
						}
					}
				};
				sharedImageLoader.loadImageAsync(holder.imageView, tempMap.get("pic_url")
						.toString(), callback);
				holder.imageView.setVisibility(View.VISIBLE);
			}

			// Added after building so both lists stay the same length and index-aligned.
			positions.add(Integer.valueOf(position));
			views.add(convertView);
		} else {
			convertView = views.get(positions.indexOf(Integer
					.valueOf(position)));
		}
		return convertView;
	}
}
