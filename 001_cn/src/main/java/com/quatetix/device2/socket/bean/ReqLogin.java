/*
 * Builds the login request frame: the connection password, prefixed with its length, wrapped in a
 * Request.
 */
package com.quatetix.device2.socket.bean;

import com.quatetix.util.Bytes;

/**
 * 登录请求: 命令码SWC_LOGIN，参数为 口令长度(4) | 口令
 */
public class ReqLogin {

	public static final int SWC_LOGIN = 0x00010001;

	/**
	 * Defaults to empty, so encoding without calling setConnectPwd sends a length of 0 and no
	 * password bytes.
	 */
	private byte[] connectPwd = new byte[0];

	public void setConnectPwd(byte[] connectPwd) {
		this.connectPwd = connectPwd;
	}

	public byte[] encode() {
		byte[] params = new byte[4 + connectPwd.length];
		System.arraycopy(Bytes.int2bytes(connectPwd.length), 0, params, 0, 4);
		System.arraycopy(connectPwd, 0, params, 4, connectPwd.length);
		// Each encode call creates a new Request, so every login frame gets a fresh task serial
		// number.
		return new Request(SWC_LOGIN, params).encode();
	}
}
