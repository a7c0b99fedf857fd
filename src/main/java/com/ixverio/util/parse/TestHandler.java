/*
 * Prints the raw server reply to standard output and returns it unchanged.
 */
package com.ixverio.util.parse;

/**
 * 打印服务器返回的数据
 * 
 */
public class TestHandler extends AbsHandler {

	@Override
	public String parseResponse(String responseStr) throws Exception {
		System.out.println("服务器返回的数据是：\n"+responseStr);
		return responseStr;
	}

}
