/*
 * Turns OkHttp responses into typed results: a successful body is parsed by Gson into the
 * subclass's type argument and handed to onSuccess along with the raw JSON, while transport
 * errors, non-2xx codes, body read errors and JSON parse errors go to onFailure(Exception).
 */
package com.sp.sdk.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OKHttpCallback<T> implements Callback {
	@Override
	public void onFailure(Call call, final IOException e) {
		onFailure(e);
	}

	@Override
	public void onResponse(Call call, Response resp){
		try {
			if (resp.isSuccessful()) {
				Class clazz = null;
				try {
					// Resolves only when the direct superclass is OKHttpCallback with a plain
					// class argument, e.g. new OKHttpCallback<LoginResponse>(){}; otherwise the
					// cast throws, the trace is printed and onSuccess gets a null object.
					clazz = getActualTypeClass(getClass());
				} catch (Exception e) {
					e.printStackTrace();
				}
				String strResp = resp.body().string();
				if (clazz != null) {
					onSuccess(strResp, (T) new Gson().fromJson(strResp, clazz));
				} else {
					onSuccess(strResp, null);
				}
			} else {
				resp.close();
				onFailure(new Exception("no result"));
			}
		} catch (final IOException | JsonParseException e) {

			onFailure(e);
		}
	}

	// 通过泛型父类取得T的实际类型
	@SuppressWarnings("unchecked")
	public static Class<?> getActualTypeClass(Class<?> clz) {
		return (Class<?>) ((ParameterizedType) clz.getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	public abstract void onSuccess(String json, T resp);

	public abstract void onFailure(Exception e);
}
