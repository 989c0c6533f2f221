/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 */
package com.quatetix.device.bean;

/**
 * SM2密文: C1 = (x, y)，C2 = c，C3 = m(杂凑值)
 */
public class SM2refCipher {

	private final byte[] x;
	private final byte[] y;
	private final byte[] c;
	private final byte[] m;

	public SM2refCipher(byte[] x, byte[] y, byte[] c, byte[] m) {
		this.x = x;
		this.y = y;
		this.c = c;
		this.m = m;
	}

	public byte[] getX() {
		return x;
	}

	public byte[] getY() {
		return y;
	}

	public byte[] getC() {
		return c;
	}

	public byte[] getM() {
		return m;
	}

	public int getCLength() {
		return c.length;
	}
}
