/*
 * Checked exception for server connection failures; it has only the default constructor.
 */
package com.ixverio.util.exception;

/**服务器异常
 */
public class ServerConnException extends Exception {

	private static final long serialVersionUID = -4160382206889293250L;
}
