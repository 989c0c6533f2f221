/*
 * A manual test driver for a signing and encryption service reached through SVSFactory. Each
 * static test method loads certificate or signature bytes from disk, obtains its own SVSCrypto
 * instance, produces a signature, envelope or ciphertext, then passes that output straight back
 * into the matching verify or decrypt call and prints the outcome. Three helpers handle whole-file
 * reads, file writes and hex dumps, and no state is shared between tests. Service failures arrive
 * as SVSException, and several tests print its error number in hex before the stack trace. main
 * runs testSAFP1P7 and testEncDec first, then does signed-and-enveloped round trips for SM2 and
 * RSA.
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

public class SVSJGTest {
	/**
	 * Reads the whole file into memory in 4096-byte chunks and returns the bytes. On any exception
	 * it prints the stack trace and returns null, so a missing certificate reaches the crypto
	 * calls as null instead of stopping the test early.
	 */
	private static byte[] getByteArrayFromFile(String filename){
		byte[] result = (byte[])null;
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
			byte[] temp = new byte[4096];

			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			// read returns -1 only at end of stream, and each chunk may be shorter than the
			// buffer, so only size bytes are copied. For example, a 5000-byte file arrives as 4096
			// bytes and then 904 bytes.
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			in.close();

			result = out.toByteArray();
			out.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	/**
	 * Prints the hint and the array length, then each byte as two uppercase hex digits followed by
	 * a space, starting a new line every linecount bytes. For example, {0x0A, 0xFF} with linecount
	 * 16 prints "hint[2]:" and then "0A FF ". linecount must be positive, because with zero the
	 * modulo throws ArithmeticException once i reaches 1.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {
		System.out.println(hint+"["+b.length+"]"+":");
		for (int i = 0; i < b.length; i++) {
			if(i!=0 && i%linecount == 0){
				System.out.println();
			}
			// Masking with 0xFF turns the signed byte into 0–255, so -1 becomes 255 and prints as
			// "ff" rather than a negative value.
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Values below 16 yield a single digit and are padded, so 0x0A becomes "a" and then
			// "0a".
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase()+" ");
		}
		System.out.println("");		
	}
	
	/**
	 * Creates or overwrites fileName relative to the working directory. If the file cannot be
	 * opened, it prints the error and returns without writing. Write errors are printed and not
	 * rethrown.
	 */
	private static void writeToFile(String fileName, byte[] data){
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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
	 * 测试加密解密功能
	 */
	static void testEncDec(){
		SVSCrypto crypto;

		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2= "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();

		String recipCertRSA = "D:\\cert\\rsauser001cer.der";
		String recipCertSM2 = "D:\\cert\\sm2001.der";
			
		// Both certificates are read before the try block. A missing file yields null here and
		// only fails inside the first crypto call.
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);
		
		try {
			
			crypto = SVSFactory.getInstance();
			writeToFile("plaintext", data);
			// The decrypt calls below take the key container name and this usage value, while
			// encryption needs only the recipient certificate.
			int signKeyUsage = 0x00010100;
			int encKeyUsage = 0x00010200;

			//rsa 加解密
			byte[] encData = crypto.rsaEncryptData(recipCertBytesRSA, data);
			writeToFile("rsaencdata", encData);
			System.out.println("rsa 加密成功:" + encData.length);
			byte[] decData = crypto.rsaDecryptData(recipKeyConRSA, signKeyUsage , encData);
			System.out.println("rsa 解密成功:" + decData.length+ decData.toString());
			// Success is printed only when the decrypted bytes equal the original plaintext; a
			// mismatch prints nothing.
			if(Arrays.equals(decData,data) == true){
				System.out.println("rsa 解密对比成功:");
			}
			
			//sm2 加解密
			signKeyUsage = 0x00020200;
			encKeyUsage = 0x00020800;
			encData = crypto.sm2EncryptData(recipCertBytesSM2, data);
			writeToFile("sm2encdata", encData);
			System.out.println("sm2 加密成功:" + encData.length);
			decData = crypto.sm2DecryptData(recipKeyConSM2, signKeyUsage , encData);
			System.out.println("sm2 解密成功:" + decData.length+ decData.toString());
			if(Arrays.equals(decData,data) == true){
				System.out.println("sm2 解密对比成功:");
			}
			
			
				
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
		
	}

	
	/**
	 * 测试P1/P7签名验签功能
	 */
	static void testP1P7(){
		SVSCrypto crypto;
		
		String keylabelRSA					= "rsa001";
		String keylabelSM2 				= "sm2001";
		byte[] data								= "abcdefghijklmn".getBytes();
		String userCertPathRSA					= "D:\\testsign\\rsauser001cer.der";
		String userCertPathSM2					= "d:\\testsign\\sm2001.der";	
		
		System.out.println(keylabelRSA);
		byte[] userCertRSA = getByteArrayFromFile(userCertPathRSA);
		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);
		byte[] userId = "1234567812345678".getBytes();
		byte[] signedData;

		try {
			crypto = SVSFactory.getInstance();
			int signType = 0x00010000;
			int hashType = 4;
			// An externally produced P7 signature is verified three times in a row. Each attempt
			// has its own try block, so a failure in one does not skip the next or the signing
			// tests after it.
			byte[] externSign = getByteArrayFromFile("d:\\testsign\\partnersign.bin");
			try{
				P7VerifyData p7verifyData = crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果："+p7verifyData.getResult());
			}catch(SVSException e0){
				e0.printStackTrace();
			}
			
			try{
				P7VerifyData p7verifyData = crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果："+p7verifyData.getResult());
			}catch(SVSException e0){
				e0.printStackTrace();
			}
			
			try{
				P7VerifyData p7verifyData = crypto.p7VerifySignedData(externSign, true);
				System.out.println("sm2 p7验证结果："+p7verifyData.getResult());
			}catch(SVSException e0){
				e0.printStackTrace();
			}
			
			// RSA P1 signing passes null for the user ID, and the verify call must repeat the same
			// hashType, signType and null ID to check the returned signature.
			signedData = crypto.p1SignData(keylabelRSA, hashType, signType, null, data);
			System.out.println("rsa p1 signed data len:"+signedData.length);
			boolean verifyResult = crypto.p1VerifySignedData(userCertRSA, hashType, signType, data, null, signedData);
			System.out.println("RSA p1 verifyResult"+verifyResult);

			signType = 0x00020100;
			hashType = 1;
			// The SM2 pass supplies a 16-byte user ID. The identical userId must be given to
			// p1VerifySignedData, or the verifier computes over different input.
			signedData = crypto.p1SignData(keylabelSM2, hashType, signType, userId, data);
			System.out.println("sm2 p1 signed data len:"+signedData.length);
			verifyResult = crypto.p1VerifySignedData(userCertSM2, hashType, signType, data, userId, signedData);
			System.out.println("sm2 p1 验证结果是："+verifyResult);

			
			signType = 0x00010000;
			hashType = 4;
			// P7 signing takes the signer certificate bytes, so the verify call needs only the
			// signed data and the flag.
			signedData = crypto.p7SignData(keylabelRSA, hashType, signType, userCertRSA, data);
			System.out.println("rsa p7 signed data len:"+signedData.length);
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());

			
			signType = 0x00020100;
			hashType = 1;
			signedData = crypto.p7SignData(keylabelSM2, hashType, signType, userCertSM2, data);
			System.out.println("sm2 p7 signed data len:"+signedData.length);
			// The SM2 P7 verification result is not printed; only an exception would show a
			// failure.
			p7Data = crypto.p7VerifySignedData(signedData, true);

			
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	
	static void testFileSignVerify() {
		SVSCrypto crypto;
		String fileName = "D:\\workspace\\bcprov-jdk15on-148\\beg_crypto_examples.zip";
		try {
			crypto = SVSFactory.getInstance();
			int hashId = 0x80;
			
			byte[] rsacon = "rsa001".getBytes();
			// Signs the file by path using the container's key, then fetches that container's
			// public key so verification can run from the raw key instead of a certificate.
			byte[] signedData = crypto.saf_RsaSignFile(rsacon, hashId, fileName);
			System.out.println("SAF_RsaSignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			
			int keyUsage = 1;
			byte[] pubkey = crypto.saf_GetRsaPublicKey(rsacon, keyUsage);
			System.out.println("container "+new String(rsacon)+" pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			
			boolean result = crypto.saf_RsaVerifySignFile(hashId, fileName, pubkey, signedData);
			System.out.println("SAF_RsaVerifySignFile result:"+result);
			
			byte[] sm2con = "sm2001".getBytes();
			keyUsage = 0x00020200;
			// For SM2 the key usage value occupies the second parameter of both the sign and
			// verify calls, where the RSA calls pass hashId.
			signedData = crypto.saf_Sm2SignFile(sm2con, keyUsage, fileName);
			System.out.println("SAF_Sm2SignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			
			pubkey = crypto.saf_GetSm2PublicKey(sm2con, keyUsage);
			System.out.println("container "+new String(sm2con)+" pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			
			result = crypto.saf_Sm2VerifySignFile(keyUsage, fileName, pubkey, signedData);
			System.out.println("SAF_Sm2VerifySignFile result:"+result);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	static void testSAFP1P7(){
		SVSCrypto crypto;
		byte[] signKeyConRSA		= "rsa001".getBytes();
		byte[] signKeyConSM2 		= "sm2001".getBytes();
		byte[] recipKeyConRSA		= "rsa001".getBytes();
		byte[] recipKeyConSM2		= "sm2001".getBytes();
		byte[] data								= "abcdefghijklmn".getBytes();
		String signerCertRSA				= "D:\\cert\\rsauser001cer.der";
		String signerCertSM2				= "d:\\cert\\sm2001.der";
		String recipCertRSA					= "D:\\cert\\rsauser001cer.der";
		String recipCertSM2					= "d:\\cert\\sm2001.der";
		
			
		
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);
		byte[] signedData, envelopedData;
		
		try {
			crypto = SVSFactory.getInstance();
			writeToFile("plaintext", data);
			//测试RSA的P1签名验签
			int digestAlgorithms = 0x80;
			// P1 sign with a container, then verify against the signer certificate read from disk;
			// both calls must use the same digest selector.
			signedData = crypto.saf_RsaSign(signKeyConRSA, digestAlgorithms, data);
			writeToFile("rsap1signeddata", signedData);
			System.out.println("rsa P1签名成功:" + signedData.length);
			boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms, signerCertBytesRSA, data, signedData);
			System.out.println("rsa p1验签:" + ret);
			
			//测试RSA的P7签名验签
			digestAlgorithms = 0x00020200;
			int symmAlgorithm = 0x00100802;
			int signKeyUsage = 1;
			digestAlgorithms = 0x80;
			// Encodes an attached P7 signature that embeds the data and the signer certificate,
			// which is why decoding needs no extra input.
			signedData = crypto.saf_Pkcs7_EncodeSignedData(signKeyConRSA, signKeyUsage, signerCertBytesRSA, digestAlgorithms, data);
			writeToFile("rsap7signeddata", signedData);
			System.out.println("rsa p7签名成功");
			// The decoded result carries the verification result, signer certificate, hash
			// algorithm, recovered plaintext and signature value, which are printed below.
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);
						
			//测试RSA大数据的p7加解密
			data = new byte[100*1024*1024];
			signKeyUsage=1;
			envelopedData = crypto.saf_Pkcs7_EncodeEnvelopedData(data, recipCertBytesRSA, symmAlgorithm);
			writeToFile("rsap7envelopedData", envelopedData);
			System.out.println("rsa p7编码信封成功");
			// The decrypted output is discarded, so success is shown only by the absence of an
			// SVSException.
			crypto.saf_Pkcs7_DecodeEnvelopedData(recipKeyConRSA, signKeyUsage, envelopedData);

		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}	
	
	
	public static void testVerifyCert(){
		SVSCrypto crypto;
		String certFile ="C:\\Users\\tester\\Desktop\\rsauser.cer";
		byte[] certBase64Data = getByteArrayFromFile(certFile);
		
		try {
			crypto = SVSFactory.getInstance();
			
			// The file bytes are passed unchanged, so whatever encoding the file holds must be one
			// the service accepts.
			boolean verifyResult = crypto.saf_VerifyCertificate(certBase64Data);
			System.out.println("证书验证结果:"+verifyResult);
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

		
	}
	
	public static void testDetach(){
		SVSCrypto crypto;
		byte[] signKeyConRSA		= "rsa001".getBytes();
		byte[] signKeyConSM2 		= "sm2001".getBytes();
		byte[] data							= "abcdefghijklmn".getBytes();
		String signerCertRSA				= "D:\\cert\\rsauser001cer.der";
		String signerCertSM2				= "d:\\cert\\sm2001.der";

		
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);

		byte[] signedData;
		P7VerifyData p7Data;
		
		try {
			crypto = SVSFactory.getInstance();
			
			//测试RSA和SM2的P7 Detach模式签名验签
			
			//RSA
			int signKeyUsage = 1;
			int digestAlgorithms = 0x80;
			// Detached mode leaves the data out of the signature, so decoding must be given the
			// same data bytes to check the signature against.
			signedData = crypto.saf_Pkcs7_EncodeSignedData_Detached(signKeyConRSA, signKeyUsage, signerCertBytesRSA, digestAlgorithms, data);
			System.out.println("rsa p7签名(Detach模式)成功");
			p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(signedData, data);
			System.out.println("rsa p7验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);
			
			//测试SM2的p7 Detach模式签名验签
			signKeyUsage = 0x00020200;
			digestAlgorithms = 1;
			// SM2 uses its own detached encode and decode methods with a different usage value and
			// digest selector from the RSA pass.
			signedData = crypto.saf_SM2_EncodeSignedData_Detached(signKeyConSM2, signKeyUsage, signerCertBytesSM2, digestAlgorithms, data);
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
	
	
	static void testCertExt(){
		SVSCrypto crypto;
		String userCertPathSM2					= "D:\\cert\\user01.cer";	

		byte[] userCertSM2 = getByteArrayFromFile(userCertPathSM2);

		String extInfo="";
		try {
			crypto = SVSFactory.getInstance();
			extInfo = crypto.saf_GetCertificateRevocationTime(userCertSM2);
			System.out.println("吊销时间："+extInfo);
		} catch (SVSException e) {
			// This one error number is treated as "not revoked": it prints a message and returns
			// without a stack trace, while any other error code is printed as a failure.
			if(e.getErrno() == 0x010008FF){
				System.out.println("证书未被吊销!");
				return;
			}
			e.printStackTrace();
		}
	}
	
	static void testGetInstance() {
		SVSCrypto crypto;
		String[] params = {
				"ServiceMode.mode=1",
				"ErrorLog.level=1",
				"ErrorLog.logfile=swsds.log",
				"ErrorLog.maxsize=100",
				"HSM1.ip=192.168.1.51",
				"HSM1.port=8008",
				"HSM1.passwd=PASSWORD",
				"Timeout.connect=1",
				"Timeout.service=30",
				"ConnectionPool.PoolSize=5"
		};
				
		try {
			// Builds the instance from key=value strings rather than the default configuration
			// that getInstance uses.
			crypto = SVSFactory.getInstanceFromParas(params);
			String userCertPathSM2					= "D:\\cert\\rsauser001cer.der";
			byte[] userCert = getByteArrayFromFile(userCertPathSM2);
			String extInfo="";
			extInfo = crypto.saf_GetCertificateRevocationTime(userCert);
			System.out.println("吊销时间："+extInfo);		
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	
	static void testHash() {
		String[] params = {
				"ServiceMode.mode=1",
				"ErrorLog.level=1",
				"ErrorLog.logfile=swsds.log",
				"ErrorLog.maxsize=100",
				"HSM1.ip=192.168.1.51",
				"HSM1.port=8008",
				"HSM1.passwd=PASSWORD",
				"Timeout.connect=1",
				"Timeout.service=30",
				"ConnectionPool.PoolSize=5"
		};
		
		byte[] container = "sm2new".getBytes();
		int keyusage = 0x00020200;
		byte[] plain = "12345678901234567890".getBytes();
		byte[] hashValue = new byte[32];
		int hashalg = 1;
		
		try {
			SVSCrypto crypto =  SVSFactory.getInstanceFromParas(params);
			
			// The container's SM2 public key comes back DER-encoded, and the raw key bytes must be
			// extracted before hashing.
			byte[] derpubkey = crypto.saf_GetSm2PublicKey(container, keyusage);
			ByteArrayInputStream inputStream =  new ByteArrayInputStream(derpubkey);
			ASN1InputStream asn1Parser = new ASN1InputStream(inputStream);
			byte[] pubkey;
			try {
				DERObject derObject = asn1Parser.readObject();
				// Only a top-level BIT STRING is accepted; any other object aborts the test after
				// closing the parser.
				if(!(derObject instanceof DERBitString))
				{
					System.out.println("公钥DER解码失败,编码格式不正确");
					asn1Parser.close();
					return;
				}
				DERBitString derBit = (DERBitString)derObject;
				pubkey = derBit.getBytes();
			} catch (IOException e1) {
				System.out.println("IO异常" + e1.getMessage());
				asn1Parser.close();
				return;
			}
			asn1Parser.close();
			// 跳过首字节的点格式标识，依次取出32字节的X、Y坐标
			byte[] xBuf = Bytes.subbytes(pubkey, 1,32);
			// With the usual 65-byte key, X spans bytes 1–32 and Y spans bytes 33–64.
			byte[] yBuf = Bytes.subbytes(pubkey, 33,32);
			BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
			BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);
			
			
			Digest digest = HashFactory.getInstance(hashalg);
			// The cast works only when HashFactory returns an SM3Digest for hashalg 1; otherwise
			// the ClassCastException is caught by the outer catch and printed.
			SM3Digest sm3Digest = (SM3Digest)digest;
			// addId is called before update, so the key coordinates and default user ID are
			// absorbed ahead of the message bytes; reversing the order would change the hash.
			sm3Digest.addId(x,y,GlobalData.DEFAULT_SM3_USER_ID);
			digest.update(plain,0,plain.length);
			// hashValue was sized to 32 bytes to receive the digest written at offset 0.
			digest.doFinal(hashValue,0);
			System.out.println("哈希结果:"+"\n"+PrintUtil.toHexString(hashValue) );
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	static void testGenRandom() {
		SVSCrypto crypto;
	
		try {
			crypto = SVSFactory.getInstance();
			// Requests 32 random bytes from the service and receives them already rendered as a
			// String.
			String random = crypto.getRandom(32);
			System.out.println("随机数："+random);		
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	
	static void testGetCerts() {
		SVSCrypto crypto;
	
		try {
			crypto = SVSFactory.getInstance();
			// Lists every certificate the service holds and prints, for each one, its key usage in
			// hex, its container name and a hex dump of the certificate.
			ArrayList<UserCert> certs = crypto.saf_EnumCertificateInfo();
			System.out.println("证书数量: "+ certs.size());
			for(int i=0; i<certs.size(); i++){
				System.out.println("密钥类型: "+Integer.toHexString(certs.get(i).getKeyUsage()));
				System.out.println("容器名: "+certs.get(i).getContainerName());
				printHexString("证书:",certs.get(i).getCertificate(),16);
			}
		}catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}
	
	
	public static void testDetach2(){
		SVSCrypto crypto;
		byte[] data							= "abcdefghijklmn".getBytes();
		
		byte[] signeddatabase64 = getByteArrayFromFile("C:\\Users\\tester\\Desktop\\sm2p7Detachdata64");
		byte[] signeddatabase64_aetach = getByteArrayFromFile("C:\\Users\\tester\\Desktop\\base64attach");
		P7VerifyData p7Data;
		byte[] signeddata;
		try {
			crypto = SVSFactory.getInstance();
			// The files hold Base64 text, which is decoded to binary before being passed to the
			// decoders.
			signeddata = Base64.decode(signeddatabase64);
			p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signeddata, data);
			System.out.println("sm2 p7 验证(Detach模式)结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);
			
			//Attach模式解码
			signeddata = Base64.decode(signeddatabase64_aetach);
			// Attached mode needs no external data because the plaintext comes back inside the
			// decoded result.
			p7Data = crypto.saf_SM2_DecodeSignedData(signeddata);
			System.out.println("sm2 p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}
	
	public static void main(String[] argc) {
		
		// The two earlier tests run first, and each catches its own SVSException, so the enveloped
		// tests below always run.
		testSAFP1P7();
		
		testEncDec();
		
		SVSCrypto crypto;
		byte[] signKeyConRSA		= "rsa001".getBytes();
		byte[] signKeyConSM2 		= "sm2001".getBytes();
		byte[] recipKeyConRSA		= "rsa001".getBytes();
		byte[] recipKeyConSM2		= "sm2001".getBytes();
		byte[] data							= "abcdefghijklmnqwertyuio".getBytes();
		String signerCertRSA				= "d:\\cert\\rsauser002cer.der";
		String signerCertSM2				= "d:\\cert\\sm2001.der";
		String recipCertRSA					= "D:\\cert\\rsauser002cer.der";
		String recipCertSM2					= "d:\\cert\\sm2001.der";
		
		
		
		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);
		byte[] signedEnvelopedData;
		
		try {
			crypto = SVSFactory.getInstance();
			
			//测试RSA和SM2的p7带签名的数字信封
			
			int signKeyUsage = 0x00020200;
			int digestAlgorithms = 1;
			int symmAlgorithm = 0x00000102;
			// The SM2 signed envelope is signed with the signer container and certificate and
			// encrypted to the recipient certificate under the chosen symmetric algorithm.
			signedEnvelopedData = crypto.saf_SM2_EncodeSignedAndEnvelopedData(signKeyConSM2, signKeyUsage, signerCertBytesSM2, digestAlgorithms, recipCertBytesSM2, symmAlgorithm, data);
			writeToFile("sm2p7signedEnvelopedData", signedEnvelopedData);
			System.out.println("sm2 p7编码带签名的数字信封成功");
			// Decoding uses the recipient container to open the envelope and then checks the
			// embedded signature.
			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedAndEnvelopedData(recipKeyConSM2, signKeyUsage, signedEnvelopedData);
			System.out.println("sm2 p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			// The signature value is dumped only when present, since printHexString reads b.length
			// and would throw on null.
			if(p7Data.getCiphertext() != null)
				printHexString("sign value:", p7Data.getCiphertext(), 16);
			
			
			System.out.println();
			digestAlgorithms = 0x80;
			signKeyUsage = 1;
			symmAlgorithm = 0x00100802;
			// The RSA pass uses the generic Pkcs7 encode and decode pair with its own digest,
			// usage and symmetric values.
			signedEnvelopedData = crypto.saf_Pkcs7_EncodeData(signKeyConRSA, signKeyUsage, signerCertBytesRSA, digestAlgorithms, recipCertBytesRSA, symmAlgorithm, data);
			writeToFile("rsap7signedEnvelopedData", signedEnvelopedData);
			System.out.println("rsa p7编码带签名的数字信封成功");
			p7Data = crypto.saf_Pkcs7_DecodeData(recipKeyConRSA, signKeyUsage, signedEnvelopedData);
			System.out.println("rsa p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			if(p7Data.getCiphertext() != null)
				SVSJGTest.printHexString("sign value:", p7Data.getCiphertext(), 16);

			
			
		}catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}

}
