/*
 * Checks the three topic screens against the ServerRule data. Each screen reads id, from and title
 * extras and shows its first page inside a ViewPager. The tests cover the topic grid and its
 * clicks, and for the two lists: paging through the XListView footer or an upward drag,
 * pull-to-refresh, the end-of-list toast, offline and failed loads, and the extras passed to
 * InfoDetailActivity. Delayed list callbacks only run when the main looper is advanced.
 */
package com.selmeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.ServerRule;
import com.selmeno.base.CommonUtil;
import com.selmeno.jjdxgs.R;
import com.selmeno.widget.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {
	@Rule
	public ServerRule portal = new ServerRule();

	/**
	 * Fills the three extras, sets the class under the app package, and waits until the pager has
	 * a child, which means the first page has loaded.
	 */
	private static <T extends Activity> T open(Class<T> screen, String id, String from, String title) {
		Intent intent = new Intent().putExtra("id", id).putExtra("from", from).putExtra("title", title);
		T activity = Robolectric.buildActivity(screen, intent.setClassName("com.selmeno.jjdxgs", screen.getName())).setup().get();
		ServerRule.waitFor("the first page", () -> ((ViewPager) activity.findViewById(R.id.vPager)).getChildCount() > 0);
		return activity;
	}

	/**
	 * The list is the pager's first child. The cast to the caller's list type is unchecked.
	 */
	private static <T extends AbsListView> T page(Activity activity) {
		return (T) ((ViewPager) activity.findViewById(R.id.vPager)).getChildAt(0);
	}


	/**
	 * Adapter position 0 is the XListView header, so data row n is position n + 1.
	 */
	private static String rowText(XListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}


	/**
	 * Advances the main looper's clock so that delayed callbacks, such as the list's load and
	 * refresh, run.
	 */
	private static void afterDelay(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Joins the page parameters of the matching requests in order, for example "1,2,3,4,4".
	 */
	private String pagesAsked(String call) {
		return portal.server.requests.stream().filter(r -> r.path.endsWith(call))
				.map(r -> r.params.get("page")).collect(Collectors.joining(","));
	}

	@Test
	public void topicGridShowsTheModsTopicsAndOpensThem() {
		// The fourth topic loses its type field, so clicking it is expected to open nothing.
		portal.server.data().getJSONArray("topics").getJSONObject(3).remove("type");
		TopicImageActivity screen = open(TopicImageActivity.class, "m1", "mod", "英雄攻略");
		GridView grid = page(screen);
		assertEquals(2, grid.getNumColumns());
		assertEquals(4, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("英雄出装", ((TextView) first.findViewById(R.id.itemName)).getText().toString());
		ServerRule.waitFor("the picture", () -> ((ImageView) first.findViewById(R.id.itemImg)).getDrawable() != null);

		// The first topic opens the article list, with from set to topic and its own id and title.
		grid.performItemClick(first, 0, 0);
		Intent text = shadowOf(screen).getNextStartedActivity();
		assertEquals(TopicTextActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("t1", text.getStringExtra("id"));
		assertEquals("topic", text.getStringExtra("from"));
		assertEquals("英雄出装", text.getStringExtra("title"));
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent handbook = shadowOf(screen).getNextStartedActivity();
		assertEquals(TopicHandbookActivity.class.getName(), handbook.getComponent().getClassName());
		assertEquals("t2", handbook.getStringExtra("id"));

		// a topic of no known type opens nothing
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void articleListPagesRefreshesAndOpensAnArticle() {
		TopicTextActivity screen = open(TopicTextActivity.class, "m2", "mod", "新手入门");
		XListView list = page(screen);
		// The first page has 4 rows.
		assertEquals(4, ServerRule.rows(list));
		assertEquals("新手入门第1课", rowText(list, 0, R.id.title));
		assertEquals("从零开始的第1步", rowText(list, 0, R.id.desc));
		// Position 3 is the third article, which is the one with a video tag.
		View videoRow = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, videoRow.findViewById(R.id.videoTag).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.videoTag).getVisibility());

		// An upward drag loads page 2, giving 8 rows.
		ServerRule.drag(list, 250, 50);
		afterDelay(1000);
		ServerRule.waitFor("page 2", () -> ServerRule.rows(list) == 8);
		assertEquals("新手入门第5课", rowText(list, 4, R.id.title));
		// The last adapter position is the footer. Clicking it loads page 3, which is short and
		// brings the total to 10.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		afterDelay(1000);
		ServerRule.waitFor("page 3", () -> ServerRule.rows(list) == 10);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		afterDelay(1000);
		// Page 4 comes back empty, so the end toast appears and the row count stays at 10.
		ServerRule.waitFor("the end", () -> "已经到最后咯".equals(ServerRule.latestToast()));
		assertEquals(10, ServerRule.rows(list));
		// Once the cache is cleared, asking again repeats page 4 instead of moving on. This shows
		// that an empty page does not advance the counter.
		CommonUtil.resetCache();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		afterDelay(1000);
		ServerRule.waitFor("the end again", () -> pagesAsked("modtext").equals("1,2,3,4,4"));

		list.setSelection(0);
		// Dragging down from the top refreshes the list back to the 4 rows of page 1 and stamps
		// the header with a "just now" time.
		ServerRule.drag(list, 50, 300);
		afterDelay(500);
		ServerRule.waitFor("the refresh", () -> ServerRule.rows(list) == 4);
		assertEquals("刚刚", ((TextView) list.findViewById(R.id.xlistview_header_text)).getText().toString());

		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("a3", article.getStringExtra("id"));
		// The title, picture URL and description are passed under SNS_INTENT_* keys.
		assertEquals("新手入门第3课", article.getStringExtra("SNS_INTENT_TITLE"));
		assertEquals("http://pic.example/articles/a3.png", article.getStringExtra("SNS_INTENT_PICURL"));
		assertEquals("从零开始的第3步", article.getStringExtra("SNS_INTENT_DESC"));
	}

	@Test
	public void topicArticlesAnOfflineRefreshAndAFailedLoadMore() {
		TopicTextActivity screen = open(TopicTextActivity.class, "t1", "topic", "英雄出装");
		XListView list = page(screen);
		assertEquals(4, ServerRule.rows(list));
		assertEquals("英雄出装推荐1", rowText(list, 0, R.id.title));

		// The previous network state is kept so it can be restored.
		NetworkInfo online = ServerRule.goOffline();
		ServerRule.drag(list, 50, 300);
		View header = list.findViewById(R.id.xlistview_header_content);
		// The header is stretched while dragging. After the failed offline refresh it collapses to
		// 0, shows the no-network toast and keeps the rows.
		assertTrue(header.getLayoutParams().height > 0);
		afterDelay(500);
		assertEquals("未检测到网络连接", ServerRule.latestToast());
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(4, ServerRule.rows(list));

		// a load-more that fails asks for the same page on the next try
		ServerRule.goOnline(online);
		ServerRule.loadMoreFails(list);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		afterDelay(1000);
		ServerRule.waitFor("page 2", () -> ServerRule.rows(list) == 8);
		// The page after the last comma is 2, so the failed try did not advance the page counter.
		assertEquals("2", pagesAsked("topictext").replaceAll(".*,", ""));
	}


	@Test
	public void handbookListsPagesAndOpensTheEntrysArticle() {
		// The handbook's page 1 has 4 entries and page 2 has only 2.
		TopicHandbookActivity screen = open(TopicHandbookActivity.class, "t2", "topic", "英雄手册");
		XListView list = page(screen);
		assertEquals(4, ServerRule.rows(list));
		assertEquals("英雄1", rowText(list, 0, R.id.name));
		assertEquals("定位与特点1", rowText(list, 0, R.id.desc));
		ImageView picture = list.getAdapter().getView(1, null, list).findViewById(R.id.item_img);
		ServerRule.waitFor("the picture", () -> picture.getDrawable() != null);

		// Even with one load failing, the drag still ends with page 2 loaded (6 rows). The next
		// footer click reaches the end toast.
		ServerRule.loadMoreFails(list);
		ServerRule.drag(list, 250, 50);
		afterDelay(1000);
		ServerRule.waitFor("page 2", () -> ServerRule.rows(list) == 6);
		assertEquals("英雄5", rowText(list, 4, R.id.name));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		afterDelay(1000);
		ServerRule.waitFor("the end", () -> "已经到最后咯".equals(ServerRule.latestToast()));

		list.setSelection(0);
		ServerRule.drag(list, 50, 300);
		afterDelay(500);
		ServerRule.waitFor("the refresh", () -> ServerRule.rows(list) == 4);
		// The refresh resets paging, so loading more fetches page 2 again.
		ServerRule.drag(list, 250, 50);
		afterDelay(1000);
		ServerRule.waitFor("page 2 again after the refresh", () -> ServerRule.rows(list) == 6);

		// Position 2 is the second entry, whose article id is a12.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("a12", article.getStringExtra("id"));
	}
}
