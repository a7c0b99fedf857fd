/*
 * Checked exception for response parsing failures, thrown with or without a message.
 */
package com.ixverio.util.exception;

/**解析异常
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -299713641613973101L;

	public ParseException(String string) {
		super(string);
	}
	public ParseException() {
		super();
	}
}
