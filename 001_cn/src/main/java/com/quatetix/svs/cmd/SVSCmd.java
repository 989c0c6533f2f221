/*
 * Client-side command layer that turns signing, verification, encryption, envelope, digest,
 * certificate, key and random-number operations into requests sent through NetCommunication, then
 * unpacks the replies. Each public static method first packs its arguments into a
 * ByteArrayOutputStream as ints from Bytes.int2bytes and length-prefixed byte fields, in a fixed
 * order for its command code. It then wraps that buffer in a Request, or passes it with the code
 * to socketCommunication, and reads the Response. A nonzero error code becomes a CryptoException.
 * The EPCC_ methods instead read a raw reply array and report the result code in an EPCCResult,
 * wrapping transport failures in SVSException. Successful replies are unpacked either through
 * getRespData, which checks the length and strips a leading four-byte field, or by walking
 * four-byte length fields from the start of the data. The class keeps no mutable state, so calls
 * can be made in any order, and each call creates its own NetCommunication.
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
import org.bouncycastle.util.encoders.Base64;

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
 * Static-only command facade: every operation is a static method, and the only shared members are
 * the command constants, the logger and the PEM markers, so instances carry nothing.
 */
public class SVSCmd {
	// 命令标识
	static final int SWC_PKCS1_VERIFY_CERT = 0x10000000;// pkcs1证书验证
	static final int SWC_PKCS1_SIGN_DATA = 0x10000001; // pkcs1签名
	static final int SWC_PKCS1_VERIFY_SIGNED_DATA = 0x10000002; // pkcs1验证签名

	static final int SWC_PKCS7_DATA_ENCODE = 0x10000011; // pkcs7数据封装
	static final int SWC_PKCS7_DATA_DECODE = 0x10000012; // pkcs7数据解封装
	static final int SWC_PKCS7_SIGN_DATA = 0x10000013; // pkcs7签名数据封装
	static final int SWC_PKCS7_VERIFY_SIGNED_DATA = 0x10000014; // pkcs7签名数据解封装
	static final int SWC_PKCS7_ENVELOPED_ENCODE = 0x10000015; // pkcs7加密数据封装
	static final int SWC_PKCS7_ENVELOPED_DECODE = 0x10000016; // pkcs7加密数据解封装
	static final int SWC_PKCS7_SIGNED_ENVELOPED_ENCODE = 0x10000017; // pkcs7签名加密数据封装
	static final int SWC_PKCS7_SIGNED_ENVELOPED_DECODE = 0x10000018; // pkcs7签名加密数据解封装
	static final int SWC_PKCS7_DIGEST_ENCODE = 0x10000019; // pkcs7文件摘要数据封装
	static final int SWC_PKCS7_DIGEST_DECODE = 0x1000001A; // pkcs7文件摘要数据解封装
	static final int SWC_PKCS7_ENCRYPTED_ENCODE = 0x1000001B; // pkcs7口令加密数据封装
	static final int SWC_PKCS7_ENCRYPTED_DECODE = 0x1000001C; // pkcs7口令加密数据解封装

	static final int SWC_RAW_SIGN_ATIME = 0x10000021; // 电子签名时间
	static final int SWC_RAW_VERIFY_ATIME = 0x10000022; // 电子验证签名数据

	static final int SWC_GET_SVS_RSA_KEY_STATUS = 0x10000031; // 获得SVS_RSA密钥信息
	static final int SWC_GET_SVS_SM2_KEY_STATUS = 0x10000032; // 获得SVS_SM2密钥信息

	/**
	 * This code and SWC_GEN_RANDOM lie outside the 0x10000000 range used by most other codes here;
	 * they are passed unchanged like every other code.
	 */
	static final int SWC_EXP_PUB_KEY_BY_LABEL = 0x00040000;
	static final int SWC_SM2_VERIFY_BY_CERT = 0x10000035;
	static final int SWC_SM2_SIGN_BY_KEYLABEL = 0x10000036;
	/**
	 * Declared alongside the PKCS7 group even though its value, 0x1000001D, falls in that range.
	 */
	static final int SWC_VERIFY_CERT_BY_CERTSTORE = 0x1000001D; // 根据证书信任库中已有证书和证书链验证证书

	// 根据证书OID获取证书信息
	static final int SWC_GET_CERT_DETAIL = 0x10000037;
	static final int SWC_GET_CERT_DETAIL_BY_OID = 0x10000038;

	// C_EnumCertExtInfo 		枚举证书扩展项目 
	static final int SWC_ENUM_CERT_EXT_INFO = 0x10000046;

	static final int SWC_GEN_RANDOM = 0x00020002;// 生成随机数

	// 获取密钥属性
	static final int SWC_GET_KEYINDEX_BY_KEYLABEL = 0x10000039;

	static final int SWC_CERT_ADD_SIGNER_CERT = 0x10000040;
	static final int SWC_CERT_DETELE_SIGNER_CERT = 0x10000041;
	static final int SWC_CERT_GET_SIGNER_CERT = 0x10000042;

	// 非国标接口</br>
	static final int SWC_SM2_ENCRYPT_BY_CERT = 0x10000033;
	static final int SWC_SM2_DECRYPT = 0x10000034;
	static final int SWC_RSA_ENCRYPT_BY_CERT = 0x10000043;
	static final int SWC_RSA_DECRYPT = 0x10000044;

	static final int SWC_SAF_VERIFY_CERT = 0x10000211;// 证书认证
	static final int SWC_SAF_VERIFY_CERT_BY_CRL = 0x10000212;// 证书认证

	static final int SWC_SAF_SM2_PUB_KEY_ENC = 0x10000328;
	static final int SWC_SAF_SM2_PRI_KEY_DEC = 0x10000329;
	static final int SWC_SAF_RSA_SIGN_FILE = 0x10000319; 	// 电子签名
	static final int SWC_SAF_RSA_VERIFY_SIGN_FILE = 0x10000321; // 电子签名验证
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
	static final int SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED = 0x10000049;// 分离签名
	static final int SWC_PKCS7_DECODE_SIGN_DATA_DETACHED = 0x1000004A;

	static final int SWC_SM2_ENCODE_SIGN_DATA_DETACHED = 0x1000004B;
	static final int SWC_SM2_DECODE_SIGN_DATA_DETACHED = 0x1000004C;

	// 生成密钥对
	static final int SWC_SAF_GEN_SM2_KEY_PAIR = 0x10000324;
	static final int SWC_SAF_GEN_RSA_KEY_PAIR = 0x10000316;

	static final int SWC_SAF_GET_CERT_INFO = 0x10000216;
	static final int SWC_SAF_GET_CERT_EXT_TYPE_INFO = 0x10000217;

	static final int SWC_SAF_ADD_CA_CERT = 0x10000206;
	static final int SWC_SAF_GET_CA_CERT = 0x10000208;
	static final int SWC_SAF_REMOVE_CA_CERT = 0x10000209;
	static final int SWC_SAF_GET_CA_CERT_COUNT = 0x10000207;

	static final int SWC_SAF_ADD_CRL = 0x10000210;
	
	//获取证书吊销时间
	static final int SWC_GET_CERT_REVOCATIONTIME_FJCA = 0x12000001;
	
	static final int SWC_GET_USER_CERT_STATUS = 0x10000045;
	static final int SWC_SAF_ENUM_CERTS = 0x10000218;

	/**
	 * Codes for the group of methods that send DN-based signing, verification and
	 * certificate-store requests, such as rawSign, detachedSign, uploadCert and deleteCert.
	 */
	static final int SWC_RAW_SIGN_CHBANK = 0x10000051;
	static final int SWC_RAW_VERIFY_CHBANK = 0x10000052;
	static final int SWC_DETACHED_SIGN_CHBANK = 0x10000053;
	static final int SWC_DETACHED_VERIFY_CHBANK = 0x10000054;
	static final int SWC_UPLOAD_CERT_CHBANK = 0x10000055;
	static final int SWC_DELETE_CERT_CHBANK = 0x10000056;

	/**
	 * Codes for certificate listing, download and existence checks and for the DN-based envelope
	 * methods; encryptEnvelop and decryptEnvelop use the P7 envelope pair.
	 */
	static final int SWC_DOWLOADCERT_SCCBA = 0x10000057;
	static final int SWC_GETCERTLIST_SCCBA = 0x10000058;
	static final int SWC_ISCERTEXIST_SCCBA = 0x10000059;
	static final int SWC_ENCODE_ENVELOP_P7 = 0x1000005A;
	static final int SWC_ENCODE_SIGNEDENVELOP_P7 = 0x1000005B;
	static final int SWC_DECODE_ENVELOP_P7 = 0x1000005C;
	static final int SWC_DECODE_SIGNEDENVELOP_P7 = 0x1000005D;

	/**
	 * Codes for the *_Jit signing and verification methods; SWC_ATTACHED_VERIFY_JIT is also the
	 * code that hashData_jit sends.
	 */
	static final int SWC_ATTACHED_SIGN_JIT = 0x1000005F;
	static final int SWC_DETACHED_SIGN_JIT = 0x10000060;
	static final int SWC_ATTACHED_VERIFY_JIT = 0x10000061;
	static final int SWC_DETACHED_VERIFY_JIT = 0x10000062;

	//个人金融卡应用需求
	static final int SWC_ENCMESSAGE_PBOC = 0x10000801;
	static final int SWC_DECMESSAGE_PBOC = 0x10000802;
	
	// EPCC接口
	public static final int SWC_EPCC_SIGN = 0x10000601;                 //签名
	public static final int SWC_EPCC_VERIFY = 0x10000602;               //验证
	public static final int SWC_EPCC_ENCODEENV_AND_ENCDATA = 0x10000603;//加密并打包到一个信封
	public static final int SWC_EPCC_DECODEENV_AND_DECDATA = 0x10000604;//解密信封并得到原文
	public static final int SWC_EPCC_ENCODE_ENVELOPEDKEY = 0x10000605;  //加密并打包到一个信封,仅限第三类用户
	public static final int SWC_EPCC_ENCRYPT_DZDATA = 0x10000606;       //加密电子数据
	public static final int SWC_EPCC_DECRYPT_DZDATA = 0x10000607;       //解密电子数据
	public static final int SWC_EPCC_ENCRYPT_DZDATA_PART = 0x10000609;  //分段加密电子数据
	public static final int SWC_EPCC_DECRYPT_DZDATA_PART = 0x1000060A;  //分段解密电子数据
	/**
	 * Logger shared with the rest of the program through GlobalData; config-level entries record
	 * lengths and levels, and severe-level entries record wrapped exceptions.
	 */
	private static final Logger logger = GlobalData.log;

	/**
	 * Largest length sent in one random-number command; getRandom splits any larger request into
	 * pieces of at most this many bytes.
	 */
	private static final int MAX_RAND_LEN = 8192;

	/**
	 * PEM markers used by getCertChain: BEGIN ends with a newline and END starts and ends with
	 * one, so each Base64 body sits on its own line and blocks can be appended back to back.
	 */
	private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----\n";
	private static final String END_CERT = "\n-----END CERTIFICATE-----\n";

	/**
	 * Thin wrapper over Bytes.subbytes(source, offset, length), used by the reply parsers that go
	 * through getRespData or walk length fields in the reply data.
	 */
	private static byte[] getBytes(byte[] bytesResponse, int offset, int length) {
		return Bytes.subbytes(bytesResponse, offset, length);
	}

    /**
     * 从Response中获取返回数据(不含固定长度 4 bytes)
     * */
    private static byte[] getRespData(Response response) throws CryptoException {
        // The error code is checked before any length arithmetic, so a failed reply never reaches
        // the size check and is reported with the service's own error text.
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 响应消息总长度 - (消息头8 + 错误码4) - 固定长度(4) = 返回的data长度
        int outputlen = response.getTotalLength() - 12 - 4;

        // Worked example: a reply whose total length is 40 gives outputlen 40 - 12 - 4 = 24, so
        // the data array must be 28 bytes long and bytes 4 to 27 are returned.
        logger.config("outputlen:" + outputlen);

        // 获取data元素
        byte[] data = response.getData();

        // 做一次校验
        if ((data.length - 4) != outputlen) {
            // Raised when the data array is not exactly four bytes longer than outputlen, meaning
            // the total length in the header and the actual payload disagree.
            throw new CryptoException("\u6570\u636e\u5305\u957f\u5ea6\u975e\u6cd5");
        }

        // 去掉固定长度4字节后把数据返回
		return getBytes(data, 4, outputlen);
    }

	/**
	 * 导出公钥
	 * 
	 * @param keyLabel
	 *            公私钥对标签.
	 * @param kpTypeCode
	 *            公私钥对类型编码.<br>
	 * @return byte[] 公钥数据.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] exportPublicKey(byte[] keyLabel, int kpTypeCode)
			throws CryptoException {

		// Request body: the key pair type code, the label length, then the label bytes; keyLabel
		// must be non-null because its length is read directly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(kpTypeCode));
			out.write(Bytes.int2bytes(keyLabel.length));
			out.write(keyLabel);
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_EXP_PUB_KEY_BY_LABEL, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		// The Request form of socketCommunication hands back the Response directly, while the
		// (code, param, flag) form used elsewhere is read back afterwards through
		// net.getResponse().
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		// getRespData checks the error code again, verifies the length and drops the leading
		// four-byte field, so the caller receives only the key bytes.
		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 获取密钥对状态信息的公共方法
	 * */
	private static byte[] getKeyStatus(int command) throws CryptoException {
		// Shared by getRSAKeyStatus and getSM2KeyStatus, which differ only in the command code; no
		// parameter body is sent, and the reply is returned as raw bytes after getRespData.
		NetCommunication net = new NetCommunication();
		net.socketCommunication(command, null, false);
		Response response = net.getResponse();
		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 获取密钥对的状态信息
	 * 
	 * @return byte[] RSA密钥对状态信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static byte[] getRSAKeyStatus() throws CryptoException {
		return getKeyStatus(SWC_GET_SVS_RSA_KEY_STATUS);
	}

	/**
	 * 获取密钥对状态信息
	 * 
	 * @return byte[] SM2密钥对状态信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static byte[] getSM2KeyStatus() throws CryptoException {
		return getKeyStatus(SWC_GET_SVS_SM2_KEY_STATUS);
	}

	/**
	 * 通过密钥标签获得密钥索引
	 * 
	 * @return int 密钥索引
	 * 
	 * */
	public static int getKeyIndexByLabel(int keyType, String keyLabel) throws CryptoException {
        // Starts at 0 but is only returned after a successful reply, because every failure path
        // throws.
        int index = 0;
		// Request body: key type, label length from String.length(), then the label encoded with
		// the platform default charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(keyType));
			out.write(Bytes.int2bytes(keyLabel.length()));
			out.write(keyLabel.getBytes());
			NetCommunication net = new NetCommunication();

			byte[] param = out.toByteArray();
			net.socketCommunication(SWC_GET_KEYINDEX_BY_KEYLABEL, param, false);
			Response response = net.getResponse();

			if (response.getErrorCode() != 0){
                // The message carries the numeric error code in brackets after the service text,
                // so callers can see both in one string.
                throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
            }

            byte[] output = getRespData(response);
            // The reply payload is a single integer, the key index, decoded by
            // ConvertUtil.ByteToInt.
            index = ConvertUtil.ByteToInt(output);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new CryptoException(e.getMessage(), e);
		}
        return index;
    }

