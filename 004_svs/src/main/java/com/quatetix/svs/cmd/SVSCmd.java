/*
 * Turns each cryptographic and certificate operation into a binary request for a remote service,
 * sends it through NetCommunication and unpacks the reply. Every public method follows the same
 * path: its arguments are serialized into a ByteArrayOutputStream as 4-byte integers from
 * Bytes.int2bytes and length-prefixed byte fields, sent with one of the SWC_ command codes, and
 * checked for a non-zero response error code, which becomes a CryptoException. A successful reply
 * is then either passed through getRespData or walked field by field into beans such as
 * P7VerifyData, GenericCertificate, UserCert or DecryptData. The static logger and the constants
 * are the only shared state, and each call creates its own NetCommunication. Two send styles
 * appear: socketCommunication(Request) returns the Response directly, while
 * socketCommunication(code, param, flag) must be followed by getResponse() on the same instance.
 */
package com.quatetix.svs.cmd;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.NetCommunication;
import com.quatetix.device2.socket.bean.Request;
import com.quatetix.device2.socket.bean.Response;
import com.quatetix.svs.DecryptData;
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

/**
 * All members are static and there are no instance fields, so calls need no setup and can run in
 * any order. Each call builds its own request buffer and connection object, so concurrent calls
 * share no buffers; only the logger and constants are common to all of them.
 */
public class SVSCmd {
    /**
     * Command codes sent with each request to name the operation. Most lie in the 0x10000000
     * range, while SWC_EXP_PUB_KEY_BY_LABEL (0x00040000) and SWC_GEN_RANDOM (0x00020002) lie
     * outside it. Several methods parse a reply layout tied to their code, so moving a method to
     * another code also means rechecking how it reads the reply.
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
    static final int SWC_PKCS7_DIGEST_DECODE = 0x1000001a;
    static final int SWC_PKCS7_ENCRYPTED_ENCODE = 0x1000001b;
    static final int SWC_PKCS7_ENCRYPTED_DECODE = 0x1000001c;
    static final int SWC_RAW_SIGN_ATIME = 0x10000021;
    static final int SWC_RAW_VERIFY_ATIME = 0x10000022;
    static final int SWC_GET_SVS_RSA_KEY_STATUS = 0x10000031;
    static final int SWC_GET_SVS_SM2_KEY_STATUS = 0x10000032;
    static final int SWC_EXP_PUB_KEY_BY_LABEL = 0x00040000;
    static final int SWC_SM2_VERIFY_BY_CERT = 0x10000035;
    static final int SWC_SM2_SIGN_BY_KEYLABEL = 0x10000036;
    static final int SWC_VERIFY_CERT_BY_CERTSTORE = 0x1000001d;
    static final int SWC_GET_CERT_DETAIL = 0x10000037;
    static final int SWC_GET_CERT_DETAIL_BY_OID = 0x10000038;
    static final int SWC_ENUM_CERT_EXT_INFO = 0x10000046;
    static final int SWC_GEN_RANDOM = 0x00020002;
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
    static final int SWC_PKCS7_DECODE_SIGN_DATA_DETACHED = 0x1000004a;
    static final int SWC_SM2_ENCODE_SIGN_DATA_DETACHED = 0x1000004b;
    static final int SWC_SM2_DECODE_SIGN_DATA_DETACHED = 0x1000004c;
    static final int SWC_GET_CERT_REVOCATIONTIME_FJCA = 0x12000001;
    static final int SWC_GET_USER_CERT_STATUS = 0x10000045;
    static final int SWC_SAF_ENUM_CERTS = 0x10000218;
    static final int SWC_RAW_SIGN_CHBANK = 0x10000051;
    static final int SWC_RAW_VERIFY_CHBANK = 0x10000052;
    static final int SWC_DETACHED_SIGN_CHBANK = 0x10000053;
    static final int SWC_DETACHED_VERIFY_CHBANK = 0x10000054;
    static final int SWC_UPLOAD_CERT_CHBANK = 0x10000055;
    static final int SWC_DELETE_CERT_CHBANK = 0x10000056;
    static final int SWC_DOWLOADCERT_SCCBA = 0x10000057;
    static final int SWC_GETCERTLIST_SCCBA = 0x10000058;
    static final int SWC_ISCERTEXIST_SCCBA = 0x10000059;
    static final int SWC_ENCODE_ENVELOP_P7 = 0x1000005a;
    static final int SWC_ENCODE_SIGNEDENVELOP_P7 = 0x1000005b;
    static final int SWC_DECODE_ENVELOP_P7 = 0x1000005c;
    static final int SWC_DECODE_SIGNEDENVELOP_P7 = 0x1000005d;
    static final int SWC_ATTACHED_SIGN_JIT = 0x1000005f;
    static final int SWC_DETACHED_SIGN_JIT = 0x10000060;
    static final int SWC_ATTACHED_VERIFY_JIT = 0x10000061;
    static final int SWC_DETACHED_VERIFY_JIT = 0x10000062;
    static final int SWC_ENCMESSAGE_PBOC = 0x10000801;
    static final int SWC_DECMESSAGE_PBOC = 0x10000802;

    /**
     * Logger shared with GlobalData. The config-level calls trace computed lengths and verify
     * levels, and the SEVERE calls record an I/O failure just before it is rethrown as
     * CryptoException.
     */
    private static final Logger logger = GlobalData.log;
    /**
     * Largest byte count asked for in one SWC_GEN_RANDOM request; getRandom splits any larger
     * request into chunks of this size.
     */
    private static final int MAX_RAND_LEN = 8192;

    /**
     * Thin wrapper over Bytes.subbytes used by the reply parsers. Each parser reads a length,
     * takes that many bytes from the current offset and then advances the offset by the same
     * amount, so a wrong length shifts every later field.
     */
    private static byte[] getBytes(byte[] bytesResponse, int offset,
                                   int length) {
        return Bytes.subbytes(bytesResponse, offset, length);
    }

    /**
     * Checks a reply and returns its payload without the leading 4-byte field. The expected
     * payload size is the total length minus 12 and then minus 4, and the data must be exactly 4
     * bytes longer than that. Example: a total length of 36 gives outputlen 20, so the data must
     * hold 24 bytes and bytes 4 to 23 are returned; 25 bytes of data raise CryptoException
     * instead.
     */
    private static byte[] getRespData(Response response) throws CryptoException {
        // A non-zero error code is reported with the server's error text before any length
        // arithmetic, so the size check below only ever runs on replies that report success.
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        int outputlen = response.getTotalLength()
                - 12
                - 4;
        logger.config("outputlen:" + outputlen);

        byte[] data = response.getData();
        // This cross-check rejects any payload whose real size disagrees with the header total,
        // whether shorter or longer, before any slicing takes place.
        if (data.length - 4 != outputlen) {
            throw new CryptoException("数据包长度非法");
        }

        byte[] output = getBytes(data, 4, outputlen);


        return output;
    }

