/*
 * Pairs PKCS#7 and SAF encode methods of SVSCrypto with their decode methods, using the sm2001 and
 * rsa001 containers and their sign and enc certificates loaded once in connect(). Signed results
 * are checked by assertSigned, which compares the signer certificate, the hash algorithm id and
 * the recovered plaintext; null is expected for detached signatures. External keys are generated
 * in p7SignAndVerify and bound to a certificate from certificate(), which DnAddressedTest also
 * uses. Tampering flips the low bit of the last byte and expects errno 0x01000020, and opening
 * with a container that is not a recipient expects 0x01000040.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.quatetix.svs.StandInServer.assertFails;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quatetix.device2.bean.RSArefPrivateKey;
import com.quatetix.device2.bean.SM2refPrivateKey;
import com.quatetix.svs.bean.P7DigestedData;
import com.quatetix.svs.bean.P7VerifyData;
import com.tencent.kona.crypto.KonaCryptoProvider;

/**
 * PKCS#7: 带原文签名与验证、SAF签名数据(带原文、不带原文)、数字信封、带签名的数字信封、摘要数据:
 * SVSFactory.getInstance(ini) → CryptoImpl → SVSCmd → TCP → 签名验证服务器替身；
 * 错误路径: 签名数据改动一个字节、不带原文的签名对其他数据验证、用非接收者的容器打开信封
 */
public class Pkcs7Test {

	private static final byte[] DATA = "签名验证服务器 PKCS#7".getBytes(StandardCharsets.UTF_8);
	private static final byte[] RSA001 = "rsa001".getBytes(), SM2001 = "sm2001".getBytes();
	private static SVSCrypto crypto;
	private static byte[] sm2Sign, sm2Enc, rsaSign, rsaEnc;

	@BeforeClass
	public static void connect() throws Exception {
		crypto = StandInServer.crypto();
		sm2Sign = StandInServer.cert("sm2001_sm2_sign");
		sm2Enc = StandInServer.cert("sm2001_sm2_enc");
		rsaSign = StandInServer.cert("rsa001_rsa_sign");
		rsaEnc = StandInServer.cert("rsa001_rsa_enc");
	}

	/**
	 * The signer certificate must match byte for byte, and the hash id must be the one passed at
	 * signing.
	 */
	private static void assertSigned(P7VerifyData v, byte[] cert, int hashAlg, byte[] plaintext) {
		assertArrayEquals(cert, v.getSignerCert());
		assertEquals(hashAlg, v.getAlgHash());
		assertArrayEquals(plaintext, v.getPlaintext());
	}

