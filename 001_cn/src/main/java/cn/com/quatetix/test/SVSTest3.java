/*
 * Runs manual checks against the SVS crypto service returned by SVSFactory. testRaw verifies a raw
 * signature over a fixed string, first with an RSA certificate and then with an SM2 certificate.
 * testDetach decodes a detached PKCS#7 signature, first as RSA and then as SM2. Both tests load a
 * Base64 signature file through getByteArrayFromFile and decode it before calling the service.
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

public class SVSTest3 {

	
	/**
	 * Reads the whole file into memory in 4096-byte chunks; on any exception it prints the stack
	 * trace and returns null instead of throwing.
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
	  * Prints hint and the byte count, then each byte as two upper-case hex digits and a space,
	  * with a new line after every linecount bytes, so linecount must be positive; for 20 bytes
	  * and linecount 16 the lines hold 16 and 4 bytes, byte -1 masks to 255 and prints FF, and
	  * byte 5 is padded to 05.
	  */
	 public static void printHexString(String hint, byte[] b, int linecount) {

		    System.out.println(hint + "[" + b.length + "]" + ":");
		    for (int i = 0; i < b.length; i++) {
		      if (i != 0 && i % linecount == 0) { 
		        System.out.println(); 
		      }
		      String hex = Integer.toHexString(b[i] & 0xFF);
		      if (hex.length() == 1) {hex = '0' + hex;}
		      System.out.print(hex.toUpperCase() + " ");
		    }
		    System.out.println("");
		  }

	 /**
	  * Overwrites fileName with data; errors are printed, not thrown.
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
	 
	static void testRaw() {
		byte[] data = "abcdefghijklmn".getBytes();

		String signerCertRSA = "C:\\Users\\testuser\\Desktop\\cert\\rsauser002cer.cer";
		String signerCertSM2 = "C:\\Users\\testuser\\Desktop\\cert\\sm2001.cer";

		byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);

		 String signdatafile = "C:\\assas.ss";
		byte[] base64signedData = getByteArrayFromFile(signdatafile);
		// The file holds Base64 text, which is decoded to the binary signature before
		// verification.
		byte[] signedData = Base64.decode(base64signedData);

		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// Saves the plaintext to a file named plaintext in the working directory.
			writeToFile("plaintext", data);

			
			int digestAlgorithms = 128;
			// The same signedData buffer is checked first with the RSA certificate and then with
			// the SM2 certificate.
			boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms, signerCertBytesRSA, data, signedData);
			System.out.println("rsa p1验签:" + ret);

			
			digestAlgorithms = 131584;
			ret = crypto.saf_EccVerifySignByCert(digestAlgorithms, signerCertBytesSM2, data, signedData);
			System.out.println("sm2 p1验签" + ret);

		} catch (SVSException e) {
			System.out.println("出现异常： " + Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}

	}

	public static void testDetach() {
		byte[] data = "1234".getBytes();

		 String signdatafile = "C:\\assas.ss";
		byte[] base64signedData = getByteArrayFromFile(signdatafile);
		byte[] signedData = Base64.decode(base64signedData);
		try {
			SVSCrypto crypto = SVSFactory.getInstance();

			// RSA PKCS7
			P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(signedData, data);
			// In detached mode the signed content is passed separately from the signature.
			System.out.println("rsa p7验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

			// SM2 PKCS7
			p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signedData, data);
			System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());
			System.out.println("cert len:" + p7Data.getSignerCert().length);
			System.out.println("hash alg:" + p7Data.getAlgHash());
			printHexString("sign value:", p7Data.getCiphertext(), 16);

		} catch (SVSException e) {
			e.printStackTrace();
		}

	}
	
	public static void main(String argc[]) {
		// Only testRaw runs; testDetach is reached only by editing this call.
		testRaw();
	}
}
