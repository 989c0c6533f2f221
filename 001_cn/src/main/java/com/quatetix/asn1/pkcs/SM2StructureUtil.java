/*
 * Converts SM2 ciphertexts and signatures between the device byte-array beans and the ASN.1
 * wrappers. Toward ASN.1, each byte field becomes an unsigned INTEGER or an OCTET STRING. In the
 * other direction, each integer is fixed at 32 bytes so the device fields get their full width.
 */
package com.quatetix.asn1.pkcs;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import com.quatetix.device.bean.SM2refCipher;
import com.quatetix.device.bean.SM2refSignature;
import com.quatetix.util.BigIntegerUitl;

/**
 * SM2签名值、密文在ASN.1结构与密码设备结构之间的转换
 */
public final class SM2StructureUtil {

	private SM2StructureUtil() {
	}

	public static SM2CipherStructure convert(SM2refCipher cipher) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(BigIntegerUitl.toPositiveInteger(cipher.getX())));
		v.add(new DERInteger(BigIntegerUitl.toPositiveInteger(cipher.getY())));
		// The bean's M field fills the third position of the sequence, which the wrapper reads as
		// the hash.
		v.add(new DEROctetString(cipher.getM()));
		// Only the first getCLength bytes of C are encoded; for example, a length of 20 yields a
		// 20-byte OCTET STRING, whatever the size of the array.
		v.add(new DEROctetString(Arrays.copyOf(cipher.getC(), cipher.getCLength())));
		return new SM2CipherStructure(new DERSequence(v));
	}

	public static SM2refCipher convert(SM2CipherStructure cipher) {
		// The SM2refCipher constructor takes x, y, the ciphertext and then the hash, while the
		// sequence stores the hash before the ciphertext.
		return new SM2refCipher(BigIntegerUitl.asUnsigned32ByteArray(cipher.getX()),
				BigIntegerUitl.asUnsigned32ByteArray(cipher.getY()), cipher.getCipherText(), cipher.getHash());
	}

	public static SM2SignStructure convert(SM2refSignature signature) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(BigIntegerUitl.toPositiveInteger(signature.getR())));
		v.add(new DERInteger(BigIntegerUitl.toPositiveInteger(signature.getS())));
		return new SM2SignStructure(new DERSequence(v));
	}

	public static SM2refSignature convert(SM2SignStructure signature) {
		// r and s are left-padded to 32 bytes each; for example, an r with 31 significant bytes
		// gains one leading zero byte.
		return new SM2refSignature(BigIntegerUitl.asUnsigned32ByteArray(signature.getR()),
				BigIntegerUitl.asUnsigned32ByteArray(signature.getS()));
	}
}
