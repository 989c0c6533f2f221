/*
 * Verifies a SHA1withRSA signature over the bytes of "1234" with the public key from an X.509
 * certificate, using the standard JCA classes and a Base64 signature file.
 */
package cn.com.quatetix.test;

import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 使用证书对P1签名值进行验签
 */
public class JceTest {


	 /**
	  * Reads a whole file into memory; any error is printed and null is returned.
	  */
	 private static byte[] getByteArrayFromFile(String filename) {
		byte result[] = null;

		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));

			// The read buffer is at least 4096 bytes, or larger when available() reports more.
			byte temp[] = new byte[Math.max(in.available(), 4096)];
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);

			for (int size = 0; (size = in.read(temp)) != -1;)
				out.write(temp, 0, size);

			in.close();
			result = out.toByteArray();
			out.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}
	
	public static void main(String[] args) {
		try {
			String providerName="SUN";  
			String fileName="C:\\Users\\tester\\Desktop\\rsauser.cer";		 
			
		    FileInputStream in = new FileInputStream(fileName);  	 
	        // The certificate is parsed with the SUN provider, while Signature.getInstance below
	        // uses the default provider lookup.
	        CertificateFactory factory =  CertificateFactory.getInstance("X.509",providerName);  
	        Certificate cert = factory.generateCertificate(in);  
	        

	        String signAlgName="SHA1WithRSA";
			byte[] data="1234".getBytes();			
			String signdatafile="C:\\Users\\tester\\Desktop\\rsap1签名值\\rsap1signeddatabase64";			
			byte [] signValuebase64 =  getByteArrayFromFile(signdatafile);
			byte[] signValue = Base64.decode(signValuebase64);
			   
	        Signature signature = Signature.getInstance(signAlgName);  
	        // initVerify takes the certificate's public key. It throws InvalidKeyException if the
	        // certificate has a critical key usage extension without digital signature.
	        signature.initVerify(cert);  
	        signature.update(data);  
	        boolean rt =signature.verify(signValue); 
	        System.out.println("签名结果是:"+rt);
	        
		} catch (Exception e){
			
			e.printStackTrace();
		}
		
	}
	
}
