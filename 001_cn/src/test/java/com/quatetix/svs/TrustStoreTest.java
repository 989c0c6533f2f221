/*
 * Builds a private RSA CA in memory with BouncyCastle's X509 generators: a CA certificate, a good
 * certificate, a revoked certificate, and a CRL that revokes serial 3. It uses them to exercise
 * the server's CA list, CRL checks, certificate verification and revocation time over one shared
 * SVSCrypto. Tests that add the CA remove it by the index it was appended at. Other tests read
 * certificate fields, list the server's certificates, and unbind and then rebind the signing
 * certificate of rsa001.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quatetix.svs.bean.UserCert;

/**
 * 信任列表与CRL、证书验证与吊销时间、SAF证书信息、服务器证书枚举、服务器密钥的签名证书:
 * SVSFactory.getInstance(ini) → CryptoImpl → SVSCmd → TCP → 签名验证服务器替身。
 * 测试自建的CA在每个测试结束前移除，服务器的信任列表保持原样
 */
public class TrustStoreTest {

	private static final X500Principal CA_NAME = new X500Principal("CN=Trust Store Test CA,O=SWXA,C=CN");

	private static SVSCrypto crypto;
	private static KeyPair caKey;
	private static byte[] ca, good, revoked, crl;
	/**
	 * Held to whole seconds and set an hour back, so it matches the second-precision
	 * yyyyMMddHHmmss string that the revocation time is compared with.
	 */
	private static Date revokedAt = new Date(System.currentTimeMillis() / 1000 * 1000 - 3600000);

	/**
	 * Lets the lambdas below throw checked exceptions.
	 */
	private interface Call {
		void run() throws Exception;
	}