	/** A certificate of the key, issued by an RSA key: the stand-in takes the signer's name and key from it */
	static byte[] certificate(PublicKey key, PrivateKey issuerKey) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=external,O=SWXA,C=CN");
		gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		gen.setIssuerDN(name);
		gen.setSubjectDN(name);
		gen.setNotBefore(new Date());
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA256withRSA");
		return gen.generate(issuerKey).getEncoded();
	}

	@Test
	public void p7SignAndVerify() throws Exception {
		// container keys by label (with the container's certificate when none is given) and by index (sm2001 is 1)
		assertSigned(crypto.p7VerifySignedData(crypto.p7SignData("rsa001", 4, 0x10000, null, DATA), true), rsaSign, 4,
				DATA);
		// Here sm2001 is addressed by index 1 and given its sign certificate explicitly.
		assertSigned(crypto.p7VerifySignedData(crypto.p7SignData(1, 1, 0x20100, sm2Sign, DATA), true), sm2Sign, 1, DATA);
		// external keys made here, each with a certificate of its public key
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair rsa = g.generateKeyPair();
		byte[] rsaCert = certificate(rsa.getPublic(), rsa.getPrivate());
		// The external RSA key is passed in CRT form, and its own self-signed certificate names
		// the signer.
		byte[] p7 = crypto.p7SignData(new RSArefPrivateKey((RSAPrivateCrtKey) rsa.getPrivate()), 128, rsaCert, DATA);
		assertSigned(crypto.p7VerifySignedData(p7, true), rsaCert, 128, DATA);
		// KonaCrypto has to be registered before the "EC" generator is requested from it; a
		// repeated registration returns -1 and changes nothing.
		Security.addProvider(new KonaCryptoProvider());
		g = KeyPairGenerator.getInstance("EC", "KonaCrypto");
		g.initialize(new ECGenParameterSpec("curveSM2"));
		KeyPair sm2 = g.generateKeyPair();
		byte[] sm2Cert = certificate(sm2.getPublic(), rsa.getPrivate());
		// BigInteger.toByteArray gives the minimal two's-complement form, which can be 33 bytes
		// with a leading zero or shorter than 32; it is passed to SM2refPrivateKey as is.
		SM2refPrivateKey d = new SM2refPrivateKey(((ECPrivateKey) sm2.getPrivate()).getS().toByteArray());
		assertSigned(crypto.p7VerifySignedData(crypto.p7SignData(d, 1, sm2Cert, DATA), true), sm2Cert, 1, DATA);
		// a changed byte (of the signature value, the last field)
		p7[p7.length - 1] ^= 1;
		// The lambda sees the changed p7 because the array is modified in place.
		assertFails(0x01000020, () -> crypto.p7VerifySignedData(p7, true));
	}

	@Test
	public void safSignedData() throws Exception {
		byte[] rsa = crypto.saf_Pkcs7_EncodeSignedData(RSA001, 1, rsaSign, 128, DATA);
		// the client reports the fields once the signer certificate passes SWC_SAF_VERIFY_CERT
		assertSigned(crypto.saf_Pkcs7_DecodeSignedData(rsa), rsaSign, 128, DATA);
		byte[] sm2 = crypto.saf_SM2_EncodeSignedData(SM2001, 0x20200, sm2Sign, 1, DATA);
		assertSigned(crypto.saf_SM2_DecodeSignedData(sm2), sm2Sign, 1, DATA);
		rsa[rsa.length - 1] ^= 1;
		// Flipping the last byte of the SAF attached signature gives the same errno as the P7
		// case.
		assertFails(0x01000020, () -> crypto.saf_Pkcs7_DecodeSignedData(rsa));
	}

	@Test
	public void safDetachedSignedData() throws Exception {
		// without a certificate the container's is used
		byte[] rsa = crypto.saf_Pkcs7_EncodeSignedData_Detached(RSA001, 1, null, 4, DATA);
		// The detached decode gets the data separately and reports no plaintext, hence null.
		assertSigned(crypto.saf_Pkcs7_DecodeSignedData_Detached(rsa, DATA), rsaSign, 4, null);
		byte[] sm2 = crypto.saf_SM2_EncodeSignedData_Detached(SM2001, 0x20200, sm2Sign, 1, DATA);
		assertSigned(crypto.saf_SM2_DecodeSignedData_Detached(sm2, DATA), sm2Sign, 1, null);
		assertFails(0x01000020, () -> crypto.saf_SM2_DecodeSignedData_Detached(sm2, "其他数据".getBytes()));
	}

	@Test
	public void envelopes() throws Exception {
		// to the SM2 enc certificate with SM1 (SM4 in its place); opened with SGD_SM2 (a sign usage) by index, and by label
		byte[] env = crypto.pkcs7_EncodeEnvelope(0x102, sm2Enc, DATA);
		// The same envelope opens by index 1 and by label sm2001 with a different usage value.
		assertArrayEquals(DATA, crypto.pkcs7_DecodeEnvelope(0x20100, 1, env));
		assertArrayEquals(DATA, crypto.pkcs7_DecodeEnvelope(20, SM2001, env));
		byte[] rsa = crypto.saf_Pkcs7_EncodeEnvelopedData(DATA, rsaSign, 0x100802);
		assertArrayEquals(DATA, crypto.saf_Pkcs7_DecodeEnvelopedData(RSA001, 1, rsa));
		byte[] sm2 = crypto.saf_SM2_EncodeEnvelopedData(DATA, sm2Sign, 0x402);
		assertArrayEquals(DATA, crypto.saf_SM2_DecodeEnvelopedData(SM2001, 0x20200, sm2));
		// sm2003 is not the envelope's recipient, so opening fails with errno 0x01000040.
		assertFails(0x01000040, () -> crypto.saf_SM2_DecodeEnvelopedData("sm2003".getBytes(), 0x20200, sm2));
	}

	@Test
	public void signedAndEnvelopedData() throws Exception {
		// The signer is sm2001 by label and the recipient is sm2Enc; decoding uses index 1 for the
		// same container.
		byte[] p7 = crypto.pkcs7_EncodeSignedEnvelopedData(19, SM2001, 1, 0x102, sm2Sign, sm2Enc, DATA);
		assertArrayEquals(DATA, crypto.pkcs7_DecodeSignedEnvelopedData(20, 1, p7));
		// rsa001 is index 6
		p7 = crypto.pkcs7_EncodeSignedEnvelopedData(17, 6, 4, 0x100802, rsaSign, rsaEnc, DATA);
		assertArrayEquals(DATA, crypto.pkcs7_DecodeSignedEnvelopedData(18, RSA001, p7));
		// The sign certificate also serves as the envelope recipient, and the same rsa001
		// container decodes it.
		p7 = crypto.saf_Pkcs7_EncodeData(RSA001, 1, rsaSign, 128, rsaSign, 0x100802, DATA);
		assertSigned(crypto.saf_Pkcs7_DecodeData(RSA001, 1, p7), rsaSign, 128, DATA);
		p7 = crypto.saf_SM2_EncodeSignedAndEnvelopedData(SM2001, 0x20200, sm2Sign, 1, sm2Sign, 0x102, DATA);
		assertSigned(crypto.saf_SM2_DecodeSignedAndEnvelopedData(SM2001, 0x20200, p7), sm2Sign, 1, DATA);
	}

	@Test
	public void digestedData() throws Exception {
		// Encoding and decoding both take id 4, and the stored digest must equal SHA-256 of DATA.
		P7DigestedData d = crypto.saf_Pkcs7_DecodeDigestedData(4, crypto.saf_Pkcs7_EncodeDigestedData(4, DATA));
		assertArrayEquals(DATA, d.getData());
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), d.getDigest());
	}
}
