/* Replacement for EasyJson (com.itxhm.easyjson), which no registry serves: a small working version that hands on to Gson. */
package com.itxhm.easyjson.handler;

/** Says which class a JSON object becomes. */
public class BeanHandler<T> {
	private final Class<T> type;

	public BeanHandler(Class<T> type) {
		this.type = type;
	}

	public Class<T> getType() {
		return type;
	}
}
