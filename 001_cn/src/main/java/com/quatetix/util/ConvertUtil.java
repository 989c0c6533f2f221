/*
 * Thin adapters over Bytes for ints and over UTF-8 for strings. Decoding replaces malformed bytes
 * with replacement characters; it does not throw.
 */
package com.quatetix.util;

import java.nio.charset.StandardCharsets;

/**
 * 协议数据转换，整数与Bytes相同(4字节大端序)，字符串为UTF-8
 */
public final class ConvertUtil {

	private ConvertUtil() {
	}

	public static int ByteToInt(byte[] data) {
		return Bytes.bytes2int(data);
	}

	public static byte[] IntToByte(int value) {
		return Bytes.int2bytes(value);
	}

	public static String ByteToString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static byte[] StringToByte(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}
}
