/*
 * Opens one HSMSocket per HSMInfo entry and logs each one in. It tolerates individual failures as
 * long as at least one login succeeds. getHsmSocket cycles through the sockets round-robin. A
 * socket whose address is the loopback IP is also kept as localhostSocket, which callers can
 * prefer.
 */
package com.quatetix.device2.socket;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.bean.HSMInfo;

import java.util.List;
import java.util.logging.Logger;

public class HSMSession {
	private static final String LOCAL_HOST_IP = "127.0.0.1";

	private Logger logger = GlobalData.log;

	private HSMSocket[] sockets = null;

	private HSMSocket localhostSocket;

	private int cnt = 0;

	public HSMSession(List<HSMInfo> allHsm, int connectTimeout, int serviceTimeout) throws CryptoException {
		this.sockets = new HSMSocket[allHsm.size()];

		boolean connect = false;

		for (int i = 0; i < allHsm.size(); i++) {
			HSMInfo info = allHsm.get(i);
			try {
				// The socket is stored before login, so a slot keeps its HSMSocket even when login
				// fails and repair can reconnect it later.
				this.sockets[i] = new HSMSocket(info.getIp(), info.getConnectPwd(), info.getPort(), connectTimeout, serviceTimeout);

				this.sockets[i].login();
				if ("127.0.0.1".equals(info.getIp())) {
					this.localhostSocket = this.sockets[i];
				}

				connect = true;
			} catch (Exception e) {
				this.logger.warning("初始化 -- IP地址( " + info.getIp() + "[" + info.getPort() + "] )" + "密码机连接不上" + ":" + e.getMessage());
			}

		}

		// With an empty list the loop never runs and allHsm.get(0) throws
		// IndexOutOfBoundsException instead of this exception.
		if (!connect)
			throw new CryptoException("初始化 -- " + allHsm.get(0).getIp() + ":" + allHsm.get(0).getPort() + "所有密码机连接不上");
	}

	public HSMSocket getLocalhostSocket() {
		return this.localhostSocket;
	}

	/**
	 * Stops at the first socket whose repair throws; later sockets are not repaired.
	 */
	public void repair() throws CryptoException {
		this.logger.fine("repair");
		for (int i = 0; i < getSize(); i++) {
			this.sockets[i].repair();
		}
		this.logger.fine("repair->return");
	}

	public HSMSocket getHsmSocket() {
		HSMSocket socket = null;
		socket = this.sockets[this.cnt];
		// Advances the index modulo the socket count; with 3 sockets calls return slots 0, 1, 2,
		// 0, and so on.
		this.cnt = ((this.cnt + 1) % getSize());
		return socket;
	}

	public int getSize() {
		return this.sockets.length;
	}

	public void close() {
		for (int i = 0; i < getSize(); i++)
			this.sockets[i].close();
	}
}
