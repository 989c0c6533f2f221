/*
 * Decodes PEM text to the DER bytes it wraps.
 */
package com.quatetix.util.encoders;

import org.bouncycastle.util.encoders.Base64;

/**
 * PEM解码
 */
public final class Pem {

	private Pem() {
	}

	/**
	 * 去掉"-----BEGIN ...-----"、"-----END ...-----"行及空白后做Base64解码，也接受不带首尾行的Base64
	 */
	public static byte[] decode(String pem) {
		// The first pattern removes marker lines whose label contains no hyphen; removing
		// whitespace then joins the Base64 lines.
		return Base64.decode(pem.replaceAll("-----[^-]*-----", "").replaceAll("\\s", ""));
	}
}
