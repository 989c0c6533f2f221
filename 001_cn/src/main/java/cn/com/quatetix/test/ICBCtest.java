/*
 * Reads sample data, certificates and signatures from fixed local files, Base64-decodes them, and
 * verifies four signatures through SVSCrypto. The four are a plain SM2 signature, a plain RSA
 * signature, and attached PKCS#7 signatures for SM2 and RSA whose embedded content is printed.
 */
package cn.com.quatetix.test;

import cn.com.quatetix.util.FileUtil;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;
import org.bouncycastle.util.encoders.Base64;

public class ICBCtest {

	static void testSAFP1P7() {

		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			String sourFile = "C:\\Users\\tester\\Desktop\\icbc\\sm2\\data";
			byte[] data = FileUtil.getBytesFromFile(sourFile);

			String certFile = "C:\\Users\\tester\\Desktop\\icbc\\sm2\\cert.der";
			byte[] certBase64Data = FileUtil.getBytesFromFile(certFile);

			String signedFile = "C:\\Users\\tester\\Desktop\\icbc\\sm2\\signeddata";
			byte[] signedBase64Data = FileUtil.getBytesFromFile(signedFile);

			// The certificate and signature files hold Base64 text, while the data file is used as
			// raw bytes.
			byte[] certData = Base64.decode(certBase64Data);
			byte[] signedData = Base64.decode(signedBase64Data);

			boolean ret = crypto.saf_EccVerifySignByCert(0, certData, data, signedData);
			System.out.println("sm2裸签验证结果：" + ret);

			sourFile = "C:\\Users\\tester\\Desktop\\icbc\\rsa\\data";
			data = FileUtil.getBytesFromFile(sourFile);

			certFile = "C:\\Users\\tester\\Desktop\\icbc\\rsa\\cert.der";
			certBase64Data = FileUtil.getBytesFromFile(certFile);

			signedFile = "C:\\Users\\tester\\Desktop\\icbc\\rsa\\signeddata";
			signedBase64Data = FileUtil.getBytesFromFile(signedFile);

			certData = Base64.decode(certBase64Data);
			signedData = Base64.decode(signedBase64Data);

			// The RSA check takes a digest algorithm id as its first argument, while the SM2 call
			// above is given 0 there.
			int digestAlgorithms = 2;
			ret = crypto.saf_VerifySignByCert(digestAlgorithms, certData, data, signedData);
			System.out.println("RSA裸签验证结果：" + ret);

			signedFile = "C:\\Users\\tester\\Desktop\\icbc\\sm2p7\\signeddata";
			signedBase64Data = FileUtil.getBytesFromFile(signedFile);
			signedData = Base64.decode(signedBase64Data);
			// The attached form needs no separate data or certificate; both the check result and
			// the embedded content come from the decoded structure.
			P7VerifyData p7Data = crypto.saf_SM2_DecodeSignedData(signedData);
			System.out.println("Sm2 P7 Attached验证结果：" + p7Data.getResult());
			// The embedded content is turned into text with the platform default charset.
			System.out.println("Sm2 P7 Attached 原始数据：" + new String(p7Data.getPlaintext()));

			signedFile = "C:\\Users\\tester\\Desktop\\icbc\\rsap7\\signeddata";
			signedBase64Data = FileUtil.getBytesFromFile(signedFile);
			signedData = Base64.decode(signedBase64Data);
			p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
			System.out.println("RSA P7 Attached验证结果：" + p7Data.getResult());
			System.out.println("RSA P7 Attached 原始数据：" + new String(p7Data.getPlaintext()));
		} catch (SVSException e) {
			// Only SVSException is caught, so the first failing verification skips all later ones.
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		testSAFP1P7();
	}

}
