/*
 * Wraps each server endpoint in a static method that builds a RequestBuilder from one of the URL
 * constants, appends that call's own parameters, fetches the response through the inherited
 * request or requestWithCache, and turns the JSON text into a model class with parseObject. Apart
 * from shareReport, every method follows the same path: a null response is handed back to the
 * caller as null, and any other response is parsed and cast to the method's return type. Content
 * lists use the cached fetch with a one-day lifetime. Update checks, user actions, video info and
 * ad ids use the uncached request.
 */
package com.selmeno.net;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.selmeno.base.CommonUtil;
import com.selmeno.model.AdsIdModel;
import com.selmeno.model.AdsModel;
import com.selmeno.model.ArticleModel;
import com.selmeno.model.DataModel;
import com.selmeno.model.DownloadAppModel;
import com.selmeno.model.HandbookModel;
import com.selmeno.model.ModModel;
import com.selmeno.model.TextModel;
import com.selmeno.model.VideoInfoModel;

public class ApiService extends ApiClient {
	
	/**************** 服务器配置 start *******************/
	public static final String DUO_JS_URL = "http://portal.example/ttk_v11/js/duo.js";
	public static final String DUO1_JS_URL = "http://portal.example/ttk_v11/js/duo1.js";
	
	public static final String MESSAGE_API_URL = "http://lolbox.duowan.com/phone/apiMessage2User.php";
	public static final String MATCH_LIST_URL = "http://lolbox.duowan.com/phone/matchList.php";
	/**************** 服务器配置 end *******************/
	
	/**************** 用户操作配置 start *******************/
	public static final String GOOD_ACTION = "good";
	public static final String BAD_ACTION = "bad";
	public static final String FAV_ACTION = "fav";
	public static final String DEFAV_ACTION = "defav";
	/**************** 用户操作配置 end *******************/

	/**************** 请求缓存时间 start *******************/
	public static final int CACHE_15_MIN = 900;
	public static final int CACHE_HOUR = 3600;
	public static final int CACHE_5_MIN = 300;
	public static final int CACHE_MINUTE = 60;
	public static final int CACHE_HALF_DAY = 43200;
	public static final int CACHE_DAY = 86400;
	/**************** 请求缓存时间 end *******************/
	
	//服务器地址
	public static final String HOST_PATH = "portal.example/ttk_v11";
	/**
	 * Each endpoint constant below is one of these two bases plus a service path, so changing a
	 * base moves every endpoint built from it.
	 */
	public static final String API_BASE_URL = "http://" + HOST_PATH + "/apis/rest/";
	public static final String USER_API_BASE_URL = "https://accounts.example/apis/rest/";
	
	public static final String TEST_URL = API_BASE_URL + "TestService/t";
	public static final String MODS_ALL_URL = API_BASE_URL + "ModsService/all";
	public static final String TOPICS_NORMAL_URL = API_BASE_URL + "TopicsService/normal";
	public static final String TOPICS_HANDBOOK_URL = API_BASE_URL + "TopicsService/handbook";
	public static final String TOPIC_TEXT_URL = API_BASE_URL + "TopicsService/topictext";
	public static final String MOD_TEXT_URL = API_BASE_URL + "TopicsService/modtext";
	public static final String CHECK_UPDATE_URL = API_BASE_URL + "SystemService/checkUpdate";
	/**
	 * The attention endpoints use the separate user base, which is https, not API_BASE_URL.
	 */
	public static final String SET_ATTENTION_URL = USER_API_BASE_URL + "UsersService/setUserAttention";
	public static final String CANCEL_ATTENTION_URL = USER_API_BASE_URL + "UsersService/cancelUserAttention";
	public static final String SHARE_REPORT_URL = API_BASE_URL + "UsersService/shareReport";
	public static final String VIDEO_INFO_URL = API_BASE_URL + "ItemsService/videoInfo";
	public static final String ARTICLE_TITLE_URL = API_BASE_URL + "ArticlesService/getArticleTitle";
	public static final String ADS_ITEM_URL = API_BASE_URL + "ModsService/getAdsItem";
	public static final String ADS_ID_URL = API_BASE_URL + "TopicsService/getAdsid";
	public static final String APPS_URL = API_BASE_URL + "DownloadsService/getApps";
	
