/*
 * Runs one attached-signature round trip through DSign from main. DSign.init takes two
 * configuration paths, and then attachSign signs the bytes of a fixed text under a certificate
 * subject string. The returned string's bytes go to verifyAttachedSign, whose zero result leads to
 * printing certificate fields, the data and an optional TSA time; any other result prints the
 * error code and message held by the same instance.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.DSign;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AttachSignTest {
	public static void main(String[] args) throws IOException{
		DSign ds = new DSign();
		DSign.init("c:\\cssconfig.properties","F:\\项目\\签名服务器项目\\示例客户\\java-20170117\\java\\swsvs.ini");
		byte[] srccode = "待签名的原文".getBytes();//待签数据  
		String CertID = "emailAddress=user002@gmail.com,CN=user002,OU=SVS,O=SWXA,L=JiNan,ST=ShanDong,C=CN";// 证书的主题项 
		String testId = "emailAddress=test@test.cn,OU=test,O=org,L=BeiJing,ST=BeiJing,CN=\\xE6\\xB0\\x91\\xE6\\x94\\xBF\\xE6\\xB5\\x8B\\xE8\\xAF\\x95,C=CN";
		String signReturn = "";
		// A null return is taken as failure. The error code and message are then read back from
		// ds, so they must be queried on this same instance.
		signReturn = ds.attachSign(CertID, srccode); 
		if (signReturn != null)
		{
			System.out.println("****attach签名成功****");
			System.out.println("签名结果：" + signReturn);
		} else {
			System.out.println("错误号为：" + ds.getErrorCode());
			System.out.println("错误描述为: " + ds.getErrorMessage());
		}
		long a = ds.verifyAttachedSign(signReturn.getBytes());
		if (a == 0) 
		{
			System.out.println("版本号:" + ds.getCertInfo("VS",3,""));
			System.out.println("颁发者:" + ds.getCertInfo("VS",1,""));
			System.out.println("证书主题:" + ds.getCertInfo("VS",0,""));

			System.out.println("返回签名原文: " + ds.getData());
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",new DateFormatSymbols(Locale.SIMPLIFIED_CHINESE));
			String signedTimeStr = "";
			// getTsaTime may return null, and then the printed time stays an empty string instead
			// of reaching format.
			if(ds.getTsaTime()!=null){
				signedTimeStr = formatter.format(ds.getTsaTime()); 
			}
			System.out.println("时间: "+signedTimeStr);
		} else {
			System.out.println("错误号为:" + ds.getErrorCode());
			System.out.println("错误描述:" + ds.getErrorMessage());
		}
	
	
	}

}
