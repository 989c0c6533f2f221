/*
 * Round-trips a sample pipe-delimited record through MessageEncrypt. The text is written to
 * SrcFile, and Encrypt signs and encrypts it into EncryptFile. Decrypt then reads that file back,
 * writes the plaintext to OutFile and returns the signature, envelope and data, which are printed.
 * Each step depends on the file written by the step before it, and a failure at either stage stops
 * the run after a console message. The file helpers report I/O errors by printing a stack trace
 * instead of throwing.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.DecryptData;
import com.quatetix.svs.MessageEncrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SVSPBOCTest {
	
	/**
	 * The result stays null if any exception occurs, because it is assigned only after the whole
	 * file has been read.
	 */
	private static byte[] getByteArrayFromFile(String filename) {
		byte[] result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
			byte[] temp = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int size = 0;
			// read returns -1 at end of file, and only size bytes are copied each time, so a
			// 5000-byte file is copied as 4096 bytes and then 904 bytes.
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
	 * Creates or truncates the file; if opening fails, nothing is written and the method just
	 * returns.
	 */
	private static void writeToFile(String fileName, byte[] data) {
	    FileOutputStream out = null;
	    try {
	        out = new FileOutputStream(fileName);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return;
	    }
	    
	    try {
	        out.write(data);
	        out.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	
    public static void testPbocEncDec() throws UnsupportedEncodingException {
    	//样例数据
    	String testtext = "存款人姓名|存款人身份证件种类|存款人身份证件号码|身份证件到期日|发证机关所在地的地区代码|存款人类别|存款人国籍|存款人性别|存款人邮编|存款人地址|存款人电话|代理人名称|代理人身份证件种类|代理人身份证件号码|代理人国籍|代理人电话|开户银行金融机构编码|账号|账户种类|卡号|卡到期日|账户介质|销卡日期|卡状态|账户类型|绑定I类账户账号|绑定I类账户开户银行金融机构编码|开户日期|销户日期|账户状态|币种|是否为军人保障卡|是否为社会保障卡|核实结果|无法核实原因|处置方法|信息类型|开户渠道|备注|预留字段1|预留字段2|预留字段3|预留字段4|预留字段5 | | | | | | | | | | | | | | | |C1010211000012|20170109002|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109001|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109005|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109003|01| | | | | |01| | |20170109| |01|01| | |02| | |01|01| | | | | | | | | | | | | | | | | | | | | |C1010211000012|20170109004|01| | | | | |01| | |20170109| |01|01| | |02| | |01|02| | | | | | ";
    	
		String SignAlias = "sm2001";  // 签名证书对应的别名
		String EncAlias = "CN=localhost,emailAddress=sm2user001@gmail.com,OU=Test,O=swxa,L=Bei jing,ST=Bei jing,C=CN";  // 加密证书对应的别名
		String DecAlias = "sm2003";  // 解密证书对应的别名
		String VerifyAlias = "CN=9.48.50.181,OU=Server,OU=PBC,O=PBC Test CA,C=CN";  // 验签证书对应的别名
		String SrcPath  = "SrcFile";  // 待加密数据文件
		String DestPath = "EncryptFile";  // 加密后数据文件
		String OutPath  = "OutFile";  // 解密后数据文件
    	
    	//将样例数据转换成文件，作为源数据
    	writeToFile(SrcPath,testtext.getBytes());
    	
    	MessageEncrypt mesEncrypt = new MessageEncrypt();
    	
    	
    	mesEncrypt.init();
    	//加密文件
    	int ret = mesEncrypt.Encrypt(EncAlias,
    								 SignAlias, 
    								 1, 
    								 "organizationCode", 
    								 "serverInfo", 
    								 "20170109123046", 
    								 SrcPath,
    								 DestPath);
    	// A nonzero return is treated as failure, and decryption is not attempted.
    	if(ret != 0)
    	{
    		System.out.println("加密错误");
    		return;
    	}
    	System.out.println("加密成功，结果写入文件"+DestPath);


    	//解密文件
    	DecryptData dec = mesEncrypt.Decrypt(DecAlias, VerifyAlias, DestPath, OutPath);
    	if(dec == null)
    	{
    		System.out.println("解密错误");
    		return;
    	}
    	System.out.println("解密成功，结果写入文件"+OutPath);
    	System.out.println("签名数据："+dec.getSignData());
    	System.out.println("信封数据："+dec.getEnvelop());
    	System.out.println("原始数据："+new String(dec.getData(),"UTF-8"));
    }

    public static void main(String argc[])
    {
    	try {
			testPbocEncDec();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }


}
