package com.ixverio.util.parse;

import com.ixverio.util.exception.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the whole response as UTF-8 and hands the text to parseResponse(String). A ParseException
 * the handler throws (with the server's message) goes on as it is; any other failure becomes one
 * without a message.
 */
public abstract class AbsHandler implements Ihandler {

	public abstract Object parseResponse(String responseStr) throws Exception;

	@Override
	public Object parseResponse(InputStream response) throws ParseException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = response.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return parseResponse(out.toString("UTF-8"));
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException();
		}
	}
}
