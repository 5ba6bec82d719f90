/*
 * BaseParser backed by fastjson, for a target class fixed at construction.
 */
package cc.sp.gamesdk.http.work;

import cc.sp.gamesdk.http.parserinterface.BaseParser;

import com.alibaba.fastjson.JSON;

/**
 * fastjson parser; for String the body text is returned unchanged.
 */
public class FastJsonParser<T> implements BaseParser<T> {

	private final Class<T> mClazz;

	public FastJsonParser(Class<T> clazz) {
		mClazz = clazz;
	}

	@Override
	public T parse(String text) throws Exception {
		// Identity check on the class: for String the text comes back as is instead of being
		// parsed as a JSON string literal.
		if (mClazz == String.class)
			return mClazz.cast(text);
		return JSON.parseObject(text, mClazz);
	}
}
