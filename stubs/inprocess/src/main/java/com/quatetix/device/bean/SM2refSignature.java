/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 */
package com.quatetix.device.bean;

/**
 * SM2签名值(r, s)，各32字节
 */
public class SM2refSignature {

	private final byte[] r;
	private final byte[] s;

	public SM2refSignature(byte[] r, byte[] s) {
		this.r = r;
		this.s = s;
	}

	public byte[] getR() {
		return r;
	}

	public byte[] getS() {
		return s;
	}
}
