/*
 * Runs a fixed sequence of calls against the SVSCrypto service and prints every intermediate value
 * as hex so a person can compare them by eye. The calls cover key envelopes with data encryption,
 * signing with certificate verification, and Dz data encryption with decryption. Each test method
 * gets its own crypto instance from SVSFactory and shares no fields with the others. Keys are
 * named either by byte strings such as "sm2001" passed to the service, or by DER and certificate
 * files that readFromFile loads from the current working directory. Outputs of one call, taken
 * from EPCCResult getData1 or getData2, are fed as inputs to the next.
 */
package cn.com.quatetix.test;

import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.util.PrintUtil;
import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EPCCTest {

    /**
     * Runs the tests in a fixed order, and testenv_encDec runs twice. An SVSException or
     * IOException from any test other than testenv_encDecrsa leaves main, so none of the later
     * tests run.
     */
    public static void main(String[] args) throws SVSException, IOException {
        test_epcc_gm_dz_encdec();
        testenv_encDec();
        // testenv_encDecrsa also declares the checked Base64DecodingException, which main does not
        // declare, so the call is wrapped. Catching Exception also lets the tests after it run
        // when this one fails.
        try {
            testenv_encDecrsa();
        } catch (Exception e) {
            e.printStackTrace();
        }
        test_epcc_dz_encdec();
        testenv_encDec();
        testsignVerify();
        testSM2signVerify();

    }

    // 使用 rsa006 解开给定的 Base64 信封并解密敏感数据
    public static void testenv_encDecrsa()
            throws SVSException, IOException, Base64DecodingException {
        System.out.println("key信封产生并加密解密敏感数据测试---------------\n");
        SVSCrypto crypto = null;
        // Every test method repeats this factory lookup instead of sharing one instance.
        crypto = SVSFactory.getInstance();
        System.out.println("敏感数据明文：" + "\n");
        PrintUtil.printWithHex("testsign".getBytes());
        System.out.println("信封密文：" + "\n");
        String content = "PU/IbXo5e8uDkY41DGQJFqAVTGnnCXqSe+1XWHuWj8/z7ZusHzaCctniIweUGBZFMhNMhE6/iQPw4mBtSjJ1THY5WXcISlsnzPghLTeVvoZ5aa2pTdPnSj3vs+1bzr+pAhRIB3c3ZCQCwZfALFkN+hOeJatQI2pYjP8xw0gxNViOsFciy4GMWMCg7K0HU9iXg73mdbd2zLBITxKCcin/5sbkuMe+MCxNOQ69ETqvlxABvawTLL9LPROs/LVeoRlNImfr2FYS0/Bb1n3mTFXgjL93iTt9jbklVY9pptmW7g+kbXKCJApQ0Z2KximYb209hYdxLB3H5IQKiuaAGZloZg==";
        // This Base64 class throws the checked Base64DecodingException on bad input, which is why
        // the method's throws clause lists it.
        byte[] conbyte = Base64.decode(content);
        System.out.println("敏感数据密文：" + "\n");
        String cipher = "nojbReUgXFlReMqLw3gC6ZlQpVameluFRem/ONhToAg=";
        byte[] cipherbyte = Base64.decode(cipher);
        // The envelope and the ciphertext are fixed decoded inputs, not the output of an earlier
        // call, and the key is named by the bytes of "rsa006". The plaintext is read from getData1
        // of the result.
        EPCCResult epccdenc = crypto.EPCC_DecodeEnvelopedKeyAndDecryptData(
                0x10000, "rsa006".getBytes(), 1, conbyte, cipherbyte);
        System.out.println("解密后的敏感数据：" + "\n");
        PrintUtil.printWithHex(epccdenc.getData1());
    }

    // 产生信封并加密敏感数据，再用 sm2001 解密
    public static void testenv_encDec() throws SVSException, IOException {
        System.out.println("key信封产生并加密解密敏感数据测试---------------\n");
        SVSCrypto crypto = null;
        crypto = SVSFactory.getInstance();
        // The encode result carries the envelope in getData1 and the encrypted "testsign" bytes in
        // getData2, as the labels printed below and the decode call show.
        EPCCResult epccResult = crypto.EPCC_EncodeEnvelopedKeyAndEncryptData(
                0x20100, readFromFile("sm2001.der"), 32, 0x101001,
                "testsign".getBytes());
        System.out.println("敏感数据明文：" + "\n");
        PrintUtil.printWithHex("testsign".getBytes());
        System.out.println("信封密文：" + "\n");
        PrintUtil.printWithHex(epccResult.getData1());
        System.out.println("敏感数据密文：" + "\n");
        PrintUtil.printWithHex(epccResult.getData2());
        // Decoding takes both outputs of the encode call unchanged and names the key by "sm2001",
        // while encoding took the DER file of the same name. The hex printed next can be compared
        // with the plaintext hex printed above.
        EPCCResult epccdenc = crypto.EPCC_DecodeEnvelopedKeyAndDecryptData(
                0x20100, "sm2001".getBytes(), 0x20200, epccResult.getData1(),
                epccResult.getData2());
        System.out.println("解密后的敏感数据：" + "\n");
        PrintUtil.printWithHex(epccdenc.getData1());
    }

    // 签名后用证书验签
    public static void testsignVerify() throws SVSException, IOException {
        SVSCrypto crypto = null;
        crypto = SVSFactory.getInstance();
        // The signature value comes back in getData1 of the sign result.
        EPCCResult epccResult = crypto.EPCC_Sign("SM2001".getBytes(), 0x20201,
                readFromFile("epccInData.bin"));
        System.out.println("签名值：" + "\n");
        PrintUtil.printWithHex(epccResult.getData1());
        // The input file is read a second time so the verify call sees the same bytes that were
        // signed. The result code is only printed, never checked, so a failed verification does
        // not stop main.
        EPCCResult epcResult = crypto.EPCC_VerifySignByCert(
                readFromFile("22217.der"), 0x10004,
                readFromFile("epccInData.bin"), epccResult.getData1());
        System.out.println("验签结果：" + epcResult.getResultCode());
    }

    // sm2 签名后用证书验签
    public static void testSM2signVerify() throws SVSException, IOException {
        SVSCrypto crypto = null;
        crypto = SVSFactory.getInstance();
        EPCCResult epccResult = crypto.EPCC_Sign("sm2006".getBytes(), 0x20201,
                "epccInData.bin".getBytes());
        System.out.println("返回值：" + epccResult.getResultCode());
        System.out.println("签名值：" + "\n");
        PrintUtil.printWithHex(epccResult.getData1());
        // Verification uses the sm2006.der certificate with the same algorithm code and input
        // bytes as the sign call just above.
        EPCCResult epcResult = crypto.EPCC_VerifySignByCert(
                readFromFile("sm2006.der"), 0x20201,
                "epccInData.bin".getBytes(), epccResult.getData1());
        System.out.println("验签结果：" + epcResult.getResultCode());
    }

    // 用给定报文和签名值验签
    public static void testSM2signVerifydata() throws SVSException, IOException {
        SVSCrypto crypto = null;
        String whatdata1 = "C9L1jTQPYC8u";
        // The Bouncy Castle decoder throws no checked exception, unlike the decoder used in
        // testenv_encDecrsa.
        byte[] whatdata1b = org.bouncycastle.util.encoders.Base64
                .decode(whatdata1);
        String whatdata2 =
                "MIHGAgECBIHA4HKzGMLR+p8Cqzi80030FTHBFNKoz34pheGC5923KficzX9+Mnky";
        byte[] whatdata12b = org.bouncycastle.util.encoders.Base64
                .decode(whatdata2);
        System.out.println("位置数据1");
        PrintUtil.printWithHex(whatdata1b);
        System.out.println("位置数据2");
        PrintUtil.printWithHex(whatdata12b);
        crypto = SVSFactory.getInstance();
        String sign =
                "MEUCIHZm4viCaLsf0o83wSHN+JgsG70ZSBLhTvfadt7mFqfNAiEAjH4hcDHvl0bC7DCZvRIlFcMe6XGZ/fnLKoo6RPijdXs=";
        String data =
                "<root xmlns=\"namespace_string\"><MsgHeader><SndDt>2018-01-07T17:07:52</SndDt><MsgTp>epcc.101.001.01</MsgTp><IssrId>G4000311000018</IssrId><Drctn>22</Drctn><SignSN>4000227191</SignSN><NcrptnSN>4002872847</NcrptnSN><DgtlEnvlp>MIGLAiADBGwG09cK/JUqOWZkGIP13E3Yzn05y/HBa+Py7R4VCAIgXxERg6JmFLD/2ko61c81cWRJ8BUkgxtwozh0dV++tBoEID9uDqK8PH8031ZdTrpTwA7feCNfMnzmsya68u6QN0eYBCOJaUbO9b0MAhC3x4LN8ZvpZNflkkN8L8uefGiNII170C7U4Q==</DgtlEnvlp></MsgHeader><MsgBody><SgnInf><SgnAcctIssrId>C1053131004958</SgnAcctIssrId><SgnAcctTp>00</SgnAcctTp><SgnAcctId>nojbReUgXFlReMqLw3gC6ZlQpVameluFRem/ONhToAg=</SgnAcctId><SgnAcctNm>WBdkwS8/5ZzD+c4DuVM47Q==</SgnAcctNm><IDTp>01</IDTp><IDNo>E7290xQpxDMqvhjjSamrxyOtfJ/l+72mJCQX34/JY1E=</IDNo><MobNo>gC44R0W9rg6cZhvWtKCC3g==</MobNo></SgnInf><TrxInf><TrxCtgy>0202</TrxCtgy><TrxId>2017121913595817415391931770101</TrxId><TrxDtTm>2018-01-07T17:07:45</TrxDtTm><AuthMsg>123456</AuthMsg></TrxInf><InstgInf><InstgId>Z2004944000010</InstgId><InstgAcct></InstgAcct></InstgInf></MsgBody></root>";
        byte[] signbyte = org.bouncycastle.util.encoders.Base64.decode(sign);
        // The first check verifies the fixed signature against the full XML message bytes.
        EPCCResult epcResult = crypto.EPCC_VerifySignByCert(
                readFromFile("wanglian.der"), 0x20201, data.getBytes(),
                signbyte);
        System.out.println("验签结果：" + epcResult.getResultCode());
        // The second message is a tail of the first, cut inside the MsgTp tag, and is verified
        // with the same signature and certificate. Comparing the two printed result codes shows
        // how the service treats the altered signed bytes.
        data =
                "/MsgTp><IssrId>G4000311000018</IssrId><Drctn>22</Drctn><SignSN>4000227191</SignSN><NcrptnSN>4002872847</NcrptnSN><DgtlEnvlp>MIGLAiADBGwG09cK/JUqOWZkGIP13E3Yzn05y/HBa+Py7R4VCAIgXxERg6JmFLD/2ko61c81cWRJ8BUkgxtwozh0dV++tBoEID9uDqK8PH8031ZdTrpTwA7feCNfMnzmsya68u6QN0eYBCOJaUbO9b0MAhC3x4LN8ZvpZNflkkN8L8uefGiNII170C7U4Q==</DgtlEnvlp></MsgHeader><MsgBody><SgnInf><SgnAcctIssrId>C1053131004958</SgnAcctIssrId><SgnAcctTp>00</SgnAcctTp><SgnAcctId>nojbReUgXFlReMqLw3gC6ZlQpVameluFRem/ONhToAg=</SgnAcctId><SgnAcctNm>WBdkwS8/5ZzD+c4DuVM47Q==</SgnAcctNm><IDTp>01</IDTp><IDNo>E7290xQpxDMqvhjjSamrxyOtfJ/l+72mJCQX34/JY1E=</IDNo><MobNo>gC44R0W9rg6cZhvWtKCC3g==</MobNo></SgnInf><TrxInf><TrxCtgy>0202</TrxCtgy><TrxId>2017121913595817415391931770101</TrxId><TrxDtTm>2018-01-07T17:07:45</TrxDtTm><AuthMsg>123456</AuthMsg></TrxInf><InstgInf><InstgId>Z2004944000010</InstgId><InstgAcct></InstgAcct></InstgInf></MsgBody></root>";
        epcResult = crypto.EPCC_VerifySignByCert(readFromFile("wanglian.der"),
                0x20201, data.getBytes(), signbyte);
        System.out.println("验签结果：" + epcResult.getResultCode());
    }

    // 产生Key信封后加密并解密对账信息
    public static void test_epcc_dz_encdec()
            throws SVSException, IOException {
        SVSCrypto crypto = null;
        crypto = SVSFactory.getInstance();
        // The result holds two envelopes: getData2 is printed as the platform envelope and
        // getData1 as the receiver envelope.
        EPCCResult epccResult =
                crypto.EPCC_EncodeEnvelopedKey(0x10, 0x101000, 0x20100,
                        readFromFile("sm2001.der"),
                        readFromFile("localhost1.cer"));
        System.out.println("平台Key信封");
        PrintUtil.printWithHex(epccResult.getData2());
        System.out.println("接收者Key信封");
        PrintUtil.printWithHex(epccResult.getData1());
        // Encryption uses the platform envelope from getData2 with the key named "sm2003", and the
        // ciphertext comes back in getData1.
        EPCCResult epccResult2 =
                crypto.EPCC_EncryptDzData(0x20100, "sm2003".getBytes(), 0x20200,
                        epccResult.getData2(), "testDzEncDec".getBytes());
        System.out.println("对账信息明文");
        PrintUtil.printWithHex("testDzEncDec".getBytes());
        System.out.println("密文对账信息");
        PrintUtil.printWithHex(epccResult2.getData1());
        // Decryption opens the receiver envelope from getData1 with the key named "sm2001". The
        // output can be checked against the "testDzEncDec" hex printed above.
        EPCCResult epccResult3 = crypto.EPCC_DecryptDzData(0x20100,
                "sm2001".getBytes(), 0x20200, epccResult.getData1(),
                epccResult2.getData1());
        System.out.println("解密后的明文对账信息");
        PrintUtil.printWithHex(epccResult3.getData1());

    }

    // 用给定的Key信封加密对账信息，再用产生的平台Key信封解密
    public static void test_epcc_gm_dz_encdec()
            throws SVSException, IOException {
        SVSCrypto crypto = null;
        crypto = SVSFactory.getInstance();
        // 信封
        EPCCResult epccResult =
                crypto.EPCC_EncodeEnvelopedKey(0x20, 0x101000, 0x20100,
                        readFromFile("sm2006.der"),
                        readFromFile("localhost1.cer"));
        System.out.println("平台Key信封");
        PrintUtil.printWithHex(epccResult.getData2());
        System.out.println("接收者Key信封");
        PrintUtil.printWithHex(epccResult.getData1());
        String envb64 =
                "MIGLAiADBGwG09cK/JUqOWZkGIP13E3Yzn05y/HBa+Py7R4VCAIgXxERg6JmFLD/2ko61c81cWRJ8BUkgxtwozh0dV++tBoEID9uDqK8PH8031ZdTrpTwA7feCNfMnzmsya68u6QN0eYBCOJaUbO9b0MAhC3x4LN8ZvpZNflkkN8L8uefGiNII170C7U4Q==";
        byte[] env = org.bouncycastle.util.encoders.Base64.decode(envb64);
        System.out.println("ceshiKey信封");
        PrintUtil.printWithHex(env);

        // Encrypts with the fixed envelope decoded above, under the key named "sm2009", instead of
        // an envelope generated by the call above.
        EPCCResult epccResult2 =
                crypto.EPCC_EncryptDzData(0x20100, "sm2009".getBytes(), 0x20200,
                        env, "testDzEncDec".getBytes());
        System.out.println("对账信息明文");
        PrintUtil.printWithHex("testDzEncDec".getBytes());
        System.out.println("密文对账信息");
        PrintUtil.printWithHex(epccResult2.getData1());
        // Decrypts with the generated platform envelope from getData2 under the key named
        // "sm2003", so this checks whether the two envelopes open to data that decrypts the same
        // ciphertext.
        EPCCResult epccResult3 = crypto.EPCC_DecryptDzData(0x20100,
                "sm2003".getBytes(), 0x20200, epccResult.getData2(),
                epccResult2.getData1());
        System.out.println("解密后的明文对账信息");
        PrintUtil.printWithHex(epccResult3.getData1());

    }



    /**
     * Resolves fileName against the working directory. A missing file makes the FileInputStream
     * constructor throw FileNotFoundException, which is an IOException.
     */
    public static byte[] readFromFile(String fileName) throws IOException {

        byte[] data = null;
        File file = new File(fileName);

        // The long file length is narrowed to int for the array size; for example, a 512-byte DER
        // file gives a 512-byte buffer.
        data = new byte[new Long(file.length()).intValue()];

        FileInputStream in = new FileInputStream(file);
        in.read(data);
        in.close();

        return data;
    }
}
