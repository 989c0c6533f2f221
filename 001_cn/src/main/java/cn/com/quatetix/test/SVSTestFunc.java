/*
 * Runs a console walk-through of a signing-and-encryption service. main runs three tests in turn:
 * encrypt/decrypt, sign/verify, and digital-envelope round trips. Each test gets a service object
 * from SVSFactory.getInstance() and loads DER certificates from fixed Windows paths through
 * getByteArrayFromFile. Results are printed, hex-dumped with printHexString, and some byte arrays
 * are written to the working directory by writeToFile. Each test catches SVSException itself, so a
 * failure ends only that test and main moves on to the next. testGetInstance builds the service
 * from inline key=value strings instead and is not called from main.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SVSTestFunc {
	/**
	 * Reads the whole file by repeated read calls into a buffer, appending each chunk to a
	 * ByteArrayOutputStream until read returns -1. Any exception is printed and null is returned,
	 * so a missing certificate file gives the caller null rather than an exception.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result=null;
		try{
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
			// available() is only an estimate, so the loop still copies files larger than the
			// buffer. For example, a 100-byte file gets a 4096-byte buffer and one pass, while a
			// 10000-byte file reporting 10000 available also reads in one pass.
			byte[] temp=new byte[Math.max(in.available(), 4096)];
	        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size=0;
			while((size=in.read(temp))!=-1){
				out.write(temp,0,size);
			}
			in.close();
			result=out.toByteArray();
			out.close();
			return result;
			
		}catch(Exception e){
			e.printStackTrace();
		}	
		return result;
	}
	/**
	   * 打印十六进制的数据
	   * @param hint
	   * @param b
	   * @param linecount
	   */
	public static void printHexString(String hint, byte[] b,int linecount) {
		// A null array throws NullPointerException here. A linecount of zero throws
		// ArithmeticException once a second byte is reached.
		System.out.println(hint + "[" + b.length + "]" + ":");
		for (int i = 0; i < b.length; i++) {
			// A line break goes before every index that is a multiple of linecount except 0. With
			// linecount 16, 20 bytes print as 16 on the first line and 4 on the second.
			if (i!=0 && (i % linecount)==0){
				System.out.println();
			}
			// Masking with 0xFF turns the signed byte into 0..255, so -1 prints as FF instead of a
			// negative value. Single digits get a leading zero, so 10 prints as 0A.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}

		System.out.println("");
	}
	
	/**
	 * Creates or overwrites the named file relative to the working directory. I/O errors are
	 * printed, not thrown to the caller.
	 */
	private static void writeToFile(String fileName,byte[] data){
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
	 * Encrypts with the recipient certificate's public key and decrypts with the private key in
	 * the named container. The round trip only matches if the container and the certificate file
	 * belong to the same key pair.
	 */
	static void testEncDec(){
		//填入自己的RSA密钥容器和对应的证书
		byte[] recipKeyConRSA = "rsa001".getBytes();
		byte[] recipKeyConSM2 = "sm2001".getBytes();
		byte[] data = "abcdefghijklmn".getBytes();
	    String recipCertRSA="D:\\cert\\rsauser001cer.der";
	    String recipCertSM2="D:\\cert\\sm2001.der";
	    byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
	    byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);
	    
	    try{
			SVSCrypto crypto = SVSFactory.getInstance();
			
			writeToFile("plaintext", data);
			
			//RSA 加解密
			int signKeyUsage = 0x10100;	//SGD_SIGN|SGD_RSA
			int encKeyUsage = 0x10200;	//SGD_ENC|SGD_RSA
			byte[] encData=crypto.rsaEncryptData(
					recipCertBytesRSA, data);
			writeToFile("rsaencdata", encData);
			System.out.println("rsa 加密成功:"+encData.length);
			
			byte[] decData=crypto.rsaDecryptData(recipKeyConRSA,
					signKeyUsage,
					encData);
			System.out.println("rsa 解密成功:"+decData.length+decData.toString());
			// The comparison message prints only on a match; a mismatch prints nothing further.
			if(Arrays.equals(decData, data)){
				System.out.println("rsa 解密对比成功:");
			}
			
			//SM2加解密
			signKeyUsage = 0x20200;
			encKeyUsage = 0x20800;
			// The SM2 pass reuses the same plaintext but its own certificate and container.
			// encData and decData are overwritten, so the RSA results are gone by now.
			encData=crypto.sm2EncryptData(
					recipCertBytesSM2, data);
			writeToFile("sm2encdata", encData);
			System.out.println("sm2 加密成功:"+encData.length);
			decData=crypto.sm2DecryptData(recipKeyConSM2,
					signKeyUsage,
					encData);
			System.out.println("sm2 解密成功:"+decData.length+decData.toString());
			if(Arrays.equals(decData, data)){
				System.out.println("sm2 解密对比成功:");
			}
		}catch(com.quatetix.svs.SVSException e){
			// The service error number is shown in hexadecimal before the stack trace.
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
			e.printStackTrace();
		}
	      		
	}
	
	/**
	 * P1 signing names the private key by its label string, and verification uses the matching
	 * certificate bytes. P7 signing embeds the signer certificate, so P7 verification needs only
	 * the signed data.
	 */
	static void testSignVerify(){
		//填入自己的RSA密钥容器和对应的证书
		String keylabelRSA="rsa001";
		String keylabelSM2="sm2001";
		byte[] data = "abcdefghijklmn".getBytes();
		
		String userCertPathRSA="d:\\cert\\rsauser001cer.der";
		String userCertPathSM2="d:\\cert\\sm2001.der";
		
		System.out.println(keylabelRSA);
		byte[] userCertRSA=getByteArrayFromFile(userCertPathRSA);
		byte[] userCertSM2=getByteArrayFromFile(userCertPathSM2);
		// The user identifier goes only to the SM2 calls; the RSA P1 calls pass null in its place.
		byte[] userId = "1234567812345678".getBytes();
		try{
			SVSCrypto crypto = SVSFactory.getInstance();
			//RSA P1 签名验签
			int signType =0x010000;	//p1
			int hashType=4;
			byte[] signedData=crypto.p1SignData(keylabelRSA, hashType, signType, null,data);
			System.out.println("rsa p1 signed data len:"+signedData.length);
			boolean verifyResult=crypto.p1VerifySignedData(userCertRSA, hashType, signType, null,data, signedData);
			System.out.println("RSA p1 verifyResult"+verifyResult);
			//SM2 P1 签名验签
			signType=0x020100;
			hashType=1;
			signedData=crypto.p1SignData(keylabelSM2, hashType, signType, userId, data);
			System.out.println("sm2 p1 signed data len:"+signedData.length);
			verifyResult=crypto.p1VerifySignedData(userCertSM2, hashType, signType, userId, data, signedData);
			System.out.println("sm2 p1 验证结果是："+verifyResult);
			//RSA P7 签名验签
			signType =0x010000;
			hashType=4;
			signedData=crypto.p7SignData(keylabelRSA, hashType, signType, userCertRSA,data);
			System.out.println("rsa p7 signed data len:"+signedData.length);
			// No certificate is passed here; the verify call works from the P7 blob produced with
			// userCertRSA.
			P7VerifyData p7Data=crypto.p7VerifySignedData(signedData, true);
			System.out.println("rsa p7 验证结果："+p7Data.getResult());
			
			//SM2 P7 签名验签
			signType=0x020100;
			hashType=1;
			signedData=crypto.p7SignData(keylabelSM2, hashType, signType,userCertSM2, data);
			System.out.println("sm2 p7 signed data len:"+signedData.length);
			p7Data=crypto.p7VerifySignedData(signedData, true);
			
		} catch (SVSException e) {
       e.printStackTrace();
     }
	}
	
	/**
	 * The signer and recipient use the same containers and certificates, so one key pair both
	 * signs and decrypts. symmAlgorithm is shared by all four round trips: plain envelopes for RSA
	 * and SM2, then signed-and-enveloped data for RSA and SM2.
	 */
	static void testEnvelop(){
		//填入自己的RSA密钥容器和对应的证书
			byte[] signKeyConRSA = "rsa001".getBytes();
		    byte[] signKeyConSM2 = "sm2001".getBytes();
			byte[] recipKeyConRSA = "rsa001".getBytes();
			byte[] recipKeyConSM2 = "sm2001".getBytes();
			byte[] data = "abcdefghijklmn".getBytes();
			String signerCertRSA="d:\\cert\\rsauser001cer.der";
			String signerCertSM2="d:\\cert\\sm2001.der";
			String recipCertRSA="d:\\cert\\rsauser001cer.der";
		    String recipCertSM2="d:\\cert\\sm2001.der";	
		    
		    byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
		    byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
		    byte[] recipCertBytesRSA = getByteArrayFromFile(recipCertRSA);
		    byte[] recipCertBytesSM2 = getByteArrayFromFile(recipCertSM2);
		
         try
         {	        	 
			SVSCrypto crypto = SVSFactory.getInstance();
			
			 writeToFile("plaintext", data);
			
			 //RSA 加密解密 p7
			 int symmAlgorithm =1050626;
			 int digestAlgorithms = 128;
			 int signKeyUsage =1;
			
			byte[] envelopedData=crypto.saf_Pkcs7_EncodeEnvelopedData(
					data,recipCertBytesRSA,symmAlgorithm);
			writeToFile("rsap7envelopedData", envelopedData);
			System.out.println("rsa p7编码信封成功");
			
			// Decoding needs the recipient's private-key container. The envelope was built from
			// recipCertBytesRSA, which is that container's certificate.
			byte[] p7DecodeEnv=crypto.saf_Pkcs7_DecodeEnvelopedData(
					recipKeyConRSA,signKeyUsage,envelopedData);
			System.out.println("rsa p7信封解码成功:"+new String(p7DecodeEnv));
			SVSTestFunc.printHexString("rsa p7信封解码成功:", p7DecodeEnv, 16 );
			
			//sm2 加密解密 p7
			signKeyUsage =131584;
			// signKeyUsage is now 131584, which equals the 0x20200 value used for SM2 decryption
			// in testEncDec.
			envelopedData=crypto.saf_SM2_EncodeEnvelopedData(data, recipCertBytesSM2, symmAlgorithm);
			writeToFile("sm2p7envelopedData", envelopedData);
			System.out.println("sm2 p7编码信封成功");
			p7DecodeEnv=crypto.saf_SM2_DecodeEnvelopedData(recipKeyConSM2,signKeyUsage,envelopedData);
			System.out.println("sm2 p7信封解码成功:"+new String(p7DecodeEnv));
			SVSTestFunc.printHexString("sm2 p7信封解码成功:", p7DecodeEnv, 16 );
						
			//RSA 加密解密 p7 带签名
			signKeyUsage=1;
			digestAlgorithms = 128;
			byte[] signedEnvelopedData=crypto.saf_Pkcs7_EncodeData(signKeyConRSA, signKeyUsage, signerCertBytesRSA, digestAlgorithms, recipCertBytesRSA, symmAlgorithm,data);
		
			writeToFile("rsap7signedEnvelopedData", signedEnvelopedData);
			System.out.println("rsa p7编码带签名的数字信封成功");
			// The decoded result carries the verification outcome, the signer certificate, the
			// hash algorithm and the recovered plaintext. Those fields are read back in the lines
			// below.
			P7VerifyData p7Data=crypto.saf_Pkcs7_DecodeData(recipKeyConRSA,
														signKeyUsage,
														signedEnvelopedData);
			System.out.println("rsa p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			// The signature value is read from the ciphertext field and dumped only when that
			// field is present.
			if(p7Data.getCiphertext() != null){
				SVSTestFunc.printHexString("sign value:", p7Data.getCiphertext(), 16);
			}
			
			//SM2 加密解密 p7 带签名
			signKeyUsage=131584;
			// SM2 uses digest value 1 here, where the RSA signed envelope above used 128.
			digestAlgorithms=1;
			signedEnvelopedData=crypto.saf_SM2_EncodeSignedAndEnvelopedData(	signKeyConSM2,	
					signKeyUsage,
					signerCertBytesSM2,
					digestAlgorithms,
					recipCertBytesSM2,
					symmAlgorithm,
					data);
			writeToFile("sm2p7signedEnvelopedData", signedEnvelopedData);
			System.out.println("sm2 p7编码带签名的数字信封成功");
			
			p7Data=crypto.saf_SM2_DecodeSignedAndEnvelopedData(recipKeyConSM2,signKeyUsage,signedEnvelopedData);
			System.out.println("sm2 p7带签名的数字信封验证结果："+p7Data.getResult());
			System.out.println("cert len:"+p7Data.getSignerCert().length);
			System.out.println("hash alg:"+p7Data.getAlgHash());
			System.out.println("plain text:"+new String(p7Data.getPlaintext()));
			if(p7Data.getCiphertext() != null){
				SVSTestFunc.printHexString("sign value:", p7Data.getCiphertext(), 16);
			}
			
			
		} catch (SVSException e) {
			System.out.println("出现异常： "+Integer.toHexString(e.getErrno()));
      e.printStackTrace();
		}
	}
	
	/**
	 * 按参数数组获取SVSCrypto实例，并查询证书的吊销时间
	 */
	static void testGetInstance(){
		//使用代码指定的配置，其中设备的连接方式在后面，格式为HSM[num].参数名称=参数值
		String[] params = {"ServiceMode.mode=1","ErrorLog.level=1", "ErrorLog.logfile=swsds.log",
									"ErrorLog.maxsize=100","HSM1.ip=192.168.1.51","HSM1.port=8008","HSM1.passwd=11111111",
									"Timeout.connect=1", "Timeout.service=30","ConnectionPool.PoolSize=5"};
		
		try{
			// The service is configured from the params array rather than through getInstance().
			SVSCrypto crypto= SVSFactory.getInstanceFromParas(params);
		
			String userCertPathSM2="D:\\cert\\rsauser001cer.der";
			byte[] userCert=getByteArrayFromFile(userCertPathSM2);
			// The revocation time comes back as a string and is printed as returned.
			String extInfo = crypto.saf_GetCertificateRevocationTime(userCert);
			System.out.println("吊销时间："+extInfo);
		} catch (SVSException e) {
			  e.printStackTrace();
		}	
	}

	/**
	 * 工程启动方法
	 * @param argc
	 */
	public static void main(String[] argc){
		// The tests run in this fixed order, and command-line arguments are ignored.
		testEncDec();
		testSignVerify();
		testEnvelop();
	}
}
