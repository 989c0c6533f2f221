/*
 * Converts between unsigned big-endian byte arrays and BigInteger values, with a fixed 32-byte
 * output width.
 */
package com.quatetix.util;

import java.math.BigInteger;

/**
 * BigInteger工具类
 */
public final class BigIntegerUitl {

	private BigIntegerUitl() {
	}

	/**
	 * 把无符号大端序字节数组转为正整数
	 */
	public static BigInteger toPositiveInteger(byte[] data) {
		// Signum 1 keeps a set top bit from producing a negative number; an empty array gives
		// zero.
		return new BigInteger(1, data);
	}

	/**
	 * 把正整数转为32字节无符号大端序数组(左补0或去掉符号字节)
	 */
	public static byte[] asUnsigned32ByteArray(BigInteger value) {
		byte[] bytes = value.toByteArray();
		byte[] result = new byte[32];
		int len = Math.min(bytes.length, 32);
		// A 33-byte array whose first byte is only a sign byte loses that byte. Values wider than
		// 32 bytes lose their high bytes, and short values are left-padded.
		System.arraycopy(bytes, bytes.length - len, result, 32 - len, len);
		return result;
	}
}
