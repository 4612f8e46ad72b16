/*
 * Holds the app's shared constants: storage keys and tags, string and integer codes, numeric
 * limits and a tree of file paths. Literal constants are inlined by the compiler, but the first
 * read of a computed field such as ROOT_DIR or DATA_DIR runs the static initializer. That
 * initializer calls into GameApplication.application and GameApplication.appContext, so both must
 * already be set by then. The directories under ROOT_DIR are where CacheFiles places downloaded
 * files.
 */
package com.selmeno.base;

import android.os.Environment;

public class AppConfig {
	
	public static final String INTENT_TAG_TYPE_ARRAY_KEY = "INTENT_TAG_TYPE_ARRAY_KEY";
	public static final String DEVICE_ID_KEY = "DEVICE_ID";
	public static final String USER_TAG_KEY = "USER_TAG";
	public static final String NEW_USER_KEY = "NEW_USER_KEY";
	public static final String NEW_USER_LASTVERSION_KEY = "NEW_USER_LASTVERSION_KEY";
	public static final String UPDATE_TIME_TAG = "UPDATE_TIME_TAG";
	public static final String UPDATE_TIME_TAG_SECONDARY = "UPDATE_TIME_TAG";
	public static final String HERO_UPDATE_TIME_TAG = "HERO_UPDATE_TIME_TAG";
	public static final String DATA_VERSION_KEY = "DATA_VERSION_KEY";
	public static final String COMMENT_TAG = "COMMENT_TAG";
	public static final String COMMENT_NOTICE = "COMMENT_NOTICE";
	public static final String USER_ID_KEY = "userid";
	public static final String TOKEN_KEY = "token";
	public static final String NICKNAME_KEY = "nickname";
	public static final String AVATAR_KEY = "avatar";
	public static final String THIRD_LOGIN_KEY = "third_login";
	public static final String BIND_SUMMONER_NAME_1 ="BIND_SUMMONER_NAME_1";
	public static final String BIND_FN_1 = "BIND_FN_1";
	public static final String BIND_SN_1 = "BIND_SN_1";
	public static final String BIND_ZDL_1 = "BIND_ZDL_1";
	public static final String BIND_RANK_1 = "BIND_RANK_1";

	public static final String INFO_TAG = "INFO_TAG";
	public static final String INFO_RECOMMAND_SET = "INFO_RECOMMAND_SET";
	public static final String FROM_TYPE_COMMUNITY = "FROM_TYPE_COMMUNITY";
	public static final String NEW_TIPS_COMMUNITY = "NEW_TIPS_COMMUNITY";
	public static final int DEFAULT_FLAG = 1;
	public static final String NEW_TIPS_NEWSCOMMENT = "NEW_TIPS_NEWSCOMMENT";
	public static final String NEW_TIPS_COMPANIONCOMMENT = "NEW_TIPS_COMPANIONCOMMENT";
	public static final String NEW_TIPS_SHOWCOMMENT = "NEW_TIPS_SHOWCOMMENT";
	public static final String NEW_TIPS_PLAYCOMMENT = "NEW_TIPS_PLAYCOMMENT";
	public static final String NEWSCOMMENT_VISIT_LASTTIME = "NEWSCOMMENT_VISIT_LASTTIME";
	public static final String COMPANIONCOMMENT_VISIT_LASTTIME = "COMPANIONCOMMENT_VISIT_LASTTIME";
	public static final String SHOWCOMMENT_VISIT_LASTTIME = "SHOWCOMMENT_VISIT_LASTTIME";
	public static final String PLAYCOMMENT_VISIT_LASTTIME = "PLAYCOMMENT_VISIT_LASTTIME";
	
	public static final String LYL_TAG = "lyl";
	public static final String LYL_PLAYER_DETAIL_TAG = "lyl_player_detail";
	public static final String LOL_BIND_TAG = "lol_bind";
	public static final String HERO_TOP_TAG = "hero_top";
	public static final String SOURCE_TYPE_1 = "1";
	public static final String SOURCE_TYPE_2 = "2";
	public static final String SUB_TYPE_1 = "1";
	public static final String SUB_TYPE_2 = "2";
	public static final String TAB_TYPE_1 = "1";
	public static final String TAB_TYPE_2 = "2";
	public static final boolean ENABLED_FLAG = true;
	
	/**
	 * Chunk size in bytes for the copy loop in CacheFiles.getCachedFilePath.
	 */
	public static final int BUFFER_SIZE = 1024;
	public static final int MAX_ITEMS = 100;
	public static final int PAGE_SIZE = 50;
	public static final int RETRY_LIMIT = 8;
	public static final int REQUEST_CODE = 102;
	public static final String TMP_APK_NAME = "Tmp.apk";
	public static final String IMAGE_BASE_URL = "http://pic.example/";
	
	public static final String MIME_IMAGE_ANY = "image/*";
	/**
	 * Last dot-separated segment of the package name: for "com.selmeno.lol", lastIndexOf finds the
	 * final dot and the substring is "lol". With no dot, lastIndexOf returns -1, so the whole name
	 * is kept.
	 */
	public static final String PACKAGE_SUFFIX = GameApplication.application.getPackageName().substring(GameApplication.application.getPackageName().lastIndexOf(".") + 1);
	/**
	 * External storage root plus "/TTKan" and the upper-cased suffix, so the suffix "lol" gives
	 * ".../TTKanLOL/". Every directory below is built on it and ends with a slash, so names can be
	 * appended directly.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/TTKan" + PACKAGE_SUFFIX.toUpperCase() + "/";
	public static final String IMAGE_DIR = ROOT_DIR + "image/";
	/**
	 * Nested under the image directory, not directly under ROOT_DIR.
	 */
	public static final String VERSION_DIR = IMAGE_DIR + "version/";
	public static final String JSON_DIR = ROOT_DIR + "json/";
	public static final String MODEL_DIR = ROOT_DIR + "model/";
	public static final String CACHE_DIR = ROOT_DIR + "cache/";
	public static final String VIDEO_DIR = ROOT_DIR + "video/";
	public static final String AUDIO_DIR = ROOT_DIR + "audio/";
	public static final String CAMERA_DIR = ROOT_DIR + "camera/";
	public static final String TALENT_DIR = ROOT_DIR + "talent/";
	/**
	 * The leading dot keeps the directory out of default listings on Unix-like file systems.
	 */
	public static final String TEMP_DIR = ROOT_DIR + ".temp/";
	/**
	 * A file path, not a directory, so it has no trailing slash; the same holds for
	 * OFFLINE_MAP_PATH.
	 */
	public static final String OFFLINE_ITEM_LIST_PATH = VIDEO_DIR + "offlineitemlist";
	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
	public static final String OFFLINE_MAP_PATH = VIDEO_DIR + "offlinemap";
	/**
	 * Lives in internal app storage rather than under ROOT_DIR: it is the parent of getFilesDir(),
	 * the app's private data directory, with "/data/" appended.
	 */
	public static final String DATA_DIR = "" + GameApplication.appContext.getFilesDir().getParent() + "/data/" ;
	/**
	 * The 26 letters A to Z in order, so index 0 is "A" and index 25 is "Z".
	 */
	public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"}; 
	/**
	 * Not final, so unlike the constants above it can be changed at run time and is read, not
	 * inlined, at each use.
	 */
	public static boolean DEBUG_MODE = true;
}
