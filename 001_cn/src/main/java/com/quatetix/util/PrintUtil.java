/*
 * Formats bytes as uppercase hex, either as one string or printed to standard output in rows of
 * 16.
 */
package com.quatetix.util;

/**
 * 调试输出工具类
 */
public final class PrintUtil {

	private PrintUtil() {
	}

	public static String toHexString(byte[] data) {
		if (data == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 以十六进制打印，每行16字节
	 */
	public static void printWithHex(byte[] data) {
		if (data == null) {
			System.out.println("null");
			return;
		}
		for (int i = 0; i < data.length; i += 16) {
			// The last row can be shorter; for example, 20 bytes print as a row of 16 bytes and
			// then a row of 4. An empty array prints nothing.
			System.out.println(toHexString(Bytes.subbytes(data, i, Math.min(16, data.length - i))));
		}
	}
}
