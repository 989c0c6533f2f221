/*
 * Test harness for a signing and verification service obtained from SVSFactory.getInstance(). It
 * exercises p1 and p7 sign and verify calls with an RSA key label and an SM2 key label, file
 * signing through the saf_* calls, and certificate verification. Each test method gets its own
 * service instance, prints its results to standard output, and catches SVSException by printing
 * the stack trace. Static helpers read a whole file into bytes, write bytes to a file, and print
 * bytes as hex. main runs only testVerifyCert.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.util.PrintUtil;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SVSTestP1P7
{

	/**
	 * Reads the whole file into memory in 4096-byte chunks and returns the bytes. If opening or
	 * reading throws, it prints the stack trace and returns null. An empty file gives a
	 * zero-length array, not null.
	 */
	private static byte[] getByteArrayFromFile(String filename)
	{

		byte[] result = null;

		try
		{
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));

			byte[] temp = new byte[4096];

			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);

			int size = 0;

			// read returns -1 only at end of stream. A short read writes only the filled part of
			// temp, so a final chunk of 100 bytes adds exactly 100 bytes.
			while ((size = in.read(temp)) != -1)
			{
				out.write(temp, 0, size);
			}

			in.close();

			// Closing a ByteArrayOutputStream has no effect, so the array taken here holds
			// everything written.
			result = out.toByteArray();

			out.close();

			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Prints the hint and the array length, then each byte as two uppercase hex digits and a
	 * space, starting a new line after every linecount bytes. For example, linecount 4 with 6
	 * bytes prints 4 values, a line break, then 2 values. linecount must be nonzero: zero throws
	 * ArithmeticException from the modulo once i reaches 1.
	 */
	public static void printHexString(String hint, byte[] b, int linecount)
	{
		System.out.println(hint + "[" + b.length + "]" + ":");
		for (int i = 0; i < b.length; i++)
		{
			if (i != 0 && i % linecount == 0)
				System.out.println();
			// The & 0xFF mask maps a signed byte to 0..255, so byte -1 becomes "ff" rather than
			// "ffffffff".
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Pads single-digit values so every byte takes two characters. For example, 0x0A gives
			// "a", which becomes "0a" and prints as "0A".
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}

	/**
	 * Writes data to fileName, replacing any existing contents. If the file cannot be opened, it
	 * prints the trace and returns without writing. A write failure is also only printed.
	 */
	private static void writeToFile(String fileName, byte[] data)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(fileName);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return;
		}
		try
		{
			out.write(data);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * First verifies a fixed embedded p7 blob. It then runs three sign-then-verify rounds on the
	 * same data: p1 with the SM2 label, p7 with the RSA label, and p7 with the SM2 label. Each p1
	 * verify uses the certificate that matches the label used to sign.
	 */
	static void SignP7()
	{
		String keylabelRSA = "rsa001";
		String keylabelSM2 = "sm2001";
		byte[] data = "abcdefghijklmn".getBytes();
		System.out.println(keylabelRSA);

		String userCertB64SM2 = "MIID5zCCA4ygAwIBAgIILMMA6wABOVIwDAYIKoEcz1UBg3UFADAjMQswCQYDVQQGEwJDTjEUMBIGA1UEAwwLU0hFQ0FFQ0NTVUIwHhcNMTIwODA3MDYwNDM4WhcNMTcwODA2MDYwNDM4WjCBijELMAkGA1UEBhMCQ04xETAPBgNVBAgMCEJlaSBqaW5nMREwDwYDVQQHDAhCZWkgamluZzENMAsGA1UECgwEc3d4YTENMAsGA1UECwwEVGVzdDEjMCEGCSqGSIb3DQEJARYUc20ydXNlcjAwMUBnbWFpbC5jb20xEjAQBgNVBAMMCWxvY2FsaG9zdDBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABJv1MbGf0cvskibFGFzTy2W7raabJyHjOEkIFdEf8ie52jqcQpmuyel9pcxvflNU3/ZeB/yqP+AcEg1dEM3KtrKjggI+MIICOjATBgNVHSUEDDAKBggrBgEFBQcDATAOBgNVHQ8BAf8EBAMCAMAwEQYJYIZIAYb4QgEBBAQDAgBAMB8GA1UdIwQYMBaAFDVmb0Y6BtdpXC3o68BOtQdiO8s4MIHbBgNVHR8EgdMwgdAwgc2ggcqggceGgZJsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixvdT1DUkxEaXN0cmlidXRlUG9pbnRzLG89ZWcuY29tP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludIYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY3JsMIHhBggrBgEFBQcBAQSB1DCB0TCBkAYIKwYBBQUHMAKGgYNsZGFwOi8vMTAuMS4xLjIxOjM4OS9DTj1TSEVDQUVDQ1NVQixDTj1TSEVDQUVDQ1NVQixPVT1jQUNlcnRpZmljYXRlcyxvPWVnLmNvbT9jQUNlcnRpZmljYXRlP2Jhc2U/b2JqZWN0Q2xhc3M9Y2VydGlmaWNhdGlvbkF1dGhvcml0eTA8BggrBgEFBQcwAoYwaHR0cDovLzE3Mi4xNy4zLjM2Ojg4ODAvZG93bmxvYWQvU0hFQ0FFQ0NTVUIuY2VyMB0GA1UdDgQWBBS13aDnFlEVp1JI8f4tffGU8yDF8zAMBggqgRzPVQGDdQUAA0cAMEQCILtRXsrd+WYHHrLDkLX/6rMVrdIgo+fHDZMt706be0kcAiA3wiI6I9d3DZWahM02mlnKUJkk+uwijnvKbmSGFUEoLQ==";
		String userCertB64RSA = "MIIC9TCCAd0CCQDFUSlA+Uu5ujANBgkqhkiG9w0BAQUFADB7MQswCQYDVQQGEwJDTjERMA8GA1UECAwIU2hhbkRvbmcxDjAMBgNVBAcMBUppTmFuMQ0wCwYDVQQKDARTV1hBMQwwCgYDVQQLDANTVlMxDTALBgNVBAMMBHJvb3QxHTAbBgkqhkiG9w0BCQEWDnJvb3RAZ21haWwuY29tMB4XDTEyMDcxNzA4MDg0MloXDTIyMDcxNTA4MDg0MlowgYExCzAJBgNVBAYTAkNOMREwDwYDVQQIDAhTaGFuRG9uZzEOMAwGA1UEBwwFSmlOYW4xDTALBgNVBAoMBFNXWEExDDAKBgNVBAsMA1NWUzEQMA4GA1UEAwwHdXNlcjAwMjEgMB4GCSqGSIb3DQEJARYRdXNlcjAwMkBnbWFpbC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMaj5KU792IdsPEnwvit0y+br2FW5AiqP1ac5idkEagnp9AISDq+sVn6Vs8+cLLElNn4mAfvM7DJ5j1VdczNK/LvVUBEaZlugLYXUeSWA8uRNdUjdlK/brCoCOJLNAiaoDXQVfZBHoNSjqPNyQKuJJI9cWWd2BSgBlSbe6jSfp+zAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBADoLGyqCQKKRPIEmVOZ+B7wzPfk3eG/grgDLwX1b7ycUoG/nB+Y79ZHYqDWy6EGdxKx17QGEtJV5Bmzj+xcRrcQjBehbJtmphytLuYltJq2Capm001Wqatgb2EJViA+xJp1dA9TzFNPsVXH6F0oOGir+tXyJKG/HV1y0V/oC/9Rlb5WgVI3ajvnSgd79zi3zRdQd2O1K/Vruc2GESU2O6311ER6nmUWClm+zFQABnj0JnKO0SlGHgj/9PdE85WdY3opT37f0pRH2OwaW9EsDZtn4dj4O1zfPHL4Ew4X7/XK+Zt7gI4AdbLNIsliCVasBVsOm5EI/lEPQgl01Ccd+Opw=";

		byte[] userCertRSA = Base64.decode(userCertB64RSA);
		byte[] userCertSM2 = Base64.decode(userCertB64SM2);

		// The same userId and data bytes go to p1SignData and p1VerifySignedData, so the verify
		// call checks the signature just produced.
		byte[] userId = "1234567812345678".getBytes();

		byte[] signedData;

		try
		{
			SVSCrypto crypto = SVSFactory.getInstance();
			String signb64 = "MIIEMQYKKoEcz1UGAQQCAqCCBCEwggQdAgEBMQ4wDAYIKoEcz1UBgxEFADAXBgkqhkiG9w0BBwGgCgQIMTIzNDU2NzigggMJMIIDBTCCAqugAwIBAgIIIBcCIwAACHQwCgYIKoEcz1UBg3UwaDELMAkGA1UEBhMCQ04xPTA7BgNVBAoMNFNoYW5kb25nIENsb3VkIFNlY3VyaXR5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IEx0ZC4xGjAYBgNVBAMMEWNsb3VkIHNlY3VyaXR5IENBMB4XDTE3MDIyMzAyMDc0M1oXDTE3MDgyMzAyMDc0M1owgaAxCzAJBgNVBAYTAkNOMRIwEAYDVQQIDAnlsbHkuJznnIExEjAQBgNVBAcMCea1juWNl+W4gjEVMBMGA1UECgwM5rWL6K+V6K+B5LmmMRUwEwYDVQQLDAzmtYvor5Xor4HkuaYxHDAaBgkqhkiG9w0BCQEWDXRlc3RAdGVzdC5jb20xHTAbBgNVBAMMFOeUteWtkOetvueroOa1i+ivlTAyMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEE/PGgcTN5QLdxX+6WJxn3coq+2uWab4UT+fLxGghtlIfnluIdQ1tJPQfMmjxppJ9P/tNKElkxMC1+0INR4MjS6OCAQQwggEAMA4GA1UdDwEB/wQEAwIChDAfBgNVHSMEGDAWgBT+378LfCsg8SH+GT/cR2sJx6oKNjAdBgNVHQ4EFgQU4LCKxyCEMCqkx6ZIluXdcw742FEwga0GA1UdHwSBpTCBojCBn6CBnKCBmYaBlmxkYXA6Ly8yMDIuMTAyLjE4Mi45MzozODkvY249Q1JMXzA3NjE3Njc2NkNBLGRjPTA3NjE3Njc2NkNBX1NNMjAwMDIsZGM9Q2xvdWRTZWN1cml0eUNBP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludDAKBggqgRzPVQGDdQNIADBFAiEA/k2cJWXhu3RHKOfDGTjwrOLX11YSfrmY7iiLapLIunECIG4uagtXguS/PtSCUH6pAFuC0nFkCwrYOpOqym5lBiCxMYHhMIHeAgEBMHQwaDELMAkGA1UEBhMCQ04xPTA7BgNVBAoMNFNoYW5kb25nIENsb3VkIFNlY3VyaXR5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IEx0ZC4xGjAYBgNVBAMMEWNsb3VkIHNlY3VyaXR5IENBAgggFwIjAAAIdDAMBggqgRzPVQGDEQUAMA0GCSqBHM9VAYItAQUABEYwRAIgqF7ejGNy2kdEILRV2L2kP/4ta3KJsm+HdNgVeoExPi0CIEQfuldR3L7CckeHxzbuseU3djVadNpCYZSwpYTdHGVk";

			byte[] signedder = Base64.decode(signb64);
			P7VerifyData p7verifyData = crypto.p7VerifySignedData(signedder, true);
			p7verifyData.getPlaintext();
			// signType and hashType are reassigned before each round. Each sign call and the
			// verify call after it use the same pair.
			int signType = 131328;
			int hashType = 1;

			signedData = crypto.p1SignData(keylabelSM2, hashType, signType, userId, data);
			System.out.println("sm2 p1 signed data len:" + signedData.length);
			boolean verifyResult = crypto.p1VerifySignedData(userCertSM2, hashType, signType, userId, data, signedData);
			System.out.println("sm2 p1 验证结果是：" + verifyResult);

			// This second pair is used for the RSA label round.
			signType = 65536;
			hashType = 4;
			// p7SignData takes the signer certificate bytes alongside the key label. The p7 verify
			// calls here take only the signed blob and the flag true.
			signedData = crypto.p7SignData(keylabelRSA, hashType, signType, userCertRSA, data);
			// The Base64 form is printed so the produced blob can be copied and checked elsewhere.
			System.out.println("rsa p7 signed data len:" + signedData.length + ":" + new String(Base64.encode(signedData)));
			P7VerifyData p7Data = crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果：" + p7Data.getResult());

			signType = 131328;
			hashType = 1;
			signedData = crypto.p7SignData(keylabelSM2, hashType, signType, userCertSM2, data);
			System.out.println("sm2 p7 signed data len:" + signedData.length + ":" + new String(Base64.encode(signedData)));
			p7Data = crypto.p7VerifySignedData(signedData, true);

		}
		catch (SVSException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Checks a fixed p1 signature against a fixed certificate and original text. It uses the same
	 * userId and signType/hashType pair as the SM2 p1 round in SignP7. Only the certificate is
	 * needed here, not a key label.
	 */
	static void VerifyP1()
	{
		byte[] userId = "1234567812345678".getBytes();

		try
		{
			SVSCrypto crypto = SVSFactory.getInstance();
			String certb64 = "MIIDBTCCAqugAwIBAgIIIBcCIwAACHQwCgYIKoEcz1UBg3UwaDELMAkGA1UEBhMCQ04xPTA7BgNVBAoMNFNoYW5kb25nIENsb3VkIFNlY3VyaXR5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IEx0ZC4xGjAYBgNVBAMMEWNsb3VkIHNlY3VyaXR5IENBMB4XDTE3MDIyMzAyMDc0M1oXDTE3MDgyMzAyMDc0M1owgaAxCzAJBgNVBAYTAkNOMRIwEAYDVQQIDAnlsbHkuJznnIExEjAQBgNVBAcMCea1juWNl+W4gjEVMBMGA1UECgwM5rWL6K+V6K+B5LmmMRUwEwYDVQQLDAzmtYvor5Xor4HkuaYxHDAaBgkqhkiG9w0BCQEWDXRlc3RAdGVzdC5jb20xHTAbBgNVBAMMFOeUteWtkOetvueroOa1i+ivlTAyMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEE/PGgcTN5QLdxX+6WJxn3coq+2uWab4UT+fLxGghtlIfnluIdQ1tJPQfMmjxppJ9P/tNKElkxMC1+0INR4MjS6OCAQQwggEAMA4GA1UdDwEB/wQEAwIChDAfBgNVHSMEGDAWgBT+378LfCsg8SH+GT/cR2sJx6oKNjAdBgNVHQ4EFgQU4LCKxyCEMCqkx6ZIluXdcw742FEwga0GA1UdHwSBpTCBojCBn6CBnKCBmYaBlmxkYXA6Ly8yMDIuMTAyLjE4Mi45MzozODkvY249Q1JMXzA3NjE3Njc2NkNBLGRjPTA3NjE3Njc2NkNBX1NNMjAwMDIsZGM9Q2xvdWRTZWN1cml0eUNBP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludDAKBggqgRzPVQGDdQNIADBFAiEA/k2cJWXhu3RHKOfDGTjwrOLX11YSfrmY7iiLapLIunECIG4uagtXguS/PtSCUH6pAFuC0nFkCwrYOpOqym5lBiCx";
			byte[] userCert = Base64.decode(certb64);
			String singB64 = "MEQCIL40QQj707PMzRAsx6U0eMyqkrdGUFrD/2+pMDvsBrDDAiCKYLZhanGtWKsJvPFNAwvvn44wiWTi+LGTGbaeACnqgg==";
			byte[] signdata = Base64.decode(singB64);

			// These bytes must be exactly the bytes that were signed, or verifyResult is false.
			// The text is ASCII, so getBytes gives the same bytes on common default charsets.
			byte[] oridata = "Ip0Co2T3iAc1vp0YckZcVvwG73EaoqWY".getBytes();
			int signType = 131328;
			int hashType = 1;
			boolean verifyResult = crypto.p1VerifySignedData(userCert, hashType, signType, userId, oridata, signdata);
			System.out.println("sm2 p1 验证结果是：" + verifyResult);
		}
		catch (SVSException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Signs a fixed file with the RSA container label, fetches that container's public key, and
	 * verifies the file with that key. It then repeats the same steps with the SM2 container
	 * label. The file at fileName must exist for the sign calls to have input.
	 */
	static void testFileSignVerify()
	{
		String fileName = "D:\\workspace\\bcprov-jdk15on-148\\beg_crypto_examples.zip";
		SVSCrypto crypto;

		try
		{
			crypto = SVSFactory.getInstance();

			// The same hashId goes to both saf_RsaSignFile and saf_RsaVerifySignFile, so signing
			// and verification match.
			int hashId = 128;
			byte[] rsacon = "rsa001".getBytes();
			byte[] signedData = crypto.saf_RsaSignFile(rsacon, hashId, fileName);
			System.out.println("SAF_RsaSignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			// For RSA, keyUsage is passed only to the public key fetch; hashId is what the sign
			// and verify calls take.
			int keyUsage = 1;
			byte[] pubkey = crypto.saf_GetRsaPublicKey(rsacon, keyUsage);
			System.out.println("container " + new String(rsacon) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			boolean result = crypto.saf_RsaVerifySignFile(hashId, fileName, pubkey, signedData);
			System.out.println("SAF_RsaVerifySignFile result:" + result);

			byte[] sm2con = "sm2001".getBytes();
			// For SM2, this one value is passed to the sign call, the public key fetch and the
			// verify call.
			keyUsage = 131584;
			signedData = crypto.saf_Sm2SignFile(sm2con, keyUsage, fileName);
			System.out.println("SAF_Sm2SignFile result:");
			System.out.println(PrintUtil.toHexString(signedData));
			
			pubkey = crypto.saf_GetSm2PublicKey(sm2con, keyUsage);
			System.out.println("container " + new String(sm2con) + " pubkey:");
			System.out.println(PrintUtil.toHexString(pubkey));
			result = crypto.saf_Sm2VerifySignFile(keyUsage, fileName, pubkey, signedData);
			System.out.println("SAF_Sm2VerifySignFile result:" + result);
		}catch (SVSException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a certificate file and asks the service to verify it. If the read fails,
	 * certBase64Data is null and is passed on unchanged.
	 */
	public static void testVerifyCert()
	{
		String certFile = "C:\\Users\\testuser\\Documents\\WeChat Files\\sampleacct\\Files\\cert.der";
		byte[] certBase64Data = getByteArrayFromFile(certFile);

		try
		{
			SVSCrypto crypto = SVSFactory.getInstance();
			boolean verifyResult = crypto.saf_VerifyCertificate(certBase64Data);
			System.out.println("证书验证结果:" + verifyResult);
		}
		catch (SVSException e)
		{
			// The service error number is printed in hex before the stack trace.
			System.out.println("出现异常： " + Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	}

	/**
	 * Runs only testVerifyCert. To run another test, change the call here.
	 */
	public static void main(String[]  argc)
	{
		testVerifyCert();
	}
}
