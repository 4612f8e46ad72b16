// Stand-in for the ShareSDK social sharing SDK, which has no served package: the platform's name
// and share parameters; cn.sharesdk.framework.Platform does the sharing.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
