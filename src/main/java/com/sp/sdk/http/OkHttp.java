/*
 * Lazily created singleton that owns one shared OkHttpClient with 30-second connect, read and
 * write timeouts, and enqueues asynchronous GET requests with a query string or POST requests with
 * a form body, reporting each result to an OKHttpCallback.
 */
package com.sp.sdk.http;

import android.content.Context;

import com.sp.sdk.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp {

	private static final long CONNECT_TIME_OUT = 30000;

	private static OkHttp okHttp;

	private static Context mContext;

	private static OkHttpClient mOkHttpClient;

	public static OkHttp getInstance(Context context) {
		// Replaced on every call, even after the singleton already exists.
		mContext = context;
		if (okHttp == null || mOkHttpClient == null) {
			if (okHttp == null) {
				okHttp = new OkHttp();
			}
			if (mOkHttpClient == null) {
				mOkHttpClient = new OkHttpClient();
			}
			// Runs only while the singleton or client is missing, so the timeouts are applied once
			// and later calls return the existing client unchanged.
			mOkHttpClient = mOkHttpClient.newBuilder()
					.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
					.readTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
					.writeTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
					.build();
		}
		return okHttp;
	}

	public OkHttpClient getClient() {
		return mOkHttpClient;
	}

	public void get(String url, OkHttpParams params, OKHttpCallback callback) {
		if (mOkHttpClient != null) {
			// CommonUtil appends the parameters as a URL-encoded query; the callback then runs on
			// an OkHttp worker thread, not the caller's.
			Request request = new Request.Builder().url(CommonUtil.getUrlWithParams(url, params)).build();
			mOkHttpClient.newCall(request).enqueue(callback);
		}
	}

	public void post(String url, OkHttpParams params, OKHttpCallback callback) {
		if (mOkHttpClient != null) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
				formBuilder.add(entry.getKey(), entry.getValue());
			}
			FormBody body = formBuilder.build();
			Request request = new Request.Builder().url(url).post(body).build();
			mOkHttpClient.newCall(request).enqueue(callback);
		}
	}

}
