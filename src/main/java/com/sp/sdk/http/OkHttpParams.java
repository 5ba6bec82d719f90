/*
 * Wraps a LinkedHashMap so parameters keep insertion order. Putting a key again replaces its value
 * but keeps its first position, and getParams returns the live map.
 */
package com.sp.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * OkHttp请求参数（按放入顺序保存）。
 */
public class OkHttpParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public OkHttpParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
