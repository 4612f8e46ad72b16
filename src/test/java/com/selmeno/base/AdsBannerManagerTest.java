/*
 * Drives AdsBannerManager under Robolectric against the portal held by the ServerRule. Each test
 * builds an activity and a container and waits until the manager holds the ad ids the portal
 * answered with. It then adds a banner and checks which view class ends up in the container.
 */
package com.selmeno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.bodong.dianjinweb.banner.DianJinBanner;
import com.selmeno.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsBannerManagerTest {
	@Rule
	public ServerRule portal = new ServerRule();

	/**
	 * platform is a static field shared by every test in the run, so dianJinBanner's switch would
	 * leak into later tests that expect AdsMogo if it were not reset here.
	 */
	@After
	public void backToAdsMogo() {
		AdsBannerManager.platform = AdsBannerManager.PLATFORM_ADSMOGO;
	}

	@Test
	public void adsMogoBannerWithTheServersIdsHiddenShownAndDestroyed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		AdsBannerManager ads = new AdsBannerManager(activity, container);
		// The test reads the private appId field by reflection and polls it, rather than asserting
		// it right after the constructor returns.
		ServerRule.waitFor("the ad ids", () -> "mogo-20002".equals(ReflectionHelpers.getField(ads, "appId")));
		assertEquals("2", portal.server.requests.get(0).params.get("p"));

		ads.addBanner(false);
		assertTrue(container.getChildAt(0) instanceof AdsMogoLayout);
		ads.hideBanner();
		assertEquals(View.GONE, container.getChildAt(0).getVisibility());
		ads.showBanner();
		assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());

		// With true the banner goes as the last child of the activity's content view instead of
		// into the container, which is why the check looks there.
		ads.addBanner(true);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdsMogoLayout);
		AdsBannerManager.destroyBanner(activity);
	}

	@Test
	public void dianJinBanner() {
		AdsBannerManager.platform = AdsBannerManager.PLATFORM_DIANJIN;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		AdsBannerManager ads = new AdsBannerManager(activity, container);
		// Under the DianJin platform the expected appId has no prefix. The password sits in a
		// second private field, publishPassword.
		ServerRule.waitFor("the ad ids", () -> "10001".equals(ReflectionHelpers.getField(ads, "appId")));
		assertEquals("dianjin-pass", ReflectionHelpers.getField(ads, "publishPassword"));
		ads.addBanner(false);
		assertTrue(container.getChildAt(0) instanceof DianJinBanner);
	}
}
