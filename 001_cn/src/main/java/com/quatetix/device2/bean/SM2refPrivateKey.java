/*
 * Encodes an SM2 private scalar as the device structure: the fixed bit length, then D.
 */
package com.quatetix.device2.bean;

import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.Bytes;

import java.math.BigInteger;

/**
 * SM2私钥(ECCrefPrivateKey): 模长(4) | 私钥D(32)
 */
public class SM2refPrivateKey {

	private final byte[] d;

	/**
	 * @param d 私钥D，无符号大端序
	 */
	public SM2refPrivateKey(byte[] d) {
		// Reading d as unsigned and re-encoding it fixes it at 32 bytes. A sign byte is dropped
		// and short input is left-padded with zeros.
		this.d = BigIntegerUitl.asUnsigned32ByteArray(new BigInteger(1, d));
	}

	public byte[] encode() {
		byte[] buf = new byte[4 + GlobalData.ECCref_MAX_LEN];
		System.arraycopy(Bytes.int2bytes(GlobalData.ECCref_MAX_BITS), 0, buf, 0, 4);
		System.arraycopy(d, 0, buf, 4, GlobalData.ECCref_MAX_LEN);
		return buf;
	}
}
