/*
 * Tests the EPCC call pair: EPCC_EncodeEnvelopedKeyAndEncryptData takes the recipient certificate
 * read from "sm2012.der" and a short secret. It returns an EPCCResult holding the key envelope in
 * getData1 and the encrypted data in getData2, and both are printed.
 * EPCC_DecodeEnvelopedKeyAndDecryptData then gets the same two values plus the key label "sm2012".
 * It returns the recovered plaintext in getData1 of its own result. readFromFile loads the
 * certificate.
 */
package cn.com.quatetix.test;

import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.util.PrintUtil;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TestWanglian {

	/**
	 * Both checked exceptions from the test are only printed.
	 */
	public static void main(String[] args) {
		try {
			testenv_encDec();
		} catch (SVSException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void testenv_encDec() throws SVSException, IOException {
		System.out.println("key信封产生并加密解密敏感数据测试---------------\n");
		SVSCrypto crypto = null;
		crypto = SVSFactory.getInstance();
		EPCCResult epccResult = crypto.EPCC_EncodeEnvelopedKeyAndEncryptData(
				131328, readFromFile("sm2012.der"), 32, 1056769,
				"testsign".getBytes());

		System.out.println("敏感数据明文：\n");
		PrintUtil.printWithHex("testsign".getBytes());
		System.out.println("信封密文：\n");
		PrintUtil.printWithHex(epccResult.getData1());

		System.out.println("信封密文base64：\n");
		// Base64 output of the envelope, for pasting into other tools.
		System.out.println(Base64.encode(epccResult.getData1()));
		System.out.println("敏感数据密文：\n");
		PrintUtil.printWithHex(epccResult.getData2());

		// Data1 and data2 must be passed in the order the encode step returned them.
		EPCCResult epccdenc = crypto.EPCC_DecodeEnvelopedKeyAndDecryptData(
				131328, "sm2012".getBytes(), 131584, epccResult.getData1(),
				epccResult.getData2());

		System.out.println("解密后的敏感数据：\n");
		PrintUtil.printWithHex(epccdenc.getData1());

	}

	/**
	 * Sizes the buffer from file.length() narrowed to int and fills it with one read call; a
	 * missing file makes FileInputStream throw.
	 */
	public static byte[] readFromFile(String fileName) throws IOException {
		byte[] data = (byte[]) null;
		File file = new File(fileName);
		data = new byte[new Long(file.length()).intValue()];
		FileInputStream in = new FileInputStream(file);
		in.read(data);
		in.close();
		return data;
	}

}
