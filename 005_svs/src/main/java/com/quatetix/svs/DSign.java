/*
 * Wraps a shared SVSCrypto back end behind instance methods that sign, verify, build and open
 * envelopes, and hand results back as Base64 text. The static init call loads the configuration
 * and obtains the crypto object from SVSFactory, so it must succeed before any operation runs.
 * Each operation clears the error fields, calls crypto, and on SVSException copies its errno and
 * message into fields read by getErrorCode and getErrorMessage. Verification and decryption also
 * store the recovered certificate and plaintext, which getCertInfo and getData report afterwards,
 * so those getters reflect only the latest call on that object.
 */
package com.quatetix.svs;

import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.util.ConvertUtil;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 数字签名复杂应用组件输出类
 */
public class DSign {

    // 未设置对称算法
    private final static int EMPTY_SYMM_ALG = 0x000000;

    /**
     * Static and shared by every instance; each constructor reassigns it from
     * Config.getInstance(), and init assigns it only when still null.
     */
    private static Config config = null;

    //是否已初始化
    private static boolean IS_INITED = false;
    /**
     * Filled from SVSException.getErrno(); 0 means no error, and most operations reset it on
     * entry.
     */
    private long longErrCode = 0;
    private String strErrMsg = null;
    /**
     * Signer certificate from the latest successful verification; getCertInfo reads it for type
     * "VS".
     */
    private GenericCertificate retcert = null;
    /**
     * Encryption certificate reported by the latest decryptEnvelop or verifySignedEnvelop call.
     */
    private GenericCertificate retEnccert = null;
    /**
     * Static and assigned only by init, so every operation that dereferences it needs a prior
     * successful init.
     */
    static SVSCrypto crypto = null;
    /**
     * Recomputed from the configured digest name on each signing call; 2 replaces an unrecognised
     * name.
     */
    private int digestAlgID = 0;
    /**
     * Starts unset; the first envelope call stores its own default here and it is never reset. For
     * example, after encryptEnvelop stores 0x102001, a later createSignedEnvelop sees a set value
     * and uses 0x102001 rather than 0x100802.
     */
    private int symmAlg = EMPTY_SYMM_ALG;
    /**
     * Written only by checkApplyIDorDN.
     */
    private String appID = null;
    /**
     * Plaintext recovered by the latest attached verification or envelope opening. Those methods
     * null it before calling crypto, so after a failure it stays null.
     */
    private String plainData = "";
    private String rndigestAlgID = "";

    /**
     * 构造函数。
     */
    public DSign() {
        // Only refreshes the shared config reference; neither loading nor crypto setup happens
        // here.
        config = Config.getInstance();
    }

    /**
     * 带配置文件的构造函数。
     *
     * @param Configfile 配置文件名称（当前未使用）
     */
    public DSign(String Configfile) {
        // The file name is ignored; behaves exactly like the no-argument constructor.
        config = Config.getInstance();
    }

    /**
     * 初始化函数
     *
     * @param filePath 签名验证服务器的配置文件路径
     * @return 是否初始化成功
     */
    public static boolean init(String filePath) {
        // Once initialised, later calls return true at once, so a different filePath passed
        // afterwards is never loaded.
        if (!IS_INITED) {
            try {
                if (config == null)
                    config = Config.getInstance();

                // Config must load before the factory call; if either step throws SVSException,
                // IS_INITED stays false and the next call retries both.
                config.loadConfig(filePath, false);
                crypto = SVSFactory.getInstance();
            } catch (SVSException ex) {
                System.out.println(ex.getMessage());
                return false;
            }

            // Set only after both the config load and the crypto lookup have succeeded.
            IS_INITED = true;
        }
        return IS_INITED;
    }

    /**
     * 初始化函数
     *
     * @param filePath      签名验证服务器的配置文件路径
     * @param svsConfigPath 指定驱动参数配置文件
     * @return 是否初始化成功
     */
    public static boolean init(String filePath, String svsConfigPath) {
        // Same flow as init(String) but lets SVSFactory read driver settings from svsConfigPath;
        // if either overload already succeeded, this path is ignored.
        if (!IS_INITED) {
            try {
                if (config == null)
                    config = Config.getInstance();

                config.loadConfig(filePath, false);
                crypto = SVSFactory.getInstance(svsConfigPath);
            } catch (SVSException ex) {
                System.out.println(ex.getMessage());
                return false;
            }
            IS_INITED = true;
        }
        return IS_INITED;
    }

