/*
 * Holds one row's data and views together so an adapter fills them once and a handler can read
 * them back from the row's tag.
 */
package com.selmeno.base;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list or grid row: the item's data that click handlers read back from the row's tag, and the
 * row's views.
 */
public class ModItem {

	public static class ViewHolder {
		public String id;
		public String title;
		public String type;
		public String desc;
		public String picUrl;
		public String articleId;
		public ImageView iconView;
		public TextView titleView;
		public TextView descView;
		public ImageView imageView;
		public LinearLayout itemLayout;
	}
}
