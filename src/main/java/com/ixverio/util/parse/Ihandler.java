/*
 * Contract: parse a raw response stream into a result, or throw ParseException.
 */
package com.ixverio.util.parse;

import com.ixverio.util.exception.ParseException;

import java.io.InputStream;

public interface Ihandler {

	Object parseResponse(InputStream response)throws ParseException;  
	
}
