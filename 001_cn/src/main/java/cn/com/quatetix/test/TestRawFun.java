/*
 * Signs a fixed message with rawSign, using the key chosen by a distinguished-name string, then
 * prints the signature and the integer returned by rawVerify for the same message, signature and
 * name.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;

public class TestRawFun {

	public static void main(String[] args) {
		testRawSign();
	}

	private static void testRawSign() {
		byte[] msg = "quatetix".getBytes();
		String dn = "emailAddress=user002@gmail.com,CN=user002,OU=SVS,O=SWXA,L=JiNan,ST=ShanDong,C=CN";
		try {
			SVSCrypto crypto = SVSFactory.getInstance();
			String sign = crypto.rawSign(msg, dn);
			System.out.println("sign=");
			System.out.println(sign);
			// Verification must be given the same message bytes and the same DN that were used to
			// sign.
			int verify = crypto.rawVerify(msg, sign, dn);
			System.out.println("verify=" + verify);
		} catch (SVSException e) {
			e.printStackTrace();
		}
	}

}