	/**
	 * 生成随机数
	 * 
	 * @return String 随机数数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * @throws IOException
	 * 
	 * */
	private static String getRandomSingle(int randLen) throws IOException, CryptoException {
	    String rand = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The request body holds only the wanted length; the service decides the bytes.
		out.write(Bytes.int2bytes(randLen));

		byte[] param = out.toByteArray();
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_GEN_RANDOM, param, false);
		Response response = net.getResponse();

        // getRespData throws for a nonzero error code or a length mismatch before this null check
        // runs.
        byte[] buffer = getRespData(response);
		if (buffer == null){
            throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u9519\u8bef");
        }

        // 随机数长度
        int reqLen = buffer.length;
        // At least one byte must come back; an empty payload raises CryptoException with the
        // length appended. Non-empty bytes are returned as a single Base64 string.
        if (reqLen > 0){
            rand = new String(Base64.encode(buffer));
        } else {
            throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u957f\u5ea6\u9519\u8bef\uff1a" + reqLen);
        }
        return rand;
    }

	/**
	 * 生成随机数
	 * 
	 * @return String 随机数数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static String getRandom(int randLen) throws CryptoException {
	    String rand = null;
		try {
			// Overwritten on both branches below; a caller only sees a value when no exception
			// escaped.
			rand = "";
			// Example: randLen 20000 is split into requests of 8192, 8192 and 3616 bytes. Any
			// randLen up to 8192, including zero or a negative value, goes straight to one
			// request.
			if (randLen > MAX_RAND_LEN) {
                // 分段获取，每段不超过MAX_RAND_LEN
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while (randLen > 0) {
					// Each piece is Base64-decoded back to raw bytes before concatenation. 8192 is
					// not a multiple of 3, so joining the encoded strings would leave padding
					// characters mid-string; re-encoding the combined bytes once yields one valid
					// Base64 value.
					all.write(Base64.decode(getRandomSingle(Math.min(randLen, MAX_RAND_LEN))));
					// Subtracting the full MAX_RAND_LEN even on the last, shorter piece drives
					// randLen to zero or below and ends the loop; in the example the third pass
					// leaves -4576.
					randLen -= MAX_RAND_LEN;
				}
				rand = new String(Base64.encode(all.toByteArray()));
			} else {
				rand = getRandomSingle(randLen);
			}
		} catch (IOException e) {
			// IOException from the buffer writes is logged and rethrown as CryptoException with
			// only its message; service failures already arrive as CryptoException.
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage());
		}
        return rand;
    }

	/**
	 * P1签名
	 * 
	 * @return byte[] 签名值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] p1SignData(int keyIndex, byte[] keyLabel, int algoHash,
			int algoSign, byte[] prikey, byte[] userId, byte[] input)
			throws CryptoException {

		// Body order: key index, label, hash algorithm, sign algorithm, private key, user id,
		// input. Every byte field is a length followed by its bytes, and a null label, private key
		// or user id is sent as length 0 with no bytes following.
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

			// input has no null branch, so it must be non-null for the input field to be written.
			out.write(Bytes.int2bytes(input.length));
			out.write(input);
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_PKCS1_SIGN_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            // The failure message appends the numeric code in brackets, unlike the verify path
            // below, which forwards only the service text.
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        // The signature is whatever getRespData leaves after stripping the leading four-byte
        // field.
        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * P1验签
	 * 
	 * @return boolean 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean p1VerifySignedData(int algoHash, int algoSign,
			byte[] userCert, byte[] userId, byte[] data, byte[] signedData)
			throws CryptoException {
		// Body order: hash algorithm, sign algorithm, certificate, optional user id (length 0 when
		// null), data, signature; userCert, data and signedData have no null branch.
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
		// 生成request
		Request request = new Request(SWC_PKCS1_VERIFY_SIGNED_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		// A failed verification is reported only through a nonzero error code, so this method
		// returns true or throws; it never returns false.
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

	/**
	 * P7签名
	 * 
	 * @return byte[] 签名结果.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] p7SignData(int keyIndex, byte[] keyLabel, int algoHash,
			int algoSign, byte[] signerCert, byte[] prikey, byte[] input)
			throws CryptoException {
		// Body order: key index, label, hash algorithm, sign algorithm, signer certificate,
		// private key, input; a null label, certificate or private key is sent as length 0 with no
		// bytes.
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
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_PKCS7_SIGN_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            // Failures include the numeric error code in brackets after the service message.
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * P7验签
	 * 
	 * @return P7VerifyData 验签结果的相关信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData p7VerifySignedData(byte[] signedData,
			boolean returnData) throws CryptoException {
		// Request body is only the length-prefixed PKCS7 signed data.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);

		} catch (Exception e) {

		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_PKCS7_VERIFY_SIGNED_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		// Only the error code decides success here; the reply body is not needed to detect a
		// failed verification.
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verifyData = new P7VerifyData();

        // Result 0 marks success; with returnData false the bean holds only this result and no
        // certificate, hash id or data.
        verifyData.setResult(0);
        // Reply layout from offset 0: certificate length and bytes, hash algorithm id, plaintext
        // length and bytes, signature length and bytes. With a 700-byte certificate the hash id
        // sits at offset 704 and the plaintext length at 708.
        if (returnData) {
            int offset = 0;
            byte[] data = response.getData();
            // 解析signercert
            int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset = 4;
            verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
            // Setting offset to 4 + signedCertLen is the same as adding the certificate length to
            // the current offset of 4.
            offset = 4 + signedCertLen;

            // signhash
            int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            verifyData.setAlgHash(algHash);
            offset += 4;

            // plaintext
            int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset += 4;
            verifyData.setPlaintext(getBytes(data, offset, plainLen));
            offset += plainLen;

            // ciphertext
            int cipherLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
            offset += 4;
            verifyData.setCiphertext(getBytes(data, offset, cipherLen));
        }
        return verifyData;
    }

	/**
	 * 添加SM2签名证书
	 * 
	 * @return boolean 是否添加成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean addSignerCert(int keyType, byte[] keyLabel,
			byte[] cert) throws CryptoException {
		// Only ever set to true after a zero error code, so the method returns true or throws.
		boolean result = false;
		// Body: key type, label length and bytes, certificate length and bytes; a null label or
		// certificate fails with NullPointerException rather than the IOException catch.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		try {
			// Sent with the flag argument true, as in the other signer-certificate commands,
			// whereas most other (code, param, flag) calls pass false.
			net.socketCommunication(SWC_CERT_ADD_SIGNER_CERT, param, true);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}

		Response response = net.getResponse();
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // Reached only when the error code is zero, so false is never returned.
        result = true;
        return result;
    }

	/**
	 * 删除签名证书
	 * 
	 * @return boolean 是否删除成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean removeSignerCert(int keyType, byte[] keyLabel)
			throws CryptoException {
		boolean result = false;
		// Body: key type, then label length and bytes; no certificate is sent for removal.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		try {
			net.socketCommunication(SWC_CERT_DETELE_SIGNER_CERT, param, true);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}

		Response response = net.getResponse();
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // Like addSignerCert, the result is true or an exception.
        result = true;
        return result;
    }

	/**
	 * 获取签名证书链
	 * 
	 * @return String 证书链数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static String getCertChain(int keyType, byte[] keyLabel)
			throws CryptoException {

	    String chain = null;
		// Body: key type, then label length and bytes; the reply carries the signer certificate
		// and then the CA certificate.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		try {
			net.socketCommunication(SWC_CERT_GET_SIGNER_CERT, param, true);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		Response response = net.getResponse();
		byte[] data = response.getData();
		// 解析signercert
		int offset = 0;
		// Reply layout from offset 0: signer certificate length and bytes, then CA certificate
		// length and bytes. With a 900-byte signer certificate the CA length is read at offset
		// 904.
		int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		offset = 4;
		byte[] signedCert = getBytes(data, offset, signedCertLen);

		// 解析cacert
		offset = 4 + signedCert.length;
		int caCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		offset += 4;
		byte[] caCert = getBytes(data, offset, caCertLen);

		// 拼接证书链
		StringBuilder buffer = new StringBuilder();
		// Each certificate becomes its own PEM block. The Bouncy Castle Base64 encoder emits no
		// line breaks, so each body is a single unwrapped line between the markers.
		buffer.append(BEGIN_CERT).append(new String(Base64.encode(signedCert)))
				.append(END_CERT);

		buffer.append(BEGIN_CERT).append(new String(Base64.encode(caCert)))
				.append(END_CERT);
		// The returned chain puts the signer certificate first and the CA certificate second.
		chain = buffer.toString();
		return chain;
	}

	/**
	 * P1签名数据(SM2)
	 * 
	 * @return byte[] 签名数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] p1Sm2SignData(int keyUsage, byte[] keyLabel,
			byte[] input) throws CryptoException {
		// Body: key usage, label length and bytes, input length and bytes; keyLabel and input must
		// be non-null.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SM2_SIGN_BY_KEYLABEL, param, false);

		Response response = net.getResponse();
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // The signature is the payload left after getRespData strips the leading four-byte field.
        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 验证国密证书(SM2)
	 * 
	 * @return boolean 是否验证成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean verfiySM2Cert(int verifyLevel, byte[] userCert)
			throws CryptoException {
		// Logs the level at config level only; the value itself is sent unchanged as the first
		// field.
		logger.config("verifyLevel:" + verifyLevel);
		boolean result = false;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Body: verification level, then certificate length and bytes.
			out.write(Bytes.int2bytes(verifyLevel));
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);

			byte[] param = out.toByteArray();

			NetCommunication net = new NetCommunication();

			// Shares its command code with verfiyCert; the two differ only in whether the
			// exception carries the numeric code.
			net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);

			Response response = net.getResponse();
			if (response.getErrorCode() != 0){
                // The numeric error code is passed as a second constructor argument, so callers
                // can get it without parsing the message.
                throw new CryptoException(response.getErrorInfo(),
                        response.getErrorCode());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		// Set only after a zero error code, so the method returns true or throws.
		result = true;
		return result;
	}

	/**
	 * SM2验签
	 * 
	 * @return boolean 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData) throws CryptoException {
		// Body: certificate, data, signature, each as length then bytes; all three must be
		// non-null.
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

			// Verification failure arrives as a nonzero error code and becomes a CryptoException
			// with only the service text.
			if (response.getErrorCode() != 0){
                throw new CryptoException(response.getErrorInfo());
            }
			// Reached only after a zero error code, so false is never returned.
			result = true;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
        return result;
    }

	/**
	 * 获取SM2证书的相关信息
	 * itemType值列表：
	 * 1：版本号（V1、V2、V3） 
	 * 2：序列号（10进制格式） 
	 * 3：签名算法标识 
	 * 4：颁发者 
	 * 5：有效期自（格式：YYYYMMDDHHMMSS） 
	 * 6：有效期至（格式：YYYYMMDDHHMMSS）
	 *
	 *  7：使用者（也即证书主题DN） 
	 *  8：使用者公钥算法 
	 * 9：使用者公钥参数 
	 * 19：公钥值 
	 * 10：颁发者惟一标识（也称发行者唯一ID） 
	 * 11：使用者惟一标识（也称使用者唯一ID） 
	 * 12：公钥算法标识（OID） 
	 * 13：密钥用法 
	 * 14：标准扩展项 
	 * 15：自定义扩展项 
	 * 16：证书签名值
	 * 
	 * 17：证书原始数据 
	 * 18：签名算法
	 * 20：扩展项个数
	 * 21：证书类型
	 * 22：返回Base64编码的结果
	 * 
	 * @return String 证书相关信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static String getCertInfo(byte[] certData, int itemType) throws CryptoException {
	    String info = null;
		// Body: certificate length and bytes, then the item type as a bare int with no length
		// prefix.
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
            if (buffer == null){
                throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u9519\u8bef");
            }
            int reqLen = buffer.length;

            if (reqLen > 0) {
                // Every item is first decoded as gb18030 text; case 22 then discards that string
                // and Base64-encodes the raw bytes instead.
                info = new String(buffer, "gb18030");

                switch (itemType) {
                    // itemType == 1 版本号，根据返回的值转换
                    case 1:
                        // Version mapping: the service returns "00", "01" or "02", giving V1, V2
                        // or V3; any other text becomes an empty string, not an error.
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
                    case 22:
                        // Uses the raw buffer rather than the decoded string, so non-text items
                        // survive intact.
                        info = new String(Base64.encode(buffer));
                        break;
                    default:
                        break;
                }
            } else if (reqLen == 0) {
                // An empty payload yields an empty string rather than null or an exception.
                info = "";
            } else {
                logger.log(Level.SEVERE, "\u6570\u636e\u957f\u5ea6\uff1a" + reqLen);
                throw new CryptoException("\u6570\u636e\u957f\u5ea6\u975e\u6cd5");
            }

        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return info;
	}

	/**
	 * 根据证书OID获取证书信息
	 * 
	 * @return String 证书信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static String getCertInfoByOID(byte[] certData, String oid)
			throws CryptoException {
	    String result = null;
		// Body: certificate length and bytes, OID length and bytes in the default charset, then
		// one extra zero byte.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certData.length));
			out.write(certData);
			out.write(Bytes.int2bytes(oid.length()));
			out.write(oid.getBytes());
			// The single zero byte follows the OID text but is not counted in the OID length field
			// written two lines above.
			out.write(0);
			byte[] param = out.toByteArray();
			NetCommunication net = new NetCommunication();

			net.socketCommunication(SWC_GET_CERT_DETAIL_BY_OID, param, false);
			Response response = net.getResponse();

            byte[] buffer = getRespData(response);

            if (buffer == null) {
                throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u9519\u8bef");
            }
            int reqLen = buffer.length;

            if (reqLen > 0) {
                // Decoded with the platform default charset, unlike getCertInfo, which uses
                // gb18030.
                result = new String(buffer);
            } else if (reqLen == 0) {
                result = "";
            } else {
                throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u957f\u5ea6\u9519\u8bef\uff1a" + reqLen);
            }

        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 枚举证书扩展项目
	 * 
	 * @return String[] 证书扩展项OID信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static String[] enumCertExtOID(byte[] certData)
			throws CryptoException {
	    String[] result = null;

		// Body is only the length-prefixed certificate; the reply lists the extension OIDs it
		// contains.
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
                throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u9519\u8bef");
            }
            int resLen = buffer.length;
            int offset = 0;

            if (resLen > 0) {
                // Reply: an extension count, then for each extension a length and that many bytes
                // of OID text. With count 2 and lengths 9 and 11, the first OID is at 8..16 and
                // the second length at 17, so the second OID starts at offset 21.
                int extnum = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
                // The array is sized from the count in the reply, not from the payload length.
                result = new String[extnum];

                offset += 4;
                // 解析out.并将OID存入result中
                for (int i = 0; i < extnum; i++) {
                    int extOIDlen = ConvertUtil.ByteToInt(getBytes(buffer,
                            offset, 4));
                    offset += 4;
                    result[i] = new String(getBytes(buffer, offset, extOIDlen));
                    offset += extOIDlen;
                }

            } else if (resLen == 0) {
                // An empty payload returns null, not an empty array, so callers must check for
                // null.
                result = null;
            } else {
                throw new CryptoException("\u8fd4\u56de\u53c2\u6570\u957f\u5ea6\u9519\u8bef\uff1a" + resLen);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 利用SM2公钥加密
	 * 
	 * @return byte[] 密文.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] sm2EncryptData(byte[] userCert, int keyUsage, byte[] data)
			throws CryptoException {
		// Body: certificate length and bytes, key usage, then data length and bytes; certificate
		// and data must be non-null.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SM2_ENCRYPT_BY_CERT, param, false);
		Response response = net.getResponse();

		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // The ciphertext is the payload after getRespData's length check and four-byte strip.
        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * SM2解密数据
	 * 
	 * @return byte[] 解密结果.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] sm2DecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage,
			byte[] data) throws CryptoException {

		// Body: key index, label (length 0 with no bytes when null), key usage, data length and
		// bytes.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		// Uses the SM2 decrypt command; the label-only overload below sends a different code.
		net.socketCommunication(SWC_SM2_DECRYPT, param, false);
		Response response = net.getResponse();

		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * SM2解密数据
	 * 
	 * @return byte[] 解密结果.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] sm2DecryptData(byte[] KeyLabel, int keyUsage,
			byte[] data) throws CryptoException {

		// Same layout as the index overload minus the leading key index, and sent under the
		// private-key-decrypt command code instead.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SAF_SM2_PRI_KEY_DEC, param, false);
		Response response = net.getResponse();

		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 利用RSA公钥加密
	 * 
	 * @return byte[] 密文.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] rsaEncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
		// Body: certificate length and bytes, key usage, data length and bytes; same shape as
		// sm2EncryptData but with the RSA command code.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_RSA_ENCRYPT_BY_CERT, param, false);
		Response response = net.getResponse();

		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * RSA解密
	 * 
	 * @return byte[] 解密结果.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] rsaDecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage,
			byte[] data) throws CryptoException {

		// Body: key index, label (length 0 when null), key usage, data length and bytes; mirrors
		// the SM2 index overload.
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
		// 发送请求
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_RSA_DECRYPT, param, false);
		Response response = net.getResponse();
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 验证证书
	 * 
	 * @return boolean 是否验证成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean verfiyCert(int verifyLevel, byte[] userCert) throws CryptoException {
		// Same command and body as verfiySM2Cert: verification level, then certificate length and
		// bytes.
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
			if (response.getErrorCode() != 0){
				// Unlike verfiySM2Cert, the exception here carries only the service message and
				// not the numeric code.
				throw new CryptoException(response.getErrorInfo());
			}
			// Reached only after a zero error code, so the method returns true or throws.
			result = true;
		} catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return result;
    }

    /** 电子证书数字信封 */
	public static byte[] pkcs7_EncodeEnvelope(int algoSymm,
			byte[] recipCert, byte[] data) throws CryptoException {
		// Body: symmetric algorithm id, recipient certificate length and bytes, data length and
		// bytes; the reply payload is the encoded envelope.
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

			byte[] results = getRespData(response);
			return results;
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
	}

	/**
	 * Opens an envelope made by pkcs7_EncodeEnvelope. Body: key type, key index, label (length 0
	 * when null), envelope length and bytes; the payload after getRespData is returned as the
	 * recovered data.
	 */
	public static byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex,
			byte[] keyLabel, byte[] envelopedData) throws CryptoException {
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
            byte[] results = getRespData(response);
			return results;
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
	}

	/** P7签名并且电子证书数字信封 */
	public static byte[] pkcs7_EncodeSignedEnvelopedData(int keyType,
			int keyIndex, byte[] keyLabel, int algHash, int algSymm,
			byte[] signerCert, byte[] recipCert, byte[] data)
			throws CryptoException {
		// Body order: key type, key index, label, hash algorithm, symmetric algorithm, signer
		// certificate, recipient certificate, data. A null label or either null certificate is
		// sent as length 0 with no bytes.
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
		// 生成request
		Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_ENCODE, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            // Failure message appends the numeric code in brackets.
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }

        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * Body: key type, key index, label (length 0 when null), then the signed-and-enveloped data
	 * length and bytes.
	 */
	public static byte[] pkcs7_DecodeSignedEnvelopedData(int keyType,
			int keyIndex, byte[] keyLabel, byte[] SignedEnvelopedData)
			throws CryptoException {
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
		// 生成request
		Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_DECODE, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // The payload after getRespData is returned as is; this method does not split it into
        // plaintext and signer details.
        byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 验证用户证书有效性。包括证书有效期验证和证书路径验证。
	 * 
	 * @return 是否验证成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean saf_VerifyCertificate(byte[] userCert)
			throws CryptoException {

		boolean result = false;
		// Body is only the length-prefixed certificate; saf_Pkcs7_DecodeSignedData also calls this
		// method to check a signer certificate.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);

			byte[] param = out.toByteArray();
			NetCommunication net = new NetCommunication();

			net.socketCommunication(SWC_SAF_VERIFY_CERT, param, false);
			Response response = net.getResponse();

            if (response.getErrorCode() != 0){
                // The numeric code travels in the exception, so callers can tell apart the reasons
                // a certificate was rejected.
                throw new CryptoException(response.getErrorInfo(),
                        response.getErrorCode());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
        // Reached only when the error code is zero, so the method never returns false.
        result = true;
        return result;
    }

	/**
	 * 利用指定的CRL验证用户证书有效性。包括证书有效期验证、证书路径验证和证书是否被吊销的验证。
	 * 
	 * 
	 * @return 是否验证成功.
	 * @throws CryptoException
	 * 
	 * */
	public static boolean saf_VerifyCertificateByCrl(byte[] userCert, byte[] crl)
			throws CryptoException {

	    boolean result = false;
		// Body: certificate length and bytes, then CRL length and bytes; both must be non-null.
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

            if (response.getErrorCode() != 0){
                throw new CryptoException(response.getErrorInfo(),
                        response.getErrorCode());
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
        // As with saf_VerifyCertificate, the result is true or an exception carrying the code.
        result = true;
        return result;
    }

	/**
	 * 对HASH值进行RSA签名。
	 * 
	 * @return 签名值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] rsaSignHashValue(byte[] containerName,
			int hashAlgorithmID, byte[] hashValue) throws CryptoException {

		// Body: container name, hash algorithm id, hash value, with the names and values
		// length-prefixed; same layout as saf_RsaSign, only the command code differs.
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
		// 生成request
		Request request = new Request(SWC_SAF_RSA_SIGN_FILE, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // The signature is the payload after getRespData's checks.
        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 将码流送入SVS服务设备进行散列运算， 然后再对散列结果进行RSA签名。
	 * 
	 * @return 签名值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID,
			byte[] inData) throws CryptoException {

		// Same layout as rsaSignHashValue, but sent under the sign command for raw input rather
		// than the hash-signing one.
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
		// 生成request
		Request request = new Request(SWC_SAF_RSA_SIGN, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 对HASH值进行RSA验签。
	 * 
	 * @return 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean rsaVerifyHashValue(int hashAlgorithmID,
			byte[] hashValue, byte[] publicKey, byte[] signedData)
			throws CryptoException {

		// Body order: hash algorithm, public key, hash value, signature. The public key goes
		// before the hash even though the parameters list the hash first.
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
		// 生成request
		Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN_FILE, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // Returns true or throws; a signature mismatch shows up only as a nonzero error code.
        return true;
    }

	/**
	 * 将码流送入SVS服务设备进行散列运算， 然后再对散列结果进行RSA验签。
	 * 
	 * @return 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean saf_RsaVerifySign(int hashAlgorithmID,
			byte[] publicKey, byte[] inData, byte[] signedData)
			throws CryptoException {

		// Same field order as rsaVerifyHashValue, with the raw data in place of the hash, under a
		// different command code.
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
		// 生成request
		Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

	/**
	 * 保存在SVS服务设备容器中的RSA签名密钥对,以证书形式从设备导出.
	 * 
	 * @return 公钥.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage)
			throws CryptoException {

		// Body: container name length and bytes, then key usage; the reply payload is returned as
		// the exported key data.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);

			out.write(Bytes.int2bytes(keyUsage));
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_SAF_GET_RSA_PUB_KEY, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 对HASH值进行SM2签名。
	 * 
	 * @return 签名值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] sm2SignHashValue(byte[] containerName, int keyUsage,
			byte[] hashValue) throws CryptoException {

		// Body: container name, key usage, hash value; the key usage sits between the two byte
		// fields.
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
		// 生成request
		Request request = new Request(SWC_SM2_SIGN_FILE, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 对HASH值进行SM2验签。
	 * 
	 * @return 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean sm2VerifyHashValue(int keyUsage, byte[] hashValue,
			byte[] publicKey, byte[] signedData) throws CryptoException {

		// Body order: public key, key usage, hash, signature, which differs from the parameter
		// order (keyUsage, hashValue, publicKey, signedData).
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
		// 生成request
		Request request = new Request(SWC_SM2_VERIFY_SIGN_FILE, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // Returns true or throws; there is no false path.
        return true;
    }

	/**
	 * 导出SVS服务设备容器中的SM2公钥.
	 * 
	 * @return 公钥.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] saf_GetSM2PublicKey(byte[] containerName, int keyUsage)
			throws CryptoException {

		// Same body as saf_GetRsaPublicKey, sent with the SM2 public key command.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);

			out.write(Bytes.int2bytes(keyUsage));
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_SAF_GET_SM2_PUB_KEY, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 利用RSA证书中的公钥对数据加密。
	 * 
	 * @return 密文.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] saf_RsaPublicKeyEncByCert(byte[] certificate,
			byte[] inData) throws CryptoException {

		// Body: certificate length and bytes, then data length and bytes; the ciphertext is the
		// payload after getRespData.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);

			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 利用证书的公钥对数据进行验签。
	 * 
	 * @return 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean saf_VerifySignByCert(int hashAlgorithmID,
			byte[] certificate, byte[] inData, byte[] signedData)
			throws CryptoException {

		// Body: hash algorithm, certificate, data, signature; returns true or throws.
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
		// 生成request
		Request request = new Request(SWC_SAF_VERIFY_SIGN_BY_CERT, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

	/**
	 * 对数据进行SM2签名。
	 * 
	 * @return 签名值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] saf_EccSign(byte[] containerName, int algorithmID,
			byte[] inData) throws CryptoException {

		// Body: container name, algorithm id, data; same shape as saf_RsaSign under the SM2 sign
		// command.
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
		// 生成request
		Request request = new Request(SWC_SAF_SM2_SIGN, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            // Passes the numeric code to the exception, unlike the RSA sign methods, which keep
            // only the message.
            throw new CryptoException(response.getErrorInfo(), result);
        }

        byte[] output = getRespData(response);

		return output;
	}

	/**
	 * 利用SM2公钥对原文数据进行验签。
	 * 
	 * @return 是否验签成功.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static boolean saf_EccVerifySign(byte[] publicKey, int algorithmID,
			byte[] inData, byte[] signedData) throws CryptoException {

		// Body: public key, algorithm id, data, signature; the key comes first, unlike the RSA
		// verify methods, where the algorithm id leads.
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
		// 生成request
		Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        return true;
    }

	/**
	 * 利用证书的公钥对数据进行验签。
	 * 
	 * @return 是否验签成功.
	 * @throws CryptoException
	 * 
	 * */
	public static boolean saf_EccVerifySignByCert(int algorithmID,
			byte[] certificate, byte[] inData, byte[] signedData)
			throws CryptoException {

		// Body: algorithm id, certificate, data, signature; a failure carries the numeric code in
		// the exception.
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
		// 生成request
		Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN_BY_CERT, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo(), result);
        }

        return true;
    }

	/**
	 * P7分离签名
	 * 
	 * @return byte[] 签名结果.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] saf_Pkcs7_EncodeSignedData_Detached(
			byte[] signContainerName, int signKeyUsage,
			byte[] signerCertificate, int digestAlgorithms, byte[] data)
			throws CryptoException {

		// Body: container name, key usage, signer certificate (length 0 when null), digest
		// algorithm, data. The data is sent so it can be signed, but the returned detached
		// signature does not include it.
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
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED,
				param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * P7分离验签
	 * 
	 * @return P7VerifyData 验签信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(
			byte[] derP7SignedData, byte[] indata) throws CryptoException {

		// Body: detached signature, then the original data, each length-prefixed; the service
		// needs the data because the signature does not carry it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derP7SignedData.length));
			out.write(derP7SignedData);

			out.write(Bytes.int2bytes(indata.length));
			out.write(indata);
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_PKCS7_DECODE_SIGN_DATA_DETACHED,
				param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verify_data = new P7VerifyData();

        verify_data.setResult(0);

        // Reply layout from offset 0: certificate length and bytes, hash id, signature length and
        // bytes. There is no plaintext field, because the caller already holds the data.
        int i = 0;
        byte[] data = response.getData();
        // 解析signercert
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setSignerCert(getBytes(data, i, signedCertLen));
        i += signedCertLen;

        // signhash
        int algHash = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        verify_data.setAlgHash(algHash);
        i += 4;

        // ciphertext
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        // The signature value is stored in the ciphertext slot of the bean; plaintext stays unset.
        verify_data.setCiphertext(getBytes(data, i, signedValueLen));

        return verify_data;
    }


    /**
     * P7签名数据(SM2)
     *
     * @return byte[] 签名数值.
     * @throws CryptoException
     */
    public static byte[] saf_SM2_EncodeSignedData_Detached(
            byte[] signContainerName, int signKeyUsage,
            byte[] signerCertificate, int digestAlgorithms, byte[] data)
            throws CryptoException {
        // Same field order as the PKCS7 detached signer, but signerCertificate has no null branch
        // here, so a certificate must be supplied.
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
        // 生成request
        Request request = new Request(SWC_SM2_ENCODE_SIGN_DATA_DETACHED, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * SM2验签数字签名
	 * 
	 * @return P7VerifyData 验签信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData saf_SM2_DecodeSignedData_Detached(
			byte[] derSignedData, byte[] indata) throws CryptoException {
		// Body: detached signature, then original data; the reply is parsed exactly like
		// saf_Pkcs7_DecodeSignedData_Detached.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derSignedData.length));
			out.write(derSignedData);

			out.write(Bytes.int2bytes(indata.length));
			out.write(indata);
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_SM2_DECODE_SIGN_DATA_DETACHED, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verify_data = new P7VerifyData();

        verify_data.setResult(0);
        byte[] data = response.getData();
        // Layout: certificate length and bytes, hash id, signature length and bytes, all from
        // offset 0 of the raw data.
        int i = 0;
        // 解析signercert
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setSignerCert(getBytes(data, i, signedCertLen));
        i += signedCertLen;

        // signhash
        int algHash = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        verify_data.setAlgHash(algHash);
        i += 4;

            // ciphertext
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setCiphertext(getBytes(data, i, signedValueLen));

        return verify_data;
    }

    /**
     * P7签名并数字信封封装
     *
     * @return byte[] 封装结果.
     * @throws CryptoException
     */
    public static byte[] saf_Pkcs7_EncodeData(byte[] signContainerName,
                                              int signKeyUsage, byte[] signerCertificate, int sigestAlgorithms,
                                              byte[] encCertificate, int symmAlgorithm, byte[] data) throws CryptoException {

        // Body order: signer container, key usage, signer certificate, digest algorithm,
        // encryption certificate, symmetric algorithm, data; every byte field is length-prefixed
        // and must be non-null.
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
        // 生成request
        Request request = new Request(SWC_SAF_PKCS7_ENCODE_DATA, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * P7签名数字信封解封
	 * 
	 * @return P7VerifyData 解封信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName,
			int decKeyUsage, byte[] derP7Data) throws CryptoException {
		// Body: decryption container name, key usage, then the encoded data; the reply yields
		// plaintext and signer details together.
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
		// 生成request
		Request request = new Request(SWC_SAF_PKCS7_DECODE_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verify_data = new P7VerifyData();

        verify_data.setResult(0);

        // This reply puts the plaintext first, then certificate, hash id and signature, unlike the
        // signed-data decoders, where the certificate comes first.
        int i = 0;
        byte[] data = response.getData();
        // plaintext
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setPlaintext(getBytes(data, i, plainLen));
        i += plainLen;

        // 解析signercert
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setSignerCert(getBytes(data, i, signedCertLen));
        i += signedCertLen;

        // signhash
        int algHash = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        verify_data.setAlgHash(algHash);
        i += 4;

        // ciphertext
        int signDataLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setCiphertext(getBytes(data, i, signDataLen));

        return verify_data;
    }

    /**
     * P7签名数据封装
     *
     * @return byte[] 签名结果.
     * @throws CryptoException
     */
    public static byte[] saf_Pkcs7_EncodeSignedData(byte[] signContainerName,
                                                    int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
                                                    byte[] data) throws CryptoException {

        // Body: signer container, key usage, signer certificate, digest algorithm, data; the
        // result is an attached PKCS7 signature that contains the data.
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
        // 生成request
        Request request = new Request(SWC_SAF_PKCS7_ENCODE_SIGN_DATA, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * P7验签数字签名
	 * 
	 * @return P7VerifyData 验签信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData saf_Pkcs7_DecodeSignedData(
			byte[] derP7SignedData) throws CryptoException {
		// Body is only the signed data; the reply carries the signer certificate, which is checked
		// with a second request before the rest is parsed.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derP7SignedData.length));
			out.write(derP7SignedData);
		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_SAF_PKCS7_DECODE_SIGN_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verify_data = new P7VerifyData();

        verify_data.setResult(0);

        int i = 0;
        byte[] data = response.getData();
        // 解析signercert
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        // The certificate is sliced out before the offset moves, so the later fields can only be
        // parsed after the certificate check passes.
        byte[] cert = getBytes(data, i, signedCertLen);

        // 签名证书验证失败时结果置为-1
        try {
            // Runs saf_VerifyCertificate as a separate request; that method returns true or
            // throws, so a rejected certificate arrives through the catch below.
            result = (int) (saf_VerifyCertificate(cert) ? 1 : 0);
            if (result == 0) {
                verify_data.setResult(-1);
                return verify_data;
            } else {
                verify_data.setSignerCert(cert);
            }
        } catch (Exception ex) {
            // Any exception from the certificate check, including a rejection from the service,
            // gives result -1 and returns at once with no certificate, hash id or data set.
            verify_data.setResult(-1);
            return verify_data;
        }

        // The offset is advanced only after the certificate check, so an early return leaves
        // nothing partly parsed.
        i += signedCertLen;

        // signhash
        int algHash = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        verify_data.setAlgHash(algHash);
        i += 4;

            // plaintext
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setPlaintext(getBytes(data, i, plainLen));
        i += plainLen;

            // ciphertext
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setCiphertext(getBytes(data, i, signedValueLen));

        return verify_data;
    }

    /**
     * 电子证书文件数字信封封装
     *
     * @return byte[] 电子信封.
     * @throws CryptoException
     */
    public static byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data,
                                                       byte[] encCertificate, int symmAlgorithm) throws CryptoException {
        // Body order: data, encryption certificate, symmetric algorithm. This is the reverse of
        // pkcs7_EncodeEnvelope, which puts the algorithm first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            out.write(Bytes.int2bytes(encCertificate.length));
            out.write(encCertificate);
            out.write(Bytes.int2bytes(symmAlgorithm));

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();

            net.socketCommunication(SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA, param,
                    false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }
            byte[] results = getRespData(response);
            return results;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * 电子证书文件数字信封解封
     *
     * @return byte[] 原文.
     * @throws CryptoException
     */
    public static byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName,
                                                       int decKeyUsage, byte[] derP7EnvelopedData) throws CryptoException {
        // Body: container name, key usage, then the enveloped data; the payload after getRespData
        // is returned as the recovered plaintext.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);

            out.write(Bytes.int2bytes(decKeyUsage));

            out.write(Bytes.int2bytes(derP7EnvelopedData.length));
            out.write(derP7EnvelopedData);
            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();

            net.socketCommunication(SWC_SAF_PKCS7_DECODE_ENVELOP_DATA, param,
                    false);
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
     * PKCS7 数字摘要封装
     *
     * @return byte[] 摘要封装结果.
     * @throws CryptoException
     */
    public static byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm,
                                                      byte[] data) throws CryptoException {
        // Body: digest algorithm, then data length and bytes; the reply payload is the encoded
        // digested-data structure.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(digestAlgorithm));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();

            net.socketCommunication(SWC_SAF_PKCS7_ENCODE_DIGEST_DATA, param,
                    false);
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
     * PKCS7 数字摘要解封，返回原文和摘要值
     *
     * @return P7DigestedData.
     * @throws CryptoException
     */
    public static P7DigestedData saf_Pkcs7_DecodeDigestedData(
            int digestAlgorithm, byte[] derP7DigestedData)
            throws CryptoException {
        // Body: digest algorithm, then the encoded digested data; only IOException during writing
        // is wrapped here.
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

        byte[] data = response.getData();
        // Reply layout from offset 0: data length and bytes, then digest length and bytes. With
        // 100 bytes of data the digest length is read at offset 104 and the digest starts at 108.
        int i = 0;
        // 原文
        int plainDataLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        digestedData.setData(getBytes(data, i, plainDataLen));
        i += plainDataLen;

        // 摘要值
        int hashLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        digestedData.setDigest(getBytes(data, i, hashLen));

        return digestedData;
    }

    /**
     * SM2签名并数字信封封装
     *
     * @return byte[] 封装结果.
     * @throws CryptoException
     */
    public static byte[] saf_SM2_EncodeSignedAndEnvelopedData(
            byte[] signContainerName, int signKeyUsage,
            byte[] signerCertificate, int sigestAlgorithms,
            byte[] encCertificate, int symmAlgorithm, byte[] data)
            throws CryptoException {
        // Body order matches saf_Pkcs7_EncodeData: signer container, key usage, signer
        // certificate, digest algorithm, encryption certificate, symmetric algorithm, data.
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
        // 生成request
        Request request = new Request(
                SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * SM2签名数字信封解封
	 * 
	 * @return P7VerifyData 验签信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(
			byte[] decContainerName, int decKeyUsage,
			byte[] derSignedAndEnvelopedData) throws CryptoException {

		// Body: decryption container name, key usage, then the signed-and-enveloped data.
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
		// 生成request
		Request request = new Request(
				SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verify_data = new P7VerifyData();

        verify_data.setResult(0);

        // Layout: plaintext length and bytes, signer certificate length and bytes, then the hash
        // id; no signature field follows in this reply.
        int i = 0;
        byte[] data = response.getData();
        // plaintext
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setPlaintext(getBytes(data, i, plainLen));
        i += plainLen;

        // 解析signercert
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setSignerCert(getBytes(data, i, signedCertLen));
        i += signedCertLen;

        // signhash
        int algHash = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        verify_data.setAlgHash(algHash);

        // Ciphertext is set to null explicitly because this reply holds no signature value.
        verify_data.setCiphertext(null);

        return verify_data;
    }

    /**
     * P7结构电子签名数据
     *
     * @return byte[] 签名数值.
     * @throws CryptoException
     */
    public static byte[] saf_SM2_EncodeSignedData(byte[] signContainerName,
                                                  int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
                                                  byte[] data) throws CryptoException {
        // Body: signer container, key usage, signer certificate, digest algorithm, data; the SM2
        // counterpart of saf_Pkcs7_EncodeSignedData.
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
        // 生成request
        Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_DATA, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * SM2验签 进行验签
	 * 
	 * @return P7VerifyData 验签结果.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData saf_SM2_DecodeSignedData(byte[] derSignedData)
			throws CryptoException {

		// Body is only the signed data; unlike the PKCS7 decoder, no separate certificate check is
		// made.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derSignedData.length));
			out.write(derSignedData);

		} catch (Exception e) {
		}

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_DATA, param);
		// 发送请求
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0){
            throw new CryptoException(response.getErrorInfo());
        }

        // 解析结果
        P7VerifyData verify_data = new P7VerifyData();

        verify_data.setResult(0);

        // Layout from offset 0: certificate, hash id, plaintext, signature, each byte field
        // length-prefixed.
        int i = 0;
        byte[] data = response.getData();
        // 解析signercert
        int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setSignerCert(getBytes(data, i, signedCertLen));
        i += signedCertLen;

        // signhash
        int algHash = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        verify_data.setAlgHash(algHash);
        i += 4;

            // plaintext
        int plainLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setPlaintext(getBytes(data, i, plainLen));
        i += plainLen;

        // ciphertext
        int signedValueLen = ConvertUtil.ByteToInt(getBytes(data, i, 4));
        i += 4;
        verify_data.setCiphertext(getBytes(data, i, signedValueLen));

        return verify_data;
    }

    /**
     * 电子文件数字信封封装
     *
     * @return byte[] 电子信封.
     * @throws CryptoException
     */
    public static byte[] saf_SM2_EncodeEnvelopedData(byte[] data,
                                                     byte[] encCertificate, int symmAlgorithm) throws CryptoException {
        // Body order: data, encryption certificate, symmetric algorithm; the same shape as
        // saf_Pkcs7_EncodeEnvelopedData under the SM2 command.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(data.length));
            out.write(data);
            out.write(Bytes.int2bytes(encCertificate.length));
            out.write(encCertificate);
            out.write(Bytes.int2bytes(symmAlgorithm));

            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();

            net.socketCommunication(SWC_SAF_SM2_ENCODE_ENVELOP_DATA, param,
                    false);
            Response response = net.getResponse();
            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo());
            }

            byte[] results = getRespData(response);
            return results;
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * 电子文件数字信封解封 信封解封
     *
     * @return byte[] 原文.
     * @throws CryptoException
     */
    public static byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName,
                                                     int decKeyUsage, byte[] derEnvelopedData) throws CryptoException {
        // Body: container name, key usage, enveloped data; the plaintext is the payload after
        // getRespData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(decContainerName.length));
            out.write(decContainerName);

            out.write(Bytes.int2bytes(decKeyUsage));

            out.write(Bytes.int2bytes(derEnvelopedData.length));
            out.write(derEnvelopedData);
            byte[] param = out.toByteArray();
            NetCommunication net = new NetCommunication();

            net.socketCommunication(SWC_SAF_SM2_DECODE_ENVELOP_DATA, param,
                    false);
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
     * 生成SM2密钥对
     *
     * @return boolean 是否生成成功.
     * @throws CryptoException
     */
    public static boolean saf_GenSm2KeyPair(byte[] signContainerName, int KeyBits,
                                            int signKeyUsage, int uiExportFlag) throws CryptoException {
        // Body: container name, key bits, key usage, export flag; unlike most builders here, a
        // failure while writing is rethrown as CryptoException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(KeyBits));
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(uiExportFlag));
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_GEN_SM2_KEY_PAIR, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        // Returns true or throws; the reply body is not read.
        return true;
    }

    /**
     * 生成RSA密钥对
     *
     * @return boolean 是否生成成功.
     * @throws CryptoException
     */
    public static boolean saf_GenRsaKeyPair(byte[] signContainerName, int KeyBits,
                                            int signKeyUsage, int uiExportFlag) throws CryptoException {
        // Same body and behaviour as saf_GenSm2KeyPair, sent with the RSA key pair command.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(signContainerName.length));
            out.write(signContainerName);
            out.write(Bytes.int2bytes(KeyBits));
            out.write(Bytes.int2bytes(signKeyUsage));
            out.write(Bytes.int2bytes(uiExportFlag));
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_GEN_RSA_KEY_PAIR, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        return true;
    }

    /**
     * 添加CA证书
     *
     * @return boolean 是否添加成功.
     * @throws CryptoException
     */
    public static boolean saf_AddCaCertificate(byte[] cert) throws CryptoException {
        // Body is only the length-prefixed certificate; the method returns true or throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(cert.length));
            out.write(cert);
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_ADD_CA_CERT, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        return true;
    }

    /**
     * 获取CA证书个数
     *
     * @return int CA证书个数.
     * @throws CryptoException
     */
    public static int saf_GetCaCertificateCount() throws CryptoException {
        // 生成request
        Request request = new Request(SWC_SAF_GET_CA_CERT_COUNT, null);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] data = response.getData();
        int offset = 0;
        // The count is the first four bytes of the raw data, read directly without getRespData.
        int crtCount = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
        return crtCount;
    }

    /**
     * 根据索引获取CA证书
     *
     * @return byte[] CA证书.
     * @throws CryptoException
     */
    public static byte[] saf_GetCaCertificate(int Index) throws CryptoException {
        // Body is just the index; the certificate is the payload after getRespData strips the
        // leading field.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(Index));
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_GET_CA_CERT, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);
        return output;
    }

    /**
     * 根据索引删除CA证书
     *
     * @return boolean 是否删除成功.
     * @throws CryptoException
     */
    public static boolean saf_RemoveCaCertificate(int Index) throws CryptoException {
        // Body is just the index of the CA certificate to remove; returns true or throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(Index));
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_REMOVE_CA_CERT, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        return true;
    }

    /**
     * 添加CRL
     *
     * @return boolean 是否添加成功.
     * @throws CryptoException
     */
    public static boolean saf_AddCrl(byte[] crl) throws CryptoException {
        // Body is only the length-prefixed CRL; returns true or throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(crl.length));
            out.write(crl);
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_ADD_CRL, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        return true;
    }

    /**
     * 获取证书信息
     *
     * @return byte[] 证书信息.
     * @throws CryptoException
     */
    public static byte[] saf_GetCertificateInfo(byte[] Certificate, int InfoType) throws CryptoException {
        // Body: certificate length and bytes, then the info type; the raw payload is returned with
        // none of the text decoding or mapping done in getCertInfo.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(Certificate.length));
            out.write(Certificate);
            out.write(Bytes.int2bytes(InfoType));
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_SAF_GET_CERT_INFO, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }
        byte[] output = getRespData(response);
        return output;
    }

    /**
     * 获取证书吊销时间
     *
     * @return String 吊销时间.
     * @throws CryptoException
     */
    public static String saf_GetCertificateRevocationTime(byte[] certificate) throws CryptoException {
        // Body is only the length-prefixed certificate; the error code is passed to the exception
        // as well as shown in brackets.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certificate.length));
            out.write(certificate);
        } catch (Exception e) {
        }

        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_GET_CERT_REVOCATIONTIME_FJCA, param);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]", response.getErrorCode());
        }
        byte[] output = getRespData(response);
        // The payload is turned into a String with the platform default charset.
        return new String(output);
    }

    /**
     * 获取各密钥类型下的用户证书索引
     *
     * @return ArrayList<UserCertStatus> 证书状态列表.
     * @throws CryptoException
     */
    public static ArrayList<UserCertStatus> getCertStatus() throws CryptoException {
        // The reply holds four blocks, one per key type, each 408 bytes: key type (4), certificate
        // count (4), then 100 index slots of 4 bytes.
        ArrayList<UserCertStatus> status = new ArrayList<>();
        // 生成request
        Request request = new Request(SWC_GET_USER_CERT_STATUS, null);
        // 发送请求
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]", response.getErrorCode());
        }
        byte[] output = getRespData(response);
        if (output.length < 408) {
            throw new CryptoException("\u63a5\u6536\u6570\u636e\u957f\u5ea6\u6709\u8bef!");
        }
        int offset = 0;
        // 4种密钥类型，每种最多100个索引
        for (int j = 0; j < 4; j++) {
            UserCertStatus certStatus = new UserCertStatus();
            int keytype = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            certStatus.setKeyType(keytype);
            // The count tells how many of the 100 slots hold real indexes; the rest are padding.
            int CertCount = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            // With CertCount 3, slots 0–2 are added and slots 3–99 are skipped, yet the offset
            // still moves 400 bytes, so the next block starts right after this one's last slot.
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
     * 根据证书状态获取用户证书
     *
     * @return ArrayList<UserCert> 用户证书列表.
     * @throws CryptoException
     */
    public static ArrayList<UserCert> getCertByStatus(UserCertStatus certStatus) throws CryptoException {
        // Sends one request for each index in certStatus, so a status holding N indexes costs N
        // round trips; any failure throws and discards the certificates already read.
        ArrayList<UserCert> userCerts = new ArrayList<>();
        for (int i = 0; i < certStatus.getIndexs().size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Body: the key type from the status, then the index at position i; the cast
                // unboxes the stored Integer.
                out.write(Bytes.int2bytes(certStatus.getKeyType()));
                out.write(Bytes.int2bytes((Integer) certStatus.getIndexs().get(i)));
            } catch (Exception e) {
            }
            byte[] param = out.toByteArray();
            // 生成request
            Request request = new Request(SWC_SAF_ENUM_CERTS, param);
            // 发送请求
            NetCommunication net = new NetCommunication();
            Response response = net.socketCommunication(request);
            if (response.getErrorCode() != 0){
                throw new CryptoException(response.getErrorInfo() + "["
                        + response.getErrorCode() + "]", response.getErrorCode());
            }
            byte[] output = response.getData();
            UserCert cert = new UserCert();
            int offset = 0;
            // Reply from offset 0: container name length and bytes (decoded with the default
            // charset), then certificate length and bytes.
            int conLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            cert.setContainerName(new String(getBytes(output, offset, conLen)));
            offset += conLen;
            int CertLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            cert.setCertificate(getBytes(output, offset, CertLen));
            // Key types 17 to 20 map to the fixed key usage values below; any other type leaves
            // keyUsage unset on the returned cert.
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
     * 不分离数字签名
     *
     * @return String Base64编码的签名值.
     * @throws CryptoException
     */
    public static String rawSign(byte[] msg, byte[] dn) throws CryptoException {
        // Body: message length and bytes, then DN length and bytes; the result is the signature as
        // Base64 text.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);
        } catch (Exception e) {
            // A write failure is only printed, and the request is still sent with whatever bytes
            // were written.
            e.printStackTrace();
        }
        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        // 生成request
        Request request = new Request(SWC_RAW_SIGN_CHBANK, param);
        // 发送请求
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		int signLen = 0;
		byte[] signVal = null;
		// The first four bytes give the signature length; only its sign is used, to decide whether
		// there is a signature.
		signLen = ConvertUtil.ByteToInt(getBytes(output, 0, 4));
		if (signLen > 0) {
			// 截取字节数组
			String res;
			// The slice runs from byte 4 to the end of the data, so everything after the length
			// field is treated as the signature.
			signVal = getBytes(output, 4, output.length - 4);
			res = new String(Base64.encode(signVal));
			if (res == null || res == "") {
				throw new CryptoException("\u7b7e\u540d\u503c\u4e3a\u7a7a");
			} else {
				return res;
			}
		}
		// A zero or negative length reaches this throw, so the method never returns null.
		throw new CryptoException("\u7b7e\u540d\u503c\u4e3a\u7a7a");
	}

	/**
	 * 不分离数字验证 恢复原文
	 * 
	 * @return Integer 验证结果码.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static Integer rawVerify(byte[] msg, byte[] bondMsg, byte[] dn)
			throws CryptoException {

		// Body: message, DN, signed message, each length-prefixed, then a trailing int 1.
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
		// 生成request
		Request request = new Request(SWC_RAW_VERIFY_CHBANK, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		// The first four bytes of the reply are returned as the verification result code.
		int res = ConvertUtil.ByteToInt((byte[]) (Bytes.subbytes(output, 0, 4)));
		return Integer.valueOf(res);
	}

	/**
	 * 数字信封方式加密数据
	 * 
	 * @return byte[] 密文数值.
	 * @throws CryptoException
	 * 
	 * */
	public static byte[] encryptEnvelop(byte[] plain, byte[] dn, int symmAlg)
			throws CryptoException {
		// 形成加密参数包
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Body: plaintext, DN, then the symmetric algorithm as a bare int.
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
		// 发送请求
		net.socketCommunication(SWC_ENCODE_ENVELOP_P7, param, false);
		Response response = net.getResponse();
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		// 密文输出长度
		len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		// Returns the len bytes after the four-byte length field, or null when len is zero or
		// negative, so callers must handle null.
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * 带签名的数字信封
	 * 
	 * @return byte[] 密文数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] encodeSignedEnvelop(byte[] plain, byte[] signDn,
			byte[] encDn, int digestAlg, int symmAlg) throws CryptoException {
		// Body: plaintext, signer DN, encryption DN, each length-prefixed, then the digest and
		// symmetric algorithm ids.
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
		// 生成request
		Request request = new Request(SWC_ENCODE_SIGNEDENVELOP_P7, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		// Same reply rule as encryptEnvelop: a positive length returns the slice and anything else
		// returns null.
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * 分离数字签名
	 * 
	 * @return byte[] 签名数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static byte[] detachedSign(byte[] msg, byte[] dn)
			throws CryptoException {
		// Body: message and DN, each length-prefixed; the reply is a length followed by the
		// detached signature, or null when the length is not positive.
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
		// 生成request
		Request request = new Request(SWC_DETACHED_SIGN_CHBANK, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * 数字信封方式解密数据
	 * 
	 * @return P7VerifyData 明文数值与证书信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData decryptEnvelop(byte[] bondMsg)
			throws CryptoException {
		int res = 0;
		byte[] output = null;
		int offset = 0;
		byte[] plain = null;
		int plainlen = 0;
		int issuerlen = 0;
		int dnlen = 0;
		int ser_numberLen = 0;
		int signresultLen = 0;
		int certDataLen = 0;
		int startLen = 0;
		int endLen = 0;

		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] certData;
		GenericCertificate cert = new GenericCertificate();
		P7VerifyData P7verify = new P7VerifyData();
		try {
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			// Appends a trailing int 1, written with ConvertUtil.IntToByte rather than
			// Bytes.int2bytes.
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception e) {
		}
		// 形成解密参数包
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 发送请求
		net.socketCommunication(SWC_DECODE_ENVELOP_P7, param, false);
		Response response = net.getResponse();
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		output = response.getData();
		// The leading four-byte result code is only printed; success was already decided by the
		// error code above.
		res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		System.out.println("\u89e3\u5bc6\u7ed3\u679cres:" + res);
		offset = 4;
		// 取明文数据
		plainlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		plain = Bytes.subbytes(output, offset, plainlen);
		offset += plainlen;
		issuerlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, issuerlen));
		offset += issuerlen;
		ser_numberLen = ConvertUtil
				.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, ser_numberLen));
		offset += ser_numberLen;
		// 解析密文中x509证书中DN
		dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, dnlen));
		offset += dnlen;
		System.out.println("\u8bc1\u4e66DN:" + subject);
		startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += startLen;
		endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += endLen;
		signresultLen = ConvertUtil
				.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
		offset += signresultLen;
		certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		// The certificate bytes are sliced and printed as hex to standard output.
		certData = Bytes.subbytes(output, offset, certDataLen);
		System.out.println("\u8bc1\u4e66\u6570\u636e\u957f\u5ea6:" + certDataLen);
		PrintUtil.printWithHex(certData);
		try {
			CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		if (cert == null) {
			System.out.println("\u89e3\u6790\u8bc1\u4e66\u5931\u8d25");
		}
		// The bean receives the parsed issuer, subject, validity and serial strings; the
		// X509Certificate slot gets the local usercert variable.
		cert.setCert(usercert);
		cert.setSubject(subject);
		cert.setIssuer_subject(issuer_subject);
		cert.setStart_time(start_time);
		cert.setEnd_time(end_time);
		cert.setSer_number(ser_number);
		// The recipient certificate details go in the encryption slot, and the recovered plaintext
		// goes in the plaintext field.
		P7verify.setEncCertInfo(cert);
		P7verify.setPlaintext(plain);
		return P7verify;
	}

	/**
	 * 带签名的数字信封解密
	 * 
	 * @return P7VerifyData 明文数值与证书信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static P7VerifyData decodeSignedEnvelop(byte[] bondMsg)
			throws CryptoException {
		int res = 0;
		byte[] output = null;
		int offset = 0;
		byte[] plain = null;
		int plainlen = 0;
		int issuerlen = 0;
		int dnlen = 0;
		int ser_numberLen = 0;
		int signresultLen = 0;
		int certDataLen = 0;
		int startLen = 0;
		int endLen = 0;
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] certData;
		GenericCertificate cert = new GenericCertificate();
		P7VerifyData P7verify = new P7VerifyData();
		// 生成参数包
		try {
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			// Same trailing int 1 as decryptEnvelop, marking the request body in the same way.
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception e) {
		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_DECODE_SIGNEDENVELOP_P7, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		output = response.getData();
		// 取返回码
		res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		// As in decryptEnvelop, this code is only printed and does not change the result.
		System.out.println("\u89e3\u5bc6\u7ed3\u679cres:" + res);
		offset = 4;
		// 解析明文数据
		plainlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		plain = Bytes.subbytes(output, offset, plainlen);
		offset += plainlen;
		issuerlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, issuerlen));
		offset += issuerlen;
		ser_numberLen = ConvertUtil
				.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, ser_numberLen));
		offset += ser_numberLen;
		// 解析密文中x509证书中DN
		dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, dnlen));
		offset += dnlen;
		startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += startLen;
		endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += endLen;
		signresultLen = ConvertUtil
				.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		String signresult = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += signresultLen;
		certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		certData = Bytes.subbytes(output, offset, certDataLen);
		System.out.println("\u8bc1\u4e66\u6570\u636e\u957f\u5ea6:" + certDataLen);
		PrintUtil.printWithHex(certData);
		// The offset moves past the certificate bytes here because a second certificate block
		// follows; decryptEnvelop stops after one block and skips this step.
		offset = offset + certDataLen;
		if (cert == null) {
			System.out.println("\u89e3\u6790\u8bc1\u4e66\u5931\u8d25");
		}
		cert.setCert(usercert);
		cert.setSubject(subject);
		cert.setIssuer_subject(issuer_subject);
		cert.setStart_time(start_time);
		cert.setEnd_time(end_time);
		cert.setSer_number(ser_number);
		// The first block's details are stored as the signer certificate information.
		P7verify.setSignCertInfo(cert);
		// 接下开始解析x509证书2
		// 解析密文中x509证书中issuer_subject
		issuerlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
				issuerlen));
		offset += issuerlen;
		// 解析密文中x509证书中ser_number
		ser_numberLen = ConvertUtil
				.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
				ser_numberLen));
		offset += ser_numberLen;
		// 解析密文中x509证书中subject
		dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		subject = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
				dnlen));
		offset += dnlen;
		// 解析密文中x509证书start_timelen
		startLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		start_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
				startLen));
		offset += startLen;
		// 解析密文中x509证书end_timelen
		endLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		end_time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
				startLen));
		offset += endLen;
		// 解析密文中x509证书signresultLen
		signresultLen = ConvertUtil
				.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		signresult = ConvertUtil.ByteToString(Bytes.subbytes(output, offset,
				startLen));
		offset += signresultLen;
		// 解析密文中x509证书certDataLen
		certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		offset += 4;
		certData = Bytes.subbytes(output, offset, certDataLen);
		System.out.println("\u8bc1\u4e66\u6570\u636e\u957f\u5ea6:" + certDataLen);
		PrintUtil.printWithHex(certData);
		offset = offset + certDataLen;
		// A fresh bean is needed because the first one is already held as the signer info; reusing
		// it would overwrite the signer details with the encryption ones.
		cert = new GenericCertificate();
		if (cert == null) {
			System.out.println("\u89e3\u6790\u8bc1\u4e66\u5931\u8d25");
		}
		cert.setCert(usercert);
		cert.setSubject(subject);
		cert.setIssuer_subject(issuer_subject);
		cert.setStart_time(start_time);
		cert.setEnd_time(end_time);
		cert.setSer_number(ser_number);
		// The second block's details are stored as the encryption certificate information.
		P7verify.setEncCertInfo(cert);
		try {
			CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		P7verify.setPlaintext(plain);
		return P7verify;
	}

	/**
	 * 分离数字验证
	 * 
	 * @return GenericCertificate x509证书信息.
	 * @throws CryptoException
	 *             加解密操作异常类
	 * 
	 * */
	public static GenericCertificate detachedVerify(byte[] msg, byte[] bondMsg)
			throws CryptoException {
		int res = 0;
		byte[] output = null;
		int offset = 0;
		int issuerlen = 0;
		int dnlen = 0;
		int ser_numberLen = 0;
		int signresultLen = 0;
		int certDataLen = 0;
		int startLen = 0;
		int endLen = 0;
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] certData;
		GenericCertificate cert = new GenericCertificate();
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			// Body: message, signed message, each length-prefixed, then a trailing int 1.
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception e) {
		}
		// 发起验证请求
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_DETACHED_VERIFY_CHBANK, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		output = response.getData();
		// 取返回码
		res = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		System.out.println("\u9a8c\u8bc1\u7ed3\u679cres:" + res);
		// Reply after the result code: issuer, serial, subject, start, end, sign result,
		// certificate data, with no plaintext because the caller supplied the message.
		offset = 4;
		// 接下开始解析x509证书
		// 解析密文中x509证书中issuer_subject
		issuerlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, issuerlen));
		offset += issuerlen;
		// 解析密文中x509证书中ser_number
		ser_numberLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, ser_numberLen));
		offset += ser_numberLen;
		// 解析密文中x509证书中subject
		dnlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
		offset += 4;
		String subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, dnlen));
		offset += dnlen;
		// 解析密文中x509证书start_timelen
		startLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += startLen;
		// 解析密文中x509证书end_timelen
		endLen = ConvertUtil.ByteToInt((byte[]) Bytes
				.subbytes(output, offset, 4));
		offset += 4;
		String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += endLen;
		// 解析密文中x509证书signresultLen
		signresultLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
		offset += signresultLen;
		// 解析密文中x509证书certDataLen
		certDataLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		certData = Bytes.subbytes(output, offset, certDataLen);
		System.out.println("\u8bc1\u4e66\u6570\u636e\u957f\u5ea6:" + certDataLen);
		PrintUtil.printWithHex(certData);
		try {
			CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		if (cert == null) {
			System.out.println("\u89e3\u6790\u8bc1\u4e66\u5931\u8d25");
		}
		cert.setCert(usercert);
		cert.setSubject(subject);
		cert.setIssuer_subject(issuer_subject);
		cert.setStart_time(start_time);
		cert.setEnd_time(end_time);
		cert.setSer_number(ser_number);
		// Only the signer certificate details are returned; a failed verification has already
		// thrown through the error-code check.
		return cert;
	}

	/**
	 * 上传证书
	 * 
	 * @return Integer 结果码.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static Integer uploadCert(byte[] bankId, X509Certificate cert)
			throws CryptoException {

		// 获取证书dn与der编码数据
		Principal principal = cert.getSubjectDN();
		principal.getName();
		byte[] certbytes = (byte[]) null;
		try {
			// The certificate is sent in its DER encoding from getEncoded.
			certbytes = cert.getEncoded();
		} catch (CertificateEncodingException e1) {
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Body: bankId length and bytes, then the DER certificate length and bytes.
			out.write(Bytes.int2bytes(bankId.length));
			out.write(bankId);
			out.write(Bytes.int2bytes(certbytes.length));
			out.write(certbytes);
		} catch (Exception e) {
		}

		NetCommunication net = new NetCommunication();

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_UPLOAD_CERT_CHBANK, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}

		// Any nonzero code has already thrown, so the Integer returned here is always 0.
		return new Integer(response.getErrorCode());
	}

	/**
	 * 删除证书
	 * 
	 * @return Integer 结果码.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static Integer deleteCert(byte[] certDN) throws CryptoException {
		// Body is only the length-prefixed DN of the certificate to delete.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certDN.length));
			out.write(certDN);
		} catch (Exception e) {
		}

		NetCommunication net = new NetCommunication();

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_DELETE_CERT_CHBANK, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		// The whole reply data is converted with Bytes.bytes2int and returned as the result code.
		return new Integer(Bytes.bytes2int(output));
	}

	/**
	 * 获取证书列表
	 * 
	 * @return List<String> DN列表.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static List<String> GetCertList(int nMaxCnt) throws CryptoException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> dnlist = new ArrayList<String>();
		int count = 0;
		try {
			// A negative maximum is sent as 0, while nMaxCnt itself keeps its negative value for
			// the clamp below.
			if (nMaxCnt < 0) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(nMaxCnt));
			}
		} catch (Exception e) {
		}

		NetCommunication net = new NetCommunication();

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_GETCERTLIST_SCCBA, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		byte[] output = response.getData();
		// 取DN个数
		int offset = 0;
		// The first four bytes give how many DNs the reply holds.
		count = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
		System.out.println("\u8fd4\u56e0DN\u4e2a\u6570\uff1a" + count);
		offset += 4;
		int dnlen = 0;
		// A zero or negative count returns the empty list without reading further.
		if (count <= 0) {
			return dnlist;
		}
		// 取证书列表信息
		count = count < nMaxCnt ? count : nMaxCnt;
		for (int i = 0; i < count; i++) {
			dnlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
					offset, 4));
			offset += 4;
			// Each DN is a four-byte length followed by its bytes, decoded by
			// ConvertUtil.ByteToString.
			dnlist.add(ConvertUtil.ByteToString(Bytes
					.subbytes(output, offset, dnlen)));
			offset += dnlen;

		}
		return dnlist;
	}

	/**
	 * 下载证书
	 * 
	 * @return byte[] 证书编码数据.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static byte[] DownloadCert(byte[] dn) throws CryptoException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The length prefix is written with ConvertUtil.IntToByte, unlike the other builders
			// in this group, which use Bytes.int2bytes.
			out.write(ConvertUtil.IntToByte(dn.length));
			out.write(dn);
		} catch (Exception e) {
		}
		NetCommunication net = new NetCommunication();

		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_DOWLOADCERT_SCCBA, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		byte[] output = response.getData();
		// 取证书长度
		int certLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0,
				4));
		// Returns the certLen bytes after the length field, or null when the length is not
		// positive.
		if (certLen > 0) {
			return Bytes.subbytes(output, 4, certLen);
		}
		return null;
	}

	/**
	 * 确认证书是否存在
	 * 
	 * @return Integer 证书是否存在.
	 * @throws CryptoException
	 *             加解密操作异常类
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
		// 生成request
		Request request = new Request(SWC_ISCERTEXIST_SCCBA, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		byte[] output = response.getData();
		System.out.println("IsCertExist\u8fd4\u56de\u7ed3\u679c:"
				+ ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4)));
		// The first four bytes are returned as the existence result; the same value is also
		// printed just above.
		return ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
	}

	/**
	 * 带原文分离的数字签名
	 * 
	 * @return byte[] 签名数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static byte[] detachedSign_Jit(byte[] msg, byte[] dn, int digestAlg)
			throws CryptoException {
		// Body: message, DN, each length-prefixed, then the digest algorithm; the reply is a
		// length and a signature, or null.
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
		// 生成request
		Request request = new Request(SWC_DETACHED_SIGN_JIT, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * 带原文数字验签
	 * 
	 * @return GenericCertificate 证书结构.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static GenericCertificate detachedVerify_Jit(byte[] msg,
			byte[] bondMsg) throws CryptoException {
		int res = 0;
		byte[] output = null;
		int offset = 0;
		int issuerlen = 0;
		int dnlen = 0;
		int ser_numberLen = 0;
		int signresultLen = 0;
		int certDataLen = 0;
		int startLen = 0;
		int endLen = 0;
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] certData;
		GenericCertificate cert = new GenericCertificate();
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			// Body: message, signed message, trailing int 1; the reply is parsed with the same
			// layout as detachedVerify.
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception e) {
		}
		// 发起验证请求
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_DETACHED_VERIFY_JIT, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		output = response.getData();
		// 取返回码
		res = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		System.out.println("\u9a8c\u8bc1\u7ed3\u679cres:" + res);
		// Fields after the result code: issuer, serial, subject, start, end, sign result,
		// certificate data, each length-prefixed.
		offset = 4;
		// 接下开始解析x509证书
		// 解析密文中x509证书中issuer_subject
		issuerlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, issuerlen));
		offset += issuerlen;
		// 解析密文中x509证书中ser_number
		ser_numberLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, ser_numberLen));
		offset += ser_numberLen;
		// 解析密文中x509证书中subject
		dnlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
		offset += 4;
		String subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, dnlen));
		offset += dnlen;
		// 解析密文中x509证书start_timelen
		startLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += startLen;
		// 解析密文中x509证书end_timelen
		endLen = ConvertUtil.ByteToInt((byte[]) Bytes
				.subbytes(output, offset, 4));
		offset += 4;
		String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += endLen;
		// 解析密文中x509证书signresultLen
		signresultLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
		offset += signresultLen;
		// 解析密文中x509证书certDataLen
		certDataLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		certData = Bytes.subbytes(output, offset, certDataLen);
		System.out.println("\u8bc1\u4e66\u6570\u636e\u957f\u5ea6:" + certDataLen);
		PrintUtil.printWithHex(certData);
		try {
			CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		if (cert == null) {
			System.out.println("\u89e3\u6790\u8bc1\u4e66\u5931\u8d25");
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
	 * 带原文数字签名
	 * 
	 * @return byte[] 签名数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static byte[] attachedSign_Jit(byte[] msg, byte[] dn, int digestAlg)
			throws CryptoException {
		// Same body as detachedSign_Jit but sent with the attached-sign command, so the returned
		// signature carries the message.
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
		// 生成request
		Request request = new Request(SWC_ATTACHED_SIGN_JIT, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * 带原文数字验签
	 * 
	 * @return P7VerifyData 证书以及原文数值.
	 * @throws CryptoException
	 *             加解密操作异常类
	 */
	public static P7VerifyData attachedVerify_Jit(byte[] bondMsg)
			throws CryptoException {
		P7VerifyData p7verify = new P7VerifyData();
		int res = 0;
		byte[] output = null;
		int offset = 0;
		int issuerlen = 0;
		int dnlen = 0;
		int ser_numberLen = 0;
		int signresultLen = 0;
		int certDataLen = 0;
		int startLen = 0;
		int endLen = 0;
		int msgLen = 0;
		byte[] msg;
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] certData;
		GenericCertificate cert = new GenericCertificate();
		try {
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			// Body is the length-prefixed signed message followed by a trailing int 1.
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception e) {
		}
		// 发起验证请求
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_ATTACHED_VERIFY_JIT, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		// 取返回结果
		output = response.getData();
		// 取返回码
		res = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		System.out.println("\u9a8c\u8bc1\u7ed3\u679cres:" + res);
		offset = 4;
		// Unlike the detached verifiers, the message comes first in the reply, right after the
		// result code, because it is recovered from the signature.
		msgLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset,
				4));
		offset += 4;
		msg = Bytes.subbytes(output, offset, msgLen);
		offset += msgLen;
		// 接下开始解析x509证书
		// 解析密文中x509证书中issuer_subject
		issuerlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String issuer_subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, issuerlen));
		offset += issuerlen;
		// 解析密文中x509证书中ser_number
		ser_numberLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String ser_number = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, ser_numberLen));
		offset += ser_numberLen;
		// 解析密文中x509证书中subject
		dnlen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
		offset += 4;
		String subject = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, dnlen));
		offset += dnlen;
		// 解析密文中x509证书start_timelen
		startLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		String start_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += startLen;
		// 解析密文中x509证书end_timelen
		endLen = ConvertUtil.ByteToInt((byte[]) Bytes
				.subbytes(output, offset, 4));
		offset += 4;
		String end_time = ConvertUtil.ByteToString(Bytes.subbytes(output,
				offset, startLen));
		offset += endLen;
		// 解析密文中x509证书signresultLen
		signresultLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
		offset += signresultLen;
		// 解析密文中x509证书certDataLen
		certDataLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
				offset, 4));
		offset += 4;
		certData = Bytes.subbytes(output, offset, certDataLen);
		System.out.println("\u8bc1\u4e66\u6570\u636e\u957f\u5ea6:" + certDataLen);
		PrintUtil.printWithHex(certData);
		try {
			CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		if (cert == null) {
			System.out.println("\u89e3\u6790\u8bc1\u4e66\u5931\u8d25");
		}
		cert.setCert(usercert);
		cert.setSubject(subject);
		cert.setIssuer_subject(issuer_subject);
		cert.setStart_time(start_time);
		cert.setEnd_time(end_time);
		cert.setSer_number(ser_number);
		// Both the signer details and the recovered message are returned in one bean.
		p7verify.setSignCertInfo(cert);
		p7verify.setPlaintext(msg);
		return p7verify;
	}

    /**
     * @param data        原文
     * @param degistAlg   杂凑算法
     * @return 杂凑值
     * @throws CryptoException
     */

    public static byte[] hashData_jit(byte[] data, int degistAlg)
            throws CryptoException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The step flag 1 is the first field, followed by the digest algorithm, two zero ints
		// standing for an empty container name, and the data.
		int stepFlag = 1;
		try {
            // 步骤标识
			out.write(Bytes.int2bytes(stepFlag));
            // 摘要算法
			out.write(Bytes.int2bytes(degistAlg));
            // 签名密钥对容器名称长度
			out.write(Bytes.int2bytes(0));
            // 签名密钥对容器名称置空
			out.write(Bytes.int2bytes(0));
            // 待运算数据传入
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
		} catch (Exception e) {
		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_ATTACHED_VERIFY_JIT, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
		}
		byte[] output = response.getData();
		// The digest is the len bytes after the length field, or null when len is not positive.
		int len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * PBOC加密
	 * 
	 * @param encAlias
	 *            ：加密SM2密钥容器名称
	 * @param signAlias
	 *            :签名SM2密钥容器名称
	 * @param Version
	 *            : 报文版本号
	 * @param OrgCode
	 *            :机构号
	 * @param ServerInfo
	 *            ：后台服务器信息
	 * @param Time
	 *            ：Base64编码后的时间戳
	 * @param SrcData
	 *            ：待加密明文
	 * @return 返回密文
	 * @throws CryptoException
	 */
	public static byte[] Pboc_EncryptData(byte[] encAlias, byte[] signAlias,
			int Version, byte[] OrgCode, byte[] ServerInfo, byte[] Time,
			byte[] SrcData) throws CryptoException {
		// Body order: encryption container, signing container, version (bare int), org code,
		// server info, time, plaintext; every byte field is length-prefixed and must be non-null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int stepFlag = 0x01;
		try {
            // 加密SM2密钥容器名称长度
			out.write(Bytes.int2bytes(encAlias.length));
			out.write(encAlias);
            // 签名SM2密钥容器名称长度
			out.write(Bytes.int2bytes(signAlias.length));
			out.write(signAlias);
            // 报文版本号
			out.write(Bytes.int2bytes(Version));
            // 机构号长度
			out.write(Bytes.int2bytes(OrgCode.length));
			out.write(OrgCode);
            // 后台服务器信息
			out.write(Bytes.int2bytes(ServerInfo.length));
			out.write(ServerInfo);
            // 时戳
			out.write(Bytes.int2bytes(Time.length));
			out.write(Time);
            // 待加密明文
			out.write(Bytes.int2bytes(SrcData.length));
			out.write(SrcData);
		} catch (Exception e) {
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_ENCMESSAGE_PBOC, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        byte[] output = response.getData();
		// The ciphertext is the len bytes after the four-byte length, or null when len is not
		// positive.
		int len = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		}
		return null;
	}

	/**
	 * PBOC解密
	 * 
	 * @param encAlias
	 *            ：加密SM2密钥容器名称
	 * @param signAlias
	 *            ：签名SM2密钥容器名称
	 * @param Data
	 *            ：加密数据
	 * @return 返回解密后的数据
	 * @throws CryptoException
	 */
	public static DecryptData Pboc_DecryptData(byte[] encAlias,
			byte[] signAlias, byte[] Data) throws CryptoException {
		// Body: encryption container, signing container, encrypted data, each length-prefixed; the
		// reply is split into seven parts.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
            // 加密SM2密钥容器名称长度
			out.write(Bytes.int2bytes(encAlias.length));
			out.write(encAlias);
            // 签名SM2密钥容器名称长度
			out.write(Bytes.int2bytes(signAlias.length));
			out.write(signAlias);
            // 加密数据
			out.write(Bytes.int2bytes(Data.length));
			out.write(Data);
		} catch (Exception e) {
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_DECMESSAGE_PBOC, param);
		// 发送请求
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0){
            throw new CryptoException(response.getErrorInfo() + "["
                    + response.getErrorCode() + "]");
        }

        // 获取data元素
        byte[] output = response.getData();
        // 定义指针
        int offset = 0;
        // 解析明文数据
        int msgLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output,
                offset, 4));
        // The first reply field is the recovered plaintext: a four-byte length, then its bytes.
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);
        offset += msgLen;

			// 版本号
			int Version = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
			offset += 4;

			// 机构号
			int OrgCodeLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
			offset += 4;
			String OrgCode = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, OrgCodeLen));
			offset += OrgCodeLen;

			// 服务器信息
			int ServerInfoLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
			offset += 4;
			String ServerInfo = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, ServerInfoLen));
			offset += ServerInfoLen;

			// 时戳
			int TimeLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
			offset += 4;
			String Time = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, TimeLen));
			offset += TimeLen;

			// 数字信封部分
			int EnvLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
			offset += 4;
			byte[] env = Bytes.subbytes(output, offset, EnvLen);
			offset += EnvLen;

			// 签名部分
			int SignLen = ConvertUtil.ByteToInt((byte[]) Bytes.subbytes(output, offset, 4));
			offset += 4;
			byte[] Sign = Bytes.subbytes(output, offset, SignLen);
			offset += SignLen;

			// The DecryptData constructor takes version, org code, server info and time first,
			// then plaintext, envelope and signature; this order differs from the order in the
			// reply.
			DecryptData decrypt = new DecryptData(Version, OrgCode, ServerInfo,
					Time, msg, env, Sign);
			return decrypt;
		}

    /**
     * @param EnvAlg 对称加密算法：257:	SGD_SSF33
     *               258	SGD_AES128; 259	SGD_AES192; 260	SGD_AES256; 513	SGD_DES64;
     *               514	SGD_DES128; 515	SGD_DES192;
     * @param EncCert  加密证书
     * @param keyLen 密钥长度
     * @param SymAlg 对称加密算法
     * @param inData 待加密数据
     * @return 返回信封和密文
     * @throws SVSException
     */

    public static EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg, byte[] EncCert,
            int keyLen, int SymAlg, byte[] inData) throws SVSException {
        // Stays null until a reply is parsed; every normal path returns a freshly built EPCCResult
        // instead.
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 0x01;
        try {
            // Body order: envelope algorithm, encryption certificate, key length, symmetric
            // algorithm, input data.
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(EncCert.length));
            out.write(EncCert);
            out.write(Bytes.int2bytes(keyLen));
            out.write(Bytes.int2bytes(SymAlg));
            out.write(Bytes.int2bytes(inData.length));
            out.write(inData);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the body returns result code 101 without sending anything,
            // instead of throwing.
            return new EPCCResult(101, null, null, null, null);
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        // 生成request
		Request request = new Request(
				SWC_EPCC_ENCODEENV_AND_ENCDATA, param);
        // 发送请求
		byte[] res = null;
        try {
            // EPCCsocketCommunication returns the raw reply array, so the offsets below count from
            // the start of the reply rather than from a data section.
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_EncodeEnvelopedKeyAndEncryptData \u62a5\u6587" + PrintUtil.toHexString(res));
            // Layout: result code at byte 8, first length at 12, first data at 16, second length
            // right after it, second data four bytes later. With a 32-byte first part, the second
            // length is at 48 and the second part starts at 52.
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);
                int data2Len = Bytes.bytes2int(res, 16 + data1Len);
                byte[] data2 = new byte[data2Len];
                System.arraycopy(res, 16 + data1Len + 4, data2, 0, data2Len);
                epccResult = new EPCCResult(resultCode, data1, data2, null, null);
            } else {
                // A nonzero service result is returned inside the EPCCResult rather than thrown,
                // so callers must check its result code.
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
            return epccResult;

        } catch (CryptoException e) {
            e.printStackTrace();
            //出错
            logger.severe("\u6267\u884cEPCC_EncodeEnvelopedKeyAndEncryptData \u5f02\u5e38" + e.getMessage());
            // Transport failures become SVSException, with the CryptoException message appended.
            throw new SVSException("\u6267\u884cEPCC_EncodeEnvelopedKeyAndEncryptData\u5f02\u5e38 " + e.getMessage());
        }

	}

	/**
	 * @param EnvAlg
	 *            对称加密算法
	 *            257	SGD_SSF33
             *             258	SGD_AES128
             *              259	SGD_AES192
             *              260	SGD_AES256
             *              513	SGD_DES64
             *              514	SGD_DES128
             *              515	SGD_DES192
	 * @param DecContainerName
	 *            签名密钥对容器名称
	 * @param DeckeyUsage
	 *            密钥类型。1：签名密钥；2：加密密钥
	 * @param EnvelopedKey
	 *            待解密数据信封
	 * @param EncData
	 *            被加密数据包
	 * @return 原文
	 * @throws SVSException
	 */

    public static EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg,
                                                                   byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] EncData)
            throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 0x01;
        try {
            out.write(Bytes.int2bytes(EnvAlg));
            out.write(Bytes.int2bytes(DecContainerName.length));
            out.write(DecContainerName);
            out.write(Bytes.int2bytes(DeckeyUsage));
            out.write(Bytes.int2bytes(EnvelopedKey.length));
            out.write(EnvelopedKey);
            out.write(Bytes.int2bytes(EncData.length));
            out.write(EncData);
        } catch (Exception e) {
            logger.severe("\u6267\u884cEPCC_DecodeEnvelopedKeyAndDecryptData \u5f02\u5e38" + e.getMessage());
            e.printStackTrace();
            // As in the encode method, a body-building failure returns code 101 without any
            // request.
            return new EPCCResult(101, null, null, null, null);
        }

        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        // 生成request
		Request request = new Request(
				SWC_EPCC_DECODEENV_AND_DECDATA, param);
        // 发送请求
		byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData len" + PrintUtil.toHexString(res).length());
            logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData \u62a5\u6587" + PrintUtil.toHexString(res));
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // A reply of 12 bytes or fewer has no room for the length field at 12; this
                // throws, and the catch below turns it into an SVSException.
                if (res.length <= 12) {
                    throw new CryptoException("\u62a5\u6587\u957f\u5ea6\u9519\u8bef");
                }
                // Only one data part follows, the recovered plaintext, starting at byte 16.
                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
			System.arraycopy(res, 16, data1, 0, data1Len);
                epccResult = new EPCCResult(resultCode, data1, null, null, null);

            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
            return epccResult;

        } catch (CryptoException e) {
            // 出错
            e.printStackTrace();
            logger.severe("\u6267\u884cEPCC_DecodeEnvelopedKeyAndDecryptData \u5f02\u5e38" + e.getMessage());
            throw new SVSException("\u6267\u884cEPCC_DecodeEnvelopedKeyAndDecryptData\u5f02\u5e38 " + e.getMessage());
        }

    }

	/**
	 * @param RandKeyLength
	 *            生成随机数长度
	 * @param Algid
	 *            生成随机密钥的算法标识符
             *            特殊说明：
             *            hash密钥空间算法（SGD_HASH_KEY），此算法标识能产生一个hash密钥，仅用于数字信封方式加密运算
             *            （第二组口令方式加密运算时使用使用）。
	 * @param EnvAlg
	 *            对称加密算法
             *            257	SGD_SSF33
             *            258	SGD_AES128
             *            259	SGD_AES192
             *            260	SGD_AES256
             *             513	SGD_DES64
             *             514	SGD_DES128
             *              515	SGD_DES192
	 * @param UserCert
	 *            用户证书（第一组口令方式加密时使用）
	 * @param MyCert
	 *            第三方用户签名证书公钥（第二组口令方式加密时使用）
	 * @return 信封和生成的随机密钥
	 * @throws SVSException
	 */

    public static EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength, int Algid, int EnvAlg,
                                                     byte[] UserCert, byte[] MyCert) throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Body order: random key length, algorithm id, envelope algorithm, user certificate,
            // second certificate; both certificates are length-prefixed and must be non-null.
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
        // 生成request
		Request request = new Request(
				SWC_EPCC_ENCODE_ENVELOPEDKEY, param);
        // 发送请求
		byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_EncodeEnvelopedKey \u62a5\u6587" + PrintUtil.toHexString(res));
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // Same two-part layout as EPCC_EncodeEnvelopedKeyAndEncryptData: the first part at
                // 16, and the second length at 16 plus the first length.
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
            return epccResult;

        } catch (CryptoException e) {
            e.printStackTrace();
            //出错
            logger.severe("\u6267\u884cEPCC_EncodeEnvelopedKey \u5f02\u5e38" + e.getMessage());
            throw new SVSException("\u6267\u884cEPCC_EncodeEnvelopedKey\u5f02\u5e38 " + e.getMessage());
        }

    }

	/**
	 * @param EnvAlg
             *            对称加密算法
             *            257	SGD_SSF33
             *            258	SGD_AES128
             *             259	SGD_AES192
             *             260	SGD_AES256
             *             513	SGD_DES64
             *             514	SGD_DES128
             *             515	SGD_DES192
	 * @param DecContainerName
	 *            签名密钥对容器名称 第三方用户需要为签名容器，需要提供签名密钥对容器名以及口令；同时验证
             *            用户证书的有效性；然后验证第三方签名证书公钥与签名者证书公钥的一致性，至此，
             *            可得到协商的随机密钥
	 * @param DeckeyUsage
	 *            密钥类型。 1：签名密钥；2：加密密钥
	 * @param EnvelopedKey
	 *            信封
	 * @param pucData
	 *            原文
	 * @return 密文
	 * @throws SVSException
	 */

    public static EPCCResult EPCC_EncryptDzData(int EnvAlg, byte[] DecContainerName,
                                                int DeckeyUsage, byte[] EnvelopedKey, byte[] pucData) throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Body order: envelope algorithm, container name, key usage, envelope, data; every
            // byte field is length-prefixed.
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
        // 生成request
		Request request = new Request(
				SWC_EPCC_ENCRYPT_DZDATA, param);
        // 发送请求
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
            //出错
            e.printStackTrace();
            logger.severe("\u6267\u884cEPCC_EncryptDzData \u5f02\u5e38" + e.getMessage());
            throw new SVSException("\u6267\u884cEPCC_EncryptDzData\u5f02\u5e38 " + e.getMessage());
        }
        // Unlike the decrypt counterpart, a nonzero service result is thrown as SVSException here,
        // so a returned result always carries code 0.
        if (epccResult.getResultCode() != 0) {
            //出错
            logger.severe("\u6267\u884cEPCC_EncryptDzData \u5f02\u5e38" + epccResult.getResultCode());
            throw new SVSException("swhsm.1.7.4\u52a0\u5bc6\u8bbe\u5907\u5904\u7406\u5931\u8d25[" + epccResult.getResultCode() + "]!");
        }
        return epccResult;

    }

    /**
     * @param EnvAlg
     *            对称加密算法
     *            257:	SGD_SSF33;
     *            258	SGD_AES128;
     *            259	SGD_AES192;
     *            260	SGD_AES256;
     *            513	SGD_DES64;
     *            514	SGD_DES128;
     *            515	SGD_DES192;
     * @param DecContainerName   签名密钥对容器名称
     * @param DeckeyUsage  密钥类型 1：签名密钥；2：加密密钥
     * @param UserEnvelopedKey  信封
     * @param puEncData  密文
     * @return 明文
     * @throws SVSException
     */
    public static EPCCResult EPCC_DecryptDzData(int EnvAlg, byte[] DecContainerName,
                                                int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Same body layout as EPCC_EncryptDzData, with the encrypted data in the last field.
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
        // 生成request
        Request request = new Request(
                SWC_EPCC_DECRYPT_DZDATA, param);
        // 发送请求
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            int resultCode = Bytes.bytes2int(res, 8);
            if (resultCode == 0) {
                // Same guard as the envelope decoder: a success code with a reply of 12 bytes or
                // fewer is reported as an SVSException.
                if (res.length <= 12) {
                    logger.severe("\u6267\u884cEPCC_DecryptDzData \u5f02\u5e38,\u62a5\u6587\u957f\u5ea6" + res.length + ",\u5185\u5bb9"
                            + PrintUtil.toHexString(res));
                    throw new CryptoException("\u62a5\u6587\u957f\u5ea6\u9519\u8bef\uff0c\u62a5\u6587\u957f\u5ea6" + res.length);
                }

                int data1Len = Bytes.bytes2int(res, 12);
                byte[] data1 = new byte[data1Len];
                System.arraycopy(res, 16, data1, 0, data1Len);
                epccResult = new EPCCResult(resultCode, data1, null, null, null);
            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }

        } catch (CryptoException e) {
            //出错
            e.printStackTrace();
            logger.severe("\u6267\u884cEPCC_DecryptDzData \u5f02\u5e38" + e.getMessage());
            throw new SVSException("\u6267\u884cEPCC_DecryptDzData\u5f02\u5e38 " + e.getMessage());
        }
        // A nonzero result code is returned to the caller here, not thrown.
        return epccResult;
    }

    /**
     *  分段解密，每段最多8192字节，最后一段填充
     */
    public static EPCCResult EPCC_DecryptDzData_part(int EnvAlg, byte[] DecContainerName,
                                                     int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int declen = 0;
        int totalLen = 0;
        // Starts at the full input length; an empty input skips the loop and returns result 0 with
        // an empty array.
        int leftlen = puEncData.length;
        try {
            while (leftlen > 0) {
                byte[] decdata = null;
                byte[] data = null;
                // Chunks are 0x2000 (8192) bytes; only the final chunk is sent with padFlag 1. A
                // 16384-byte input gives 8192 bytes with flag 0, then 8192 bytes with flag 1,
                // because the second pass is not strictly larger than 0x2000.
                if (leftlen > 0x2000) {
                    data = new byte[0x2000];
                    System.arraycopy(puEncData, declen, data, 0, data.length);
                    decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage,
                            UserEnvelopedKey, data, 0);
                } else {
                    data = new byte[leftlen];
                    System.arraycopy(puEncData, declen, data, 0, data.length);
                    decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage,
                            UserEnvelopedKey, data, 1);
                }
                // When a chunk fails, the helper returns null; writing null throws, and the catch
                // turns it into an SVSException, so no partial plaintext is returned.
                out.write(decdata);
                // declen marks where the next chunk starts in the input, and leftlen shrinks by
                // the same amount each pass.
                declen += data.length;
                leftlen -= data.length;
                totalLen += decdata.length;
            }
        } catch (Exception e) {
            //出错
            e.printStackTrace();
            logger.severe("\u6267\u884cEPCC_DecryptDzData_part \u5f02\u5e38" + e.getMessage());
            throw new SVSException("\u6267\u884cEPCC_DecryptDzData_part\u5f02\u5e38 " + e.getMessage());
        }
        // Reaching this line means every chunk was decrypted, so the result code is always 0 and
        // the data is the chunks joined in input order.
        epccResult = new EPCCResult(0, out.toByteArray(), null, null, null);
        return epccResult;
    }

    /**
     * Decrypts one chunk for EPCC_DecryptDzData_part. Body is the EPCC_DecryptDzData layout plus a
     * trailing padding flag (0 none, 1 pad). It returns the decrypted bytes, or null when the
     * request fails or the result code is nonzero, because those exceptions are caught inside.
     */
    public static byte[] EPCC_IN_DecryptDzData(int EnvAlg, byte[] DecContainerName,
                                               int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData, int padFlag)
            throws CryptoException {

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
            // 是否填充：0 不填充，1 填充
            out.write(Bytes.int2bytes(padFlag));
        } catch (Exception e) {
            // Only failures while building the body escape as CryptoException; failures after
            // sending end in the null return.
            throw new CryptoException("errcode:" + e);
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
        // 生成request
		Request request = new Request(
				SWC_EPCC_DECRYPT_DZDATA_PART, param);
        // 发送请求
		byte[] res = null;
		byte[] dataDec = null;
		try {
			res = net.EPCCsocketCommunication(request);
			int resultCode = Bytes.bytes2int(res, 8);
			if (resultCode != 0) {
				// A nonzero code is thrown and then caught just below, so it leaves dataDec null
				// instead of reaching the caller.
				throw new CryptoException("errcode:" + resultCode);
			}
			int data1Len = Bytes.bytes2int(res, 12);
			dataDec = new byte[data1Len];
			// The plaintext is the data1Len bytes starting at byte 16 of the raw reply.
			System.arraycopy(res, 16, dataDec, 0, data1Len);
		} catch (CryptoException e) {
			//出错
			e.printStackTrace();
		}
		return dataDec;
	}

	/**
	 * @param PucContainerName
	 *            签名密钥对容器名称
	 * @param AlgID
	 *            签名杂凑算法
	 * @param puInData
	 *            签名原文
	 * @return 返回签名结果
	 * @throws SVSException
	 */
	public static EPCCResult EPCC_Sign(byte[] PucContainerName, int AlgID,
			byte[] puInData) throws SVSException {
		EPCCResult epccResult = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Body: container name, algorithm id, input data, with the byte fields
			// length-prefixed.
			out.write(Bytes.int2bytes(PucContainerName.length));
			out.write(PucContainerName);
			out.write(Bytes.int2bytes(AlgID));
			out.write(Bytes.int2bytes(puInData.length));
			out.write(puInData);
		} catch (Exception e) {

		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		// 生成request
		Request request = new Request(SWC_EPCC_SIGN, param);
		// 发送请求
		byte[] res = null;
		try {
			res = net.EPCCsocketCommunication(request);
			logger.info("EPCC_Sign \u62a5\u6587" + PrintUtil.toHexString(res));
			int resultCode = Bytes.bytes2int(res, 8);
			if (resultCode == 0) {
				// On success the signature is the single data part, with its length at 12 and its
				// bytes from 16.
				int data1Len = Bytes.bytes2int(res, 12);
				byte[] data1 = new byte[data1Len];
				System.arraycopy(res, 16, data1, 0,
						data1Len);
				epccResult = new EPCCResult(resultCode, data1, null, null, null);
			} else {
				// A nonzero service result is returned in the EPCCResult with no data, not thrown.
				epccResult = new EPCCResult(resultCode, null, null, null, null);
			}
		} catch (CryptoException e) {
			// 出错
			e.printStackTrace();
			logger.severe("\u6267\u884cEPCC_Sign \u5f02\u5e38" + e.getMessage());
			throw new SVSException("\u6267\u884cEPCC_Sign\u5f02\u5e38 " + e.getMessage());
		}
		return epccResult;
	}

    /**
     * @param UserCert 用户签名证书
     * @param AlgID 对摘要值进行签名的算法
     * @param puInData  待验签数据
     * @param signData  签名数据
     * @return 错误码
     * @throws SVSException
     */

    public static EPCCResult EPCC_VerifySignByCert(byte[] UserCert, int AlgID,
                                                   byte[] puInData, byte[] signData) throws SVSException {
        EPCCResult epccResult = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Body: certificate, algorithm id, data, signature; the byte fields are
            // length-prefixed and must be non-null.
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
        // 生成request
        Request request = new Request(SWC_EPCC_VERIFY, param);
        // 发送请求
        byte[] res = null;
        try {
            res = net.EPCCsocketCommunication(request);
            logger.info("EPCC_VerifySignByCert \u62a5\u6587" + PrintUtil.toHexString(res));
            int resultCode = Bytes.bytes2int(res, 8);
            // Both branches build the same empty result, so the verification outcome is carried
            // only by the result code.
            if (resultCode == 0) {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            } else {
                epccResult = new EPCCResult(resultCode, null, null, null, null);
            }
        } catch (CryptoException e) {
            // 出错
            e.printStackTrace();
            logger.severe("\u6267\u884cEPCC_VerifySignByCert \u5f02\u5e38" + e.getMessage());
            // Only a transport failure throws; a rejected signature comes back as a nonzero result
            // code.
            throw new SVSException("\u6267\u884cEPCC_VerifySignByCert\u5f02\u5e38 " + e.getMessage());
        }
        return epccResult;
    }

}
