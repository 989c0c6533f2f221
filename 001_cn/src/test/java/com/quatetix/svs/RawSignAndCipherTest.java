/*
 * Drives signing, verification, public key export, key pair generation and SM2/RSA encryption
 * through one SVSCrypto that is shared by all tests and connected once in connect. Each test makes
 * a result on the server with a key chosen by label, by index or by an external private key. It
 * then checks that result with the opposite call, with a public key fetched from the server, or
 * locally with the JDK or BouncyCastle. Expected failures go through StandInServer.assertFails,
 * which compares the errno.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quatetix.svs.StandInServer.assertFails;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.math.ec.ECCurve;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.RSArefPrivateKey;
import com.quatetix.device2.bean.SM2refPrivateKey;

/**
 * P1签名验签(密钥标签、索引、外部RSA/SM2私钥)、SAF签名验签、文件签名验签、公钥与密钥对、SM2/RSA加解密:
 * SVSFactory.getInstance(ini) → CryptoImpl → SVSCmd → TCP → 签名验证服务器替身
 */
public class RawSignAndCipherTest {

	/**
	 * Algorithm values passed unchanged to the server: SGD_SM2 goes with the P1 calls, SGD_SM2_1
	 * with SAF signing and key export, and SGD_SM2_3 with SM2 decryption by label.
	 */
	private static final int SGD_RSA = 65536, SGD_SM2 = 131328, SGD_SM2_1 = 131584, SGD_SM2_3 = 133120;
	private static SVSCrypto crypto;
	private static byte[] rsaCert, sm2Cert;
	/**
	 * getBytes uses the platform charset, so the exact bytes vary by platform, but every test
	 * signs, encrypts and compares this same array.
	 */
	private static final byte[] DATA = "签名验证服务器".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void connect() throws Exception {
		crypto = StandInServer.crypto();
		rsaCert = StandInServer.cert("rsa001_rsa_sign");
		sm2Cert = StandInServer.cert("sm2001_sm2_sign");
	}

	@Test
	public void p1SignAndVerify() throws Exception {
		byte[] rsa = crypto.p1SignData("rsa001", GlobalData.SGD_SHA256, SGD_RSA, null, DATA);
		assertTrue(crypto.p1VerifySignedData(rsaCert, GlobalData.SGD_SHA256, SGD_RSA, null, DATA, rsa));
		byte[] id = "alice@example.com".getBytes();
		// Key index 1 must hold the key in sm2Cert. The id must be the same in both calls, because
		// the SM2 signature covers a hash that includes the signer id.
		byte[] sm2 = crypto.p1SignData(1, GlobalData.SGD_SM3, SGD_SM2, id, DATA);
		assertTrue(crypto.p1VerifySignedData(sm2Cert, GlobalData.SGD_SM3, SGD_SM2, id, DATA, sm2));
		// external RSA key: the signature verifies locally with its public key
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair key = g.generateKeyPair();
		// The result must be a standard SHA-256 PKCS#1 v1.5 RSA signature, because the JDK's
		// SHA256withRSA checks it without the server.
		byte[] external = crypto.p1SignData(new RSArefPrivateKey((RSAPrivateCrtKey) key.getPrivate()),
				GlobalData.SGD_SHA256, DATA);
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(key.getPublic());
		s.update(DATA);
		assertTrue(s.verify(external));
		// external SM2 key d: the signature verifies with the public key d·G
		BigInteger d = new BigInteger(255, new SecureRandom()).add(BigInteger.ONE);
		byte[] point = new ECCurve.Fp(GlobalData.p, GlobalData.a, GlobalData.b)
				.createPoint(GlobalData.Gx, GlobalData.Gy, false).multiply(d).getEncoded();
		// toByteArray gives the shortest two's-complement form, so the key length varies: 33 bytes
		// with a leading zero for d = 2^255, and fewer than 32 bytes for a small d.
		byte[] sm2External = crypto.p1SignData(new SM2refPrivateKey(d.toByteArray()), GlobalData.SGD_SM3, null, DATA);
		// The point goes inside a DER BIT STRING, the form saf_GetSm2PublicKey returns, as
		// publicKeysAndKeyPairs shows by comparing it with a certificate's key bits.
		assertTrue(crypto.saf_EccVerifySign(new DERBitString(point).getEncoded(), SGD_SM2_1, DATA, sm2External));
	}

