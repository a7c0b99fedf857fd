/* Replacement for EasyJson (com.itxhm.easyjson), which no registry serves: a small working version that hands on to Gson. */
package com.itxhm.easyjson;

import com.google.gson.Gson;
import com.itxhm.easyjson.handler.BeanHandler;

public class EasyJson {

	/** Maps a JSON object onto the handler's class, key to field of the same name. */
	public static <T> T getJavaBean(String json, BeanHandler<T> handler) {
		return new Gson().fromJson(json, handler.getType());
	}
}
