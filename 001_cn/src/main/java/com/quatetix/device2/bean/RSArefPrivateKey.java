/*
 * Serialises an RSA CRT private key into a fixed-size device structure. The structure holds a
 * 4-byte bit length followed by eight zero-padded, right-aligned big-endian fields.
 */
package com.quatetix.device2.bean;

import com.quatetix.device2.bean.inf.IRSArefPrivateKey;
import com.quatetix.util.Bytes;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * RSA私钥(RSArefPrivateKey): 模长(4) | m(256) | e(256) | d(256) | p(128) | q(128) | dp(128) | dq(128) | qinv(128)
 */
public class RSArefPrivateKey implements IRSArefPrivateKey {

	private final int bits;
	private final BigInteger[] values;

	public RSArefPrivateKey(RSAPrivateCrtKey key) {
		// The header holds the modulus bit length; for example, a 2048-bit modulus writes 2048.
		bits = key.getModulus().bitLength();
		values = new BigInteger[] { key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(),
				key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(),
				key.getCrtCoefficient() };
	}

	public byte[] encode() {
		byte[] buf = new byte[4 + 3 * GlobalData.RSAref_MAX_LEN + 5 * GlobalData.RSAref_MAX_PLEN];
		System.arraycopy(Bytes.int2bytes(bits), 0, buf, 0, 4);
		int end = 4;
		for (int i = 0; i < values.length; i++) {
			// The first three values (modulus, public exponent and private exponent) get
			// RSAref_MAX_LEN bytes each, and the five CRT values get RSAref_MAX_PLEN bytes each.
			int size = i < 3 ? GlobalData.RSAref_MAX_LEN : GlobalData.RSAref_MAX_PLEN;
			byte[] b = values[i].toByteArray();
			// toByteArray can add a leading sign byte, so only the low size bytes are copied; a
			// value longer than its field loses its high bytes.
			int len = Math.min(b.length, size);
			end += size;
			// end moves first, so each value lands at the right end of its own field; for example,
			// a 3-byte public exponent fills the last three bytes of the second field.
			System.arraycopy(b, b.length - len, buf, end - len, len);
		}
		return buf;
	}
}