	@Test
	public void safSignAndVerify() throws Exception {
		byte[] rsa = crypto.saf_RsaSign("rsa001".getBytes(), GlobalData.SGD_MD5, DATA);
		byte[] rsaKey = crypto.saf_GetRsaPublicKey("rsa001".getBytes(), 1);
		// The exported key and rsaCert verify the same signature, so the key the label selects and
		// the certificate's key must match.
		assertTrue(crypto.saf_RsaVerifySign(GlobalData.SGD_MD5, rsaKey, DATA, rsa));
		assertTrue(crypto.saf_VerifySignByCert(GlobalData.SGD_MD5, rsaCert, DATA, rsa));
		// signPdfhash = SHA-1 with RSA
		assertTrue(crypto.saf_VerifySignByCert(GlobalData.SGD_SHA1, rsaCert, DATA,
				crypto.signPdfhash("rsa001".getBytes(), DATA)));
		byte[] sm2 = crypto.saf_EccSign("sm2001".getBytes(), SGD_SM2_1, DATA);
		byte[] sm2Key = crypto.saf_GetSm2PublicKey("sm2001".getBytes(), SGD_SM2_1);
		assertTrue(crypto.saf_EccVerifySign(sm2Key, SGD_SM2_1, DATA, sm2));
		assertTrue(crypto.saf_EccVerifySignByCert(SGD_SM2_1, sm2Cert, DATA, sm2));
	}

	@Test
	public void fileSignAndVerify() throws Exception {
		File file = tmp.newFile("data.txt");
		// The file holds exactly DATA, so its signatures can be checked against DATA below.
		Files.write(file.toPath(), DATA);
		byte[] rsaKey = crypto.saf_GetRsaPublicKey("rsa001".getBytes(), 1);
		byte[] rsa = crypto.saf_RsaSignFile("rsa001".getBytes(), GlobalData.SGD_SHA256, file.getPath());
		assertTrue(crypto.saf_RsaVerifySignFile(GlobalData.SGD_SHA256, file.getPath(), rsaKey, rsa));
		// the file's hash is signed as the server signs the file's bytes
		assertTrue(crypto.saf_RsaVerifySign(GlobalData.SGD_SHA256, rsaKey, DATA, rsa));
		byte[] sm2Key = crypto.saf_GetSm2PublicKey("sm2001".getBytes(), SGD_SM2_1);
		byte[] sm2 = crypto.saf_Sm2SignFile("sm2001".getBytes(), SGD_SM2_1, file.getPath());
		assertTrue(crypto.saf_Sm2VerifySignFile(SGD_SM2_1, file.getPath(), sm2Key, sm2));
		// As with RSA, the SM2 file signature also verifies over DATA itself.
		assertTrue(crypto.saf_EccVerifySign(sm2Key, SGD_SM2_1, DATA, sm2));
	}

	@Test
	public void publicKeysAndKeyPairs() throws Exception {
		assertArrayEquals(KeyAndCertTest.sm2(sm2Cert).getSubjectPublicKeyInfo().getPublicKeyData().getEncoded(),
				crypto.saf_GetSm2PublicKey("sm2001".getBytes(), SGD_SM2_1));
		// The RSA key comes back as a DER RSAPublicKey SEQUENCE, and only its modulus is compared.
		RSAPublicKeyStructure rsaKey = new RSAPublicKeyStructure(
				(ASN1Sequence) ASN1Object.fromByteArray(crypto.saf_GetRsaPublicKey("rsa001".getBytes(), 1)));
		assertEquals(((RSAPublicKey) KeyAndCertTest.x509(rsaCert).getPublicKey()).getModulus(), rsaKey.getModulus());
		// generated key pairs go into a new container and sign there
		byte[] label = "newkey".getBytes();
		// A 256-bit SM2 pair made under "newkey" is used at once to sign and to export its public
		// key.
		assertTrue(crypto.saf_GenSm2KeyPair(label, 256, SGD_SM2_1, 0));
		byte[] sm2 = crypto.saf_EccSign(label, SGD_SM2_1, DATA);
		assertTrue(crypto.saf_EccVerifySign(crypto.saf_GetSm2PublicKey(label, SGD_SM2_1), SGD_SM2_1, DATA, sm2));
		assertTrue(crypto.saf_GenRsaKeyPair(label, 1024, 1, 0));
		byte[] rsa = crypto.saf_RsaSign(label, GlobalData.SGD_SHA256, DATA);
		assertTrue(crypto.saf_RsaVerifySign(GlobalData.SGD_SHA256, crypto.saf_GetRsaPublicKey(label, 1), DATA, rsa));
	}

