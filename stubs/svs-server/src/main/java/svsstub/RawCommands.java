package svsstub;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jcajce.spec.SM2ParameterSpec;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * raw signatures over data, over a hash and over a file's hash, public keys in the SAF form, key pair
 * generation, SM2 and RSA encryption (protocol.md 3.2-3.4). RSA is PKCS#1 v1.5 with the DigestInfo of the
 * hash code; SM2 signs SM3(Z || M) with the user id (the default 1234567812345678 when empty), or the
 * supplied e of the file commands, as DER SEQUENCE { r, s }; SM2 ciphertext is the GM/T 0009
 * DER SEQUENCE { x, y, hash, cipher }.
 */
final class RawCommands {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final int SGD_SM2 = 0x00020100;

	private RawCommands() {
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		// SWC_PKCS1_SIGN_DATA: u32 keyIndex | LP label | u32 hashAlg | u32 signAlg | LP prikey | LP userId | LP data
		commands.put(0x10000001, r -> {
			int index = r.u32();
			String label = r.text();
			int hashAlg = r.u32();
			int keyType = r.u32() == SGD_SM2 ? KeyStore.SM2_SIGN : KeyStore.RSA_SIGN;
			PrivateKey key = store.privateKey(index, label, r.lp(), keyType);
			return Wire.fields(sign(key, hashAlg, r.lp(), r.lp()));
		});
		// SWC_PKCS1_VERIFY_SIGNED_DATA: u32 hashAlg | u32 signAlg | LP cert | LP userId | LP data | LP signature
		commands.put(0x10000002, r -> {
			int hashAlg = r.u32();
			r.u32();
			return verify(KeyStore.certificate(r.lp()).getPublicKey(), hashAlg, r.lp(), r.lp(), r.lp());
		});
		// SWC_SAF_RSA_SIGN: LP container | u32 hashAlg | LP data
		commands.put(0x10000318, r -> {
			PrivateKey key = store.container(r.text()).key(KeyStore.RSA_SIGN).getPrivate();
			return Wire.fields(sign(key, r.u32(), null, r.lp()));
		});
		// SWC_SAF_RSA_VERIFY_SIGN: u32 hashAlg | LP public key | LP data | LP signature
		commands.put(0x10000320, r -> {
			int hashAlg = r.u32();
			return verify(safPublicKey(r.lp(), false), hashAlg, null, r.lp(), r.lp());
		});
		// SWC_SAF_VERIFY_SIGN_BY_CERT: u32 hashAlg | LP cert | LP data | LP signature (an SM2 certificate: SM2)
		commands.put(0x10000323, r -> {
			int hashAlg = r.u32();
			return verify(KeyStore.certificate(r.lp()).getPublicKey(), hashAlg, null, r.lp(), r.lp());
		});
		// SWC_SAF_SM2_SIGN: LP container | u32 algorithm (any: SM3withSM2) | LP data
		commands.put(0x10000326, r -> {
			PrivateKey key = store.container(r.text()).key(KeyStore.SM2_SIGN).getPrivate();
			r.u32();
			return Wire.fields(sign(key, 1, null, r.lp()));
		});
		// SWC_SAF_SM2_VERIFY_SIGN: LP public key | u32 algorithm | LP data | LP signature
		commands.put(0x10000327, r -> {
			PublicKey key = safPublicKey(r.lp(), true);
			r.u32();
			return verify(key, 1, null, r.lp(), r.lp());
		});
		// SWC_SAF_SM2_VERIFY_SIGN_BY_CERT: u32 algorithm | LP cert | LP data | LP signature
		commands.put(0x10000331, r -> {
			r.u32();
			return verify(KeyStore.certificate(r.lp()).getPublicKey(), 1, null, r.lp(), r.lp());
		});
		// SWC_SAF_RSA_SIGN_FILE: LP container | u32 hashAlg | LP hash (the client pads it with zeros to 64 bytes)
		commands.put(0x10000319, r -> {
			PrivateKey key = store.container(r.text()).key(KeyStore.RSA_SIGN).getPrivate();
			int hashAlg = r.u32();
			return Wire.fields(rsaSign(key, hashAlg, hashOf(hashAlg, r.lp())));
		});
		// SWC_SAF_RSA_VERIFY_SIGN_FILE: u32 hashAlg | LP public key | LP hash (64 bytes) | LP signature
		commands.put(0x10000321, r -> {
			int hashAlg = r.u32();
			PublicKey key = safPublicKey(r.lp(), false);
			return check(rsaVerify(key, hashAlg, hashOf(hashAlg, r.lp()), r.lp()));
		});
		// SWC_SM2_SIGN_FILE: LP container | u32 keyUsage | LP e (SM3 of Z and the file, made by the client)
		commands.put(0x10000047, r -> {
			KeyStore.Container c = store.container(r.text());
			return Wire.fields(sm2SignE(c.key(Codes.keyType(r.u32(), true)).getPrivate(), r.lp()));
		});
		// SWC_SM2_VERIFY_SIGN_FILE: LP public key | u32 keyUsage | LP e | LP signature
		commands.put(0x10000048, r -> {
			PublicKey key = safPublicKey(r.lp(), true);
			r.u32();
			return check(sm2VerifyE(key, r.lp(), r.lp()));
		});
		// SWC_SAF_GET_RSA_PUB_KEY, SWC_SAF_GET_SM2_PUB_KEY: LP container | u32 keyUsage
		commands.put(0x10000317, r -> {
			KeyStore.Container c = store.container(r.text());
			return Wire.fields(safPublicKey(c.key(Codes.keyType(r.u32(), false)).getPublic()));
		});
		commands.put(0x10000325, r -> {
			KeyStore.Container c = store.container(r.text());
			return Wire.fields(safPublicKey(c.key(Codes.keyType(r.u32(), true)).getPublic()));
		});
		// SWC_SAF_GEN_RSA_KEY_PAIR, SWC_SAF_GEN_SM2_KEY_PAIR
		commands.put(0x10000316, r -> generate(store, r, false));
		commands.put(0x10000324, r -> generate(store, r, true));
		// SWC_SM2_ENCRYPT_BY_CERT, SWC_RSA_ENCRYPT_BY_CERT: LP cert | u32 keyUsage (unused) | LP data
		commands.put(0x10000033, r -> {
			PublicKey key = KeyStore.certificate(r.lp()).getPublicKey();
			r.u32();
			return Wire.fields(encrypt(key, r.lp()));
		});
		commands.put(0x10000043, commands.get(0x10000033));
		// SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT: LP cert | LP data
		commands.put(0x10000322, r -> Wire.fields(encrypt(KeyStore.certificate(r.lp()).getPublicKey(), r.lp())));
		// SWC_SM2_DECRYPT, SWC_RSA_DECRYPT: u32 keyIndex | LP label | u32 keyUsage | LP ciphertext
		commands.put(0x10000034, r -> decrypt(store, r, true));
		commands.put(0x10000044, r -> decrypt(store, r, false));
		// SWC_SAF_SM2_PRI_KEY_DEC: LP label | u32 keyUsage | LP ciphertext
		commands.put(0x10000329, r -> {
			KeyStore.Container c = store.container(r.text());
			return Wire.fields(decrypt(c.key(Codes.keyType(r.u32(), true)).getPrivate(), r.lp()));
		});
	}

