/*
 * Exercises the SVS crypto service from SVSFactory through sign/verify and encrypt/decrypt round
 * trips on small test inputs. Certificates and payloads are read from disk with
 * getByteArrayFromFile, results are dumped as hex by printHexString, and some are saved with
 * writeToFile. Each test fetches its own SVSCrypto and then works in two steps. It first signs or
 * envelopes with a key held by the service, addressed by an index or a label. It then verifies
 * against the matching certificate, or decodes with that same key. main runs only testSign.
 */
package cn.com.quatetix.test;

import cn.com.quatetix.util.FileUtil;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SheCaTest {

	/**
	 * Reads a whole file in 4096-byte chunks into memory; on any exception it prints the stack
	 * trace and returns null.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = (byte[]) null;
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(
					filename));
			byte[] temp = new byte[4096];

			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);

			int size = 0;
			// read returns -1 only at end of stream; size can be smaller than the buffer, so only
			// the first size bytes are copied.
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
	 * Prints the array length, then each byte as two uppercase hex digits, starting a new line
	 * after every linecount bytes; with linecount 16, 20 bytes print as 16 on one line and 4 on
	 * the next.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {
		System.out.println(hint + "[" + b.length + "]" + ":");
		for (int i = 0; i < b.length; i++) {
			// Skips i == 0 so no blank line comes before the first byte.
			if (i != 0 && i % linecount == 0) {
				System.out.println();
			}
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead of
			// a sign-extended value.
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Pads single digits, so byte 5 prints as "05" and the columns stay aligned.
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}

	/**
	 * If the file cannot be opened the method returns without writing; write errors are only
	 * printed.
	 */
	private static void writeToFile(String fileName, byte[] data) {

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
	 * Keys are addressed by keyindex 1 on the service side, while the public half is supplied as
	 * certificate bytes, so each certificate must match that key.
	 */
	public static void test1() {
		String userCertPathRSA_sign = "D:\\cert\\rsauser001cer.der";
		String userCertPathSM2_sign = "d:\\cert\\sm2001.der";

		String userCertPathRSA_enc = "D:\\cert\\rsauser002cer.der";
		String userCertPathSM2_enc = "d:\\cert\\sm2002.der";

		byte[] userCertRSA_sign = getByteArrayFromFile(userCertPathRSA_sign);
		byte[] userCertSM2_sign = getByteArrayFromFile(userCertPathSM2_sign);
		byte[] userCertRSA_enc = getByteArrayFromFile(userCertPathRSA_enc);
		byte[] userCertSM2_enc = getByteArrayFromFile(userCertPathSM2_enc);
		byte[] UserId = "1234567812345678".getBytes();
		byte[] data = "sheca".getBytes();
		int keyindex = 1;
		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// keyType and hashType are reassigned before each step; signing and verifying must use
			// the same pair.
			int keyType = 65536;
			int hashType = 2;
			// No user id is passed for this key type, while the next pair of calls passes UserId
			// to both sign and verify.
			byte[] signedData = crypto.p1SignData(keyindex, hashType, keyType,
					null, data);
			System.out.println("rsa p1 signed data len:" + signedData.length);

			boolean verifyResult = crypto.p1VerifySignedData(userCertRSA_sign,
					hashType, keyType, null, data, signedData);

			System.out.println("rsa p1 verifyResult:" + verifyResult);

			keyType = 131328;
			hashType = 1;
			signedData = crypto.p1SignData(keyindex, hashType, keyType, UserId,
					data);
			System.out.println("sm2 signed data len:" + signedData.length);
			verifyResult = crypto.p1VerifySignedData(userCertSM2_sign,
					hashType, keyType, UserId, data, signedData);
			System.out.println("sm2验证结果是：" + verifyResult);

			int algoSymm = 1050626;

			// Encryption only needs the recipient's encryption certificate; decryption below uses
			// the key type and index instead.
			byte[] CipherData = crypto.pkcs7_EncodeEnvelope(algoSymm,
					userCertSM2_enc, data);

			writeToFile("sm2envelopeddata", CipherData);

			printHexString("sm2数字信封结果", CipherData, 16);

			keyType = 131328;
			// keyType must be reset to the value matching the certificate that built the envelope.
			byte[] plain = crypto.pkcs7_DecodeEnvelope(keyType, keyindex,
					CipherData);

			System.out.println("sm2解密数字信封结果:" + new String(plain));

			printHexString("sm2解密数字信封结果", plain, 16);

			CipherData = crypto.pkcs7_EncodeEnvelope(algoSymm, userCertRSA_enc,
					data);

			printHexString("rsa数字信封结果", CipherData, 16);

			keyType = 65536;
			plain = crypto.pkcs7_DecodeEnvelope(keyType, keyindex, CipherData);
			System.out.println("rsa解密数字信封结果:" + new String(plain));

			printHexString("rsa解密数字信封结果", plain, 16);

			keyType = 131328;
			hashType = 1;
			signedData = crypto.p7SignData(keyindex, hashType, keyType,
					userCertSM2_sign, data);
			writeToFile("sm2signedData", signedData);
			printHexString("sm2 p7签名结果:", signedData, 16);

			// The signature is checked from the signed data alone; no certificate is passed.
			P7VerifyData p7data = crypto.p7VerifySignedData(signedData, true);

			System.out.println("sm2 p7验签结果：" + p7data.getResult());

			keyType = 65536;
			hashType = 128;
			signedData = crypto.p7SignData(keyindex, hashType, keyType,
					userCertRSA_sign, data);

			printHexString("rsa p7签名结果", signedData, 16);

			p7data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7验签结果：" + p7data.getResult());

			keyType = 131328;
			hashType = 1;
			// Takes both the signing and the encryption certificate, so the result is signed and
			// enveloped in one call and decoded with a single call below.
			signedData = crypto.pkcs7_EncodeSignedEnvelopedData(keyType,
					keyindex, hashType, algoSymm, userCertSM2_sign,
					userCertSM2_enc, data);

			writeToFile("sm2signedEnvelopedData", signedData);

			printHexString("sm2 p7带签名数字信封结果:", signedData, 16);

			plain = crypto.pkcs7_DecodeSignedEnvelopedData(keyType, keyindex,
					signedData);

			System.out.println("sm2 p7验证带签名数字信封：" + new String(plain));

			keyType = 65536;
			hashType = 128;
			signedData = crypto.pkcs7_EncodeSignedEnvelopedData(keyType,
					keyindex, hashType, algoSymm, userCertRSA_sign,
					userCertRSA_enc, data);

			writeToFile("rsasignedEnvelopedData", signedData);

			printHexString("rsa p7带签名数字信封结果:", signedData, 16);

			plain = crypto.pkcs7_DecodeSignedEnvelopedData(keyType, keyindex,
					signedData);

			System.out.println("rsa p7验签带签名数字信封：" + new String(plain));

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Envelopes a desktop file and decodes it again, addressing the private key by the byte label
	 * "sm2002" rather than an index.
	 */
	public static void test2() {
		int keyType = 131328;
		int algoSymm = 1056770;
		byte[] keyLabel = "sm2002".getBytes();
		String filename = "C:\\Users\\tester\\Desktop\\a.txt";
		String encCert = "C:\\Users\\tester\\Desktop\\sheca\\3.der.cer";
		byte[] plainData = getByteArrayFromFile(filename);
		byte[] enCertData = getByteArrayFromFile(encCert);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			byte[] envelopedData = crypto.pkcs7_EncodeEnvelope(algoSymm, enCertData, plainData);
			System.out.println("envelopedData len:"+envelopedData.length);
			
			String ofilename = "C:\\Users\\tester\\Desktop\\cipher";
			File f = new File(ofilename);
			
			// Write failures here are printed but do not stop the decode step below.
			try{
				FileOutputStream fs = new FileOutputStream(f);
				fs.write(envelopedData);
				fs.flush();
				fs.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			// Decodes the envelope produced above, not the file just written.
			byte[] plain = crypto.pkcs7_DecodeEnvelope(keyType, keyLabel, envelopedData);
			System.out.println("plain len:"+plain.length);
			
			ofilename = "C:\\Users\\tester\\Desktop\\out";
			f = new File(ofilename);
			
			try{
				FileOutputStream fs = new FileOutputStream(f);
				fs.write(plain);
				fs.flush();
				fs.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes an envelope read from disk, so only the decode path is tested; the label must name
	 * the key the envelope was made for.
	 */
	public static void test3() {
		int keyType = 131328;
		byte[] keyLabel = "sm2002".getBytes();
		String filename = "D:\\EnvelopedData_SM2_aes";
		byte[] envelopedData = getByteArrayFromFile(filename);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			
			byte[] plain = crypto.pkcs7_DecodeEnvelope(keyType, keyLabel, envelopedData);
			System.out.println("plain len:"+plain.length);
			
			String ofilename = "C:\\Users\\tester\\Desktop\\out";
			File f = new File(ofilename);
			
			try{
				FileOutputStream fs = new FileOutputStream(f);
				fs.write(plain);
				fs.flush();
				fs.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	public static void test4(){
		// A relative path, resolved against the working directory.
		String userCertPathSM2_enc = "3.der.cer";
		byte[] userCertSM2_enc = getByteArrayFromFile(userCertPathSM2_enc);
		byte[] data = "sheca".getBytes();
		int keyindex = 1;
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			int algoSymm = 1050626;

			byte[] CipherData = crypto.pkcs7_EncodeEnvelope(algoSymm,
					userCertSM2_enc, data);

			printHexString("sm2数字信封结果", CipherData, 16);

			int keyType = 131328;
			byte[] plain = crypto.pkcs7_DecodeEnvelope(keyType, keyindex,
					CipherData);

			System.out.println("sm2解密数字信封结果:" + new String(plain));

			printHexString("sm2解密数字信封结果", plain, 16);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Signs a file's bytes with a user id and saves the raw signature via FileUtil instead of the
	 * local writeToFile.
	 */
	public static void testSign(){
		byte[] userId = "1234567812345678".getBytes();
		String filename = "C:\\Users\\tester\\Desktop\\a.txt";
		byte[] data = getByteArrayFromFile(filename);
		int keyindex = 1;
		int hashType = 1;
		int keyType = 131328;
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			byte[] signedData = crypto.p1SignData(keyindex, hashType, keyType, userId, data);
			FileUtil.writeToFile("C:\\Users\\tester\\Desktop\\signData", signedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		testSign();
	}

}
