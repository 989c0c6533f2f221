/*
 * Frames a command and its parameters into a request carrying the total length, a JVM-wide task
 * serial number and the command code.
 */
package com.quatetix.device2.socket.bean;

import com.quatetix.util.Bytes;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求报文: 总长度(4) | 任务序号(4) | 命令码(4) | 参数
 * <p>
 * 总长度包含报文头，整数为大端序
 */
public class Request {

	/**
	 * One counter is shared by every Request in the JVM. Serials start at 1 and wrap to negative
	 * values after Integer.MAX_VALUE.
	 */
	private static final AtomicInteger TASK_SN = new AtomicInteger();

	/**
	 * Assigned once at construction, so encoding the same Request again repeats its serial.
	 */
	private final int nTaskSN = TASK_SN.incrementAndGet();

	private final int nCommand;

	private final byte[] params;

	/**
	 * Defaults to false, so a request goes to a single server unless setForSync(true) is called.
	 */
	private boolean forSync = false;

	/**
	 * @param nCommand 命令码
	 * @param params   参数，可为null
	 */
	public Request(int nCommand, byte[] params) {
		this.nCommand = nCommand;
		this.params = params == null ? new byte[0] : params;
	}

	public byte[] encode() {
		byte[] buf = new byte[12 + params.length];
		// The length includes the 12-byte header; for example, 8 parameter bytes give a length of
		// 20.
		System.arraycopy(Bytes.int2bytes(buf.length), 0, buf, 0, 4);
		System.arraycopy(Bytes.int2bytes(nTaskSN), 0, buf, 4, 4);
		System.arraycopy(Bytes.int2bytes(nCommand), 0, buf, 8, 4);
		System.arraycopy(params, 0, buf, 12, params.length);
		return buf;
	}

	public int getnTaskSN() {
		return nTaskSN;
	}

	/**
	 * @return true时请求发往会话中的每台服务器
	 */
	public boolean forSync() {
		return forSync;
	}

	public void setForSync(boolean forSync) {
		this.forSync = forSync;
	}
}
