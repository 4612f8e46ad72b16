/*
 * Supplies a Gallery with ad pages, one per map in the data list, each showing the image named by
 * that map's "pic_url" entry. getView reuses a passed-in page when there is one, clears its old
 * image and tags the ImageView with the URL, then asks the ImageLoader for that URL. A per-call
 * callback forwards the result to the shared callback field only while the view's tag still equals
 * the requested URL.
 */
package com.selmeno.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selmeno.base.ImageLoader;
import com.selmeno.jjdxgs.R;

import java.util.List;
import java.util.Map;

public class AdGalleryAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Gallery gallery;
	private Context context;

	ImageLoader imageLoader;
	/**
	 * On success the drawable is set through post, so it is applied from the view's own message
	 * queue; on failure the default image is set directly.
	 */
	ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
        @Override
        public void onLoadSucceeded(final ImageView imageView, final Drawable drawable) {
            if (imageView != null && drawable != null) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(drawable);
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

	public AdGalleryAdapter(Context context, List<Map<String, Object>> data,
			Gallery gallery, ImageLoader imageLoader) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.context = context;
		this.gallery = gallery;
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the map; e.g. getItem(3) gives the Integer 3.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ad_page, null);
		}
		// Positions past the end of the list skip binding and return the page as it was inflated
		// or reused.
		if (position < data.size()) {

			final Map<String, Object> tempMap = data.get(position);

			// Tags the page with its position shifted by 1000, e.g. position 2 becomes 1002.
			convertView.setTag(position + 1000);

			ImageView pic = (ImageView) convertView.findViewById(R.id.ad_img);

			pic.setScaleType(ImageView.ScaleType.FIT_XY);
			pic.setBackgroundResource(R.drawable.default_img);
			// a reused page drops the image of the ad it showed before
			pic.setImageDrawable(null);
			pic.setTag(tempMap.get("pic_url"));

			try {

				// A null or empty "pic_url" skips loading, so only the default background shows.
				if (tempMap.get("pic_url") != null
						&& !tempMap.get("pic_url").equals("")) {

					final String url = tempMap.get("pic_url").toString();

					imageLoader.loadImageAsync(pic, url, new ImageLoader.ImageCallback() {
						// a load that ends after the page was reused for another ad is dropped
						@Override
						public void onLoadSucceeded(ImageView imageView, Drawable drawable) {
							if (url.equals(imageView.getTag())) {
								callback.onLoadSucceeded(imageView, drawable);
							}
						}

						@Override
						public void onLoadFailed(ImageView imageView) {
							if (url.equals(imageView.getTag())) {
								callback.onLoadFailed(imageView);
							}
						}
					});

				}
			} catch (Exception e) {
				Log.e("空连接", "广告链接为空");
			}

		}
		return convertView;
	}


}
