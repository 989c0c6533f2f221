/*
 * Exercises a signing and verification service through an SVSCrypto instance taken from
 * SVSFactory, using both RSA and SM2 keys. It covers encryption and decryption, P1 and PKCS#7
 * signatures (attached and detached), file signatures, certificate checks and revocation lookup,
 * random strings, certificate enumeration, SM3 hashing and signed-and-enveloped data. Each test
 * builds its inputs from literals, from files read by getByteArrayFromFile, or from Base64-decoded
 * certificates, then calls the service and prints what comes back. Some tests also save outputs to
 * the working directory with writeToFile. SVSException is caught inside each test, so a service
 * error ends only that test and main goes on to the next one.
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

/**
 * Holds only static helpers and static test methods with no shared fields, and each test asks the
 * factory for its own SVSCrypto.
 */
public class SVSTest {

	/**
	 * Reads a whole file into memory in 4096-byte chunks and returns the bytes; an empty file
	 * gives a zero-length array. Any exception is printed and null is returned, so callers that
	 * pass the result straight to the service then send null input.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte temp[];
		byte result[] = null;

		BufferedInputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(filename));
			// 固定大小的读缓冲区，空文件时 available() 为 0 会导致死循环
			temp = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			// read returns how many bytes it filled, or -1 at end of file, and only that many
			// bytes of temp are valid; a 5000-byte file gives 4096 and then 904.
			while ((size = in.read(temp)) != -1) {
				// Writing only size bytes keeps a short last chunk from adding stale bytes left
				// over from the previous read.
				out.write(temp, 0, size);
			}
			in.close();
			result = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Prints the hint and the array length, then each byte as two uppercase hex digits followed by
	 * a space. It breaks the line after every linecount bytes, so 20 bytes at 16 per line give 16
	 * on the first line and 4 on the second. linecount must be positive once b has more than one
	 * byte, or i % linecount throws.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {
		System.out.println(hint + "[" + b.length + "]" + ":");
		for (int i = 0; i < b.length; i++) {
			// The i != 0 test stops a blank line from being printed before the first byte, since 0
			// % linecount is 0.
			if (i != 0 && (i % linecount == 0)) {
				System.out.println();
			}
			// Masking with 0xFF maps a negative byte to 0..255, so byte -1 prints as "ff" and not
			// as a sign-extended int; 0x0A yields "a", which the next step pads to "0a".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}
	
	/**
	 * Creates or overwrites fileName relative to the working directory. If the file can't be
	 * opened, the error is printed and nothing is written; a write error is printed too.
	 */
	private static void writeToFile(String fileName,byte[] data){   
        FileOutputStream out = null;
        try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
        try {
			out.write(data);
	        out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 功能：加解密数据
	 * 
	 * RecipCert - 接收方证书 Plaintext - 需要加密的明文数据
	 */
	static void testEncDec() {
		// Key container names on the service side; decryption selects its private key by these.
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();

		// 加密明文
		byte[] data="abcdefghijklmn".getBytes();
		String recipCertRSA="D:\\cert\\rsauser001cer.der";
		String recipCertSM2="D:\\cert\\sm2001.der";
		// Recipient certificates are read from disk as raw bytes and become null if a file can't
		// be read.
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			// Saves the plaintext into the working directory next to the ciphertext files written
			// below.
			writeToFile("plaintext", data);			
			//rsa加解密
			int signKeyUsage = 65792;
			int encKeyUsage = 66048;
			// Encryption needs only the recipient certificate, while decryption uses a container
			// name plus a key-usage code, so the certificate and the container must belong to the
			// same key pair.
			byte[] encData=crypto.rsaEncryptData(recipCertBytesRSA, data);
			writeToFile("rsaencdata", encData);
			System.out.println("rsa 加密成功:"+encData.length);
			byte[] decData=crypto.rsaDecryptData(recipKeyConRSA, signKeyUsage, encData);
			System.out.println("rsa 解密成功:"+decData.length+new String(decData));
			// Arrays.equals compares contents; on a mismatch only the success line is skipped and
			// nothing else is printed.
			if (Arrays.equals(decData, data)) {
				System.out.println("rsa 解密对比成功:");
			}
			//sm2加解密
			signKeyUsage = 131584;
			encKeyUsage = 133120;
			encData=crypto.sm2EncryptData(recipCertBytesSM2, data);
			writeToFile("sm2encdata", encData);
			System.out.println("sm2 加密成功:"+encData.length);
			decData=crypto.sm2DecryptData(recipKeyConSM2, signKeyUsage, encData);
			System.out.println("sm2 解密成功:"+decData.length+new String(decData));
			if (Arrays.equals(decData, data)) {
				System.out.println("sm2 解密对比成功:");
			}

		} catch (SVSException e) {
			// The service error number is printed in hex.
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}

	/*
	 * 功能：P1、P7签名与验签测试
	 */
	static void SignP1P7() {
		// Key labels are passed as Strings to the p1 and p7 methods, whereas the saf_ methods in
		// later tests take container names as byte arrays.
		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";
		// 需要签名的原文
		byte[] data = "abcdefghijklmn".getBytes();
		// 2.2.1.1.RSA验签用的证书信息(改成自己的证书信息)
		System.out.println(keylabelRSA);
		String userCertB64SM2 = "MIID5zCCA4ygAwIBAgIILMMA6wABOVIwDAYIKoEcz1UBg3UFADAjMQswCQYDVQQGEwJDTjEUMBIGA1UEAwwLU0hFQ0FFQ0NTVUIwHhcNMTIwODA3MDYwNDM4WhcNMTcwODA2MDYwNDM4WjCBijELMAkGA1UEBhMCQ04xETAPBgNVBAgMCEJlaSBqaW5nMREwDwYDVQQHDAhCZWkgamluZzENMAsGA1UECgwEc3d4YTENMAsGA1UECwwEVGVzdDEjMCEGCSqGSIb3DQEJARYUc20ydXNlcjAwMUBnbWFpbC5jb20xEjAQBgNVBAMMCWxvY2FsaG9zdDBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABJv1MbGf0cvskibFGFzTy2W7raabJyHjOEkIFdEf8ie52jqcQpmuyel9pcxvflNU3/ZeB/yqP+AcEg1dEM3KtrKjggI+MIICOjATBgNVHSUEDDAKBggrBgEFBQcDATAOBgNVHQ8BAf8EBAMCAMAwEQYJYIZIAYb4QgEBBAQDAgBAMB8GA1UdIwQYMBaAFDVmb0Y6BtdpXC3o68BOtQdiO8s4MIHbBgNVHR8EgdMwgdAwgc2ggcqggceGgZJsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixvdT1DUkxEaXN0cmlidXRlUG9pbnRzLG89ZWcuY29tP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludIYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY3JsMIHhBggrBgEFBQcBAQSB1DCB0TCBkAYIKwYBBQUHMAKGgYNsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixPVT1jQUNlcnRpZmljYXRlcyxvPWVnLmNvbT9jQUNlcnRpZmljYXRlP2Jhc2U/b2JqZWN0Q2xhc3M9Y2VydGlmaWNhdGlvbkF1dGhvcml0eTA8BggrBgEFBQcwAoYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY2VyMB0GA1UdDgQWBBS13aDnFlEVp1JI8f4tffGU8yDF8zAMBggqgRzPVQGDdQUAA0cAMEQCILtRXsrd+WYHHrLDkLX/6rMVrdIgo+fHDZMt706be0kcAiA3wiI6I9d3DZWahM02mlnKUJkk+uwijnvKbmSGFUEoLQ==";
		String userCertB64RSA = "MIIC9TCCAd0CCQDFUSlA+Uu5ujANBgkqhkiG9w0BAQUFADB7MQswCQYDVQQGEwJDTjERMA8GA1UECAwIU2hhbkRvbmcxDjAMBgNVBAcMBUppTmFuMQ0wCwYDVQQKDARTV1hBMQwwCgYDVQQLDANTVlMxDTALBgNVBAMMBHJvb3QxHTAbBgkqhkiG9w0BCQEWDnJvb3RAZ21haWwuY29tMB4XDTEyMDcxNzA4MDg0MloXDTIyMDcxNTA4MDg0MlowgYExCzAJBgNVBAYTAkNOMREwDwYDVQQIDAhTaGFuRG9uZzEOMAwGA1UEBwwFSmlOYW4xDTALBgNVBAoMBFNXWEExDDAKBgNVBAsMA1NWUzEQMA4GA1UEAwwHdXNlcjAwMjEgMB4GCSqGSIb3DQEJARYRdXNlcjAwMkBnbWFpbC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMaj5KU792IdsPEnwvit0y+br2FW5AiqP1ac5idkEagnp9AISDq+sVn6Vs8+cLLElNn4mAfvM7DJ5j1VdczNK/LvVUBEaZlugLYXUeSWA8uRNdUjdlK/brCoCOJLNAiaoDXQVfZBHoNSjqPNyQKuJJI9cWWd2BSgBlSbe6jSfp+zAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBADoLGyqCQKKRPIEmVOZ+B7wzPfk3eG/grgDLwX1b7ycUoG/nB+Y79ZHYqDWy6EGdxKx17QGEtJV5Bmzj+xcRrcQjBehbJtmphytLuYltJq2Capm001Wqatgb2EJViA+xJp1dA9TzFNPsVXH6F0oOGir+tXyJKG/HV1y0V/oC/9Rlb5WgVI3ajvnSgd79zi3zRdQd2O1K/Vruc2GESU2O6311ER6nmUWClm+zFQABnj0JnKO0SlGHgj/9PdE85WdY3opT37f0pRH2OwaW9EsDZtn4dj4O1zfPHL4Ew4X7/XK+Zt7gI4AdbLNIsliCVasBVsOm5EI/lEPQgl01Ccd+Opw=";
		// The embedded certificates are Base64 text and are decoded to raw bytes before they go to
		// the verify and p7 signing calls.
		byte[] userCertRSA = Base64.decode(userCertB64RSA);
		byte[] userCertSM2 = Base64.decode(userCertB64SM2);
		// A 16-byte user ID, passed only to the SM2 signing call; the RSA calls pass null in that
		// position.
		byte[] userId = "1234567812345678".getBytes();
		try {
			//使用默认配置获取实例
			SVSCrypto crypto = SVSFactory.getInstance();

			// signType and hashType are changed together before each algorithm switch, and each
			// RSA or SM2 call uses the pair set just above it.
			int signType = 65536;
			int hashType = 4;
			//P1签名
			byte[] signedData = crypto.p1SignData(keylabelRSA, hashType,
					signType, null, data);
			System.out
			.println("rsa p1 signed data len:" + signedData.length);
			//P1验签
			boolean verifyResult = crypto.p1VerifySignedData(userCertRSA,
					hashType, signType, null, data, signedData);
			System.out.println("RSA p1 verifyResult" + verifyResult);

			signType = 131328;
			hashType = 1;
			//P1签名
			signedData = crypto.p1SignData(keylabelSM2, hashType,
					signType, userId, data);
			System.out.println("sm2 p1 signed data len:"
					+ signedData.length);

			signType = 65536;
			hashType = 4;
			//P7签名
			signedData = crypto.p7SignData(keylabelRSA, hashType,
					signType, userCertRSA, data);
			System.out
			.println("rsa p7 signed data len:" + signedData.length);
			//P7验签
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());

			signType = 131328;
			hashType = 1;
			//P7签名
			signedData = crypto.p7SignData(keylabelSM2, hashType,
					signType, userCertSM2, data);
			System.out
			.println("sm2 p7 signed data len:" + signedData.length);
			//P7验签
			p7Data = crypto.p7VerifySignedData(signedData, true);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 功能：P1、P7签名与验签
	 * 路径全改为个人的证书路径，注意rsa和sm2的容器
	 */
	static void testP1P7() {
		// Same sequence as SignP1P7, but the certificates come from files, and a file signature is
		// verified first.
		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";
		// 需要签名的原文
		byte[] data = "abcdefghijklmn".getBytes();
		String userCertPathRSA="D:\\testsign\\rsauser001cer.der";
		String userCertPathSM2="d:\\testsign\\sm2001.der";
		System.out.println(keylabelRSA);
		byte[] userCertRSA = getByteArrayFromFile(userCertPathRSA);
		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);
		byte[] userId = "1234567812345678".getBytes();
		try {
			//使用默认配置获取实例
			SVSCrypto crypto = SVSFactory.getInstance();

			int signType = 65536;
			int hashType = 4;
			// A signature produced elsewhere, read from disk and verified three times.
			byte[] externSign=getByteArrayFromFile("d:\\testsign\\extsign.bin");
			// Each verification has its own try block, so a failure is printed and the later
			// verifications and signatures still run.
			try{
			P7VerifyData p7verifyData=crypto.p7VerifySignedData(externSign, true);
			System.out.println("sm2 p7验证结果：" + p7verifyData.getResult());
			}catch(SVSException e){
				e.printStackTrace();
			}
			try{
				P7VerifyData p7verifyData=crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果：" + p7verifyData.getResult());
				}catch(SVSException e){
					e.printStackTrace();
				}
			try{
				P7VerifyData p7verifyData=crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果：" + p7verifyData.getResult());
				}catch(SVSException e){
					e.printStackTrace();
				}
			//P1签名
			byte[] signedData = crypto.p1SignData(keylabelRSA, hashType,
					signType, null, data);
			System.out.println("rsa p1 signed data len:" + signedData.length);
			//P1验签 
			boolean verifyResult = crypto.p1VerifySignedData(userCertRSA,
					hashType, signType, data, null, signedData);
			System.out.println("RSA p1 verifyResult" + verifyResult);

			// Switching to SM2 means changing both codes and passing userId to both signing and
			// verification.
			signType = 131328;
			hashType = 1;
			//P1签名
			signedData = crypto.p1SignData(keylabelSM2, hashType, signType,
					userId, data);
			System.out.println("sm2 p1 signed data len:"
					+ signedData.length);
			//P1验签
			verifyResult = crypto.p1VerifySignedData(userCertSM2,
					hashType, signType, data, userId, signedData);
			System.out.println("sm2 p1 验证结果是："+verifyResult);
			signType = 65536;
			hashType = 4;
			//P7签名
			signedData = crypto.p7SignData(keylabelRSA, hashType,
					signType, userCertRSA, data);
			System.out.println("rsa p7 signed data len:" + signedData.length);
			//P7验签
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
			signType = 131328;
			hashType = 1;
			//P7签名
			signedData = crypto.p7SignData(keylabelSM2, hashType,
					signType, userCertSM2, data);
			System.out
			.println("sm2 p7 signed data len:" + signedData.length);
			//P7验签
			p7Data = crypto.p7VerifySignedData(signedData, true);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 对zip文件进行签名和验签
	 */
	static void testFileSignVerify() {
		//待签名的文件
		String fileName = "D:\\workspace\\bcprov-jdk15on-148\\beg_crypto_examples.zip";
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			// Digest id for the RSA file signature; testSAFP1P7 uses the same value for its RSA P1
			// and P7 calls.
			int hashId = 128;
			//rsa签名，签名密钥容器
			byte[] rsacon = "rsa001".getBytes();
			byte[] signedData = crypto.saf_RsaSignFile(rsacon,
					hashId, fileName);
			System.out.println("SAF_RsaSignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			//rsa获取公钥
			int keyUsage = 1;
			// The public key is fetched from the same container that signed, and verification
			// takes those key bytes rather than a certificate.
			byte[] pubkey= crypto.saf_GetRsaPublicKey(rsacon, keyUsage);
			System.out.println("container "+new String(rsacon)+" pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			//rsa验签
			boolean result = crypto.saf_RsaVerifySignFile(
					hashId,fileName,pubkey, signedData);
			System.out.println("SAF_RsaVerifySignFile result:" + result);

			//sm2签名
			byte[] sm2con = "sm2001".getBytes();
			// For SM2, the key-usage code takes the place the digest id had in the RSA calls, and
			// it is used for signing, key lookup and verification alike.
			keyUsage = 131584;
			signedData = crypto.saf_Sm2SignFile(sm2con, keyUsage,
					fileName);
			System.out.println("SAF_Sm2SignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			// sm2获取公钥
			pubkey = crypto.saf_GetSm2PublicKey(sm2con, keyUsage);
			System.out.println("container " + new String(sm2con) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			//sm2验签
			result = crypto.saf_Sm2VerifySignFile(keyUsage,
					fileName, pubkey, signedData);
			System.out.println("SAF_Sm2VerifySignFile result:" + result);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 功能：对数据签名验签(P1、P7)
	 * 参数： ConName - 签名密钥容器 SignKeyUsage - 签名密钥 
	 * uiDigestAlgorithms - 摘要算法 
	 * Plaintext - 明文 
	 */
	static void testSAFP1P7() {

		// Container names here are byte arrays, the form the saf_ methods take.
		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		// 需要签名的原文
		byte[] data = "abcdefghijklmn".getBytes();
		// 2.2.1.1.RSA验签用的证书信息(改成自己的证书信息)
		String signerCertRSA="F:\\项目\\签名服务器-示例客户\\示例客户测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\rsa001\\rsauser001cer.der";
		String signerCertSM2="F:\\项目\\签名服务器-示例客户\\示例客户测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\sm2001\\sm2001.der";

		String recipCertRSA="D:\\cert\\rsauser001cer.der";
		String recipCertSM2="d:\\cert\\sm2001.der";
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);
		
		String userCertB64SM2 = "MIID5zCCA4ygAwIBAgIILMMA6wABOVIwDAYIKoEcz1UBg3UFADAjMQswCQYDVQQGEwJDTjEUMBIGA1UEAwwLU0hFQ0FFQ0NTVUIwHhcNMTIwODA3MDYwNDM4WhcNMTcwODA2MDYwNDM4WjCBijELMAkGA1UEBhMCQ04xETAPBgNVBAgMCEJlaSBqaW5nMREwDwYDVQQHDAhCZWkgamluZzENMAsGA1UECgwEc3d4YTENMAsGA1UECwwEVGVzdDEjMCEGCSqGSIb3DQEJARYUc20ydXNlcjAwMUBnbWFpbC5jb20xEjAQBgNVBAMMCWxvY2FsaG9zdDBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABJv1MbGf0cvskibFGFzTy2W7raabJyHjOEkIFdEf8ie52jqcQpmuyel9pcxvflNU3/ZeB/yqP+AcEg1dEM3KtrKjggI+MIICOjATBgNVHSUEDDAKBggrBgEFBQcDATAOBgNVHQ8BAf8EBAMCAMAwEQYJYIZIAYb4QgEBBAQDAgBAMB8GA1UdIwQYMBaAFDVmb0Y6BtdpXC3o68BOtQdiO8s4MIHbBgNVHR8EgdMwgdAwgc2ggcqggceGgZJsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixvdT1DUkxEaXN0cmlidXRlUG9pbnRzLG89ZWcuY29tP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludIYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY3JsMIHhBggrBgEFBQcBAQSB1DCB0TCBkAYIKwYBBQUHMAKGgYNsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixPVT1jQUNlcnRpZmljYXRlcyxvPWVnLmNvbT9jQUNlcnRpZmljYXRlP2Jhc2U/b2JqZWN0Q2xhc3M9Y2VydGlmaWNhdGlvbkF1dGhvcml0eTA8BggrBgEFBQcwAoYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY2VyMB0GA1UdDgQWBBS13aDnFlEVp1JI8f4tffGU8yDF8zAMBggqgRzPVQGDdQUAA0cAMEQCILtRXsrd+WYHHrLDkLX/6rMVrdIgo+fHDZMt706be0kcAiA3wiI6I9d3DZWahM02mlnKUJkk+uwijnvKbmSGFUEoLQ==";
		String userCertB64RSA = "MIIC9TCCAd0CCQDFUSlA+Uu5ujANBgkqhkiG9w0BAQUFADB7MQswCQYDVQQGEwJDTjERMA8GA1UECAwIU2hhbkRvbmcxDjAMBgNVBAcMBUppTmFuMQ0wCwYDVQQKDARTV1hBMQwwCgYDVQQLDANTVlMxDTALBgNVBAMMBHJvb3QxHTAbBgkqhkiG9w0BCQEWDnJvb3RAZ21haWwuY29tMB4XDTEyMDcxNzA4MDg0MloXDTIyMDcxNTA4MDg0MlowgYExCzAJBgNVBAYTAkNOMREwDwYDVQQIDAhTaGFuRG9uZzEOMAwGA1UEBwwFSmlOYW4xDTALBgNVBAoMBFNXWEExDDAKBgNVBAsMA1NWUzEQMA4GA1UEAwwHdXNlcjAwMjEgMB4GCSqGSIb3DQEJARYRdXNlcjAwMkBnbWFpbC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMaj5KU792IdsPEnwvit0y+br2FW5AiqP1ac5idkEagnp9AISDq+sVn6Vs8+cLLElNn4mAfvM7DJ5j1VdczNK/LvVUBEaZlugLYXUeSWA8uRNdUjdlK/brCoCOJLNAiaoDXQVfZBHoNSjqPNyQKuJJI9cWWd2BSgBlSbe6jSfp+zAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBADoLGyqCQKKRPIEmVOZ+B7wzPfk3eG/grgDLwX1b7ycUoG/nB+Y79ZHYqDWy6EGdxKx17QGEtJV5Bmzj+xcRrcQjBehbJtmphytLuYltJq2Capm001Wqatgb2EJViA+xJp1dA9TzFNPsVXH6F0oOGir+tXyJKG/HV1y0V/oC/9Rlb5WgVI3ajvnSgd79zi3zRdQd2O1K/Vruc2GESU2O6311ER6nmUWClm+zFQABnj0JnKO0SlGHgj/9PdE85WdY3opT37f0pRH2OwaW9EsDZtn4dj4O1zfPHL4Ew4X7/XK+Zt7gI4AdbLNIsliCVasBVsOm5EI/lEPQgl01Ccd+Opw=";
		// The signer certificates come from the embedded Base64 strings, so the P1 checks and P7
		// encodings below don't depend on the files named above.
		byte[] signerCertBytesRSA = Base64.decode(userCertB64RSA);
		byte[] signerCertBytesSM2 = Base64.decode(userCertB64SM2);
		
		try {
			// 使用默认配置获取实例
			SVSCrypto crypto = SVSFactory.getInstance();
			// Each signature produced below is also written to its own file in the working
			// directory.
			writeToFile("plaintext", data);
			//rsa P1签名验签
			int digestAlgorithms = 128;
			// P1 signing uses only the container and digest code; verification is done against the
			// signer certificate.
			byte[] signedData = crypto.saf_RsaSign(signKeyConRSA,
					digestAlgorithms, data);
			writeToFile("rsap1signeddata", signedData);
			System.out.println("rsa P1签名成功:"+signedData.length);
			boolean ret=crypto.saf_VerifySignByCert(digestAlgorithms,
					signerCertBytesRSA, data, signedData);
			System.out.println("rsa p1验签:"+ret);
			//sm2 P1签名验签
			digestAlgorithms = 131584;
			signedData = crypto.saf_EccSign(signKeyConSM2,
					digestAlgorithms, data);
			writeToFile("sm2p1signeddata", signedData);
			System.out.println("sm2 P1签名成功:"+signedData.length);
			ret=crypto.saf_EccVerifySignByCert(digestAlgorithms, signerCertBytesSM2, data, signedData);
			System.out.println("sm2 p1验签"+ret);
			//rsa p7签名验签
			int symmAlgorithm=1050626;//实际没有使用
			int signKeyUsage = 1;
			digestAlgorithms = 128;
			// Attached PKCS#7: the signer certificate and the plaintext go into the encoding, so
			// decoding needs only signedData.
			signedData = crypto.saf_Pkcs7_EncodeSignedData(signKeyConRSA,
					signKeyUsage, signerCertBytesRSA, digestAlgorithms, data);
			writeToFile("rsap7signeddata", signedData);
			System.out.println("rsa p7签名成功");
			// The decode result carries the verification outcome, the signer certificate, the hash
			// algorithm, the recovered plaintext and the raw signature value, all printed below.
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);
			//sm2 p7签名验签
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData(signKeyConSM2,
					signKeyUsage ,signerCertBytesSM2, digestAlgorithms, data);
			writeToFile("sm2p7signeddata", signedData);
			System.out.println("sm2 p7签名成功");
			p7Data = crypto.saf_SM2_DecodeSignedData(signedData);
			System.out.println("sm2 p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}

	/*
	 * 证书验证
	 * 
	 * 参数： Certificate 证书数据
	 * 
	 * 返回值： bool true 和 false
	 */
	public static void testVerifyCert() {
		//证书验证
		String certFile="C:\\Users\\tester\\Desktop\\rsauser.cer";
		byte[] certBase64Data = getByteArrayFromFile(certFile);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			boolean verifyResult  = crypto.saf_VerifyCertificate(certBase64Data);
			System.out.println("证书验证结果:"+verifyResult);
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}

	/*
	 * PKCS7签名Detach模式
	 * 
	 * 
	 * 参数： SignKeyContainerName - 签名密钥容器 SignKeyUsage - 签名密钥 uiDigestAlgorithms -
	 * 摘要算法 SignerCert - 证书 Plaintext - 明文 SignedData - 签名数据
	 */
	public static void testDetach() {
		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		// 需要签名的原文
		byte[] data = "abcdefghijklmn".getBytes();
		// 2.2.1.1.RSA验签用的证书信息(改成自己的证书信息)
		String signerCertRSA="D:\\cert\\rsauser001cer.der";
		String signerCertSM2="d:\\cert\\sm2001.der";
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			//rsa
			int signKeyUsage = 1;
			int digestAlgorithms = 128;
			// In detached mode the plaintext isn't carried in the output, so the same data must be
			// given again when decoding.
			byte[] signedData = crypto.saf_Pkcs7_EncodeSignedData_Detached(signKeyConRSA,
					signKeyUsage, signerCertBytesRSA, digestAlgorithms, data);
			System.out.println("rsa p7签名(Detach模式)成功");
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(signedData, data);
			// Only the result, certificate, algorithm and signature value are printed; the
			// plaintext here is the caller's own data.
			System.out.println("rsa p7验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);
			//sm2
			signKeyUsage = 131584;
			digestAlgorithms = 1;
			signedData = crypto.saf_SM2_EncodeSignedData_Detached(signKeyConSM2,
					signKeyUsage ,signerCertBytesSM2, digestAlgorithms, data);
			System.out.println("sm2 p7签名(Detach模式)成功");
			p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signedData, data);
			System.out.println("sm2 p7 验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取证书吊销时间
	 */
	static void testCertExt() {
		String userCertPathSM2="D:\\cert\\testuser.cer";
		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);

		// Stays empty if the service throws.
		String extInfo="";
		try {
			//使用默认配置获取实例
			SVSCrypto crypto = SVSFactory.getInstance();
			extInfo = crypto.saf_GetCertificateRevocationTime(
					userCertSM2);
			System.out.println("吊销时间：" + extInfo);
		} catch (SVSException e) {
			// The code treats this one error number as the "certificate not revoked" case and
			// prints a message; any other error prints a stack trace.
			if(e.getErrno()==16779519)
				System.out.println("证书未被吊销!");
			else
			e.printStackTrace();
		}
	}
	
	/**
	 * 本例演示getInstance方法指定参数 (以获取证书吊销时间为例)
	 */
	static void testGetInstance(){
		// Configuration given as key=value strings to getInstanceFromParas instead of the default
		// configuration used by getInstance; the same keys cover service mode, error logging,
		// device address and password, timeouts and pool size.
		String[] params={"ServiceMode.mode=1",
				"ErrorLog.level=1",
				"ErrorLog.logfile=swsds.log",
				"ErrorLog.maxsize=100",
				"HSM1.ip=192.168.1.51",
				"HSM1.port=8008",
				"HSM1.passwd=<password>",
				"Timeout.connect=1",
				"Timeout.service=30",
				"ConnectionPool.PoolSize=5",};
		try {
			//指定参数获取实例
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);
			String userCertPathSM2="D:\\cert\\rsauser001cer.der";
			byte[] userCert = getByteArrayFromFile(userCertPathSM2);
			String extInfo = crypto.saf_GetCertificateRevocationTime(
					userCert);
			System.out.println("吊销时间：" + extInfo);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes an SM3 digest of plain, with the container's SM2 public key and the default user ID
	 * added before the message.
	 */
	static void testHash() {
		String[] params = { "ServiceMode.mode=1", "ErrorLog.level=1",
				"ErrorLog.logfile=swsds.log", "ErrorLog.maxsize=100",
				"HSM1.ip=192.168.1.51", "HSM1.port=8008",
				"HSM1.passwd=<password>", "Timeout.connect=1",
				"Timeout.service=30", "ConnectionPool.PoolSize=5" };
		byte[] container = "sm2new".getBytes();
		int keyusage = 131584;
		byte[] plain = "12345678901234567890".getBytes();
		// 32 bytes is the length of an SM3 digest, which doFinal writes from offset 0.
		byte[] hashValue = new byte[32];
		int hashalg = 1;

		try {
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);
			// The public key arrives DER-encoded and is unwrapped below before the coordinates are
			// taken from it.
			byte[] derpubkey = crypto.saf_GetSm2PublicKey(container, keyusage);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					derpubkey);
			ASN1InputStream asn1Parser = new ASN1InputStream(inputStream);
			byte[] pubkey;
			DERObject derObject;
			try {
				derObject = asn1Parser.readObject();
				// Anything other than a top-level BIT STRING is rejected, with the parser closed
				// before returning.
				if (!(derObject instanceof DERBitString)) {
					System.out.println("公钥DER解码失败,编码格式不正确");
					asn1Parser.close();
					return;
				}
				DERBitString derBit = (DERBitString) derObject;
				// The bit string content is the key point as raw bytes.
				pubkey = derBit.getBytes();
			} catch (IOException e) {
				System.out.println("IO异常" + e.getMessage());
				asn1Parser.close();
				return;
			}
			// Closed here on the normal path; each early return above closes it itself.
			asn1Parser.close();

			// 提取公钥
			byte[] xBuf = Bytes.subbytes(pubkey, 1, 32);
			byte[] yBuf = Bytes.subbytes(pubkey, 33, 32);
			BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
			BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);

			Digest digest = HashFactory.getInstance(hashalg);
			// The cast assumes HashFactory returns an SM3Digest for id 1; a ClassCastException
			// would be caught by the catch below.
			SM3Digest sm3Digest = (SM3Digest) digest;
			// addId is applied before the message bytes are fed, and update and doFinal follow in
			// that order.
			sm3Digest.addId(x, y, GlobalData.DEFAULT_SM3_USER_ID);
			digest.update(plain, 0, plain.length);
			digest.doFinal(hashValue, 0);
			System.out.println("哈希结果:\n"+PrintUtil.toHexString(hashValue));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 以下例子演示
	 * GetRandom 产生32位随机字符串
	 */
	static void testGenRandom(){
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			String random = crypto.getRandom(32);
			System.out.println("随机数："+random);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 获取证书
	 * 
	 * 参数： KeyContainer - 密钥容器(SIGN_ENUMCERTBYIDX) Certificate - 证书
	 */
	static void testGetCerts() {
		// 测试枚举或取证书
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			// An empty list prints a count of 0 and no entries.
			ArrayList<UserCert> certs = crypto.saf_EnumCertificateInfo();
			System.out.println("证书数量: "+certs.size());
			for(int i=0;i<certs.size();i++){
				// Each entry's key usage is printed in hex, then its container name and its
				// certificate bytes at 16 per line.
				System.out.println("密钥类型: "+Integer.toHexString(certs.get(i).getKeyUsage()));
				System.out.println("容器名: "+certs.get(i).getContainerName());
				printHexString("证书:", certs.get(i).getCertificate(), 16);
			}
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}


	/*
	 * PKCS7签名Detach模式
	 * 
	 * 
	 * 参数： SignKeyContainerName - 签名密钥容器 SignKeyUsage - 签名密钥 uiDigestAlgorithms -
	 * 摘要算法 SignerCert - 证书 Plaintext - 明文 SignedData - 签名数据
	 * 测试提供的Detach p7签名验证
	 */
	public static void testDetach2() {
		// 原文
		byte[] data = "abcdefghijklmn".getBytes();
		// Both inputs are Base64 text files; one holds a detached signature, the other an attached
		// one.
		byte[] signeddatabase64=getByteArrayFromFile("C:\\Users\\tester\\Desktop\\sm2p7Detachdata64");
		byte[] signeddatabase64_aetach=getByteArrayFromFile("C:\\Users\\tester\\Desktop\\base64attach");

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			
			byte[] signeddata = Base64.decode(signeddatabase64);
            // The detached blob is checked against data given here, while the attached blob is
            // decoded alone and its embedded plaintext is printed.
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
	
	
	/*
	 * PKCS7签名Detach模式
	 * 
	 * 
	 * 参数： SignKeyContainerName - 签名密钥容器 SignKeyUsage - 签名密钥 uiDigestAlgorithms -
	 * 摘要算法 SignerCert - 证书 Plaintext - 明文 SignedData - 签名数据
	 * 测试提供的Detach p7签名验证
	 */
	public static void testDetachseal() {
		// 原文
		byte[] data = "abcdefghijklmn".getBytes();
		// The Base64 text is decoded and then checked against data with the PKCS#7 detached
		// decoder.
		byte[] signeddatabase64=getByteArrayFromFile("F:\\testfiles\\b64sign");

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			
			byte[] signeddata = Base64.decode(signeddatabase64);
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(signeddata, data);
            System.out.println("sm2 p7 验证(Detach模式)结果："+p7Data.getResult());
            System.out.println("cert len:"+p7Data.getSignerCert().length);
            System.out.println("hash alg:"+p7Data.getAlgHash());
            printHexString("sign value:", p7Data.getCiphertext(),16);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 主函数，测试开始
	 */
	public static void main(String[] argc) {

		// Runs three tests first, then the signed-and-enveloped cases inline; the other tests are
		// reached only by calling them from here.
		testDetachseal();
		SignP1P7();
		testEncDec();
		byte[] signKeyConRSA = "rsa001".getBytes();
		byte[] signKeyConSM2 = "sm2001".getBytes();
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		// 加密明文
		byte[] data="abcdefghijklmnqwertyuio".getBytes();
		// 2.2.1.1.RSA验签用的证书信息(改成自己的证书信息)
		String signerCertRSA="d:\\cert\\rsauser002cer.der";
		String signerCertSM2="d:\\cert\\sm2001.der";

		String recipCertRSA="D:\\cert\\rsauser002cer.der";
		String recipCertSM2="d:\\cert\\sm2001.der";

		// All four certificates come from files; the signer and recipient paths here name the same
		// RSA file and the same SM2 file.
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			//sm2信封增强
			int signKeyUsage = 131584;
			int digestAlgorithms = 1;
			// The symmetric algorithm codes are opaque and passed through unchanged: this one for
			// SM2, another for RSA below.
			int symmAlgorithm = 258;
			// Encoding signs with the sender's container and certificate and encrypts for the
			// recipient certificate. Decoding then takes the recipient container, key usage and
			// blob.
			byte[] signedEnvelopedData = crypto.saf_SM2_EncodeSignedAndEnvelopedData(signKeyConSM2, signKeyUsage, signerCertBytesSM2,
					digestAlgorithms, recipCertBytesSM2, symmAlgorithm, data);
			writeToFile("sm2p7signedEnvelopedData", signedEnvelopedData);
			System.out.println("sm2 p7编码带签名的数字信封成功");
			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedAndEnvelopedData(recipKeyConSM2,signKeyUsage, signedEnvelopedData);
			System.out.println("sm2 p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			// The signature value can be null in the decode result, so it is printed only when
			// present.
			if(p7Data.getCiphertext()!=null)
				printHexString("sign value:", p7Data.getCiphertext(),16);
			
			//rsa信封增强
			System.out.println();
			// The RSA pass reuses the same variables, with key usage, digest and symmetric codes
			// reset before encoding.
			signKeyUsage = 1;
			digestAlgorithms = 128;
			symmAlgorithm = 1050626;
			signedEnvelopedData = crypto.saf_Pkcs7_EncodeData(signKeyConRSA, signKeyUsage, signerCertBytesRSA,
					digestAlgorithms, recipCertBytesRSA, symmAlgorithm, data);
			writeToFile("rsap7signedEnvelopedData", signedEnvelopedData);
			System.out.println("rsa p7编码带签名的数字信封成功");
			p7Data = crypto.saf_Pkcs7_DecodeData(recipKeyConRSA,signKeyUsage, signedEnvelopedData);
			System.out.println("rsa p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			if(p7Data.getCiphertext()!=null)
				printHexString("sign value:", p7Data.getCiphertext(),16);

		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}

}
