/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 */
package com.quatetix.device.bean;

/**
 * SM2私钥d(32字节)
 */
public class SM2refPrivateKey {

	private final byte[] d;

	public SM2refPrivateKey(byte[] d) {
		this.d = d;
	}

	public byte[] getD() {
		return d;
	}
}
