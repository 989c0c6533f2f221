/*
 * Runs the PBOC message, MessageEncrypt file, and EPCC envelope, reconciliation and signature
 * calls through a shared SVSCrypto client. The containers sm2001, sm2003, sm2012 and rsa001 are
 * named by label, and algorithms by the integer constants declared first. The EPCC decode and
 * verify calls here report failure through EPCCResult.getResultCode, while PBOC failures and
 * CryptoImpl's own algorithm checks throw and are checked with StandInServer.assertFails. Files go
 * in a TemporaryFolder per test, except the recipient certificate that createEnvelopFile reads
 * from a fixed name; the test writes and deletes that file itself.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.quatetix.svs.StandInServer.assertFails;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatetix.device2.bean.EPCCResult;

/**
 * PBOC报文加密签名与解密验签、MessageEncrypt文件加解密/数字信封文件/压缩、EPCC敏感数据信封、对账数据(含分段解密)、
 * EPCC签名验签: SVSFactory.getInstance(ini) → CryptoImpl → SVSCmd → TCP → 签名验证服务器替身；
 * 错误路径: 非信封接收者的容器(EPCC返回非零结果码)、CryptoImpl不支持的算法、PBOC用错误的验签DN
 */
public class PbocEpccTest {

	private static final int SGD_RSA = 65536, SGD_SM2 = 131328, SGD_SM2_1 = 131584, SGD_SM4_ECB = 1025,
			SGD_AES_ECB = 1056769, SGD_SM4 = 1024, SGD_SHA256_RSA = 65540, SGD_SM3_SM2 = 131585;
	/** 容器sm2001、sm2003的证书主题 */
	private static final String SM2001_DN = "CN=localhost,emailAddress=sm2user001@gmail.com,OU=Test,O=swxa,L=Bei jing,ST=Bei jing,C=CN",
			SM2003_DN = "CN=9.48.50.181,OU=Server,OU=PBC,O=PBC Test CA,C=CN";
	private static final byte[] DATA = "存款人姓名|存款人身份证件种类|C1010211000012|20170109002".getBytes(StandardCharsets.UTF_8);
	private static SVSCrypto crypto;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void connect() throws Exception {
		crypto = StandInServer.crypto();
	}

	@Test
	public void pbocEncryptAndDecrypt() throws Exception {
		// by DN (recipient, then verifying DN) and by container label
		byte[] message = crypto.Pboc_EncryptData(SM2003_DN, "sm2001", 1, "organizationCode", "serverInfo",
				"20170109123046", DATA);
		// Container sm2003 decrypts, and SM2001_DN is the signer's DN that the signature is
		// checked against.
		DecryptData d = crypto.Pboc_DecryptData("sm2003", SM2001_DN, message);
		assertArrayEquals(DATA, d.getData());
		assertNotNull(d.getSignData());
		message = crypto.Pboc_EncryptData("sm2003", "sm2001", 8, "000000", "不知道", "20170117031420", DATA);
		assertArrayEquals(DATA, crypto.Pboc_DecryptData("sm2003", "sm2001", message).getData());
	}

	@Test
	public void messageEncryptFiles() throws Exception {
		// newFile creates SrcFile, which is then written; EncryptFile and OutFile are only named
		// and left to the methods to create.
		File src = tmp.newFile("SrcFile"), encrypted = new File(tmp.getRoot(), "EncryptFile"),
				out = new File(tmp.getRoot(), "OutFile");
		Files.write(src.toPath(), DATA);
		MessageEncrypt m = new MessageEncrypt();
		// init must return true before Encrypt and Decrypt are called.
		assertEquals(true, m.init());
		assertEquals(0, m.Encrypt(SM2003_DN, "sm2001", 1, "organizationCode", "serverInfo", "20170109123046",
				src.getPath(), encrypted.getPath()));
		// Decrypt both returns the plaintext and writes it to OutFile, so both are compared.
		assertArrayEquals(DATA, m.Decrypt("sm2003", SM2001_DN, encrypted.getPath(), out.getPath()).getData());
		assertArrayEquals(DATA, Files.readAllBytes(out.toPath()));
		// createEnvelopFile reads the recipient from D:\cert\rsauser001cer.der: one file of that name in the working folder
		File recipient = new File("D:\\cert\\rsauser001cer.der");
		Files.write(recipient.toPath(), StandInServer.cert("rsa001_rsa_sign"));
		try {
			File envelope = new File(tmp.getRoot(), "env"), opened = new File(tmp.getRoot(), "opened");
			assertEquals(0, m.createEnvelopFile(src.getPath(), envelope.getPath(), null));
			// openEnvelopFile returns this fixed string and writes the plaintext to the opened
			// file.
			assertEquals("<SrcBase64>src</SrcBase64>", m.openEnvelopFile(envelope.getPath(), opened.getPath(), null, null));
			assertArrayEquals(DATA, Files.readAllBytes(opened.toPath()));
		} finally {
			// The fixed-name file is removed in finally, so it does not stay in the working folder
			// when an assertion fails.
			recipient.delete();
		}
		File unzipped = new File(tmp.getRoot(), "unzipped");
		// ZipFile's result goes straight into UnzipFile, which both returns the bytes and writes
		// them to the given path.
		assertArrayEquals(DATA, MessageEncrypt.UnzipFile(MessageEncrypt.ZipFile(src.getPath()), unzipped.getPath()));
		assertArrayEquals(DATA, Files.readAllBytes(unzipped.toPath()));
	}

