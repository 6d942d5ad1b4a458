package com.cylafen.common;

import android.text.TextUtils;

import com.cylafen.cdoctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * All requests of the app go through here to the one server: the system property
 * "cdoctor.server" when set, else the string resource server_url. Relative paths are appended to
 * it; postAbsolute keeps only the path of the file-server address it is given. The login key
 * (Global.getKey()) is sent as the parameter "key" whenever there is one.
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String getServer() {
		String server = System.getProperty("cdoctor.server");
		if (TextUtils.isEmpty(server)) {
			server = MyApplication.getInstance().getString(R.string.server_url);
		}
		return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
	}

	private static RequestParams withKey(RequestParams params) {
		String key = Global.getKey();
		if (!TextUtils.isEmpty(key)) {
			if (params == null) {
				params = new RequestParams();
			}
			params.put("key", key);
		}
		return params;
	}

	public static void get(String url, ResponseHandlerInterface handler) {
		get(url, null, handler);
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(getServer() + url, withKey(params), handler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(getServer() + url, withKey(params), handler);
	}

	/** 文件服务器地址：只取其路径，发往同一服务器 */
	public static void postAbsolute(String absoluteUrl, RequestParams params, ResponseHandlerInterface handler) {
		post(absoluteUrl.replaceFirst("^[a-zA-Z]+://[^/]*", ""), params, handler);
	}
}
