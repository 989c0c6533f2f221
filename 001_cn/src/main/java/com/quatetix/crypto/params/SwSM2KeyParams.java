/*
 * Base class for SM2 key parameters that carries a device key index and key type, usable wherever
 * Bouncy Castle expects CipherParameters.
 */
package com.quatetix.crypto.params;

import org.bouncycastle.crypto.CipherParameters;

/**
 * SM2密钥参数: 密钥索引为0时密钥值在对象中(外部密钥)，否则为密码设备内部密钥的索引和类型
 */
public abstract class SwSM2KeyParams implements CipherParameters {

	private final int keyIndex;
	private final int keyType;

	protected SwSM2KeyParams(int keyIndex, int keyType) {
		this.keyIndex = keyIndex;
		this.keyType = keyType;
	}

	/**
	 * @return 密钥长度(位)，SM2为256
	 */
	public int getBits() {
		// Always returns 256, whichever key is held, because SM2 uses a 256-bit curve.
		return 256;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public int getKeyType() {
		return keyType;
	}
}
