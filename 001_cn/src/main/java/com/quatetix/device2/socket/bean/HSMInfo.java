/*
 * Immutable value holding one server's ip, port and connection password. Profile.getServer builds
 * it from an [HSMn] section, with defaults for the port and password.
 */
package com.quatetix.device2.socket.bean;

/**
 * 一台签名验证服务器的连接信息(配置文件中的一个[HSMn]节)
 */
public class HSMInfo {

	private final String ip;

	private final int port;

	private final String connectPwd;

	public HSMInfo(String ip, int port, String connectPwd) {
		this.ip = ip;
		this.port = port;
		this.connectPwd = connectPwd;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getConnectPwd() {
		return connectPwd;
	}
}
