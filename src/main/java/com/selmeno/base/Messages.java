/*
 * User-facing Chinese message strings for network, loading, empty-data, end-of-list and
 * copy-success states, kept in one place for reuse.
 */
package com.selmeno.base;

public class Messages {

	public static final String NETWORK_UNAVAILABLE_MSG = "未检测到网络连接";
	public static final String LOADING_MSG = "数据加载中，请耐心等待";
	public static final String LOAD_FAILED_MSG = "数据加载失败，请重试";
	public static final String EMPTY_DATA_MSG = "数据为空";
	public static final String NO_UPDATE_MSG = "暂时没有更新";
	public static final String REACHED_END_MSG = "已经到最后咯";
	public static final String COPY_SUCCESS_MSG = "复制成功！请在对应英雄的自定义玩法中查看。";
}