	@BeforeClass
	public static void connect() throws Exception {
		crypto = StandInServer.crypto();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		caKey = g.generateKeyPair();
		// Serial 1 is the self-issued CA, 2 the good certificate and 3 the revoked one. All three
		// carry the CA's own public key and differ only in subject and serial.
		ca = issue(CA_NAME, caKey.getPublic(), 1);
		good = issue(new X500Principal("CN=good,O=SWXA,C=CN"), caKey.getPublic(), 2);
		revoked = issue(new X500Principal("CN=revoked,O=SWXA,C=CN"), caKey.getPublic(), 3);
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(CA_NAME);
		gen.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
		gen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000));
		gen.setSignatureAlgorithm("SHA256withRSA");
		// Only serial 3 is listed, with reason code 1 (keyCompromise).
		gen.addCRLEntry(BigInteger.valueOf(3), revokedAt, 1);
		crl = gen.generate(caKey.getPrivate()).getEncoded();
	}

	/**
	 * Valid from one minute ago to one day ahead, and signed by the CA key with SHA256withRSA.
	 */
	private static byte[] issue(X500Principal subject, PublicKey key, int serial) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(serial));
		gen.setIssuerDN(CA_NAME);
		gen.setSubjectDN(subject);
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA256withRSA");
		return gen.generate(caKey.getPrivate()).getEncoded();
	}

	/**
	 * Looks for the hex error code inside the exception message, unlike StandInServer.assertFails,
	 * which compares the errno.
	 */
	private static void assertFails(String code, Call call) throws Exception {
		try {
			call.run();
			fail("no error " + code);
		} catch (SVSException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(code));
		}
	}

	@Test
	public void caCertificates() throws Exception {
		// The count before adding is the index where the new CA is expected.
		int count = crypto.saf_GetCaCertificateCount();
		assertArrayEquals(StandInServer.cert("ca_sm2"), crypto.saf_GetCaCertificate(0));
		// a certificate of a CA outside the store fails, passes once the CA is added (once only), fails when removed
		assertFails("0x01000030", () -> crypto.saf_VerifyCertificate(good));
		assertTrue(crypto.saf_AddCaCertificate(ca));
		assertTrue(crypto.saf_AddCaCertificate(ca));
		// Two successful adds raise the count by only one, and the CA sits at the old count.
		assertEquals(count + 1, crypto.saf_GetCaCertificateCount());
		assertArrayEquals(ca, crypto.saf_GetCaCertificate(count));
		assertTrue(crypto.saf_VerifyCertificate(good));
		assertTrue(crypto.sm2VerifyCert(0, good));
		assertTrue(crypto.saf_RemoveCaCertificate(count));
		assertEquals(count, crypto.saf_GetCaCertificateCount());
		assertFails("0x01000030", () -> crypto.saf_VerifyCertificate(good));
		assertFails("0x01000030", () -> crypto.sm2VerifyCert(0, good));
		// After the removal, that index is past the end of the list.
		assertFails("0x01000011", () -> crypto.saf_GetCaCertificate(count));
	}

	@Test
	public void crlAndRevocationTime() throws Exception {
		// The CA is removed by this index in finally, so a failed assertion does not leave the
		// test CA in the server's list for other tests.
		int index = crypto.saf_GetCaCertificateCount();
		crypto.saf_AddCaCertificate(ca);
		try {
			assertTrue(crypto.saf_AddCrl(crl));
			// level 1 checks the stored CRLs, level 0 only validity and chain
			assertTrue(crypto.verifyCert(1, good));
			assertFails("0x01000032", () -> crypto.verifyCert(1, revoked));
			assertTrue(crypto.sm2VerifyCert(0, revoked));
			assertTrue(crypto.saf_VerifyCertificateByCrl(good, crl));
			assertFails("0x01000032", () -> crypto.saf_VerifyCertificateByCrl(revoked, crl));
			// Formatted in UTC, in the same second-precision form the server returns.
			SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			assertEquals(utc.format(revokedAt), crypto.saf_GetCertificateRevocationTime(revoked));
			try {
				crypto.saf_GetCertificateRevocationTime(good);
				fail("a good certificate has a revocation time");
			} catch (SVSException e) {
				assertEquals(0x010008FF, e.getErrno());
			}
		} finally {
			crypto.saf_RemoveCaCertificate(index);
		}
		// a CRL of a CA outside the store is refused
		assertFails("0x01000030", () -> crypto.saf_AddCrl(crl));
	}

	@Test
	public void certificateInfo() throws Exception {
		byte[] cert = StandInServer.cert("sm2001_sm2_sign");
		// Each call picks one certificate field by a numeric selector. Text fields are compared as
		// exact strings and binary fields by length or bytes; 0x19 gives an empty array for this
		// certificate.
		assertEquals("V3", new String(crypto.saf_GetCertificateInfo(cert, 0x01)));
		assertEquals("CN=SVS Stand-in SM2 CA,O=SWXA,C=CN", new String(crypto.saf_GetCertificateInfo(cert, 0x05)));
		assertEquals("CN=localhost,emailAddress=sm2user001@gmail.com,OU=Test,O=swxa,L=Bei jing,ST=Bei jing,C=CN",
				new String(crypto.saf_GetCertificateInfo(cert, 0x07), "UTF-8"));
		assertEquals(29, crypto.saf_GetCertificateInfo(cert, 0x06).length);
		assertEquals(91, crypto.saf_GetCertificateInfo(cert, 0x08).length);
		assertArrayEquals(new byte[] { 3, 2, 6, (byte) 0xC0 }, crypto.saf_GetCertificateInfo(cert, 0x13));
		assertEquals(0, crypto.saf_GetCertificateInfo(cert, 0x19).length);
		assertEquals("SVS Stand-in SM2 CA", new String(crypto.saf_GetCertificateInfo(cert, 0x21)));
		assertEquals("sm2user001@gmail.com", new String(crypto.saf_GetCertificateInfo(cert, 0x34)));
		assertEquals(14, crypto.saf_GetCertificateInfo(cert, 0x36).length);
	}

	@Test
	public void enumCertificates() throws Exception {
		ArrayList<UserCert> certs = crypto.saf_EnumCertificateInfo();
		// 131584 is the value RawSignAndCipherTest names SGD_SM2_1; each label and usage pair must
		// appear in the list.
		assertArrayEquals(StandInServer.cert("sm2001_sm2_sign"), find(certs, "sm2001", 131584));
		assertArrayEquals(StandInServer.cert("rsa001_rsa_enc"), find(certs, "rsa001", 2));
	}

	/**
	 * Returns the first match. fail throws, so the final return null is never reached.
	 */
	private static byte[] find(ArrayList<UserCert> certs, String label, int usage) {
		for (UserCert c : certs) {
			if (c.getContainerName().equals(label) && c.getKeyUsage() == usage) {
				return c.getCertificate();
			}
		}
		fail(label + "/" + usage + " not listed");
		return null;
	}

	@Test
	public void signerCertificates() throws Exception {
		byte[] signer = StandInServer.cert("rsa001_rsa_sign");
		// Chain entry 0 is rsa001's signing certificate, and entry 1 is the RSA CA from the data
		// folder.
		Certificate[] chain = crypto.getCertChain(17, "rsa001");
		assertArrayEquals(signer, chain[0].getEncoded());
		assertArrayEquals(StandInServer.cert("ca_rsa"), chain[1].getEncoded());
		try {
			assertTrue(crypto.removeSignerCert(17, "rsa001"));
			// Once the signing certificate is unbound, the chain lookup fails.
			assertFails("0x01000011", () -> crypto.getCertChain(17, "rsa001"));
			// only a certificate of the key itself is bound
			assertFails("0x01000003", () -> crypto.addSignerCert(17, "rsa001", StandInServer.cert("rsa001_rsa_enc")));
		} finally {
			// Rebinding in finally keeps rsa001's signing certificate on the server for other
			// tests, even if an assertion above fails.
			assertTrue(crypto.addSignerCert(17, "rsa001", signer));
		}
		assertArrayEquals(signer, crypto.getCertChain(17, "rsa001")[0].getEncoded());
	}
}
