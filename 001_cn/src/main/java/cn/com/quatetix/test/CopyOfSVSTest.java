/*
 * A console driver that exercises a signing and encryption service reached through the SVSCrypto
 * object returned by SVSFactory. It covers raw RSA and SM2 encryption, P1 and P7 signatures,
 * digital envelopes, file signing, certificate queries, random generation and a locally computed
 * SM3 hash. Each test builds its inputs from fixed strings and DER certificate files loaded by
 * getByteArrayFromFile. It then hands each producing call's output straight to the matching
 * consuming call and prints the outcome. Several tests also save intermediate bytes through
 * writeToFile into the working directory, overwriting files of the same name. The class keeps no
 * fields, and main runs only the envelope, encryption and signing tests, in that order.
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

public class CopyOfSVSTest {

	/**
	 * Reads a whole file into memory by copying chunks into a growing ByteArrayOutputStream until
	 * read returns -1. Any exception, including a missing file, is printed and null is returned.
	 * Callers then pass that null on to the service unchanged.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			// available() is only an estimate and is 0 for an empty file. A zero-length buffer
			// would make read return 0 forever, so the loop would never reach -1. Math.max keeps
			// the buffer at least one byte long.
			byte[] temp = new byte[Math.max(in.available(), 1)];
			// The output buffer grows as needed, so 4096 is only a starting capacity and does not
			// limit the file size.
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			while ((size = in.read(temp)) != -1) {// 读取 InputStream 里的数据，填数据到 byte[]
													// 数组
				out.write(temp, 0, size);
			}
			in.close();
			result = out.toByteArray(); // 将缓存中的数据全部写出到一个 byte
									// 数组。
			out.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception.
		return result;
	}

	/**
	 * Prints the label with the array length, then each byte as two upper-case hex digits and a
	 * space, breaking the line every linecount bytes. For example, 20 bytes with linecount 16 give
	 * a line of 16 and a line of 4. linecount must be positive, because the modulo would divide by
	 * zero, and b must not be null.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {
		System.out.println(hint + "[" + b.length + "]:");
		for (int i = 0; i < b.length; i++) {
				// The i != 0 test stops a blank line before the first byte, since 0 % linecount is
				// always 0.
				if (i != 0 && i % linecount == 0)
					System.out.println();
				// Masking with 0xff maps a negative byte into 0..255, so -1 prints as "ff" rather
				// than "ffffffff".
				String hex = Integer.toHexString(b[i] & 0xff);
				// Pads single-digit values, so 0x0A becomes "0a" and every byte takes the same
				// width.
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}
	
	/**
	 * Writes the whole array to the named file, replacing any earlier content. I/O errors are
	 * printed rather than thrown, so the calling test carries on.
	 */
	private static void writeToFile(String fileName, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Round-trips a 14-byte plaintext by encrypting with the recipient certificate and decrypting
	 * with the key in the named container, first for RSA, then for SM2. A matching result prints a
	 * confirmation, and a mismatch prints nothing. An SVSException skips all remaining steps and
	 * prints its error number in hex.
	 */
	static void testEncDec() {

		// Container names select the private keys held by the service. The same strings serve as
		// key labels in the signing tests.
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		String recipCertRSA = "D:\\cert\\rsauser001cer.der";
		String recipCertSM2 = "D:\\cert\\sm2001.der";
		// Null if the file could not be read.
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			
			// Keeps a copy of the plaintext next to the ciphertext files written below.
			writeToFile("plaintext", data);

			// Key-usage values are service codes passed through unchanged. Decryption takes the
			// usage of the container key, together with the container name.
			int signKeyUsage = 65792;
			int encKeyUsage = 66048;
			byte[] encData = crypto.rsaEncryptData(recipCertBytesRSA, data);
			writeToFile("rsaencdata", encData);
			System.out.println("rsa 加密成功:" + encData.length);
			byte[] decData = crypto.rsaDecryptData(recipKeyConRSA, signKeyUsage, encData);
			System.out.println("rsa 解密成功:" + decData.length + decData.toString());
			// Arrays.equals compares length and content, which is what a successful decryption
			// must reproduce.
			if (Arrays.equals(decData, data)) {
				System.out.println("rsa 解密对比成功:");
			}

			// The SM2 step reuses the same variables, so the RSA ciphertext and plaintext are
			// overwritten from here on.
			signKeyUsage = 131584;
			encKeyUsage = 133120;
			encData = crypto.sm2EncryptData(recipCertBytesSM2, data);
			writeToFile("sm2encdata", encData);
			System.out.println("sm2 加密成功:" + encData.length);
			decData = crypto.sm2DecryptData(recipKeyConSM2, signKeyUsage, encData);
			System.out.println("sm2 解密成功:" + decData.length + decData.toString());
			if (Arrays.equals(decData, data)) {
				System.out.println("sm2 解密对比成功:");
			}
		} catch (SVSException e) {
			// The service reports failures as numeric codes, printed in hex.
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}

	/**
	 * For each algorithm, signs with the key found by label and verifies against the certificate.
	 * It first uses P1 form, where data and signature travel separately. It then uses P7 form,
	 * which is checked from the encoded message alone. signType and hashType are reassigned as a
	 * pair before each algorithm switch.
	 */
	static void testSignVerify() {

		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";

		byte[] data = "abcdefghijklmn".getBytes();
		String userCertPathRSA = "D:\\cert\\rsauser001cer.der";
		String userCertPathSM2 = "d:\\cert\\sm2001.der";

		System.out.println(keylabelRSA);

		byte[] userCertRSA = getByteArrayFromFile(userCertPathRSA);
		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);
		// Passed to both the SM2 sign and verify calls, so both sides use the same identity. The
		// RSA calls pass null in that slot.
		byte[] userId = "1234567812345678".getBytes();

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			
			int signType = 65536;
			int hashType = 4;
			byte[] signedData = crypto.p1SignData(keylabelRSA, hashType, signType, null, data);
			System.out.println("rsa p1 signed data len:"+signedData.length);
			
			boolean verifyResult = crypto.p1VerifySignedData(userCertRSA, hashType, signType, null, data, signedData);
			System.out.println("RSA p1 verifyResult" + verifyResult);

			signType = 131328;
			hashType = 1;
			signedData = crypto.p1SignData(keylabelSM2, hashType, signType, userId, data);
			System.out.println("sm2 p1 signed data len:"+signedData.length);
			
			verifyResult = crypto.p1VerifySignedData(userCertSM2,hashType,signType,userId,data,signedData);
			System.out.println("sm2 p1 验证结果是："+ verifyResult);

			signType = 65536;
			hashType = 4;
			signedData = crypto.p7SignData(keylabelRSA, hashType, signType, userCertRSA, data);
			System.out.println("rsa p7 signed data len:"+signedData.length);
			// P7 verification needs no certificate argument. It works from the signed message
			// produced just above, and the outcome is read through getResult.
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
									 
			signType = 131328;
			hashType = 1;
			signedData = crypto.p7SignData(keylabelSM2,hashType,signType,userCertSM2,data);
			System.out.println("sm2 p7 signed data len:"+signedData.length);
			p7Data = crypto.p7VerifySignedData(signedData, true);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the SAF calls in sequence. It covers P1 signatures checked against the signer
	 * certificate, P7 signed data, digital envelopes addressed to a recipient certificate and
	 * opened with the recipient container, and combined signed-and-enveloped messages. Each kind
	 * is done for RSA, then SM2. Signer and recipient are the same key pair for each algorithm.
	 * Every produced blob is written to its own file, and any SVSException stops the remaining
	 * steps.
	 */
	static void testEnvelop() {
		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		String signerCertRSA = "D:\\cert\\rsauser001cer.der";
		String signerCertSM2 = "d:\\cert\\sm2001.der";
		String recipCertRSA = "D:\\cert\\rsauser001cer.der";
		String recipCertSM2 = "d:\\cert\\sm2001.der";
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			writeToFile("plaintext", data);
			// Each numeric code is reassigned just before the step that uses it. Reordering steps
			// means moving their assignments along with them.
			int digestAlgorithms = 128;
			byte[] signedData = crypto.saf_RsaSign(signKeyConRSA, digestAlgorithms, data);
			writeToFile("rsap1signeddata", signedData);
			System.out.println("rsa P1签名成功:" + signedData.length);
			boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms, signerCertBytesRSA, data, signedData);
			System.out.println("rsa p1验签:" + ret);

			digestAlgorithms = 131584;
			signedData = crypto.saf_EccSign(signKeyConSM2, digestAlgorithms, data);
			writeToFile("sm2p1signeddata", signedData);
			System.out.println("sm2 P1签名成功:" + signedData.length);
			ret = crypto.saf_EccVerifySignByCert(digestAlgorithms, signerCertBytesSM2, data, signedData);
			System.out.println("sm2 p1验签" + ret);

			// Set once and reused by all four envelope calls below.
			int symmAlgorithm = 1050626;
			int signKeyUsage = 1;
			digestAlgorithms = 128;
			signedData = crypto.saf_Pkcs7_EncodeSignedData(signKeyConRSA, signKeyUsage, signerCertBytesRSA,digestAlgorithms, data);
			writeToFile("rsap7signeddata", signedData);
			System.out.println("rsa p7签名成功");
			// The signed message carries the signer certificate and content, so decoding needs
			// nothing else and returns them with the result.
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			// The signature value comes back through getCiphertext. printHexString throws on null,
			// which the signed-and-enveloped steps further down guard against.
			printHexString("sign value:", p7Data.getCiphertext(),16);
			
			
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData(signKeyConSM2, signKeyUsage, signerCertBytesSM2,digestAlgorithms, data);
			writeToFile("sm2p7signeddata", signedData);
			System.out.println("sm2 p7签名成功");
			p7Data = crypto.saf_SM2_DecodeSignedData(signedData);
			System.out.println("sm2 p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(),16);
			
			
			// Reset to the RSA value, because the SM2 step above left it at the SM2 code.
			signKeyUsage = 1;
			byte[] envelopedData = crypto.saf_Pkcs7_EncodeEnvelopedData(data, recipCertBytesRSA, symmAlgorithm);
			writeToFile("rsap7envelopedData", envelopedData);
			System.out.println("rsa p7编码信封成功");
			// Opening an envelope uses the recipient's container and key usage, not the
			// certificate it was addressed to.
			byte[] p7DecodeEnv = crypto.saf_Pkcs7_DecodeEnvelopedData(recipKeyConRSA, signKeyUsage, envelopedData);
			System.out.println("rsa p7信封解码成功:"+new String(p7DecodeEnv));
			printHexString("rsa p7信封解码成功:", p7DecodeEnv,16);
			
			
			signKeyUsage = 131584;
			envelopedData = crypto.saf_SM2_EncodeEnvelopedData(data, recipCertBytesSM2, symmAlgorithm);
			writeToFile("sm2p7envelopedData", envelopedData);
			System.out.println("sm2 p7编码信封成功");
			p7DecodeEnv = crypto.saf_SM2_DecodeEnvelopedData(recipKeyConSM2, signKeyUsage, envelopedData);
			System.out.println("sm2 p7信封解码成功:"+new String(p7DecodeEnv));
			printHexString("sm2 p7信封解码成功:", p7DecodeEnv,16);
			
			signKeyUsage = 1;
			digestAlgorithms = 128;
			// One call signs with the signer key and encrypts to the recipient certificate.
			// Decoding below needs only the recipient container and key usage, and reports the
			// inner signature check through getResult.
			byte[] signedEnvelopedData = crypto.saf_Pkcs7_EncodeData(signKeyConRSA, signKeyUsage, signerCertBytesRSA,digestAlgorithms, recipCertBytesRSA, symmAlgorithm, data);
			writeToFile("rsap7signedEnvelopedData", signedEnvelopedData);
			System.out.println("rsa p7编码带签名的数字信封成功");
			p7Data = crypto.saf_Pkcs7_DecodeData(recipKeyConRSA, signKeyUsage, signedEnvelopedData);
			System.out.println("rsa p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			// Guards printHexString, which would throw on a null signature array.
			if (p7Data.getCiphertext()!= null) {
				printHexString("sign value:", p7Data.getCiphertext(),16);
			}
			
			
			
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedEnvelopedData = crypto.saf_SM2_EncodeSignedAndEnvelopedData(signKeyConSM2, signKeyUsage, signerCertBytesSM2,digestAlgorithms, recipCertBytesSM2, symmAlgorithm, data);
			writeToFile("sm2p7signedEnvelopedData", signedEnvelopedData);
			System.out.println("sm2 p7编码带签名的数字信封成功");
			p7Data = crypto.saf_SM2_DecodeSignedAndEnvelopedData(recipKeyConSM2, signKeyUsage, signedEnvelopedData);
			System.out.println("sm2 p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			if (p7Data.getCiphertext()!= null) {
				printHexString("sign value:", p7Data.getCiphertext(),16);
			}

		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}

	/**
	 * First verifies an externally produced P7 file three times in a row. Each attempt is in its
	 * own try, so a failure is printed and the next attempt still runs. It then repeats the P1 and
	 * P7 round trips with certificates read from another folder.
	 */
	static void testP1P7() {

		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";

		byte[] data = "abcdefghijklmn".getBytes();
		String userCertPathRSA = "D:\\testsign\\rsauser001cer.der";
		String userCertPathSM2 = "d:\\testsign\\sm2001.der";

		System.out.println(keylabelRSA);

		byte[] userCertRSA = getByteArrayFromFile(userCertPathRSA);
		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);
		byte[] userId = "1234567812345678".getBytes();

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			
			int signType = 65536;
			int hashType = 4;
			// Null if the file is missing. The service then fails inside each inner try rather
			// than aborting the test.
			byte[] externSign = getByteArrayFromFile("d:\\testsign\\extsign.bin");
			try {
				P7VerifyData p7verifyData = crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果："+p7verifyData.getResult());
			} catch (SVSException e0) {
				e0.printStackTrace();
			}
			try {
				P7VerifyData p7verifyData = crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果："+p7verifyData.getResult());
			} catch (SVSException e0) {
				e0.printStackTrace();
			}
			try {
				P7VerifyData p7verifyData = crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果："+p7verifyData.getResult());
			} catch (SVSException e0) {
				e0.printStackTrace();
			}
			
			byte[] signedData = crypto.p1SignData(keylabelRSA, hashType, signType, null, data);
			System.out.println("rsa p1 signed data len:"+signedData.length);
			
			boolean verifyResult = crypto.p1VerifySignedData(userCertRSA, hashType, signType, data, null, signedData);
			System.out.println("RSA p1 verifyResult" + verifyResult);

			signType = 131328;
			hashType = 1;
			signedData = crypto.p1SignData(keylabelSM2, hashType, signType, userId, data);
			System.out.println("sm2 p1 signed data len:"+signedData.length);
			
			verifyResult = crypto.p1VerifySignedData(userCertSM2,hashType,signType,data,userId,signedData);
			System.out.println("sm2 p1 验证结果是："+ verifyResult);

			signType = 65536;
			hashType = 4;
			signedData = crypto.p7SignData(keylabelRSA, hashType, signType, userCertRSA, data);
			System.out.println("rsa p7 signed data len:"+signedData.length);
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
									 
			signType = 131328;
			hashType = 1;
			signedData = crypto.p7SignData(keylabelSM2,hashType,signType,userCertSM2,data);
			System.out.println("sm2 p7 signed data len:"+signedData.length);
			p7Data = crypto.p7VerifySignedData(signedData, true);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Signs a file given by path and verifies the signature against the public key fetched from
	 * the same container, not a certificate. For RSA, hashId goes to both sign and verify. For
	 * SM2, the single keyUsage value is passed to signing, key lookup and verification alike.
	 */
	static void testFileSignVerify() {
		String fileName = "D:\\workspace\\bcprov-jdk15on-148\\beg_crypto_examples.zip";

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			int hashId = 128;

			byte[] rsacon = "rsa001".getBytes();

			byte[] signedData;
			signedData = crypto.saf_RsaSignFile(rsacon, hashId, fileName);
			System.out.println("SAF_RsaSignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));

			int keyUsage = 1;

			// Fetching the key from the signing container ties verification to the exact key pair
			// used to sign.
			byte[] pubkey = crypto.saf_GetRsaPublicKey(rsacon, keyUsage);
			System.out.println("container " + new String(rsacon) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));

			boolean result = crypto.saf_RsaVerifySignFile(hashId, fileName, pubkey, signedData);
			System.out.println("SAF_RsaVerifySignFile result:" + result);

			byte[] sm2con = "sm2001".getBytes();

			keyUsage = 131584;

			signedData = crypto.saf_Sm2SignFile(sm2con, keyUsage, fileName);
			System.out.println("SAF_Sm2SignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));

			pubkey = crypto.saf_GetSm2PublicKey(sm2con, keyUsage);

			System.out.println("container " + new String(sm2con) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));

			result = crypto.saf_Sm2VerifySignFile(keyUsage, fileName, pubkey, signedData);
			System.out.println("SAF_Sm2VerifySignFile result:" + result);

		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Repeats the P1 and P7 signed-data half of testEnvelop without the envelopes. It writes to
	 * the same output file names, so either test overwrites the other's files.
	 */
	static void testSAFP1P7() {

		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		String signerCertRSA = "D:\\cert\\rsauser001cer.der";
		String signerCertSM2 = "d:\\cert\\sm2001.der";
		String recipCertRSA = "D:\\cert\\rsauser001cer.der";
		String recipCertSM2 = "d:\\cert\\sm2001.der";
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			writeToFile("plaintext", data);
			int digestAlgorithms = 128;
			byte[] signedData = crypto.saf_RsaSign(signKeyConRSA, digestAlgorithms, data);
			writeToFile("rsap1signeddata", signedData);
			System.out.println("rsa P1签名成功:" + signedData.length);
			boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms, signerCertBytesRSA, data, signedData);
			System.out.println("rsa p1验签:" + ret);

			digestAlgorithms = 131584;
			signedData = crypto.saf_EccSign(signKeyConSM2, digestAlgorithms, data);
			writeToFile("sm2p1signeddata", signedData);
			System.out.println("sm2 P1签名成功:" + signedData.length);
			ret = crypto.saf_EccVerifySignByCert(digestAlgorithms, signerCertBytesSM2, data, signedData);
			System.out.println("sm2 p1验签" + ret);

			int symmAlgorithm = 1050626;
			int signKeyUsage = 1;
			digestAlgorithms = 128;
			signedData = crypto.saf_Pkcs7_EncodeSignedData(signKeyConRSA, signKeyUsage, signerCertBytesRSA,digestAlgorithms, data);
			writeToFile("rsap7signeddata", signedData);
			System.out.println("rsa p7签名成功");
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(),16);
			
			
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData(signKeyConSM2, signKeyUsage, signerCertBytesSM2,digestAlgorithms, data);
			writeToFile("sm2p7signeddata", signedData);
			System.out.println("sm2 p7签名成功");
			p7Data = crypto.saf_SM2_DecodeSignedData(signedData);
			System.out.println("sm2 p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(),16);

		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}

	/**
	 * Passes the file's raw bytes to the service for certificate validation and prints the boolean
	 * result. Service errors print their code in hex.
	 */
	public static void testVerifyCert() {
		String certFile = "C:\\Users\\user1\\Desktop\\rsauser.cer";
		byte[] certBase64Data = getByteArrayFromFile(certFile);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			boolean verifyResult = crypto.saf_VerifyCertificate(certBase64Data);
			System.out.println("证书验证结果:" + verifyResult);
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}

	/**
	 * Detached P7 messages leave out the content. Decoding therefore needs the original data
	 * passed again, and only result, certificate, hash code and signature are printed.
	 */
	public static void testDetach() {

		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
		String signerCertRSA = "D:\\cert\\rsauser001cer.der";
		String signerCertSM2 = "d:\\cert\\sm2001.der";
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			int signKeyUsage = 1;
			int digestAlgorithms = 128;
			byte[] signedData = crypto.saf_Pkcs7_EncodeSignedData_Detached(signKeyConRSA, signKeyUsage,signerCertBytesRSA, digestAlgorithms, data);
			System.out.println("rsa p7签名(Detach模式)成功");
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(signedData, data);
			System.out.println("rsa p7验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(),16);
			
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData_Detached(signKeyConSM2, signKeyUsage, signerCertBytesSM2,digestAlgorithms, data);
			System.out.println("sm2 p7签名(Detach模式)成功");
			p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signedData, data);
			System.out.println("sm2 p7 验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(),16);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queries the revocation time of a certificate. The service answers "not revoked" by throwing
	 * an SVSException, so that case is handled in the catch block.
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
			// Only this error number is read as the not-revoked answer, and every other code
			// prints a stack trace.
			if (e.getErrno() == 16779519) {
				System.out.println("证书未被吊销!");
			} else {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds the service from an explicit list of key=value settings instead of the default
	 * configuration. The settings cover service mode, logging, device connection, timeouts and
	 * pool size. It then runs a revocation-time query, where a not-revoked certificate shows up as
	 * a printed stack trace because no error code is special-cased.
	 */
	static void testGetInstance() {
		String[] params = { "ServiceMode.mode=1", "ErrorLog.level=1", "ErrorLog.logfile=swsds.log",
				"ErrorLog.maxsize=100", "HSM1.ip=192.168.1.51", "HSM1.port=8008", "HSM1.passwd=PASSWORD",
				"Timeout.connect=1", "Timeout.service=30", "ConnectionPool.PoolSize=5" };
		try {
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);

			String userCertPathSM2 = "D:\\cert\\rsauser001cer.der";
			byte[] userCert = getByteArrayFromFile(userCertPathSM2);
			String extInfo = "";

			extInfo = crypto.saf_GetCertificateRevocationTime(userCert);
			System.out.println("吊销时间：" + extInfo);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Computes an SM2-style SM3 hash locally. It fetches the container's DER public key, unwraps
	 * the BIT STRING, and splits the point into X and Y. These go with the default user id into
	 * addId before the message is hashed. The cast relies on HashFactory returning an SM3Digest
	 * for hashalg 1; otherwise the ClassCastException lands in the general catch.
	 */
	static void testHash() {

		String[] params = { "ServiceMode.mode=1", "ErrorLog.level=1", "ErrorLog.logfile=swsds.log",
				"ErrorLog.maxsize=100", "HSM1.ip=192.168.1.51", "HSM1.port=8008", "HSM1.passwd=PASSWORD",
				"Timeout.connect=1", "Timeout.service=30", "ConnectionPool.PoolSize=5" };

		byte[] container = "sm2new".getBytes();
		int keyusage = 131584;

		byte[] plain = "12345678901234567890".getBytes();
		// 32 bytes matches the SM3 output size, so doFinal at offset 0 fills it exactly.
		byte[] hashValue = new byte[32];
		int hashalg = 1;

		try {
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);
			byte[] derpubkey = crypto.saf_GetSm2PublicKey(container, keyusage);

			ByteArrayInputStream inputStream = new ByteArrayInputStream(derpubkey);
			ASN1InputStream asn1Parser = new ASN1InputStream(inputStream);

			byte[] pubkey = null;
			try {

				// Reads only the first object and expects the whole input to be a bare BIT STRING.
				// Any other top-level type ends the test early.
				DERObject derObject = asn1Parser.readObject();
				if (!(derObject instanceof DERBitString)) {
					System.out.println("公钥DER解码失败,编码格式不正确");
					asn1Parser.close();
					return;
				}

				DERBitString derBit = (DERBitString) derObject;

				// getBytes returns the bit string content without its leading unused-bits byte.
				pubkey = derBit.getBytes();

			} catch (IOException e1) {
				System.out.println("IO异常" + e1.getMessage());
				asn1Parser.close();
				return;
			}

			asn1Parser.close();

			// X and Y coordinates follow the leading format byte
			byte[] xBuf = Bytes.subbytes(pubkey, 1, 64 / 2);
			// With offsets 1 and 33 and length 32 each, the assumed layout is one format byte, 32
			// bytes of X, then 32 bytes of Y, 65 bytes in all.
			byte[] yBuf = Bytes.subbytes(pubkey, 64 / 2 + 1, 64 / 2);
			BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
			BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);

			Digest digest = HashFactory.getInstance(hashalg);

			SM3Digest sm3Digest = (SM3Digest) digest;

			// The identity step runs before any message bytes are fed in. The order is identity,
			// data, then doFinal.
			sm3Digest.addId(x, y, GlobalData.DEFAULT_SM3_USER_ID);
			digest.update(plain, 0, plain.length);
			digest.doFinal(hashValue, 0);

			System.out.println("哈希结果:\n" + PrintUtil.toHexString(hashValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls getRandom with 32 and prints the string it returns.
	 */
	static void testGenRandom() {

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			String random = crypto.getRandom(32);

			System.out.println("随机数：" + random);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists every certificate the service enumerates, printing its key usage in hex, container
	 * name and certificate bytes. An empty list prints only the count 0.
	 */
	static void testGetCerts() {

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			ArrayList<UserCert> certs = crypto.saf_EnumCertificateInfo();

			System.out.println("证书数量: " + certs.size());

			for (int i = 0; i < certs.size(); i++) {

				System.out.println("密钥类型: " + Integer.toHexString(certs.get(i).getKeyUsage()));
				System.out.println("容器名: " + certs.get(i).getContainerName());

				printHexString("证书:", certs.get(i).getCertificate(), 16);
			}
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Verifies two externally produced SM2 P7 messages stored as Base64 text. The detached one is
	 * checked against the local 14-byte data, while the attached one carries its own content,
	 * which is printed.
	 */
	public static void testDetach2() {

		byte[] data = "abcdefghijklmn".getBytes();
		byte[] signeddatabase64 = getByteArrayFromFile("C:\\Users\\user1\\Desktop\\sm2p7Detachdata64");
		byte[] signeddatabase64_aetach = getByteArrayFromFile("C:\\Users\\user1\\Desktop\\base64attach");
		

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			byte[] signeddata = Base64.decode(signeddatabase64);

			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signeddata, data);
			System.out.println("sm2 p7 验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(),16);
			
			signeddata = Base64.decode(signeddatabase64_aetach);
			p7Data = crypto.saf_SM2_DecodeSignedData(signeddata);
			System.out.println("sm2 p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(),16);
			
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs three tests in order, and the rest are reachable only by editing this list. Each test
	 * catches its own SVSException, so a service failure in one does not stop the next.
	 */
	public static void main(String argc[]) {

		testEnvelop();
		testEncDec();
		testSignVerify();
	}

}
