/*
 * Performs an envelope round trip in main. After DSign.init with a single properties path,
 * encryptEnvelop wraps a short byte array for one certificate subject, and the bytes of the
 * returned string are passed to decryptEnvelop. A zero code from decryptEnvelop leads to printing
 * getData and four getCertInfo fields; any other code prints that code and getErrorMessage.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.DSign;

public class CompatibleEnvelopTest {

	public static void main(String[] args) {
		DSign ds = new DSign();
		String signReturn = null;
		DSign.init("C:/cssconfig.properties");
		byte[] srccode = "spy".getBytes();
		//测试数据
		String CertID = "emailAddress=user002@gmail.com,CN=user002,OU=SVS,O=SWXA,L=JiNan,ST=ShanDong,C=CN";// 证书的主题项 
		String MZBcert ="CN=\\xE6\\xB0\\x91\\xE6\\x94\\xBF\\xE9\\x83\\xA8\\xE7\\xAD\\xBE\\xE5\\x90\\x8D\\xE4\\xB8\\x9A\\xE5\\x8A\\xA1\\xE8\\xAF\\x81\\xE4\\xB9\\xA6,O=DSRRD,C=CN";
		String MZBenc ="CN=\\xE5\\xB1\\xB1\\xE4\\xB8\\x9C\\xE7\\x9C\\x81\\xE7\\xAD\\xBE\\xE5\\x90\\x8D\\xE4\\xB8\\x9A\\xE5\\x8A\\xA1\\xE8\\xAF\\x81\\xE4\\xB9\\xA6,O=DSRRD,C=CN";
		String MzbID = "CN=mztest,C=CN";	
		
		//打不带签名的数字信封
		signReturn = ds.encryptEnvelop(MzbID, srccode);
		if (!signReturn.equals("") && signReturn.length() > 0) {
			System.out.println("打不带签名的数字信封成功:" + signReturn);
		} else {
			System.out.println("打信封时出现错误，错误号为:" + ds.getErrorCode());
			System.out.println("错误描述" + ds.getErrorMessage());
		}

		
		// When decryption fails, the error number printed is the value returned here, not
		// getErrorCode as in the encrypt branch above. getBytes uses the platform default charset.
		long longSignReturn = ds.decryptEnvelop(signReturn.getBytes());
		if (longSignReturn == 0) {
			System.out.println("获取的原文为:" + ds.getData());
			System.out.println("版本号:" + ds.getCertInfo("VS",3,""));
			System.out.println("证书sn:" + ds.getCertInfo("VS",2,""));
			System.out.println("证书subjectdn:" + ds.getCertInfo("VS",0,""));
			System.out.println("证书issure：" + ds.getCertInfo("VS",1,""));
		} else {
			System.out.println("验信封时出错，错误号为: " + longSignReturn);
			System.out.println("错误描述" + ds.getErrorMessage());
		}
		
	}
	

}
