/*
 * Adapts SM2 public-key encryption and private-key decryption to the Bouncy Castle
 * AsymmetricBlockCipher interface, and a device obtained from SDSFactory does the actual work.
 * init stores the key and the direction. processBlock chooses the operation from the key's class,
 * not from the forEncryption flag, which only changes the reported block sizes. A non-zero key
 * index passes the index and key type to the device in place of key material, while index 0 sends
 * the key values themselves. Every call reads the ciphertext layout from ConfigFileUtil: type 2 is
 * a raw byte concatenation and any other value is a DER structure.
 */
package com.quatetix.crypto.engines;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import com.quatetix.asn1.pkcs.SM2CipherStructure;
import com.quatetix.asn1.pkcs.SM2StructureUtil;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import com.quatetix.crypto.params.SM2PrivateKeyParameters;
import com.quatetix.crypto.params.SM2PublicKeyParameters;
import com.quatetix.crypto.params.SwSM2KeyParams;
import com.quatetix.device.SDSFactory;
import com.quatetix.device.bean.SM2refCipher;
import com.quatetix.device.bean.SM2refPrivateKey;
import com.quatetix.device.bean.SM2refPublicKey;
import com.quatetix.device.crypto.ISDSCrypto;
import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.ConfigFileUtil;
import com.quatetix.util.Debug;
import com.quatetix.util.PrintUtil;

/**
 * This does your basic SM2 algorithm.
 */
public class SM2EncryptionEngine implements AsymmetricBlockCipher {
	/**
	 * These sizes are only reported through the block-size getters, and processBlock never
	 * compares the input length against them.
	 */
	private static final int CIPHER_LENGTH = 232;
	private static final int PLAIN_LENGTH = 136;
	/**
	 * Set by init and cast from the supplied parameters, so anything that is not a SwSM2KeyParams,
	 * bare or wrapped, fails there with ClassCastException.
	 */
	private SwSM2KeyParams key;
	private boolean forEncryption;

	public SM2EncryptionEngine() {
	}

	/**
	 * The random source inside ParametersWithRandom is dropped and only the wrapped key is kept.
	 * This must run before processBlock, or processBlock throws IllegalStateException.
	 */
	public void init(boolean forEncryption, CipherParameters param) {
		if (param instanceof ParametersWithRandom) {
			ParametersWithRandom rParam = (ParametersWithRandom) param;
			this.key = (SwSM2KeyParams) rParam.getParameters();
		} else {
			this.key = (SwSM2KeyParams) param;
		}
		this.forEncryption = forEncryption;
	}

	/**
	 * When encrypting, 136 bytes go in and 232 come out; when decrypting the two sizes swap.
	 */
	public int getInputBlockSize() {
		if (this.forEncryption) {
			return PLAIN_LENGTH;
		}
		return CIPHER_LENGTH;
	}

	public int getOutputBlockSize() {
		if (this.forEncryption) {
			return CIPHER_LENGTH;
		}
		return PLAIN_LENGTH;
	}

