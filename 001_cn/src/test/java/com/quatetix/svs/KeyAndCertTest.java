/*
 * Checks key inventory, random bytes, key lookup and public-key export, SM2 signing with both key
 * slots, certificate validation and certificate field extraction. All of it goes through one
 * SVSCrypto client and the sm2001 sign certificate that connect() loads. Failures are expected as
 * SVSException and checked by assertErrno. The helpers sm2 and x509 parse DER with BouncyCastle
 * and with the JDK CertificateFactory; x509 is package-visible and also used by DnAddressedTest.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quatetix.svs.bean.RSAKeyStatus;
import com.quatetix.svs.bean.SM2KeyStatus;

/**
 * 密钥状态、随机数、密钥查找、SM2签名验签、证书验证和证书信息:
 * SVSFactory.getInstance(ini) → CryptoImpl → SVSCmd → TCP → 签名验证服务器替身
 */
public class KeyAndCertTest {

	private static SVSCrypto crypto;
	private static byte[] sm2Cert;

	@BeforeClass
	public static void connect() throws Exception {
		crypto = StandInServer.crypto();
		sm2Cert = StandInServer.cert("sm2001_sm2_sign");
	}

	private static void assertErrno(int errno, SVSException e) {
		// The exception message goes in as the assertion message, so a wrong errno shows the text
		// that came with it.
		assertEquals(e.getMessage(), errno, e.getErrno());
	}

	@Test
	public void keyStatus() throws Exception {
		SM2KeyStatus sm2 = crypto.getSM2KeyStatus();
		RSAKeyStatus rsa = crypto.getRSAKeyStatus();
		List<String> labels = Arrays.asList(sm2.getKeyLabel());
		assertEquals("sm2001", labels.get(0));
		assertTrue(labels.contains("rsa001"));
		// Both the SM2 and RSA status list the same labels in the same order.
		assertEquals(labels, Arrays.asList(rsa.getKeyLabel()));
	}

	@Test
	public void random() throws Exception {
		// getRandom returns Base64, so the decoded length is what is checked: 32 bytes.
		assertEquals(32, Base64.decode(crypto.getRandom(32)).length);
		// over 8192 bytes the client asks in parts and joins them
		byte[] big = Base64.decode(crypto.getRandom(9000));
		assertEquals(9000, big.length);
	}

	@Test
	public void keyLookupAndPublicKeys() throws Exception {
		// Label sm2001 under type 19 resolves to index 1, the same index the other tests use for
		// sm2001.
		assertEquals(1, crypto.getIndexByLabel(19, "sm2001"));
		byte[] sm2 = crypto.exportPublicKey("sm2001", 19);
		assertEquals(68, sm2.length);
		// the public key of the SM2 sign slot is the one in its certificate: 04 | x | y
		byte[] point = sm2(sm2Cert).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
		// The first 4 bytes of the export are not compared; bytes 4 to 67 must equal the 64
		// coordinate bytes that follow the point's leading byte.
		assertArrayEquals(Arrays.copyOfRange(point, 1, 65), Arrays.copyOfRange(sm2, 4, 68));
		assertEquals(68, crypto.exportPublicKey("sm2001", 20).length);
		byte[] rsa = crypto.exportPublicKey("rsa001", 17);
		X509Certificate rsaCert = x509(StandInServer.cert("rsa001_rsa_sign"));
		assertEquals(((java.security.interfaces.RSAPublicKey) rsaCert.getPublicKey()).getModulus(),
				new BigInteger(1, Arrays.copyOfRange(rsa, 4, 260)));
		assertEquals(516, crypto.exportPublicKey("rsa001", 18).length);
		try {
			crypto.getIndexByLabel(19, "nokey");
			fail("an unknown key label was found");
		} catch (SVSException e) {
			// An unknown label throws errno 0x01000010.
			assertErrno(0x01000010, e);
		}
	}

	@Test
	public void sm2SignAndVerify() throws Exception {
		byte[] data = "签名验证服务器".getBytes("UTF-8");
		byte[] signature = crypto.sm2Sign("sm2001", 19, data);
		assertTrue(crypto.sm2Verify(sm2Cert, data, signature));
		// the enc key signs too, and its signature is not the sign key's
		byte[] encSignature = crypto.sm2Sign("sm2001", 20, data);
		assertTrue(crypto.sm2Verify(StandInServer.cert("sm2001_sm2_enc"), data, encSignature));
		// A signature by the enc key does not verify under the sign certificate.
		assertVerifyFails(sm2Cert, data, encSignature);
		assertVerifyFails(sm2Cert, "other data".getBytes(), signature);
	}

