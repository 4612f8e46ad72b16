/*
 * Static helpers that fetch text over HTTP through HttpHelper and keep responses in CacheManager,
 * keyed by the RequestBuilder's string form. Each cached fetch sends the stored cache version in
 * the URL and parses the reply as a BaseModel to read its code and version. It then either saves
 * the new text or falls back to the cached text. request prefers the network, requestWithCache
 * prefers an unexpired cache entry, requestWithFallback seeds an empty cache from an asset, and
 * requestAndCache always goes to the network; post and postParams bypass the cache.
 */
package com.selmeno.net;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selmeno.base.GameApplication;
import com.selmeno.base.CacheManager;
import com.selmeno.base.CommonUtil;
import com.selmeno.model.BaseModel;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ApiClient {

    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    /**
     * Kept as strings so they can be compared with equals against the code read from a parsed
     * reply.
     */
    public static final String STATUS_OK = String.valueOf(200);
    public static final String STATUS_NOT_MODIFIED = String.valueOf(304);

    /**
     * Returns null instead of throwing when fastjson cannot parse the text into clazz.
     */
    public static Object parseObject(String objectString, Class<?> clazz) {
        Object object = null;
        try {
            object = JSON.parseObject(objectString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 网络连接是否可用
     */
    public static boolean isNetworkAvailable() {
        // Any exception yields false, as does a network that is not both connected and in the
        // CONNECTED state.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) GameApplication.appContext
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 优先获取网络数据，若获取失败或返回304，则再获取本地缓存
     */
    public static String request(RequestBuilder reqBuilder) {
        String responseString = null;
        CacheManager cacheManager = new CacheManager();
        String cacheKey = reqBuilder.toString();
        if (!isNetworkAvailable()) {
            responseString = cacheManager.getCache(cacheKey);
        } else {
            // The stored version is sent in the URL; a reply whose code is 304 then falls back to
            // the cached text below.
            int cacheVersion = cacheManager.getCacheVersion(cacheKey);
            responseString = HttpHelper.get(
                    reqBuilder.buildUrlWithVersion(cacheVersion), false);
            int responseVersion = 0;
            boolean responseFailed = true;
            if (responseString == null) {
                responseString = cacheManager.getCache(cacheKey);
            } else {
                try {
                    BaseModel jsonBaseModel = (BaseModel) parseObject(
                            responseString, BaseModel.class);
                    // A reply counts as good when it parses and its code is absent or anything but
                    // 304; unparsable text keeps responseFailed true.
                    if (jsonBaseModel != null
                            && (jsonBaseModel.getCode() == null
                            || !jsonBaseModel.getCode().equals(STATUS_NOT_MODIFIED))) {
                        responseFailed = false;
                    }
                    if (jsonBaseModel != null && jsonBaseModel.getVersion() != null) {
                        // A non-numeric version throws here and is caught, leaving responseVersion
                        // at 0 while the good text is still returned.
                        responseVersion = Integer.parseInt(jsonBaseModel.getVersion());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseFailed) {
                    responseString = cacheManager.getCache(cacheKey);
                } else {
                    // Only a strictly newer version is saved: with cacheVersion 3, a reply at
                    // version 3 is returned but the cache is left as it is.
                    if (responseVersion > cacheVersion) {
                        cacheManager.saveCache(cacheKey, responseString, responseVersion);
                    }
                }
            }
        }
        return responseString;
    }

    /**
     * 带缓存的请求，若cacheDuration为零，则该缓存不起作用<br>
     *
     * @param cacheDuration 缓存时长，单位秒
     */
    public static String requestWithCache(RequestBuilder reqBuilder,
                                          int cacheDuration) {
        String responseString = null;
        CacheManager cacheManager = new CacheManager();
        String cacheKey = reqBuilder.toString();
        // A zero or negative cacheDuration always skips the cache read; a stored entry is used
        // only when it is present and not expired.
        boolean cacheValid = cacheDuration > 0 && cacheManager.hasCache(cacheKey)
                && !cacheManager.isCacheExpired(cacheKey);
        if (cacheValid) {
            Log.d(ApiClient.class.getSimpleName(), "cacheKey " + cacheKey);
            responseString = cacheManager.getCache(cacheKey);
        } else {
            if (isNetworkAvailable()) {
                int cacheVersion = cacheManager.getCacheVersion(cacheKey);
                String strUrl = reqBuilder
                        .buildUrlWithVersion(cacheVersion);
                // When the network is down or the request returns null, the method returns null
                // and does not fall back to a stale cache entry.
                responseString = HttpHelper.get(strUrl, false);
                if (responseString != null) {
                    try {
                        BaseModel jsonBaseModel = (BaseModel) parseObject(
                                responseString, BaseModel.class);
                        if (jsonBaseModel != null
                                && jsonBaseModel.getCode() != null) {
                            int versionNew = 0;
                            // Expiry is in absolute seconds: at 1,700,000,000 s with cacheDuration
                            // 60, the entry is valid until 1,700,000,060.
                            int validTime = (int) (System.currentTimeMillis() / 1000)
                                    + cacheDuration;
                            // Any code other than 200 or 304 returns the raw reply without
                            // touching the cache.
                            if (jsonBaseModel.getCode().equals(STATUS_OK)) {
                                // 304为未修改时应该用原cache
                                try {
                                    // A missing or non-numeric version saves the entry at version
                                    // 0.
                                    if (jsonBaseModel.getVersion() != null) {
                                        versionNew = Integer
                                                .parseInt(jsonBaseModel.getVersion());
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                cacheManager.saveCache(cacheKey, responseString,
                                        versionNew, validTime);
                            } else if (jsonBaseModel.getCode().equals(
                                    STATUS_NOT_MODIFIED)) {
                                // responseString未获取到，cacheValid与cache同步
                                responseString = cacheManager.getCache(cacheKey);
                                // A 304 only refreshes the expiry of a non-empty cached entry and
                                // keeps its old version; with nothing cached, null or the empty
                                // text is returned.
                                if (responseString != null
                                        && !responseString.equals("")) {
                                    cacheManager.saveCache(cacheKey, responseString,
                                            cacheVersion, validTime);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return responseString;
    }

    /**
     * 做相对应的请求，在前面获取map，再把map传到这来
     */
    public static String post(RequestBuilder reqBuilder,
                              Map<String, String> mapParams, String deviceId) {
        // No cache is read or written; the deviceId and map go straight to HttpHelper.post, with
        // null as its third argument.
        String paramsUrl = reqBuilder.buildUrl();
        return HttpHelper.post(paramsUrl, deviceId, null,
                mapParams, false);
    }

    public static String postParams(RequestBuilder reqBuilder,
                                    List<NameValuePair> paramsList) {
        String strUrl = reqBuilder.buildUrl();
        return HttpHelper.post(strUrl, paramsList, false);
    }

    /**
     * 无缓存时读取assets中的本地数据并缓存，否则请求网络数据
     */
    public static String requestWithFallback(RequestBuilder reqBuilder,
                                             String assetPath) {
        String responseString = null;
        CacheManager cacheManager = new CacheManager();
        String cacheKey = reqBuilder.toString();
        int cacheVersion = cacheManager.getCacheVersion(cacheKey);
        // Version 0 means nothing usable is stored; the asset text is then returned without any
        // network call, and it is cached only if it carries a version above 0.
        if (cacheVersion == 0 && assetPath != null) {
            responseString = CommonUtil.readAssetText(
                    GameApplication.appContext, assetPath);
            BaseModel jsonBaseModel = (BaseModel) parseObject(responseString,
                    BaseModel.class);
            if (jsonBaseModel != null && jsonBaseModel.getVersion() != null) {
                // Unlike in the other methods, this parse is not wrapped, so a non-numeric version
                // throws to the caller.
                int responseVersion = Integer
                        .parseInt(jsonBaseModel.getVersion());
                if (responseVersion > cacheVersion) {
                    cacheManager.saveCache(cacheKey, responseString, responseVersion);
                }
            }
        } else {
            // With a stored version or no asset path, this defers to request, including its
            // offline cache fallback.
            responseString = request(reqBuilder);
        }
        return responseString;
    }

    /**
     * 获取网络数据并缓存
     */
    public static String requestAndCache(RequestBuilder reqBuilder) {
        String responseString = null;
        CacheManager cacheManager = new CacheManager();
        String cacheKey = reqBuilder.toString();
        if (isNetworkAvailable()) {
            int cacheVersion = cacheManager.getCacheVersion(cacheKey);
            // Unlike request, a failed or unparsable reply is returned as it is, and an offline
            // call returns null without reading the cache.
            responseString = HttpHelper.get(
                    reqBuilder.buildUrlWithVersion(cacheVersion), false);
            try {
                BaseModel jsonBaseModel = (BaseModel) parseObject(responseString,
                        BaseModel.class);
                if (jsonBaseModel != null && jsonBaseModel.getVersion() != null) {
                    int responseVersion = Integer.parseInt(jsonBaseModel.getVersion());
                    // The code is not checked here; only the version decides whether the text is
                    // saved.
                    if (responseVersion > cacheVersion) {
                        cacheManager.saveCache(cacheKey, responseString, responseVersion);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseString;
    }

}