	/** RSA over the hash of the data, or SM3withSM2 with the user id (the default one if empty). */
	static byte[] sign(PrivateKey key, int hashAlg, byte[] userId, byte[] data) throws Exception {
		if (key instanceof RSAPrivateKey) {
			return rsaSign(key, hashAlg, MessageDigest.getInstance(Codes.hash(hashAlg), "BC").digest(data));
		}
		Signature s = sm2(userId);
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	/** R0, or the error VERIFY_FAILED. */
	static byte[] verify(PublicKey key, int hashAlg, byte[] userId, byte[] data, byte[] signature)
			throws Exception {
		if (key instanceof RSAPublicKey) {
			return check(rsaVerify(key, hashAlg, MessageDigest.getInstance(Codes.hash(hashAlg), "BC").digest(data),
					signature));
		}
		boolean ok;
		try {
			Signature s = sm2(userId);
			s.initVerify(key);
			s.update(data);
			ok = s.verify(signature);
		} catch (Exception e) {
			ok = false;
		}
		return check(ok);
	}

	private static byte[] check(boolean ok) {
		if (!ok) {
			throw new SvsError(SvsError.VERIFY_FAILED, "验证签名失败");
		}
		return new byte[0];
	}

	private static Signature sm2(byte[] userId) throws Exception {
		Signature s = Signature.getInstance("SM3withSM2", "BC");
		if (userId != null && userId.length > 0) {
			s.setParameter(new SM2ParameterSpec(userId));
		}
		return s;
	}

	/** The first digest-length bytes of a hash the client sent zero-padded. */
	private static byte[] hashOf(int hashAlg, byte[] padded) throws Exception {
		return Arrays.copyOf(padded, MessageDigest.getInstance(Codes.hash(hashAlg), "BC").getDigestLength());
	}

	/** PKCS#1 v1.5 block of DigestInfo { hash OID, NULL, hash }. */
	private static byte[] digestInfo(int hashAlg, byte[] hash) throws Exception {
		AlgorithmIdentifier id = new DefaultDigestAlgorithmIdentifierFinder().find(Codes.hash(hashAlg));
		return new DigestInfo(new AlgorithmIdentifier(id.getAlgorithm(), DERNull.INSTANCE), hash).getEncoded();
	}

	private static byte[] rsaSign(PrivateKey key, int hashAlg, byte[] hash) throws Exception {
		Signature s = Signature.getInstance("NONEwithRSA", "BC");
		s.initSign(key);
		s.update(digestInfo(hashAlg, hash));
		return s.sign();
	}

	private static boolean rsaVerify(PublicKey key, int hashAlg, byte[] hash, byte[] signature) throws Exception {
		Signature s = Signature.getInstance("NONEwithRSA", "BC");
		s.initVerify(key);
		s.update(digestInfo(hashAlg, hash));
		try {
			return s.verify(signature);
		} catch (Exception e) {
			return false;
		}
	}

	/** SM2 signature of a supplied e (GB/T 32918.2, 6.1 A3-A7). */
	private static byte[] sm2SignE(PrivateKey key, byte[] e) throws Exception {
		ECPrivateKey k = (ECPrivateKey) key;
		BigInteger n = k.getParameters().getN(), d = k.getD(), h = new BigInteger(1, e);
		while (true) {
			BigInteger random = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
			BigInteger x1 = k.getParameters().getG().multiply(random).normalize().getAffineXCoord().toBigInteger();
			BigInteger r = h.add(x1).mod(n);
			BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(random.subtract(r.multiply(d))).mod(n);
			if (r.signum() != 0 && !r.add(random).equals(n) && s.signum() != 0) {
				return StandardDSAEncoding.INSTANCE.encode(n, r, s);
			}
		}
	}

	/** Verifies an SM2 signature of a supplied e (GB/T 32918.2, 7.1 B3-B7). */
	private static boolean sm2VerifyE(PublicKey key, byte[] e, byte[] signature) {
		try {
			ECPublicKey p = (ECPublicKey) key;
			BigInteger n = p.getParameters().getN();
			BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, signature);
			BigInteger t = rs[0].add(rs[1]).mod(n);
			if (rs[0].signum() == 0 || rs[1].signum() == 0 || t.signum() == 0) {
				return false;
			}
			BigInteger x1 = ECAlgorithms.sumOfTwoMultiplies(p.getParameters().getG(), rs[1], p.getQ(), t).normalize()
					.getAffineXCoord().toBigInteger();
			return new BigInteger(1, e).add(x1).mod(n).equals(rs[0]);
		} catch (Exception x) {
			return false;
		}
	}

