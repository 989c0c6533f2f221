/*
 * Signs and verifies text, and seals and opens digital envelopes, through one SVSCrypto service
 * created when the class loads. Signing and envelope encryption hand back Base64 text.
 * Verification and decryption Base64-decode that text and pass it back to the same service, so
 * both sides must use the same static key index, key type and hash type settings. Certificates are
 * read as raw bytes from a file path on each verify or encrypt call. The main method repeats the
 * envelope round trip and then the sign-and-verify round trip in an endless loop.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataUtils {

	/**
	 * Shared by every method below; it stays null if the factory call in the static block throws,
	 * since that exception is only printed.
	 */
	private static SVSCrypto crypto = null;
	
	//签名私钥索引
	private static int keyindex = 1;
	//加解密密钥类型
	private static int keyType = 131328;
	//数据哈希摘要类型
	private static int hashType = 1;
	//对称加密算法
	private static int algoSymm = 1050626;
	static{
		try {
			crypto = SVSFactory.getInstance();
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从文件中获取证书数据信息，获取到的是证书二进制数据
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = null;
		try {
			BufferedInputStream in;

			in = new BufferedInputStream(new FileInputStream(filename));
			byte[] temp = new byte[in.available()];
			ByteArrayOutputStream out = null;
			int size = 0;
			out = new ByteArrayOutputStream(4096);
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
	 * 签名
	 * @param userIdStr 用户ID串
	 * @param dataStr 原文信息
	 * @return 返回值是签名值，经过了Base64编码
	 * @throws SVSException 
	 */
	public static String signature(String userIdStr,String dataStr) throws SVSException {
		
		// Uses the platform default charset, which signTest also uses, so signer and verifier must
		// run with the same charset for the bytes to match.
		byte[] userId = userIdStr.getBytes();
		byte[] data = dataStr.getBytes();
		
		byte [] signedData = null;
		signedData = crypto.p1SignData(keyindex,
				hashType, 
				keyType, 
				userId,
				data);
		// A null result from the service is passed on as null instead of being encoded.
		if(signedData == null){
			return null;
		}else{
			return new String(Base64.encode(signedData));
		}
	}
	
	/**
	 * 验签测试
	 * @return 返回为true表示成功，否则验签失败
	 * @throws SVSException 
	 */
	public static boolean signTest(String userIdStr,String dataStr,String signedDataStr,String userCertPathSM2_sign) throws SVSException{
		byte[] userId = userIdStr.getBytes();
		byte[] data = dataStr.getBytes();
		byte[] signedData;
		try {
			// Malformed Base64 makes the method return false instead of throwing, so callers
			// cannot tell bad input from a failed check.
			signedData = Base64.decode(signedDataStr.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		//证书信息只需要导入一次,这里先将从文件中直接加载验证证书数据信息
		byte[] userCertSM2_sign = getByteArrayFromFile(userCertPathSM2_sign);
		
		boolean verifyResult = false;
		// Takes the same hash type, key type and user ID bytes as signing; the outcome depends on
		// them matching the signer's values.
		verifyResult = crypto.p1VerifySignedData(userCertSM2_sign,
				hashType, 
				keyType, 
				userId,
				data, 
				signedData);
		return verifyResult;
		
	}
	
	/**
	 * 数字信封加密
	 * @param dataStr 原文
	 * @param userCertPathSM2_enc 加密证书文件路径
	 * @throws SVSException 
	 */
	public static String digitalEnvelope(String dataStr,String userCertPathSM2_enc) throws SVSException{
		byte[] data = dataStr.getBytes();
		//证书信息只需要导入一次,这里先将测试证书数据信息直接加载出来
		byte[] userCertSM2_enc = getByteArrayFromFile(userCertPathSM2_enc);
		
		byte[] cipherData = null;
		// algoSymm selects the symmetric cipher and the certificate supplies the recipient's
		// public key.
		cipherData = crypto.pkcs7_EncodeEnvelope(algoSymm,
				userCertSM2_enc, 
				data);
		if(cipherData == null){
			return null;
		}else{
			return new String(Base64.encode(cipherData));
		}
	}
	
	/**
	 * 数字信封解密
	 * @param cipherDataStr 密文信息（密文中包含了加密证书信息，所以这里不需要导入证书信息了）
	 * @throws SVSException 
	 */
	public static String decryptDigitalEnvelope(String cipherDataStr) throws SVSException{
		byte[] cipherData;
		try {
			cipherData = Base64.decode(cipherDataStr.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		byte[] plain = null;
		// The private key is chosen by keyType and keyindex, the same key settings that signing
		// uses.
		plain = crypto.pkcs7_DecodeEnvelope(keyType,keyindex,cipherData);	
		if(plain == null){
			return null;
		}else{
			// Decodes the plain bytes with the platform default charset, mirroring the getBytes
			// call in digitalEnvelope.
			return new String(plain);
		}
	}

	/**
	 * 测试数字信封
	 */
	public static void testEnvelope(){
		String cipherText = "hello World!.... dadwadawdwa";
		try {
			// The certificate path uses a backslash and is resolved against the working directory;
			// if encryption throws, cipherText still holds the plain text and that is what
			// decryption then receives.
			cipherText = digitalEnvelope(cipherText,"cert\\sm2002.der");
		} catch (SVSException e) {
			e.printStackTrace();
		}
		try {
			String decrypt = decryptDigitalEnvelope(cipherText);
			System.out.println("数字信封测试成功:"+decrypt);
		} catch (SVSException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 测试签名和验签
	 */
	public static void testSign(){
		String data = "hello World!.... dadwadawdwa";
		String signedData ;
		try {
			signedData = signature("1234567812345678",data);
		} catch (SVSException e1) {
			e1.printStackTrace();
			// Returning here skips verification, because there is no signature to check.
			return;
		}
		try {
			boolean verifyResult = signTest("1234567812345678",data, signedData,"cert\\sm2001.der");
			System.out.println("签名验签测试成功:"+verifyResult);
		} catch (SVSException e1) {
			e1.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		
		
		// Never exits; each pass runs both round trips again.
		while(true){
			testEnvelope();
			testSign();
		}
	}
	
	/**
	 * Prints each byte as two upper-case hex digits and breaks the line before every index that is
	 * a nonzero multiple of linecount; for example {0x0A, 0xFF} with linecount 1 prints "0A " and
	 * then "FF " on the next line.
	 */
	public static void printHexString( String hint,byte[] b,int linecount) {
		System.out.println( hint+"["+ b.length+"]"+ ":" );
		for( int i=0; i<b.length; i++ ) {
			if(i !=0 && i % linecount == 0){
				System.out.println();
			}
			// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
			// sign-extended value.
			String hex = Integer.toHexString( b[i] & 0xFF );
			if( hex.length() == 1 ) {
				hex = '0' + hex;
			}
			System.out.print( hex.toUpperCase() + " " );
		}
		System.out.println("");
	}
	
	/**
	 * Creates or overwrites the file; write errors are printed, and the stream is closed in
	 * finally whenever it was opened.
	 */
	private static void writeToFile(String fileName, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			out.write(data);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
