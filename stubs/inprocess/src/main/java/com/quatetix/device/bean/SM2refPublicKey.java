/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 */
package com.quatetix.device.bean;

/**
 * SM2公钥(x, y)，各32字节
 */
public class SM2refPublicKey {

	private final byte[] x;
	private final byte[] y;

	public SM2refPublicKey(byte[] x, byte[] y) {
		this.x = x;
		this.y = y;
	}

	public byte[] getX() {
		return x;
	}

	public byte[] getY() {
		return y;
	}
}
