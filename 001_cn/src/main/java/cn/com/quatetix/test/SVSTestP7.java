/*
 * Runs a set of independent scenarios against the signing and verification service client returned
 * by SVSFactory. The scenarios cover encrypt/decrypt round trips, raw (P1) and PKCS#7 (P7)
 * signatures in attached and detached form, file signing, certificate queries, random generation,
 * certificate enumeration and a locally computed SM3 hash. Each static scenario builds its inputs
 * from string literals, Base64-encoded certificates or files on disk, calls SVSCrypto, prints the
 * outcome and catches its own SVSException, so one scenario's failure stays inside that method.
 * Three helpers are shared by the scenarios: getByteArrayFromFile loads certificates and signed
 * data, writeToFile dumps intermediate results into the working directory, and printHexString
 * formats byte arrays. main drives only testp1, and the other scenarios run only when main is
 * edited to call them.
 */
package cn.com.quatetix.test;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.crypto.Digest;
import com.quatetix.device2.HashFactory;
import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.digests.SM3Digest;
import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.UserCert;
import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.Bytes;
import com.quatetix.util.PrintUtil;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

public class SVSTestP7 {
	/**
	 * Reads a whole file into memory and returns its bytes, or returns null after printing a stack
	 * trace if opening or reading throws. Callers pass a null result straight on to the crypto
	 * service. The loop keeps reading until read() returns -1, so the whole file is loaded even
	 * when the first available() estimate is smaller than the file. For example, a 1200-byte file
	 * that reports 1200 available is read in one pass and then hits end of stream.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			// a zero-length buffer would make read() return 0 forever
			byte[] temp = new byte[Math.max(in.available(), 1)];
			// 4096 is only the starting capacity, and the stream grows as more bytes are written.
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			in.close();
			result = out.toByteArray();
			out.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// result is still null here when the failure happened while opening or reading.
			return result;
		}
	}

	/**
	 * Prints the hint, the array length in brackets and a colon, then every byte as two uppercase
	 * hex digits followed by a space, starting a new line after every linecount bytes. For
	 * example, {0x0A, 0xFF, 0x01} with linecount 2 prints "hint[3]:", then "0A FF ", then "01 ".
	 * linecount must be positive whenever b has more than one byte, because i % 0 throws
	 * ArithmeticException.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {

		System.out.println(hint + "[" + b.length + "]" + ":");
		for (int i = 0; i < b.length; i++) {
			// The i != 0 test stops a blank line from being printed before the first byte.
			if (i != 0 && (i) % linecount == 0)
				System.out.println();
			// Masking with 0xFF maps the signed byte into 0..255, so -1 prints as ff and not as
			// ffffffff.
			String hex = Integer.toHexString(b[i] & 0xFF);
			// toHexString drops leading zeros, so values below 16 are padded to keep every byte
			// two characters wide; for example, 0x0A becomes "0a" and is printed as "0A".
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}

	/**
	 * Creates or truncates fileName relative to the working directory and writes all of data to
	 * it. If the file cannot be opened, the method prints the trace and returns without writing
	 * anything. Only IOException is caught, so a null data array makes write throw
	 * NullPointerException out of this method.
	 */
	private static void writeToFile(String fileName, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (out == null) {
			return;
		}
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encrypts a short ASCII text with the public key of a recipient certificate read from disk,
	 * then decrypts it with the key in the named container, first for RSA and then for SM2. It
	 * compares each result with the original text. Plaintext and ciphertexts are also written to
	 * files. Both steps share one try block, so an SVSException in the RSA step skips the SM2
	 * step.
	 */
	static void testEncDec() {
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		String recipCertRSA = "D:\\cert\\rsauser001cer.der";
		String recipCertSM2 = "D:\\cert\\sm2001.der";
		// Either array is null if its file could not be read, and it is passed to the service as
		// is.
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			writeToFile("plaintext", data);
			// 1.进行 RSA 加密及解密
			int signKeyUsage = 65792;
			int encKeyUsage = 66048;
			byte[] encData = crypto.rsaEncryptData(recipCertBytesRSA, data);
			writeToFile("rsaencdata", encData);
			System.out.println("rsa 加密成功:" + encData.length);
			// Decryption uses the container named by recipKeyConRSA, so the comparison below
			// succeeds only when that container holds the private key that matches the certificate
			// used for encryption.
			byte[] decData = crypto.rsaDecryptData(recipKeyConRSA,
					signKeyUsage, encData);
			System.out.println("rsa 解密成功:" + decData.length + decData.toString());
			// Arrays.equals compares contents. A mismatch prints nothing, so only the success
			// message shows the round trip worked.
			if (Arrays.equals(decData, data)) {
				System.out.println("rsa 解密对比成功:");
			}

			// 2 进行 SM2 加密及解密
			signKeyUsage = 131584;
			encKeyUsage = 133120;
			encData = crypto.sm2EncryptData(recipCertBytesSM2, data);
			writeToFile("sm2encdata", encData);
			System.out.println("sm2 加密成功:" + encData.length);
			decData = crypto
					.sm2DecryptData(recipKeyConSM2, signKeyUsage, encData);
			System.out.println("sm2 解密成功:" + decData.length + decData.toString());
			if (Arrays.equals(decData, data)) {
				System.out.println("sm2 解密对比成功:");
			}

		} catch (SVSException ex) {
			// The service error number is printed in hex.
			System.out.println("出现异常： " + Integer.toHexString(ex.getErrno()));
			ex.printStackTrace();
		}
	}

