/*
 * Wraps signature-server operations as static methods that pack arguments into a binary parameter
 * block, send it under a command code through NetCommunication, and unpack the reply. Parameters
 * go through a ByteArrayOutputStream as 4-byte integers from Bytes.int2bytes and as
 * length-prefixed byte arrays, in the exact order each command expects. A reply arrives as a
 * Response whose error code is checked first. Its payload is then cut out either by getRespData,
 * which validates the declared size and strips a 4-byte length field, or by walking
 * length-prefixed fields with a running offset. The EPCC methods instead receive raw reply bytes,
 * read the result code and fields at fixed byte offsets, and return an EPCCResult. Every method
 * builds its own NetCommunication, so the only shared state is the logger and the constants.
 */
package com.quatetix.svs.cmd;

import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.NetCommunication;
import com.quatetix.device2.socket.bean.Request;
import com.quatetix.device2.socket.bean.Response;
import com.quatetix.svs.DecryptData;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7DigestedData;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.UserCert;
import com.quatetix.svs.bean.UserCertStatus;
import com.quatetix.util.Bytes;
import com.quatetix.util.ConvertUtil;
import com.quatetix.util.PrintUtil;
import com.quatetix.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVSCmd {

    /**
     * Command codes placed in each Request to select the device operation. The EPCC codes are
     * public and all later ones are package-private. Only the numeric value travels on the wire,
     * so editing one changes what every method sending it actually asks the device to do.
     */
    public final static int SWC_EPCC_SIGN = 0x10000601;
    public final static int SWC_EPCC_VERIFY = 0x10000602;
    public final static int SWC_EPCC_ENCODEENV_AND_ENCDATA = 0x10000603;
    public final static int SWC_EPCC_DECODEENV_AND_DECDATA = 0x10000604;
    public final static int SWC_EPCC_ENCODE_ENVELOPEDKEY = 0x10000605;
    public final static int SWC_EPCC_ENCRYPT_DZDATA = 0x10000606;
    public final static int SWC_EPCC_DECRYPT_DZDATA = 0x10000607;
    public final static int SWC_EPCC_ENCRYPT_DZDATA_PART = 0x10000609;
    public final static int SWC_EPCC_DECRYPT_DZDATA_PART = 0x1000060A;
    /**
     * Sent by both verfiyCert and verfiySM2Cert. The two methods build the same parameter block
     * and differ only in whether the thrown CryptoException also carries the numeric device error
     * code.
     */
    static final int SWC_PKCS1_VERIFY_CERT = 0x10000000;
    static final int SWC_PKCS1_SIGN_DATA = 0x10000001;
    static final int SWC_PKCS1_VERIFY_SIGNED_DATA = 0x10000002;
    static final int SWC_PKCS7_DATA_ENCODE = 0x10000011;
    static final int SWC_PKCS7_DATA_DECODE = 0x10000012;
    static final int SWC_PKCS7_SIGN_DATA = 0x10000013;
    static final int SWC_PKCS7_VERIFY_SIGNED_DATA = 0x10000014;
    static final int SWC_PKCS7_ENVELOPED_ENCODE = 0x10000015;
    static final int SWC_PKCS7_ENVELOPED_DECODE = 0x10000016;
    static final int SWC_PKCS7_SIGNED_ENVELOPED_ENCODE = 0x10000017;
    static final int SWC_PKCS7_SIGNED_ENVELOPED_DECODE = 0x10000018;
    static final int SWC_PKCS7_DIGEST_ENCODE = 0x10000019;
    static final int SWC_PKCS7_DIGEST_DECODE = 0x1000001A;
    static final int SWC_PKCS7_ENCRYPTED_ENCODE = 0x1000001B;
    static final int SWC_PKCS7_ENCRYPTED_DECODE = 0x1000001C;
    static final int SWC_RAW_SIGN_ATIME = 0x10000021;
    static final int SWC_RAW_VERIFY_ATIME = 0x10000022;
    static final int SWC_GET_SVS_RSA_KEY_STATUS = 0x10000031;
    static final int SWC_GET_SVS_SM2_KEY_STATUS = 0x10000032;
    static final int SWC_EXP_PUB_KEY_BY_LABEL = 0x40000;
    static final int SWC_SM2_VERIFY_BY_CERT = 0x10000035;
    static final int SWC_SM2_SIGN_BY_KEYLABEL = 0x10000036;
    static final int SWC_VERIFY_CERT_BY_CERTSTORE = 0x1000001D;
    static final int SWC_GET_CERT_DETAIL = 0x10000037;
    static final int SWC_GET_CERT_DETAIL_BY_OID = 0x10000038;
    static final int SWC_ENUM_CERT_EXT_INFO = 0x10000046;
    /**
     * Used by getRandomSingle. getRandom never asks for more than MAX_RAND_LEN bytes under this
     * code in a single request.
     */
    static final int SWC_GEN_RANDOM = 0x20002;
    static final int SWC_GET_KEYINDEX_BY_KEYLABEL = 0x10000039;
    static final int SWC_CERT_ADD_SIGNER_CERT = 0x10000040;
    static final int SWC_CERT_DETELE_SIGNER_CERT = 0x10000041;
    static final int SWC_CERT_GET_SIGNER_CERT = 0x10000042;
    static final int SWC_SM2_ENCRYPT_BY_CERT = 0x10000033;
    static final int SWC_SM2_DECRYPT = 0x10000034;
    static final int SWC_RSA_ENCRYPT_BY_CERT = 0x10000043;
    static final int SWC_RSA_DECRYPT = 0x10000044;
    static final int SWC_SAF_VERIFY_CERT = 0x10000211;
    static final int SWC_SAF_VERIFY_CERT_BY_CRL = 0x10000212;
    static final int SWC_SAF_SM2_PUB_KEY_ENC = 0x10000328;
    static final int SWC_SAF_SM2_PRI_KEY_DEC = 0x10000329;
    static final int SWC_SAF_RSA_SIGN_FILE = 0x10000319;
    static final int SWC_SAF_RSA_VERIFY_SIGN_FILE = 0x10000321;
    static final int SWC_SAF_GET_RSA_PUB_KEY = 0x10000317;
    static final int SWC_SAF_GET_SM2_PUB_KEY = 0x10000325;
    static final int SWC_SM2_SIGN_FILE = 0x10000047;
    static final int SWC_SM2_VERIFY_SIGN_FILE = 0x10000048;
    static final int SWC_SAF_PKCS7_ENCODE_DATA = 0x10000402;
    static final int SWC_SAF_PKCS7_DECODE_DATA = 0x10000403;
    static final int SWC_SAF_PKCS7_ENCODE_SIGN_DATA = 0x10000404;
    static final int SWC_SAF_PKCS7_DECODE_SIGN_DATA = 0x10000405;
    static final int SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA = 0x10000406;
    static final int SWC_SAF_PKCS7_DECODE_ENVELOP_DATA = 0x10000407;
    static final int SWC_SAF_PKCS7_ENCODE_DIGEST_DATA = 0x10000408;
    static final int SWC_SAF_PKCS7_DECODE_DIGEST_DATA = 0x10000409;
    static final int SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA = 0x10000410;
    static final int SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA = 0x10000411;
    static final int SWC_SAF_SM2_ENCODE_SIGN_DATA = 0x10000412;
    static final int SWC_SAF_SM2_DECODE_SIGN_DATA = 0x10000413;
    static final int SWC_SAF_SM2_ENCODE_ENVELOP_DATA = 0x10000414;
    static final int SWC_SAF_SM2_DECODE_ENVELOP_DATA = 0x10000415;
    static final int SWC_SAF_RSA_SIGN = 0x10000318;
    static final int SWC_SAF_RSA_VERIFY_SIGN = 0x10000320;
    static final int SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT = 0x10000322;
    static final int SWC_SAF_VERIFY_SIGN_BY_CERT = 0x10000323;
    static final int SWC_SAF_SM2_SIGN = 0x10000326;
    static final int SWC_SAF_SM2_VERIFY_SIGN = 0x10000327;
    static final int SWC_SAF_SM2_VERIFY_SIGN_BY_CERT = 0x10000331;
    static final int SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED = 0x10000049;
    static final int SWC_PKCS7_DECODE_SIGN_DATA_DETACHED = 0x1000004A;
    static final int SWC_SM2_ENCODE_SIGN_DATA_DETACHED = 0x1000004B;
    static final int SWC_SM2_DECODE_SIGN_DATA_DETACHED = 0x1000004C;
    static final int SWC_GET_CERT_REVOCATIONTIME_FJCA = 0x12000001;
    static final int SWC_GET_USER_CERT_STATUS = 0x10000045;
    static final int SWC_SAF_ENUM_CERTS = 0x10000218;

    /**
     * Codes used by rawSign, rawVerify, detachedSign and detachedVerify. Their replies are parsed
     * straight from Response.getData with a leading 4-byte field, not through getRespData.
     */
    static final int SWC_RAW_SIGN_CHBANK = 0x10000051;
    static final int SWC_RAW_VERIFY_CHBANK = 0x10000052;
    static final int SWC_DETACHED_SIGN_CHBANK = 0x10000053;
    static final int SWC_DETACHED_VERIFY_CHBANK = 0x10000054;

    /**
     * Certificate-store codes used by uploadCert, deleteCert, DownloadCert, GetCertList and
     * IsCertExist. Each of those methods reads its result directly from the reply data.
     */
    static final int SWC_UPLOAD_CERT_CHBANK = 0x10000055;
    static final int SWC_DELETE_CERT_CHBANK = 0x10000056;
    static final int SWC_DOWLOADCERT_SCCBA = 0x10000057;
    static final int SWC_GETCERTLIST_SCCBA = 0x10000058;
    static final int SWC_ISCERTEXIST_SCCBA = 0x10000059;


    /**
     * Codes used by encryptEnvelop, encodeSignedEnvelop, decryptEnvelop, decodeSignedEnvelop and
     * the _Jit sign and verify methods. The decode and verify replies start with a 4-byte result
     * value followed by length-prefixed certificate fields.
     */
    static final int SWC_ENCODE_ENVELOP_P7 = 0x1000005A;
    static final int SWC_ENCODE_SIGNEDENVELOP_P7 = 0x1000005B;
    static final int SWC_DECODE_ENVELOP_P7 = 0x1000005C;
    static final int SWC_DECODE_SIGNEDENVELOP_P7 = 0x1000005D;
    static final int SWC_ATTACHED_SIGN_JIT = 0x1000005F;
    static final int SWC_DETACHED_SIGN_JIT = 0x10000060;
    static final int SWC_ATTACHED_VERIFY_JIT = 0x10000061;
    static final int SWC_DETACHED_VERIFY_JIT = 0x10000062;
    
    /**PBOC加密资金数据*/
    static final int SWC_ENCMESSAGE_PBOC = 0x10000801;
    /**PBOC解密资金数据*/
    static final int SWC_DECMESSAGE_PBOC = 0x10000802;
    
    /**
     * Logger shared with GlobalData. Config-level lines record lengths and verify levels. Severe
     * lines record IO failures just before they are rethrown as CryptoException.
     */
    private static final Logger logger = GlobalData.log;
    /**
     * Largest byte count that getRandom asks for in one SWC_GEN_RANDOM request. A longer request
     * is served as a series of blocks of this size.
     */
    private static final int MAX_RAND_LEN = 8192;
    /**
     * Markers that getCertChain places before and after each Base64 certificate body. No line
     * breaks are inserted on either side of them.
     */
    private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
    private static final String END_CERT = "-----END CERTIFICATE-----";

    /**
     * Every parser here slices replies through this helper. The offset and length it receives
     * normally come from a 4-byte length field read just before it.
     */
    private static byte[] getBytes(byte[] bytesResponse, int offset, int length) {
        return Bytes.subbytes(bytesResponse, offset, length);
    }

    /**
     * Extracts the payload of a reply whose data starts with a 4-byte length field. It throws on a
     * nonzero error code. It then checks that the size implied by the total length equals what
     * remains after that field, so a short or overlong reply is rejected instead of being sliced
     * wrongly.
     */
    private static byte[] getRespData(Response response) throws CryptoException {
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        // 总长度减去12字节报文头和4字节长度域
        int outputLen = response.getTotalLength() - 12 - 4;

        logger.config("outputlen:" + outputLen);
        byte[] data = response.getData();
        // Example: a total length of 40 gives an outputLen of 24, so the data must be exactly 28
        // bytes long and the slice returned is data[4..28). Any other data length throws before
        // any slicing happens.
        if (data.length - 4 != outputLen) {
            throw new CryptoException("数据包长度非法");
        }
        byte[] output = getBytes(data, 4, outputLen);

        return output;
    }

    /**
     * @brief <b>导出公钥</b>
     * @param keyLabel. 密钥标识
     * @param kpTypeCode. 密钥对类型编码
     * @return 公钥数据
     */
    public static byte[] exportPublicKey(byte[] keyLabel, int kpTypeCode) throws CryptoException {
        // Parameter block: the key-pair type code, then the label length, then the label bytes.
        // The device reads these fields by position, so changing their order changes their
        // meaning.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(kpTypeCode));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        // Uses the Request-object form, where socketCommunication returns the Response directly.
        // The three-argument form used elsewhere instead leaves the Response on the
        // NetCommunication instance for a later getResponse call.
        Request request = new Request(SWC_EXP_PUB_KEY_BY_LABEL, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        // getRespData repeats the error-code check and then enforces the declared payload length
        // before returning the key bytes.
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Sends a command with no parameter block and returns its validated payload. getRSAKeyStatus
     * and getSM2KeyStatus differ only in the command code they pass here.
     */
    private static byte[] getKeyStatus(int command) throws CryptoException {
        NetCommunication net = new NetCommunication();
        // In the three-argument form the reply is not returned by this call. It is read afterwards
        // with getResponse, so both calls must go to the same NetCommunication object.
        net.socketCommunication(command, null, false);
        Response response = net.getResponse();

        byte[] output = getRespData(response);
        return output;
    }

    /**
     * @brief 获取设备内部预置RSA密钥状态
     * @return 密钥状态数据
     */
    public static byte[] getRSAKeyStatus() throws CryptoException {        
        return getKeyStatus(SWC_GET_SVS_RSA_KEY_STATUS);
    }

    /**
     * @brief 获取设备内部预置SM2密钥状态
     * @return 密钥状态数据
     */
    public static byte[] getSM2KeyStatus() throws CryptoException {
        return getKeyStatus(SWC_GET_SVS_SM2_KEY_STATUS);
    }

    /**
     * @brief 根据密钥标识获取密钥索引
     * @param kpTypeCode. 密钥对类型编码
     * @param keyLabel.	密钥对标识
     * @return 密钥索引
     */
    public static int getKeyIndexByLabel(int kpTypeCode, String keyLabel) throws CryptoException {
        // The initial 0 is never handed back: the method either overwrites it with the integer
        // decoded from the payload or throws. Parameter block: key-pair type, then the label
        // length and the label bytes.
        int index = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(kpTypeCode));
            out.write(Bytes.int2bytes(keyLabel.length()));
            out.write(keyLabel.getBytes());

            NetCommunication net = new NetCommunication();
            byte[] param = out.toByteArray();
            net.socketCommunication(SWC_GET_KEYINDEX_BY_KEYLABEL, param, false);
            Response response = net.getResponse();
            // The message appends the numeric device code in brackets, for example "info[12]", so
            // the code survives even though this constructor takes only a string.
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo() + "["
                        + response.getErrorCode() + "]");
            }
            byte[] output = getRespData(response);
            index = ConvertUtil.ByteToInt(output);

        } catch (IOException e) {
            // An IOException from the stream writes is logged and rewrapped with its cause. A
            // CryptoException raised by the exchange or by getRespData is not caught here and
            // reaches the caller unchanged.
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new CryptoException(e.getMessage(), e);
        }
        return index;
    }

    /**
     * Fetches one block of random bytes and returns it Base64-encoded. An empty payload counts as
     * an error, so a successful call never returns an empty string.
     */
    private static String getRandomSingle(int randLen) throws IOException, CryptoException {
        String rand = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The request carries only the requested byte count, as a single 4-byte integer.
        out.write(Bytes.int2bytes(randLen));
        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_GEN_RANDOM, param, false);
        Response response = net.getResponse();

        // Beyond the error-code and length checks in getRespData, the buffer must also be non-null
        // and non-empty before it is encoded.
        byte[] buffer = getRespData(response);
        if (buffer == null) {
            throw new CryptoException("返回参数错误");
        }

        int reqLen = buffer.length;
        if (reqLen > 0) {
            rand = new String(Base64.encode(buffer));
        } else {
            throw new CryptoException("返回参数长度错误：" + reqLen);
        }

        return rand;
    }

    /**
     * 產生隨機數
     *
     * @param randLen 隨機數長度
     * @return base64編碼的隨機數
     * @throws CryptoException
     */
    public static String getRandom(int randLen) throws CryptoException {
        String rand = null;
        try {
            rand = "";
            // Lengths up to MAX_RAND_LEN go out in a single call. Larger ones loop: each pass
            // fetches one MAX_RAND_LEN block and appends that block's Base64 text, continuing
            // until the remaining count drops to zero or below. Rand starts as an empty string so
            // this concatenation has something to append to.
            if (randLen > MAX_RAND_LEN) {
                // 需要多次產生
                while (randLen > 0) {
                    rand += getRandomSingle(MAX_RAND_LEN);
                    randLen -= MAX_RAND_LEN;
                }
            } else {
                rand = getRandomSingle(randLen);
            }

        } catch (IOException e) {
            // An IOException from building a request becomes a CryptoException that carries only
            // the message, not the cause.
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage());
        }
        return rand;
    }

    /**
     * @brief PKCS#1 数据签名
     * @param keyIndex 密钥索引
     * @param keyLabel 密钥标识，可以为null
     * @param algoHash 杂凑算法
     * @param algoSign 签名算法
     * @param prikey 私钥，可以为null
     * @param userId 用户ID，可以为null
     * @param input 待签名数据
     * @return 签名后数据
     */
    public static byte[] p1SignData(int keyIndex, byte[] keyLabel, int algoHash, int algoSign, byte[] prikey,
            byte[] userId, byte[] input) throws CryptoException {
        // Layout: key index, label, hash algorithm, sign algorithm, private key, user ID, then the
        // data to sign. Each optional array that is null is sent as a 4-byte zero with no bytes
        // after it. This keeps every later field at the position the device expects, so the key
        // can be chosen by index, by label or by a supplied private key.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyIndex));
            if (keyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(keyLabel.length));
                out.write(keyLabel);
            }
            out.write(Bytes.int2bytes(algoHash));
            out.write(Bytes.int2bytes(algoSign));
            if (prikey == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(prikey.length));
                out.write(prikey);
            }
            if (userId == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(userId.length));
                out.write(userId);
            }
            out.write(Bytes.int2bytes(input.length));
            out.write(input);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        // Sent with the Request-object form. A failure message carries the device code in brackets
        // after the device's error text.
        Request request = new Request(SWC_PKCS1_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#1 验证签名数据
     * @param algoHash 杂凑算法
     * @param algoSign 签名算法
     * @param userCert 签名证书
     * @param userId 用户ID，可以为null
     * @param data 待验签数据
     * @param signedData 签名值
     * @return true - 验签成功
     */
    public static boolean p1VerifySignedData(int algoHash, int algoSign, byte[] userCert, byte[] userId,
            byte[] data, byte[] signedData) throws CryptoException {
        // Layout: hash algorithm, sign algorithm, certificate, user ID, data, signature. Only
        // userId has a null branch, which sends a zero length for it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(algoHash));
            out.write(Bytes.int2bytes(algoSign));
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);
            if (userId == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(userId.length));
                out.write(userId);
            }            
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        // No payload is read. Success is signalled only by a zero error code, so the method either
        // returns true or throws; it never returns false.
        Request request = new Request(SWC_PKCS1_VERIFY_SIGNED_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * @brief PKCS#7 数据签名
     * @param containerIndex 容器索引
     * @param containerName 容器名称，可以为null
     * @param pkcs1algh 杂凑算法
     * @param pkcs1algr 签名算法
     * @param pCert_DER 签名证书(DER编码)，可以为null
     * @param pbPriExch_key 私钥，可以为null
     * @param pbdata 待签名数据
     * @return 签名后数据
     */
    public static byte[] p7SignData(int containerIndex, byte[] containerName,
            int pkcs1algh, int pkcs1algr, byte[] pCert_DER, byte[] pbPriExch_key, byte[] pbdata) throws CryptoException {
        // Follows the same optional-field rule as p1SignData. containerName, pCert_DER and
        // pbPriExch_key may each be null and are then sent as a 4-byte zero with no bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerIndex));
            if (containerName == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(containerName.length));
                out.write(containerName);
            }
            out.write(Bytes.int2bytes(pkcs1algh));
            out.write(Bytes.int2bytes(pkcs1algr));
            if (pCert_DER == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(pCert_DER.length));
                out.write(pCert_DER);
            }
            if (pbPriExch_key == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(pbPriExch_key.length));
                out.write(pbPriExch_key);
            }
            out.write(Bytes.int2bytes(pbdata.length));
            out.write(pbdata);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        // The signed result comes back through getRespData, so the device's declared payload
        // length is validated before the bytes are returned.
        Request request = new Request(SWC_PKCS7_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#7 验证签名数据
     * @param pbsigndata 签名值
     * @param bReturnUserCert 是否解析返回数据
     * @return 验证结果(包括签名证书和待验签数据)
     */
    public static P7VerifyData p7VerifySignedData(byte[] pbsigndata, boolean bReturnUserCert) throws CryptoException {
        // The request is just the length-prefixed signed message. The certificate, hash algorithm
        // and content all come back in the reply.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(pbsigndata.length));
            out.write(pbsigndata);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_PKCS7_VERIFY_SIGNED_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        // The result is set to 0 unconditionally, because any nonzero device code has already
        // thrown above.
        P7VerifyData verifyData = new P7VerifyData();

        verifyData.setResult(0);
        // When bReturnUserCert is false the reply payload is not parsed at all. Only the result
        // field is set, and the remaining fields keep their initial values from P7VerifyData.
        if (bReturnUserCert) {
            // The fields are read from getData starting at offset 0, without getRespData. Layout:
            // certificate length and certificate, a 4-byte hash algorithm, plaintext length and
            // plaintext, then signature length and signature.
            byte[] data = response.getData();
            int offset = 0;
            int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset += 4;
            verifyData.setSignerCert(getBytes(data, offset, signedCertLen));

            // Example: a 700-byte certificate occupies offsets 4..704. The hash algorithm is then
            // at 704, the plaintext length at 708, and the plaintext starts at 712.
            offset += signedCertLen;
            int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            verifyData.setAlgHash(algHash);

            offset += 4;
            // 明文数据长度
            int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset += 4;
            // 明文数据
            verifyData.setPlaintext(getBytes(data, offset, plainLen));

            offset += plainLen;
            // 签名数据长度
            int cipherLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset += 4;

            verifyData.setCiphertext(getBytes(data, offset, cipherLen));
        }

        return verifyData;
    }

    /**
     * @brief 添加签名证书
     * @param keyType 密钥类型
     * @param keyLabel 密钥标识
     * @param cert DER证书
     * @return true为添加成功
     */
    public static boolean addSignerCert(int keyType, byte[] keyLabel, byte[] cert) throws CryptoException {
        // Parameter block: key type, label length and label, then certificate length and DER
        // certificate. An IOException while building it is logged and rethrown with its cause.
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
            out.write(Bytes.int2bytes(cert.length));
            out.write(cert);
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        byte[] param = out.toByteArray();
        NetCommunication net = new NetCommunication();
        try {
            // This command is sent with the flag argument set to true, as are the commands in
            // removeSignerCert and getCertChain. Every other three-argument call in this class
            // passes false.
            net.socketCommunication(SWC_CERT_ADD_SIGNER_CERT, param, true);
        } catch (CryptoException e) {
            // A communication failure is logged and wrapped in a new CryptoException that keeps
            // the original as its cause. The device error code is then checked separately on the
            // response.
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        Response response = net.getResponse();
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        // Reached only when the device reported code 0, so the method returns true or throws.
        result = true;
        return result;
    }

    /**
     * @brief 删除签名证书
     * @param keyType 密钥类型
     * @param keyLabel 密钥标识
     * @return true为删除成功
     */
    public static boolean removeSignerCert(int keyType, byte[] keyLabel) throws CryptoException {
        // Identifies the certificate to remove by key type and label alone. No certificate bytes
        // are sent.
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        byte[] param = out.toByteArray();
        NetCommunication net = new NetCommunication();
        try {
            // Sent with the flag set to true, matching addSignerCert, and its failure is wrapped
            // the same way.
            net.socketCommunication(SWC_CERT_DETELE_SIGNER_CERT, param, true);
        } catch (CryptoException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        Response response = net.getResponse();
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        result = true;
        return result;
    }

    /**
     * @brief 获取签名证书、签名证书对应的CA证书链
     * @param keyType 密钥类型
     * @param keyLabel 密钥标识
     * @return 证书链
     */
    public static String getCertChain(int keyType, byte[] keyLabel) throws CryptoException {
        // Parameter block: key type, then label length and label. The reply carries the signer
        // certificate followed by its CA certificate.
        String chain = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        byte[] param = out.toByteArray();
        NetCommunication net = new NetCommunication();
        try {
            net.socketCommunication(SWC_CERT_GET_SIGNER_CERT, param, true);
        } catch (CryptoException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        Response response = net.getResponse();
        // The payload is read directly from getData: signer certificate length and bytes, then CA
        // certificate length and bytes. Example: lengths of 900 and 1100 put the CA length at
        // offset 904 and the CA bytes at 908..2008.
        byte[] data = response.getData();
        int offset = 0;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        byte[] signedCert = getBytes(data, offset, signedCertLen);

        offset += signedCert.length;
        int caCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        byte[] caCert = getBytes(data, offset, caCertLen);

        // Each certificate is written as begin marker, Base64 body, end marker, and the two are
        // joined with no newline anywhere. Code that splits this chain must search for the marker
        // strings rather than for line breaks.
        StringBuilder buffer = new StringBuilder();
        buffer.append(BEGIN_CERT)
                .append(new String(Base64.encode(signedCert)))
                .append(END_CERT)
                .append(BEGIN_CERT)
                .append(new String(Base64.encode(caCert)))
                .append(END_CERT);

        chain = buffer.toString();
        return chain;
    }

    /**
     * @brief 通过密钥标识进行SM2签名
     * @param keyUsage 密钥用法
     * @param keyLabel 密钥标识
     * @param input 待签名数据
     * @return 签名值
     */
    public static byte[] p1Sm2SignData(int keyUsage, byte[] keyLabel, byte[] input) throws CryptoException {
        // Layout: key usage, label length and label, then input length and input. The signature
        // comes back through getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
            out.write(Bytes.int2bytes(input.length));
            out.write(input);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        // Three-argument form with the flag set to false. The reply is collected afterwards with
        // getResponse.
        net.socketCommunication(SWC_SM2_SIGN_BY_KEYLABEL, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 验证SM2证书，失败时异常中携带错误码
     * @param verifyLevel 验证级别
     * @param userCert 待验证证书
     * @return true为验证成功
     */
    public static boolean verfiySM2Cert(int verifyLevel, byte[] userCert) throws CryptoException {
        // Logged at config level, so the requested verify level appears only when verbose logging
        // is enabled.
        logger.config("verifyLevel:" + verifyLevel);
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(verifyLevel));
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                // The error code is passed into CryptoException so callers can branch on the
                // reason for rejection. verfiyCert sends the same request but passes only the
                // message.
                throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        // Reached only after a zero device code. Any other outcome has already thrown, so the
        // method never returns false.
        result = true;
        return result;
    }

    /**
     * @brief 通过证书进行SM2验签
     * @param userCert 验签证书
     * @param data 原文
     * @param signedData 签名值
     * @return true为验签成功
     */
    public static boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData) throws CryptoException {
        // Layout: certificate, original data, signature, each length-prefixed. No payload is read;
        // the zero error code alone means the signature verified.
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SM2_VERIFY_BY_CERT, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            result = true;
            return result;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief 获取证书字段信息
     * @param certData 证书数据
     * @param itemType 字段类型
     * @return 字段信息
     */
    public static String getCertInfo(byte[] certData, int itemType) throws CryptoException {
        // Layout: certificate length and bytes, then the item type as a 4-byte integer placed
        // after the certificate.
        String info = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certData.length));
            out.write(certData);
            out.write(Bytes.int2bytes(itemType));

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_GET_CERT_DETAIL, param, false);
            Response response = net.getResponse();

            // An empty payload yields an empty string. A non-empty one is decoded as GB18030 text
            // before any item-specific handling.
            byte[] buffer = getRespData(response);
            if (buffer == null) {
                throw new CryptoException("返回参数错误");
            }

            int reqLen = buffer.length;
            if (reqLen > 0) {
                info = new String(buffer, "gb18030");
                // For itemType 1, the codes "00", "01" and "02" become "V1", "V2" and "V3", and
                // any other text becomes an empty string. For itemType 22, the decoded text is
                // replaced by the raw payload bytes in Base64. Every other itemType returns the
                // GB18030 text unchanged.
                switch (itemType) {
                    case 1:
                        // 证书版本
                        if ("00".equals(info)) {
                            info = "V1";
                            break;
                        }
                        if ("01".equals(info)) {
                            info = "V2";
                            break;
                        }
                        if ("02".equals(info)) {
                            info = "V3";
                            break;
                        }
                        info = "";
                        break;
                    case 22:
                        info = new String(Base64.encode(buffer));
                        break;
                    default:
                        break;
                }
            } else {
                if (reqLen != 0) {
                    logger.log(Level.SEVERE, "数据长度：" + reqLen);
                    throw new CryptoException("数据长度非法");
                }
                info = "";
            }
            return info;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief 根据OID获取证书字段信息
     * @param certData 证书数据
     * @param oid OID
     * @return 字段信息
     */
    public static String getCertInfoByOID(byte[] certData, String oid) throws CryptoException {
        String result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certData.length));
            out.write(certData);
            out.write(Bytes.int2bytes(oid.length()));
            out.write(oid.getBytes());
            // 字符串结束符
            out.write(0);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_GET_CERT_DETAIL_BY_OID, param, false);
            Response response = net.getResponse();

            byte[] buffer = getRespData(response);
            if (buffer == null) {
                throw new CryptoException("返回参数错误");
            }

            int reqLen = buffer.length;
            if (reqLen > 0) {
                // Decoded with the platform default charset, unlike getCertInfo, which uses
                // GB18030.
                result = new String(buffer);
            } else {
                if (reqLen != 0) {
                    throw new CryptoException("返回参数长度错误：" + reqLen);
                }
                result = "";
            }
            return result;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief 枚举证书扩展项OID
     * @param certData 证书数据
     * @return 扩展项OID列表，无扩展项时为null
     */
    public static String[] enumCertExtOID(byte[] certData) throws CryptoException {
        String[] result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certData.length));
            out.write(certData);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_ENUM_CERT_EXT_INFO, param, false);
            Response response = net.getResponse();

            byte[] buffer = getRespData(response);
            if (buffer == null) {
                throw new CryptoException("返回参数错误");
            }

            int resLen = buffer.length;
            int offset = 0;
            // Payload layout: a 4-byte OID count, then for each OID its length and bytes. Example:
            // a count of 2 with lengths 9 and 8 reads the first OID at offsets 8..17 and the
            // second at 21..29.
            if (resLen > 0) {
                // 扩展项个数
                int extnum = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
                result = new String[extnum];
                offset += 4;
                for (int i = 0; i < extnum; i++) {
                    int extOIDlen = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
                    offset += 4;
                    result[i] = new String(getBytes(buffer, offset, extOIDlen));
                    offset += extOIDlen;
                }
                return result;
            }
            // An empty payload leaves result as null, which is how callers see a certificate with
            // no extensions.
            if (resLen != 0) {
                throw new CryptoException("返回参数长度错误：" + resLen);
            }
            return result;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief 通过证书进行SM2加密
     * @param userCert 加密证书
     * @param keyUsage 密钥用法
     * @param data 明文
     * @return 密文
     */
    public static byte[] sm2EncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
        // Layout: certificate, key usage, plaintext. The key usage integer sits between the two
        // length-prefixed arrays.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_SM2_ENCRYPT_BY_CERT, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 通过密钥索引或标识进行SM2解密
     * @param KeyIndex 密钥索引
     * @param KeyLabel 密钥标识，可以为null
     * @param keyUsage 密钥用法
     * @param data 密文
     * @return 明文
     */
    public static byte[] sm2DecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
        // Selects the private key by index and an optional label, with a null label sent as a zero
        // length. The label-only overload below uses a different command and sends no index.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(KeyIndex));
            if (KeyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(KeyLabel.length));
                out.write(KeyLabel);
            }
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_SM2_DECRYPT, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 通过密钥标识进行SM2私钥解密
     * @param KeyLabel 密钥标识，可以为null
     * @param keyUsage 密钥用法
     * @param data 密文
     * @return 明文
     */
    public static byte[] sm2DecryptData(byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
        // Same layout as the index-based overload minus the leading key index, sent under
        // SWC_SAF_SM2_PRI_KEY_DEC.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (KeyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(KeyLabel.length));
                out.write(KeyLabel);
            }
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_SAF_SM2_PRI_KEY_DEC, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 通过证书进行RSA加密
     * @param userCert 加密证书
     * @param keyUsage 密钥用法
     * @param data 明文
     * @return 密文
     */
    public static byte[] rsaEncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
        // Same field order as sm2EncryptData: certificate, key usage, plaintext. Only the command
        // code differs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_RSA_ENCRYPT_BY_CERT, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 通过密钥索引或标识进行RSA解密
     * @param KeyIndex 密钥索引
     * @param KeyLabel 密钥标识，可以为null
     * @param keyUsage 密钥用法
     * @param data 密文
     * @return 明文
     */
    public static byte[] rsaDecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
        // Same layout as the index-based sm2DecryptData: index, optional label, usage, ciphertext.
        // Only the command code differs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(KeyIndex));
            if (KeyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(KeyLabel.length));
                out.write(KeyLabel);
            }
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_RSA_DECRYPT, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 验证证书
     * @param verifyLevel 验证级别
     * @param userCert 待验证证书
     * @return true为验证成功
     */
    public static boolean verfiyCert(int verifyLevel, byte[] userCert) throws CryptoException {
        // Sends the same request as verfiySM2Cert. Here the thrown exception carries only the
        // device message, without the numeric code.
        logger.config("verifyLevel:" + verifyLevel);
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(verifyLevel));
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        result = true;
        return result;
    }

    /**
     * @brief PKCS#7 数字信封编码
     * @param algoSymm 对称算法
     * @param recipCert 接收者证书
     * @param data 明文
     * @return 数字信封
     */
    public static byte[] pkcs7_EncodeEnvelope(int algoSymm, byte[] recipCert, byte[] data) throws CryptoException {
        // Layout: symmetric algorithm, recipient certificate, plaintext. An IOException anywhere
        // in this block, including the exchange, is logged and rethrown with its cause.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(algoSymm));
            out.write(Bytes.int2bytes(recipCert.length));
            out.write(recipCert);
            out.write(Bytes.int2bytes(data.length));
            out.write(data);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_PKCS7_ENVELOPED_ENCODE, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief PKCS#7 数字信封解码
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param keyLabel 密钥标识，可以为null
     * @param envelopedData 数字信封
     * @return 明文
     */
    public static byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex, byte[] keyLabel, byte[] envelopedData)
            throws CryptoException {
        // Layout: key type, key index, optional label, then the envelope. A null label is sent as
        // a zero length so the envelope field keeps its position.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyIndex));
            if (keyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(keyLabel.length));
                out.write(keyLabel);
            }
            out.write(Bytes.int2bytes(envelopedData.length));
            out.write(envelopedData);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_PKCS7_ENVELOPED_DECODE, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief PKCS#7 带签名的数字信封编码
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param keyLabel 密钥标识，可以为null
     * @param algHash 杂凑算法
     * @param algSymm 对称算法
     * @param signerCert 签名证书，可以为null
     * @param recipCert 接收者证书，可以为null
     * @param data 明文
     * @return 带签名的数字信封
     */
    public static byte[] pkcs7_EncodeSignedEnvelopedData(int keyType, int keyIndex, byte[] keyLabel, int algHash,
            int algSymm, byte[] signerCert, byte[] recipCert, byte[] data) throws CryptoException {
        // Layout: key type, key index, label, hash algorithm, symmetric algorithm, signer
        // certificate, recipient certificate, data. Each of the three nullable arrays becomes a
        // 4-byte zero when absent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyIndex));
            if (keyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(keyLabel.length));
                out.write(keyLabel);
            }
            out.write(Bytes.int2bytes(algHash));
            out.write(Bytes.int2bytes(algSymm));
            if (signerCert == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(signerCert.length));
                out.write(signerCert);
            }
            if (recipCert == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(recipCert.length));
                out.write(recipCert);
            }
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_ENCODE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#7 带签名的数字信封解码
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param keyLabel 密钥标识，可以为null
     * @param SignedEnvelopedData 带签名的数字信封
     * @return 明文
     */
    public static byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, int keyIndex, byte[] keyLabel,
            byte[] SignedEnvelopedData) throws CryptoException {
        // Same key-selection prefix as pkcs7_DecodeEnvelope, followed by the signed envelope. The
        // plaintext returns through getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyIndex));
            if (keyLabel == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(keyLabel.length));
                out.write(keyLabel);
            }
            out.write(Bytes.int2bytes(SignedEnvelopedData.length));
            out.write(SignedEnvelopedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_DECODE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 验证证书，失败时异常中携带错误码
     * @param userCert 待验证证书
     * @return true为验证成功
     */
    public static boolean saf_VerifyCertificate(byte[] userCert) throws CryptoException {
        // Sends only the certificate. On rejection the exception carries the device error code, so
        // callers can tell the reasons apart.
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_VERIFY_CERT, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        result = true;
        return result;
    }

    /**
     * @brief 通过CRL验证证书，失败时异常中携带错误码
     * @param userCert 待验证证书
     * @param crl CRL数据
     * @return true为验证成功
     */
    public static boolean saf_VerifyCertificateByCrl(byte[] userCert, byte[] crl) throws CryptoException {
        // Layout: certificate, then CRL, each length-prefixed. The error code travels in the
        // exception just as in saf_VerifyCertificate.
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);
            out.write(Bytes.int2bytes(crl.length));
            out.write(crl);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_VERIFY_CERT_BY_CRL, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        result = true;
        return result;
    }

    /**
     * @brief RSA对摘要值签名
     * @param containerName 容器名称
     * @param hashAlgorithmID 杂凑算法
     * @param hashValue 摘要值
     * @return 签名值
     */
    public static byte[] rsaSignHashValue(byte[] containerName, int hashAlgorithmID, byte[] hashValue)
            throws CryptoException {
        // Sent under SWC_SAF_RSA_SIGN_FILE. Layout: container name, hash algorithm, then the hash
        // value.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_RSA_SIGN_FILE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief RSA对摘要值验签
     * @param hashAlgorithmID 杂凑算法
     * @param hashValue 摘要值
     * @param publicKey 公钥
     * @param signedData 签名值
     * @return true为验签成功
     */
    public static boolean rsaVerifyHashValue(int hashAlgorithmID, byte[] hashValue, byte[] publicKey, byte[] signedData)
            throws CryptoException {
        // The wire order differs from the parameter order: hash algorithm, public key, hash value,
        // signature.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN_FILE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        // No payload is read. A zero error code alone means the signature verified, so the method
        // returns true or throws.
        return true;
    }

    /**
     * @brief 获取容器中的RSA公钥
     * @param containerName 容器名称
     * @param keyUsage 密钥用法
     * @return 公钥
     */
    public static byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage) throws CryptoException {
        // Layout: container name, then key usage. The public key comes back through getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(keyUsage));
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_GET_RSA_PUB_KEY, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief SM2对摘要值签名
     * @param containerName 容器名称
     * @param keyUsage 密钥用法
     * @param hashValue 摘要值
     * @return 签名值
     */
    public static byte[] sm2SignHashValue(byte[] containerName, int keyUsage, byte[] hashValue) throws CryptoException {
        // Layout: container name, key usage, hash value. This is the same shape as
        // rsaSignHashValue, but the integer here is a key usage rather than a hash algorithm.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SM2_SIGN_FILE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief SM2对摘要值验签
     * @param keyUsage 密钥用法
     * @param hashValue 摘要值
     * @param publicKey 公钥
     * @param signedData 签名值
     * @return true为验签成功
     */
    public static boolean sm2VerifyHashValue(int keyUsage, byte[] hashValue, byte[] publicKey, byte[] signedData)
            throws CryptoException {
        // The public key comes first, then key usage, hash value and signature. The RSA variant
        // instead puts the algorithm first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SM2_VERIFY_SIGN_FILE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * @brief 获取容器中的SM2公钥
     * @param containerName 容器名称
     * @param keyUsage 密钥用法
     * @return 公钥
     */
    public static byte[] saf_GetSM2PublicKey(byte[] containerName, int keyUsage) throws CryptoException {
        // Same layout as saf_GetRsaPublicKey, sent under SWC_SAF_GET_SM2_PUB_KEY.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(keyUsage));
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_GET_SM2_PUB_KEY, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#7 数据编码（签名并加密）
     * @return 编码数据
     */
    public static byte[] saf_Pkcs7_EncodeData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
            int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm, byte[] data) throws CryptoException {
        // Layout: signing container, sign key usage, signer certificate, digest algorithm,
        // encryption certificate, symmetric algorithm, data. None of these arrays has a null
        // branch.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(signerCertificate.length));
            out.write(signerCertificate);
            out.write(Bytes.int2bytes(sigestAlgorithms));
            out.write(Bytes.int2bytes(encCertificate.length));
            out.write(encCertificate);
            out.write(Bytes.int2bytes(symmAlgorithm));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_PKCS7_ENCODE_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#7 数据解码
     * @return 明文、签名证书、杂凑算法与签名值
     */
    public static P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName, int decKeyUsage, byte[] derP7Data)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);
            out.write(Bytes.int2bytes(decKeyUsage));
            out.write(Bytes.int2bytes(derP7Data.length));
            out.write(derP7Data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_PKCS7_DECODE_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // Read from getData at offset 0, in this order: plaintext, signer certificate, 4-byte hash
        // algorithm, signature. This differs from p7VerifySignedData, whose reply starts with the
        // certificate.
        byte[] data = response.getData();
        int offset = 0;
        // 明文
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setPlaintext(getBytes(data, offset, plainLen));
        offset += plainLen;
        // 签名证书
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
        offset += signedCertLen;
        int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        verifyData.setAlgHash(algHash);
        offset += 4;
        // 签名值
        int signDataLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setCiphertext(getBytes(data, offset, signDataLen));
        return verifyData;
    }

    /**
     * @brief PKCS#7 签名数据编码
     * @return 签名数据
     */
    public static byte[] saf_Pkcs7_EncodeSignedData(byte[] signContainerName, int signKeyUsage,
            byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
        // Layout: signing container, key usage, signer certificate, digest algorithm, data.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(signerCertificate.length));
            out.write(signerCertificate);
            out.write(Bytes.int2bytes(digestAlgorithms));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_PKCS7_ENCODE_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#7 签名数据解码
     * @return 签名证书、杂凑算法、明文与签名值
     */
    public static P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] derP7SignedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(derP7SignedData.length));
            out.write(derP7SignedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_PKCS7_DECODE_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // Read from getData at offset 0, in this order: signer certificate, hash algorithm,
        // plaintext, signature. This matches the order p7VerifySignedData uses.
        byte[] data = response.getData();
        int offset = 0;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
        offset += signedCertLen;
        int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        verifyData.setAlgHash(algHash);
        offset += 4;
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setPlaintext(getBytes(data, offset, plainLen));
        offset += plainLen;
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
        return verifyData;
    }

    /**
     * @brief PKCS#7 数字信封编码
     * @return 数字信封
     */
    public static byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm)
            throws CryptoException {
        // The data comes first and the symmetric algorithm last, which is the reverse of the order
        // pkcs7_EncodeEnvelope uses.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            out.write(Bytes.int2bytes(encCertificate.length));
            out.write(encCertificate);
            out.write(Bytes.int2bytes(symmAlgorithm));

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief PKCS#7 数字信封解码
     * @return 明文
     */
    public static byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage,
            byte[] derP7EnvelopedData) throws CryptoException {
        // Layout: decrypting container, key usage, enveloped data. The plaintext returns through
        // getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);
            out.write(Bytes.int2bytes(decKeyUsage));
            out.write(Bytes.int2bytes(derP7EnvelopedData.length));
            out.write(derP7EnvelopedData);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_PKCS7_DECODE_ENVELOP_DATA, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief PKCS#7 摘要数据编码
     * @return 摘要数据
     */
    public static byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm, byte[] data) throws CryptoException {
        // Layout: digest algorithm, then data. The DER digested structure returns through
        // getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(digestAlgorithm));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_PKCS7_ENCODE_DIGEST_DATA, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief PKCS#7 摘要数据解码
     * @return 原文与摘要值
     */
    public static P7DigestedData saf_Pkcs7_DecodeDigestedData(int digestAlgorithm, byte[] derP7DigestedData)
            throws CryptoException {
        // Only the building step is wrapped for IOException. Failures during the exchange
        // propagate as CryptoException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(digestAlgorithm));
            out.write(Bytes.int2bytes(derP7DigestedData.length));
            out.write(derP7DigestedData);
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }

        byte[] param = out.toByteArray();
        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_SAF_PKCS7_DECODE_DIGEST_DATA, param, false);
        Response response = net.getResponse();
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7DigestedData digestedData = new P7DigestedData();
        // Payload layout: the original data, then the digest, each length-prefixed. Example: 32
        // bytes of data occupy 4..36, so the digest length is at offset 36 and the digest starts
        // at 40.
        byte[] data = response.getData();
        int offset = 0;
        int plainDataLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        digestedData.setData(getBytes(data, offset, plainDataLen));
        offset += plainDataLen;
        int hashLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        digestedData.setDigest(getBytes(data, offset, hashLen));
        return digestedData;
    }

    /**
     * @brief SM2 带签名的数字信封编码
     * @return 编码数据
     */
    public static byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] signContainerName, int signKeyUsage,
            byte[] signerCertificate, int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm, byte[] data)
            throws CryptoException {
        // Same field layout as saf_Pkcs7_EncodeData, sent under the SM2 command code.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(signerCertificate.length));
            out.write(signerCertificate);
            out.write(Bytes.int2bytes(sigestAlgorithms));
            out.write(Bytes.int2bytes(encCertificate.length));
            out.write(encCertificate);
            out.write(Bytes.int2bytes(symmAlgorithm));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief SM2 带签名的数字信封解码
     * @return 明文、签名证书与杂凑算法
     */
    public static P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] decContainerName, int decKeyUsage,
            byte[] derSignedAndEnvelopedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);
            out.write(Bytes.int2bytes(decKeyUsage));
            out.write(Bytes.int2bytes(derSignedAndEnvelopedData.length));
            out.write(derSignedAndEnvelopedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // Layout: plaintext, signer certificate, hash algorithm. No signature value is returned,
        // so ciphertext is set to null explicitly.
        byte[] data = response.getData();
        int offset = 0;
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setPlaintext(getBytes(data, offset, plainLen));
        offset += plainLen;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
        offset += signedCertLen;
        int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        verifyData.setAlgHash(algHash);
        verifyData.setCiphertext(null);
        return verifyData;
    }

    /**
     * @brief SM2 签名数据编码
     * @return 签名数据
     */
    public static byte[] saf_SM2_EncodeSignedData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
            int digestAlgorithms, byte[] data) throws CryptoException {
        // Same layout as saf_Pkcs7_EncodeSignedData, sent under the SM2 command code.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(signerCertificate.length));
            out.write(signerCertificate);
            out.write(Bytes.int2bytes(digestAlgorithms));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief SM2 签名数据解码
     * @return 签名证书、杂凑算法、明文与签名值
     */
    public static P7VerifyData saf_SM2_DecodeSignedData(byte[] derSignedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(derSignedData.length));
            out.write(derSignedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // Uses the same field order as saf_Pkcs7_DecodeSignedData: certificate, hash algorithm,
        // plaintext, signature.
        byte[] data = response.getData();
        int offset = 0;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
        offset += signedCertLen;
        int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        verifyData.setAlgHash(algHash);
        offset += 4;
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setPlaintext(getBytes(data, offset, plainLen));
        offset += plainLen;
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
        return verifyData;
    }

    /**
     * @brief SM2 数字信封编码
     * @return 数字信封
     */
    public static byte[] saf_SM2_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm)
            throws CryptoException {
        // Data first, then encryption certificate, then symmetric algorithm, matching
        // saf_Pkcs7_EncodeEnvelopedData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            out.write(Bytes.int2bytes(encCertificate.length));
            out.write(encCertificate);
            out.write(Bytes.int2bytes(symmAlgorithm));

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_SM2_ENCODE_ENVELOP_DATA, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief SM2 数字信封解码
     * @return 明文
     */
    public static byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage, byte[] derEnvelopedData)
            throws CryptoException {
        // Same layout as saf_Pkcs7_DecodeEnvelopedData under the SM2 command code.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);
            out.write(Bytes.int2bytes(decKeyUsage));
            out.write(Bytes.int2bytes(derEnvelopedData.length));
            out.write(derEnvelopedData);

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_SAF_SM2_DECODE_ENVELOP_DATA, param, false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] output = getRespData(response);
            return output;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * @brief RSA签名
     * @return 签名值
     */
    public static byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID, byte[] inData) throws CryptoException {
        // Layout: container name, hash algorithm, data. The device computes the digest itself,
        // unlike rsaSignHashValue, which sends a finished hash.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_RSA_SIGN, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief RSA公钥验签
     * @return true为验签成功
     */
    public static boolean saf_RsaVerifySign(int hashAlgorithmID, byte[] publicKey, byte[] inData, byte[] signedData)
            throws CryptoException {
        // Layout: hash algorithm, public key, data, signature. The method returns true or throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * @brief 通过证书进行RSA公钥加密
     * @return 密文
     */
    public static byte[] saf_RsaPublicKeyEncByCert(byte[] certificate, byte[] inData) throws CryptoException {
        // Layout: certificate, then data. The ciphertext returns through getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief 通过证书验签
     * @return true为验签成功
     */
    public static boolean saf_VerifySignByCert(int hashAlgorithmID, byte[] certificate, byte[] inData,
            byte[] signedData) throws CryptoException {
        // Layout: hash algorithm, certificate, data, signature. A zero error code means the
        // signature verified.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_VERIFY_SIGN_BY_CERT, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * @brief SM2签名，失败时异常中携带错误码
     * @return 签名值
     */
    public static byte[] saf_EccSign(byte[] containerName, int algorithmID, byte[] inData) throws CryptoException {
        // Layout: container name, algorithm, data. On failure the exception also carries the
        // device error code.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(algorithmID));
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_SIGN, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            // Passing result lets callers see the numeric reason for the failure, not just the
            // message.
            throw new CryptoException(response.getErrorInfo(), result);
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief SM2公钥验签
     * @return true为验签成功
     */
    public static boolean saf_EccVerifySign(byte[] publicKey, int algorithmID, byte[] inData, byte[] signedData)
            throws CryptoException {
        // The public key comes first, then algorithm, data and signature. This is the reverse of
        // saf_RsaVerifySign's first two fields.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(algorithmID));
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * @brief 通过证书进行SM2验签，失败时异常中携带错误码
     * @return true为验签成功
     */
    public static boolean saf_EccVerifySignByCert(int algorithmID, byte[] certificate, byte[] inData, byte[] signedData)
            throws CryptoException {
        // Layout: algorithm, certificate, data, signature. The exception carries the error code.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(algorithmID));
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN_BY_CERT, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo(), result);
        }

        return true;
    }

    /**
     * @brief PKCS#7 分离签名编码
     * @param signerCertificate 签名证书，可以为null
     * @return 签名数据
     */
    public static byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] signContainerName, int signKeyUsage,
            byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            // A null signer certificate is sent as a zero length, which keeps the digest algorithm
            // and data at their expected offsets.
            if (signerCertificate != null) {
                out.write(Bytes.int2bytes(signerCertificate.length));
                out.write(signerCertificate);
            } else {
                out.write(Bytes.int2bytes(0));
            }
            out.write(Bytes.int2bytes(digestAlgorithms));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief PKCS#7 分离签名解码
     * @return 签名证书、杂凑算法与签名值
     */
    public static P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] derP7SignedData, byte[] indata)
            throws CryptoException {
        // The original data is sent along with the signature, because the detached signature does
        // not contain it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(derP7SignedData.length));
            out.write(derP7SignedData);
            out.write(Bytes.int2bytes(indata.length));
            out.write(indata);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_PKCS7_DECODE_SIGN_DATA_DETACHED, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // The reply holds only certificate, hash algorithm and signature, so plaintext is never
        // set here.
        byte[] data = response.getData();
        int offset = 0;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
        offset += signedCertLen;
        int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        verifyData.setAlgHash(algHash);
        offset += 4;
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
        return verifyData;
    }

    /**
     * @brief SM2 分离签名编码
     * @return 签名数据
     */
    public static byte[] saf_SM2_EncodeSignedData_Detached(byte[] signContainerName, int signKeyUsage,
            byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
        // Same layout as saf_Pkcs7_EncodeSignedData_Detached, but without its null branch for the
        // signer certificate.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(signerCertificate.length));
            out.write(signerCertificate);
            out.write(Bytes.int2bytes(digestAlgorithms));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SM2_ENCODE_SIGN_DATA_DETACHED, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * @brief SM2 分离签名解码
     * @return 签名证书、杂凑算法与签名值
     */
    public static P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] derSignedData, byte[] indata)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(derSignedData.length));
            out.write(derSignedData);
            out.write(Bytes.int2bytes(indata.length));
            out.write(indata);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_SM2_DECODE_SIGN_DATA_DETACHED, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // Same three-field reply as the PKCS#7 detached decode: certificate, hash algorithm,
        // signature.
        byte[] data = response.getData();
        int offset = 0;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
        offset += signedCertLen;
        int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        verifyData.setAlgHash(algHash);
        offset += 4;
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setCiphertext(getBytes(data, offset, signedValueLen));
        return verifyData;
    }

    /**
     * @brief 获取证书吊销时间
     * @param certificate 证书
     * @return 吊销时间
     */
    public static String saf_GetCertificateRevocationTime(byte[] certificate) throws CryptoException {
        // Sends only the length-prefixed certificate. The revocation time comes back as payload
        // bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_GET_CERT_REVOCATIONTIME_FJCA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]", response.getErrorCode());
        }
        byte[] output = getRespData(response);

        // Decoded with the platform default charset. On failure the exception carries the code
        // both in its message and as a value.
        return new String(output);
    }

    /**
     * @brief 获取用户证书状态
     * @return 4组密钥类型及其证书索引
     */
    public static ArrayList<UserCertStatus> getCertStatus() throws CryptoException {
        // The request carries no parameter block. The reply describes up to four key types and
        // their certificate indexes.
        ArrayList<UserCertStatus> status = new ArrayList<UserCertStatus>();
        Request request = new Request(SWC_GET_USER_CERT_STATUS, null);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]", response.getErrorCode());
        }
        byte[] output = getRespData(response);
        // Each group takes 8 header bytes plus 100 four-byte slots, 408 bytes in all.
        if (output.length < 408) {
            throw new CryptoException("接收数据长度有误!");
        }

        int offset = 0;
        // Four groups are read back to back, each holding a key type, a count and 100 slots. Only
        // the first count slots are kept, but the offset always moves past all 100. Example: a
        // count of 3 keeps slots 0..2, and the next group starts 408 bytes after this one.
        for (int j = 0; j < 4; j++) {
            UserCertStatus certStatus = new UserCertStatus();
            int keytype = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            certStatus.setKeyType(keytype);
            int CertCount = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            // 每组固定100个索引位
            for (int i = 0; i < 100; i++) {
                if (i < CertCount) {
                    int index = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
                    certStatus.addIndex(index);
                }
                offset += 4;
            }
            status.add(certStatus);
        }
        return status;
    }

    /**
     * @brief 根据证书状态获取用户证书
     * @param certStatus 证书状态
     * @return 用户证书列表
     */
    public static ArrayList<UserCert> getCertByStatus(UserCertStatus certStatus) throws CryptoException {
        ArrayList<UserCert> userCerts = new ArrayList<UserCert>();
        // Sends one request per stored index, each carrying the key type and that index. A device
        // error throws at once and discards the certificates already collected.
        for (int i = 0; i < certStatus.getIndexs().size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                out.write(Bytes.int2bytes(certStatus.getKeyType()));
                out.write(Bytes.int2bytes(((Integer) certStatus.getIndexs().get(i)).intValue()));
            } catch (Exception e) {
            }

            byte[] param = out.toByteArray();

            Request request = new Request(SWC_SAF_ENUM_CERTS, param);
            NetCommunication net = new NetCommunication();
            Response response = net.socketCommunication(request);
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo() + "["
                        + response.getErrorCode() + "]", response.getErrorCode());
            }
            // Read from getData at offset 0: container name length and bytes, then certificate
            // length and bytes.
            byte[] output = response.getData();
            UserCert cert = new UserCert();
            int offset = 0;
            int conLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            cert.setContainerName(new String(getBytes(output, offset, conLen)));
            offset += conLen;
            int CertLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            cert.setCertificate(getBytes(output, offset, CertLen));
            // Key types 17 to 20 each set a fixed key usage value. Any other type leaves key usage
            // at UserCert's initial value.
            switch (certStatus.getKeyType()) {
                case 17:
                    cert.setKeyUsage(1);
                    break;
                case 18:
                    cert.setKeyUsage(2);
                    break;
                case 19:
                    cert.setKeyUsage(131584);
                    break;
                case 20:
                    cert.setKeyUsage(133120);
                    break;
                default:
                    break;
            }
            userCerts.add(cert);
        }
        return userCerts;
    }

    /**
     * @brief PKCS1原文签名接口
     * @param msg 待签名消息
     * @param dn 证书DN
     * @return 签名值
     */
    public static String rawSign(byte[] msg, byte[] dn) throws CryptoException {
        // Layout: message, then DN, each length-prefixed. The reply is read straight from getData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_RAW_SIGN_CHBANK, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //签名长度
        int signLen = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        // The 4-byte length must be positive. The returned text is built from all bytes after it,
        // and an empty text throws the same error.
        if (signLen <= 0) {
            throw new CryptoException("签名值为空");
        }
        String res = ConvertUtil.ByteToString(getBytes(output, 4, output.length - 4));

        if (res == null || res.isEmpty()) {
            throw new CryptoException("签名值为空");
        }
        return res;

    }

    /**
     * @brief PKCS1原文验签接口
     * @param msg 签名消息
     * @param bondMsg 签名值
     * @param dn dn值
     * @return 验签结果
     */
    public static Integer rawVerify(byte[] msg,  byte[] bondMsg, byte[] dn) throws CryptoException {
        // Layout: message, DN, signature, then a trailing 4-byte integer 1.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);
            out.write(Bytes.int2bytes(1));
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_RAW_VERIFY_CHBANK, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        // Returns the first 4 payload bytes as an integer. A nonzero device code has already
        // thrown, so this is the command's own result field.
        int res = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        return res;

    }

    /**
     * @brief PKCS7信封加密接口
     * @param plain 待加密信息
     * @param dn 加密证书DN
     * @param symmAlg 对称算法
     * @return 密文
     */
    public static byte[] encryptEnvelop(byte[] plain, byte[] dn, int symmAlg) throws CryptoException {
        // Layout: plaintext, DN, then symmetric algorithm. The three-argument form is used, so the
        // reply is fetched with getResponse.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(plain.length));
            out.write(plain);
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
            out.write(Bytes.int2bytes(symmAlg));
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        net.socketCommunication(SWC_ENCODE_ENVELOP_P7, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //密文长度
        len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        // A zero or negative length returns null rather than an empty array, so callers must check
        // for null.
        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }

    }

    /**
     * @brief PKCS7带签名的信封加密接口
     * @param msg 待签名信息
     * @param signdn 签名证书DN
     * @param encdn 加密证书DN
     * @param digestAlg 摘要算法
     * @param symmAlg 对称算法
     * @return 带签名的数字信封
     */
    public static byte[] encodeSignedEnvelop(byte[] msg, byte[] signdn, byte[] encdn, int digestAlg, int symmAlg) throws CryptoException {
        // Layout: message, signing DN, encryption DN, digest algorithm, symmetric algorithm.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(signdn.length));
            out.write(signdn);
            out.write(Bytes.int2bytes(encdn.length));
            out.write(encdn);
            out.write(Bytes.int2bytes(digestAlg));
            out.write(Bytes.int2bytes(symmAlg));
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_ENCODE_SIGNEDENVELOP_P7, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //结果数据长度
        len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        // As in encryptEnvelop, a non-positive leading length returns null. Otherwise the bytes
        // after that length are returned.
        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }

    }

    /**
     * @brief PKCS7原文签名,分离签名
     * @param msg 待签名信息
     * @param signdn 签名证书DN
     * @return 签名值
     */
    public static byte[] detachedSign(byte[] msg, byte[] signdn) throws CryptoException {
        // Layout: message, then signing DN. The signature is returned as length-prefixed bytes, or
        // null when the length is not positive.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(signdn.length));
            out.write(signdn);
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DETACHED_SIGN_CHBANK, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //签名值长度
        len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }

    }

    /**
     * @brief PKCS7信封解密接口
     * @param bondMsg 数字信封
     * @return 明文及加密证书信息
     */
    public static P7VerifyData decryptEnvelop(byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();

        P7VerifyData P7verify = new P7VerifyData();
        try {

            // Request: envelope length and bytes, then ConvertUtil.IntToByte(1) as a trailing
            // integer.
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);
            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        net.socketCommunication(SWC_DECODE_ENVELOP_P7, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();   //报文解析
        int res = 0;

        // The payload starts with a 4-byte result value, which is only printed. Each following
        // field is a 4-byte length plus bytes: plaintext, issuer DN, serial number, subject DN,
        // validity start, validity end, signature result, certificate data. Each offset depends on
        // every earlier length, so all fields must be consumed in this order.
        res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("解密结果res:" + res);
        int offset = 4;
        //普通信息明文

        int plainLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] plain = Bytes.subbytes(output, offset, plainLen);
        offset += plainLen;
        //认证机构DN
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;
        //证书序列号
        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        //证书DN
        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        System.out.println("证书DN:" + subject);
        offset += subjectLen;

        //有效时间-start
        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;
        //有效时间-end
        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;
        //签名验证结果
        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, signresultLen));
        offset += signresultLen;
        //证书数据
        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        cert.setCert(usercert);
        // Only the parsed text fields are copied into the certificate info, which is attached as
        // the encryption certificate alongside the plaintext.
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

        //加密证书信息
        P7verify.setEncCertInfo(cert);
        P7verify.setPlaintext(plain);
        return P7verify;
    }

    /**
     * @brief PKCS7带签名的信封解密接口
     * @param bondMsg 待解密信息
     * @return 明文及签名、加密证书信息
     */
    public static P7VerifyData decodeSignedEnvelop(byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();

        P7VerifyData P7verify = new P7VerifyData();
        try {

            // Same request shape as decryptEnvelop, sent under the signed-envelope command.
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);
            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DECODE_SIGNEDENVELOP_P7, param);

        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();   //报文解析
        int res = 0;

        // Layout: result value, plaintext, then two certificate blocks of seven length-prefixed
        // fields each (issuer, serial, subject, start, end, signature result, certificate data).
        // The first block describes the signer, the second the encryption certificate.
        res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("解密结果res:" + res);
        int offset = 4;
        //普通信息明文

        int plainLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] plain = Bytes.subbytes(output, offset, plainLen);
        offset += plainLen;
        //认证机构DN
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;
        //证书序列号
        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        //证书DN
        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        //有效时间-start
        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;
        //有效时间-end
        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;
        //签名验证结果
        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, signresultLen));
        offset += signresultLen;
        //证书数据
        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);
        // The offset is advanced past the certificate data here because the second certificate
        // block follows immediately.
        offset += certDataLen;

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

        //签名证书
        P7verify.setSignCertInfo(cert);

        //加密证书
        //认证机构DN
        issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;
        //证书序列号
        ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        //证书DN
        subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        //有效时间-start
        startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;
        //有效时间-end
        endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        //签名验证结果
        signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, signresultLen));
        offset += signresultLen;
        //证书数据
        certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);
        offset += certDataLen;
        // A fresh GenericCertificate is required here. Reusing the first object would overwrite
        // the signer information already stored in P7verify.
        cert = new GenericCertificate();

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);
        // The second block becomes the encryption certificate info, and the plaintext from the
        // start of the reply is attached last.
        P7verify.setEncCertInfo(cert);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }

        P7verify.setPlaintext(plain);
        return P7verify;
    }

    /**
     * @brief PKCS7分离签名证书验证签名接口
     * @param msg 待验签信息
     * @param bondMsg 签名
     * @return 证书信息
     */
    public static GenericCertificate detachedVerify(byte[] msg, byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {

            // Layout: original message, signature, then a trailing integer 1 written with
            // ConvertUtil.IntToByte.
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);
            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DETACHED_VERIFY_CHBANK, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();   //报文解析
        int res = 0;

        // After the 4-byte result value comes a single certificate block with no plaintext field,
        // because the caller already holds the original message.
        res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("验证结果res:" + res);
        int offset = 4;

        //認證機構DN
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;
        //證書序列號
        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        //證書DN
        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        //有效時間-start
        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;
        //有效時間-end
        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;
        //簽名驗證結果
        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, signresultLen));
        offset += signresultLen;
        //證書數據
        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        cert.setCert(usercert);
        // The issuer, serial, validity and subject values from the block are copied into the
        // returned certificate info.
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

        return cert;
    }

    /**
     * @brief 证书上传接口
     * @param bankId 证书id
     * @param cert 证书
     * @return 错误码
     */
    public static Integer uploadCert(byte[] bankId, X509Certificate cert) throws CryptoException {
        Principal principal = cert.getSubjectDN();
        String certdn = principal.getName();
        byte[] certbytes = (byte[]) null;
        try {
            // The DER bytes from getEncoded form the certificate field of the request.
            certbytes = cert.getEncoded();
        } catch (CertificateEncodingException e) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // Layout: the bank ID length and bytes, then the DER certificate length and bytes.
            out.write(Bytes.int2bytes(bankId.length));
            out.write(bankId);
            out.write(Bytes.int2bytes(certbytes.length));
            out.write(certbytes);
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_UPLOAD_CERT_CHBANK, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        // Always returns 0, because any nonzero code throws above.
        return new Integer(response.getErrorCode());
    }

    /**
     * @brief 删除证书接口
     * @param certDN 证书DN
     * @return 返回结果
     */
    public static Integer deleteCert(byte[] certDN) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Request: the DN length and bytes only.
            out.write(Bytes.int2bytes(certDN.length));
            out.write(certDN);

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DELETE_CERT_CHBANK, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        // The whole payload is converted with Bytes.bytes2int; no length prefix is read first.
        return new Integer(Bytes.bytes2int(output));
    }

    /**
     * @brief 获取证书列表接口
     * @param nMaxCnt 最大返回个数
     * @return 证书DN列表
     */
    public static List<String> GetCertList(int nMaxCnt) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> dnlist = new ArrayList<String>();
        int count = 0;
        try {
            // A negative maximum is sent to the device as 0.
            if (nMaxCnt < 0) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(nMaxCnt));
            }

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_GETCERTLIST_SCCBA, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int offset = 0;
        // Payload: a DN count, then each DN as a length and bytes.
        count = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        System.out.println("返因DN个数：" + count);
        offset += 4;
        int dnlen = 0;
        // A count of zero or less returns the empty list before any DN is read.
        if (count <= 0) {
            return dnlist;
        }
        // At most nMaxCnt entries are read, even when the device reports more. Example: a count of
        // 5 with nMaxCnt 3 reads three DNs. A negative nMaxCnt makes count negative, so the loop
        // does not run.
        count = count < nMaxCnt ? count : nMaxCnt;
        for (int i = 0; i < count; i++) {
            dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
            offset += 4;
            dnlist.add(ConvertUtil.ByteToString(Bytes.subbytes(output, offset, dnlen)));
            offset += dnlen;
        }

        return dnlist;
    }

    /**
     * @brief 下载证书
     * @param dn 证书DN
     * @return 证书数据，无证书时为null
     */
    public static byte[] DownloadCert(byte[] dn) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Here the length prefix comes from ConvertUtil.IntToByte, while the sibling methods
            // use Bytes.int2bytes.
            out.write(ConvertUtil.IntToByte(dn.length));
            out.write(dn);

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DOWLOADCERT_SCCBA, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();
        //证书长度
        int certLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        // Returns the certificate bytes after the 4-byte length, or null when that length is not
        // positive.
        if (certLen > 0) {
            return Bytes.subbytes(output, 4, certLen);
        }
        return null;
    }

    /**
     * @brief 判断证书是否存在
     * @param dn 证书DN
     * @return 返回结果
     */
    public static Integer IsCertExist(byte[] dn) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_ISCERTEXIST_SCCBA, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();
        System.out.println("IsCertExist返回结果:" + ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4)));
        // Returns the first 4 payload bytes as the existence result, the same value printed on the
        // line above.
        return ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    }

    /**
     * 分离数据签名。
     *
     * @param msg 待签名信息
     * @param dn 签名证书DN
     * @param digestAlg 摘要算法
     * @return 签名值
     */
    public static byte[] detachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            // Layout: message, DN, digest algorithm.
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
            out.write(Bytes.int2bytes(digestAlg));
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_DETACHED_SIGN_JIT, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //签名值长度
        len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        // Returns the length-prefixed signature, or null when the length is zero or negative.
        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }
    }

    /**
     * 分离签名验签。
     *
     * @param msg 待验签信息
     * @param bondMsg 签名
     * @return 证书信息
     */
    public static GenericCertificate detachedVerify_Jit(byte[] msg, byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {

            // Request and reply shapes are the same as in detachedVerify: message, signature,
            // trailing 1, and a reply with one certificate block after the result value.
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);
            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DETACHED_VERIFY_JIT, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();   //报文解析
        int res = 0;

        res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("验证结果res:" + res);
        int offset = 4;

        //認證機構DN
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;
        //證書序列號
        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        //證書DN
        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        //有效時間-start
        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;
        //有效時間-end
        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;
        //簽名驗證結果
        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, signresultLen));
        offset += signresultLen;
        //證書數據
        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

        return cert;
    }

    /**
     * 包含原文的数据签名。
     *
     * @param msg 待签名信息
     * @param dn 签名证书DN
     * @param digestAlg 摘要算法
     * @return 签名值
     */
    public static byte[] attachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            // Layout: message, DN, digest algorithm. The result includes the original data, unlike
            // detachedSign_Jit.
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
            out.write(Bytes.int2bytes(digestAlg));
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_ATTACHED_SIGN_JIT, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //签名值长度
        len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }

    }

    /**
     * 包含原文的签名验签。
     *
     * @param bondMsg 签名
     * @return 原文及签名证书信息
     */
    public static P7VerifyData attachedVerify_Jit(byte[] bondMsg) throws CryptoException {
        P7VerifyData p7verify = new P7VerifyData();
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {

            // Request: the length-prefixed attached signature, then a trailing integer 1.
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);
            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_ATTACHED_VERIFY_JIT, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();   //报文解析
        int res = 0;

        // After the result value, the original message comes first and is followed by one
        // certificate block of seven fields.
        res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("验证结果res:" + res);
        int offset = 4;

        //原文
        int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);

        offset += msgLen;
        //認證機構DN
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;
        //證書序列號
        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        //證書DN
        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        //有效時間-start
        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;
        //有效時間-end
        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;
        //簽名驗證結果
        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, signresultLen));
        offset += signresultLen;
        //證書數據
        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);
        // The signer info and the recovered message are returned together in one P7VerifyData.
        p7verify.setSignCertInfo(cert);
        p7verify.setPlaintext(msg);
        return p7verify;
    }

    /**
     * 计算摘要值。
     *
     * @param data 原文
     * @param degistAlg 摘要算法
     * @return 摘要值
     */
    public static byte[] hashData_jit(byte[] data, int degistAlg) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;
        try {
            // Parameter block: step flag 1, digest algorithm, two zero integers, then the
            // length-prefixed data.
            out.write(Bytes.int2bytes(stepFlag));
            out.write(Bytes.int2bytes(degistAlg));
            out.write(Bytes.int2bytes(0));
            out.write(Bytes.int2bytes(0));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_ATTACHED_VERIFY_JIT, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //摘要值长度
        int len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        // Returns the length-prefixed digest, or null when the length is not positive.
        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }
    }

    /**
     * PBOC资金数据加密。
     *
     * @param encAlias 加密证书别名
     * @param signAlias 签名证书别名
     * @param Version 版本号
     * @param OrgCode 商户机构代码
     * @param ServerInfo 服务信息
     * @param Time 时间
     * @param SrcData 源数据
     * @return 数据域
     */
    public static byte[] Pboc_EncryptData(byte[] encAlias, byte[] signAlias, int Version, byte[] OrgCode, byte[] ServerInfo, byte[] Time, byte[] SrcData) throws CryptoException {
        // Seven fields, each length-prefixed except Version, which is a bare 4-byte integer.
        // stepFlag is not written.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;
        try {
            out.write(Bytes.int2bytes(encAlias.length));//加密证书别名长度
            out.write(encAlias);
            out.write(Bytes.int2bytes(signAlias.length));//签名证书别名
            out.write(signAlias);
            out.write(Bytes.int2bytes(Version));   //版本号
            out.write(Bytes.int2bytes(OrgCode.length));   // 机构代码
            out.write(OrgCode);
            out.write(Bytes.int2bytes(ServerInfo.length));   //服务信息
            out.write(ServerInfo);
            out.write(Bytes.int2bytes(Time.length));  //时间戳信息
            out.write(Time);
            out.write(Bytes.int2bytes(SrcData.length));  //原文数据信息
            out.write(SrcData);
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_ENCMESSAGE_PBOC, param);
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();   //报文解析

        //数据域长度
        int len = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

        // Returns the length-prefixed data domain, or null when the length is not positive.
        if (len > 0) {
            return getBytes(output, 4, len);
        } else {
            return null;
        }
    }

    /**
     * PBOC资金数据解密。
     *
     * @param encAlias 加密证书别名
     * @param signAlias 签名证书别名
     * @param Data 加密的数据域
     * @return 数据信息
     */
    public static DecryptData Pboc_DecryptData(byte[] encAlias, byte[] signAlias, byte[] Data) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            out.write(Bytes.int2bytes(encAlias.length));
            out.write(encAlias);
            out.write(Bytes.int2bytes(signAlias.length));
            out.write(signAlias);
            out.write(Bytes.int2bytes(Data.length));
            out.write(Data);
        } catch (Exception e) {

        }
        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_DECMESSAGE_PBOC, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();   //报文解析
        // Payload fields in order: message, version as a bare 4-byte integer with no length,
        // organisation code, service info, timestamp, envelope, signature.
        int offset = 0;
        //原文
        int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);
        offset += msgLen;
        // 版本号
        int Version = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        //商户机构代码
        int OrgCodeLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String OrgCode = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, OrgCodeLen));
        offset += OrgCodeLen;
        //服务信息
        int ServerInfoLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String ServerInfo = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ServerInfoLen));
        offset += ServerInfoLen;
        //时间戳
        int TimeLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        String Time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, TimeLen));
        offset += TimeLen;
        //数字信封
        int EnvLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] env = Bytes.subbytes(output, offset, EnvLen);
        offset += EnvLen;
        //签名数据
        int SignLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] Sign = Bytes.subbytes(output, offset, SignLen);
        offset += SignLen;
        // The constructor order (version, org code, service info, time, message, envelope,
        // signature) differs from the wire order. Keep the arguments matched if the layout
        // changes.
        DecryptData decrypt = new DecryptData(Version, OrgCode, ServerInfo, Time, msg, env, Sign);
        return decrypt;
    }

    /**
     * 生成数字信封并加密数据。
     *
     * @param EnvAlg 数字信封算法
     * @param EncCert 加密证书
     * @param keyLen 密钥长度
     * @param SymAlg 对称算法
     * @param inData 待加密数据
     * @return 数字信封与密文
     */
    public static EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg, byte[] EncCert, int keyLen, int SymAlg, byte[] inData) {

        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;
        try {
            // Layout: envelope algorithm, certificate, key length, symmetric algorithm, input
            // data.
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(EncCert.length));
            out.write(EncCert);
            out.write(Bytes.int2bytes(keyLen));
            out.write(Bytes.int2bytes(SymAlg));
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the parameter block returns a result with code 101 instead
            // of throwing.
            return new EPCCResult(101, null, null, null, null);
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_ENCODEENV_AND_ENCDATA, param);
        byte[] res = null;
        try {
            // EPCCsocketCommunication returns raw reply bytes. The result code sits at byte 8 and
            // the payload fields begin at byte 12.
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_EncodeEnvelopedKeyAndEncryptData 报文" + PrintUtil.toHexString(res));
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // Two length-prefixed outputs follow. Example: a data1Len of 5 puts data1 at
                // 16..21, data2Len at 21, and data2 from 25 onward.
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);
                int data2Len = Bytes.bytes2int(res, 16 + data1Len);

                byte[] data2 = new byte[data2Len];
                System.arraycopy(res, 16 + data1Len + 4, data2, 0, data2Len);

                epccResult = new EPCCResult(resultCode, data1, data2, null, null);

            } else {
                // A nonzero code yields a result carrying only that code, with no data.
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            e.printStackTrace();
            // A communication failure yields code 102 rather than an exception.
            return new EPCCResult(102, null, null, null, null);
        }

        return epccResult;
    }

    /**
     * 解开数字信封并解密数据。
     *
     * @param EnvAlg 数字信封算法
     * @param DecContainerName 解密容器名称
     * @param DeckeyUsage 解密密钥用法
     * @param EnvelopedKey 数字信封
     * @param EncData 密文
     * @return 数字信封解密内容
     */
    public static EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] EncData) throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;
        try {
            // Layout: envelope algorithm, container name, key usage, envelope, encrypted data.
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(DecContainerName.length));
            out.write(DecContainerName);
            out.write(Bytes.int2bytes(DeckeyUsage));
            out.write(Bytes.int2bytes(EnvelopedKey.length));
            out.write(EnvelopedKey);
            out.write(Bytes.int2bytes(EncData.length));
            out.write(EncData);

        } catch (Exception e) {
            logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常" + e.getMessage());
            e.printStackTrace();
            // A failure while building the block is logged and returns code 101, matching the
            // encode method.
            return new EPCCResult(101, null, null, null, null);
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_DECODEENV_AND_DECDATA, param);
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);

            logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData len" + PrintUtil.toHexString(res).length());
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // The reply must extend past byte 12 before the length there is read. A shorter
                // reply becomes a CryptoException and then an SVSException.
                if (res.length <= 12) {
                    throw new CryptoException("报文长度错误");
                }
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);

                epccResult = new EPCCResult(resultCode, data1, null, null, null);

            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            // Unlike the other EPCC methods, this one turns a communication failure into
            // SVSException instead of a result code.
            e.printStackTrace();
            logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常" + e.getMessage());
            throw new SVSException("执行EPCC_DecodeEnvelopedKeyAndDecryptData异常 " + e.getMessage());
        }
        logger.info("func EPCC_DecodeEnvelopedKeyAndDecryptData return");
        return epccResult;
    }

    /**
     * 生成随机密钥并制作数字信封。
     *
     * @param RandKeyLength 随机密钥长度
     * @param Algid 随机密钥对称算法标识
     * @param EnvAlg 数字信封算法
     * @param UserCert 用户证书
     * @param MyCert 本方证书
     * @return 两份数字信封
     */
    public static EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength, int Algid, int EnvAlg, byte[] UserCert, byte[] MyCert) {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Layout: random key length, algorithm ID, envelope algorithm, user certificate, own
            // certificate.
            out.write(Bytes.int2bytes(RandKeyLength));
            out.write(Bytes.int2bytes(Algid));
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(UserCert.length));
            out.write(UserCert);
            out.write(Bytes.int2bytes(MyCert.length));
            out.write(MyCert);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_ENCODE_ENVELOPEDKEY, param);
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_EncodeEnvelopedKey 报文" + PrintUtil.toHexString(res));
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // The two envelopes are parsed with the same offsets as in
                // EPCC_EncodeEnvelopedKeyAndEncryptData.
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);
                int data2Len = Bytes.bytes2int(res, 16 + data1Len);

                byte[] data2 = new byte[data2Len];
                System.arraycopy(res, 16 + data1Len + 4, data2, 0, data2Len);

                epccResult = new EPCCResult(resultCode, data1, data2, null, null);

            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            // On a communication failure the exception is printed and null is returned, so callers
            // must check for null as well as the result code.
            e.printStackTrace();
        }

        return epccResult;
    }

    /**
     * 使用数字信封中的密钥加密数据。
     *
     * @param EnvAlg 数字信封算法
     * @param DecContainerName 解密容器名称
     * @param DeckeyUsage 解密密钥用法
     * @param EnvelopedKey 数字信封
     * @param pucData 明文
     * @return 密文
     */
    public static EPCCResult EPCC_EncryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] pucData) {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Layout: envelope algorithm, container name, key usage, envelope, plaintext. A single
            // output follows the result code.
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(DecContainerName.length));
            out.write(DecContainerName);
            out.write(Bytes.int2bytes(DeckeyUsage));
            out.write(Bytes.int2bytes(EnvelopedKey.length));
            out.write(EnvelopedKey);
            out.write(Bytes.int2bytes(pucData.length));
            out.write(pucData);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_ENCRYPT_DZDATA, param);
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // One length-prefixed output starts at byte 12, and its bytes at 16.
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);

                epccResult = new EPCCResult(resultCode, data1, null, null, null);

            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            // A communication failure returns null, not an EPCCResult.
            e.printStackTrace();
        }

        return epccResult;
    }

    /**
     * 使用数字信封中的密钥解密数据。
     *
     * @param EnvAlg 数字信封算法
     * @param DecContainerName 解密容器名称
     * @param DeckeyUsage 解密密钥用法
     * @param UserEnvelopedKey 数字信封
     * @param puEncData 密文
     * @return 明文
     */
    public static EPCCResult EPCC_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Same layout as EPCC_EncryptDzData, with the ciphertext last.
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(DecContainerName.length));
            out.write(DecContainerName);
            out.write(Bytes.int2bytes(DeckeyUsage));

            out.write(Bytes.int2bytes(UserEnvelopedKey.length));
            out.write(UserEnvelopedKey);
            out.write(Bytes.int2bytes(puEncData.length));
            out.write(puEncData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_DECRYPT_DZDATA, param);
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);

                epccResult = new EPCCResult(resultCode, data1, null, null, null);

            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            // As in EPCC_EncryptDzData, a failed exchange returns null.
            e.printStackTrace();
        }

        return epccResult;
    }

    /**
     * 分段解密数据，每段8192字节，最后一段带填充标志。
     *
     * @param EnvAlg 数字信封算法
     * @param DecContainerName 解密容器名称
     * @param DeckeyUsage 解密密钥用法
     * @param UserEnvelopedKey 数字信封
     * @param puEncData 密文
     * @return 明文，失败时为null
     */
    public static EPCCResult EPCC_DecryptDzData_part(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) {

        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int declen = 0;
        int totalLen = 0;
        // leftlen counts the bytes still to send and declen is the read position in puEncData.
        // Each pass advances both by the length of the chunk it sends.
        int leftlen = puEncData.length;
        try {

            while (leftlen > 0) {
                byte[] decdata = null;
                byte[] data = null;
                // Every chunk before the last is exactly 8192 bytes and is sent with padFlag 0.
                // The final chunk, which may itself be 8192 bytes, gets padFlag 1. Example: 20000
                // bytes go out as 8192, 8192 and 3616, with only the last flagged.
                if (leftlen > 8192) {
                    data = new byte[8192];

                    System.arraycopy(puEncData, declen, data, 0, data.length);
                    decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, data, 0);
                } else {
                    data = new byte[leftlen];

                    System.arraycopy(puEncData, declen, data, 0, data.length);
                    decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, data, 1);
                }
                // Decrypted pieces are appended in order, so the output is their concatenation.
                out.write(decdata);
                declen += data.length;

                leftlen -= data.length;
                totalLen += decdata.length;
            }

        } catch (Exception e) {
            // A failure in any chunk discards the partial output and returns null, not an
            // EPCCResult.
            e.printStackTrace();
            return null;
        }
        // Empty input skips the loop and yields code 0 with an empty array.
        epccResult = new EPCCResult(0, out.toByteArray(), null, null, null);
        return epccResult;
    }

    /**
     * Decrypts one chunk under SWC_EPCC_DECRYPT_DZDATA_PART. It throws on a nonzero result code
     * rather than wrapping it, which lets EPCC_DecryptDzData_part stop at the first failed chunk.
     */
    public static byte[] EPCC_IN_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData, int padFlag) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(DecContainerName.length));
            out.write(DecContainerName);
            out.write(Bytes.int2bytes(DeckeyUsage));

            out.write(Bytes.int2bytes(UserEnvelopedKey.length));
            out.write(UserEnvelopedKey);
            out.write(Bytes.int2bytes(puEncData.length));
            out.write(puEncData);
            // padFlag follows the data as the last field, telling the device whether this chunk
            // ends the stream.
            out.write(Bytes.int2bytes(padFlag));
        } catch (Exception e) {
            throw new CryptoException("errcode:" + e);
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_DECRYPT_DZDATA_PART, param);
        byte[] res = null;
        byte[] dataDec = null;

        res = net.EPCCsocketCommunication(request);
        // Uses the same fixed offsets as the other EPCC replies: the code at byte 8, the length at
        // 12, the data from 16.
        int resultCode = Bytes.bytes2int(res, 8);
        if (resultCode == 0) {
            int data1Len = Bytes.bytes2int(res, 12);
            dataDec = new byte[data1Len];
            System.arraycopy(res, 16, dataDec, 0, data1Len);
        } else {
            throw new CryptoException("errcode:" + resultCode);

        }
        return dataDec;

    }

    /**
     * 数据签名。
     *
     * @param PucContainerName 容器名称
     * @param AlgID 算法标识
     * @param puInData 待签名数据
     * @return 签名值
     */
    public static EPCCResult EPCC_Sign(byte[] PucContainerName, int AlgID, byte[] puInData) {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            // Layout: container name, algorithm ID, data. The signature is parsed from byte 16
            // when the code is zero.
            out.write(Bytes.int2bytes(PucContainerName.length));
            out.write(PucContainerName);
            out.write(Bytes.int2bytes(AlgID));
            out.write(Bytes.int2bytes(puInData.length));
            out.write(puInData);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_SIGN, param);
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_Sign 报文" + PrintUtil.toHexString(res));
            // A communication failure is printed and leaves epccResult null.
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);

                epccResult = new EPCCResult(resultCode, data1, null, null, null);

            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            // Callers must handle a null return here as well as a nonzero code.
            e.printStackTrace();
        }

        return epccResult;
    }

    /**
     * 通过证书验签。
     *
     * @param UserCert 验签证书
     * @param AlgID 算法标识
     * @param puInData 原文
     * @param signData 签名值
     * @return 验签结果
     */
    public static EPCCResult EPCC_VerifySignByCert(byte[] UserCert, int AlgID, byte[] puInData, byte[] signData) {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Layout: certificate, algorithm ID, data, signature.
            out.write(Bytes.int2bytes(UserCert.length));
            out.write(UserCert);
            out.write(Bytes.int2bytes(AlgID));

            out.write(Bytes.int2bytes(puInData.length));
            out.write(puInData);
            out.write(Bytes.int2bytes(signData.length));
            out.write(signData);

        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();

        byte[] param = out.toByteArray();

        Request request = new Request(SWC_EPCC_VERIFY, param);
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_VerifySignByCert 报文" + PrintUtil.toHexString(res));
            int resultCode = Bytes.bytes2int(res, 8);
            // Both branches build the same data-free result carrying the code, so callers judge
            // verification by the result code alone. A failed exchange returns null.
            if (resultCode == 0) {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            e.printStackTrace();
        }

        return epccResult;
    }

}