	/** SAF form (protocol.md 2.3): SM2 DER BIT STRING 04 | x | y, RSA DER RSAPublicKey. */
	private static byte[] safPublicKey(PublicKey key) throws Exception {
		ASN1BitString bits = SubjectPublicKeyInfo.getInstance(key.getEncoded()).getPublicKeyData();
		return key instanceof RSAPublicKey ? bits.getOctets() : bits.getEncoded();
	}

	private static PublicKey safPublicKey(byte[] data, boolean sm2) {
		try {
			SubjectPublicKeyInfo info = sm2
					? new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
							GMObjectIdentifiers.sm2p256v1), ASN1BitString.getInstance(ASN1Primitive.fromByteArray(data)).getOctets())
					: new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
							data);
			return KeyFactory.getInstance(sm2 ? "EC" : "RSA", "BC").generatePublic(new X509EncodedKeySpec(info.getEncoded()));
		} catch (Exception e) {
			throw new SvsError(SvsError.BAD_PARAM, "公钥格式错误");
		}
	}

	/** LP container | u32 bits | u32 keyUsage | u32 exportFlag (unused): a new key pair in the slot of keyUsage. */
	private static byte[] generate(KeyStore store, Wire r, boolean sm2) throws Exception {
		String label = r.text();
		int bits = r.u32();
		int keyType = Codes.keyType(r.u32(), sm2);
		if (sm2 ? bits != 256 : bits != 1024 && bits != 2048) {
			throw new SvsError(SvsError.BAD_PARAM, "密钥长度非法: " + bits);
		}
		store.put(label, keyType, store.generate(sm2, bits));
		return new byte[0];
	}

	/** RSA PKCS#1 v1.5, or SM2 as DER SEQUENCE { INTEGER x, INTEGER y, OCTET STRING hash, OCTET STRING cipher }. */
	static byte[] encrypt(PublicKey key, byte[] data) throws Exception {
		if (key instanceof RSAPublicKey) {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
			c.init(Cipher.ENCRYPT_MODE, key, RANDOM);
			return c.doFinal(data);
		}
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(key), RANDOM));
		byte[] c = engine.processBlock(data, 0, data.length); // 04 | x | y | C3 | C2
		return new DERSequence(new ASN1Encodable[] { new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))),
				new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))),
				new DEROctetString(Arrays.copyOfRange(c, 65, 97)), new DEROctetString(Arrays.copyOfRange(c, 97, c.length)) })
				.getEncoded();
	}

	/** u32 keyIndex | LP label | u32 keyUsage | LP ciphertext: key by label, else by index. */
	private static byte[] decrypt(KeyStore store, Wire r, boolean sm2) {
		int index = r.u32();
		String label = r.text();
		PrivateKey key = store.privateKey(index, label, new byte[0], Codes.keyType(r.u32(), sm2));
		return Wire.fields(decrypt(key, r.lp()));
	}

	static byte[] decrypt(PrivateKey key, byte[] data) {
		try {
			if (key instanceof RSAPrivateKey) {
				Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
				c.init(Cipher.DECRYPT_MODE, key);
				return c.doFinal(data);
			}
			ASN1Sequence s = ASN1Sequence.getInstance(data);
			byte[] c = Arrays.concatenate(new byte[] { 4 },
					BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(0)).getValue()),
					BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(1)).getValue()),
					Arrays.concatenate(ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets(),
							ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets()));
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(false, ECUtil.generatePrivateKeyParameter(key));
			return engine.processBlock(c, 0, c.length);
		} catch (Exception e) {
			throw new SvsError(SvsError.DECRYPT, "解密失败");
		}
	}
}
