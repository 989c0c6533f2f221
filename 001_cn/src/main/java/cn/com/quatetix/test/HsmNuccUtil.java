/*
 * Wraps calls to an SVSCrypto service from SVSFactory that builds digital envelopes and encrypts
 * or decrypts data under an envelope and a private-key index. Each method fetches its own
 * SVSCrypto instance, picks algorithm ids from the shared static ALG_TYPE, and makes one EPCC_
 * call. A non-zero result code becomes an Exception; otherwise the method returns the result's
 * first data field, except genEnvelope, which returns both fields Base64-encoded. The Map
 * overloads loop over their byte[] counterparts field by field. main encrypts a zero buffer, then
 * times decDzData over a large buffer that ends in that ciphertext.
 */
package cn.com.quatetix.test;

import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.util.PrintUtil;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HsmNuccUtil {
	
	
	/**
	 * Selects which set of algorithm ids the methods pass to the service; these two constants are
	 * the only branches each method accepts.
	 */
	static enum AlgType {
		RSA, SM
	}

	/**
	 * Read anew on every call, so assigning it switches all later calls of every method at once;
	 * null makes each method throw at its algorithm check.
	 */
	static public AlgType ALG_TYPE = AlgType.SM;

	/**
	 * Uses the fixed key index and the same Base64-decoded envelope for both steps, so decryption
	 * sees the envelope that produced the ciphertext.
	 */
	public static void main(String[] args) throws Exception {
		

		String keyIndex = "sm2001";
		String base64DgtEnvlp="MIGNAiEAwytD5cUDTuWHTUQuQnKLdgmJBfHnTG4YDNrp7bX+m/YCIQC04IfsUEiB7oCqcNr7RfGUW2ORX2jn2D4cpRJj4Tq6TQQgQyHfQw/DXJ8lsvr1+ToJw8UtpGgaAjK3JgVIk2jDukAEI4n/HIn8OuywCzrOWYq4C77zRiuTWm67xaBuhhrCi14MzzZG";
		String base64Data="AsIbeDqV745MA6p8gzon9plQpVameluFRem/ONhToAg=";

		
		FileInputStream  fio =null;
		byte date []=null;
		int i=0;		
		try {

			byte plaindata []=new byte[8*1024];
			// Encrypts 8192 zero bytes (8 * 1024) and prints the ciphertext in hex.
			byte encdata []=encData(keyIndex,Base64.decode(base64DgtEnvlp),plaindata);
			PrintUtil.printWithHex(encdata);
			
			// 在密文前填充约30M的数据
			byte tdata []=new byte[30 * 1024 * 1024 - 8 * 1024 + encdata.length];
			// bt3 is tdata's zero bytes followed by the ciphertext. With a ciphertext of E bytes,
			// tdata is 31457280 - 8192 + E bytes and bt3 is 31449088 + 2E bytes, so the ciphertext
			// sits at the very end.
			byte bt3[] = new byte[tdata.length+encdata.length];   
		    System.arraycopy(tdata,0,bt3,0,tdata.length);
		    System.arraycopy(encdata,0,bt3,tdata.length,encdata.length); 
				
			Date startTime = new Date(); //开始时间
			// The whole padded buffer, not only the ciphertext, is handed to decDzData, so the
			// timing covers one device call on roughly 30 MiB of input.
			date =decDzData(keyIndex,Base64.decode(base64DgtEnvlp),bt3);
			Date endTime = new Date(); //结束时间
			// Elapsed milliseconds divided by 1000 as a float, e.g. 1530 ms prints time=1.53.
			System.out.println("time="+ ((float)(endTime.getTime()-startTime.getTime()))/1000);
			System.out.println("declen:"+date.length);
		} catch (Exception e)
		{
			// Joins the exception text and every stack frame into one message and prints it
			// instead of rethrowing, so a failure inside the try still lets main return normally.
			StackTraceElement [] ele = e.getStackTrace();
			String exmsg = "Exception:"+ e.getMessage()+"\n";
			for (int ik=0; ik < ele.length;ik++){
				
				exmsg = exmsg + " at "+ele[ik];
				
			}
			 
			System.out.println(exmsg);
			
			System.out.println("异常" +e.getMessage());
		}
	}

	
	public static void encodeTransfer() throws IOException {
			 String fileName="./test/hsmcert/wanglian-sm2-encrypt.der";
			 fileName="./test/hsmcert/wanglian-sm2-sign.der";
			 fileName="./test/hsmcert/C1053131004958_4002871891_SM2_SignCert.der";
			 fileName="./test/hsmcert/C1053131004958_4002872847_SM2_EncCert.der";
	}

	/**
	 * Asks the service for an enveloped key built from the two given public keys. Returns a
	 * two-element array: index 0 is the Base64 of getData1 and index 1 is the Base64 of getData2.
	 */
	public static String[]   genEnvelope(byte [] publicKeyNucc,byte [] publicKeyCiti) throws Exception {
		
		SVSCrypto crypto = null;

		try {
			crypto = SVSFactory.getInstance();
		} catch (SVSException e) {
			throw new SVSException("call getInstance SVSException:" + e.getMessage());
		}
		// Key length and both algorithm ids depend on ALG_TYPE: RSA keeps 32 and SM lowers it to
		// 16.
		int keyLength = 32;
		int secAlgId = 0;
		int envAlgId = 0 ;
		if(ALG_TYPE == AlgType.RSA ) {
			secAlgId = 1056768;
			envAlgId = 65536;
		} else if (ALG_TYPE == AlgType.SM) {
			keyLength = 16;
			secAlgId = 1024;
			envAlgId = 131328;
		} else {
			// Reached only when ALG_TYPE is null, because the enum has just the two constants
			// tested above.
			throw new Exception("算法类型["+ALG_TYPE +"]不支持!");
		}
		
		

		EPCCResult epccResult = null;

		try {
			epccResult = crypto.EPCC_EncodeEnvelopedKey(
					keyLength, 
					secAlgId,
					envAlgId,
					publicKeyNucc,
					publicKeyCiti);
		} catch (SVSException e) {
			// Rethrown as a new SVSException that carries only the message, so the original stack
			// trace is not kept.
			throw new SVSException("call EPCC_EncodeEnvelopedKey SVSException:" + e.getMessage());
		}

		// A call that returns without throwing can still fail; a non-zero result code is raised as
		// a plain Exception carrying that code.
		if (epccResult.getResultCode() != 0) {
			throw new Exception("加密设备处理失败[" + epccResult.getResultCode() + "]!");
		}

		String[] result = new String[2];
		result[0] = Base64.encode(epccResult.getData1());
		result[1] = Base64.encode(epccResult.getData2());

		return result;
	}

	/**
	 * 加密数据， 每个需要加密的字段都要加密
	 * 
	 * @param privKeyIndex 私钥索引
	 * @param envelopeKey 数字信封
	 * @param data 待加密字段
	 * @return 加密后的数据
	 * @throws Exception
	 */
	public static Map<String, byte[]> encData(String privKeyIndex,byte[] envelopeKey, Map<String, byte[]> data) throws Exception {
		// The result has the same keys as data, each mapped to its own ciphertext. An empty map
		// yields an empty result, and the first failing field aborts the loop with nothing
		// returned.
		Map<String, byte[]> result = new HashMap<String, byte[]>();
		
		System.out.println("privateKeyIndex:"+privKeyIndex);
		for (String key : data.keySet()) {
			System.out.println("KEY:"+key);
			byte[] value = data.get(key);
			
			// Each field goes through a separate call, and so a separate SVSFactory.getInstance
			// lookup, with the same key index and envelope.
			value = encData(privKeyIndex,envelopeKey, value);
			result.put(key, value);
		}
		
		return result;
	}
	

	/**
	 * 加密数据， 
	 * 
	 * @param privKeyIndex 私钥索引
	 * @param envelopeKey 数字信封
	 * @param data 待加密数据
	 * @return 加密后的数据
	 * @throws Exception
	 */
	public static byte[] encData(String privKeyIndex,byte[] envelopeKey, byte[] data) throws Exception {
		// Encrypts one byte array under the envelope and key index through EPCC_EncryptDzData and
		// returns the first data field of the result.
		SVSCrypto crypto = null;

		try {
			crypto = SVSFactory.getInstance();
		} catch (SVSException e) {
			throw new SVSException("call SVSFactory.getInstance  SVSException:" + e.getMessage());
		}

		EPCCResult epccResult = null;
		int envAlgId = 0;
		int keyUsage = 0;
		// These envAlgId/keyUsage pairs match the ones in each decrypt method below for the same
		// ALG_TYPE.
		if(ALG_TYPE == AlgType.RSA ) {
			envAlgId = 65536;
			keyUsage = 1;
		} else if (ALG_TYPE == AlgType.SM) {
			envAlgId = 131328;
			keyUsage = 131584;
		} else {
			throw new Exception("算法类型["+ALG_TYPE +"]不支持!");
		}
		try {
			// The key index is passed as bytes in the platform default charset. A null index
			// throws NullPointerException, which this catch of SVSException does not wrap.
			epccResult = crypto.EPCC_EncryptDzData(
					envAlgId,
					privKeyIndex.getBytes(),
					keyUsage,
					envelopeKey, 
					data);
		} catch (SVSException e) {
			throw new SVSException("call EPCC_EncryptDzData SVSException:" + e.getMessage());
		}

		if (epccResult.getResultCode() != 0) {
			throw new Exception("加密设备处理失败[" + epccResult.getResultCode() + "]!");
		}
		return epccResult.getData1();
	}
	
	/**
	 * Decrypts data under the envelope and key index through EPCC_IN_DecryptDzData; main feeds it
	 * the zero-padded buffer whose tail is encData output.
	 */
	public static byte[] decDzData(String privKeyIndex,byte[] envelopeKey, byte[] data)throws Exception {
		SVSCrypto  crypto = null;
		try {  
			crypto = SVSFactory.getInstance();
		} catch (Exception e) {
			throw new Exception("call SVSFactory.getInstance fail : "+e.getMessage());
		}

		EPCCResult epccdenc = null;  
		int envAlgId = 0;
		int keyUsage = 0;
		if(ALG_TYPE == AlgType.RSA ) {
			envAlgId = 65536;
			keyUsage = 1;
		} else if (ALG_TYPE == AlgType.SM) {
			envAlgId = 131328;
			keyUsage = 131584;
		} else {
			throw new Exception("算法类型["+ALG_TYPE +"]不支持!");
		}
		try {
			
			epccdenc = crypto.EPCC_IN_DecryptDzData(
					
					envAlgId,
					privKeyIndex.getBytes(),
					keyUsage,
					envelopeKey, 
					data
					);

		} catch(Exception e) {
			// Any exception, including a NullPointerException from a null key index, is wrapped
			// with its message and every stack frame flattened into the text. The new Exception
			// sets no cause, so this text is the only trace kept.
			StackTraceElement [] ele = e.getStackTrace();
			String exmsg = "Exception:"+ e.getMessage()+"\n";
			for (int ik=0; ik < ele.length;ik++){
				
				exmsg = exmsg + " at "+ele[ik];
				
			}
			throw  new Exception("call EPCC_DecryptDzData fail : "+exmsg);
		}
		if (epccdenc.getResultCode() != 0) {
			throw new Exception("加密设备处理失败[" + epccdenc.getResultCode() + "]!");
		}		
		
		return epccdenc.getData1();
	}
	
	/**
	 * Same as decDzData except that it calls EPCC_DecryptDzData instead of EPCC_IN_DecryptDzData;
	 * the error text names EPCC_DecryptDzData in both.
	 */
	public static byte[] decDzData2(String privKeyIndex,byte[] envelopeKey, byte[] data)throws Exception {
		SVSCrypto  crypto = null;
		try {  
			crypto = SVSFactory.getInstance();
		} catch (Exception e) {
			throw new Exception("call SVSFactory.getInstance fail : "+e.getMessage());
		}

		EPCCResult epccdenc = null;  
		int envAlgId = 0;
		int keyUsage = 0;
		if(ALG_TYPE == AlgType.RSA ) {
			envAlgId = 65536;
			keyUsage = 1;
		} else if (ALG_TYPE == AlgType.SM) {
			envAlgId = 131328;
			keyUsage = 131584;
		} else {
			throw new Exception("算法类型["+ALG_TYPE +"]不支持!");
		}
		try {
			
			epccdenc = crypto.EPCC_DecryptDzData(
					
					envAlgId,
					privKeyIndex.getBytes(),
					keyUsage,
					envelopeKey, 
					data
					);

		} catch(Exception e) {
			StackTraceElement [] ele = e.getStackTrace();
			String exmsg = "Exception:"+ e.getMessage()+"\n";
			for (int ik=0; ik < ele.length;ik++){
				
				exmsg = exmsg + " at "+ele[ik];
				
			}
			throw  new Exception("call EPCC_DecryptDzData fail : "+exmsg);
		}
		if (epccdenc.getResultCode() != 0) {
			throw new Exception("加密设备处理失败[" + epccdenc.getResultCode() + "]!");
		}		
		
		return epccdenc.getData1();
	}
	
	/**
	 * 解密数据, 
	 * 
	 * @param privKeyIndex 接收方解密私钥索引
	 * @param envelopeKey 数字信封
	 * @param data 待解密的数据
	 * @return
	 * @throws Exception
	 */
	public static Map<String, byte[]> decData(String privKeyIndex ,byte[] envelopeKey, Map<String, byte[]> data) throws Exception{
		// Decrypts each field with the byte[] decData and keeps the keys. Fields are handled in
		// data's key-set order, and the first failure discards all results.
		Map<String, byte[]> result = new HashMap<String, byte[]>();
		
		System.out.println("privateKeyIndex:" + privKeyIndex);
		byte [] value = null;
		for (String key : data.keySet()) {
			System.out.println("field:" + key);
			value = data.get(key);
			value = decData(privKeyIndex ,envelopeKey, value);
			result.put(key, value);
		}
		return result;
	}


	/**
	 * 解密数据, 
	 * 
	 * @param privKeyIndex 接收方解密私钥索引
	 * @param envelopeKey 数字信封
	 * @param data 待解密的数据
	 * @return
	 * @throws Exception
	 */
	public static byte[] decData(String privKeyIndex ,byte[] envelopeKey, byte[] data) throws Exception{
		// Opens the envelope with the private key at privKeyIndex and decrypts data in one
		// EPCC_DecodeEnvelopedKeyAndDecryptData call, returning the first data field.
		SVSCrypto  crypto = null;
		try {  
			crypto = SVSFactory.getInstance();
		} catch (Exception e) {
			throw new Exception("call SVSFactory.getInstance fail : "+e.getMessage());
		}

		EPCCResult epccdenc = null;  

		int envAlgId = 0;
		int keyUsage = 0;
		if(ALG_TYPE == AlgType.RSA ) {
			envAlgId = 65536;
			keyUsage = 1;
		} else if (ALG_TYPE == AlgType.SM) {
			envAlgId = 131328;
			keyUsage = 131584;
		} else {
			throw new Exception("算法类型["+ALG_TYPE +"]不支持!");
		}
		try {
			epccdenc = crypto.EPCC_DecodeEnvelopedKeyAndDecryptData(
					
							envAlgId,
							privKeyIndex.getBytes(),
							keyUsage,
							envelopeKey, 
							data);

		} catch(Exception e) {
			StackTraceElement [] ele = e.getStackTrace();
			String exmsg = "Exception:"+ e.getMessage()+"\n";
			for (int ik=0; ik < ele.length;ik++){
				
				exmsg = exmsg + " at "+ele[ik];
				
			}
 
			throw  new Exception("call EPCC_DecodeEnvelopedKeyAndDecryptData fail : "+exmsg);
		}
		if (epccdenc.getResultCode() != 0) {
			throw new Exception("加密设备处理失败[" + epccdenc.getResultCode() + "]!");
		}		

		return epccdenc.getData1();
	}

	
	/**
	 * 解密数据, 
	 * 
	 * @param privKeyIndex 接收方解密私钥索引
	 * @param envelopeKey 数字信封
	 * @param data 待解密的数据
	 * @return
	 * @throws Exception
	 */
	public static byte[] decData2(String privKeyIndex ,byte[] envelopeKey, byte[] data) throws Exception{
		// Makes the same device call as decData(String, byte[], byte[]); only the failure handling
		// differs.
		SVSCrypto  crypto = null;
		try {  
			crypto = SVSFactory.getInstance();
		} catch (Exception e) {
			throw new Exception("call SVSFactory.getInstance fail : "+e.getMessage());
		}

		EPCCResult epccdenc = null;  

		int envAlgId = 0;
		int keyUsage = 0;
		if(ALG_TYPE == AlgType.RSA ) {
			envAlgId = 65536;
			keyUsage = 1;
		} else if (ALG_TYPE == AlgType.SM) {
			envAlgId = 131328;
			keyUsage = 131584;
		} else {
			throw new Exception("算法类型["+ALG_TYPE +"]不支持!");
		}
		try {
			epccdenc = crypto.EPCC_DecodeEnvelopedKeyAndDecryptData(
							envAlgId,
							privKeyIndex.getBytes(),
							keyUsage,
							envelopeKey, 
							data);

		} catch(Exception e) {
			// Prints the full stack trace to standard error; the thrown Exception then carries
			// only the cause's message.
			e.printStackTrace();
			StackTraceElement [] ele = e.getStackTrace();
			String exmsg = "Exception:"+ e.getMessage()+"\n";
			for (int ik=0; ik < ele.length;ik++){
				
				exmsg = exmsg + " at "+ele[ik];
				
			}
			throw  new Exception("call EPCC_DecodeEnvelopedKeyAndDecryptData fail : "+e.getMessage());
		}
		if (epccdenc.getResultCode() != 0) {
			throw new Exception("加密设备处理失败[" + epccdenc.getResultCode() + "]!");
		}		

		return epccdenc.getData1();
	}
}
