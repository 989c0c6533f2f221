/*
 * Signs and verifies SM2 signatures through a device obtained from SDSFactory, in the same style
 * as the encryption engine. init stores the key; sign needs a private key and veryfiy needs a
 * public key. A non-zero key index gives the device an index and key type in place of key
 * material. The signature encoding is read from ConfigFileUtil on each call. When signing, type 2
 * gives two concatenated DER INTEGERs, type 3 a raw 64-byte r|s, and any other value a DER
 * structure. veryfiy reads type 3 as raw bytes and every other setting as a DER sequence.
 */
package com.quatetix.crypto.engines;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import com.quatetix.asn1.pkcs.SM2SignStructure;
import com.quatetix.asn1.pkcs.SM2StructureUtil;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import com.quatetix.crypto.params.SM2PrivateKeyParameters;
import com.quatetix.crypto.params.SM2PublicKeyParameters;
import com.quatetix.crypto.params.SwSM2KeyParams;
import com.quatetix.device.SDSFactory;
import com.quatetix.device.bean.SM2refPrivateKey;
import com.quatetix.device.bean.SM2refPublicKey;
import com.quatetix.device.bean.SM2refSignature;
import com.quatetix.device.crypto.ISDSCrypto;
import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.ConfigFileUtil;
import com.quatetix.util.Debug;
import com.quatetix.util.PrintUtil;

/**
 * SM2 sign engine
 */
public class SM2SignEngine {

	/**
	 * Used only by the block-size getters; neither sign nor veryfiy checks it.
	 */
	private static final int SIGNATURE_LENGTH = 247;
	private SwSM2KeyParams key;
	private boolean forSign;

	/**
	 * As in the encryption engine, ParametersWithRandom is unwrapped and its random source
	 * discarded.
	 */
	public void init(boolean forSign, CipherParameters param) {
		if (param instanceof ParametersWithRandom) {
			ParametersWithRandom rParam = (ParametersWithRandom) param;

			this.key = (SwSM2KeyParams) rParam.getParameters();
		} else {
			this.key = (SwSM2KeyParams) param;
		}
		this.forSign = forSign;
	}

	/**
	 * When signing, the input size is the key's bit count divided by 8, so a 256-bit key gives 32.
	 * key must already be set, or this dereferences null.
	 */
	public int getInputBlockSize() {
		if (this.forSign) {
			return key.getBits()/8;
		}
		return SIGNATURE_LENGTH;
	}

	/**
	 * When verifying, this reports an output size of 1.
	 */
	public int getOutputBlockSize() {
		if (this.forSign) {
			return SIGNATURE_LENGTH;
		}
		return 1;
	}

	/**
	 * Only in is used, and inOff and inLen are ignored. The key must be an
	 * SM2PrivateKeyParameters, or the cast below throws ClassCastException. The bytes go to the
	 * device unchanged.
	 */
	public byte[] sign(byte[] in, int inOff, int inLen) {
		if (this.key == null) {
			throw new IllegalStateException("SM2 sign engine not initialised");
		}

		SM2refSignature signature = null;
		byte[] dataInput = in;
		ISDSCrypto device = null;
		try {
			device = SDSFactory.getInstance();
		} catch (Exception e) {
			throw new RuntimeCryptoException(e.getMessage());
		}
		SM2PrivateKeyParameters keyParam = (SM2PrivateKeyParameters) this.key;
		int keyIndex = keyParam.getKeyIndex();
		int keyType = keyParam.getKeyType();
		// With index 0 the scalar d is encoded as 32 bytes and signed with in software-supplied
		// form; otherwise the device gets the index and key type.
		if (keyIndex == 0) {
			byte[] d = BigIntegerUitl.asUnsigned32ByteArray(keyParam.getD());
			SM2refPrivateKey privateKey = new SM2refPrivateKey(d);

			Debug.println(Debug.DEBUG, "private key info");
			try {

				signature = device.sm2Sign(privateKey,
						dataInput);
			} catch (Exception e) {
				Debug.println(Debug.ERROR, "sm2Sign error");
				System.err.println("data input");
				System.err.println(PrintUtil.toHexString(dataInput));
				throw new RuntimeCryptoException(e.getMessage());
			}
		} else {
			try {
				// Failures on the indexed path log the key index before the input and are wrapped
				// as RuntimeCryptoException.
				signature = device.sm2Sign(keyIndex,
						keyType, dataInput);
			} catch (Exception e) {
				Debug.println(Debug.ERROR, "sm2Sign error");
				System.err.println("keyIndex = " + keyIndex);
				System.err.println("data input");
				System.err.println(PrintUtil.toHexString(dataInput));
				throw new RuntimeCryptoException(e.getMessage());
			}
		}
		Debug.println(Debug.DEBUG, "sign signature value info");
		/*
		 * 按配置的签名格式输出SM2签名
		 */
		int sm2SignatureTye = ConfigFileUtil.getSM2SignatureType();
		// Type 2 DER-encodes r and s separately as INTEGERs and joins them with no enclosing
		// SEQUENCE, so each part carries its own tag and length.
		if (sm2SignatureTye == 2) {
			SM2SignStructure signatureSt = SM2StructureUtil.convert(signature);
			byte[] r = new DERInteger(signatureSt.getR()).getDEREncoded();
			byte[] s = new DERInteger(signatureSt.getS()).getDEREncoded();
			byte[] buffer = new byte[r.length + s.length];
			System.arraycopy(r, 0, buffer, 0, r.length);
			System.arraycopy(s, 0, buffer, r.length, s.length);
			return buffer;
		} else if (sm2SignatureTye == 3) {
			// Type 3 is a fixed 64 bytes: the first 32 bytes of r, then the first 32 bytes of s,
			// copied straight from the device signature.
			byte[] buffer = new byte[64];
			System.arraycopy(signature.getR(), 0, buffer, 0, 32);
			System.arraycopy(signature.getS(), 0, buffer, 32, 32);
			return buffer;
		} else {
			// Any other type returns the DER encoding of SM2SignStructure built from the device
			// signature.
			SM2SignStructure signatureSt = SM2StructureUtil.convert(signature);
			return signatureSt.getDEREncoded();
		}

	}

