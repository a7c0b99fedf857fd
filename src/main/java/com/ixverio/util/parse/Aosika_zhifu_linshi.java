/*
 * Returns the response text unchanged after printing it to standard output.
 */
package com.ixverio.util.parse;

/**
 * 直接返回原始响应内容
 */
public class Aosika_zhifu_linshi extends AbsHandler {
	@Override
	public String parseResponse(String responseStr) throws Exception {
		System.out.println("Aosika_zhifu_linshi====responseStr===="+responseStr);
		return responseStr;
	}
}
