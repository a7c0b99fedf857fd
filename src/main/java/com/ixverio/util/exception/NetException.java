/*
 * Checked exception for network failures; it has only the default constructor.
 */
package com.ixverio.util.exception;

/**网络异常
 */
public class NetException extends Exception {

	private static final long serialVersionUID = -4160382206889293250L;
}