	/**
	 * Checks sigBytes against in using a public key, taking both arrays whole and ignoring every
	 * offset and length. Device errors are rethrown as RuntimeCryptoException and do not yield
	 * false.
	 */
	public boolean veryfiy(byte[] in, int inOff, int inLen, byte[] sigBytes,
			int sigOff, int sigLen) {
		if (this.key == null) {
			throw new IllegalStateException("SM2 sign engine not initialised");
		}

		byte[] dataInput = in;
		ISDSCrypto device = null;

		try {
			device = SDSFactory.getInstance();
		} catch (Exception e) {
			throw new RuntimeCryptoException(e.getMessage());
		}
		SM2PublicKeyParameters keyParam = (SM2PublicKeyParameters) this.key;
		int keyIndex = keyParam.getKeyIndex();
		int keyType = keyParam.getKeyType();
		SM2refSignature signature = null;
		/*
		 * 按配置的签名格式将SM2签名解析成标准SM2签名
		 */
		int sm2SignatureType = ConfigFileUtil.getSM2SignatureType();

		// Raw type: r is bytes 0 to 31 and s is bytes 32 to 63. A signature shorter than 64 bytes
		// throws from arraycopy.
		if (sm2SignatureType == 3) {
			byte[] r = new byte[32];
			System.arraycopy(sigBytes, 0, r, 0, 32);
			byte[] s = new byte[32];
			System.arraycopy(sigBytes, 32, s, 0, 32);
			signature = new SM2refSignature(r, s);
		} else {
			// Any other type must parse as a DER sequence; a read or cast failure becomes
			// RuntimeCryptoException.
			ASN1InputStream aIn = new ASN1InputStream(sigBytes);
			ASN1Sequence seq = null;
			try {
				DERObject derObj = aIn.readObject();
				seq = (ASN1Sequence) derObj;
			} catch (Exception e) {
				throw new RuntimeCryptoException("解析SM2签名错误 ："
						+ e.getMessage());
			}
			SM2SignStructure signatureSt = new SM2SignStructure(seq);
			signature = SM2StructureUtil.convert(signatureSt);
		}
		boolean flag;
		// With index 0 the public point is encoded as 32-byte x and y; otherwise the device
		// verifies with the indexed key.
		if (keyIndex == 0) {
			byte[] x = BigIntegerUitl.asUnsigned32ByteArray(keyParam.getX());
			byte[] y = BigIntegerUitl.asUnsigned32ByteArray(keyParam.getY());
			SM2refPublicKey publicKey = new SM2refPublicKey(x, y);

			Debug.println(Debug.DEBUG, "public key info");

			try {
				flag = device.sm2Verify(publicKey, dataInput, signature);
			} catch (Exception e) {
				throw new RuntimeCryptoException(e.getMessage());
			}
		} else {
			try {

				flag = device.sm2Verify(keyIndex, keyType, dataInput,
						signature);

			} catch (Exception e) {
				throw new RuntimeCryptoException(e.getMessage());
			}
		}
		// The result is exactly what the device returned.
		return flag;
	}

}
