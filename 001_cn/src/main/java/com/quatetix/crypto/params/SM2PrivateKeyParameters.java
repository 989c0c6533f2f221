/*
 * Holds an SM2 private key in one of two forms: the scalar d with key index and type 0, or a
 * device key index and type with d set to null.
 */
package com.quatetix.crypto.params;

import java.math.BigInteger;

/**
 * SM2私钥参数
 */
public class SM2PrivateKeyParameters extends SwSM2KeyParams {

	private final BigInteger d;

	/**
	 * 外部私钥
	 */
	public SM2PrivateKeyParameters(BigInteger d) {
		super(0, 0);
		this.d = d;
	}

	/**
	 * 密码设备内部私钥
	 */
	public SM2PrivateKeyParameters(int keyIndex, int keyType) {
		super(keyIndex, keyType);
		this.d = null;
	}

	public BigInteger getD() {
		return d;
	}
}