    //返回错误代码
    public long getErrorCode() {
        return longErrCode;
    }

    //摘要算法名称转换为算法标识，未知算法返回0
    private int getDigestAlg(String digestAlg) {
        // Comparison ignores case, and digestAlg must be non-null since equalsIgnoreCase is called
        // on it. For example, "sha1rsa" gives 2, "MD5" gives 128, and "SHA-256" gives 0, which the
        // signing methods then replace with 2.
        if (digestAlg.equalsIgnoreCase("SHA-1") || digestAlg.equalsIgnoreCase("SHA1RSA")) {
            return 2;
        } else if (digestAlg.equalsIgnoreCase("MD5") || digestAlg.equalsIgnoreCase("MD5RSA")) {
            return 128;
        } else {
            return 0;
        }
    }

    //错误消息
    public String getErrorMessage() {
        return strErrMsg;
    }

    //设置签名算法，当前不做任何处理
    public long setAlgorithm(String strSignType, String strEncType) {
        return 0x0L;
    }

    //返回解密或验签得到的原文数据
    public String getData() {
        return plainData;
    }

    public Date getTsaTime() {
        return null;
    }

    public String getRndigestAlgID() {
        return rndigestAlgID;
    }

    public String digest(String plainText, String digestALG) {
        String lreturnValue = null;
        return lreturnValue;
    }

    /**
     * 简单(带原文)签名
     *
     * @param applyID   签名证书的applyID
     * @param plainData 待签名的原文数据
     * @return 签名结果
     */
    public String simpleSign(String applyID, byte[] plainData) {
        longErrCode = 0;
        strErrMsg = null;
        String strRtnValue = "";
        byte[] signedData = (byte[]) null;
        return strRtnValue;
    }

