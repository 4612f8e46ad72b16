// Stand-in for the ShareSDK social sharing SDK, which has no served package: the platform's name
// and share parameters; cn.sharesdk.framework.Platform does the sharing.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
