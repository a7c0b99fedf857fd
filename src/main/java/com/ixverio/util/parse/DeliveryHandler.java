/*
 * Maps the response string straight onto a Delivery bean with EasyJson's BeanHandler and returns
 * it.
 */
package com.ixverio.util.parse;

import com.ixverio.model.Delivery;
import com.itxhm.easyjson.EasyJson;
import com.itxhm.easyjson.handler.BeanHandler;

public class DeliveryHandler extends AbsHandler{

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		Delivery delivery = EasyJson.getJavaBean(responseStr,new BeanHandler<Delivery>(Delivery.class));
		return delivery;
	}
	
}
