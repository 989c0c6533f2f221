/*
 * Checked exception for a failed reconnect and login of a connection, carrying only a message.
 */
package com.quatetix.device2.socket;

/**
 * 连接修复(重连并登录)失败
 */
public class SocketRepairException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketRepairException(String message) {
		super(message);
	}
}
