/*
 * Exercises the HDSAS interface that HDSASFactory builds from the ini file in the folder returned
 * by StandInServer.start(). connect() also loads the sm2001 sign and enc certificates once for all
 * tests. Signing and decrypting calls name a container by label (sm2001, or sm2003 for one signed
 * envelope) together with PASSWD. Every call that passes an algorithm uses CALG_SM3SM2, except in
 * refusals.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.Callable;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import com.tellanor.HDSAS;
import com.tellanor.HDSASException;
import com.tellanor.HDSASFactory;
import com.tencent.kona.crypto.KonaCryptoProvider;

/**
 * HDSAS门面: RAW签名与验证、P7分离签名与验证、数字信封与带签名的数字信封、证书(PEM)信息与验证、P10证书请求:
 * HDSASFactory.getInstance(ini) → HDSASImpl → SVSCmd → TCP → 签名验证服务器替身；
 * 错误路径: RSA算法被拒绝、分离签名对其他数据验证、空参数被拒绝
 */
public class HDSASTest {

	private static final byte[] DATA = "HDSAS 签名服务".getBytes(StandardCharsets.UTF_8);
	private static final byte[] SM2001 = "sm2001".getBytes(), PASSWD = "11111111".getBytes();
	private static final int SM2 = HDSAS.CALG_SM3SM2;
	private static HDSAS hdsas;
	private static byte[] sm2Sign, sm2Enc;

	@BeforeClass
	public static void connect() throws Exception {
		hdsas = HDSASFactory.getInstance(new File(StandInServer.start(), "swsvs.ini").getPath());
		sm2Sign = StandInServer.cert("sm2001_sm2_sign");
		sm2Enc = StandInServer.cert("sm2001_sm2_enc");
	}

	/**
	 * Passes only when the call throws HDSASException. Any other exception propagates and fails
	 * the test, and a normal return reaches fail().
	 */
	private static void assertRefused(Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no HDSASException");
		} catch (HDSASException e) {
			// refused
		}
	}

	@Test
	public void rawSignature() throws Exception {
		// The raw signature is checked against the sm2001 sign certificate bytes, not against a
		// container label.
		assertTrue(hdsas.HDSAS_VerifySignature(SM2, sm2Sign, DATA, hdsas.HDSAS_GetSignature(SM2001, PASSWD, SM2, DATA)));
	}

	@Test
	public void detachedSignature() throws Exception {
		byte[] p7 = hdsas.HDSAS_DetachedSignData(SM2001, PASSWD, SM2, DATA);
		assertTrue(hdsas.HDSAS_DetachedVerifyData(DATA, p7));
		// A detached signature checked against different data throws rather than returning false.
		assertRefused(() -> hdsas.HDSAS_DetachedVerifyData("其他数据".getBytes(), p7));
	}

	@Test
	public void envelopes() throws Exception {
		byte[] env = hdsas.HDSAS_EncryptEnvelop(sm2Enc, SM2, DATA);
		assertArrayEquals(DATA, hdsas.HDSAS_DecryptEnvelop(SM2001, PASSWD, SM2, env));
		env = hdsas.HDSAS_EncryptSignedEnvelop(sm2Enc, "sm2003".getBytes(), PASSWD, SM2, DATA);
		assertArrayEquals(DATA, hdsas.HDSAS_DecryptSignedEnvelop(SM2001, PASSWD, SM2, env));
	}

	@Test
	public void certificates() throws Exception {
		// The PEM string is the Base64 of the DER certificate on a single line between the BEGIN
		// and END markers.
		String pem = "-----BEGIN CERTIFICATE-----\n" + new String(Base64.encode(sm2Sign)) + "\n-----END CERTIFICATE-----\n";
		assertEquals("localhost", hdsas.HDSAS_GetCertInfo(pem, 17));
		assertEquals("localhost", hdsas.HDSAS_GetCertInfoByOid(pem, "2.5.4.3"));
		assertTrue(hdsas.HDSAS_CheckCert(pem, 0));
	}

	@Test
	public void pkcs10() throws Exception {
		X500Name subject = new X500Name("CN=sm2001,O=SWXA,C=CN");
		// The subject is passed as DER-encoded X500Name bytes, and the returned request is parsed
		// back with BouncyCastle.
		CertificationRequest p10 = CertificationRequest.getInstance(ASN1Object.fromByteArray(
				hdsas.EP_MakePkcs10ByAlgo(SM2001, PASSWD, SM2, subject.getEncoded())));
		assertArrayEquals(subject.getEncoded(), p10.getCertificationRequestInfo().getSubject().getEncoded());
		byte[] publicKey = p10.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded();
		// The request's public key must equal the one in sm2001's sign certificate, which shows
		// the request was made with that container's sign key.
		assertArrayEquals(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(sm2Sign)).getSubjectPublicKeyInfo()
				.getEncoded(), publicKey);
		// Security.addProvider returns -1 and changes nothing when the provider is already
		// installed, so the repeated call is harmless.
		Security.addProvider(new KonaCryptoProvider());
		PublicKey key = KeyFactory.getInstance("EC", "KonaCrypto").generatePublic(new X509EncodedKeySpec(publicKey));
		Signature verifier = Signature.getInstance("SM3withSM2", "KonaCrypto");
		verifier.initVerify(key);
		// The signature covers the DER encoding of CertificationRequestInfo, so that is what is
		// fed to the verifier.
		verifier.update(p10.getCertificationRequestInfo().getEncoded(ASN1Encodable.DER));
		assertTrue(verifier.verify(p10.getSignature().getBytes()));
	}

	@Test
	public void refusals() throws Exception {
		// RSA algorithm ids: the algorithm switch of the signing members and the check of the envelope members
		assertRefused(() -> hdsas.HDSAS_DetachedSignData(SM2001, PASSWD, HDSAS.CALG_SHA256RSA, DATA));
		assertRefused(() -> hdsas.HDSAS_EncryptEnvelop(sm2Enc, HDSAS.CALG_SHA1RSA, DATA));
		// null arguments
		assertRefused(() -> hdsas.HDSAS_DetachedVerifyData(DATA, null));
		assertRefused(() -> hdsas.HDSAS_DecryptSignedEnvelop(null, PASSWD, SM2, DATA));
		assertRefused(() -> hdsas.EP_MakePkcs10ByAlgo(SM2001, PASSWD, SM2, null));
	}
}