    /**
     * Asks for the public key stored under keyLabel for the key type code kpTypeCode. The
     * parameter is kpTypeCode, the label length and the label bytes, in that order. The result is
     * the reply payload after getRespData has removed its leading 4-byte field, and no further
     * decoding is done here.
     */
    public static byte[] exportPublicKey(byte[] keyLabel, int kpTypeCode) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(kpTypeCode));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
        } catch (Exception ie) {
        }
        byte[] param = out.toByteArray();
        // This method uses the Request form of socketCommunication, which hands back the Response
        // directly, so no getResponse call is needed afterwards.
        Request request = new Request(SWC_EXP_PUB_KEY_BY_LABEL, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        // getRespData runs the same error-code test. Because this check comes first, it decides
        // the exception text whenever the server reports a failure.
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Shared body of the RSA and SM2 key-status queries. It sends the given command with a null
     * parameter and returns the raw payload from getRespData, leaving the meaning of its bytes to
     * the caller.
     */
    private static byte[] getKeyStatus(int command) throws CryptoException {
        NetCommunication net = new NetCommunication();
        // With the three-argument form the Response is not returned. getResponse on the same
        // NetCommunication reads what this call received, so the two calls must stay together and
        // in this order.
        net.socketCommunication(command, null, false);
        Response response = net.getResponse();

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Status query for the RSA keys; the bytes returned are exactly what getKeyStatus passes back.
     */
    public static byte[] getRSAKeyStatus() throws CryptoException {
        return getKeyStatus(SWC_GET_SVS_RSA_KEY_STATUS);
    }

    /**
     * Status query for the SM2 keys; it differs from getRSAKeyStatus only in the command code.
     */
    public static byte[] getSM2KeyStatus() throws CryptoException {
        return getKeyStatus(SWC_GET_SVS_SM2_KEY_STATUS);
    }

    /**
     * Resolves keyLabel to a numeric key index for keyType. The request is keyType, the label
     * length and the label bytes, and the reply payload is decoded with ConvertUtil.ByteToInt. An
     * IOException while building or sending is logged and rethrown as CryptoException. A
     * CryptoException raised for a server error passes through unchanged, because the catch block
     * handles only IOException.
     */
    public static int getKeyIndexByLabel(int keyType, String keyLabel) throws CryptoException {
        int index = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyType));
            out.write(Bytes.int2bytes(keyLabel.length()));
            out.write(keyLabel.getBytes());

            NetCommunication net = new NetCommunication();
            byte[] param = out.toByteArray();
            net.socketCommunication(SWC_GET_KEYINDEX_BY_KEYLABEL, param, false);
            Response response = net.getResponse();
            // The message carries the numeric code in brackets. For example, error code 17 gives
            // the server text followed by "[17]".
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo() + "["
                        + response.getErrorCode() + "]");
            }
            byte[] output = getRespData(response);

            // The whole payload goes to ConvertUtil.ByteToInt, so the index is decoded however
            // that helper treats a byte array of this size.
            index = ConvertUtil.ByteToInt(output);
        } catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new CryptoException(e.getMessage(), e);
        }

        return index;
    }

    /**
     * Fetches randLen random bytes in one request and returns them Base64-encoded. The parameter
     * is the single 4-byte length. A null payload or an empty one raises CryptoException, so a
     * successful result is never an empty string.
     */
    private static String getRandomSingle(int randLen) throws IOException, CryptoException {
        String rand = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(Bytes.int2bytes(randLen));

        byte[] param = out.toByteArray();

        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_GEN_RANDOM, param, false);

        Response response = net.getResponse();
        // getRespData also performs the error-code and length checks, so a failed request raises
        // CryptoException here before the buffer is inspected.
        byte[] buffer = getRespData(response);

        if (buffer == null) {
            throw new CryptoException("返回参数错误");
        }

        int reqLen = buffer.length;
        if (reqLen > 0) {
            // Base64 turns the raw bytes into text. Every 3 input bytes become 4 characters, so 6
            // random bytes come back as an 8-character string.
            rand = new String(Base64.encode(buffer));
        } else {
            throw new CryptoException("返回参数长度错误：" + reqLen);
        }

        return rand;
    }

    /**
     * Returns Base64 text for the requested number of random bytes. Requests up to MAX_RAND_LEN
     * take a single call, and larger ones are assembled from several calls.
     */
    public static String getRandom(int randLen) throws CryptoException {
        String rand = null;

        try {
            rand = "";
            // Requests above 8192 bytes loop in whole chunks and join each chunk's Base64 text.
            // Example: randLen 20000 runs three times, with 20000, 11808 and 3616 bytes left, so
            // it issues three 8192-byte requests and joins three encoded strings. A randLen of
            // exactly 8192 takes the single-call branch.
            if (randLen > MAX_RAND_LEN) {
                while (randLen > 0) {
                    rand += getRandomSingle(MAX_RAND_LEN);
                    randLen -= MAX_RAND_LEN;
                }
            } else {
                rand = getRandomSingle(randLen);
            }
        } catch (IOException e) {
            // An IOException from getRandomSingle is logged and turned into CryptoException, so
            // callers only ever deal with one checked exception type.
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage());
        }

        return rand;
    }

    /**
     * Signs input with a key chosen by keyIndex, keyLabel or an explicit prikey, using the given
     * hash and signature algorithm codes. The fields are keyIndex, label, algoHash, algoSign,
     * prikey, userId and input. The three optional arrays are still written as a zero length when
     * null, so every later field keeps its position in the stream.
     */
    public static byte[] p1SignData(int keyIndex, byte[] keyLabel, int algoHash, int algoSign, byte[] prikey, byte[] userId, byte[] input) throws CryptoException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyIndex));
            // A null label is sent as a length of 0 with no bytes after it, so algoHash still
            // follows directly after the four length bytes.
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
            // input has no null branch and is always written as its length followed by its bytes,
            // the last field of the request.
            out.write(Bytes.int2bytes(input.length));
            out.write(input);

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        // A fresh Request wraps the complete parameter bytes. Nothing is sent until the buffer is
        // fully built, so the field order above is the order the server receives.
        Request request = new Request(SWC_PKCS1_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        // The message carries the numeric error code in brackets. For example, code 12 gives the
        // server text followed by "[12]".
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        // The signature value is the reply payload after getRespData removes its leading 4-byte
        // field.
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Verifies a signature over data with the key in userCert. The fields are algoHash, algoSign,
     * userCert, userId and data, followed by signedData. userId alone may be null and is then sent
     * as length 0. The method returns true or throws: no reply payload is read, so the outcome
     * rests only on the error code.
     */
    public static boolean p1VerifySignedData(int algoHash, int algoSign, byte[] userCert, byte[] userId, byte[] data, byte[] signedData) throws CryptoException {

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
        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_PKCS1_VERIFY_SIGNED_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * Produces PKCS#7 signed data. Key selection works as in p1SignData, but a signer certificate
     * takes the place of userId and comes before prikey. The fields are keyIndex, label, algoHash,
     * algoSign, signerCert, prikey and input. The label, certificate and key are each sent as
     * length 0 when null.
     */
    public static byte[] p7SignData(int keyIndex, byte[] keyLabel, int algoHash, int algoSign, byte[] signerCert, byte[] prikey, byte[] input) throws CryptoException {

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
            if (signerCert == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(signerCert.length));
                out.write(signerCert);
            }
            if (prikey == null) {
                out.write(Bytes.int2bytes(0));
            } else {
                out.write(Bytes.int2bytes(prikey.length));
                out.write(prikey);
            }
            out.write(Bytes.int2bytes(input.length));
            out.write(input);

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_PKCS7_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Verifies a PKCS#7 signed blob sent as one length-prefixed field. Success is decided only by
     * the error code, and returnData controls whether the reply is unpacked any further.
     */
    public static P7VerifyData p7VerifySignedData(byte[] signedData, boolean returnData) throws CryptoException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);
        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_PKCS7_VERIFY_SIGNED_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        // Result 0 is stored unconditionally, because every non-zero code has already thrown by
        // this point.
        P7VerifyData verifyData = new P7VerifyData();
        verifyData.setResult(0);
        // With returnData false the bean carries only the result, and the signer certificate, hash
        // algorithm, plaintext and ciphertext stay as a new P7VerifyData leaves them.
        if (returnData) {
            // The raw data is read from offset 0 rather than through getRespData. Its layout is
            // certLen, cert, algHash, plainLen, plaintext, cipherLen and ciphertext. Example: a
            // certLen of 800 puts algHash at offset 804, plainLen at 808 and the plaintext at 812.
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
            int cipherLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset += 4;
            verifyData.setCiphertext(getBytes(data, offset, cipherLen));

        }

        return verifyData;
    }

    /**
     * Registers cert as a signer certificate under keyType and keyLabel. The parameter is keyType,
     * the label length, the label, the certificate length and the certificate. The method returns
     * true or throws, and no reply payload is read.
     */
    public static boolean addSignerCert(int keyType, byte[] keyLabel,
                                        byte[] cert) throws CryptoException {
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
        Response response = null;
        NetCommunication net = new NetCommunication();
        try {
            // A CryptoException from the send is logged here and rethrown wrapped, with the
            // original as its cause, before any response is looked at.
            net.socketCommunication(SWC_CERT_ADD_SIGNER_CERT, param, true);
        } catch (CryptoException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        // getResponse must follow the three-argument send on this same NetCommunication instance.
        response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        result = true;

        return result;

    }

    /**
     * Removes the signer certificate bound to keyType and keyLabel. It sends the same first three
     * fields as addSignerCert, without the certificate, and returns true or throws.
     */
    public static boolean removeSignerCert(int keyType, byte[] keyLabel) throws CryptoException {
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
        Response response = null;
        NetCommunication net = new NetCommunication();
        try {
            net.socketCommunication(SWC_CERT_DETELE_SIGNER_CERT, param, true);
        } catch (CryptoException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        result = true;

        return result;

    }

    /**
     * Fetches the signer certificate and its CA certificate for keyType and keyLabel and returns
     * both as PEM-style text, the signer first.
     */
    public static String getCertChain(int keyType, byte[] keyLabel) throws CryptoException {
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
        Response response = null;
        NetCommunication net = new NetCommunication();
        try {
            net.socketCommunication(SWC_CERT_GET_SIGNER_CERT, param, true);
        } catch (CryptoException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
        response = net.getResponse();

        // The raw data is read from offset 0. Its layout is the signer certificate length and
        // bytes, then the CA certificate length and bytes.
        byte[] data = response.getData();
        int offset = 0;
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        byte[] signedCert = getBytes(data, offset, signedCertLen);

        offset += signedCert.length;
        int caCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        byte[] caCert = getBytes(data, offset, caCertLen);

        StringBuilder buffer = new StringBuilder();
        // Each certificate is Base64-encoded and placed between BEGIN_CERT and END_CERT. The
        // markers and the Base64 text are joined with no line breaks, so the result is one line
        // containing two blocks.
        buffer.append(BEGIN_CERT).append(new String(Base64.encode(signedCert))).append(END_CERT).append(BEGIN_CERT).append(new String(Base64.encode(caCert))).append(END_CERT);
        chain = buffer.toString();

        return chain;
    }

    /**
     * Signs input with the SM2 key under keyLabel. The parameter is keyUsage, the label length,
     * the label, the input length and the input. The signature is the payload returned by
     * getRespData.
     */
    public static byte[] p1Sm2SignData(int keyUsage, byte[] keyLabel, byte[] input) throws CryptoException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(keyLabel.length));
            out.write(keyLabel);
            out.write(Bytes.int2bytes(input.length));
            out.write(input);

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_SM2_SIGN_BY_KEYLABEL, param, false);
        Response response = net.getResponse();
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }
        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Checks userCert at the given verifyLevel and returns true or throws. It sends the same
     * command and layout as verfiyCert, but passes the numeric error code into CryptoException as
     * well as the error text.
     */
    public static boolean verfiySM2Cert(int verifyLevel, byte[] userCert) throws CryptoException {
        logger.config("verifyLevel:" + verifyLevel);

        boolean result = false;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(verifyLevel));
            out.write(Bytes.int2bytes(userCert.length));
            out.write(userCert);

            // The send happens inside the try, so an IOException from the stream or from the send
            // is logged and wrapped. The CryptoException thrown below for a server error is not
            // caught here and reaches the caller as is.
            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();
            net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
            Response response = net.getResponse();

            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
            }
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
        result = true;

        return result;
    }

    /**
     * Sends userCert, data and signedData, each with a length prefix, for SM2 verification under
     * SWC_SM2_VERIFY_BY_CERT. A non-zero error code throws CryptoException with the server text.
     */
    public static boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData) throws CryptoException {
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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
        return result;
    }

    /**
     * Reads one field of certData, selected by itemType. The parameter is the certificate length,
     * the certificate and then itemType. The payload is decoded as GB18030 text and then adjusted
     * for some item types, and an empty payload gives an empty string.
     */
    public static String getCertInfo(byte[] certData, int itemType) throws CryptoException {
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
            byte[] buffer = getRespData(response);

            if (buffer == null) {
                throw new CryptoException("返回参数错误");
            }

            int reqLen = buffer.length;
            if (reqLen > 0) {
                info = new String(buffer, "gb18030");
                // itemType 0x01 maps the two-character codes "00", "01" and "02" to V1, V2 and V3,
                // and anything else to an empty string. Type 0x16 drops the decoded text and
                // returns the raw payload Base64-encoded. All other types return the GB18030 text
                // unchanged. Example: payload bytes '0' and '2' with itemType 1 give "V3".
                switch (itemType) {
                    case 0x01:
                        if ("00".equals(info)) {
                            info = "V1";
                        } else if ("01".equals(info)) {
                            info = "V2";
                        } else if ("02".equals(info)) {
                            info = "V3";
                        } else {
                            info = "";
                        }
                        break;
                    case 0x16:
                        info = new String(Base64.encode(buffer));
                        break;
                    default:
                        break;
                }
            } else if (reqLen == 0) {
                info = "";
            } else {
                logger.log(Level.SEVERE, "数据长度：" + reqLen);
                throw new CryptoException("数据长度非法");
            }
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }

        return info;
    }

    /**
     * Reads the value of the certificate field named by oid. The parameter is the certificate
     * length, the certificate, the OID length and the OID bytes, followed by one zero byte that
     * the length prefix does not count. The payload is decoded with the platform default charset,
     * and an empty payload gives "".
     */
    public static String getCertInfoByOID(byte[] certData, String oid)
            throws CryptoException {
        String result = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certData.length));
            out.write(certData);
            out.write(Bytes.int2bytes(oid.length()));
            out.write(oid.getBytes());
            // write(int) emits a single byte, so the parameter ends with exactly one 0x00 after
            // the OID bytes.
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
                result = new String(buffer);
            } else if (reqLen == 0) {
                result = "";
            } else {
                throw new CryptoException("返回参数长度错误：" + reqLen);
            }
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }

        return result;
    }

    /**
     * Lists the extension OIDs found in certData. The reply payload holds a count followed by that
     * many pairs of OID length and OID bytes. An empty payload returns null rather than an empty
     * array, so callers must check for null.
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
            if (resLen > 0) {
                // Example: a count of 2 with lengths 9 and 11 reads the first OID at offset 8, the
                // second length at 17 and the second OID at 21, ending at offset 32.
                int extnum = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
                result = new String[extnum];
                offset += 4;
                for (int i = 0; i < extnum; i++) {
                    int extOIDlen = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
                    offset += 4;
                    result[i] = new String(getBytes(buffer, offset, extOIDlen));
                    offset += extOIDlen;
                }
            } else if (resLen == 0) {
                return result;
            } else {
                throw new CryptoException("返回参数长度错误：" + resLen);
            }
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }

        return result;
    }

    /**
     * Encrypts data for the holder of userCert under SM2. The parameter is the certificate, then
     * keyUsage as a bare integer, then the data. The payload from getRespData is returned as is.
     */
    public static byte[] sm2EncryptData(byte[] userCert, int keyUsage, byte[] data)
            throws CryptoException {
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
     * Decrypts data with an SM2 private key chosen by KeyIndex or KeyLabel, with a null label sent
     * as length 0. keyUsage and the length-prefixed ciphertext follow the key fields.
     */
    public static byte[] sm2DecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data)
            throws CryptoException {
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
     * SM2私钥解密
     */
    public static byte[] sm2DecryptData(byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
        // This overload has no key index. It sends only the label, keyUsage and data, and it uses
        // SWC_SAF_SM2_PRI_KEY_DEC rather than SWC_SM2_DECRYPT.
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
     * RSA counterpart of sm2EncryptData, with the same order of certificate, keyUsage and data
     * under SWC_RSA_ENCRYPT_BY_CERT.
     */
    public static byte[] rsaEncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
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
     * RSA counterpart of the indexed sm2DecryptData: KeyIndex, the label (length 0 when null),
     * keyUsage and data, under SWC_RSA_DECRYPT.
     */
    public static byte[] rsaDecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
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
     * Sends the same request as verfiySM2Cert, but its CryptoException carries only the error
     * text, not the numeric code.
     */
    public static boolean verfiyCert(int verifyLevel, byte[] userCert) throws CryptoException {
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

        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
        result = true;

        return result;
    }

    /**
     * Builds a PKCS#7 enveloped message for recipCert using the symmetric algorithm code algoSymm.
     * The parameter is algoSymm, the certificate and the data. The envelope is the payload after
     * getRespData.
     */
    public static byte[] pkcs7_EncodeEnvelope(int algoSymm, byte[] recipCert, byte[] data) throws CryptoException {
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

            // This CryptoException is not caught by the IOException handler below, so it reaches
            // the caller unwrapped and without being logged.
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }

            byte[] output = getRespData(response);

            return output;
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);

        }
    }

    /**
     * Opens an enveloped message with the private key chosen by keyType together with keyIndex or
     * keyLabel. A null label is sent as length 0, and the envelope comes last.
     */
    public static byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex, byte[] keyLabel, byte[] envelopedData) throws CryptoException {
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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
    }

    /**
     * Signs and envelops data in one request. The fields are keyType, keyIndex, label, algHash,
     * algSymm, signerCert, recipCert and data. The label and both certificates are sent as length
     * 0 when null, which keeps the data field last.
     */
    public static byte[] pkcs7_EncodeSignedEnvelopedData(int keyType, int keyIndex, byte[] keyLabel, int algHash, int algSymm, byte[] signerCert, byte[] recipCert, byte[] data) throws CryptoException {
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

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_ENCODE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Reverses pkcs7_EncodeSignedEnvelopedData using the key from keyType, keyIndex or keyLabel,
     * and returns the payload after getRespData without splitting out any signer details.
     */
    public static byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, int keyIndex, byte[] keyLabel, byte[] SignedEnvelopedData) throws CryptoException {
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

        } catch (Exception ie) {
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
     * Validates userCert, which is the only field sent. It returns true or throws, with the
     * numeric code attached to the exception.
     */
    public static boolean saf_VerifyCertificate(byte[] userCert)
            throws CryptoException {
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
                throw new CryptoException(response.getErrorInfo(), response
                        .getErrorCode());
            }
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
        result = true;

        return result;
    }

    /**
     * Validates userCert against the supplied CRL bytes. The certificate comes first and the CRL
     * second, and the error code is attached on failure.
     */
    public static boolean saf_VerifyCertificateByCrl(byte[] userCert, byte[] crl) throws CryptoException {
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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
        result = true;

        return result;
    }

    /**
     * Signs a precomputed hash with the RSA key in containerName. The parameter is the container
     * name, hashAlgorithmID and the hash, and the hash bytes are sent unchanged.
     */
    public static byte[] rsaSignHashValue(byte[] containerName, int hashAlgorithmID, byte[] hashValue) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);

        } catch (Exception ie) {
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
     * Verifies an RSA signature over a precomputed hash with a raw public key, and returns true or
     * throws. The wire order is algorithm, key, hash and then signature, so publicKey is sent
     * before hashValue even though it is the later argument.
     */
    public static boolean rsaVerifyHashValue(int hashAlgorithmID, byte[] hashValue, byte[] publicKey, byte[] signedData)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN_FILE, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

    /**
     * Exports the RSA public key of containerName for keyUsage as the payload returned by
     * getRespData.
     */
    public static byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(keyUsage));

        } catch (Exception ie) {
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
     * SM2 counterpart of rsaSignHashValue, with keyUsage sent in place of a hash algorithm id.
     */
    public static byte[] sm2SignHashValue(byte[] containerName, int keyUsage, byte[] hashValue) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
        } catch (Exception ie) {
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
     * The field order differs from rsaVerifyHashValue: publicKey comes first, followed by
     * keyUsage, the hash and the signature. The method returns true or throws.
     */
    public static boolean sm2VerifyHashValue(int keyUsage, byte[] hashValue, byte[] publicKey, byte[] signedData)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(keyUsage));
            out.write(Bytes.int2bytes(hashValue.length));
            out.write(hashValue);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

        } catch (Exception ie) {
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
     * SM2 counterpart of saf_GetRsaPublicKey, with the same container name and keyUsage fields.
     */
    public static byte[] saf_GetSM2PublicKey(byte[] containerName, int keyUsage)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(keyUsage));

        } catch (Exception ie) {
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
     * Signs and envelops data in one PKCS#7 message. The fields are the signing container,
     * signKeyUsage, the signer certificate, the digest algorithm, the encryption certificate, the
     * symmetric algorithm and the data, and none of the arrays has a null branch.
     */
    public static byte[] saf_Pkcs7_EncodeData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
                                              int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm, byte[] data) throws CryptoException {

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

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SAF_PKCS7_ENCODE_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Opens a message made by saf_Pkcs7_EncodeData using the decryption container and key usage,
     * and returns its contents together with the signer details.
     */
    public static P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName, int decKeyUsage, byte[] derP7Data) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);
            out.write(Bytes.int2bytes(decKeyUsage));
            out.write(Bytes.int2bytes(derP7Data.length));
            out.write(derP7Data);

        } catch (Exception ie) {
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
        // The raw data is read from offset 0. Its layout is plainLen, plaintext, certLen, signer
        // certificate, algHash, signLen and the signature value, and the signature goes into the
        // ciphertext slot of the bean. Example: plainLen 5 and certLen 700 place algHash at offset
        // 713 and the signature length at 717.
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
        offset += 4;

        int signDataLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        offset += 4;
        verifyData.setCiphertext(getBytes(data, offset, signDataLen));

        return verifyData;

    }

    /**
     * Produces PKCS#7 signed data. The fields are the signing container, key usage, signer
     * certificate, digest algorithm and data, and the signed blob comes from getRespData.
     */
    public static byte[] saf_Pkcs7_EncodeSignedData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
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

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SAF_PKCS7_ENCODE_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Parses PKCS#7 signed data. The reply layout is certLen, certificate, algHash, plainLen,
     * plaintext, sigLen and signature, the same order p7VerifySignedData reads when returnData is
     * true.
     */
    public static P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] derP7SignedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(derP7SignedData.length));
            out.write(derP7SignedData);

        } catch (Exception ie) {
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
     * Envelops data for encCertificate. This command takes the data first and the symmetric
     * algorithm last, which is the reverse of pkcs7_EncodeEnvelope.
     */
    public static byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm) throws CryptoException {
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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);

        }
    }

    /**
     * Opens PKCS#7 enveloped data with the container key and returns the payload after
     * getRespData.
     */
    public static byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage, byte[] derP7EnvelopedData) throws CryptoException {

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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
    }

    /**
     * Wraps data in a PKCS#7 digested structure for digestAlgorithm, with the algorithm sent
     * before the length-prefixed data.
     */
    public static byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm, byte[] data) throws CryptoException {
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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }
    }

    /**
     * Decodes PKCS#7 digested data. The request repeats the digest algorithm before the encoded
     * blob.
     */
    public static P7DigestedData saf_Pkcs7_DecodeDigestedData(int digestAlgorithm, byte[] derP7DigestedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(digestAlgorithm));
            out.write(Bytes.int2bytes(derP7DigestedData.length));
            out.write(derP7DigestedData);
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }

        byte[] param = out.toByteArray();
        NetCommunication net = new NetCommunication();
        net.socketCommunication(SWC_SAF_PKCS7_DECODE_DIGEST_DATA, param, false);
        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo());
        }

        P7DigestedData digestedData = new P7DigestedData();

        // The raw data is read from offset 0 as dataLen, data, hashLen and hash. Example: a
        // dataLen of 10 puts the hash length at offset 14 and the hash at 18.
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
     * SM2 variant of saf_Pkcs7_EncodeData, with the same field order under its own command code.
     */
    public static byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] signContainerName, int signKeyUsage,
                                                              byte[] signerCertificate, int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm, byte[] data) throws CryptoException {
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

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * Opens SM2 signed-and-enveloped data. The reply layout is plainLen, plaintext, certLen,
     * signer certificate and algHash. No signature value is read, so the ciphertext is set to null
     * explicitly.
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

        } catch (Exception ie) {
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
     * SM2 variant of saf_Pkcs7_EncodeSignedData, with the same field order.
     */
    public static byte[] saf_SM2_EncodeSignedData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
                                                  int digestAlgorithms, byte[] data) throws CryptoException {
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

        } catch (Exception ie) {

        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_DATA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * SM2 variant of saf_Pkcs7_DecodeSignedData, with the same reply layout of certificate,
     * algHash, plaintext and signature value.
     */
    public static P7VerifyData saf_SM2_DecodeSignedData(byte[] derSignedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(derSignedData.length));
            out.write(derSignedData);

        } catch (Exception ie) {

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
     * SM2 variant of saf_Pkcs7_EncodeEnvelopedData: the data, then the certificate, then the
     * symmetric algorithm.
     */
    public static byte[] saf_SM2_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm)
            throws CryptoException {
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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);

        }
    }

    /**
     * SM2 variant of saf_Pkcs7_DecodeEnvelopedData, with the same field order and result handling.
     */
    public static byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage,
                                                     byte[] derEnvelopedData) throws CryptoException {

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
        } catch (IOException ie) {
            logger.log(Level.SEVERE, null, ie);
            throw new CryptoException(ie.getMessage(), ie);
        }

    }

    /**
     * Signs inData with the container's RSA key. It uses the same field order as rsaSignHashValue
     * but sends SWC_SAF_RSA_SIGN instead of SWC_SAF_RSA_SIGN_FILE.
     */
    public static byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID, byte[] inData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);

        } catch (Exception ie) {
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
     * Verifies an RSA signature over inData with a raw public key, in the order algorithm, key,
     * data and signature. It returns true or throws.
     */
    public static boolean saf_RsaVerifySign(int hashAlgorithmID, byte[] publicKey, byte[] inData, byte[] signedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

        } catch (Exception ie) {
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
     * Encrypts inData with the public key carried in certificate. The certificate comes first and
     * the data second, and the result is the payload from getRespData.
     */
    public static byte[] saf_RsaPublicKeyEncByCert(byte[] certificate, byte[] inData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);

        } catch (Exception ie) {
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
     * Verifies a signature over inData with the key in certificate. The order matches
     * saf_RsaVerifySign, with the certificate in place of publicKey.
     */
    public static boolean saf_VerifySignByCert(int hashAlgorithmID, byte[] certificate, byte[] inData, byte[] signedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(hashAlgorithmID));
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

        } catch (Exception ie) {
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
     * SM2 signature over inData with the container's key. On failure the error code is passed into
     * CryptoException along with the text.
     */
    public static byte[] saf_EccSign(byte[] containerName, int algorithmID, byte[] inData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(containerName.length));
            out.write(containerName);

            out.write(Bytes.int2bytes(algorithmID));

            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);

        } catch (Exception ie) {

        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SAF_SM2_SIGN, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        int result = response.getErrorCode();
        if (result != 0) {
            throw new CryptoException(response.getErrorInfo(), result);
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * SM2 verification with a raw public key, in the field order key, algorithmID, data and
     * signature. It returns true or throws.
     */
    public static boolean saf_EccVerifySign(byte[] publicKey, int algorithmID, byte[] inData, byte[] signedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            out.write(Bytes.int2bytes(publicKey.length));
            out.write(publicKey);

            out.write(Bytes.int2bytes(algorithmID));

            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);

            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

        } catch (Exception ie) {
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
     * SM2 verification with a certificate, in the field order algorithmID, certificate, data and
     * signature. The error code is attached on failure.
     */
    public static boolean saf_EccVerifySignByCert(int algorithmID, byte[] certificate, byte[] inData, byte[] signedData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            out.write(Bytes.int2bytes(algorithmID));

            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);

            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);

            out.write(Bytes.int2bytes(signedData.length));
            out.write(signedData);

        } catch (Exception ie) {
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
     * 脱离签名
     */
    public static byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
        // Detached counterpart of saf_Pkcs7_EncodeSignedData. signerCertificate is the only array
        // here that may be null, and it is then sent as length 0.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(signKeyUsage));
            if (signerCertificate != null) {
                out.write(Bytes.int2bytes(signerCertificate.length));
                out.write(signerCertificate);
            } else {
                out.write(Bytes.int2bytes(0));
            }
            out.write(Bytes.int2bytes(digestAlgorithms));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * 脱离签名验签
     */
    public static P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] derP7SignedData, byte[] indata) throws CryptoException {
        // Verifies a detached signature by sending the signature blob and the original indata. The
        // reply layout is certLen, certificate, algHash, sigLen and signature. No plaintext field
        // exists, so the bean's plaintext stays unset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(derP7SignedData.length));
            out.write(derP7SignedData);

            out.write(Bytes.int2bytes(indata.length));
            out.write(indata);
        } catch (Exception ie) {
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
     * SM2脱离签名
     */

    public static byte[] saf_SM2_EncodeSignedData_Detached(byte[] signContainerName, int signKeyUsage,
                                                           byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
        // SM2 detached signing. Unlike the PKCS#7 detached variant, signerCertificate has no null
        // branch here.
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

        } catch (Exception ie) {

        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_SM2_ENCODE_SIGN_DATA_DETACHED, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);

        return output;
    }

    /**
     * SM2 detached verification, with the same request and reply layout as
     * saf_Pkcs7_DecodeSignedData_Detached.
     */
    public static P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] derSignedData, byte[] indata) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(derSignedData.length));
            out.write(derSignedData);
            out.write(Bytes.int2bytes(indata.length));
            out.write(indata);
        } catch (Exception ie) {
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
     * Looks up the revocation time of certificate and returns the payload as text in the platform
     * default charset. The error code is attached on failure.
     */
    public static String saf_GetCertificateRevocationTime(byte[] certificate) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);

        } catch (Exception ie) {
        }

        byte[] param = out.toByteArray();
        Request request = new Request(SWC_GET_CERT_REVOCATIONTIME_FJCA, param);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]", response.getErrorCode());
        }

        byte[] output = getRespData(response);

        return new String(output);
    }

    /**
     * Reads the key-status table; no parameter is sent. The payload is treated as four fixed
     * blocks, each made of keyType, a certificate count and 100 four-byte index slots, which is 4
     * + 4 + 400 = 408 bytes per block.
     */
    public static ArrayList<UserCertStatus> getCertStatus() throws CryptoException {
        ArrayList<UserCertStatus> status = new ArrayList<UserCertStatus>();

        Request request = new Request(SWC_GET_USER_CERT_STATUS, null);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]", response.getErrorCode());
        }

        byte[] output = getRespData(response);
        // A payload shorter than 408 bytes is rejected before any parsing starts.
        if (output.length < 408) {
            throw new CryptoException("接收数据长度有误!");
        }
        int offset = 0;
        for (int j = 0; j < 4; j++) {
            UserCertStatus certStatus = new UserCertStatus();

            int keytype = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            certStatus.setKeyType(keytype);

            int CertCount = ConvertUtil.ByteToInt(getBytes(output, offset, 4));

            offset += 4;
            // All 100 slots are stepped over whatever the count, so each block starts 408 bytes
            // after the previous one, and only the first CertCount slots are added. Example: a
            // CertCount of 3 adds slots 0 to 2 and skips the other 97.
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
     * Sends one SWC_SAF_ENUM_CERTS request per index held in certStatus, so n indexes cost n round
     * trips, and returns the certificates in index order. An error on any index throws and drops
     * the certificates already collected.
     */
    public static ArrayList<UserCert> getCertByStatus(UserCertStatus certStatus) throws CryptoException {
        ArrayList<UserCert> userCerts = new ArrayList<>();

        for (int i = 0; i < certStatus.getIndexs().size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                out.write(Bytes.int2bytes(certStatus.getKeyType()));
                // The cast shows getIndexs holds boxed Integer values, which are unboxed here for
                // int2bytes.
                out.write(Bytes.int2bytes((Integer) certStatus.getIndexs().get(i)));

            } catch (Exception ie) {

            }
            byte[] param = out.toByteArray();
            Request request = new Request(SWC_SAF_ENUM_CERTS, param);
            NetCommunication net = new NetCommunication();
            Response response = net.socketCommunication(request);

            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]",
                        response.getErrorCode());
            }

            // The raw data is read from offset 0 as the container name length and bytes, then the
            // certificate length and bytes; the name is decoded with the default charset.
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

            // Key types 0x11 to 0x14 map to fixed key-usage values. Any other key type leaves
            // keyUsage as this method received it in the new UserCert.
            switch (certStatus.getKeyType()) {
                case 0x11:
                    cert.setKeyUsage(1);
                    break;
                case 0x12:
                    cert.setKeyUsage(2);
                    break;
                case 0x13:
                    cert.setKeyUsage(0x00020200);
                    break;
                case 0x14:
                    cert.setKeyUsage(0x00020800);
                    break;
            }

            userCerts.add(cert);
        }

        return userCerts;
    }

    /**
     * Signs msg for the certificate named by dn and returns the signature as text. The first 4
     * bytes of the reply give a length that must be positive. The text is then taken from offset 4
     * to the end of the data, and a null or empty string also raises CryptoException.
     */
    public static String rawSign(byte[] msg, byte[] dn) throws CryptoException {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int signLen = ConvertUtil.ByteToInt(getBytes(output, 0, 4));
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
     * Verifies bondMsg against msg for dn. A bare integer 1 follows the three length-prefixed
     * fields. The method returns the first 4-byte integer of the reply unchanged.
     */
    public static Integer rawVerify(byte[] msg, byte[] bondMsg, byte[] dn) throws CryptoException {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        return res;
    }

    /**
     * Envelops plain for the certificate named by dn using symmAlg. The result is the
     * length-prefixed blob from the reply, or null when that length is 0 or negative.
     */
    public static byte[] encryptEnvelop(byte[] plain, byte[] dn, int symmAlg) throws CryptoException {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        // Example: a length of 512 returns bytes 4 to 515 of the data.
        len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Signs with the certificate named signDn and envelops for encDn. The field order is plain,
     * signDn, encDn, digestAlg and symmAlg, and the reply is handled as in encryptEnvelop.
     */
    public static byte[] encodeSignedEnvelop(byte[] plain, byte[] signDn, byte[] encDn, int digestAlg, int symmAlg)
            throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(plain.length));
            out.write(plain);
            out.write(Bytes.int2bytes(signDn.length));
            out.write(signDn);
            out.write(Bytes.int2bytes(encDn.length));
            out.write(encDn);
            out.write(Bytes.int2bytes(digestAlg));
            out.write(Bytes.int2bytes(symmAlg));
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_ENCODE_SIGNEDENVELOP_P7, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Produces a detached signature over msg with the certificate named by dn. The reply handling
     * matches encryptEnvelop, including null for a length that is not positive.
     */
    public static byte[] detachedSign(byte[] msg, byte[] dn) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_DETACHED_SIGN_CHBANK, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Opens an enveloped message and returns the plaintext together with details of the encryption
     * certificate. The request ends with ConvertUtil.IntToByte(1) after the length-prefixed
     * message.
     */
    public static P7VerifyData decryptEnvelop(byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        P7VerifyData P7verify = new P7VerifyData();
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        // The raw data is read from offset 0. It holds a 4-byte result, then the length-prefixed
        // plaintext, issuer, serial number, subject, start time, end time, a sign-result field and
        // the certificate bytes. Example: a plainLen of 10 puts the issuer length at offset 18.
        byte[] output = response.getData();
        // The result integer is only printed, and success is decided by the error code alone.
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("解密结果res:" + res);

        int offset = 4;
        int plainLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] plain = Bytes.subbytes(output, offset, plainLen);
        offset += plainLen;

        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;

        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;
        System.out.println("证书DN:" + subject);

        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;

        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        CertificateFactory fact = null;
        try {
            fact = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e1) {
            e1.printStackTrace();
        }

        if (cert == null) {
            System.out.println("解析证书失败");
        }
        // The bean is filled from the text fields of the reply: subject, issuer, validity dates
        // and serial number. It is then attached as the encryption-certificate info next to the
        // plaintext.
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);
        P7verify.setEncCertInfo(cert);
        P7verify.setPlaintext(plain);
        return P7verify;
    }

    /**
     * Opens a signed-and-enveloped message and returns the plaintext with both signer and
     * encryption certificate details. After the result and the plaintext, the reply carries two
     * groups of seven fields in the same layout, signer first.
     */
    public static P7VerifyData decodeSignedEnvelop(byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        P7VerifyData P7verify = new P7VerifyData();
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("解密结果res:" + res);

        int offset = 4;
        int plainLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] plain = Bytes.subbytes(output, offset, plainLen);
        offset += plainLen;

        // signer certificate info
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;

        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;

        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);
        // Stepping over the signer certificate bytes is required here, because the
        // encryption-certificate group is read starting at the very next offset.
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
        P7verify.setSignCertInfo(cert);

        // encryption certificate info
        issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;

        ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;

        endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;


        certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);
        offset += certDataLen;

        // A new bean is created, so the signer and encryption details are held in separate objects
        // rather than written into the one just given to setSignCertInfo.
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
        P7verify.setEncCertInfo(cert);

        CertificateFactory fact = null;
        try {
            fact = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e1) {
            e1.printStackTrace();
        }
        P7verify.setPlaintext(plain);
        return P7verify;
    }

    /**
     * Verifies the detached signature bondMsg over msg and returns the signer certificate details.
     * The reply is a 4-byte result followed by issuer, serial, subject, start, end, sign-result
     * and certificate bytes, each length-prefixed. There is no plaintext field, so the issuer
     * length sits at offset 4.
     */
    public static GenericCertificate detachedVerify(byte[] msg, byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("验证结果res:" + res);

        int offset = 4;
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;

        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;

        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        CertificateFactory fact = null;
        try {
            fact = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e1) {
            e1.printStackTrace();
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
     * Uploads cert under bankId. The request carries bankId and the DER encoding from getEncoded,
     * each length-prefixed. Reaching the return means the error code was 0, so the value returned
     * is 0.
     */
    public static Integer uploadCert(byte[] bankId, X509Certificate cert) throws CryptoException {
        Principal principal = cert.getSubjectDN();
        String dn = principal.getName();
        byte[] certbytes = null;
        try {
            certbytes = cert.getEncoded();
        } catch (CertificateEncodingException e) {
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        return new Integer(response.getErrorCode());
    }

    /**
     * Deletes the certificate named by certDN and returns the whole reply data decoded by
     * Bytes.bytes2int.
     */
    public static Integer deleteCert(byte[] certDN) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certDN.length));
            out.write(certDN);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_DELETE_CERT_CHBANK, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        return new Integer(Bytes.bytes2int(output));
    }

    /**
     * Retrieves at most nMaxCnt certificate DNs. A negative nMaxCnt is sent as 0. The reply holds
     * a count followed by that many pairs of DN length and DN text.
     */
    public static List<String> GetCertList(int nMaxCnt) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> dnlist = new ArrayList<String>();
        int count = 0;
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();

        int offset = 0;
        count = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        System.out.println("返因DN个数：" + count);
        offset += 4;
        int dnlen = 0;

        if (count <= 0) {
            return dnlist;
        } else {
            // The count is capped at nMaxCnt. Example: a server count of 5 with nMaxCnt 3 reads
            // three DNs and leaves the rest unread. With a negative nMaxCnt the loop bound is
            // negative, so the list stays empty.
            count = (count < nMaxCnt) ? count : nMaxCnt;
            for (int i = 0; i < count; i++) {
                dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
                offset += 4;
                dnlist.add(ConvertUtil.ByteToString(Bytes.subbytes(output, offset, dnlen)));
                offset += dnlen;
            }
        }
        return dnlist;
    }

    /**
     * Downloads the certificate for dn. Its length prefix is written with ConvertUtil.IntToByte
     * rather than Bytes.int2bytes. The method returns the length-prefixed blob, or null when the
     * length is not positive.
     */
    public static byte[] DownloadCert(byte[] dn) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(ConvertUtil.IntToByte(dn.length));
            out.write(dn);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_DOWLOADCERT_SCCBA, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();

        int certLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (certLen > 0) {
            return Bytes.subbytes(output, 4, certLen);
        }
        return null;
    }

    /**
     * Reports whether dn is stored by returning the first 4-byte integer of the reply, which is
     * printed before it is returned.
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        System.out.println("IsCertExist返回结果:" + ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4)));
        return ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
    }

    /**
     * Detached signature over msg with the certificate named by dn and digestAlg. The reply
     * handling matches detachedSign.
     */
    public static byte[] detachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Same request and reply layout as detachedVerify, sent under SWC_DETACHED_VERIFY_JIT.
     */
    public static GenericCertificate detachedVerify_Jit(byte[] msg, byte[] bondMsg) throws CryptoException {
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("验证结果res:" + res);

        int offset = 4;
        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;

        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;

        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        CertificateFactory fact = null;
        try {
            fact = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e1) {
            e1.printStackTrace();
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
     * Attached signature with the same request as detachedSign_Jit but under
     * SWC_ATTACHED_SIGN_JIT. The signature blob comes back length-prefixed, and null is returned
     * for a length that is not positive.
     */
    public static byte[] attachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Verifies an attached signature and returns the embedded message with the signer details. The
     * reply is the result, the message, and then the seven-field certificate group that
     * detachedVerify reads.
     */
    public static P7VerifyData attachedVerify_Jit(byte[] bondMsg) throws CryptoException {
        P7VerifyData p7verify = new P7VerifyData();
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("验证结果res:" + res);

        int offset = 4;
        int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);
        offset += msgLen;

        int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, issuerLen));
        offset += issuerLen;

        int ser_numberLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ser_numberLen));
        offset += ser_numberLen;

        int subjectLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, subjectLen));
        offset += subjectLen;

        int startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += startLen;

        int endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, endLen));
        offset += endLen;

        int signresultLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        CertificateFactory fact = null;
        try {
            fact = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e1) {
            e1.printStackTrace();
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
        p7verify.setSignCertInfo(cert);
        p7verify.setPlaintext(msg);
        return p7verify;

    }

    /**
     * Hashes data in a single request made of a step flag of 1, the algorithm, two zero integers
     * and then the length-prefixed data. The digest comes back length-prefixed, or null when the
     * length is not positive.
     */
    public static byte[] hashData_jit(byte[] data, int degistAlg) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;  // 摘要操作第一步操作设置为 1
        try {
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Builds a protected message from the encryption and signing aliases, a version number, the
     * organisation, server and time fields, and SrcData. Every byte array is length-prefixed,
     * while Version is a bare 4-byte integer.
     */
    public static byte[] Pboc_EncryptData(byte[] encAlias, byte[] signAlias, int Version, byte[] OrgCode, byte[] ServerInfo, byte[] Time, byte[] SrcData) throws CryptoException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;
        try {
            out.write(Bytes.int2bytes(encAlias.length));
            out.write(encAlias);
            out.write(Bytes.int2bytes(signAlias.length));
            out.write(signAlias);
            out.write(Bytes.int2bytes(Version));
            out.write(Bytes.int2bytes(OrgCode.length));
            out.write(OrgCode);
            out.write(Bytes.int2bytes(ServerInfo.length));
            out.write(ServerInfo);
            out.write(Bytes.int2bytes(Time.length));
            out.write(Time);
            out.write(Bytes.int2bytes(SrcData.length));
            out.write(SrcData);
        } catch (Exception e) {
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_ENCMESSAGE_PBOC, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        int len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;
    }

    /**
     * Opens a message made by Pboc_EncryptData and returns its parts in a DecryptData. The request
     * sends the two aliases and the data, each length-prefixed.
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
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        // The raw data is read from offset 0 as message, version, org code, server info, time,
        // envelope bytes and signature bytes. The version is a bare integer with no length, and
        // the three text fields go through ConvertUtil.ByteToString. Example: a msgLen of 16 puts
        // Version at offset 20 and the org code length at 24.
        byte[] output = response.getData();
        int offset = 0;
        int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);
        offset += msgLen;
        int Version = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        int OrgCodeLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String OrgCode = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, OrgCodeLen));
        offset += OrgCodeLen;
        int ServerInfoLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String ServerInfo = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ServerInfoLen));
        offset += ServerInfoLen;
        int TimeLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        String Time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, TimeLen));
        offset += TimeLen;
        int EnvLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] env = Bytes.subbytes(output, offset, EnvLen);
        offset += EnvLen;
        int SignLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] Sign = Bytes.subbytes(output, offset, SignLen);
        offset += SignLen;
        // The constructor arguments follow DecryptData's order, not the reply's: msg is passed
        // after the three text fields even though it was read first.
        DecryptData decrypt = new DecryptData(Version, OrgCode, ServerInfo, Time, msg, env, Sign);
        return decrypt;
    }

    /**
     * PEM markers that getCertChain places around each Base64 certificate.
     */
    private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
    private static final String END_CERT = "-----END CERTIFICATE-----";

}