	@Test
	public void epccEnvelopeAndData() throws Exception {
		// SM2 envelope with SM4 (16-byte key) and AES-256, RSA envelope with AES-128; opened with the sign key
		byte[] sm2 = StandInServer.cert("sm2012_sm2_sign"), rsa = StandInServer.cert("rsa001_rsa_sign");
		// Columns: envelope algorithm, recipient certificate, key length, symmetric algorithm,
		// container that opens the envelope, and the algorithm passed when decoding.
		Object[][] cases = { { SGD_SM2, sm2, 16, SGD_SM4_ECB, "sm2012", SGD_SM2_1 },
				{ SGD_SM2, sm2, 32, SGD_AES_ECB, "sm2012", SGD_SM2_1 }, { SGD_RSA, rsa, 16, SGD_AES_ECB, "rsa001", 1 } };
		for (Object[] c : cases) {
			EPCCResult e = crypto.EPCC_EncodeEnvelopedKeyAndEncryptData((Integer) c[0], (byte[]) c[1], (Integer) c[2],
					(Integer) c[3], DATA);
			// Data1 and data2 of the encode result go unchanged into the decode call.
			assertEquals(0, e.getResultCode());
			EPCCResult d = crypto.EPCC_DecodeEnvelopedKeyAndDecryptData((Integer) c[0], ((String) c[4]).getBytes(),
					(Integer) c[5], e.getData1(), e.getData2());
			assertEquals(0, d.getResultCode());
			assertArrayEquals(DATA, d.getData1());
		}
	}

	@Test
	public void epccReconciliationData() throws Exception {
		// one key in two envelopes: the user's (sm2001) and the platform's (sm2003)
		EPCCResult env = crypto.EPCC_EncodeEnvelopedKey(16, SGD_SM4, SGD_SM2, StandInServer.cert("sm2001_sm2_sign"),
				StandInServer.cert("sm2003_sm2_sign"));
		assertEquals(0, env.getResultCode());
		// Each byte is its index modulo 256, so a block that is misplaced or dropped in the
		// 20000-byte round trip changes the result.
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// sm2001 encrypts with its own envelope (data1) and sm2003 decrypts with its envelope
		// (data2); this works only if both envelopes carry the same key.
		byte[] cipher = crypto.EPCC_EncryptDzData(SGD_SM2, "sm2001".getBytes(), SGD_SM2_1, env.getData1(), data)
				.getData1();
		assertArrayEquals(data, crypto.EPCC_DecryptDzData(SGD_SM2, "sm2003".getBytes(), SGD_SM2_1, env.getData2(), cipher)
				.getData1());
		// three parts of at most 8 KiB, the last one padded
		assertArrayEquals(data, crypto.EPCC_IN_DecryptDzData(SGD_SM2, "sm2001".getBytes(), SGD_SM2_1, env.getData1(),
				cipher).getData1());
	}

	@Test
	public void epccSignAndVerify() throws Exception {
		// The signature is in data1 and is checked against the matching sign certificate.
		EPCCResult sm2 = crypto.EPCC_Sign("sm2001".getBytes(), SGD_SM3_SM2, DATA);
		assertEquals(0, crypto.EPCC_VerifySignByCert(StandInServer.cert("sm2001_sm2_sign"), SGD_SM3_SM2, DATA,
				sm2.getData1()).getResultCode());
		EPCCResult rsa = crypto.EPCC_Sign("rsa001".getBytes(), SGD_SHA256_RSA, DATA);
		assertEquals(0, crypto.EPCC_VerifySignByCert(StandInServer.cert("rsa001_rsa_sign"), SGD_SHA256_RSA, DATA,
				rsa.getData1()).getResultCode());
	}

	@Test
	public void errorsComeBackAsCodes() throws Exception {
		// EPCC: the code of the answer's header is returned, not thrown
		EPCCResult e = crypto.EPCC_EncodeEnvelopedKeyAndEncryptData(SGD_SM2, StandInServer.cert("sm2012_sm2_sign"), 16,
				SGD_SM4_ECB, DATA);
		// Only sm2012's certificate was a recipient, so opening with sm2003 gives result code
		// 0x01000040 instead of an exception.
		assertEquals(0x01000040, crypto.EPCC_DecodeEnvelopedKeyAndDecryptData(SGD_SM2, "sm2003".getBytes(), SGD_SM2_1,
				e.getData1(), e.getData2()).getResultCode());
		byte[] signature = crypto.EPCC_Sign("sm2001".getBytes(), SGD_SM3_SM2, DATA).getData1();
		// A signature by sm2001 checked against sm2003's certificate gives result code 0x01000020.
		assertEquals(0x01000020, crypto.EPCC_VerifySignByCert(StandInServer.cert("sm2003_sm2_sign"), SGD_SM3_SM2, DATA,
				signature).getResultCode());
		// CryptoImpl refuses DES (SGD_DES_ECB, SGD_DES) before sending: errno -1
		assertFails(-1, () -> crypto.EPCC_EncodeEnvelopedKeyAndEncryptData(SGD_SM2, StandInServer.cert("sm2012_sm2_sign"),
				16, 0x101001, DATA));
		assertFails(-1, () -> crypto.EPCC_EncodeEnvelopedKey(16, 0x101000, SGD_SM2, DATA, DATA));
		// PBOC: a verifying DN that is not the signer's
		byte[] message = crypto.Pboc_EncryptData(SM2003_DN, "sm2001", 1, "org", "server", "20170109123046", DATA);
		assertFails(0x01000020, () -> crypto.Pboc_DecryptData("sm2003", SM2003_DN, message));
	}
}
