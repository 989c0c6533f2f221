/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 * 运算在本进程内完成: SM2加解密、SM4由KonaCrypto完成；SM2签名与验证的输入是杂凑值e = SM3(Z‖M)，
 * 按GM/T 0003.2直接对e运算(点运算用BouncyCastle 1.46)。
 * 设备内部密钥: 每个(索引, 类型)一对SM2密钥，每个索引一个16字节对称密钥，首次使用时生成，进程结束即失去。
 * 对称算法: 8193(SM4 ECB)；513(SSF33 ECB)算法不公开，以SM4代替。
 */
package com.quatetix.device.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.EllipticCurve;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import com.quatetix.device.bean.SM2refCipher;
import com.quatetix.device.bean.SM2refPrivateKey;
import com.quatetix.device.bean.SM2refPublicKey;
import com.quatetix.device.bean.SM2refSignature;
import com.quatetix.util.BigIntegerUitl;
import com.tencent.kona.crypto.KonaCryptoProvider;
import com.tencent.kona.crypto.spec.SM2ParameterSpec;
import com.tencent.kona.crypto.spec.SM2PrivateKeySpec;
import com.tencent.kona.crypto.spec.SM2PublicKeySpec;
import com.tencent.kona.crypto.util.SM2Ciphertext;

public class StandInSDSCrypto implements ISDSCrypto {

	private static final int SGD_SM4_ECB = 8193;
	private static final int SGD_SSF33_ECB = 513;

	private static final Provider KONA;
	static {
		if (Security.getProvider("KonaCrypto") == null) {
			Security.addProvider(new KonaCryptoProvider());
		}
		KONA = Security.getProvider("KonaCrypto");
	}
	private static final SM2ParameterSpec SM2 = SM2ParameterSpec.instance();
	private static final BigInteger N = SM2.getOrder();
	private static final ECCurve CURVE = curve(SM2.getCurve());
	private static final ECPoint G = point(SM2.getGenerator());

	private final Map<String, KeyPair> sm2Keys = new HashMap<>();
	private final Map<Integer, byte[]> symmetricKeys = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final KeyPairGenerator generator;
	private final KeyFactory keyFactory;

	public StandInSDSCrypto() throws GeneralSecurityException {
		generator = KeyPairGenerator.getInstance("SM2", KONA);
		keyFactory = KeyFactory.getInstance("SM2", KONA);
	}

	public SM2refSignature sm2Sign(SM2refPrivateKey key, byte[] hash) {
		return sign(BigIntegerUitl.toPositiveInteger(key.getD()), hash);
	}

	public SM2refSignature sm2Sign(int keyIndex, int keyType, byte[] hash) {
		return sign(((ECPrivateKey) keyPair(keyIndex, keyType).getPrivate()).getS(), hash);
	}

	public boolean sm2Verify(SM2refPublicKey key, byte[] hash, SM2refSignature signature) {
		return verify(CURVE.createPoint(BigIntegerUitl.toPositiveInteger(key.getX()),
				BigIntegerUitl.toPositiveInteger(key.getY()), false), hash, signature);
	}

	public boolean sm2Verify(int keyIndex, int keyType, byte[] hash, SM2refSignature signature) {
		return verify(point(((ECPublicKey) keyPair(keyIndex, keyType).getPublic()).getW()), hash, signature);
	}

	public SM2refCipher sm2Encrypt(SM2refPublicKey key, byte[] data) throws GeneralSecurityException {
		return encrypt(keyFactory.generatePublic(new SM2PublicKeySpec(new java.security.spec.ECPoint(
				BigIntegerUitl.toPositiveInteger(key.getX()), BigIntegerUitl.toPositiveInteger(key.getY())))), data);
	}

	public SM2refCipher sm2Encrypt(int keyIndex, int keyType, byte[] data) throws GeneralSecurityException {
		return encrypt(keyPair(keyIndex, keyType).getPublic(), data);
	}

	public byte[] sm2Decrypt(SM2refPrivateKey key, SM2refCipher cipher) throws GeneralSecurityException {
		return decrypt(keyFactory.generatePrivate(new SM2PrivateKeySpec(key.getD())), cipher);
	}

	public byte[] sm2Decrypt(int keyIndex, int keyType, SM2refCipher cipher) throws GeneralSecurityException {
		return decrypt(keyPair(keyIndex, keyType).getPrivate(), cipher);
	}

	public byte[] encrypt(int alg, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
		return sm4(Cipher.ENCRYPT_MODE, alg, key, data);
	}

	public byte[] encrypt(int alg, int keyIndex, byte[] iv, byte[] data) throws GeneralSecurityException {
		return sm4(Cipher.ENCRYPT_MODE, alg, symmetricKey(keyIndex), data);
	}

	public byte[] decrypt(int alg, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
		return sm4(Cipher.DECRYPT_MODE, alg, key, data);
	}

