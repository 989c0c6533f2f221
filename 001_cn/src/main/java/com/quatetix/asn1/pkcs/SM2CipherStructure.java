/*
 * Wraps an already-parsed four-element ASN.1 sequence as an SM2 ciphertext and reads its fields by
 * position. The sequence is returned unchanged as the DER object, so re-encoding reuses the parsed
 * elements.
 */
package com.quatetix.asn1.pkcs;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;

/**
 * SM2密文(GM/T 0009): SEQUENCE { x INTEGER, y INTEGER, hash OCTET STRING, cipherText OCTET STRING }
 */
public class SM2CipherStructure extends ASN1Encodable {

	private final ASN1Sequence seq;

	public SM2CipherStructure(ASN1Sequence seq) {
		// Only the element count is checked here; a wrong element type shows up later, as an
		// exception from the getInstance call in the matching getter.
		if (seq.size() != 4) {
			throw new IllegalArgumentException("SM2密文结构错误: 元素个数为" + seq.size());
		}
		this.seq = seq;
	}

	public BigInteger getX() {
		// getPositiveValue reads the integer bytes as an unsigned magnitude, so a coordinate with
		// its high bit set and no leading zero byte still comes out positive.
		return DERInteger.getInstance(seq.getObjectAt(0)).getPositiveValue();
	}

	public BigInteger getY() {
		return DERInteger.getInstance(seq.getObjectAt(1)).getPositiveValue();
	}

	/**
	 * @return 杂凑值C3(32字节)
	 */
	public byte[] getHash() {
		return ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets();
	}

	/**
	 * @return 密文C2
	 */
	public byte[] getCipherText() {
		return ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets();
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
