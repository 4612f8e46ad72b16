// Stand-in for the Umeng update SDK, which has no served package: an answer with no update.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate = false;
}
