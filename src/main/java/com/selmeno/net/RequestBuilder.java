/*
 * Accumulates a URL query. The constructor fixes the base, addParam appends URL-encoded pairs to
 * the stored query, and buildUrl or buildUrlWithVersion copies that query and adds device, app and
 * user fields at build time.
 */
package com.selmeno.net;

import android.os.Build;

import com.selmeno.adapter.UserDBHelper;
import com.selmeno.base.AppConfig;
import com.selmeno.base.GameApplication;
import com.selmeno.base.CommonUtil;

import java.net.URLEncoder;
import java.util.Date;

public class RequestBuilder {
	
	private final static String APP_TAG = "ttk";
	
	private StringBuilder query;
	
	public RequestBuilder(String queryHead) {
		query = new StringBuilder();
		// The guaranteed trailing "?" lets every pair begin with "&", so a base ending in "/all"
		// yields "/all?&page=1".
		if(!queryHead.endsWith("?")){
			queryHead += "?";
		}
		query.append(queryHead);
	}

	public StringBuilder getQuery() {
		return query;
	}

	/**
	 * buildUrl
	 */
	public String buildUrl() {
		// Working on a copy keeps the common fields out of query, so each build gets a fresh
		// timestamp and repeated builds never stack duplicates.
		StringBuilder sb = new StringBuilder(query);
		addCommonParams(sb);
		return sb.toString();
	}
	
	/**
	 * build the final url with api version
	 * @param apiVersion
	 * @return
	 */
	public String buildUrlWithVersion(int apiVersion) {
		StringBuilder sb = new StringBuilder(query);
		addCommonParams(sb);
		sb.append("&version=" + apiVersion);
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return query.toString();
	}

	public StringBuilder addParam(String paramName, String paramValue) {
		// A null name or value is skipped silently. Only the value is encoded as UTF-8; the name
		// is appended as given.
		if (paramName != null && paramValue != null)
			try {
				query.append("&" + paramName + "=");
				query.append(URLEncoder.encode(paramValue, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return query;
	}
	
	public StringBuilder addParam(String paramName, int paramValue) {
		try {
			addParam(paramName, String.valueOf(paramValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;
	}
	
	public StringBuilder addParam(String paramName, Object paramValue) {
		try {
			addParam(paramName, String.valueOf(paramValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;
	}

	private StringBuilder addCommonParams(StringBuilder sb) {
		long stime = new Date().getTime();
		// p_ is derived from the current milliseconds: a time ending in 1234 gives 1234 * 3 + 2345
		// = 6047. Common fields are appended without URL encoding.
		long sident = stime % 10000;
		sident = sident * 3 + 2345;
		sb.append("&i_=" + CommonUtil.loadDeviceId());
		sb.append("&t_=" + stime);
		sb.append("&p_=" + sident);
		sb.append("&v_=" + CommonUtil.getVersionCode(GameApplication.appContext));
		sb.append("&a_=" + APP_TAG);
		sb.append("&pkg_=" + GameApplication.appContext.getPackageName());
		sb.append("&d_=" + "android");
		sb.append("&osv_=" + Build.VERSION.SDK_INT);
		sb.append("&u_=" + UserDBHelper.getUserId());
		sb.append("&game=" + AppConfig.PACKAGE_SUFFIX);
		return sb;
	}
}
