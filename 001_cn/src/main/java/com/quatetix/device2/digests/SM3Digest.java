/*
 * Adapts a JCA SM3 MessageDigest from the KonaCrypto provider to the Bouncy Castle Digest
 * interface. It also adds SM2 user-identity preprocessing that feeds the value Z into the running
 * hash ahead of the message.
 */
package com.quatetix.device2.digests;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.util.BigIntegerUitl;
import com.tencent.kona.crypto.KonaCryptoProvider;

import org.bouncycastle.crypto.Digest;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;

/**
 * SM3杂凑算法(GB/T 32905)，运算由KonaCrypto的SM3完成
 */
public class SM3Digest implements Digest {

	/**
	 * One provider instance is created when the class loads and is shared by every digest.
	 */
	private static final Provider PROVIDER = new KonaCryptoProvider();

	private static final int DIGEST_LENGTH = 32;

	/**
	 * Each instance owns its own MessageDigest, so hashing state is per object.
	 */
	private final MessageDigest md = newSM3();

	private static MessageDigest newSM3() {
		try {
			return MessageDigest.getInstance("SM3", PROVIDER);
		} catch (GeneralSecurityException e) {
			// A missing SM3 algorithm becomes an unchecked exception, which fails object
			// construction.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * SM2签名预处理: 计算Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)并输入本杂凑，
	 * 之后输入的消息M得到 e = SM3(Z || M)
	 * 
	 * @param x      公钥x坐标
	 * @param y      公钥y坐标
	 * @param userId 用户标识
	 */
	public void addId(BigInteger x, BigInteger y, byte[] userId) {
		// Z is computed in a separate digest, so the main digest receives only the 32-byte Z. For
		// e = SM3(Z || M), addId must be called after a reset and before any message bytes.
		MessageDigest z = newSM3();
		// ENTL is the identity length in bits, written as two bytes; for example, a 16-byte id
		// gives 128, written 0x00 0x80. Only the low 16 bits of the count are written.
		int bits = userId.length * 8;
		z.update((byte) (bits >> 8));
		z.update((byte) bits);
		z.update(userId);
		for (BigInteger value : new BigInteger[] { GlobalData.a, GlobalData.b, GlobalData.Gx, GlobalData.Gy, x, y }) {
			// Each curve parameter and each public key coordinate is fixed at 32 bytes before
			// hashing.
			z.update(BigIntegerUitl.asUnsigned32ByteArray(value));
		}
		md.update(z.digest());
	}

	public String getAlgorithmName() {
		return "SM3";
	}

	public int getDigestSize() {
		return DIGEST_LENGTH;
	}

	public void update(byte in) {
		md.update(in);
	}

	public void update(byte[] in, int inOff, int len) {
		md.update(in, inOff, len);
	}

	public int doFinal(byte[] out, int outOff) {
		// MessageDigest.digest() also resets the digest, so the object is ready for reuse
		// afterwards. out needs 32 bytes from outOff onward.
		System.arraycopy(md.digest(), 0, out, outOff, DIGEST_LENGTH);
		return DIGEST_LENGTH;
	}

	public void reset() {
		md.reset();
	}
}