	//第三方服务器地址
	public static final String SERVERS_URL = "http://lolbox.duowan.com/phone/apiServers.php";
	public static final String MOBILE_API_URL = "http://lolbox.duowan.com/phone/apiMobile.php";
	public static final String MOBILE_API_ALT_URL = "http://lolbox.duowan.com/phone/apiMobile.php";
	public static final String PLAYER_DETAIL_URL = "http://lolbox.duowan.com/phone/playerDetail.php";

	/**
	 * 获取所有mods
	 * @return
	 */
	public static ModModel getAllMods() {
		RequestBuilder builder = new RequestBuilder(MODS_ALL_URL);
		// The mod list may be up to CACHE_DAY seconds old. A null fetch result is returned as is,
		// without being parsed.
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (ModModel) parseObject(rawJson, ModModel.class);
	}
	
	/**
	 * 获取Mod下的所有话题内容
	 * @param modId
	 * @param page
	 * @return
	 */
	public static ModModel getModTopics(String modId, int page) {
		RequestBuilder builder = new RequestBuilder(TOPICS_NORMAL_URL);
		// Pairs are appended in call order after the "?" that the builder guarantees, giving a
		// query such as "?&modid=5&page=2". String.valueOf sends page 0 as "0".
		builder.addParam("modid", modId);
		builder.addParam("page", String.valueOf(page));
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (ModModel) parseObject(rawJson, ModModel.class);
	}
	
	/**
	 * 获取话题手册内容
	 * @param topicId
	 * @param page
	 * @return
	 */
	public static HandbookModel getHandbook(String topicId, int page) {
		RequestBuilder builder = new RequestBuilder(TOPICS_HANDBOOK_URL);
		builder.addParam("topicid", topicId);
		builder.addParam("page", String.valueOf(page));
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (HandbookModel) parseObject(rawJson, HandbookModel.class);
	}
	
	/**
	 * 获取单个话题内容
	 * @param topicId
	 * @param page
	 * @return
	 */
	public static TextModel getTopicText(String topicId, int page) {
		RequestBuilder builder = new RequestBuilder(TOPIC_TEXT_URL);
		builder.addParam("topicid", topicId);
		builder.addParam("page", String.valueOf(page));
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (TextModel) parseObject(rawJson, TextModel.class);
	}
	
	/**
	 * 获取mod文章内容
	 * @param modId
	 * @param page
	 * @return
	 */
	public static TextModel getModText(String modId, int page) {
		RequestBuilder builder = new RequestBuilder(MOD_TEXT_URL);
		builder.addParam("modid", modId);
		builder.addParam("page", String.valueOf(page));
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (TextModel) parseObject(rawJson, TextModel.class);
	}
	
	/**
	 * 检查是否有更新
	 * @param context
	 * @return
	 */
	public static DataModel checkUpdate(Context context) {
		RequestBuilder builder = new RequestBuilder(CHECK_UPDATE_URL);
		// All device details are gathered in one try block. If a step throws, for example
		// getResources on a null context, the pairs added before it stay on the builder, the rest
		// are skipped, and the request below is still sent.
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			builder.addParam("pkg", CommonUtil.getPackageName());
			builder.addParam("cha", CommonUtil.getChannel());
			builder.addParam("osi", String.valueOf(Build.VERSION.SDK_INT));
			builder.addParam("oss", Build.VERSION.RELEASE);
			builder.addParam("cpu", Build.CPU_ABI);
			// An empty string is not null, so addParam still appends "&mem=" with no value.
			builder.addParam("mem", "");
			builder.addParam("dev", Build.ID);
			builder.addParam("pw", String.valueOf(dm.widthPixels));
			builder.addParam("ph", String.valueOf(dm.heightPixels));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses request rather than requestWithCache, so update checks carry no cache lifetime.
		String rawJson = request(builder);
		if (rawJson == null) return null;
		return (DataModel) parseObject(rawJson, DataModel.class);
	}
	
	
	/**
	 * 设置关注
	 * @param userId
	 * @param token
	 * @param toUserId
	 * @return
	 */
	public static DataModel setUserAttention(String userId, String token, String toUserId) {
		RequestBuilder builder = new RequestBuilder(SET_ATTENTION_URL);
		builder.addParam("userid", userId);
		// The token goes out as an ordinary query pair, URL-encoded by addParam like the other
		// values.
		builder.addParam("token", token);
		builder.addParam("touserid", toUserId);
		String rawJson = request(builder);
		if (rawJson == null) return null;
		return (DataModel) parseObject(rawJson, DataModel.class);
	}
	
