/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView by resizing a header view and a footer
 * margin as the finger moves. onTouchEvent grows the header at the top of the list and the footer
 * margin at its end, and on release decides whether to start a refresh or a load. The refreshing
 * and loadingMore flags block a second start until the owner calls stopRefresh or stopLoadMore.
 */
package com.selmeno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmeno.jjdxgs.R;

/**
 * A ListView with a pull-down header that refreshes and a footer that loads more: pulling the
 * header down past its full height and letting go calls onRefresh; pulling up at the end of the
 * list past PULL_LOAD_MORE_DELTA, or tapping the footer, calls onLoadMore.
 */
public class XListView extends ListView {

	public interface LoadListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The finger moves this many times further than the header or footer does. */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Footer bottom margin in pixels that a release must exceed to start a load; it is not scaled
	 * by density.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private LoadListener listener;
	/**
	 * -1 marks that no gesture is being tracked, and every non-move, non-down event resets it.
	 */
	private float lastY = -1;

	private final View headerContent;
	private final View headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	private final int headerHeight;
	private boolean refreshing = false;

	private final View footerView;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private boolean pullLoadEnabled = false;
	private boolean loadingMore = false;

	public XListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_text);
		// Read before the header is collapsed, because setHeaderHeight(0) overwrites this same
		// layout param.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// Loading more starts off, which hides the footer content but keeps the footer in the
		// list.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(LoadListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerView.setClickable(enable);
		setFooterState(false);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			setHeaderState(false);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no down event tracked, the first move starts from here, so it gives a zero delta
		// instead of a jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top of the list and when not refreshing. Once the header shows, moves
			// either way resize it, so pushing up shrinks it first; e.g. a 90 px move down grows
			// it by 90/1.8 = 50 px.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (visibleHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(visibleHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				setHeaderState(false);
				// Returning true skips super, so the list doesn't scroll while the header takes
				// the move.
				return true;
			}
			if (pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				// deltaY is negative when pulling up, so subtracting it grows the margin, e.g. a
				// -90 px move adds 50 px.
				setFooterMargin(footerMargin() - (int) (deltaY / OFFSET_RATIO));
				setFooterState(false);
				return true;
			}
			break;
		default:
			lastY = -1;
			// Released past the full height, the header starts a refresh and snaps to
			// headerHeight. A shorter pull collapses it, and during a refresh it is left alone.
			if (!refreshing && visibleHeaderHeight() > headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				setHeaderState(true);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// A margin over 50 px on release starts a load if enabled, and the margin is reset to
			// 0 either way.
			if (footerMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			setFooterMargin(0);
			break;
		}
		// Down and release events still reach the ListView, so taps and flings keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Both the footer tap and the pull come here, and the flags make repeat calls do nothing
		// until stopLoadMore.
		if (pullLoadEnabled && !loadingMore) {
			loadingMore = true;
			setFooterState(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int visibleHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0, since pushing up can make the computed height negative.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	/** Shows the spinner while refreshing, else the arrow and the hint for the pull's length. */
	private void setHeaderState(boolean loading) {
		headerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		headerArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		// Switches to the ready hint once the header is taller than its full height, the same test
		// that release uses.
		headerHint.setText(loading ? R.string.xlistview_header_hint_loading
				: visibleHeaderHeight() > headerHeight ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	/** Shows the spinner while loading, else the hint for the pull's length. */
	private void setFooterState(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		// Picked by comparing the current margin with PULL_LOAD_MORE_DELTA, the same test that
		// release uses to start a load.
		footerHint.setText(footerMargin() > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
