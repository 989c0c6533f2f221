/*
 * Drives the DN-addressed methods of SVSCrypto through one client that connect() obtains from
 * StandInServer. Each test signs or seals under a subject DN, then verifies or opens the result
 * and compares the plaintext and the reported subject. certificateRegistry depends on call order:
 * the existence check gives 0 before upload, 1 after it, and 0 again after delete, and a second
 * delete fails. dsignFacade goes through DSign.init instead, and reads results through getData and
 * getCertInfo, which return what the preceding verify or decrypt call stored.
 */
package com.quatetix.svs;

import static com.quatetix.svs.StandInServer.assertFails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quatetix.svs.bean.P7VerifyData;

/**
 * 按证书DN寻址的签名与信封(CHBANK、SCCBA、JIT)、服务器的证书登记和DSign:
 * SVSFactory.getInstance(ini) 或 DSign.init → CryptoImpl → SVSCmd → TCP → 签名验证服务器替身；
 * 错误路径: 未知DN被拒绝(0x01000011)且DSign以getErrorCode/getErrorMessage报告、不带原文的签名对其他数据验证失败、
 * 删除的证书不再列出
 */
public class DnAddressedTest {

	private static final String TEXT = "signed by DN";
	/**
	 * OTHER is the non-matching input used to show a signature fails on different data.
	 */
	private static final byte[] DATA = TEXT.getBytes(), OTHER = "other data".getBytes();
	private static final String USER002 = "emailAddress=user002@gmail.com,CN=user002,OU=SVS,O=SWXA,L=JiNan,ST=ShanDong,C=CN",
			MZTEST = "CN=mztest,C=CN", MZTEST0527 = "O=DSRRD,CN=mztest0527,C=CN", UNKNOWN = "CN=nobody,C=CN";
	private static SVSCrypto crypto;

	@BeforeClass
	public static void connect() throws Exception {
		crypto = StandInServer.crypto();
	}

	@Test
	public void chbankSignAndVerify() throws Exception {
		String raw = crypto.rawSign(DATA, USER002);
		assertEquals(0, (int) crypto.rawVerify(DATA, raw, USER002));
		// rawVerify returns its code instead of throwing: 0 for the signed data, 0x01000020 for
		// OTHER.
		assertEquals(0x01000020, (int) crypto.rawVerify(OTHER, raw, USER002));
		String detached = crypto.detachedSign(DATA, USER002);
		assertEquals(USER002, crypto.detachedVerify(DATA, detached).getSubject());
		// detachedVerify, unlike rawVerify, reports the mismatch by throwing, so assertFails is
		// needed here.
		assertFails(0x01000020, () -> crypto.detachedVerify(OTHER, detached));
		assertFails(0x01000011, () -> crypto.rawSign(DATA, UNKNOWN));
	}

	@Test
	public void certificateRegistry() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair key = g.generateKeyPair();
		X509Certificate cert = KeyAndCertTest.x509(Pkcs7Test.certificate(key.getPublic(), key.getPrivate()));
		String dn = "CN=external,O=SWXA,C=CN";
		assertEquals(0, (int) crypto.IsCertExist(dn));
		assertEquals(0, (int) crypto.uploadCert("bank001", cert));
		assertTrue(crypto.GetCertList(100).contains(dn));
		// DownloadCert returns Base64, and the decoded bytes must equal the uploaded DER exactly.
		assertArrayEquals(cert.getEncoded(), Base64.getDecoder().decode(crypto.DownloadCert(dn)));
		assertEquals(1, (int) crypto.IsCertExist(dn));
		assertEquals(0, (int) crypto.deleteCert(dn));
		assertFalse(crypto.GetCertList(100).contains(dn));
		assertEquals(0, (int) crypto.IsCertExist(dn));
		// After deletion the DN is unknown, so a second delete fails with the unknown-DN code.
		assertFails(0x01000011, () -> crypto.deleteCert(dn));
	}

	@Test
	public void jitSignVerifyAndHash() throws Exception {
		// The attached P7 signature is verified straight back; the plaintext and signer subject
		// come out of the same P7VerifyData.
		P7VerifyData attached = crypto.attachedVerify_jit(crypto.attachedSign_jit(DATA, MZTEST, 2));
		assertArrayEquals(DATA, attached.getPlaintext());
		assertEquals(MZTEST, attached.getSignCertInfo().getSubject());
		assertEquals(MZTEST0527, crypto.detachedVerify_jit(DATA, crypto.detachedSign_jit(DATA, MZTEST0527, 128)).getSubject());
		// hashData_jit is sent on the attached-verify command code
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), crypto.hashData_jit(DATA, 4));
	}

	@Test
	public void envelopesByDn() throws Exception {
		// getEncCertInfo reports the recipient (MZTEST), not a signer.
		P7VerifyData opened = crypto.decryptEnvelop(crypto.encryptEnvelop(DATA, MZTEST, 0x102001));
		assertArrayEquals(DATA, opened.getPlaintext());
		assertEquals(MZTEST, opened.getEncCertInfo().getSubject());
		// USER002 signs and MZTEST0527 receives, so the opened result must report USER002 as
		// signer and MZTEST0527 as recipient.
		opened = crypto.decodeSignedEnvelop(crypto.encodeSignedEnvelop(DATA, USER002, MZTEST0527, 2, 0x100802));
		assertArrayEquals(DATA, opened.getPlaintext());
		assertEquals(USER002, opened.getSignCertInfo().getSubject());
		assertEquals(MZTEST0527, opened.getEncCertInfo().getSubject());
	}

	@Test
	public void dsignFacade() throws Exception {
		// the shipped cssconfig.properties
		assertTrue(DSign.init("../cssconfig.properties", new File(StandInServer.start(), "swsvs.ini").getPath()));
		DSign ds = new DSign();
		try {
			// verifyAttachedSign returns 0 on success and keeps the plaintext and signer for the
			// getData and getCertInfo calls that follow.
			assertEquals(0, ds.verifyAttachedSign(ds.attachSign(USER002, DATA).getBytes()));
			assertEquals(TEXT, ds.getData());
			assertEquals(USER002, ds.getCertInfo("VS", 0, ""));
			String detached = ds.detachSign(MZTEST0527, DATA);
			assertEquals(0, ds.verifyDetachedSign(detached.getBytes(), DATA));
			// DSign returns the verify failure code 0x01000020 instead of throwing.
			assertEquals(0x01000020, ds.verifyDetachedSign(detached.getBytes(), OTHER));
			assertEquals(0, ds.decryptEnvelop(ds.encryptEnvelop(MZTEST, DATA).getBytes()));
			assertEquals(TEXT, ds.getData());
			// The content is passed as a one-element ArrayList of byte arrays.
			String signed = ds.createSignedEnvelop(USER002, MZTEST, new ArrayList<>(List.of(DATA)));
			assertEquals(0, ds.verifySignedEnvelop(signed.getBytes()));
			assertEquals(TEXT, ds.getData());
			// For an unknown DN attachSign returns null, and the code and message remain readable
			// from the same DSign object.
			assertNull(ds.attachSign(UNKNOWN, DATA));
			assertEquals(0x01000011, ds.getErrorCode());
			assertNotNull(ds.getErrorMessage());
		} finally {
			// detachSign writes these into the working folder
			for (String name : new String[] { "allll", "Obg10", "Obg1040", "new1040seq", "new104set", "new10seq", "newRootseq" }) {
				// The delete result is ignored, so a missing file does not fail the test.
				new File(name).delete();
			}
		}
	}
}
