/*
 * Runs manual checks against a signing and encryption service client, printing each result to the
 * console. main calls only testEnvelop, which sets up a DSign from a properties path and does an
 * attached sign and verify. It then takes an SVSCrypto from SVSFactory, lists its certificates and
 * signs, verifies, seals and opens digital envelopes with them. testGetCerts and testPbocEncDec
 * are not called from main; testPbocEncDec writes sample text to a file with writeToFile, then
 * encrypts and decrypts it through MessageEncrypt over and over. An SVSException ends the current
 * test after its stack trace is printed.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.DSign;
import com.quatetix.svs.DecryptData;
import com.quatetix.svs.MessageEncrypt;
import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.UserCert;
import com.quatetix.util.ConvertUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SVSTestPboc {
	/**
	 * Prints the hint and the byte count, then each byte as two uppercase hex digits and a space,
	 * starting a new line every linecount bytes; 20 bytes with linecount 16 give a line of 16 and
	 * a line of 4. linecount must be positive when b has more than one byte, because i % 0 throws
	 * ArithmeticException.
	 */
	public static void printHexString(String hint, byte[] b, int linecount) {
		System.out.println(hint + "[" + b.length + "]" + ":");

		for (int i = 0; i < b.length; i++) {
			if (i != 0 && (i % linecount) == 0)
				System.out.println();
			// Masking with 0xFF maps negative bytes to 0 to 255, so -1 prints as FF rather than a
			// sign-extended ffffffff.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				// Pads single-digit values, so 0x0A gives "a", then "0a", printed as "0A".
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println("");
	}
	
	/**
	 * Lists the service's certificates, printing each one's key usage in hex, its container name
	 * and its encoded bytes at 16 per line.
	 */
	static void testGetCerts() {
		try {
			SVSCrypto sc = SVSFactory.getInstance();

			ArrayList<UserCert> certs = sc.saf_EnumCertificateInfo();
			System.out.println("证书数量: " + certs.size());
			for (int i = 0; i < certs.size(); i++) {
				System.out.println("密钥类型: "
						+ Integer.toHexString(certs.get(i).getKeyUsage()));
				System.out.println("容器名: " + certs.get(i).getContainerName());
				printHexString("证书:", certs.get(i).getCertificate(), 16);
			}
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * FileOutputStream(String) replaces any existing content, so each call leaves the file holding
     * exactly data.
     */
    private static void writeToFile(String fileName, byte[] data) {
    	  FileOutputStream out = null;
    	  try{
				out = new FileOutputStream(fileName);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	static void testPbocEncDec() {
		String testtext = "存款人姓名|存款人身份证件种类|存款人身份证件号码|身份证件到期日|发证机关所在地的地区代码|存款人类别|存款人国籍|存款人性别|存款人邮编|存款人地址|存款人电话|代理人名称|代理人身份证件种类|代理人身份证件号码|代理人国籍|代理人电话|开户银行金融机构编码|账号|账户种类|卡号|卡到期日|账户介质|销卡日期|卡状态|账户类型|绑定I类账户账号|绑定I类账户开户银行金融机构编码|开户日期|销户日期|账户状态|币种|是否为军人保障卡|是否为社会保障卡|核实结果|无法核实原因|处置方法|信息类型|开户渠道|备注|预留字段1|预留字段2|预留字段3|预留字段4|预留字段5 | | | | | | | | | | | | | | | |C1010211000012|20170109002|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109001|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109005|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109003|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109004|01| | | | | |01| | |20170109| |01|01| | |02| | |01|02| | | | | | ";
		String testtext2 = "testtext";
		String EncAlias = "CN=localhost,emailAddress=enc.holder@mail.example,OU=Test,O=swxa,L=Bei jing,ST=Bei jing,C=CN";
		String EncAliasJN = "CN=203.0.113.10,OU=Server,OU=PBC,O=PBC Test CA,C=CN";
		String SignAlias = "CN=SM2,O=PBC TEST CA,C=cn";
		
		String SrcPath = "SrcFile";
		String DestPath = "EncryptFile";
		String OutPath = "OutFile";
		   
		// getBytes() uses the platform default charset, so the bytes written for the Chinese text
		// depend on the JVM's settings.
		writeToFile(SrcPath, testtext.getBytes());
		
		MessageEncrypt mesEncrypt = new MessageEncrypt();
		mesEncrypt.init();
		long times = 0;
		long errTimes = 0;
		// The loop has no exit and runs until the process is stopped. Each pass encrypts SrcPath
		// into DestPath and then decrypts DestPath into OutPath, so decryption reads the file the
		// encryption just wrote. A failure adds to errTimes and the loop keeps going.
		while(true){
		int ret = mesEncrypt.Encrypt(EncAlias, "sm2001", 1, "organizationCode", "serverInfo", "20170109123046", SrcPath, DestPath);
		if(ret != 0){
			System.out.println("加密错误");
			errTimes++;
		}
		DecryptData dec = mesEncrypt.Decrypt("sm2003", SignAlias, DestPath, OutPath);
		if(dec == null){
			System.out.println("解密错误");
			errTimes++;
		}
	    }
	}
	
	static void testEnvelop(){
		try {
		String DN1="emailAddress=sign.holder@mail.example,CN=user002,OU=SVS,O=SWXA,L=JiNan,ST=ShanDong,C=CN";
		String DN2="E:\\项目资料整理\\签名服务器\\厂商服务器定制接口\\JAVA版API\\SIGNCLIENT\\演示程序\\JAVA版演示程序\\config\\cssconfig.properties";
		
		DSign dsign=new DSign(); 
		
	    // init is static and runs before attachSign; its argument is a path to a properties file,
	    // not a DN.
	    DSign.init(DN2);
		String signedData = dsign.attachSign(DN1, "abcde".getBytes());
		 System.out.println("签名: "+signedData);
		dsign.verifyAttachedSign(signedData.getBytes());
		// getData is read after verifyAttachedSign on the same instance, so it reflects that
		// verification.
		String data = dsign.getData();
	
		    System.out.println("签名: " + data);
		
			SVSCrypto sc = SVSFactory.getInstance();
		     // Later steps use entries 0 and 1, so the list needs at least two certificates or get
		     // throws IndexOutOfBoundsException.
		     List<String> listcert= sc.GetCertList(10);
		     System.out.println("证书数量: "+listcert.size());
		     
					for (int i = 0; i < listcert.size(); i++) {
						System.out.println("容器名: "+listcert.get(i));
				}
					// symmetric and digest algorithm identifiers
					int symmalg= 1050626;
					int Digestalg= 128;
					byte[] detachedsign= sc.detachedSign_jit("abcde".getBytes(), listcert.get(0), Digestalg);
				     System.out.println("签名长度: "+detachedsign.length);
				     // A detached signature does not carry the content, so the same input bytes
				     // are passed again to verify it.
				     GenericCertificate cert=sc.detachedVerify_jit("abcde".getBytes(), detachedsign);
				     System.out.println("cert主题: "+cert.getSubject());
				     
				     byte[] attachedsign= sc.attachedSign_jit("abcde".getBytes(), listcert.get(0), Digestalg);
					     System.out.println("签名长度: "+attachedsign.length);
					   
					   // An attached signature carries its content, so only the signature is
					   // passed and the plaintext is read back from the result.
					   P7VerifyData verifysign=sc.attachedVerify_jit(attachedsign);
					    System.out.println("cert主题: "+verifysign.getSignCertInfo().getSubject());						
					    System.out.println("msg: "+ConvertUtil.ByteToString(verifysign.getPlaintext()));
					    SVSTest.printHexString("msg data",verifysign.getPlaintext(),32);
					     //解密/验签数字信封
					     byte[] Envelop=sc.encryptEnvelop("abcdefghijklmnopqrestuvwxyz".getBytes(), listcert.get(0), symmalg);
					     System.out.println("信封长度: "+Envelop.length);
						SVSTest.printHexString("信封内容",Envelop,32);
					     P7VerifyData verify=sc.decryptEnvelop(Envelop);
					     byte[] datainput=verify.getPlaintext();
					     SVSTest.printHexString("解密信封data",datainput,32);
					     System.out.println("信封主题: "+verify.getEncCertInfo().getSubject());
					     
					     // Uses two different listed certificates; afterwards both the signing and
					     // the encryption certificate subjects are printed from the decoded
					     // result.
					     byte[] signEnvelop=sc.encodeSignedEnvelop("abcde".getBytes(), listcert.get(0),listcert.get(1), Digestalg, symmalg);
					     System.out.println("信封长度: "+signEnvelop.length);
						 SVSTest.printHexString("解密信封",signEnvelop,32);
						 P7VerifyData verifySigned=sc.decodeSignedEnvelop(signEnvelop);
					     datainput=verifySigned.getPlaintext();
					     SVSTest.printHexString("解密信封data",datainput,32);
					     System.out.println("信封主题: "+verifySigned.getSignCertInfo().getSubject());
					     System.out.println("信封主题: "+verifySigned.getEncCertInfo().getSubject());
			
		} catch (SVSException e) {
			e.printStackTrace();
		}
	
	}
	
	public static void main(String args[]) {
		testEnvelop();
	}
}