	public byte[] decrypt(int alg, int keyIndex, byte[] iv, byte[] data) throws GeneralSecurityException {
		return sm4(Cipher.DECRYPT_MODE, alg, symmetricKey(keyIndex), data);
	}

	private static ECCurve curve(EllipticCurve curve) {
		return new ECCurve.Fp(((ECFieldFp) curve.getField()).getP(), curve.getA(), curve.getB());
	}

	private static ECPoint point(java.security.spec.ECPoint w) {
		return CURVE.createPoint(w.getAffineX(), w.getAffineY(), false);
	}

	private static void checkIndex(int keyIndex) {
		if (keyIndex < 1) {
			throw new IllegalArgumentException("密钥索引错误: " + keyIndex);
		}
	}

	private synchronized KeyPair keyPair(int keyIndex, int keyType) {
		checkIndex(keyIndex);
		return sm2Keys.computeIfAbsent(keyIndex + "/" + keyType, k -> generator.generateKeyPair());
	}

	private synchronized byte[] symmetricKey(int keyIndex) {
		checkIndex(keyIndex);
		return symmetricKeys.computeIfAbsent(keyIndex, k -> {
			byte[] key = new byte[16];
			random.nextBytes(key);
			return key;
		});
	}

	/** SM2签名(GM/T 0003.2 6.1，从A3起): e为杂凑值 */
	private SM2refSignature sign(BigInteger d, byte[] hash) {
		BigInteger e = BigIntegerUitl.toPositiveInteger(hash);
		while (true) {
			BigInteger k = new BigInteger(N.bitLength(), random);
			if (k.signum() == 0 || k.compareTo(N) >= 0) {
				continue;
			}
			BigInteger r = e.add(G.multiply(k).getX().toBigInteger()).mod(N);
			BigInteger s = d.add(BigInteger.ONE).modInverse(N).multiply(k.subtract(r.multiply(d))).mod(N);
			if (r.signum() != 0 && !r.add(k).equals(N) && s.signum() != 0) {
				return new SM2refSignature(BigIntegerUitl.asUnsigned32ByteArray(r), BigIntegerUitl.asUnsigned32ByteArray(s));
			}
		}
	}

	/** SM2验证(GM/T 0003.2 7.1，从B3起): e为杂凑值 */
	private static boolean verify(ECPoint publicKey, byte[] hash, SM2refSignature signature) {
		BigInteger r = BigIntegerUitl.toPositiveInteger(signature.getR());
		BigInteger s = BigIntegerUitl.toPositiveInteger(signature.getS());
		BigInteger t = r.add(s).mod(N);
		if (r.signum() == 0 || r.compareTo(N) >= 0 || s.signum() == 0 || s.compareTo(N) >= 0 || t.signum() == 0) {
			return false;
		}
		ECPoint point = ECAlgorithms.sumOfTwoMultiplies(G, s, publicKey, t);
		return !point.isInfinity()
				&& BigIntegerUitl.toPositiveInteger(hash).add(point.getX().toBigInteger()).mod(N).equals(r);
	}

	private SM2refCipher encrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("SM2", KONA);
		cipher.init(Cipher.ENCRYPT_MODE, key, random);
		byte[] raw;
		try {
			// KonaCrypto输出DER C1C3C2，转为 04‖x‖y‖C3‖C2
			raw = SM2Ciphertext.builder().format(SM2Ciphertext.Format.DER_C1C3C2)
					.encodedCiphertext(cipher.doFinal(data)).build().rawC1C3C2();
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
		return new SM2refCipher(Arrays.copyOfRange(raw, 1, 33), Arrays.copyOfRange(raw, 33, 65),
				Arrays.copyOfRange(raw, 97, raw.length), Arrays.copyOfRange(raw, 65, 97));
	}

	private static byte[] decrypt(PrivateKey key, SM2refCipher cipher) throws GeneralSecurityException {
		byte[] der;
		try {
			der = SM2Ciphertext.builder().coordX(cipher.getX()).coordY(cipher.getY()).digest(cipher.getM())
					.ciphertext(Arrays.copyOf(cipher.getC(), cipher.getCLength())).build().derC1C3C2();
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
		Cipher sm2 = Cipher.getInstance("SM2", KONA);
		sm2.init(Cipher.DECRYPT_MODE, key);
		return sm2.doFinal(der);
	}

	private static byte[] sm4(int mode, int alg, byte[] key, byte[] data) throws GeneralSecurityException {
		if (alg != SGD_SM4_ECB && alg != SGD_SSF33_ECB) {
			throw new GeneralSecurityException("不支持的算法: " + alg);
		}
		Cipher cipher = Cipher.getInstance("SM4/ECB/NoPadding", KONA);
		cipher.init(mode, new SecretKeySpec(key, "SM4"));
		return cipher.doFinal(data);
	}
}
