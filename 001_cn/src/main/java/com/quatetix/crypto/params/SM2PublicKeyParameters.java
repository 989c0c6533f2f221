/*
 * Holds an SM2 public key in one of two forms: the point (x, y) with key index and type 0, or a
 * device key reference with both coordinates null. Callers tell the forms apart through
 * getKeyIndex.
 */
package com.quatetix.crypto.params;

import java.math.BigInteger;

/**
 * SM2公钥参数
 */
public class SM2PublicKeyParameters extends SwSM2KeyParams {

	private final BigInteger x;
	private final BigInteger y;

	/**
	 * 外部公钥(x, y)
	 */
	public SM2PublicKeyParameters(BigInteger x, BigInteger y) {
		super(0, 0);
		this.x = x;
		this.y = y;
	}

	/**
	 * 密码设备内部公钥
	 */
	public SM2PublicKeyParameters(int keyIndex, int keyType) {
		super(keyIndex, keyType);
		this.x = null;
		this.y = null;
	}

	public BigInteger getX() {
		return x;
	}

	public BigInteger getY() {
		return y;
	}
}