	/**
	 * First verifies a fixed SM2 P1 signature against an embedded certificate and dumps the
	 * extracted key, original text and raw signature to files. It then runs SM2 P1 sign/verify,
	 * RSA P7 sign/verify and SM2 P7 sign/verify using containers selected by label. A single try
	 * block covers everything, so the first SVSException stops all later steps.
	 */
	static void SignP7() {
		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";
		byte[] data = "abcdefghijklmn".getBytes();
		System.out.println(keylabelRSA);
		/* 签名证书 */
		String userCertB64RSA = "MIIC9TCCAd0CCQDFUSlA+Uu5ujANBgkqhkiG9w0BAQUFADB7MQswCQYDVQQGEwJDTjERMA8GA1UECAwIU2hhbkRvbmcxDjAMBgNVBAcMBUppTmFuMQ0wCwYDVQQKDARTV1hBMQwwCgYDVQQLDANTVlMxDTALBgNVBAMMBHJvb3QxHTAbBgkqhkiG9w0BCQEWDnJvb3RAZ21haWwuY29tMB4XDTEyMDcxNzA4MDg0MloXDTIyMDcxNTA4MDg0MlowgYExCzAJBgNVBAYTAkNOMREwDwYDVQQIDAhTaGFuRG9uZzEOMAwGA1UEBwwFSmlOYW4xDTALBgNVBAoMBFNXWEExDDAKBgNVBAsMA1NWUzEQMA4GA1UEAwwHdXNlcjAwMjEgMB4GCSqGSIb3DQEJARYRdXNlcjAwMkBnbWFpbC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMaj5KU792IdsPEnwvit0y+br2FW5AiqP1ac5idkEagnp9AISDq+sVn6Vs8+cLLElNn4mAfvM7DJ5j1VdczNK/LvVUBEaZlugLYXUeSWA8uRNdUjdlK/brCoCOJLNAiaoDXQVfZBHoNSjqPNyQKuJJI9cWWd2BSgBlSbe6jSfp+zAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBADoLGyqCQKKRPIEmVOZ+B7wzPfk3eG/grgDLwX1b7ycUoG/nB+Y79ZHYqDWy6EGdxKx17QGEtJV5Bmzj+xcRrcQjBehbJtmphytLuYltJq2Capm001Wqatgb2EJViA+xJp1dA9TzFNPsVXH6F0oOGir+tXyJKG/HV1y0V/oC/9Rlb5WgVI3ajvnSgd79zi3zRdQd2O1K/Vruc2GESU2O6311ER6nmUWClm+zFQABnj0JnKO0SlGHgj/9PdE85WdY3opT37f0pRH2OwaW9EsDZtn4dj4O1zfPHL4Ew4X7/XK+Zt7gI4AdbLNIsliCVasBVsOm5EI/lEPQgl01Ccd+Opw=";
		String userCertB64SM2 = "MIID5zCCA4ygAwIBAgIILMMA6wABOVIwDAYIKoEcz1UBg3UFADAjMQswCQYDVQQGEwJDTjEUMBIGA1UEAwwLU0hFQ0FFQ0NTVUIwHhcNMTIwODA3MDYwNDM4WhcNMTcwODA2MDYwNDM4WjCBijELMAkGA1UEBhMCQ04xETAPBgNVBAgMCEJlaSBqaW5nMREwDwYDVQQHDAhCZWkgamluZzENMAsGA1UECgwEc3d4YTENMAsGA1UECwwEVGVzdDEjMCEGCSqGSIb3DQEJARYUc20ydXNlcjAwMUBnbWFpbC5jb20xEjAQBgNVBAMMCWxvY2FsaG9zdDBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABJv1MbGf0cvskibFGFzTy2W7raabJyHjOEkIFdEf8ie52jqcQpmuyel9pcxvflNU3/ZeB/yqP+AcEg1dEM3KtrKjggI+MIICOjATBgNVHSUEDDAKBggrBgEFBQcDATAOBgNVHQ8BAf8EBAMCAMAwEQYJYIZIAYb4QgEBBAQDAgBAMB8GA1UdIwQYMBaAFDVmb0Y6BtdpXC3o68BOtQdiO8s4MIHbBgNVHR8EgdMwgdAwgc2ggcqggceGgZJsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixvdT1DUkxEaXN0cmlidXRlUG9pbnRzLG89ZWcuY29tP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludIYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY3JsMIHhBggrBgEFBQcBAQSB1DCB0TCBkAYIKwYBBQUHMAKGgYNsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixPVT1jQUNlcnRpZmljYXRlcyxvPWVnLmNvbT9jQUNlcnRpZmljYXRlP2Jhc2U/b2JqZWN0Q2xhc3M9Y2VydGlmaWNhdGlvbkF1dGhvcml0eTA8BggrBgEFBQcwAoYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY2VyMB0GA1UdDgQWBBS13aDnFlEVp1JI8f4tffGU8yDF8zAMBggqgRzPVQGDdQUAA0cAMEQCILtRXsrd+WYHHrLDkLX/6rMVrdIgo+fHDZMt706be0kcAiA3wiI6I9d3DZWahM02mlnKUJkk+uwijnvKbmSGFUEoLQ==";

		byte[] userCertRSA = Base64.decode(userCertB64RSA);
		byte[] userCertSM2 = Base64.decode(userCertB64SM2);
		// The same 16-byte ASCII identifier is used for every SM2 P1 call here. A signature
		// verifies only when sign and verify are given an identical identifier.
		byte[] userId = new String("1234567812345678").getBytes();
		byte[] zeroId = new byte[32];
		for (int i = 0; i < 32; i++) {
			zeroId[i] = 0;
		}
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			String certb64 = "MIIDBTCCAqugAwIBAgIIIBcCIwAACHQwCgYIKoEcz1UBg3UwaDELMAkGA1UEBhMCQ04xPTA7BgNVBAoMNFNoYW5kb25nIENsb3VkIFNlY3VyaXR5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IEx0ZC4xGjAYBgNVBAMMEWNsb3VkIHNlY3VyaXR5IENBMB4XDTE3MDIyMzAyMDc0M1oXDTE3MDgyMzAyMDc0M1owgaAxCzAJBgNVBAYTAkNOMRIwEAYDVQQIDAnlsbHkuJznnIExEjAQBgNVBAcMCea1juWNl+W4gjEVMBMGA1UECgwM5rWL6K+V6K+B5LmmMRUwEwYDVQQLDAzmtYvor5Xor4HkuaYxHDAaBgkqhkiG9w0BCQEWDXRlc3RAdGVzdC5jb20xHTAbBgNVBAMMFOeUteWtkOetvueroOa1i+ivlTAyMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEE/PGgcTN5QLdxX+6WJxn3coq+2uWab4UT+fLxGghtlIfnluIdQ1tJPQfMmjxppJ9P/tNKElkxMC1+0INR4MjS6OCAQQwggEAMA4GA1UdDwEB/wQEAwIChDAfBgNVHSMEGDAWgBT+378LfCsg8SH+GT/cR2sJx6oKNjAdBgNVHQ4EFgQU4LCKxyCEMCqkx6ZIluXdcw742FEwga0GA1UdHwSBpTCBojCBn6CBnKCBmYaBlmxkYXA6Ly8yMDIuMTAyLjE4Mi45MzozODkvY249Q1JMXzA3NjE3Njc2NkNBLGRjPTA3NjE3Njc2NkNBX1NNMjAwMDIsZGM9Q2xvdWRTZWN1cml0eUNBP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludDAKBggqgRzPVQGDdQNIADBFAiEA/k2cJWXhu3RHKOfDGTjwrOLX11YSfrmY7iiLapLIunECIG4uagtXguS/PtSCUH6pAFuC0nFkCwrYOpOqym5lBiCx";

			byte[] userCert = Base64.decode(certb64);
			String singB64 = "MEQCILBUvtVy063HGYl+V1Y06uz7oyhefXtuN5W4R1AmME13AiCuTahGIDFUPiDqvsCn2v0smVZHFP9Fzs2ACjZDarrkSw==";
			byte[] signdata = Base64.decode(singB64);

			String ori = "4aHbx/Qx+3RJx+RHOKckh++7Jou1vNJu";
			byte[] oridata = "4aHbx/Qx+3RJx+RHOKckh++7Jou1vNJu".getBytes();

			// The selector 20 is passed to getCertDetail unchanged. The lines below treat the
			// Base64-decoded result as holding 64 key bytes starting at offset 4.
			String pubkeyb64 = crypto.getCertDetail(userCert, 20);
			System.out.println("pubkeyb64" + pubkeyb64);

			byte[] pubkeyder = Base64.decode(pubkeyb64);
			printHexString("pubkeyder:", pubkeyder, 16);
			byte[] pubkey = new byte[64];
			// Throws ArrayIndexOutOfBoundsException if the decoded detail is shorter than 68
			// bytes.
			System.arraycopy(pubkeyder, 4, pubkey, 0, 64);

			// 输出原文、签名值及公钥
			writeToFile("pubkey", pubkey);
			writeToFile("oridata", ori.getBytes());
			// Builds the 64-byte raw form r||s from a DER signature whose layout is fixed:
			// SEQUENCE tag and length at 0-1, INTEGER tag and length at 2-3, r at 4-35, the second
			// INTEGER's tag and length at 36-37, and s at 38-69. An INTEGER encoded with a leading
			// zero byte (33 bytes) would shift these offsets.
			byte[] signdataraw = new byte[64];
			System.arraycopy(signdata, 4, signdataraw, 0, 32);
			System.arraycopy(signdata, 38, signdataraw, 32, 32);
			writeToFile("signeddata", signdataraw);
			printHexString("oridata:", ori.getBytes(), 16);
			printHexString("signdata:", signdata, 16);

			// 2. 进行 SM2 P1 验证
			int signType = 131328;
			int hashType = 1;
			// Verifies against the ASCII bytes of ori using the certificate decoded from certb64,
			// not the SM2 certificate used by the later steps.
			boolean verifyResult = crypto.p1VerifySignedData(userCert, hashType,
					signType, userId, oridata, signdata);
			System.out.println("sm2 p1 验证结果是：" + verifyResult);

			// 2. 进行 SM2 P1 签名及验证
			signType = 131328;
			hashType = 1;
			// Signs with the private key in the labelled container. The verify call that follows
			// uses userCertSM2, so it passes only when that certificate matches the container's
			// key.
			byte[] signedData = crypto.p1SignData(keylabelSM2, hashType,
					signType, userId, data);
			System.out.println("sm2 p1 signed data len:" + signedData.length);
			verifyResult = crypto.p1VerifySignedData(userCertSM2, hashType,
					signType, userId, data, signedData);
			System.out.println("sm2 p1 验证结果是：" + verifyResult);

			// 3. 进行 RSA P7 签名及验证
			signType = 65536;
			hashType = 4;
			// userCertRSA is handed to the P7 encoder along with the data, and the resulting blob
			// is printed both as a length and as Base64.
			signedData = crypto.p7SignData(keylabelRSA, hashType, signType,
					userCertRSA, data);
			System.out.println("rsa p7 signed data len:" + signedData.length
					+ ":" + new String(Base64.encode(signedData)));

			// Verification takes only the P7 blob and a flag, with no certificate, so whatever the
			// verifier needs is read from inside the blob.
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果：" + p7Data.getResult());
			// 4. 进行 SM2 P7 签名及验证
			signType = 131328;
			hashType = 1;
			signedData = crypto.p7SignData(keylabelSM2, hashType, signType,
					userCertSM2, data);
			System.out.println("sm2 p7 signed data len:" + signedData.length
					+ ":" + new String(Base64.encode(signedData)));
			p7Data = crypto.p7VerifySignedData(signedData, true);

		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on its own the fixed-signature SM2 P1 verification that SignP7 starts with, using the
	 * same certificate, signature, original text and identifier, so a verification failure can be
	 * checked in isolation.
	 */
	static void VerifyP1() {
		byte[] userId = new String("1234567812345678").getBytes();

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			String certb64 = "MIIDBTCCAqugAwIBAgIIIBcCIwAACHQwCgYIKoEcz1UBg3UwaDELMAkGA1UEBhMCQ04xPTA7BgNVBAoMNFNoYW5kb25nIENsb3VkIFNlY3VyaXR5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IEx0ZC4xGjAYBgNVBAMMEWNsb3VkIHNlY3VyaXR5IENBMB4XDTE3MDIyMzAyMDc0M1oXDTE3MDgyMzAyMDc0M1owgaAxCzAJBgNVBAYTAkNOMRIwEAYDVQQIDAnlsbHkuJznnIExEjAQBgNVBAcMCea1juWNl+W4gjEVMBMGA1UECgwM5rWL6K+V6K+B5LmmMRUwEwYDVQQLDAzmtYvor5Xor4HkuaYxHDAaBgkqhkiG9w0BCQEWDXRlc3RAdGVzdC5jb20xHTAbBgNVBAMMFOeUteWtkOetvueroOa1i+ivlTAyMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEE/PGgcTN5QLdxX+6WJxn3coq+2uWab4UT+fLxGghtlIfnluIdQ1tJPQfMmjxppJ9P/tNKElkxMC1+0INR4MjS6OCAQQwggEAMA4GA1UdDwEB/wQEAwIChDAfBgNVHSMEGDAWgBT+378LfCsg8SH+GT/cR2sJx6oKNjAdBgNVHQ4EFgQU4LCKxyCEMCqkx6ZIluXdcw742FEwga0GA1UdHwSBpTCBojCBn6CBnKCBmYaBlmxkYXA6Ly8yMDIuMTAyLjE4Mi45MzozODkvY249Q1JMXzA3NjE3Njc2NkNBLGRjPTA3NjE3Njc2NkNBX1NNMjAwMDIsZGM9Q2xvdWRTZWN1cml0eUNBP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludDAKBggqgRzPVQGDdQNIADBFAiEA/k2cJWXhu3RHKOfDGTjwrOLX11YSfrmY7iiLapLIunECIG4uagtXguS/PtSCUH6pAFuC0nFkCwrYOpOqym5lBiCx";

			byte[] userCert = Base64.decode(certb64);
			String singB64 = "MEQCILBUvtVy063HGYl+V1Y06uz7oyhefXtuN5W4R1AmME13AiCuTahGIDFUPiDqvsCn2v0smVZHFP9Fzs2ACjZDarrkSw==";
			byte[] signdata = Base64.decode(singB64);

			byte[] oridata = "4aHbx/Qx+3RJx+RHOKckh++7Jou1vNJu".getBytes();

			// 2. 进行 SM2 P1 验证
			int signType = 131328;
			int hashType = 1;
			boolean verifyResult = crypto.p1VerifySignedData(userCert, hashType,
					signType, userId, oridata, signdata);
			System.out.println("sm2 p1 验证结果是：" + verifyResult);

		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the same four sign/verify pairs as the later steps of SignP7, but reads the signer
	 * certificates from DER files instead of Base64 literals, and uses a null identifier for RSA
	 * P1.
	 */
	static void testP1P7() {
		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";
		byte[] data = "abcdefghijklmn".getBytes();

		/* 签名证书 */
		String signerCertRSA = "F:\\项目\\签名服务器-客户A\\客户A测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\rsa001\\rsauser001cer.der";
		String signerCertSM2 = "F:\\项目\\签名服务器-客户A\\客户A测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\sm2001\\sm2001.der";
		System.out.println(keylabelRSA);
		// These arrays are null when their files cannot be read, and they then reach the verify
		// and P7 sign calls as null.
		byte[] userCertRSA = getByteArrayFromFile(signerCertRSA);
		byte[] userCertSM2 = getByteArrayFromFile(signerCertSM2);
		byte[] userId = new String("1234567812345678").getBytes();

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// 1. 进行 RSA P1 签名及验证
			int signType = 65536;
			int hashType = 4;
			// RSA P1 is given null as the user identifier for both signing and verifying, while
			// SM2 P1 uses userId for both.
			byte[] signedData = crypto.p1SignData(keylabelRSA, hashType,
					signType, null, data);
			System.out.println("rsa p1 signed data len:" + signedData.length);
			boolean verifyResult = crypto.p1VerifySignedData(
					userCertRSA, hashType, signType, null, data, signedData);
			System.out.println("RSA p1 verifyResult"+verifyResult);

			// 2. 进行 SM2 P1 签名及验证
			signType = 131328;
			hashType = 1;
			signedData = crypto.p1SignData(keylabelSM2, hashType, signType,
					userId, data);
			System.out.println("sm2 p1 signed data len:" + signedData.length);
			verifyResult = crypto.p1VerifySignedData(
					userCertSM2, hashType, signType, userId, data, signedData);
			System.out.println("sm2 p1 验证结果是：" + verifyResult);

			// 1. 进行 RSA P7 签名及验证
			signType = 65536;
			hashType = 4;
			signedData = crypto.p7SignData(keylabelRSA, hashType, signType,
					userCertRSA, data);
			System.out.println("rsa p7 signed data len:" + signedData.length);
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果：" + p7Data.getResult());

			// 2. 进行 SM2 P7 签名及验证
			signType = 131328;
			hashType = 1;
			signedData = crypto.p7SignData(keylabelSM2, hashType, signType,
					userCertSM2, data);
			System.out.println("sm2 p7 signed data len:" + signedData.length);
			p7Data = crypto.p7VerifySignedData(signedData, true);

		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Signs a file given by path with an RSA container, fetches that container's public key, and
	 * verifies the file signature against that key. It then repeats the three steps with an SM2
	 * container. Because the key comes from the container and not from a certificate, the verify
	 * step checks only that the signature matches the container's key pair.
	 */
	static void testFileSignVerify() {
		String fileName = "D:\\workspace\\bcprov-jdk15on-148\\beg_crypto_examples.zip";
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			//1.RSA文件签名和文件验证签名
			int hashId= 128;
			byte[] rsacon = "rsa001".getBytes();
			byte[] signedData = crypto.saf_RsaSignFile(rsacon, hashId, fileName);
			System.out.println("SAF_RsaSignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			
			// 获取公钥值
			int keyUsage = 1;
			byte[] pubkey = crypto.saf_GetRsaPublicKey(rsacon, keyUsage);
			System.out.println("container " + new String(rsacon) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			
			// 验证签名文件
			boolean result = crypto.saf_RsaVerifySignFile(hashId, fileName, pubkey, signedData);
			System.out.println("SAF_RsaVerifySignFile result:"+result);
			
			
			//2.SM2文件签名和文件验证签名
			byte[] sm2con = "sm2001".getBytes();
			// For SM2, one value, 131584, is passed as the key usage when signing and fetching the
			// key, and also as the first argument of the verify call, the position where the RSA
			// branch passes hashId.
			keyUsage = 131584;
			signedData = crypto.saf_Sm2SignFile(sm2con, keyUsage, fileName);
			System.out.println("SAF_Sm2SignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			
			// 获取公钥值
			pubkey = crypto.saf_GetSm2PublicKey(sm2con, keyUsage);
			System.out.println("container " + new String(sm2con) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			
			// 验证签名文件
			result = crypto.saf_Sm2VerifySignFile(keyUsage, fileName, pubkey, signedData);
			System.out.println("SAF_Sm2VerifySignFile result:"+result);
			

		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs P1 and P7 signing through the saf_ methods. RSA P1 and SM2 (ECC) P1 are each verified
	 * against a signer certificate decoded from Base64. RSA and SM2 P7 with an embedded
	 * certificate are each decoded, and the result, certificate length, hash algorithm, plaintext
	 * and signature value are printed. Every signed output is also written to a file named after
	 * its step.
	 */
	static void testSAFP1P7() {
		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		/* 签名证书 */
		String signerCertRSA = "F:\\项目\\签名服务器-客户A\\客户A测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\rsa001\\rsauser001cer.der";
		String signerCertSM2 = "F:\\项目\\签名服务器-客户A\\客户A测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\sm2001\\sm2001.der";

		String recipCertRSA = "D:\\cert\\rsauser001cer.der";
		String recipCertSM2 = "d:\\cert\\sm2001.der";
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		String userCertB64SM2 = "MIID5zCCA4ygAwIBAgIILMMA6wABOVIwDAYIKoEcz1UBg3UFADAjMQswCQYDVQQGEwJDTjEUMBIGA1UEAwwLU0hFQ0FFQ0NTVUIwHhcNMTIwODA3MDYwNDM4WhcNMTcwODA2MDYwNDM4WjCBijELMAkGA1UEBhMCQ04xETAPBgNVBAgMCEJlaSBqaW5nMREwDwYDVQQHDAhCZWkgamluZzENMAsGA1UECgwEc3d4YTENMAsGA1UECwwEVGVzdDEjMCEGCSqGSIb3DQEJARYUc20ydXNlcjAwMUBnbWFpbC5jb20xEjAQBgNVBAMMCWxvY2FsaG9zdDBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABJv1MbGf0cvskibFGFzTy2W7raabJyHjOEkIFdEf8ie52jqcQpmuyel9pcxvflNU3/ZeB/yqP+AcEg1dEM3KtrKjggI+MIICOjATBgNVHSUEDDAKBggrBgEFBQcDATAOBgNVHQ8BAf8EBAMCAMAwEQYJYIZIAYb4QgEBBAQDAgBAMB8GA1UdIwQYMBaAFDVmb0Y6BtdpXC3o68BOtQdiO8s4MIHbBgNVHR8EgdMwgdAwgc2ggcqggceGgZJsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixvdT1DUkxEaXN0cmlidXRlUG9pbnRzLG89ZWcuY29tP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludIYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY3JsMIHhBggrBgEFBQcBAQSB1DCB0TCBkAYIKwYBBQUHMAKGgYNsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixPVT1jQUNlcnRpZmljYXRlcyxvPWVnLmNvbT9jQUNlcnRpZmljYXRlP2Jhc2U/b2JqZWN0Q2xhc3M9Y2VydGlmaWNhdGlvbkF1dGhvcml0eTA8BggrBgEFBQcwAoYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY2VyMB0GA1UdDgQWBBS13aDnFlEVp1JI8f4tffGU8yDF8zAMBggqgRzPVQGDdQUAA0cAMEQCILtRXsrd+WYHHrLDkLX/6rMVrdIgo+fHDZMt706be0kcAiA3wiI6I9d3DZWahM02mlnKUJkk+uwijnvKbmSGFUEoLQ==";
		String userCertB64RSA = "MIIC9TCCAd0CCQDFUSlA+Uu5ujANBgkqhkiG9w0BAQUFADB7MQswCQYDVQQGEwJDTjERMA8GA1UECAwIU2hhbkRvbmcxDjAMBgNVBAcMBUppTmFuMQ0wCwYDVQQKDARTV1hBMQwwCgYDVQQLDANTVlMxDTALBgNVBAMMBHJvb3QxHTAbBgkqhkiG9w0BCQEWDnJvb3RAZ21haWwuY29tMB4XDTEyMDcxNzA4MDg0MloXDTIyMDcxNTA4MDg0MlowgYExCzAJBgNVBAYTAkNOMREwDwYDVQQIDAhTaGFuRG9uZzEOMAwGA1UEBwwFSmlOYW4xDTALBgNVBAoMBFNXWEExDDAKBgNVBAsMA1NWUzEQMA4GA1UEAwwHdXNlcjAwMjEgMB4GCSqGSIb3DQEJARYRdXNlcjAwMkBnbWFpbC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMaj5KU792IdsPEnwvit0y+br2FW5AiqP1ac5idkEagnp9AISDq+sVn6Vs8+cLLElNn4mAfvM7DJ5j1VdczNK/LvVUBEaZlugLYXUeSWA8uRNdUjdlK/brCoCOJLNAiaoDXQVfZBHoNSjqPNyQKuJJI9cWWd2BSgBlSbe6jSfp+zAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBADoLGyqCQKKRPIEmVOZ+B7wzPfk3eG/grgDLwX1b7ycUoG/nB+Y79ZHYqDWy6EGdxKx17QGEtJV5Bmzj+xcRrcQjBehbJtmphytLuYltJq2Capm001Wqatgb2EJViA+xJp1dA9TzFNPsVXH6F0oOGir+tXyJKG/HV1y0V/oC/9Rlb5WgVI3ajvnSgd79zi3zRdQd2O1K/Vruc2GESU2O6311ER6nmUWClm+zFQABnj0JnKO0SlGHgj/9PdE85WdY3opT37f0pRH2OwaW9EsDZtn4dj4O1zfPHL4Ew4X7/XK+Zt7gI4AdbLNIsliCVasBVsOm5EI/lEPQgl01Ccd+Opw=";

		byte[] signerCertBytesRSA = Base64.decode(userCertB64RSA);
		byte[] signerCertBytesSM2 = Base64.decode(userCertB64SM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			writeToFile("plaintext", data);
			// 1.RSA P1签名验签
			int digestAlgorithms = 128;
			byte[] signedData = crypto.saf_RsaSign(signKeyConRSA,
					digestAlgorithms, data);
			writeToFile("rsap1signeddata", signedData);
			System.out.println("rsa P1签名成功:" + signedData.length);

			// Verification uses the certificate and not a container, so it passes only if
			// signerCertBytesRSA matches the private key in the rsa001 container.
			boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms,
					signerCertBytesRSA, data, signedData);
			System.out.println("rsa p1验签:" + ret);

			digestAlgorithms = 131584;
			signedData = crypto.saf_EccSign(signKeyConSM2, digestAlgorithms,
					data);
			writeToFile("sm2p1signeddata", signedData);
			System.out.println("sm2 P1签名成功:" + signedData.length);
			ret = crypto.saf_EccVerifySignByCert(digestAlgorithms,
					signerCertBytesSM2, data, signedData);
			System.out.println("sm2 p1验签" + ret);

			// 2.RSA P7签名和验签,包含证书
			int symmAlgorithm = 1050626;
			int signKeyUsage = 1;
			digestAlgorithms = 128;
			// The signer certificate is passed into the encoder so that the decode step later
			// returns it through getSignerCert.
			signedData = crypto.saf_Pkcs7_EncodeSignedData(signKeyConRSA,
					signKeyUsage, signerCertBytesRSA, digestAlgorithms, data);
			writeToFile("rsap7signeddata", signedData);
			System.out.println("rsa p7签名成功");

			// Decoding takes only the P7 blob, and the fields printed next all come from the
			// returned P7VerifyData.
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
			System.out.println("rsa p7 验证结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			// new String uses the platform default charset, which gives back the original text
			// here because the signed data is ASCII.
			System.out.println("plain text:" + new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);

			// SM2 P7签名和验签,包含证书
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData(signKeyConSM2,
					signKeyUsage, signerCertBytesSM2, digestAlgorithms, data);
			writeToFile("sm2p7signeddata", signedData);
			System.out.println("sm2 p7签名成功");
			p7Data = crypto.saf_SM2_DecodeSignedData(signedData);
			System.out.println("sm2 p7 验证结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			System.out.println("plain text:" + new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);

		} catch (SVSException ex) {
			System.out.println("出现异常： " + Integer.toHexString(ex.getErrno()));
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a certificate file and passes its raw bytes to saf_VerifyCertificate without Base64
	 * decoding, so the file must already be in the format the service expects.
	 */
	public static void testVerifyCert() {
		String certFile = "C:\\Users\\tester\\Desktop\\rsauser.cer";
		byte[] certBase64Data = getByteArrayFromFile(certFile);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			boolean verifyResult = crypto.saf_VerifyCertificate(certBase64Data);
			System.out.println("证书验证结果:" + verifyResult);

		} catch (SVSException ex) {
			System.out.println("出现异常： " + Integer.toHexString(ex.getErrno()));
			ex.printStackTrace();
		}
	}

	/**
	 * Detached P7: the signed blob does not carry the data, so each decode call must be given the
	 * same data bytes again. A changed or missing byte gives a failed result. The RSA encode call
	 * passes null for the certificate, while the SM2 call passes the certificate read from file.
	 */
	public static void testDetach() {
		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		/* 签名证书 */
		String signerCertRSA = "F:\\项目\\签名服务器-客户A\\客户A测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\rsa001\\rsauser001cer.der";
		String signerCertSM2 = "F:\\项目\\签名服务器-客户A\\客户A测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\sm2001\\sm2001.der";
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		try {

			SVSCrypto crypto = SVSFactory.getInstance();

			// 1.RSA P7签名和验签(Detach模式)
			int signKeyUsage = 1;
			int digestAlgorithms = 128;
			byte[] signedData = crypto.saf_Pkcs7_EncodeSignedData_Detached(
					signKeyConRSA, signKeyUsage, null, digestAlgorithms, data);
			System.out.println("rsa p7签名(Detach模式)成功");

			// data is the same array that was signed above, which is what lets the detached
			// verification succeed.
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(
					signedData, data);
			System.out.println("rsa p7验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

			// SM2 P7签名和验签(Detach模式),包含证书
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData_Detached(
					signKeyConSM2, signKeyUsage, signerCertBytesSM2,
					digestAlgorithms, data);
			System.out.println("sm2 p7签名(Detach模式)成功");

			p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signedData, data);
			System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the service for a certificate's revocation time. An SVSException whose error number
	 * equals 16779519 is reported as not revoked, and any other error number prints a stack trace.
	 */
	static void testCertExt() {
		String userCertPathSM2 = "D:\\cert\\testuser.cer";
		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);
		String extInfo = "";
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			extInfo = crypto.saf_GetCertificateRevocationTime(userCertSM2);

			System.out.println("吊销时间：" + extInfo);
		} catch (SVSException e) {
			if (e.getErrno() == 16779519) {
				System.out.println("证书未被吊销!");
			} else {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the service from explicit key=value settings (service mode, error log, device
	 * address, port and credential, timeouts, pool size) instead of the default getInstance, then
	 * runs the revocation time query on a certificate file.
	 */
	static void testGetInstance() {
		String[] params = { "ServiceMode.mode=1", 
					   	   "ErrorLog.level=1",
					   	   "ErrorLog.logfile=swsds.log",
					   	   "ErrorLog.maxsize=100",
					   	   "HSM1.ip=192.168.1.51", 
					   	   "HSM1.port=8008", 
					   	   "HSM1.passwd=YOUR_PASSWORD",
						   "Timeout.connect=1", 
						   "Timeout.service=30",
						   "ConnectionPool.PoolSize=5" };
		
		try {
			
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);
			
			String userCertPathSM2 = "D:\\cert\\rsauser001cer.der";
			byte[] userCert = getByteArrayFromFile(userCertPathSM2);
			String extInfo = crypto.saf_GetCertificateRevocationTime(userCert);
			System.out.println("吊销时间：" + extInfo);
			
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Computes an SM3 hash locally with the SM2 identity preprocessing. It fetches a container's
	 * public key from the service, parses it as a DER BIT STRING, splits out the X and Y
	 * coordinates, has the digest absorb the coordinates and the default user ID, hashes the
	 * plaintext and prints the 32-byte result. The outer catch of Exception also catches parse,
	 * cast and index failures.
	 */
	static void testHash() {
		String[] params = { "ServiceMode.mode=1", 
				   	   "ErrorLog.level=1",
				   	   "ErrorLog.logfile=swsds.log",
				   	   "ErrorLog.maxsize=100",
				   	   "HSM1.ip=192.168.1.51", 
				   	   "HSM1.port=8008", 
				   	   "HSM1.passwd=YOUR_PASSWORD",
					   "Timeout.connect=1", 
					   "Timeout.service=30",
					   "ConnectionPool.PoolSize=5" };
		
		byte[] container = "sm2new".getBytes();
		int keyusage = 131584;
		byte[] plain = "12345678901234567890".getBytes();
		// 32 bytes matches the 256-bit SM3 output that doFinal writes below.
		byte[] hashValue = new byte[32];
		int hashalg=1;
		
		try{
			
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);
			byte[] derpubkey = crypto.saf_GetSm2PublicKey(container, keyusage);
			ByteArrayInputStream inputStream = null;
			ASN1InputStream asn1Parser = null;
			inputStream = new ByteArrayInputStream(derpubkey);
			asn1Parser = new ASN1InputStream(inputStream);

			byte[] pubkey=null;
			try {
				// Only the first DER object is read, and it must be a bare BIT STRING. A
				// SubjectPublicKeyInfo SEQUENCE, for example, takes the early return.
				DERObject derObject = asn1Parser.readObject();
				if (!(derObject instanceof DERBitString)) {
					System.out.println("公钥DER解码失败,编码格式不正确");
					asn1Parser.close();
					return;
				}
				DERBitString derBit = (DERBitString) derObject;
				// getBytes returns the bit string's content octets without the leading unused-bits
				// octet.
				pubkey = derBit.getBytes();

			} catch (IOException e1) {
				System.out.println("IO异常" + e1.getMessage());
				asn1Parser.close();
				return;
			}
			asn1Parser.close();

			// Offsets 1 and 33 with length 32 match a 65-byte uncompressed point: one format byte,
			// then 32 bytes of X, then 32 bytes of Y. A shorter key makes these extractions fail.
			byte[] xBuf = Bytes.subbytes(pubkey, 1, 32);
			byte[] yBuf = Bytes.subbytes(pubkey, 33, 32);

			BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
			BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);
			// Hash algorithm code 1 must produce an SM3Digest, otherwise the cast throws
			// ClassCastException, which the outer catch handles.
			Digest digest = HashFactory.getInstance(hashalg);
			SM3Digest sm3Digest = (SM3Digest) digest;
			// addId runs before any message bytes are fed, so the final value covers the identity
			// and public key data followed by plain, as in SM2 signing. Changing the order or the
			// user ID changes hashValue.
			sm3Digest.addId(x, y, GlobalData.DEFAULT_SM3_USER_ID);

			digest.update(plain, 0, plain.length);
			// doFinal fills hashValue from offset 0, and the array is printed afterwards.
			digest.doFinal(hashValue, 0);

			System.out.println("哈希结果:\n" + PrintUtil.toHexString(hashValue));

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a random value with length argument 32 and prints the returned string.
	 */
	static void testGenRandom() {
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			String random = crypto.getRandom(32);
			System.out.println("随机数：" + random);

		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lists every certificate the service reports and prints, for each one, its key usage in hex,
	 * its container name and its DER bytes in 16-byte hex rows. An empty list prints only the
	 * count of 0.
	 */
	static void testGetCerts() {
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			ArrayList<UserCert> certs = crypto.saf_EnumCertificateInfo();
			System.out.println("证书数量: " + certs.size());
			for (int i = 0; i < certs.size(); i++) {
				System.out.println("密钥类型: "
						+ Integer.toHexString(certs.get(i).getKeyUsage()));
				System.out.println("容器名: " + certs.get(i).getContainerName());
				printHexString("证书:", certs.get(i).getCertificate(), 16);
			}
		} catch (SVSException ex) {
			System.out.println("出现异常： " + Integer.toHexString(ex.getErrno()));
			ex.printStackTrace();
		}
	}

	/**
	 * Loads two Base64 text files, verifies the first as a detached SM2 P7 signature over the
	 * literal data, then decodes the second as an attached SM2 P7 and prints the plaintext it
	 * carries. Both files must hold Base64 text, because each is decoded before it is used.
	 */
	public static void testDetach2() {
		byte[] data = "abcdefghijklmn".getBytes();
		byte[] signeddatabase64 = getByteArrayFromFile("C:\\Users\\tester\\Desktop\\sm2p7Detachdata64");
		byte[] signeddatabase64_aetach = getByteArrayFromFile("C:\\Users\\tester\\Desktop\\base64attach");
		try {

			SVSCrypto crypto = SVSFactory.getInstance();
			// The detached blob must have been made over exactly these 14 ASCII bytes for the
			// result to pass.
			byte[] signeddata = Base64.decode(signeddatabase64);
			// SM2 P7验签(Detach模式)
			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedData_Detached(
					signeddata, data);
			System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

			signeddata = Base64.decode(signeddatabase64_aetach);
			p7Data = crypto.saf_SM2_DecodeSignedData(signeddata);

			System.out.println("sm2 p7 验证结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			System.out.println("plain text:" + new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);


		} catch (SVSException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Verifies a fixed SM2 P1 signature over the ASCII text "123456" using an embedded certificate
	 * and digest code 131584. The method prints something only when the service throws
	 * SVSException, in which case it prints the hex error number and the trace.
	 */
	static void testp1(){
		String signstr="MEUCIQCZZlIU9hSQXSylYrW71o36uGnhiDz0NA0jhNpYMuQhVAIgWWrHur1F8NKy4wjXzrrnmsILZVS+rt8qjbf6aT5qlDw=";
		String certstr="MIIEczCCBBmgAwIBAgIKLRAAAAAAAAV9NjAKBggqgRzPVQGDdTBEMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEXMBUGA1UEAwwOQmVpamluZyBTTTIgQ0EwHhcNMTYxMTIwMTYwMDAwWhcNMTcwMjIxMTU1OTU5WjB1MRMwEQYDVQQpDAoyMDE2MTEyMS0xMSQwIgYDVQQDDBvljZXkvY3mtYvor5Xor4HkuaYxKOa1i+ivlSkxDTALBgNVBAoMBEJKQ0ExHDAaBgNVBAoME+WNleS9jea1i+ivleivgeS5pjExCzAJBgNVBAYMAkNOMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEkNTitBlvrYFw2GkbqQiJZsgL8RP6ai/UIay/EWFwt0dGsqA19NvLqYKnF7bCz07hPIc+hticHnX24BHBPy/mmqOCAsAwggK8MB8GA1UdIwQYMBaAFB/mz9SPxSIql0opihXnFsmSNMS2MB0GA1UdDgQWBBQhMbvSyBbC3xYEQn0U8lEaU4vJnDALBgNVHQ8EBAMCBsAwgZsGA1UdHwSBkzCBkDBfoF2gW6RZMFcxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQTERMA8GA1UEAxMIY2EyMWNybDIwLaAroCmGJ2h0dHA6Ly9jcmwuYmpjYS5vcmcuY24vY3JsL2NhMjFjcmwyLmNybDAcBgoqgRyG7zICAQEBBA4MDEpKMjAxNjExMjEtMTBgBggrBgEFBQcBAQRUMFIwIwYIKwYBBQUHMAGGF09DU1A6Ly9vY3NwLmJqY2Eub3JnLmNuMCsGCCsGAQUFBzAChh9odHRwOi8vY3JsLmJqY2Eub3JnLmNuL2NhaXNzdWVyMGwGA1UdIARlMGMwMAYDVR0gMCkwJwYIKwYBBQUHAgEWGyBodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczAvBgNVHSAwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwEQYJYIZIAYb4QgEBBAQDAgD/MBoGCiqBHIbvMgIBAQgEDAwKMjAxNjExMjEtMTAcBgoqgRyG7zICAQICBA4MDEpKMjAxNjExMjEtMTAfBgoqgRyG7zICAQEOBBEMDzk5OTAwMDEwMDEwOTA5NjAcBgoqgRyG7zICAQEEBA4MDEpKMjAxNjExMjEtMTAlBgoqgRyG7zICAQEXBBcMFTFAMjE1MDA5SkowMjAxNjExMjEtMTAYBggqgRzQFAQBBAQMDAoyMDE2MTEyMS0xMBQGCiqBHIbvMgIBAR4EBgwEMTA1MDAKBggqgRzPVQGDdQNIADBFAiBe3QeDeREn8AjQZ/xvJSacOJyneOgerd2Y0gUU9ub3tAIhAO6JU3qFTUQek0UTjLWDrEUN11j87ioEhF9jQ0/qnnBK";
		byte[] signedData=null;

		signedData = Base64.decode(signstr);
		byte[] signerCertBytesSM2=null;
		signerCertBytesSM2 = Base64.decode(certstr);
		
		byte[] data = "123456".getBytes();
		
		boolean ret=false;
		try{


			SVSCrypto crypto = SVSFactory.getInstance();

			int digestAlgorithms = 131584;
			ret = crypto.saf_EccVerifySignByCert(digestAlgorithms,
					signerCertBytesSM2, data, signedData);

		} catch (SVSException ex) {
			System.out.println("出现异常： " + Integer.toHexString(ex.getErrno()));
			ex.printStackTrace();
		}
	}
	/**
	 * Calls testp1 repeatedly with no exit condition, so the process runs until it is stopped
	 * externally or an unchecked exception escapes. n counts the calls, and a line is printed each
	 * time n is a multiple of 100, for example after the 100th and the 200th call.
	 */
	public static void main(String[] argc) {
		int n=0;
		while(true){
			testp1();n++;
			if(n%100==0) System.out.println("测试次数："+n);
		}
	}
}