	@Test
	public void encryptAndDecrypt() throws Exception {
		byte[] sm2 = crypto.sm2EncryptData(StandInServer.cert("sm2001_sm2_enc"), DATA);
		// Decryption works both by index 1 and by label with SGD_SM2_3, so both reach the private
		// key for sm2001's encryption certificate.
		assertArrayEquals(DATA, crypto.sm2DecryptData(1, sm2));
		assertArrayEquals(DATA, crypto.sm2DecryptData("sm2001".getBytes(), SGD_SM2_3, sm2));
		byte[] rsaEncCert = StandInServer.cert("rsa001_rsa_enc");
		byte[] rsa = crypto.rsaEncryptData(rsaEncCert, DATA);
		// Here the key index is looked up by label instead of being fixed.
		assertArrayEquals(DATA, crypto.rsaDecryptData(crypto.getIndexByLabel(18, "rsa001"), rsa));
		assertArrayEquals(DATA, crypto.rsaDecryptData("rsa001".getBytes(), 2, rsa));
		byte[] saf = crypto.saf_RsaPublicKeyEncByCert(rsaEncCert, DATA);
		assertArrayEquals(DATA, crypto.rsaDecryptData("rsa001".getBytes(), 66048, saf));
		// another container's key does not decrypt
		assertFails(0x01000040, () -> crypto.sm2DecryptData("sm2003".getBytes(), SGD_SM2_3, sm2));
		assertFails(0x01000040, () -> crypto.rsaDecryptData("rsa006".getBytes(), 2, rsa));
	}

	@Test
	public void changedDataFailsVerification() throws Exception {
		// Changing a copy keeps the shared DATA intact for the other tests; flipping the lowest
		// bit of byte 0 is enough to break a signature.
		byte[] changed = Arrays.copyOf(DATA, DATA.length);
		changed[0] ^= 1;
		byte[] rsa = crypto.p1SignData("rsa001", GlobalData.SGD_SHA256, SGD_RSA, null, DATA);
		// A mismatch is reported by throwing with errno 0x01000020, not by returning false.
		assertFails(0x01000020, () -> crypto.p1VerifySignedData(rsaCert, GlobalData.SGD_SHA256, SGD_RSA, null, changed, rsa));
		byte[] sm2 = crypto.saf_EccSign("sm2001".getBytes(), SGD_SM2_1, DATA);
		assertFails(0x01000020, () -> crypto.saf_EccVerifySignByCert(SGD_SM2_1, sm2Cert, changed, sm2));
	}

	@Test
	public void argumentChecksBeforeSending() throws Exception {
		// errno -1: the error is the client's own, no server answer carried it
		assertFails(-1, () -> crypto.p1SignData("rsa001", GlobalData.SGD_SHA256, SGD_RSA, null, null));
		// Key index 0 is refused for SM2 signing and decryption, and -1 for RSA decryption, while
		// index 1 works in the tests above.
		assertFails(-1, () -> crypto.p1SignData(0, GlobalData.SGD_SM3, SGD_SM2, null, DATA));
		assertFails(-1, () -> crypto.sm2DecryptData(0, DATA));
		assertFails(-1, () -> crypto.rsaDecryptData(-1, DATA));
		// Algorithm value 1 is refused for SM2 decryption by label and for SM2 file signing.
		assertFails(-1, () -> crypto.sm2DecryptData("sm2001".getBytes(), 1, DATA));
		assertFails(-1, () -> crypto.saf_Sm2SignFile("sm2001".getBytes(), 1, tmp.newFile().getPath()));
	}
}
