/*
 * Converts ints to and from 4-byte big-endian arrays and copies sub-ranges; out-of-range offsets
 * fail with the array exceptions.
 */
package com.quatetix.util;

/**
 * 字节工具类，整数均为4字节大端序(网络字节序)
 */
public final class Bytes {

	private Bytes() {
	}

	public static byte[] int2bytes(int value) {
		// Unsigned shifts split the value; for example, 0x01020304 gives 01 02 03 04, and -1 gives
		// FF FF FF FF.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int bytes2int(byte[] data) {
		return bytes2int(data, 0);
	}

	public static int bytes2int(byte[] data, int offset) {
		// Masking each byte with 0xFF stops sign extension before the shift; for example, FF 00 00
		// 00 gives 0xFF000000.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8)
				| (data[offset + 3] & 0xFF);
	}

	public static byte[] subbytes(byte[] src, int offset, int length) {
		byte[] dest = new byte[length];
		System.arraycopy(src, offset, dest, 0, length);
		return dest;
	}
}