	/**
	 * 取消关注
	 * @param userId
	 * @param token
	 * @param toUserId
	 * @return
	 */
	public static DataModel cancelUserAttention(String userId, String token, String toUserId) {
		RequestBuilder builder = new RequestBuilder(CANCEL_ATTENTION_URL);
		// Same three pairs as setUserAttention; only the endpoint differs.
		builder.addParam("userid", userId);
		builder.addParam("token", token);
		builder.addParam("touserid", toUserId);
		String rawJson = request(builder);
		if (rawJson == null) return null;
		return (DataModel) parseObject(rawJson, DataModel.class);
	}
	
	/**
	 * 分享上报
	 * @param itemType
	 * @param itemId
	 * @param userId
	 * @param channel
	 */
	public static void shareReport(String itemType, String itemId, String userId, String channel) {
		RequestBuilder builder = new RequestBuilder(SHARE_REPORT_URL);
		builder.addParam("itemid", itemId);
		builder.addParam("userid", userId);
		builder.addParam("channel", channel);
		builder.addParam("itemtype", itemType);
		// The response is discarded, so the caller gets no sign of whether the report succeeded.
		request(builder);
	}
	
	/**
	 * 获取视频信息
	 * @param itemId
	 * @return
	 */
	public static VideoInfoModel getVideoInfo(String itemId) {
		RequestBuilder builder = new RequestBuilder(VIDEO_INFO_URL);
		builder.addParam("itemid", itemId);
		// Fetched without a cache lifetime, unlike the article title and app lists.
		String rawJson = request(builder);
		if (rawJson == null) return null;
		return (VideoInfoModel) parseObject(rawJson, VideoInfoModel.class);
	}

	
	/**
	 * 获得广告位
	 */
	public static AdsModel getAds() {
		RequestBuilder builder = new RequestBuilder(ADS_ITEM_URL);
		// No pairs of its own beyond the common fields RequestBuilder adds at build time, so every
		// caller sends the same query.
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (AdsModel) parseObject(rawJson, AdsModel.class);
	}
	
	/**
	 * 获取文章标题
	 * 
	 * @param id
	 */
	public static ArticleModel getArticleTitle(String id) {
		RequestBuilder builder = new RequestBuilder(ARTICLE_TITLE_URL);
		builder.addParam("id", id);
		// A null id is dropped by addParam, so the request then goes out without an id pair.
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (ArticleModel) parseObject(rawJson, ArticleModel.class);
	}
	
	/**
	 * 读取广告id信息
	 */
	public static AdsIdModel getAdsIds(int p) {
		RequestBuilder builder = new RequestBuilder(ADS_ID_URL);
		// p is an int, so this resolves to the int overload of addParam, which sends its decimal
		// text.
		builder.addParam("p", p);
		String rawJson = request(builder);
		if (rawJson == null) return null;
		return (AdsIdModel) parseObject(rawJson, AdsIdModel.class);
	}
	
	/**
	 * 获取更多应用列表
	 * 
	 * @param page
	 * @return
	 */
	public static DownloadAppModel getDownloadApps(int page) {
		RequestBuilder builder = new RequestBuilder(APPS_URL);
		builder.addParam("page", String.valueOf(page));
		String rawJson = requestWithCache(builder, CACHE_DAY);
		if (rawJson == null) return null;
		return (DownloadAppModel) parseObject(rawJson, DownloadAppModel.class);
	}
	
}
