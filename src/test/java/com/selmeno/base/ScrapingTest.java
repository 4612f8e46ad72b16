/*
 * Covers two scraping helpers. RegexParser turns regex groups found in HTML bytes into JSON
 * objects and logs to a TextView through a main-looper Handler. YoukuUrlResolver recognises m3u8
 * addresses and follows a redirect to an mp4 served by the portal.
 */
package com.selmeno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.selmeno.ServerRule;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrapingTest {
	@Rule
	public ServerRule portal = new ServerRule();

	private static final String M3U8 = "http://v.youku.com/player/getRealM3U8/vid/XMTY0-x_1/type/mp4/video.m3u8";

	@Test
	public void parsesMatchesIntoObjectsAndLogsToTheView() throws Exception {
		TextView log = new TextView(RuntimeEnvironment.getApplication());
		RegexParser parser = new RegexParser(log, new Handler(Looper.getMainLooper()));
		// The first item's tags are upper-case while the pattern is lower-case, yet both items
		// match, so matching ignores case.
		String html = "<LI><a href=\"/h/1\">亚索</a></li>\n<li><a href=\"/h/2\">阿狸</a></li>";
		// Group n of each match is stored under the n-th key: url for group 1 and name for group
		// 2.
		JSONArray heroes = parser.parseHtmlBytes("<li><a href=\"([^\"]+)\">(.*?)</a></li>", html.getBytes(), new String[] { "url", "name" });
		assertEquals(2, heroes.length());
		assertEquals("/h/1", heroes.getJSONObject(0).getString("url"));
		assertEquals("阿狸", heroes.getJSONObject(1).getString("name"));
		JSONArray names = RegexParser.extractJsonField(heroes, "name");
		assertEquals("[\"亚索\",\"阿狸\"]", names.toString());
		// An object without the field contributes an empty string, while an empty array gives null
		// rather than an empty array.
		assertEquals("", RegexParser.extractJsonField(heroes, "missing").getString(0));
		assertNull(RegexParser.extractJsonField(new JSONArray(), "name"));

		parser.appendError("出错了");
		// appendError posts to the main looper through the handler; idling the looper runs the
		// posted text updates before the view is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The log opens with the byte length of the parsed HTML, written by parseHtmlBytes, and
		// later also holds the error text.
		assertTrue(log.getText().toString().startsWith("parseHtml data.length = " + html.getBytes().length));
		assertTrue(log.getText().toString().contains("出错了"));

		assertEquals("ab", RegexParser.stripTags("<b>a</b><br/>b"));
		assertEquals("ab", RegexParser.stripWhitespace(" a \t\n b\r"));
	}

	@Test
	public void resolvesTheVideosMp4ThroughItsRedirect() {
		assertTrue(YoukuUrlResolver.isYoukuM3u8Url(M3U8));
		// Only type/mp4 addresses count; the same address with flv is rejected.
		assertFalse(YoukuUrlResolver.isYoukuM3u8Url("http://v.youku.com/player/getRealM3U8/vid/X/type/flv/video.m3u8"));
		assertEquals("XMTY0-x_1", YoukuUrlResolver.extractVid(M3U8));
		// An address with no vid gives an empty string, not null.
		assertEquals("", YoukuUrlResolver.extractVid("http://video.example/a.mp4"));

		String mp4 = "http://" + portal.server.address() + "/video/XMTY0-x_1.mp4";
		// The request for the mobile address ends at the portal's /video/ path, and
		// resolveRedirect returns that final address rather than the one it was given.
		assertEquals(mp4, YoukuUrlResolver.resolveRedirect("http://m.youku.com/smartphone/pvs?vid=XMTY0-x_1&format=3gphd"));
		assertEquals(mp4, YoukuUrlResolver.resolveMp4Url(M3U8));
		// Addresses that are not m3u8 ones come back unchanged.
		assertEquals("http://video.example/a.mp4", YoukuUrlResolver.resolveMp4Url("http://video.example/a.mp4"));
	}
}
