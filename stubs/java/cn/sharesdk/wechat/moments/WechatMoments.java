// Stand-in for the ShareSDK social sharing SDK, which has no served package: the platform's name
// and share parameters; cn.sharesdk.framework.Platform does the sharing.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
