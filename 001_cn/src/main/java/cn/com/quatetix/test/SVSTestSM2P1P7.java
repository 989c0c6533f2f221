/*
 * Exercises an SM2 signing and verification service obtained from SVSFactory. The main path
 * decodes an embedded base64 signed message, then signs a 10 KiB buffer in attached and in
 * detached form with a certificate read from disk, verifying each result through the same service
 * instance. Separate static tests verify a raw signature against an embedded certificate and
 * request an RSA key pair. Small helpers read a file into a byte array, print bytes as hex rows
 * and write bytes to a file. Each test catches SVSException and prints it rather than rethrowing.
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

public class SVSTestSM2P1P7 {
	/**
	 * Copies the whole file through a 4096-byte buffer into an in-memory stream; any exception is
	 * only printed, so the caller gets null when the file cannot be opened or read.
	 */
	private static byte[] getByteArrayFromFile(String filename){
		   byte[] result=null;
		   try {
				 ByteArrayOutputStream out = null;
	             BufferedInputStream in=new BufferedInputStream(new FileInputStream(filename));
	             byte[] temp=new byte[4096];
	             out = new ByteArrayOutputStream(4096);
	             int size=0;
	             // read returns -1 at end of stream, and only the size bytes actually filled are
	             // copied, so a 4196-byte file adds 4096 bytes and then just the final 100.
	             while((size=in.read(temp))!=-1){
	                 out.write(temp,0,size);
	             }
	             in.close();
	             result=out.toByteArray();
	             out.close();
			}catch (Exception e) {
			     e.printStackTrace();
		    }
			return result;
	} 
   
  /**
   * Prints the hint with the array length in brackets, then each byte as two uppercase hex digits
   * and a space; linecount must be positive, because zero would divide by zero once i reaches 1.
   */
  public static void printHexString(String hint,byte[] b,int linecount){
		System.out.println(hint+"["+b.length+"]"+":");
		for (int i=0;i<b.length;i++) {
			// Skipping i==0 avoids a leading blank line; with linecount 16 the first break comes
			// before index 16, so bytes 0 to 15 share the first row.
			if (i!=0&&i%linecount==0){
				System.out.println();
			}
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
			// "ff" instead of "ffffffff".
			String hex = Integer.toHexString(b[i] & 0xFF);
			// A value like 10 gives "a", padded here to "0a" so every byte takes exactly two
			// characters.
			if (hex.length()==1) {
				hex='0' + hex;
			}
			System.out.print(hex.toUpperCase()+" ");
		}
		System.out.println("");
	}
	
  
	
	/**
	 * Creates or overwrites fileName with data; failures to open or to write are printed, not
	 * thrown.
	 */
	private static void writeToFile(String fileName,byte[] data){
		FileOutputStream out=null;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
   
	/**
	 * Runs three steps in order through one crypto instance: decode the embedded message, sign and
	 * decode attached data, then sign and verify detached data. The first SVSException skips every
	 * remaining step and prints its error number.
	 */
	static void testSM2P7(){
		byte[] rsapwd="rsa001".getBytes();
		byte[] signKeyConSM2="sm2001".getBytes();
		String signerCertRSA="F:\\项目\\签名服务器-示例客户\\示例客户测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\rsa001\\rsauser001cer.der";
		String signerCertSM2="F:\\项目\\签名服务器-示例客户\\示例客户测试准备_20150625\\SRJ1203签名验证服务器出厂测试_supportV1.3.0\\key\\sm2001\\sm2001.der";
		// Each certificate is null if its file cannot be read, and that null reaches the encode
		// calls unchanged.
		byte[] signerCertBytesRSA=getByteArrayFromFile(signerCertRSA);
		byte[] signerCertBytesSM2=getByteArrayFromFile(signerCertSM2);
		// Java zero-fills new arrays, so the payload is 10240 zero bytes; the same buffer is
		// signed and later handed again to detached verification as a separate argument.
		byte[] data=new byte[10*1024];
        try{
			// Every later call in this test goes through this one instance.
			SVSCrypto crypto=SVSFactory.getInstance();
			
			int digestAlgorithms = 128;
			
			String sm2p7="MIIG7wYKKoEcz1UGAQQCAqCCBt8wggbbAgEBMQ4wDAYIKoEcz1UBgxEFADCCA20GCiqBHM9VBgEEAgGgggNdBIIDWTxQREw+DQoJPFBETC1IZWFkPg0KCQk8IS0tIOivt+axguexu+WeiyAtLT4NCgkJPFJlcXVlc3RUeXBlPkhpc1Jlc3VsdFF1ZXJ5PC9SZXF1ZXN0VHlwZT4NCgkJDQoJCTwhLS0g5YWs5Y+457yW56CBIC0tPg0KCQk8Q29tcGFueUNvZGU+MDAwMTczPC9Db21wYW55Q29kZT4NCgkJDQoJCTwhLS0g5rWB5rC05Y+377yI5pe26Ze05oizKzTkvY3mtYHmsLTvvIkgLS0+DQoJCTxTZXJpYWxObz4yMDE4MDUxNDE2MjIyMDAwMDE8L1NlcmlhbE5vPg0KCQkNCgkJPCEtLSDml7bpl7TmiLPvvIhZWVlZTU1EREhITU1TU++8iSAtLT4NCgkJPFRpbWVTdGFtcD4yMDE4MDUxNDE2MjIyMDwvVGltZVN0YW1wPg0KCQkNCgkJPCEtLSDkuIrmiqXmlbDmja7nsbvlnovvvIhM5a+/6Zmp77yMUOi0oumZqe+8iSAtLT4NCgkJPERhdGFUeXBlPlA8L0RhdGFUeXBlPg0KCQkNCgkJPCEtLSDmlbDmja7miqXpgIHmnJ/liKvvvIjkuIDmnJ/vvJowMe+8jOS6jOacn++8mjAy77yJIC0tPg0KCQk8U2VuZFR5cGU+MDM8L1NlbmRUeXBlPg0KCQkNCgkJPCEtLSDkuIrkvKDnmoTmiYDlsZ7lubPlj7Ao5L+d5Y2V55m76K6wOjAxLi4uKSAtLT4NCgkJPFBsYXRmb3JtVHlwZT4wMTwvUGxhdGZvcm1UeXBlPg0KCTwvUERMLUhlYWQ+DQoJPFBETC1Cb2R5Pg0KCQk8IS0tIOaWh+S7tuS4iuaKpeaIkOWKn+W5s+WPsOWJjee9ruacuui/lOWbnue7meS/nemZqeWFrOWPuOeahOafpeivouegge+8jOS/nemZqeWFrOWPuOWPquiDvemAmui/h+ivpeafpeivoueggeafpeivouaVsOaNruWkhOeQhue7k+aenCAtLT4NCgkJPFF1ZXJ5Tm8+UTA1YWQ1ZTBjLWY1YzMtNDA4ZS1hNWJmLThhNzUwODVlMTY2ZTwvUXVlcnlObz4NCgk8L1BETC1Cb2R5Pg0KPC9QREw+oIICojCCAp4wggJDoAMCAQICCD4/ajADXDS1MAwGCCqBHM9VAYN1BQAwNTELMAkGA1UEBhMCQ04xDjAMBgNVBAoMBUNJSVRDMRYwFAYDVQQDDA1DSUlUQyBURVNUIENBMB4XDTE4MDUxNDAxNDgwOFoXDTIwMDUxMzAxNDgwOFowgawxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVDSUlUQzEnMCUGA1UECwwe5L+d5Y2V55m76K6w5L+h5oGv566h55CG5bmz5Y+wMRUwEwYDVQQLDAzkv53ljZXnmbvorrAxGzAZBgNVBAwMEjkxNDUwMDAwMDYxNzMxMzVYNjEwMC4GA1UEAwwn5YyX6YOo5rm+6LSi5Lqn5L+d6Zmp6IKh5Lu95pyJ6ZmQ5YWs5Y+4MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEqEvjL7pu0pOXljI96LuUpflSyVlazQ4mzsuDeg6+3GywkPfOUlExxmv6YCLSPhtA4VfTtS4RtrCvclKv+6bYYaOBwjCBvzAfBgNVHSMEGDAWgBQx8OliRzkr243m7Fg10xGHo21vGzAdBgNVHQ4EFgQUYmiarShoaeNSXkdEe0jkXbJd9OgwCwYDVR0PBAQDAgbAMHAGA1UdHwRpMGcwRKBCoECkPjA8MQswCQYDVQQGEwJDTjEMMAoGA1UECgwDSklUMRAwDgYDVQQLDAdBREQxQ1JMMQ0wCwYDVQQDDARjcmwwMB+gHaAbhhlodHRwOi8vMTI3LjAuMC4xL2NybDAuY3JsMAwGCCqBHM9VAYN1BQADRwAwRAIgHqwuziA/ctpv2E3ChJ817EKpOlY2Nrs4E5yF7rqnh4ICIEELQ6FXelWvdyUEY6Lr5mCKqC8R5w20hHwnyVIE4sjEMYGuMIGrAgEBMEEwNTELMAkGA1UEBhMCQ04xDjAMBgNVBAoMBUNJSVRDMRYwFAYDVQQDDA1DSUlUQyBURVNUIENBAgg+P2owA1w0tTAMBggqgRzPVQGDEQUAMA0GCSqBHM9VAYItAQUABEYwRAIgQtb6Ha5uv9Nk6CobphJZs6Rxgm8C2g6lopbsCxf1fp4CIDMUB2hViJjm9f2GKWjJpltxmkaC7E0G4vVzWggJ0A0Z";
			
			// The embedded text is base64-decoded to bytes before decoding as signed data.
			byte[] bsm2p7=Base64.decode(sm2p7);
			// The success line below prints only if this call returns without SVSException; the
			// returned object is overwritten by later steps.
			P7VerifyData p7Data= crypto.saf_SM2_DecodeSignedData(bsm2p7);
			System.out.println("sm2 p7验证成功");
			
			// These identifiers are passed to the service as given; the digest identifier is
			// changed from 128 to 1 before any signing.
			int signKeyUsage=131584;
			digestAlgorithms = 1;
			// The byte label in signKeyConSM2 goes first, together with the signer certificate
			// read from disk, the digest identifier and the payload.
			byte[] signedData = crypto.saf_SM2_EncodeSignedData(signKeyConSM2, signKeyUsage, signerCertBytesSM2, digestAlgorithms, data);
			// Decodes the attached signature just produced, as a round trip; its result is not
			// printed.
			p7Data= crypto.saf_SM2_DecodeSignedData(signedData);
			
			// The detached form is produced over the same payload and replaces the attached output
			// held in signedData.
			signedData = crypto.saf_SM2_EncodeSignedData_Detached(signKeyConSM2, signKeyUsage, signerCertBytesSM2, digestAlgorithms, data);
			System.out.println("sm2 p7签名成功");

			// Detached verification receives the original payload separately; only this step's
			// result, signer certificate length and hash algorithm are printed.
			p7Data= crypto.saf_SM2_DecodeSignedData_Detached(signedData, data);
			System.out.println("sm2 p7 验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
		}catch (SVSException e1) {
			// The service error number is shown in hexadecimal.
			System.out.println("出现异常： " + Integer.toHexString(e1.getErrno()));
			e1.printStackTrace();
		}
	}
  
	/**
	 * Verifies a fixed base64 signature over six ASCII bytes against an embedded base64
	 * certificate with digest identifier 1 and prints the boolean result; a service error instead
	 * ends in the catch.
	 */
	static void testSM2p1(){
		byte[] data="EGyK6O".getBytes();
		String signdatab64="MEUCIHLoDCI+2Wbn5qbkXCH5O5WSXg7xDT80GtJ9gem/pxLjAiEAq8Lhrx4OE7blkfCu1P7zspJ4yAUY1KbKKihsBNL8q/Y=";
		String userCertB64SM2="MIIEejCCBB6gAwIBAgIIaeIARQADb7MwDAYIKoEcz1UBg3UFADCBkjELMAkGA1UEBhMCQ04xEjAQBgNVBAgMCea5luWNl+ecgTESMBAGA1UEBwwJ6ZW/5rKZ5biCMTYwNAYDVQQKDC3muZbljZfnnIHmlbDlrZforqTor4HmnI3liqHkuK3lv4PmnInpmZDlhazlj7gxDjAMBgNVBAsMBUhVTkNBMRMwEQYDVQQDDApIVU5BTkNBU00yMB4XDTE3MDgxNjE2MDAwMFoXDTIyMDgxNTE2MDAwMFowgaAxCzAJBgNVBAYTAkNOMRIwEAYDVQQIDAnmuZbljZfnnIExEjAQBgNVBAcMCemVv+aymeW4gjEzMDEGA1UECgwq6ZW/5rKZ5biC5pS/5bqc6YeH6LSt566h55CG5L+h5oGv5YyW5bmz5Y+wMRIwEAYDVQQLDAnplb/mspnluIIxDzANBgNVBCoMBueUmOeOsjEPMA0GA1UEAwwG55SY546yMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAERkEH83kN4HKEtSBBPHp0vtWmziSaUtLHIR57BB0fqlRDUloXNRvrkaGJoIkhgXpnlPnodYQuLyB54WiRXttJ2aOCAkowggJGMAwGA1UdEwQFMAMBAQAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMAsGA1UdDwQEAwIAwDARBglghkgBhvhCAQEEBAMCAIAwDgYIKoEchpxxAQEEAjgxMB8GA1UdIwQYMBaAFBREonI5urp1SO8HdADdNQfXp4NpMIHgBgNVHR8EgdgwgdUwgdKggc+ggcyGgZZsZGFwOi8vNjEuMTg3LjExNS4xNzI6Mzg5L0NOPUhVTkFOQ0FTTTIsQ049SFVOQU5DQVNNMiwgT1U9Q1JMRGlzdHJpYnV0ZVBvaW50cywgbz1IVU5DQT9jZXJ0aWZpY2F0ZVJldm9jYXRpb25MaXN0P2Jhc2U/b2JqZWN0Y2xhc3M9Y1JMRGlzdHJpYnV0aW9uUG9pbnSGMWxkYXA6Ly82MS4xODcuMTE1LjE3MjozODkvZG93bmxvYWQvSFVOQU5DQVNNMi5jcmwwgcMGCCsGAQUFBwEBBIG2MIGzMIGUBggrBgEFBQcwAoaBh2xkYXA6Ly82MS4xODcuMTE1LjE3MjozODkvQ049SFVOQU5DQVNNMixDTj1IVU5BTkNBU00yLCBPVT1jQUNlcnRpZmljYXRlcywgbz1IVU5DQT9jQUNlcnRpZmljYXRlP2Jhc2U/b2JqZWN0Q2xhc3M9Y2VydGlmaWNhdGlvbkF1dGhvcml0eTAaBggrBgEFBQcwAoYOSFVOQU5DQVNNMi5jZXIwHQYDVR0OBBYEFHN7OjGCO0KB0jflInU83qTEnk3tMAwGCCqBHM9VAYN1BQADSAAwRQIhALwURIWpVQIDAtGrFw0cRxnvCxbaGYuY7bKnrnLoFtZqAiBcejL2Kq7OwrvzsU/TJkexSqxmRlIKZi4uzRIObbAsDg==";
		// The certificate is used as decoded bytes; only the signature is decoded inside the try
		// block.
		byte[] userCertSM2=Base64.decode(userCertB64SM2);
		
		try {
			SVSCrypto crypto=SVSFactory.getInstance();
			
			byte[] signedData=Base64.decode(signdatab64);
			int digestAlgorithms = 1;
			// Arguments go in the order digest identifier, certificate, original data, then
			// signature.
			boolean verifyResult = crypto.saf_EccVerifySignByCert(digestAlgorithms, userCertSM2, data, signedData);
			System.out.println("sm2 p1验签"+verifyResult);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the service for an RSA key pair labelled "test3" with modulus size 1024 and the two
	 * further integer arguments 1 and 0, printing whether it reports success.
	 */
	static void testgenkey(){
		byte[] rsapwd="1JkQIX".getBytes();
		String userCertB64SM2="MIIEtDCCBFigAwIBAgIIaeIAvAADoMswDAYIKoEcz1UBg3UFADCBkjELMAkGA1UEBhMCQ04xEjAQBgNVBAgMCea5luWNl+ecgTESMBAGA1UEBwwJ6ZW/5rKZ5biCMTYwNAYDVQQKDC3muZbljZfnnIHmlbDlrZforqTor4HmnI3liqHkuK3lv4PmnInpmZDlhazlj7gxDjAMBgNVBAsMBUhVTkNBMRMwEQYDVQQDDApIVU5BTkNBU00yMB4XDTE3MDkxMTA1NTQwMVoXDTE4MDkxMTA1NTQwMVowgdoxGzAZBgNVBAEMEjQzMDEwNTE5NjgxMTE4MjA0MjELMAkGA1UEBhMCQ04xEjAQBgNVBAgMCea5luWNl+ecgTESMBAGA1UEBwwJ6ZW/5rKZ5biCMScwJQYDVQQKDB7mlrDplb/mspnluILmlL/lupzph4fotK3ns7vnu58xEjAQBgNVBAsMCemVv+aymeW4gjEhMB8GCSqGSIb3DQEJARYSaHVuY2FAeWFob28uY29tLmNuMQ8wDQYDVQQqDAbmnY7lqJ8xFTATBgNVBAMMDOadjuWonzE5MTcxMTBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABMX3a/Q+y+zR4nxROY20rjcZWwnMsMail+W08JbgnhbJy3iNl5Pu5IXIASsLyzjkdFN4MPxgCIMMFgAKbEdy6/qjggJKMIICRjAMBgNVHRMEBTADAQEAMB0GA1UdJQQWMBQGCCsGAQUFBwMCBggrBgEFBQcDBDALBgNVHQ8EBAMCAMAwEQYJYIZIAYb4QgEBBAQDAgCAMA4GCCqBHIaccQEBBAI3NzAfBgNVHSMEGDAWgBQURKJyObq6dUjvB3QA3TUH16eDaTCB4AYDVR0fBIHYMIHVMIHSoIHPoIHMhoGWbGRhcDovLzYxLjE4Ny4xMTUuMTcyOjM4OS9DTj1IVU5BTkNBU00yLENOPUhVTkFOQ0FTTTIsIE9VPUNSTERpc3RyaWJ1dGVQb2ludHMsIG89SFVOQ0E/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdGNsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50hjFsZGFwOi8vNjEuMTg3LjExNS4xNzI6Mzg5L2Rvd25sb2FkL0hVTkFOQ0FTTTIuY3JsMIHDBggrBgEFBQcBAQSBtjCBszCBlAYIKwYBBQUHMAKGgYdsZGFwOi8vNjEuMTg3LjExNS4xNzI6Mzg5L0NOPUhVTkFOQ0FTTTIsQ049SFVOQU5DQVNNMiwgT1U9Y0FDZXJ0aWZpY2F0ZXMsIG89SFVOQ0E/Y0FDZXJ0aWZpY2F0ZT9iYXNlP29iamVjdENsYXNzPWNlcnRpZmljYXRpb25BdXRob3JpdHkwGgYIKwYBBQUHMAKGDkhVTkFOQ0FTTTIuY2VyMB0GA1UdDgQWBBSXVGVDZNfOk1MlTL//v3R8o0ZIYjAMBggqgRzPVQGDdQUAA0gAMEUCIQCywAVJ1F0uxbDvJR8EbQqaZgYUar0uCkvrFZXWDEHdJwIgCXMcbxSp57qnqqiEsi3Kw0Iu64ydvdTu63kWgi4g/ho=";
		try {
			SVSCrypto crypto=SVSFactory.getInstance();
			
			boolean b=crypto.saf_GenRsaKeyPair(("test3").getBytes(), 1024, 1, 0);
			System.out.println("gen key"+b);
			
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only testSM2P7 runs from here.
	 */
	public static void main(String[] argc){
		int n=0;
		testSM2P7();
	}
}
