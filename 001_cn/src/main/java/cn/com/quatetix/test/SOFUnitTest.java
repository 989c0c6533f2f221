/*
 * A JUnit test that checks certificate queries on SOFSVS. setUp gives each test a fresh instance
 * with the web app name "app1". The test calls SOF_genRandom(77), Base64-encodes a DER certificate
 * read from disk and passes it to SOF_getCertInfo, then passes an inline certificate to
 * SOF_getCertInfoByOid. Only non-null results are asserted, and the extension value is also
 * printed.
 */
package cn.com.quatetix.test;

import cn.com.quatetix.util.FileUtil;

import org.bouncycastle.util.encoders.Base64;
import com.quatetix.web.sof.SOFSVS;
import com.quatetix.web.sof.exception.SOFException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SOFUnitTest {

	/**
	 * Replaced before every test by setUp, and replaced again inside the test before the
	 * certificate queries.
	 */
	private SOFSVS sof;

	@Before
	public void setUp() throws Exception {
		// 初始化SOFSVS类对象
		sof = new SOFSVS();
		sof.SOF_setWebAppName("app1");
	}

	@Test
	public void test() throws SOFException {

		// 1、生成随机数
		String aaa = "aaa";
		String random = sof.SOF_genRandom(77);

		// 2、读取客户端证书
		byte[] certData = FileUtil.getBytesFromFile("E:\\kuaipan\\code\\c\\svs\\key-ocx\\course\\sm2001\\UserCert.der");
		// Base64 output is ASCII, so decoding it with the platform default charset gives the same
		// string on any platform.
		String certBase64 = new String(Base64.encode(certData));
		

		// 3、获取证书信息
		Assert.assertNotNull(random);
		// The fresh instance gets the same app name before it is queried.
		sof = new SOFSVS();
		sof.SOF_setWebAppName("app1");
		Assert.assertNotNull(sof.SOF_getCertInfo(certBase64, 1));
		

		// 测试获取私有拓展域
		
		certBase64 = "MIIDJzCCAsygAwIBAgIIVhAAPwAAAucwDAYIKoEcz1UBg3UFADA3MQswCQYDVQQGEwJDTjERMA8GA1UECgwIVW5pVHJ1c3QxFTATBgNVBAMMDFNIRUNBIEVHIFNNMjAeFw0xMjExMjMwODAxNTVaFw0xNTExMjMwODAxNTVaMB8xCzAJBgNVBAYTAkNOMRAwDgYDVQQDDAd0ZXN0MDAyMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEsVAR7m5JTMlpJfdrdhNDUj6tLeMDYH1zgDKpnPJipAEA2GBPsb/dJoPcHOokN652lrFVgzLBNgQrfw30jCLOHaOCAdYwggHSMAwGA1UdEwQFMAMBAQAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMAsGA1UdDwQEAwIAwDARBglghkgBhvhCAQEEBAMCAIAwFAYIYIEcAdV4AhUECDAxNTQ1MjA0MCIGCCqBHNAUBAEBBBagFBMSMzEwMTA5MTk4NjExMDI2NTRYMDMGCCsGAQUFBwEBBCcwJTAjBggrBgEFBQcwAYYXaHR0cDovLzEwLjAuNjcuMjE0OjMwMTgwHwYDVR0jBBgwFoAUJGMYyARk3tNeH7d41iOpSyrwkUYwgdMGA1UdHwSByzCByDCBxaCBwqCBv4aBhmxkYXA6Ly8xMC4wLjY3LjIxNDozODkvY249Q1JMNTcuY3JsLG91PXJhTmFtZSxvdT1TSEVDQSBFRyBTTTIsbz1lZy5jb20/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdGNsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50hjRodHRwOi8vMTAuMC42Ny4yMTQvY3JsL1NIRUNBIEVHIFNNMi9yYU5hbWUvQ1JMNTcuY3JsMB0GA1UdDgQWBBSdXtlazMOaNRchSEohE+p7ct1NwTAMBggqgRzPVQGDdQUAA0cAMEQCIKB98oxOcjoZPzMpOez132Hoz5QAQ2L/aXyoZCfLijAjAiBcURRexiHok8ALVrS/AQlit+1KX/rK/Sgjj/aX08uetg==";
		String oid = "1.2.156.1.8888.167";
		oid = "1.2.156.10260.4.1.1";
		String common = sof.SOF_getCertInfoByOid(certBase64, oid);
		Assert.assertNotNull(common);
		System.out.println(common);

	}

	

}
