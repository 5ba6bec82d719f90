/*
 * Static front for one shared AsyncHttpClient: every request, header, cookie store and basic-auth
 * change goes through the single mAsyncHttpClient. The typed get/post overloads check connectivity
 * first. They then wrap the caller's DataCallback in a JAsyncHttpResponseHandler built from either
 * a BaseParser or a target Class. Finally they dispatch on the GET or POST string through the thin
 * get/post wrappers.
 */
package cc.sp.gamesdk.http.work;

import android.content.Context;
import android.widget.Toast;

import cc.sp.gamesdk.http.httplibrary.AsyncHttpClient;
import cc.sp.gamesdk.http.httplibrary.AsyncHttpResponseHandler;
import cc.sp.gamesdk.http.httplibrary.JAsyncHttpResponseHandler;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.parserinterface.BaseParser;
import cc.sp.gamesdk.http.utils.NetWorkUtil;

import org.apache.http.client.CookieStore;

public class JHttpClient {

	/**
	 * Created once when the class loads and shared by every method, so anything set through
	 * addHeader, setCookieStore or clearBasicAuth applies to all later requests from every caller.
	 */
	private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	public static void clearBasicAuth() {
		mAsyncHttpClient.clearBasicAuth();
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mAsyncHttpClient.post(url, params, responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mAsyncHttpClient.get(url, params, responseHandler);
	}

	public static void setCookieStore(CookieStore cookieStore) {
		mAsyncHttpClient.setCookieStore(cookieStore);
	}

	public static void addHeader(String header, String value) {
		mAsyncHttpClient.addHeader(header, value);
	}

	public static String getUrlWithQueryString(String url, RequestParams params) {
		return AsyncHttpClient.getUrlWithQueryString(true, url, params);
	}

	/**
	 * HTTP请求的方式：POST OR GET
	 */
	public static final String POST = "post", GET = "get";

	/**
	 * 表示永久不过期
	 */
	public static final Long NOT_EXPIRED = Long.MAX_VALUE;

	/**
	 * 请求接口获取数据<br>
	 * 
	 * @param context
	 *            调接口所在的Context
	 * @param URL
	 *            接口请求地址
	 * @param requestParams
	 *            请求接口的参数
	 * @param dataParser
	 *            接口返回的数据解析器
	 * @param requestWay
	 *            请求的方式
	 *            {@link JHttpClient#GET} and {@link JHttpClient#POST}
	 * @param callback
	 *            请求成功之后返回的数据回调{@link DataCallback}
	 */
	private static <T> void getServerData(Context context, String URL,
			RequestParams requestParams, BaseParser<T> dataParser,
			String requestWay, DataCallback<T> callback) {
		// A null parser fails at once with an unchecked exception, before the connectivity check,
		// so the error shows even when the device is offline.
		if (dataParser == null) {
			throw new RuntimeException(
					"BaseParse equals to null ,Please send a data parser");
		}
		
		// When offline, the user sees a short toast and the method returns without calling any
		// DataCallback method, so callers get no callback in that case.
		if (!NetWorkUtil.isConnected(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// requestWay must equal "get" or "post" exactly, and the match is case-sensitive; null or
		// any other value sends nothing and reports nothing.
		if (requestWay != null && requestWay.equals(GET)) {
			get(URL, requestParams,
					new JAsyncHttpResponseHandler<T>(dataParser, callback));
		} else if (requestWay != null && requestWay.equals(POST)) {
			post(URL, requestParams,
					new JAsyncHttpResponseHandler<T>(dataParser, callback));
		}
	}

	/**
	 * 接口返回实体类型的数据 请求接口获取数据<br>
	 * 
	 * @param context
	 *            调接口所在的Context
	 * @param URL
	 *            接口请求地址
	 * @param requestParams
	 *            请求接口的参数
	 * @param clazz
	 *            返回实体的类型
	 * @param requestWay
	 *            请求的方式
	 *            {@link JHttpClient#GET} and {@link JHttpClient#POST}
	 * @param callback
	 *            请求成功之后返回的数据回调{@link DataCallback}
	 */
	private static <T> void getServerData(Context context, String URL,
			RequestParams requestParams, Class<T> clazz, String requestWay,
			DataCallback<T> callback) {
		// Same flow as the parser overload, but the handler is built from the class, so
		// JAsyncHttpResponseHandler does the response conversion.
		if (clazz == null) {
			throw new RuntimeException(
					"BaseParse equals to null ,Please send a data parser");
		}
		if (!NetWorkUtil.isConnected(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestWay != null && requestWay.equals(GET)) {
			get(URL, requestParams,
					new JAsyncHttpResponseHandler<T>(clazz, callback));
		} else if (requestWay != null && requestWay.equals(POST)) {
			post(URL, requestParams,
					new JAsyncHttpResponseHandler<T>(clazz, callback));
		}
	}

	/**
	 * 使用指定的数据解析器请求接口
	 */
	public static <T> void post(Context context, String url,
			RequestParams requestParams, BaseParser<T> dataParser,
			DataCallback<T> callback) {
		// Fixes the method to POST; the parser overloads do no String check.
		getServerData(context, url, requestParams, dataParser, POST, callback);
	}

	public static <T> void get(Context context, String url,
			RequestParams requestParams, BaseParser<T> dataParser,
			DataCallback<T> callback) {
		getServerData(context, url, requestParams, dataParser, GET, callback);
	}

	/**
	 * 按返回类型请求接口，String 类型时使用 FastJsonParser 解析
	 */
	public static <T> void post(Context context, String url,
			RequestParams requestParams, Class<T> clazz,
			DataCallback<T> callback) {

		// Only the simple names are compared, so for String.class the response goes through a
		// FastJsonParser instead of the class-based handler; clazz must not be null, because
		// getSimpleName runs before getServerData's null check.
		if (String.class.getSimpleName().equals(clazz.getSimpleName())) {
			getServerData(context, url, requestParams, new FastJsonParser<T>(
					clazz), POST, callback);
		} else {
			getServerData(context, url, requestParams, clazz, POST, callback);
		}

	}

	public static <T> void get(Context context, String url,
			RequestParams requestParams, Class<T> clazz,
			DataCallback<T> callback) {
		// Same choice as the POST overload; for example, get(ctx, url, params, String.class, cb)
		// builds a FastJsonParser from String.class and sends a GET.
		if (String.class.getSimpleName().equals(clazz.getSimpleName())) {
			getServerData(context, url, requestParams, new FastJsonParser<T>(
					clazz), GET, callback);
		} else {
			getServerData(context, url, requestParams, clazz, GET, callback);
		}
	}
}
