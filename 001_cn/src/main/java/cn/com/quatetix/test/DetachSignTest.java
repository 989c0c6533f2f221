/*
 * Runs a detached-signature round trip with a DSign object. The object is first configured from a
 * properties file, then signs fixed source bytes under a signer given as a distinguished-name
 * string. It then checks the returned signature against the same source bytes. On success it
 * prints certificate fields, the digest algorithm and the timestamp time; on either failure it
 * prints the error code and message that DSign holds.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.DSign;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DetachSignTest {
    public static void main(String args[]) throws IOException {
    	DSign ds = new DSign();
		// Must run before detachSign, which relies on the settings loaded from this file.
		ds.init("c:\\cssconfig.properties");
		byte[] srccode = "hbmzbhdxt".getBytes();
		
		String CertID = "emailAddress=testuser@mail.example,CN=user002,OU=SVS,O=ExampleCorp,L=JiNan,ST=ShanDong,C=CN"; 
		String MzbID ="O=DSRRD,CN=mztest0527,C=CN"; 
		String signReturn = null;
		
		//**************Detach签名*******************************
		signReturn = ds.detachSign( MzbID, srccode);
		if( signReturn != null ){
			System.out.println("*************Detach签名成功！*******************");
			System.out.println("签名结果：" + signReturn);
		}else{
			System.out.println("错误号为：" + ds.getErrorCode());
			System.out.println("错误描述为: " + ds.getErrorMessage());		
		}
		byte[] certBytes = "MIIDrAYJKoZIhvcNAQcCoIIDnTCCA5kCAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggJvMIICazCCAdSgAwIBAgIIWxrk4t5nqggwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCQ04xDjAMBgNVBAoMBURTUlJEMREwDwYDVQQDDAhEU1JSRCBDQTAeFw0xNjA4MDQyMzA0MTBaFw0yNjA4MDIyMzA0MTBaMEMxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVEU1JSRDEkMCIGA1UEAwwb5bGx5Lic55yB562+5ZCN5Lia5Yqh6K+B5LmmMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq+P4flXeKcZF2Cm40YinEfgJdmic9E5g/mjC2iqr+KVQ1seuuNWaWv1qmu9Heb3v4dEDcIbiCvA9JpVnbT7x5nfk7vxAMMCmRmeTZtnD2dmQ9Vtg7J0OC2WJyS05MPSMyOBJxVNsCPEh79iDp0NVVUIkGAzUMpGLcPdPDVQulVQIDAQABo3sweTAfBgNVHSMEGDAWgBTxc0eZo0Rsf4w7wdpgkwykWnDK2DAdBgNVHQ4EFgQUkKZdyf/5GHtq54GCWt9PiK+IRfEwCwYDVR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwDQYJKoZIhvcNAQEFBQADgYEAAn/pbj0eh5UcSTtk3uBW9/H4trMSpVpaeGGVFun8u/b4IzAWZ4Z4Zpf5QwKN2oyD8gA8q6akFiu6R7QtAsOopBsXq/KJmNmecYXSLFL14C9JlfiMM8/pcR8mz9KdBlnI/dy7PHtIkm5IaxyAGOC0l5eQPpUcKwcLm+a6uOBuv9wxggEHMIIBAwIBATA8MDAxCzAJBgNVBAYTAkNOMQ4wDAYDVQQKDAVEU1JSRDERMA8GA1UEAwwIRFNSUkQgQ0ECCFsa5OLeZ6oIMAcGBSsOAwIaMAsGCSqGSIb3DQEBAQSBgG+xMYJQL9w8O55NNxj3ce4I+eVHoms7HQsraD66EIftNH8bMKp7wyRJmrZj8uB4IS5Z05YANzwYoknqBaicCrheaX+j0acZ+jcEQwdh48zP9AFc1kQooDmPBNOOAxKHea8g3CMtSv7F++gYrvUT22IU7OfrJc7OGIJ8pjm4FX/soScwJQYLKwYBBAGB/mIBEwExFgQUSd+4fx0D1b5ie0yCnfx9pNnZA1A=".getBytes();
		
		//***************Detatch验证、返回证书信息********************
		long verifyResult = ds.verifyDetachedSign(signReturn.getBytes(), srccode);
		// A result of zero is treated as success; any other value goes to the error branch.
		if(verifyResult == 0){
			System.out.println("************Detach验证成功,返回证书信息*****************");
			// The second argument selects the field: the printed labels pair 3, 1 and 0 with
			// version, issuer and subject.
			System.out.println("版本号:" + ds.getCertInfo("VS",3,""));
			System.out.println("颁发者:" + ds.getCertInfo("VS",1,""));
			System.out.println("证书主题:" + ds.getCertInfo("VS",0,""));
			System.out.println("验签返回的摘要算法为："+ds.getRndigestAlgID() );
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new DateFormatSymbols(Locale.SIMPLIFIED_CHINESE));
	    	String signedTimeStr = "";
	      	// When no timestamp is present, the printed time stays an empty string.
	      	if( ds.getTsaTime() != null ){    		
	    		signedTimeStr = formatter.format(ds.getTsaTime());
	      	}
			System.out.println("时间: "+ signedTimeStr);		
		}else{
			System.out.println("错误号为:" + ds.getErrorCode());
			System.out.println("错误描述:" + ds.getErrorMessage());	
			
			
		}	
	}
  
}
