/*
 * Turns text into JSON with regular expressions: parseMatches makes one JSONObject per match,
 * keyed by the caller's field names. Static helpers pick one field from each object, or trim and
 * clean strings. When built with a TextView and a Handler, appendText and appendError post HTML
 * lines to that view; built without them, both do nothing.
 */
package com.selmeno.base;

import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegexParser {
	private TextView textView;
	private Handler handler;
	private String TAG = "RegexParser";
	public RegexParser() {}
	public RegexParser(TextView textView, Handler handler) {
		this.textView = textView;
		this.handler = handler;
	}
	
	public static JSONArray extractJsonField(JSONArray data, String key) throws JSONException {
		JSONArray extract = null;
		// A null or empty input returns null, not an empty array; a missing key adds "" through
		// optString.
		if (data != null && data.length() != 0) {
			extract = new JSONArray();
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				extract.put(obj.optString(key));
			}
		}
		return extract;
	}
	public static String bytesToString(byte[] data) {
		// Caps the string at the first 70000 bytes, decoded with the platform default charset.
		int len = data.length <= 70000 ? data.length : 70000;
		return new String(data, 0, len);
	}
	public static String stripWhitespace(String str) {
		// \s already covers tab, CR and LF, so every whitespace character is removed: "a b\n c"
		// becomes "abc".
		return str.replaceAll("\\s*|\t|\r|\n", "");
	}
	public static String stripTags(String str) {
		return str.replaceAll("<[^>]*>", "");
	}
	public void appendError(String error) {
		if (textView != null && handler != null) {
			final String finalError = "<font color=\"#D63A20\">" + error + "</font><br>";
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	textView.append(Html.fromHtml(finalError));
	            }
	        });
		}
	}
	public void appendText(String text) {
		if (textView != null && handler != null) {
			final String finalText = String.valueOf(text) + "<br>";
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	textView.append(Html.fromHtml(finalText));
	            }
	        });
		}
	}
	public JSONArray parseMatches(String pattern, CharSequence target, String[] fields) throws Exception {
		// DOTALL lets "." cross line breaks, so one match can span several lines of HTML.
		Matcher m = Pattern.compile(pattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(target);
		JSONArray dataArray = new JSONArray();
		while (m.find()) {
			JSONObject dataObject = new JSONObject();
			// Group i+1 is stored under fields[i], so fields needs at least groupCount() entries.
			// A group that took no part in the match gives null, and org.json's put with null
			// leaves that key out.
			for (int i = 0; i < m.groupCount(); i++) {
				String value = m.group(i + 1);
				dataObject.put(fields[i], value);
			}
			dataArray.put(dataObject);
		}
    	return dataArray;
	}
	public JSONArray parseHtmlBytes(String pattern, byte[] data, String[] fields) throws Exception {
		int maxSize = data.length <= 70000 ? data.length : 70000;
		appendText("parseHtml data.length = " + maxSize);
		return parseMatches(pattern, new String(data, 0, maxSize), fields);
	}
}