	/**
	 * Passes only when sm2Verify throws errno 0x01000020; a plain false return also reaches
	 * fail(), so wrong signatures must be reported by exception.
	 */
	private static void assertVerifyFails(byte[] cert, byte[] data, byte[] signature) {
		try {
			crypto.sm2Verify(cert, data, signature);
			fail("a wrong signature verified");
		} catch (SVSException e) {
			assertErrno(0x01000020, e);
		}
	}

	@Test
	public void verifyCertificate() throws Exception {
		// Type 1 is used for the SM2 certificate and type 0 for the RSA enc certificate, and each
		// must return true.
		assertTrue(crypto.sm2VerifyCert(1, sm2Cert));
		assertTrue(crypto.verifyCert(0, StandInServer.cert("rsa001_rsa_enc")));
		// a certificate that the server's CA did not issue
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair key = g.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=rsauser001,OU=SVS,O=SWXA,C=CN");
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(name);
		gen.setSubjectDN(name);
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000));
		gen.setPublicKey(key.getPublic());
		gen.setSignatureAlgorithm("SHA256withRSA");
		byte[] foreign = gen.generate(key.getPrivate()).getEncoded();
		try {
			crypto.sm2VerifyCert(0, foreign);
			fail("a foreign certificate was trusted");
		} catch (SVSException e) {
			// A self-signed certificate that the server cannot chain is refused with errno
			// 0x01000030.
			assertErrno(0x01000030, e);
		}
	}

	@Test
	public void certificateFields() throws Exception {
		assertEquals("V3", crypto.getCertDetail(sm2Cert, 1));
		// Field 2 must be the serial number as a decimal string, compared with BouncyCastle's
		// parse of the same DER.
		assertEquals(sm2(sm2Cert).getSerialNumber().getValue().toString(), crypto.getCertDetail(sm2Cert, 2));
		assertEquals("1.2.156.10197.1.501", crypto.getCertDetail(sm2Cert, 3));
		assertEquals("SVS Stand-in SM2 CA", crypto.getCertDetail(sm2Cert, 8));
		// Only the length of field 11 is checked: 14 characters.
		assertEquals(14, crypto.getCertDetail(sm2Cert, 11).length());
		assertEquals("Bei jing", crypto.getCertDetail(sm2Cert, 16));
		assertEquals("localhost", crypto.getCertDetail(sm2Cert, 17));
		assertEquals("sm2user001@gmail.com", crypto.getCertDetail(sm2Cert, 19));
		byte[] publicKey = Base64.decode(crypto.getCertDetail(sm2Cert, 20));
		assertEquals(68, publicKey.length);
		// Field 21 gives an empty string rather than an error.
		assertEquals("", crypto.getCertDetail(sm2Cert, 21));
		// Field 22 is Base64 that decodes to 20 bytes.
		assertEquals(20, Base64.decode(crypto.getCertDetail(sm2Cert, 22)).length);
		// extensions, and an attribute of the subject by OID
		List<String> oids = Arrays.asList(crypto.enumCertExtOIDInfo(sm2Cert));
		// The extension list must contain the key-usage and basic-constraints OIDs; the message
		// prints the whole list on failure.
		assertTrue(oids.toString(), oids.contains("2.5.29.15") && oids.contains("2.5.29.19"));
		assertEquals("localhost", crypto.getCertInfoByOID(sm2Cert, "2.5.4.3"));
		// The key-usage extension comes back as uppercase hex of its DER value.
		assertEquals("030206C0", crypto.getCertExtInfoByOID(sm2Cert, "2.5.29.15"));
		// An OID that is absent from the subject gives "" instead of throwing.
		assertEquals("", crypto.getCertInfoByOID(sm2Cert, "1.2.156.1.8888.148"));
	}

	static X509CertificateStructure sm2(byte[] der) throws Exception {
		// BouncyCastle parsing is used where tests need the raw SubjectPublicKeyInfo and serial
		// number.
		return X509CertificateStructure.getInstance(ASN1Object.fromByteArray(der));
	}

	static X509Certificate x509(byte[] der) throws Exception {
		// The JDK parse is used where a typed X509Certificate and its public key are needed.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}
}