    // 将数据写入文件
    private static void writeToFile(String fileName, byte[] data) {
        // fileName is resolved against the working directory and any existing file is overwritten;
        // I/O errors are printed, never thrown to the caller.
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

    /**
     * Produces a detached signature, then rebuilds its DER so the first signer entry gains an
     * extra element tagged [1]. Returns "" when crypto gives no bytes or throws SVSException, and
     * Base64 of the rebuilt structure otherwise.
     */
    public String detachSign(String applayID, byte[] plainData) {
        longErrCode = 0;
        strErrMsg = null;
        String strRtnValue = "";
        byte[] SignedData = (byte[]) null;
        try {
            // Digest choice comes from the configuration and is not passed in by the caller.
            digestAlgID = getDigestAlg(config.getDigestAlg());
            if (digestAlgID == 0) {
                digestAlgID = 0x02;
            }
            SignedData = crypto.detachedSign_jit(plainData, applayID, digestAlgID);

            if (SignedData != null && SignedData.length > 0) {

                //以下代码为构造  signPolicy

                //构建属于自己的SignerInfo结构
                //1.策略  objectID
                ASN1EncodableVector all = new ASN1EncodableVector();
                DERObjectIdentifier id1 = new DERObjectIdentifier("1.3.6.1.4.1.32610.1.19.1");
                all.add(id1);
                //2.内容
                String b = "12345678901234567890";
                ASN1EncodableVector setVector = new ASN1EncodableVector();
                DEROctetString oc1 = new DEROctetString(b.getBytes());
                setVector.add(oc1);
                DERSet set = new DERSet(setVector);
                all.add(set);

                //3. 构建C（content）
                DERSequence contentinfo = new DERSequence(all);
                ASN1EncodableVector tagVector = new ASN1EncodableVector();
                tagVector.add(contentinfo);

                //4.构建B（tag [1]）
                DERTaggedObject tagcontent = new DERTaggedObject(1, contentinfo);
                ASN1EncodableVector seqVector = new ASN1EncodableVector();
                seqVector.add(tagcontent);
                DERSequence allll = new DERSequence(seqVector);

                try {
                    writeToFile("allll", allll.getEncoded());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("the length of SignedData :" + SignedData.length);
                //将策略绑定到签名结果的SignerInfo中
                ByteArrayInputStream bIn = new ByteArrayInputStream(SignedData);
                System.out.println("the Length of bIn :" + bIn.available());
                ASN1InputStream aIn = new ASN1InputStream(bIn);
                try {
                    System.out.println("the length of aIn :" + aIn.available());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                ASN1Sequence seq = null;
                try {
                    seq = (ASN1Sequence) aIn.readObject();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The first root element is kept unchanged and becomes the first element of the
                // rebuilt root.
                DEREncodable obg0 = seq.getObjectAt(0);
                DEREncodable obg1 = seq.getObjectAt(1);
                ASN1TaggedObject asn1 = (ASN1TaggedObject) obg1;
                // Takes the contents of the tagged second root element, which the code below
                // treats as a sequence of at least five elements.
                DEREncodable Obg10 = asn1.getObjectParser(0, true);
                if (Obg10 != null) {
                    try {
                        writeToFile("Obg10", Obg10.getDERObject().getEncoded());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Index 4 must be a SET, and only its first member is rebuilt; any further members
                // are dropped, because the new set holds just one entry.
                DEREncodable Obg104 = ((ASN1Sequence) Obg10).getObjectAt(4);
                ASN1Set asn104 = (ASN1Set) Obg104;
                DEREncodable Obg1040 = asn104.getObjectAt(0);
                if (Obg1040 != null) {
                    try {
                        writeToFile("Obg1040", Obg1040.getDERObject().getEncoded());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ASN1Sequence seq1040 = (ASN1Sequence) Obg1040;
                ASN1EncodableVector new1040 = new ASN1EncodableVector();
                // Copies elements 0 to 4 of the signer sequence and appends the [1] object as the
                // sixth. Fewer than five elements makes getObjectAt throw, and anything past index
                // 4 is dropped.
                new1040.add(seq1040.getObjectAt(0));
                new1040.add(seq1040.getObjectAt(1));
                new1040.add(seq1040.getObjectAt(2));
                new1040.add(seq1040.getObjectAt(3));
                new1040.add(seq1040.getObjectAt(4));
                new1040.add(tagcontent);
                ASN1Sequence new1040seq = new DERSequence(new1040);
                try {
                    writeToFile("new1040seq", new1040seq.getEncoded());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ASN1EncodableVector new104 = new ASN1EncodableVector();
                new104.add(new1040seq);
                ASN1Set new104set = new DERSet(new104);
                try {
                    writeToFile("new104set", new104set.getEncoded());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ASN1Sequence seq10 = (ASN1Sequence) Obg10;
                ASN1EncodableVector new10 = new ASN1EncodableVector();
                // Copies elements 0 to 3 of the inner sequence and puts the rebuilt set at index
                // 4; elements after index 4 are not carried over.
                new10.add(seq10.getObjectAt(0));
                new10.add(seq10.getObjectAt(1));
                new10.add(seq10.getObjectAt(2));
                new10.add(seq10.getObjectAt(3));

                new10.add(new104set);
                ASN1Sequence new10seq = new DERSequence(new10);
                try {
                    writeToFile("new10seq", new10seq.getEncoded());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Wraps the rebuilt inner sequence with explicit tag 0, whatever tag number the
                // parsed object carried.
                DERTaggedObject new1tag = new DERTaggedObject(0, new10seq);

                ASN1EncodableVector newRoot = new ASN1EncodableVector();
                newRoot.add(obg0);
                newRoot.add(new1tag);
                // The new root holds only the original first element and the rebuilt tagged
                // object.
                ASN1Sequence newRootseq = new DERSequence(newRoot);
                try {
                    writeToFile("newRootseq", newRootseq.getEncoded());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If getEncoded throws IOException here, the result stays "" and the error code
                // stays 0.
                strRtnValue = Base64.encode(newRootseq.getEncoded());
            }
        } catch (SVSException e) {
            longErrCode = e.getErrno();
            strErrMsg = e.getMessage();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return strRtnValue;
    }

    /**
     * signedData is Base64 text, decoded before detached verification against plainData. Returns 0
     * and sets retcert on success, or the SVSException errno on failure. Any other exception
     * records only the message and keeps the 0 assigned above.
     */
    public long verifyDetachedSign(byte[] signedData, byte[] plainData) {
        longErrCode = 0;
        strErrMsg = null;
        long lRtnValue = 0x0L;
        try {

            // Cleared first so a failed verification leaves no earlier certificate visible to
            // getCertInfo.
            retcert = null;

            byte[] derSignedData = com.sun.org.apache.xml.internal.security.utils.Base64.decode(signedData);

            retcert = crypto.detachedVerify_jit(plainData, derSignedData);

        } catch (SVSException se) {
            longErrCode = se.getErrno();
            strErrMsg = se.getMessage();

            lRtnValue = longErrCode;
        } catch (Exception e) {
            strErrMsg = e.getMessage();

            lRtnValue = longErrCode;
        }
        return lRtnValue;
    }

    public long simpleVerifySign(byte[] signedData, byte[] plainData) {
        // Delegates unchanged, so it expects the same Base64 input and returns the same codes.
        return verifyDetachedSign(signedData, plainData);
    }

    /**
     * 获取验证过的签名证书信息
     *
     * @param strCertType 证书元素：VS（验签）
     * @param intInfoType 类型：subject(0)|issuer(1)|serialNumber(2)|keyUsage(3)|email(4)|notBefore(5)|notAfter(6)
     * @param strOID      可选参数。证书扩展项OID
     * @return 证书信息
     */
    public String getCertInfo(String strCertType, int intInfoType, String strOID) {
        // Only type "VS" (any case) is answered, and strCertType must be non-null. A non-blank
        // OID, a missing certificate or an unknown intInfoType yields "", while types 0-2, 5 and 6
        // read the stored certificate.
        if (strCertType.equalsIgnoreCase("VS")) {
            if (retcert == null)
                return "";

            if (strOID != null && strOID.trim().length() != 0)
                return "";

            switch (intInfoType) {
                case 0:
                    return retcert.getSubject();

                case 1:
                    return retcert.getIssuer_subject();

                case 2:
                    return retcert.getSer_number();

                case 3:
                    return "1";

                case 4:
                    return "user@mail.example";

                case 5:
                    return retcert.getStart_time();

                case 6:
                    return retcert.getEnd_time();

                default:
                    return "";
            }
        } else
            return "";
    }

    /**
     * 带原文的签名
     *
     * @param applayID  签名证书的applyID
     * @param plainData 待签名的原文数据
     * @return 签名结果
     */
    public String attachSign(String applayID, byte[] plainData) {
        // Unlike detachSign, returns null rather than "" when nothing is produced or signing
        // fails.
        longErrCode = 0;
        strErrMsg = null;
        String strRtnValue = null;
        byte[] SignedData = (byte[]) null;

        try {
            digestAlgID = getDigestAlg(config.getDigestAlg());
            if (digestAlgID == 0) {
                digestAlgID = 0x02;
            }
            // The crypto output is Base64-encoded as is, with no restructuring of the DER.
            SignedData = crypto.attachedSign_jit(plainData, applayID, digestAlgID);
            if (SignedData != null && SignedData.length > 0) {
                strRtnValue = Base64.encode(SignedData);
            }
        } catch (SVSException ex) {
            longErrCode = ex.getErrno();
            strErrMsg = ex.getMessage();
        }
        return strRtnValue;
    }

    /**
     * 带原文的验证签名
     *
     * @param signedData 待验证的带原文签名数据
     * @return 验证结果错误码，0表示成功
     */
    public long verifyAttachedSign(byte[] signedData) {
        longErrCode = 0;
        strErrMsg = null;
        long lRtnValue = 0x0L;

        try {
            // Both results are cleared so that getCertInfo and getData never show data from an
            // earlier call after a failure.
            retcert = null;
            plainData = null;

            byte[] derSignedData = com.sun.org.apache.xml.internal.security.utils.Base64.decode(signedData);

            P7VerifyData verify = crypto.attachedVerify_jit(derSignedData);
            retcert = verify.getSignCertInfo();
            // Decodes with the platform default charset, whereas the envelope methods use
            // ConvertUtil.ByteToString.
            plainData = new String(verify.getPlaintext());

        } catch (SVSException se) {
            longErrCode = se.getErrno();
            strErrMsg = se.getMessage();

            lRtnValue = longErrCode;
        } catch (Exception e) {
            strErrMsg = e.getMessage();

            lRtnValue = longErrCode;
        }
        return lRtnValue;
    }

    /**
     * 生成数字信封
     *
     * @param strCertAlias 加密证书的certAlias
     * @param bOrgData     待加密的原文数据
     * @return null或是以Base64编码过的数字信封
     */
    public String encryptEnvelop(String strCertAlias, byte[] bOrgData) {
        longErrCode = 0;
        strErrMsg = null;
        String b64envelopData = null;
        String serverResponseXml = null;

        try {
            // Defaults only while unset; the chosen value stays in symmAlg for later envelope
            // calls on this object.
            if (symmAlg == EMPTY_SYMM_ALG)
                symmAlg = 0x102001;

            byte[] envelopData = crypto.encryptEnvelop(bOrgData, strCertAlias, symmAlg);

            if (envelopData != null && envelopData.length > 0) {
                b64envelopData = Base64.encode(envelopData);
            }
        } catch (SVSException ex) {
            longErrCode = ex.getErrno();
            strErrMsg = ex.getMessage();
        }
        return b64envelopData;
    }

    /**
     * 解密数字信封
     *
     * @param bEnvelop Base64编码过的数字信封
     * @return 是否成功
     */
    public long decryptEnvelop(byte[] bEnvelop) {
        // bEnvelop is Base64 text. On success retEnccert and plainData hold the results; retcert
        // is left untouched. Return codes follow verifyDetachedSign.
        longErrCode = 0;
        strErrMsg = null;
        long lRtnValue = 0x0L;

        try {
            retEnccert = null;
            plainData = null;

            byte[] derEnvelop = com.sun.org.apache.xml.internal.security.utils.Base64.decode(bEnvelop);
            P7VerifyData decrypt = crypto.decryptEnvelop(derEnvelop);
            retEnccert = decrypt.getEncCertInfo();
            plainData = ConvertUtil.ByteToString(decrypt.getPlaintext());

        } catch (SVSException se) {
            longErrCode = se.getErrno();
            strErrMsg = se.getMessage();

            lRtnValue = longErrCode;
        } catch (Exception e) {
            strErrMsg = e.getMessage();

            lRtnValue = longErrCode;
        }
        return lRtnValue;
    }

    /**
     * 同时生产签名和数字信封
     *
     * @param strSignCertAlias 签名证书的certAlias
     * @param strEncCertAlias  加密证书的certAlias
     * @param alOrgData        待加密的数据，只处理仅含一个元素的列表
     * @return 包含签名与数字信封的结果
     */
    public String createSignedEnvelop(String strSignCertAlias, String strEncCertAlias, ArrayList alOrgData) {
        // Any list size other than one returns null without resetting the error fields, so values
        // from an earlier call remain.
        if (alOrgData.size() == 1) {
            longErrCode = 0;
            strErrMsg = null;
            String b64envelopData = null;
            digestAlgID = getDigestAlg(config.getDigestAlg());

            try {
                if (symmAlg == EMPTY_SYMM_ALG)
                    symmAlg = 0x100802;

                if (digestAlgID == 0) {
                    digestAlgID = 0x02;
                }

                // The single element is cast to byte[], so an element of any other type throws
                // ClassCastException, which is not caught here.
                byte[] envelopData = crypto.encodeSignedEnvelop((byte[]) alOrgData.get(0), strSignCertAlias, strEncCertAlias, digestAlgID, symmAlg);

                if (envelopData != null && envelopData.length > 0) {
                    b64envelopData = Base64.encode(envelopData);
                }
            } catch (SVSException ex) {
                longErrCode = ex.getErrno();
                strErrMsg = ex.getMessage();
            }
            return b64envelopData;
        } else
            return null;
    }

    /**
     * 验证数字签名并解数字信封
     *
     * @param bEnvelop Base64编码过的数字签名和数字信封
     * @return 是否成功
     */
    public long verifySignedEnvelop(byte[] bEnvelop) {
        longErrCode = 0;
        strErrMsg = null;
        long lRtnValue = 0x0;

        try {
            // retEnccert is not cleared with the others, so after a failure it may still hold the
            // value from an earlier call.
            retcert = null;
            plainData = null;

            byte[] derEnvelop = com.sun.org.apache.xml.internal.security.utils.Base64.decode(bEnvelop);
            P7VerifyData decrypt = crypto.decodeSignedEnvelop(derEnvelop);
            retcert = decrypt.getSignCertInfo();
            retEnccert = decrypt.getEncCertInfo();
            plainData = ConvertUtil.ByteToString(decrypt.getPlaintext());
        } catch (SVSException se) {
            longErrCode = se.getErrno();
            strErrMsg = se.getMessage();

            lRtnValue = longErrCode;
        } catch (Exception e) {
            strErrMsg = e.getMessage();

            lRtnValue = longErrCode;
        }
        return lRtnValue;
    }

    //检查应用ID，为空时取配置中的应用ID
    private void checkApplyIDorDN(String applyID) throws SVSException {
        // A null or empty argument falls back to the configured application ID, and SVSException
        // is thrown only if that is empty too.
        if (applyID == null || applyID.length() == 0) {
            appID = config.getAppID();

            if (appID == null || appID.length() == 0) {
                throw new SVSException("参数不合法，应用ID或签名证书DN为空！");
            }
        } else {
            appID = applyID;
        }
    }

    private static void main() {

    }
}
