/*
 * Runs manual checks against the SVS crypto service: certificate-based public-key encryption,
 * certificate verification, a revocation-time lookup with a service built from explicit
 * parameters, and PKCS#7 signature decoding in detached and attached form. Each test loads its
 * inputs through getByteArrayFromFile, obtains a service from SVSFactory, calls it and prints the
 * results, using printHexString for binary output. Service failures arrive as SVSException and are
 * only printed.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SVSTestEnc {


	/**
	 * Reads the whole file in 4096-byte chunks and returns null after printing the stack trace if
	 * anything fails.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
			byte[] temp = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			while ((size = in.read(temp)) != -1) {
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
	 * Hex dump with a line break after every linecount bytes; for 33 bytes and linecount 16 the
	 * lines hold 16, 16 and 1 bytes.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {

		System.out.println(hint + "[" + b.length + "]" + ":");
		for (int i = 0; i < b.length; i++) {
			if (i != 0 && i % linecount == 0) {
				System.out.println();
			}
			// Masking with 0xFF turns a negative byte into the range 0 to 255, so -16 prints as f0
			// and is not sign-extended.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}

	/**
	 * Replaces any existing content of fileName; errors are printed rather than thrown.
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
	
	static void testEncDec() {
		String certFile = "C:\\Users\\user2\\Documents\\WeChat Files\\wxuser\\Files\\cert.der";
		byte[] certData = getByteArrayFromFile(certFile);

		byte[] data = "1234test1234test11111111111111111111111111111111111111234test11111111111111111111111111111111111111234test11111111111111111111111111111111111111111111111111111111111111111111111111".getBytes();

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			int signKeyUsage = 65792;
			int encKeyUsage = 66048;

			
			System.out.println("kaishijiami： ");
			// Encrypts the whole literal in one call with the public key of the certificate loaded
			// above, and the result is dumped 16 bytes per line.
			byte[] encdata = crypto.saf_RsaPublicKeyEncByCert(certData, data);
			
			System.out.println("encdata： ");

			printHexString("encdata： ", encdata, 16);

		} catch (SVSException e) {
			System.out.println("出现异常： " + Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}


	public static void testVerifyCert() {
		String certFile = "C:\\Users\\testuser\\Desktop\\rsauser.cer";
		byte[] certBase64Data = getByteArrayFromFile(certFile);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// The certificate file's bytes are passed exactly as read, with no Base64 decoding,
			// unlike the signature tests.
			boolean verifyResult = crypto.saf_VerifyCertificate(certBase64Data);

			System.out.println("证书验证结果:" + verifyResult);

		} catch (SVSException e) {
			System.out.println("出现异常： " + Integer.toHexString(e.getErrno()));
			e.printStackTrace();

		}
	}

	static void testGetInstance() {
		// Configuration is given as key=value strings and passed to getInstanceFromParas, unlike
		// the getInstance() calls elsewhere. The keys cover service mode, error logging, one HSM
		// connection, timeouts and connection pool size.
		String[] params = { "ServiceMode.mode=1", "ErrorLog.level=1", "ErrorLog.logfile=swsds.log",
				"ErrorLog.maxsize=100", "HSM1.ip=192.168.1.51", "HSM1.port=8008", "HSM1.passwd=PASSWORD",
				"Timeout.connect=1", "Timeout.service=30", "ConnectionPool.PoolSize=5" };
		try {
			SVSCrypto crypto = SVSFactory.getInstanceFromParas(params);

			// 获取证书吊销时间：
			String userCertPathSM2 = "D:\\cert\\rsauser001cer.der";
			byte[] userCert = getByteArrayFromFile(userCertPathSM2);
			// Asks the service for the certificate's revocation time and prints the returned
			// string.
			String extInfo = crypto.saf_GetCertificateRevocationTime(userCert);
			System.out.println("吊销时间：" + extInfo);

		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

	public static void testDetach2() {
		byte[] data = "abcdefghijklmn".getBytes();

		 byte[] signeddatabase64 = getByteArrayFromFile("C:\\Users\\testuser\\Desktop\\sm2p7Detachdata64");
		byte[] signeddatabase64_aetach = getByteArrayFromFile("C:\\Users\\testuser\\Desktop\\base64attach");
			try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// Detach 模式

			byte[] signeddata = Base64.decode(signeddatabase64);
			// Detached form: the original data is passed alongside the decoded signature.
			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signeddata, data);
			System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

			// attach模式 
			signeddata = Base64.decode(signeddatabase64_aetach);
			// Attached form: only the signature is passed, and the signed content is read back
			// from the result with getPlaintext.
			p7Data = crypto.saf_SM2_DecodeSignedData(signeddata);
			System.out.println("sm2 p7 验证结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			// new String decodes the plaintext bytes with the platform default charset.
			System.out.println("plain text:" + new String(p7Data.getPlaintext()));
			printHexString("sign value:", p7Data.getCiphertext(), 16);

		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	public static void testDetachseal() {
		byte[] data = "abcdefghijklmn".getBytes();

		byte[] signeddatabase64 = getByteArrayFromFile("F:\\testfiles\\b64sign");

			try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// Detach 模式

			byte[] signeddata = Base64.decode(signeddatabase64);
			// Calls the generic PKCS#7 detached decoder, not the SM2-specific one that testDetach2
			// uses.
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(signeddata, data);
			System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

		
		} catch (SVSException e) {
			e.printStackTrace();
		}

	}

	public static void main(String argc[]) {
		// Only testEncDec runs; the other tests are reached only by editing this call.
		testEncDec();
	}
}
