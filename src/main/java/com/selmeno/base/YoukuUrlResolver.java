/*
 * Follows HTTP redirects one hop at a time. For a video site's m3u8 player URL, it pulls out the
 * vid and follows a lookup URL to get a direct .mp4 address.
 */
package com.selmeno.base;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoukuUrlResolver {
	public static String resolveRedirect(String url) {
		String redirectUrl = url;
		HttpURLConnection conn = null;
		try {
			URL pageUrl = new URL(url);
			conn = (HttpURLConnection) pageUrl.openConnection();
			conn.setInstanceFollowRedirects(false);
			// A response with no Location header gives null here, so new URL throws
			// MalformedURLException and the current url is returned as the end of the chain.
			redirectUrl = new URL(conn.getHeaderField("Location")).toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return redirectUrl;
		} catch (IOException e) {
			e.printStackTrace();
			return redirectUrl;
		} finally {
			// released on every path, the chain's end included
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		if (!redirectUrl.equals("") && !redirectUrl.equals(url)) {
			return resolveRedirect(redirectUrl);
		} else {
			return url;
		}
	}
	public static boolean isYoukuM3u8Url(String url) {
		return  (url != null && url.startsWith("http://v.youku.com/player/getRealM3U8") && (url.endsWith("type/mp4/video.m3u8") || url.endsWith("type//video.m3u8")));
	}
	public static String extractVid(String url) {
		Matcher matcher = Pattern.compile("vid/([A-Za-z0-9_-]+)").matcher(url);
		String result = "";
		while (matcher.find()) {
		    // group(0) is the whole "vid/..." match, and substring(4) drops "vid/":
		    // ".../vid/XMz_1/type/mp4/video.m3u8" gives "XMz_1". Only the first match is used.
		    result = matcher.group(0).substring(4);
		    break;
		}
		return result;
	}
	public static String resolveMp4Url(String finalVideoUrl) {
		if (isYoukuM3u8Url(finalVideoUrl)) {
			String vid = extractVid(finalVideoUrl);
			if (vid != null && !vid.equals("")) {
				String resolvedUrl = resolveRedirect("http://m.youku.com/smartphone/pvs?vid=" + vid  + "&format=3gphd");
				// The original URL is kept unless the resolved chain ends in ".mp4".
				if (resolvedUrl.endsWith(".mp4")) finalVideoUrl = resolvedUrl;
			}
		}
		return finalVideoUrl;
	}
}
