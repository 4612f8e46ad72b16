/*
 * Lists downloadable apps from a list of maps, each row showing "title", "desc" and an icon from
 * "pic_url", with a button that hands "name", "pkg" and "url" to DownloadService. getView builds
 * each row once and keeps it in two parallel lists, where views.get(i) is the row built for
 * positions.get(i). A later request for the same position returns that stored row instead of the
 * passed convertView. notifyDataSetChanged empties both lists so rows are rebuilt from the current
 * data.
 */
package com.selmeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.base.CommonUtil;
import com.selmeno.base.ImageLoader;
import com.selmeno.jjdxgs.R;
import com.selmeno.service.DownloadService;
import com.selmeno.util.ToastUtil;
import com.selmeno.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadListAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	private String category;

	ImageLoader imageLoader;
	private Set<String> keys;
	/**
	 * Static, so every instance of this adapter loads icons through this one loader rather than
	 * the imageLoader passed in.
	 */
	public static ImageLoader sharedImageLoader = new ImageLoader();
	List<Integer> positions = new ArrayList();
	List<View> views = new ArrayList();
	private XListView listView;

	public DownloadListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
	}

	public DownloadListAdapter(Context context, XListView listView,
			List<Map<String, Object>> data, ImageLoader imageLoader,
			Set<String> keys) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.listView = listView;
		this.keys = keys;
	}

	public DownloadListAdapter(Context context, XListView listView,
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
		// Positions at or beyond the data size give null instead of an IndexOutOfBoundsException.
		return position < getCount() ? this.data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing before the base notify makes the next getView calls inflate fresh rows, so
		// changed maps are shown.
		this.positions.clear();
		this.views.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!this.positions.contains(position)) {
			// Evicts the oldest cached row; the check runs before the add, so the cache tops out
			// at 51, e.g. at size 51 it drops to 50 and goes back to 51.
			if (this.positions.size() > 50) {
				this.positions.remove(0);
				this.views.remove(0);
			}

			final Map<String, Object> tempMap = data.get(position);

			// Always inflates a new row; the recycled convertView is discarded, so a cached row is
			// only returned for the position it was built for.
			convertView = inflater.inflate(R.layout.activity_download_item,
					null);
			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			TextView desc = (TextView) convertView.findViewById(R.id.desc);
			ImageView pic = (ImageView) convertView.findViewById(R.id.tagImg);

			Button downloadBtn = (Button) convertView
					.findViewById(R.id.download);

			// toString on each entry needs "title", "desc", "name", "pkg", "url" and "pic_url"
			// present; a missing key throws NullPointerException.
			titleView.setText(tempMap.get("title").toString());
			desc.setText(tempMap.get("desc").toString());

			final String name = tempMap.get("name").toString();
			final String pkg = tempMap.get("pkg").toString();
			final String url = tempMap.get("url").toString();
			downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent startService = new Intent(context,
							DownloadService.class);
					startService.putExtra("name", name);
					startService.putExtra("pkg", pkg);
					startService.putExtra("url", url);
					// Each tap starts the service again with the same three extras, and "remove"
					// is always sent as false.
					startService.putExtra("remove", false);
					context.startService(startService);
					ToastUtil.showShort(name + "下载中，完成后提示安装");
				}
			});

			// Only a non-empty "pic_url" starts a load; otherwise the ImageView keeps what the
			// layout gives it.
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
				sharedImageLoader.loadImageAsync(pic, tempMap.get("pic_url")
						.toString(), callback);

			}
			// Added only after the row is fully built, so positions and views stay the same length
			// and index-aligned.
			this.positions.add(Integer.valueOf(position));
			this.views.add(convertView);
		} else {
			convertView = this.views.get(this.positions.indexOf(Integer
					.valueOf(position)));
		}
		return convertView;
	}
}
