/*
 * Exercises ApiClient and ApiService against the portal: the mod list, the versioned response
 * cache CacheManager keeps under the RequestBuilder's string, error toasts, POST bodies and the
 * follow calls. calls() filters the portal's recorded requests by path ending, so each test
 * inspects exactly what was sent. Caching is checked from both sides, by the body returned and by
 * the version parameter the portal received.
 */
package com.selmeno.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmeno.ServerRule;
import com.selmeno.base.CacheManager;
import com.selmeno.model.DataModel;
import com.selmeno.model.ModModel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	@Rule
	public ServerRule portal = new ServerRule();

	private List<PortalServer.Request> calls(String path) {
		return portal.server.requests.stream().filter(r -> r.path.endsWith(path)).collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void modsAreParsedCachedAndThenServedFromTheCache() {
		ModModel mods = ApiService.getAllMods();
		assertEquals(7, mods.getData().size());
		assertEquals("英雄攻略", mods.getData().get(0).getTitle());
		// The cache key is the built request's toString. After the first fetch it holds the
		// version the portal answered with, 3 here.
		String key = new RequestBuilder(ApiService.MODS_ALL_URL).toString();
		assertEquals(3, new CacheManager().getCacheVersion(key));

		// fresh for a day: no second request
		assertEquals(7, ApiService.getAllMods().getData().size());
		assertEquals(1, calls("ModsService/all").size());
	}

	@Test
	public void requestSendsTheCachedVersionAndReadsTheCacheOn304AndOffline() {
		RequestBuilder builder = new RequestBuilder(ApiService.MODS_ALL_URL);
		String first = ApiClient.request(builder);
		// With nothing cached the request carries version 0.
		assertEquals("0", calls("ModsService/all").get(0).params.get("version"));

		// The second request sends the cached version 3. The portal's 304 makes request return the
		// cached body, equal to the first.
		assertEquals(first, ApiClient.request(builder));
		assertEquals("3", calls("ModsService/all").get(1).params.get("version"));

		ServerRule.goOffline();
		// Offline, request still returns the cached body and no third request reaches the portal,
		// while requestAndCache gives null.
		assertEquals(first, ApiClient.request(builder));
		assertEquals(2, calls("ModsService/all").size());
		assertNull(ApiClient.requestAndCache(builder));
	}

	@Test
	public void expiredCacheIsRefreshedAnd304KeepsItsBody() throws Exception {
		RequestBuilder builder = new RequestBuilder(ApiService.MODS_ALL_URL);
		// The second argument is a lifetime in seconds. After the 2.1 s sleep the 1-second entry
		// has expired, so a refresh goes out carrying version 3.
		String body = ApiClient.requestWithCache(builder, 1);
		Thread.sleep(2100);
		assertEquals(body, ApiClient.requestWithCache(builder, 1));
		assertEquals("3", calls("ModsService/all").get(1).params.get("version"));
		// A 304 refresh still renews the entry, which is no longer expired afterwards.
		assertTrue(!new CacheManager().isCacheExpired(builder.toString()));
	}

	@Test
	public void anHttpErrorStatusReachesTheApplicationsToast() {
		// An unknown service path gets a 404 and request returns null. The status reaches the
		// application's toast later, hence the wait.
		assertNull(ApiClient.request(new RequestBuilder(ApiService.API_BASE_URL + "NoService/none")));
		ServerRule.waitFor("the error toast", () -> "网络请求出错(404)".equals(ServerRule.latestToast()));
	}

	@Test
	public void postAndPostParamsSendTheirParameters() {
		// post sends the map as form fields along with the last argument, and returns the raw JSON
		// text of the answer.
		String answer = ApiClient.post(new RequestBuilder(ApiService.SHARE_REPORT_URL),
				Collections.singletonMap("itemid", "a1"), "device-1");
		assertTrue(answer.contains("\"code\":\"200\""));
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("channel", "微博"));
		// postParams takes a ready list of name-value pairs instead of a map.
		ApiClient.postParams(new RequestBuilder(ApiService.SHARE_REPORT_URL), form);

		List<PortalServer.Request> posts = calls("UsersService/shareReport");
		assertEquals("POST", posts.get(0).method);
		assertEquals("a1", posts.get(0).params.get("itemid"));
		assertEquals("微博", posts.get(1).params.get("channel"));
	}

	@Test
	public void followAndUnfollowReachTheUserServiceOverHttps() {
		// Both calls pass their three arguments as userid, token and touserid, and return a
		// DataModel with code 200 and data ok.
		DataModel followed = ApiService.setUserAttention("u1", "tok1", "u7");
		DataModel unfollowed = ApiService.cancelUserAttention("u1", "tok1", "u7");
		for (DataModel answer : Arrays.asList(followed, unfollowed)) {
			assertEquals("200", answer.getCode());
			assertEquals("ok", answer.getData());
		}
		for (String call : Arrays.asList("UsersService/setUserAttention", "UsersService/cancelUserAttention")) {
			PortalServer.Request request = calls(call).get(0);
			assertEquals("u1", request.params.get("userid"));
			assertEquals("tok1", request.params.get("token"));
			assertEquals("u7", request.params.get("touserid"));
		}
	}
}