	/**
	 * inOff and inLen are not read, so the whole in array is taken as the block and callers must
	 * pass an array holding exactly the data.
	 */
	public byte[] processBlock(byte[] in, int inOff, int inLen) {

		if (this.key == null) {
			throw new IllegalStateException("SM2 engine not initialised");
		}

		// A device is fetched on every call, and failing to get one is rethrown as
		// RuntimeCryptoException carrying only the original message.
		ISDSCrypto device = null;
		try {
			device = SDSFactory.getInstance();

		} catch (Exception e) {
			throw new RuntimeCryptoException(e.getMessage());
		}
		byte[] out = null;
		byte[] dataInput = in;

		SwSM2KeyParams params = this.key;

		int keyIndex = params.getKeyIndex();
		int keyType = params.getKeyType();

		// A private key always decrypts; any other key is cast to SM2PublicKeyParameters and
		// encrypts, whatever was passed to init.
		if (this.key instanceof SM2PrivateKeyParameters) {
			SM2PrivateKeyParameters keyParam = (SM2PrivateKeyParameters) this.key;
			SM2refCipher cipher = null;
			/* 当预解析SM2密文时，将SM2密文解析成标准SM2密文结构 */
			int sm2CipherType = ConfigFileUtil.getSM2CipherType();
			if (sm2CipherType == 2)// RAWC1C2C3_TYPE
			{
				// The raw layout is X(32) | Y(32) | C | M(32), and C is whatever lies in between.
				// For example, a 100-byte input gives a 4-byte C copied from offset 64 and M from
				// offset 68. An input shorter than 96 bytes makes the C length negative and
				// throws.
				byte[] x = new byte[32];
				byte[] y = new byte[32];
				byte[] m = new byte[32];
				byte[] c = new byte[in.length - 96];
				System.arraycopy(in, 0, x, 0, 32);
				System.arraycopy(in, 32, y, 0, 32);
				System.arraycopy(in, 64, c, 0, c.length);
				System.arraycopy(in, 64 + c.length, m, 0, 32);
				cipher = new SM2refCipher(x, y, c, m);
			} else {
				// Otherwise the input must begin with a DER SEQUENCE. A read error, or an object
				// that is not a sequence (the cast sits inside the try), is rethrown as
				// RuntimeCryptoException.
				ASN1InputStream aIn = new ASN1InputStream(in);
				ASN1Sequence seq = null;
				try {
					DERObject derObj = aIn.readObject();
					seq = (ASN1Sequence) derObj;
				} catch (Exception e) {
					throw new RuntimeCryptoException("解析SM2密文错误 ：" + e.getMessage());
				}
				SM2CipherStructure cipherSt = new SM2CipherStructure(seq);
				cipher = SM2StructureUtil.convert(cipherSt);
			}

			// With index 0 the private scalar d is turned into a 32-byte unsigned array and given
			// to the device together with the parsed ciphertext.
			if (keyIndex == 0) {
				byte[] d = BigIntegerUitl.asUnsigned32ByteArray(keyParam
						.getD());
				SM2refPrivateKey privateKey = new SM2refPrivateKey(d);
				try {
					out = device.sm2Decrypt(privateKey, cipher);
				} catch (Exception e) {
					Debug.println(Debug.ERROR, "sm2PrivateKeyDecryption error");
					System.out.println(cipher);
					throw new RuntimeCryptoException(e.getMessage());
				}
			} else {
				try {
					// With a non-zero index, keyParam's value is not used; the device gets only
					// the index and key type.
					out = device.sm2Decrypt(keyIndex, keyType, cipher);
				} catch (Exception e) {
					Debug.println(Debug.ERROR, "sm2PrivateKeyDecryption error");
					System.out.println(cipher);
					System.out.println("***********************************");
					throw new RuntimeCryptoException(e.getMessage());
				}
			}
		} else {
			SM2PublicKeyParameters keyParam = (SM2PublicKeyParameters) this.key;
			SM2refCipher cipher = null;
			// With index 0 the public point's x and y are each encoded as 32 bytes to build the
			// device public key.
			if (keyIndex == 0) {
				byte[] x = BigIntegerUitl
						.asUnsigned32ByteArray(keyParam.getX());
				byte[] y = BigIntegerUitl
						.asUnsigned32ByteArray(keyParam.getY());
				SM2refPublicKey publicKey = new SM2refPublicKey(x, y);
				Debug.println(Debug.DEBUG, "public key info");
				try {
					cipher = device.sm2Encrypt(publicKey, dataInput);
				} catch (Exception e) {
					Debug.println(Debug.ERROR, "sm2PublicKeyEncryption error");
					System.err.println("data input");
					System.err.println(PrintUtil.toHexString(dataInput));
					System.err.println(publicKey);
					System.err.println(cipher);
					System.out
							.println("***********************************");
					throw new RuntimeCryptoException(e.getMessage());
				}
			} else {
				try {
					cipher = device.sm2Encrypt(keyIndex, keyType, in);
				} catch (Exception e) {
					Debug.println(Debug.ERROR, "sm2PublicKeyEncryption error");
					System.err.println("data input");
					System.err.println(PrintUtil.toHexString(in));
					System.out
							.println("***********************************");
					throw new RuntimeCryptoException(e.getMessage());
				}
			}

			/* 当预解析SM2密文时，将SM2密文解析成标准SM2密文结构 */

			Debug.println(Debug.DEBUG, "cipher info");
			int sm2CipherType = ConfigFileUtil.getSM2CipherType();
			// This writes the same X|Y|C|M layout the decrypt branch parses, 96 + C length bytes
			// in total. For a round trip, the configured type must be the same when encrypting and
			// when decrypting.
			if (sm2CipherType == 2)// RAWC1C2C3_TYPE
			{
				out = new byte[96 + cipher.getCLength()];
				System.arraycopy(cipher.getX(), 0, out, 0, 32);
				System.arraycopy(cipher.getY(), 0, out, 32, 32);
				System.arraycopy(cipher.getC(), 0, out, 64, cipher.getCLength());
				System.arraycopy(cipher.getM(), 0, out,
						64 + cipher.getCLength(), 32);
			} else {
				// Any other configured type wraps the device result in SM2CipherStructure and
				// returns its DER encoding.
				SM2CipherStructure cipherSt = SM2StructureUtil.convert(cipher);
				out = cipherSt.getDEREncoded();
			}
		}

		return out;

	}

}
