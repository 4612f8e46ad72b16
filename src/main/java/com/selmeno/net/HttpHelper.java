/*
 * Sends requests and returns the answer body as text. The public get and post calls all go through
 * execute, which opens a connection with fixed timeouts, adds headers, writes a URL-encoded form
 * when there is one and reads the body. Any failure gives null to the caller. A status of 400 or
 * more also goes to the handler from setErrorHandler, which is shared static state.
 */
package com.selmeno.net;

import android.os.Handler;
import android.os.Message;

import com.selmeno.base.CommonUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET and form POST over HttpURLConnection. Each call returns the answer's body, or null on
 * failure; an HTTP error status also goes to the error handler as a message whose obj is an
 * HttpStatusException.
 */
public class HttpHelper {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	/**
	 * Static, so one handler gets the errors of every request on every thread; while it is null,
	 * errors only show up as a null return.
	 */
	private static Handler errorHandler;

	public static void setErrorHandler(Handler handler) {
		errorHandler = handler;
	}

	public static String get(String url, boolean useCaches) {
		// A null form makes execute send a GET.
		return execute(url, null, null, null, useCaches);
	}

	/**
	 * Posts params as a form; deviceId goes in the "deviceid" header and headers (may be null) are
	 * added as they are.
	 */
	public static String post(String url, String deviceId, Map<String, String> headers,
			Map<String, String> params, boolean useCaches) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		return execute(url, deviceId, headers, pairs, useCaches);
	}

	public static String post(String url, List<NameValuePair> params, boolean useCaches) {
		// An empty list in place of null keeps this a POST even with no params, sending an empty
		// body.
		return execute(url, null, null, params != null ? params : new ArrayList<NameValuePair>(), useCaches);
	}

	/** A GET when form is null, else a POST of the form. */
	private static String execute(String url, String deviceId, Map<String, String> headers,
			List<NameValuePair> form, boolean useCaches) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(useCaches);
			if (deviceId != null) {
				connection.setRequestProperty("deviceid", deviceId);
			}
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (form != null) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair pair : form) {
					// Joins the pairs as name=value&name=value with both parts URL-encoded, and a
					// null value is sent as an empty string, e.g. a="x y", b=null gives
					// "a=x+y&b=".
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				// The method and doOutput must be set before getOutputStream, which starts the
				// request.
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				reportError(new HttpStatusException("网络请求出错(" + status + ")", status));
				return null;
			}
			return CommonUtil.readText(connection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, after the body has been read or the failure handled.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void reportError(HttpStatusException exception) {
		if (errorHandler != null) {
			// sendMessage delivers on the handler's own thread, so the error is handled there and
			// not on the request thread.
			Message message = errorHandler.obtainMessage();
			message.obj = exception;
			errorHandler.sendMessage(message);
		}
	}
}
