/*
 * Signs and verifies the four-byte message "1234" through the SVSCrypto returned by
 * SVSFactory.getInstance, covering raw RSA and ECC signatures and P7 signed data in detached and
 * attached form. The self-test methods sign with named key containers, save each output and its
 * Base64 form to files in the working directory, and then verify it. The other test methods read
 * Base64 signature files from fixed Windows paths, decode them with Bouncy Castle, and verify them
 * against the same message. Results are only printed, never asserted. Three static helpers read
 * files, write files and dump hex, and main drives the verification methods in three printed
 * groups.
 */
package cn.com.quatetix.test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;
import com.quatetix.svs.bean.P7VerifyData;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Has only static methods and no fields, so the test methods share no state beyond the files they
 * read and write.
 */
public class SvsTestJTB {

    /**
     * Reads a whole file into memory and returns its bytes. If opening or reading throws, it
     * prints the stack trace and returns null.
     */
    private static byte[] getByteArrayFromFile(String filename) {
        byte[] result = (byte[]) null;
        try {
            BufferedInputStream in;
            in = new BufferedInputStream(new FileInputStream(filename));
            // The buffer is at least 4096 bytes and grows to the size available() reports. For
            // example, a 10000-byte file gets a 10000-byte buffer, one read of 10000, then -1. An
            // empty file still gets 4096 bytes and yields an empty array, not null.
            byte[] temp = new byte[Math.max(in.available(), 4096)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            int size = 0;
            // A read may return fewer bytes than the buffer holds, so only the first size bytes of
            // each chunk are copied.
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
            in.close();
            result = out.toByteArray();
            out.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按指定的行输出十六进制字符串
     * 
     * @param hint 字符串描述
     * @param b 字节数组
     * @param linecount 每行输出的数值的个数
     */
    public static void printHexString(String hint, byte[] b, int linecount) {
        // For each byte, prints two uppercase hex digits and a space, starting a new line after
        // every linecount values. For example, bytes {0x0A, 0xFF} with linecount 16 print "0A FF
        // ". A null array fails at b.length, and a linecount of 0 throws ArithmeticException once
        // the second byte is reached.
        System.out.println(hint + "[" + b.length + "]" + ":");
        for (int i = 0; i < b.length; i++) {
            // The i != 0 test keeps the output from opening with an empty line, since 0 %
            // linecount is always 0.
            if (i != 0 && i % linecount == 0) {
                System.out.println();
            }
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as FF
            // rather than the sign-extended ffffffff.
            String hex = Integer.toHexString(b[i] & 0xFF);
            // toHexString drops leading zeros, so values below 16 are padded; for example, 10
            // gives "a" and then "0a".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(hex.toUpperCase() + " ");
        }
        // Ends the last line, which may hold fewer than linecount values.
        System.out.println("");
    }
    
    /**
     * Writes data to the named file, replacing any earlier content. Relative names, like those
     * used by the self tests, resolve against the working directory. Failures are printed, not
     * rethrown.
     */
    private static void writeToFile(String fileName, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Opening failed and was already reported, so there is nothing to write or close.
        if (out == null) {
            return;
        }
        try {
            out.write(data);
            out.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * 本地自测裸签名数据
     */
    static void testRawSelf(){
        // Signs the message raw with RSA and then with ECC using the key-container names below. It
        // saves each signature in binary and in Base64, and verifies it with the matching
        // certificate file. All calls share one try block, so an SVSException in the RSA step
        // skips the whole ECC step.
        byte[] signKeyConRSA = "rsa001".getBytes();
        byte[] signKeyConSM2 = "sm2001".getBytes();
        byte[] data = "1234".getBytes();
        String signerCertRSA = "C:\\Users\\tester\\Desktop\\rsauser.cer";
        String signerCertSM2 = "C:\\Users\\tester\\Desktop\\sm2user.cer";
        // These return null when a certificate file is missing, and that null is passed on to the
        // verify calls as it is.
        byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
        byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);

        try {
            // Each test method fetches its own instance from SVSFactory.getInstance; nothing is
            // kept between methods.
            SVSCrypto crypto = SVSFactory.getInstance();
            // Saves the exact message bytes next to the signature files written below.
            writeToFile("plaintext", data);

            // check rsa p1
            int digestAlgorithms = 2;
            // The same digestAlgorithms value is passed again to the matching verification call,
            // so signing and verifying use one setting.
            byte[] signedData = crypto.saf_RsaSign(signKeyConRSA,
                    digestAlgorithms, data);
            writeToFile("rsap1signeddata", signedData);
            writeToFile("rsap1signeddatabase64", Base64.encode(signedData));
            System.out.println("rsa P1签名成功:" + signedData.length);
            // The result is printed, not checked, so a false result does not stop the ECC step.
            boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms,
                    signerCertBytesRSA, data, signedData);
            System.out.println("rsa p1验签:" + ret);

            // check sm2 p1
            digestAlgorithms = 131584;
            // The ECC pair uses its own sign and verify methods with a reassigned digestAlgorithms
            // value, passed as it stands.
            signedData = crypto.saf_EccSign(signKeyConSM2, digestAlgorithms,
                    data);
            writeToFile("sm2p1signeddata", signedData);
            writeToFile("sm2p1signeddatabase64", Base64.encode(signedData));
            System.out.println("sm2 P1签名成功:" + signedData.length);
            ret = crypto.saf_EccVerifySignByCert(digestAlgorithms,
                    signerCertBytesSM2, data, signedData);
            System.out.println("sm2 p1验签" + ret);

        } catch (SVSException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证吉大正元数据
     */
    static void testRawJD(){
        // Verifies raw RSA and ECC signatures produced outside this program. Each signature file
        // holds Base64 text, which is decoded and checked against the certificate from the same
        // folder and the bytes of "1234". Those bytes must be exactly what was signed.
        byte[] data = "1234".getBytes();
        String signerCertRSA = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\RSA\\text.cer";
        byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
        String signdatafilersa = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\RSA\\raw_signdata.txt";
        byte[] base64signedDatasrsa = getByteArrayFromFile(signdatafilersa);
        // Reading and decoding run before the try block, so a missing file or bad Base64 here is
        // not caught as an SVSException.
        byte[] signedDatarsa = Base64.decode(base64signedDatasrsa);
        
        String signerCertSM2 = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\ECC\\text.cer";
        byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
        String signdatafilesm2 = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\ECC\\raw_signdata.txt";
        byte[] base64signedDatasm2 = getByteArrayFromFile(signdatafilesm2);
        byte[] signedDatasm2 = Base64.decode(base64signedDatasm2);
        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p1
            int digestAlgorithms = 2;
            System.out.println("验证吉大正元RSA裸签名:");
            // Uses the same verification call and digestAlgorithms value as the RSA step of
            // testRawSelf.
            boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms,
                    signerCertBytesRSA, data, signedDatarsa);
            System.out.println("rsa p1验签:" + ret);

            digestAlgorithms = 131584;
            System.out.println("验证吉大正元ECC裸签名:");
            ret = crypto.saf_EccVerifySignByCert(digestAlgorithms,
                    signerCertBytesSM2, data, signedDatasm2);
            System.out.println("sm2 p1验签" + ret);

        } catch (SVSException e) {
            e.printStackTrace();
        }
    }
    /**
     * 验证江南天安数据
     */
    static void testRawJNTA(){
        // Same flow as testRawJD, with its own certificate and signature file for each algorithm.
        byte[] data = "1234".getBytes();
        String signerCertRSA = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试证书\\RSA\\test1.cer";
        byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
        String signdatafilersa = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试数据\\RSA\\简单数据签名.txt";
        byte[] base64signedDatasrsa = getByteArrayFromFile(signdatafilersa);
        byte[] signedDatarsa = Base64.decode(base64signedDatasrsa);
        
        String signerCertSM2 = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试证书\\ECC\\gm.cer";
        byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
        String signdatafilesm2 = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试数据\\ECC\\简单数据签名.txt";
        byte[] base64signedDatasm2 = getByteArrayFromFile(signdatafilesm2);
        byte[] signedDatasm2 = Base64.decode(base64signedDatasm2);
        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p1
            int digestAlgorithms = 2;
            System.out.println("验证江南天安RSA裸签名:");
            boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms,
                    signerCertBytesRSA, data, signedDatarsa);
            System.out.println("rsa p1验签:" + ret);

            digestAlgorithms = 131584;
            System.out.println("验证江南天安ECC裸签名:");
            ret = crypto.saf_EccVerifySignByCert(digestAlgorithms,
                    signerCertBytesSM2, data, signedDatasm2);
            System.out.println("sm2 p1验签" + ret);

        } catch (SVSException e) {
            e.printStackTrace();
        }
    }
    /**
     * 验证信安世纪数据
     */
    static void testRawXASJ(){
        // Same flow as testRawJD, with a third set of certificate and signature files; the
        // certificate file names embed the subject's distinguished name.
        byte[] data = "1234".getBytes();
        String signerCertRSA = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\RSA\\C=CN,O=交通运输部,OU=ETC全国联网清分结算系统,CN=北京信安世纪科技有限公司.cer";
        byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
        String signdatafilersa = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\RSA\\Infosec_RSA_RAWSign.txt";
        byte[] base64signedDatasrsa = getByteArrayFromFile(signdatafilersa);
        byte[] signedDatarsa = Base64.decode(base64signedDatasrsa);
        
        String signerCertSM2 = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\ECC\\C=CN,O=交通运输部,OU=ETC全国联网清分结算系统,CN=北京信安世纪科技有限公司sm2.cer";
        byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);
        String signdatafilesm2 = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\ECC\\Infosec_SM2_RAWSign.txt";
        byte[] base64signedDatasm2 = getByteArrayFromFile(signdatafilesm2);
        byte[] signedDatasm2 = Base64.decode(base64signedDatasm2);
        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p1
            int digestAlgorithms = 2;
            System.out.println("验证信安世纪RSA裸签名:");
            boolean ret = crypto.saf_VerifySignByCert(digestAlgorithms,
                    signerCertBytesRSA, data, signedDatarsa);
            System.out.println("rsa p1验签:" + ret);

            digestAlgorithms = 131584;
            System.out.println("验证信安世纪ECC裸签名:");
            ret = crypto.saf_EccVerifySignByCert(digestAlgorithms,
                    signerCertBytesSM2, data, signedDatasm2);
            System.out.println("sm2 p1验签" + ret);

        } catch (SVSException e) {
            e.printStackTrace();
        }
    }
    /**
     * 本地自测P7数据
     */
    public static void testDetachSelf() {
        // Produces P7 signatures in detached mode. The decode calls take the original data
        // alongside the signed bytes, unlike the attached variant. For each result, it prints the
        // verification flag, certificate length, hash algorithm and signature value.
        byte[] signKeyConRSA = "rsa001".getBytes();
        byte[] signKeyConSM2 = "sm2001".getBytes();
        byte[] data = "1234".getBytes();
        String signerCertRSA = "C:\\Users\\tester\\Desktop\\rsauser.cer";
        String signerCertSM2 = "C:\\Users\\tester\\Desktop\\sm2user.cer";
        byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
        byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);

        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            int signKeyUsage = 1;
            int digestAlgorithms = 2;
            // Unlike the raw sign calls, the P7 encode also takes the signer certificate bytes and
            // a signKeyUsage value.
            byte[] signedData = crypto.saf_Pkcs7_EncodeSignedData_Detached(
                    signKeyConRSA, signKeyUsage, signerCertBytesRSA,
                    digestAlgorithms, data);
            // The binary and Base64 copies differ only by name suffix, and each run overwrites
            // both.
            writeToFile("rsap7signeddatadetach", signedData);
            writeToFile("rsap7signeddatadetachbase64", Base64.encode(signedData));

            System.out.println("rsa p7签名(Detach模式)成功");
            // getSignerCert and getCiphertext are used directly on the returned P7VerifyData, so a
            // null from either would throw outside the SVSException catch.
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(
                    signedData, data);
            System.out.println("rsa p7验证(Detach模式)结果：" + p7Data.getResult());
            System.out.println("cert len:"
                    + p7Data.getSignerCert().length);
            System.out.println("hash alg:" + p7Data.getAlgHash());
            printHexString("sign value:", p7Data.getCiphertext(), 16);

            // check sm2
            signKeyUsage = 131584;
            // For the SM2 pair, 131584 goes into signKeyUsage and digestAlgorithms becomes 1, the
            // opposite placement from the raw ECC test. Both values are passed as they stand.
            digestAlgorithms = 1;
            signedData = crypto.saf_SM2_EncodeSignedData_Detached(signKeyConSM2,
                    signKeyUsage, signerCertBytesSM2, digestAlgorithms, data);
            writeToFile("sm2p7signeddatadetach", signedData);
            writeToFile("sm2p7signeddatadetachbase64", Base64.encode(signedData));

            System.out.println("sm2 p7签名(Detach模式)成功");
            // Checked with the SM2 decode method, which pairs with the SM2 encode above.
            p7Data = crypto.saf_SM2_DecodeSignedData_Detached(signedData, data);
            System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());
            System.out.println("cert len:"
                    + p7Data.getSignerCert().length);
            System.out.println("hash alg:" + p7Data.getAlgHash());
            printHexString("sign value:", p7Data.getCiphertext(), 16);

        } catch (SVSException e) {
            e.printStackTrace();
        }
    } // end testDetachSelf

    /**
     * Verifies detached P7 signatures from files. Each Base64 file is decoded and checked against
     * "1234" by the RSA or the SM2 decode method, and only the result flag is printed. No
     * certificate file is read here.
     */
    public static void testDetachJD(){
        byte[] data = "1234".getBytes();
        String rsaSignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\RSA\\dettach_signdata.txt";
        byte[] rsabase64signedData = getByteArrayFromFile(rsaSignDataFile);
        byte[] rsasignedData = Base64.decode(rsabase64signedData);

        String sm2SignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\ECC\\dettach_signdata.txt";
        byte[] sm2base64signedData = getByteArrayFromFile(sm2SignDataFile);
        byte[] sm2signedData = Base64.decode(sm2base64signedData);
        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            
            System.out.println("验证吉大正元RSA Detach签名:");
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(
                    rsasignedData, data);
            System.out.println("rsa p7验证(Detach模式)结果：" + p7Data.getResult());
            
            System.out.println("验证吉大正元ECC Detach签名:");
            p7Data = crypto.saf_SM2_DecodeSignedData_Detached(sm2signedData,
                    data);
            System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());

        } catch (SVSException e) {

            e.printStackTrace();
        }
    }
    
    /**
     * Same flow as testDetachJD, reading its own pair of files.
     */
    public static void testDetachJNTA(){
        byte[] data = "1234".getBytes();
        String rsaSignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试数据\\RSA\\Detach.txt";
        byte[] rsabase64signedData = getByteArrayFromFile(rsaSignDataFile);
        byte[] rsasignedData = Base64.decode(rsabase64signedData);

        String sm2SignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试数据\\ECC\\Detach.txt";
        byte[] sm2base64signedData = getByteArrayFromFile(sm2SignDataFile);
        byte[] sm2signedData = Base64.decode(sm2base64signedData);
        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            System.out.println("验证江南天安RSA Detach签名:");
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(
                    rsasignedData, data);
            System.out.println("rsa p7验证(Detach模式)结果：" + p7Data.getResult());
            
            System.out.println("验证江南天安ECC Detach签名:");
            p7Data = crypto.saf_SM2_DecodeSignedData_Detached(sm2signedData,
                    data);
            System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());

        } catch (SVSException e) {

            e.printStackTrace();
        }
    }
    
    /**
     * Same flow as testDetachJD, with a third pair of files.
     */
    public static void testDetachXNSJ(){
        byte[] data = "1234".getBytes();
        String rsaSignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\RSA\\Infosec_RSA_DetachedSign.txt";
        byte[] rsabase64signedData = getByteArrayFromFile(rsaSignDataFile);
        byte[] rsasignedData = Base64.decode(rsabase64signedData);

        String sm2SignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\ECC\\Infosec_SM2_DetachedSign.txt";
        byte[] sm2base64signedData = getByteArrayFromFile(sm2SignDataFile);
        byte[] sm2signedData = Base64.decode(sm2base64signedData);
        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            System.out.println("验证信安世纪RSA Detach签名:");
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData_Detached(
                    rsasignedData, data);
            System.out.println("rsa p7验证(Detach模式)结果：" + p7Data.getResult());
            
            System.out.println("验证信安世纪ECC Detach签名:");
            p7Data = crypto.saf_SM2_DecodeSignedData_Detached(sm2signedData,
                    data);
            System.out.println("sm2 p7 验证(Detach模式)结果：" + p7Data.getResult());

        } catch (SVSException e) {

            e.printStackTrace();
        }
    }

    /**
     * 本地自测试P7数据
     */
    public static void testAttachSelf() {
        // Attached counterpart of testDetachSelf. Decoding takes only the signed bytes, and the
        // plaintext recovered from them is printed so it can be compared with 1234 by eye.
        byte[] signKeyConRSA = "rsa001".getBytes();
        byte[] signKeyConSM2 = "sm2001".getBytes();
        byte[] data = "1234".getBytes();
        String signerCertRSA = "C:\\Users\\tester\\Desktop\\rsauser.cer";
        String signerCertSM2 = "C:\\Users\\tester\\Desktop\\sm2user.cer";
        byte[] signerCertBytesRSA = getByteArrayFromFile(signerCertRSA);
        byte[] signerCertBytesSM2 = getByteArrayFromFile(signerCertSM2);

        try {
            SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            int signKeyUsage = 1;
            int digestAlgorithms = 2;
            byte[] signedData = crypto.saf_Pkcs7_EncodeSignedData(signKeyConRSA,
                    signKeyUsage, signerCertBytesRSA, digestAlgorithms, data);
            writeToFile("rsap7signeddataattach", signedData);
            writeToFile("rsap7signeddataattachbase64", Base64.encode(signedData));

            System.out.println("rsa p7签名成功");
            // No original data is passed here; the message comes back through getPlaintext.
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(signedData);
            System.out.println("rsa p7 验证结果：" + p7Data.getResult());
            System.out
                    .println("cert len:"
                            + p7Data.getSignerCert().length);
            System.out.println("hash alg:" + p7Data.getAlgHash());
            // new String uses the platform charset, as getBytes did above, and for the ASCII
            // digits the round trip is exact.
            System.out
                    .println("plain text:" + new String(p7Data.getPlaintext()));
            printHexString("sign value:", p7Data.getCiphertext(), 16);

            // check sm2
            signKeyUsage = 131584;
            digestAlgorithms = 1;
            signedData = crypto.saf_SM2_EncodeSignedData(signKeyConSM2,
                    signKeyUsage, signerCertBytesSM2, digestAlgorithms, data);
            writeToFile("sm2p7signeddataattach", signedData);
            writeToFile("sm2p7signeddataattachbase64", Base64.encode(signedData));
            System.out.println("sm2 p7签名成功");

            p7Data = crypto.saf_SM2_DecodeSignedData(signedData);
            System.out.println("sm2 p7 验证结果：" + p7Data.getResult());
            System.out
                    .println("cert len:"
                            + p7Data.getSignerCert().length);
            System.out.println("hash alg:" + p7Data.getAlgHash());
            System.out
                    .println("plain text:" + new String(p7Data.getPlaintext()));
            printHexString("sign value:", p7Data.getCiphertext(), 16);

        } catch (SVSException e) {
            e.printStackTrace();
        }
    } // end testAttachSelf
    
    /**
     * Verifies attached P7 signatures read from Base64 files. Because the decode call takes only
     * the signed bytes, no data argument is needed, and only the result flag is printed.
     */
    public static void testAttachJD(){
        String rsaSignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\RSA\\attach_signdata.txt";
        byte[] rsabase64signedData = getByteArrayFromFile(rsaSignDataFile);
        byte[] rsasignedData = Base64.decode(rsabase64signedData);

        String sm2SignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\吉大正元\\测试数据\\ECC\\attach_signdata.txt";
        byte[] sm2base64signedData = getByteArrayFromFile(sm2SignDataFile);
        byte[] sm2signedData = Base64.decode(sm2base64signedData);

    	// The try covers only the service calls; file reading and Base64 decoding above run
    	// outside it.
    	try {
    		SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            System.out.println("验证吉大正元RSA Attach签名:");
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(rsasignedData);
            System.out.println("rsa p7验证结果：" + p7Data.getResult());

            System.out.println("验证吉大正元ECC Attach签名:");
            p7Data = crypto.saf_SM2_DecodeSignedData(sm2signedData);
            System.out.println("sm2 p7 验证结果：" + p7Data.getResult());

        } catch (SVSException e) {
            e.printStackTrace();
        }
    }
    
        /**
         * Same flow as testAttachJD, reading its own pair of files.
         */
        public static void testAttachJNTA(){
        String rsaSignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试数据\\RSA\\Attach签名.txt";
        byte[] rsabase64signedData = getByteArrayFromFile(rsaSignDataFile);
        byte[] rsasignedData = Base64.decode(rsabase64signedData);

        String sm2SignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\江南天安\\测试数据\\ECC\\Attach签名.txt";
        byte[] sm2base64signedData = getByteArrayFromFile(sm2SignDataFile);
        byte[] sm2signedData = Base64.decode(sm2base64signedData);

    	try {
    		SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            System.out.println("验证吉大正元RSA Attach签名:");
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(rsasignedData);
            System.out.println("rsa p7验证结果：" + p7Data.getResult());

            System.out.println("验证吉大正元ECC Attach签名:");
            p7Data = crypto.saf_SM2_DecodeSignedData(sm2signedData);
            System.out.println("sm2 p7 验证结果：" + p7Data.getResult());

        } catch (SVSException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Same flow as testAttachJD, with a third pair of files.
     */
    public static void testAttachXASJ(){
    	String rsaSignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\RSA\\Infosec_RSA_AttachedSign.txt";
        byte[] rsabase64signedData = getByteArrayFromFile(rsaSignDataFile);
        byte[] rsasignedData = Base64.decode(rsabase64signedData);

        String sm2SignDataFile = "D:\\q签名验签服务器\\x项目资料\\信安世纪交通部\\功能测试数据证书\\信安世纪\\测试数据\\ECC\\Infosec_SM2_AttachedSign.txt";
        byte[] sm2base64signedData = getByteArrayFromFile(sm2SignDataFile);
        byte[] sm2signedData = Base64.decode(sm2base64signedData);

    	try {
    		SVSCrypto crypto = SVSFactory.getInstance();

            // check rsa p7
            System.out.println("验证信安世纪RSA Attach签名:");
            P7VerifyData p7Data = crypto.saf_Pkcs7_DecodeSignedData(rsasignedData);
            System.out.println("rsa p7验证结果：" + p7Data.getResult());

            System.out.println("验证信安世纪ECC Attach签名:");
            p7Data = crypto.saf_SM2_DecodeSignedData(sm2signedData);
            System.out.println("sm2 p7 验证结果：" + p7Data.getResult());

        } catch (SVSException e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs only verification methods, under three printed headers. Each of them catches its own
     * SVSException, so such a failure is printed and main goes on. An unchecked exception, such as
     * one from decoding a null file buffer, ends the run.
     */
    public static void main(String[] args) {
    	System.out.println();
    	System.out.println("验证吉大正元数据：");
    	testRawJD();
    	testDetachJD();
    	testAttachJD();
    	
    	System.out.println();
    	System.out.println("验证江南天安数据：");
    	testRawJNTA();
    	testDetachJNTA();
    	testDetachXNSJ();
    	
    	System.out.println();
    	System.out.println("验证信安世纪数据：");
    	testRawXASJ();
    	testAttachJNTA();
    	testAttachXASJ();
    	
    }

}
