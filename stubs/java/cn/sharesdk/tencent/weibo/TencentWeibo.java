// Stand-in for the ShareSDK social sharing SDK, which has no served package: the platform's name
// and share parameters; cn.sharesdk.framework.Platform does the sharing.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
