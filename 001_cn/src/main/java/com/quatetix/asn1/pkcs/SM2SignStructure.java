/*
 * Holds an SM2 signature as a two-element ASN.1 sequence and reads r and s by position as unsigned
 * integers.
 */
package com.quatetix.asn1.pkcs;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;

/**
 * SM2签名值(GM/T 0009): SEQUENCE { r INTEGER, s INTEGER }
 */
public class SM2SignStructure extends ASN1Encodable {

	private final ASN1Sequence seq;

	public SM2SignStructure(ASN1Sequence seq) {
		// Only the count is checked; element types are checked when getR or getS runs.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("SM2签名结构错误: 元素个数为" + seq.size());
		}
		this.seq = seq;
	}

	public BigInteger getR() {
		return DERInteger.getInstance(seq.getObjectAt(0)).getPositiveValue();
	}

	public BigInteger getS() {
		return DERInteger.getInstance(seq.getObjectAt(1)).getPositiveValue();
	}

	/**
	 * Returns the wrapped sequence itself, so re-encoding emits the parsed elements.
	 */
	public DERObject toASN1Object() {
		return seq;
	}
}
