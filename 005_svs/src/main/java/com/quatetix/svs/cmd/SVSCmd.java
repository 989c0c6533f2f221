/*
 * Client-side command layer that turns each cryptographic or certificate operation into one
 * request to a remote service over a socket, and turns the reply back into Java values. Most
 * public methods follow the same path: they serialise their arguments into a
 * ByteArrayOutputStream, mostly as a 4-byte length from Bytes.int2bytes followed by the raw bytes,
 * send that with a command code through a new NetCommunication, and check the response's error
 * code. They then either strip the 4-byte length prefix through getRespData or walk the
 * length-prefixed fields by hand with a running offset. No mutable state is shared: each call
 * builds its own NetCommunication, and only the logger and the constants are class-wide. The EPCC
 * methods instead receive the raw reply bytes and read a result code and fields at fixed offsets.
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

/**
 * Holds only static members, so it is used without an instance. Each int constant is the command
 * code of one request, and the method that sends it is chosen by that value alone. Editing a value
 * redirects every method that sends it, so codes must stay distinct where two methods must reach
 * different operations.
 */
public class SVSCmd {
	// 证书验证
	static final int SWC_PKCS1_VERIFY_CERT = 0x10000000;
	// PKCS#1签名数据
	static final int SWC_PKCS1_SIGN_DATA = 0x10000001;
	// PKCS#1验证签名数据
	static final int SWC_PKCS1_VERIFY_SIGNED_DATA = 0x10000002;

	// PKCS#7 编码数据
	static final int SWC_PKCS7_DATA_ENCODE = 0x10000011;
	// PKCS#7 解码数据
	static final int SWC_PKCS7_DATA_DECODE = 0x10000012;
	// PKCS#7 签名数据
	static final int SWC_PKCS7_SIGN_DATA = 0x10000013;
	// PKCS#7 验证签名数据
	static final int SWC_PKCS7_VERIFY_SIGNED_DATA = 0x10000014;
	// PKCS#7 数字信封加密
	static final int SWC_PKCS7_ENVELOPED_ENCODE = 0x10000015;
	// PKCS#7 数字信封解密
	static final int SWC_PKCS7_ENVELOPED_DECODE = 0x10000016;
	// PKCS#7 加密并签名数据
	static final int SWC_PKCS7_SIGNED_ENVELOPED_ENCODE = 0x10000017;
	// PKCS#7 解密并验证签名数据
	static final int SWC_PKCS7_SIGNED_ENVELOPED_DECODE = 0x10000018;
	// PKCS#7 摘要编码
	static final int SWC_PKCS7_DIGEST_ENCODE = 0x10000019;
	// PKCS#7 摘要解码
	static final int SWC_PKCS7_DIGEST_DECODE = 0x1000001a;
	// PKCS#7 加密数据
	static final int SWC_PKCS7_ENCRYPTED_ENCODE = 0x1000001b;
	// PKCS#7 解密数据
	static final int SWC_PKCS7_ENCRYPTED_DECODE = 0x1000001c;
	// 裸签名报文
	static final int SWC_RAW_SIGN_ATIME = 0x10000021;
	// 裸验签报文
	static final int SWC_RAW_VERIFY_ATIME = 0x10000022;
	// 获取密钥对安全状态
	static final int SWC_GET_SVS_RSA_KEY_STATUS = 0x10000031;// 获取RSA密钥对安全状态
	/**
	 * Sent by getSM2KeyStatus; the RSA counterpart on the line above is sent by getRSAKeyStatus,
	 * and both go through the shared getKeyStatus helper.
	 */
	static final int SWC_GET_SVS_SM2_KEY_STATUS = 0x10000032;// 获取ECC密钥对安全状态
	// 导出密钥对公钥
	static final int SWC_EXP_PUB_KEY_BY_LABEL = 0x00040000;
	// 使用证书验证SM2签名
	static final int SWC_SM2_VERIFY_BY_CERT = 0x10000035;
	// 使用SM2算法签名数据
	static final int SWC_SM2_SIGN_BY_KEYLABEL = 0x10000036;
	// 通过证书库验证证书
	static final int SWC_VERIFY_CERT_BY_CERTSTORE = 0x1000001d;
	// 获取证书属性
	static final int SWC_GET_CERT_DETAIL = 0x10000037;
	// 获取证书扩展项内容
	static final int SWC_GET_CERT_DETAIL_BY_OID = 0x10000038;
	// 列举证书扩展项
	static final int SWC_ENUM_CERT_EXT_INFO = 0x10000046;
	// 获取随机数
	static final int SWC_GEN_RANDOM = 0x00020002;
	// 获取密钥索引号
	static final int SWC_GET_KEYINDEX_BY_KEYLABEL = 0x10000039;
	// 增加信任证书
	static final int SWC_CERT_ADD_SIGNER_CERT = 0x10000040;
	// 删除信任证书
	static final int SWC_CERT_DETELE_SIGNER_CERT = 0x10000041;
	// 获取信任证书
	static final int SWC_CERT_GET_SIGNER_CERT = 0x10000042;
	// 使用指定证书加密数据
	static final int SWC_SM2_ENCRYPT_BY_CERT = 0x10000033;
	// 使用指定的私钥解密数据
	static final int SWC_SM2_DECRYPT = 0x10000034;
	// RSA使用指定证书加密数据
	static final int SWC_RSA_ENCRYPT_BY_CERT = 0x10000043;
	// RSA使用指定的私钥解密数据
	static final int SWC_RSA_DECRYPT = 0x10000044;

	// SAF 安全应用功能

	/*
	 * 验证证书
	 */
	static final int SWC_SAF_VERIFY_CERT = 0x10000211;
	/*
	 * 验证证书（CRL）
	 */
	static final int SWC_SAF_VERIFY_CERT_BY_CRL = 0x10000212;
	/*
	 * 使用指定证书加密数据
	 */
	static final int SWC_SAF_SM2_PUB_KEY_ENC = 0x10000328;
	/*
	 * 使用指定容器私钥解密数据
	 */
	static final int SWC_SAF_SM2_PRI_KEY_DEC = 0x10000329;
	/* RSA原始数据签名 */
	static final int SWC_SAF_RSA_SIGN_FILE = 0x10000319;
	/* RSA原始数据验签 */
	static final int SWC_SAF_RSA_VERIFY_SIGN_FILE = 0x10000321;

	/** RSA获取公钥 */
	static final int SWC_SAF_GET_RSA_PUB_KEY = 0x10000317;

	/** SM2获取公钥 */
	static final int SWC_SAF_GET_SM2_PUB_KEY = 0x10000325;

	/* SM2原始数据签名 */
	static final int SWC_SM2_SIGN_FILE = 0x10000047;
	/* SM2原始数据验签 */
	static final int SWC_SM2_VERIFY_SIGN_FILE = 0x10000048;

	/** PKCS#7 签名并数字信封加密 */
	static final int SWC_SAF_PKCS7_ENCODE_DATA = 0x10000402;
	/** PKCS#7 数字信封解密并验签 */
	static final int SWC_SAF_PKCS7_DECODE_DATA = 0x10000403;

	/** PKCS#7 签名数据 */
	static final int SWC_SAF_PKCS7_ENCODE_SIGN_DATA = 0x10000404;
	/** PKCS#7 签名数据验签 */
	static final int SWC_SAF_PKCS7_DECODE_SIGN_DATA = 0x10000405;

	/** PKCS#7 数字信封加密 */
	static final int SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA = 0x10000406;
	/** PKCS#7 数字信封解密 */
	static final int SWC_SAF_PKCS7_DECODE_ENVELOP_DATA = 0x10000407;

	/** PKCS#7 摘要数据 */
	static final int SWC_SAF_PKCS7_ENCODE_DIGEST_DATA = 0x10000408;
	/** PKCS#7 摘要数据验证 */
	static final int SWC_SAF_PKCS7_DECODE_DIGEST_DATA = 0x10000409;

	/** SM2签名并加密数据 */
	static final int SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA = 0x10000410;
	/** SM2解密数据并验签 */
	static final int SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA = 0x10000411;
	/** SM2签名数据 */
	static final int SWC_SAF_SM2_ENCODE_SIGN_DATA = 0x10000412;
	/** SM2签名数据验签 */
	static final int SWC_SAF_SM2_DECODE_SIGN_DATA = 0x10000413;
	/** SM2数据加密 */
	static final int SWC_SAF_SM2_ENCODE_ENVELOP_DATA = 0x10000414;
	/** SM2数据解密 */
	static final int SWC_SAF_SM2_DECODE_ENVELOP_DATA = 0x10000415;

	/** RSA */
	/* RSA签名 */
	static final int SWC_SAF_RSA_SIGN = 0x10000318;

	/* RSA公钥验签 */
	static final int SWC_SAF_RSA_VERIFY_SIGN = 0x10000320;

	/* RSA使用指定证书加密数据 */
	static final int SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT = 0x10000322;

	/* RSA使用指定证书验证签名值 */
	static final int SWC_SAF_VERIFY_SIGN_BY_CERT = 0x10000323;

	/** SM2 */
	/* SM2签名 */
	static final int SWC_SAF_SM2_SIGN = 0x10000326;

	/* SM2公钥验签 */
	static final int SWC_SAF_SM2_VERIFY_SIGN = 0x10000327;

	/* SM2使用指定证书验证签名值 */
	static final int SWC_SAF_SM2_VERIFY_SIGN_BY_CERT = 0x10000331;

	/* PKCS#7 签名数据 分离原文 */
	static final int SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED = 0x10000049;
	/* PKCS#7 签名数据验签 分离原文 */
	static final int SWC_PKCS7_DECODE_SIGN_DATA_DETACHED = 0x1000004a;

	/* SM2 签名数据 分离原文 */
	static final int SWC_SM2_ENCODE_SIGN_DATA_DETACHED = 0x1000004b;
	/* SM2 签名数据验签 分离原文 */
	static final int SWC_SM2_DECODE_SIGN_DATA_DETACHED = 0x1000004c;

	/** 生成SM2密钥对 */
	static final int SWC_SAF_GEN_SM2_KEY_PAIR = 0x10000324;
	/** 生成RSA密钥对 */
	static final int SWC_SAF_GEN_RSA_KEY_PAIR = 0x10000316;
	/** 读取证书信息 */
	static final int SWC_SAF_GET_CERT_INFO = 0x10000216;
	/** 读取证书扩展项 */
	static final int SWC_SAF_GET_CERT_EXT_TYPE_INFO = 0x10000217;
	/** 添加信任根证书 */
	static final int SWC_SAF_ADD_CA_CERT = 0x10000206;
	/** 获取信任根证书 */
	static final int SWC_SAF_GET_CA_CERT = 0x10000208;
	/** 删除信任根证书 */
	static final int SWC_SAF_REMOVE_CA_CERT = 0x10000209;
	/** 获取信任根证书数量 */
	static final int SWC_SAF_GET_CA_CERT_COUNT = 0x10000207;
	/** 添加CRL */
	static final int SWC_SAF_ADD_CRL = 0x10000210;
	/** 获取证书吊销时间 */
	static final int SWC_GET_CERT_REVOCATIONTIME_FJCA = 0x12000001;
	/** 获取证书列表（按KEYTYPE） */
	static final int SWC_GET_USER_CERT_STATUS = 0x10000045;
	/** 枚举证书信息（按【KEYTYPE,INDEX】） */
	static final int SWC_SAF_ENUM_CERTS = 0x10000218;

	// 签名验签接口
	static final int SWC_RAW_SIGN_CHBANK = 0x10000051;
	/**
	 * Sent by rawVerify; the code on the line above is sent by rawSign.
	 */
	static final int SWC_RAW_VERIFY_CHBANK = 0x10000052;
	/**
	 * Sent by detachedSign.
	 */
	static final int SWC_DETACHED_SIGN_CHBANK = 0x10000053;
	/**
	 * Sent by detachedVerify.
	 */
	static final int SWC_DETACHED_VERIFY_CHBANK = 0x10000054;

	// 证书管理接口
	static final int SWC_UPLOAD_CERT_CHBANK = 0x10000055;
	/**
	 * Sent by deleteCert; the upload code above it is sent by uploadCert.
	 */
	static final int SWC_DELETE_CERT_CHBANK = 0x10000056;
	/**
	 * Sent by DownloadCert.
	 */
	static final int SWC_DOWLOADCERT_SCCBA = 0x10000057;
	/**
	 * Sent by GetCertList.
	 */
	static final int SWC_GETCERTLIST_SCCBA = 0x10000058;
	/**
	 * Sent by IsCertExist.
	 */
	static final int SWC_ISCERTEXIST_SCCBA = 0x10000059;

	// 数字信封接口
	static final int SWC_ENCODE_ENVELOP_P7 = 0x1000005a;
	/**
	 * Sent by encodeSignedEnvelop; the code above it is sent by encryptEnvelop.
	 */
	static final int SWC_ENCODE_SIGNEDENVELOP_P7 = 0x1000005b;
	/**
	 * Sent by decryptEnvelop.
	 */
	static final int SWC_DECODE_ENVELOP_P7 = 0x1000005c;
	/**
	 * Sent by decodeSignedEnvelop.
	 */
	static final int SWC_DECODE_SIGNEDENVELOP_P7 = 0x1000005d;

	/**
	 * Sent by attachedSign_Jit.
	 */
	static final int SWC_ATTACHED_SIGN_JIT = 0x1000005f; // 带原文签名
	/**
	 * Sent by detachedSign_Jit.
	 */
	static final int SWC_DETACHED_SIGN_JIT = 0x10000060; // 分离签名
	/**
	 * Sent by attachedVerify_Jit.
	 */
	static final int SWC_ATTACHED_VERIFY_JIT = 0x10000061; // 带原文验签
	/**
	 * Sent by detachedVerify_Jit.
	 */
	static final int SWC_DETACHED_VERIFY_JIT = 0x10000062; // 分离验签

	// PBOC接口
	static final int SWC_ENCMESSAGE_PBOC = 0x10000801;
	/**
	 * Sent by Pboc_DecryptData; the code above it is sent by Pboc_EncryptData.
	 */
	static final int SWC_DECMESSAGE_PBOC = 0x10000802;

	// EPCC接口
	public static final int SWC_EPCC_SIGN = 0x10000601;// 签名
	/**
	 * The EPCC codes are public, unlike the package-private codes above, so code outside this
	 * package can read them. This one is sent by EPCC_VerifySignByCert, and the sign code above it
	 * by EPCC_Sign.
	 */
	public static final int SWC_EPCC_VERIFY = 0x10000602;// 验签
	/**
	 * Sent by EPCC_EncodeEnvelopedKeyAndEncryptData, whose reply carries two data fields.
	 */
	public static final int SWC_EPCC_ENCODEENV_AND_ENCDATA = 0x10000603;// 明文+证书=密文+解密密钥密文
	/**
	 * Sent by EPCC_DecodeEnvelopedKeyAndDecryptData, whose reply carries one data field.
	 */
	public static final int SWC_EPCC_DECODEENV_AND_DECDATA = 0x10000604;// 密文+解密密钥=明文
	/**
	 * Sent by EPCC_EncodeEnvelopedKey, whose reply carries two data fields.
	 */
	public static final int SWC_EPCC_ENCODE_ENVELOPEDKEY = 0x10000605;
	/**
	 * Sent by EPCC_EncryptDzData.
	 */
	public static final int SWC_EPCC_ENCRYPT_DZDATA = 0x10000606;// 明文+解密密钥=密文
	/**
	 * Sent by EPCC_DecryptDzData for a whole ciphertext in one request.
	 */
	public static final int SWC_EPCC_DECRYPT_DZDATA = 0x10000607;// 密文+解密密钥=明文
	public static final int SWC_EPCC_ENCRYPT_DZDATA_PART = 0x10000609;// 分段加密
	/**
	 * Sent once per segment by EPCC_IN_DecryptDzData, which EPCC_DecryptDzData_part calls in a
	 * loop.
	 */
	public static final int SWC_EPCC_DECRYPT_DZDATA_PART = 0x1000060a;// 分段解密

	/**
	 * Shared logger taken from GlobalData, so its level and handlers are set there. The
	 * config-level lines in this class, such as output lengths and verify levels, appear only when
	 * that logger is at CONFIG or finer.
	 */
	private static final Logger logger = GlobalData.log;

	/**
	 * Largest chunk in bytes, used in two places: getRandom caps each request at this size, and
	 * EPCC_DecryptDzData_part cuts ciphertext into segments of this size. Changing it changes the
	 * number of round trips in both.
	 */
	private static final int MAX_RAND_LEN = 8192;

	/**
	 * PEM-style markers that getCertChain wraps around each Base64-encoded certificate; the END
	 * marker on the next line closes each block.
	 */
	private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
	private static final String END_CERT = "-----END CERTIFICATE-----";

	/**
	 * Alias for Bytes.subbytes with (array, offset, length) order. The parsers below call either
	 * this or Bytes.subbytes directly, and the two behave the same because this method only
	 * forwards.
	 */
	private static byte[] getBytes(byte[] bytesResponse, int offset, int length) {
		return Bytes.subbytes(bytesResponse, offset, length);
	}

	/**
	 * Unwraps the common success reply. It rejects a nonzero error code with the service's
	 * message, then requires the data area to be a 4-byte length prefix followed by exactly the
	 * payload, and returns only the payload. Methods that call it after their own error-code check
	 * reach its first test only with code 0.
	 */
	private static byte[] getRespData(Response response) throws CryptoException {
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		// 总长度减去12字节包头和4字节长度
		int outputLen = response.getTotalLength() - 12 - 4;
		logger.config("outputlen:" + outputLen);
		byte[] data = response.getData();
		// The data area still holds the 4-byte prefix, so with outputLen 100 it must be exactly
		// 104 bytes. A shorter or longer data area is refused before any bytes are copied.
		if ((data.length - 4) != outputLen) {
			throw new CryptoException("数据包长度非法");
		}
		// Copies from offset 4 to skip the prefix. The prefix value itself is never read, because
		// the length comes from the total length instead.
		byte[] output = getBytes(data, 4, outputLen);
		return output;
	}

	/**
	 * @param keyLabel
	 *            密钥标签
	 * @return 公钥数据
	 */
	public static byte[] exportPublicKey(byte[] keyLabel, int kpTypeCode) throws CryptoException {
		// Request body: the key-pair type code, then the label length and the label bytes. The
		// returned public key is the reply payload after getRespData removes the 4-byte prefix.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(kpTypeCode));
			out.write(Bytes.int2bytes(keyLabel.length));
			out.write(keyLabel);
		} catch (Exception ex) {

		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EXP_PUB_KEY_BY_LABEL, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		// Checked here so the exception carries the service's error text before getRespData runs;
		// getRespData would raise the same message for a nonzero code.
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());

		}
		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * Shared by the two key-status getters. It sends the command with a null body and returns the
	 * unwrapped payload as the service sent it, without interpreting the status bytes.
	 */
	private static byte[] getKeyStatus(int command) throws CryptoException {
		NetCommunication net = new NetCommunication();
		net.socketCommunication(command, null, false);
		Response response = net.getResponse();
		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * Status of the RSA key pair, as raw payload bytes from getKeyStatus.
	 */
	public static byte[] getRSAKeyStatus() throws CryptoException {
		return getKeyStatus(SWC_GET_SVS_RSA_KEY_STATUS);
	}

	/**
	 * Status of the SM2 key pair, as raw payload bytes from getKeyStatus.
	 */
	public static byte[] getSM2KeyStatus() throws CryptoException {
		return getKeyStatus(SWC_GET_SVS_SM2_KEY_STATUS);
	}

	/*
	 * 通过密钥标签获取密钥索引号
	 */
	public static int getKeyIndexByLabel(int keyType, String keyLabel) throws CryptoException {
		// Body: key type, label length, label bytes. The length field is String.length(), a count
		// of chars, while the bytes come from getBytes() in the platform charset, so the two agree
		// only when every char encodes to one byte, as with ASCII labels.
		int index = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Only IOException is caught here, so a null keyLabel throws NullPointerException to
			// the caller before any request is sent.
			out.write(Bytes.int2bytes(keyType));
			out.write(Bytes.int2bytes(keyLabel.length()));
			out.write(keyLabel.getBytes());
			NetCommunication net = new NetCommunication();
			byte[] param = out.toByteArray();
			net.socketCommunication(SWC_GET_KEYINDEX_BY_KEYLABEL, param, false);
			Response response = net.getResponse();
			if (response.getErrorCode() != 0) {
				// The message appends the numeric code in brackets, for example "text[code]", so
				// logs show the code even though the exception is built from a string only.
				throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
			}
			byte[] output = getRespData(response);
			// The payload is exactly the 4-byte index, which ConvertUtil.ByteToInt decodes; a
			// longer payload is passed to ByteToInt whole.
			index = ConvertUtil.ByteToInt(output);
			return index;
		} catch (IOException ex) {
			logger.log(Level.SEVERE, ex.getMessage(), ex);
			throw new CryptoException(ex.getMessage(), ex);
		}
	}

	/**
	 * One round trip for randLen random bytes. It sends the length as the only field, unwraps the
	 * payload with getRespData and returns it Base64-encoded. An empty payload is treated as a
	 * failure, so an empty string is never returned.
	 */
	private static String getRandomSingle(int randLen) throws IOException, CryptoException {
		String rand = null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The body is just the 4-byte requested length; no label or key selection is sent.
		out.write(Bytes.int2bytes(randLen));
		byte[] param = out.toByteArray();

		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_GEN_RANDOM, param, false);
		Response response = net.getResponse();
		byte[] buffer = getRespData(response);
		if (buffer == null) {
			throw new CryptoException("返回参数错误");
		}

		int reqLen = buffer.length;

		// Only the payload's emptiness is checked here; its size is not compared with randLen.
		if (reqLen > 0) {

			rand = new String(Base64.encode(buffer));

		} else {
			throw new CryptoException("返回参数长度错误：" + reqLen);
		}
		return rand;
	}

	/**
	 * 获取随机数 <br>
	 *
	 * @param randLen
	 *            随机数长度
	 * @return Base64编码的随机数
	 * @throws CryptoException
	 */
	public static String getRandom(int randLen) throws CryptoException {
		// Requests up to MAX_RAND_LEN go out as one request. Larger ones are split into whole
		// MAX_RAND_LEN-byte requests. Each chunk is Base64-encoded on its own and the resulting
		// strings are concatenated, so the result is a join of independent Base64 strings, not one
		// encoding of all the bytes.
		String rand = null;
		try {
			rand = "";
			if (randLen > MAX_RAND_LEN) {
				// Worked example: randLen 20000 loops with 20000, 11808 and 3616 remaining, making
				// three 8192-byte requests. That yields 24576 random bytes across three Base64
				// strings. A negative randLen takes the single-request branch below.
				while (randLen > 0) {
					rand = rand + SVSCmd.getRandomSingle(MAX_RAND_LEN);
					randLen -= MAX_RAND_LEN;
				}
			} else {
				// Covers every randLen up to and including 8192, so exactly 8192 is one request.
				rand = getRandomSingle(randLen);
			}
		} catch (IOException ioe) {
			// An IOException while building a request is logged and rethrown as CryptoException
			// with only its message, without the cause.
			logger.log(Level.SEVERE, null, ioe);
			throw new CryptoException(ioe.getMessage());
		}
		return rand;
	}

	/**
	 * 数字签名 <br>
	 *
	 * @param keyIndex
	 *            密钥序号
	 * @param keyLabel
	 *            密钥标签
	 * @param algoHash
	 *            HASH算法ID
	 * @param algoSign
	 *            签名算法ID
	 * @param prikey
	 *            私钥
	 * @param userId
	 *            用户id
	 * @param input
	 *            原文
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] p1SignData(int keyIndex, byte[] keyLabel, int algoHash, int algoSign, byte[] prikey, byte[] userId, byte[] input) throws CryptoException {
		// Body, in order: keyIndex, label, hash algorithm id, sign algorithm id, private key, user
		// id, input. Each optional byte field that is null is written as length 0 with no bytes,
		// so every later field keeps its position. The signature is the reply payload.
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
		} catch (Exception ex) {

		}
		byte[] param = out.toByteArray();
		// This method sends the Request-object form of socketCommunication, which returns the
		// Response directly; other methods use the three-argument form and then call getResponse.
		Request request = new Request(SWC_PKCS1_SIGN_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			// The message ends with the code in brackets, as in getKeyIndexByLabel.
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		byte[] output = getRespData(response);
		return output;
	}

	/**
	 * 验证签名值 <br>
	 *
	 * @param algoHash
	 *            hash算法
	 * @param algoSign
	 *            签名算法
	 * @param userCert
	 *            用户证书
	 * @param userId
	 *            用户ID
	 * @param data
	 *            原文
	 * @param signedData
	 *            签名数据
	 * @return
	 * @throws CryptoException
	 */
	public static boolean p1VerifySignedData(int algoHash, int algoSign, byte[] userCert, byte[] userId, byte[] data, byte[] signedData) throws CryptoException {
		// Verification either returns true or throws. A zero error code returns true and any other
		// code throws with the service's message, so false is never returned. Body: hash id, sign
		// id, certificate, optional user id (length 0 when null), data, signature.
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

		} catch (Exception ex) {

		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_PKCS1_VERIFY_SIGNED_DATA, param);
		NetCommunication net = new NetCommunication();

		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		// The reply data is never read; success is signalled by the error code alone.
		return true;
	}

	/**
	 * P7数字签名 <br>
	 * 
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] p7SignData(int keyIndex, byte[] keyLabel, int algoHash, int algoSign, byte[] signerCert, byte[] prikey, byte[] input) throws CryptoException {
		// Body, in order: keyIndex, optional label, hash id, sign id, optional signer certificate,
		// optional private key, input. Null optional fields are sent as length 0. The reply
		// payload is the signed message as the service encodes it.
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
		} catch (Exception ex) {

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
	 * PKCS7 验证签名值 <br>
	 *
	 * @param signedData
	 *            签名数据
	 * @param returnData
	 *            是否解析返回数据
	 * @return
	 * @throws CryptoException
	 */
	public static P7VerifyData p7VerifySignedData(byte[] signedData, boolean returnData) throws CryptoException {
		// Sends the signed message as the only field. Any nonzero error code throws, so the
		// returned object always has result 0.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_PKCS7_VERIFY_SIGNED_DATA, param);
		NetCommunication net = new NetCommunication();

		Response response = net.socketCommunication(request);
		int result = response.getErrorCode();
		if (result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		// Fixed at 0 because every failure has already thrown above.
		P7VerifyData verifyData = new P7VerifyData();
		verifyData.setResult(0);
		// When returnData is false the caller gets only the result. When it is true, the raw data
		// area is parsed from offset 0 as four fields without getRespData, so no outer 4-byte
		// prefix is skipped first.
		if (returnData) {
			byte[] data = response.getData();
			int offset = 0;
			// Layout: certificate length and bytes, a 4-byte hash algorithm id, plaintext length
			// and bytes, then a length and the bytes stored as ciphertext. Worked example: a
			// 600-byte certificate puts the algorithm id at offset 604, the plaintext length at
			// 608 and the plaintext at 612.
			int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
			offset = offset + 4;
			verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
			offset = offset + signedCertLen;

			int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
			verifyData.setAlgHash(algHash);
			offset = offset + 4;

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
	 * 增加信任证书 <br>
	 *
	 * @param keyType
	 * @param keyLabel
	 * @param cert
	 * @return
	 * @throws CryptoException
	 */
	public static boolean addSignerCert(int keyType, byte[] keyLabel, byte[] cert) throws CryptoException {
		// Registers cert under keyType and keyLabel. Only IOException is caught while building, so
		// a null keyLabel or cert throws NullPointerException before any request. It returns true
		// or throws, never false.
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
			// This call and the other signer-certificate calls pass true as the third argument,
			// while most other three-argument calls pass false.
			net.socketCommunication(SWC_CERT_ADD_SIGNER_CERT, param, true);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		Response response = net.getResponse();
		// The reply is only checked for an error code; no data is read.
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		result = true;
		return result;
	}

	/**
	 * 删除信任证书 <br>
	 *
	 * @param keyType
	 * @param keyLabel
	 * @return
	 * @throws CryptoException
	 */
	public static boolean removeSignerCert(int keyType, byte[] keyLabel) throws CryptoException {
		// Removes the entry for keyType and keyLabel. It shares the structure of addSignerCert
		// without the certificate field, and returns true or throws.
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
	 * 获取证书链 <br>
	 *
	 * @param keyType
	 * @param keyLabel
	 * @return
	 * @throws CryptoException
	 */
	public static String getCertChain(int keyType, byte[] keyLabel) throws CryptoException {
		// Fetches two certificates for keyType and keyLabel and returns them as one string of text
		// blocks. Only IOException is caught while building, so a null keyLabel throws
		// NullPointerException to the caller.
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
		// No error-code check is made on this reply. The data area is read from offset 0 as two
		// length-prefixed certificates.
		Response response = net.getResponse();
		byte[] data = response.getData();
		int offset = 0;
		// Layout: first certificate length and bytes, then the second certificate length and
		// bytes. For example, an 800-byte first certificate puts the second length at offset 804
		// and its bytes at 808.
		int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		offset = offset + 4;
		byte[] signedCert = getBytes(data, offset, signedCertLen);

		offset += signedCert.length;
		int caCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		offset = offset + 4;
		byte[] caCert = getBytes(data, offset, caCertLen);

		StringBuilder buffer = new StringBuilder();
		// Each block is the BEGIN marker, the Base64 text and the END marker, with no line breaks.
		// The signer certificate comes first and the CA certificate second, for example
		// "-----BEGIN CERTIFICATE-----MII...-----END CERTIFICATE----------BEGIN
		// CERTIFICATE-----...".
		buffer.append(BEGIN_CERT).append(new String(Base64.encode(signedCert))).append(END_CERT).append(BEGIN_CERT).append(new String(Base64.encode(caCert))).append(END_CERT);
		chain = buffer.toString();
		return chain;
	}

	/**
	 * SM2签名 <br>
	 *
	 * @param keyUsage
	 * @param keyLabel
	 * @param input
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] p1Sm2SignData(int keyUsage, byte[] keyLabel, byte[] input) throws CryptoException {
		// Body: keyUsage, label length and bytes, input length and bytes. The signature is the
		// reply payload after getRespData.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(keyUsage));
			out.write(Bytes.int2bytes(keyLabel.length));
			out.write(keyLabel);
			out.write(Bytes.int2bytes(input.length));
			out.write(input);

		} catch (Exception ex) {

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
	 * SM2证书验证 <br>
	 *
	 * @param verifyLevel
	 *            验证级别
	 * @param userCert
	 *            用户证书
	 * @return
	 * @throws CryptoException
	 */
	public static boolean verfiySM2Cert(int verifyLevel, byte[] userCert) throws CryptoException {
		// Logged at CONFIG, so the level is visible only when the shared logger allows it. The
		// method sends the same command as verfiyCert; the difference is that this variant passes
		// the service's error code into the CryptoException constructor along with the message.
		logger.config("verifyLevel:" + verifyLevel);
		boolean result = false;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Body: verifyLevel, certificate length, certificate bytes. Only IOException is
			// caught, so a null userCert throws NullPointerException.
			out.write(Bytes.int2bytes(verifyLevel));
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			byte[] param = out.toByteArray();
			NetCommunication net = new NetCommunication();
			net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
			Response response = net.getResponse();
			if (response.getErrorCode() != 0) {
				throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
			}
		} catch (IOException e) {

			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		// Reached only when the error code was 0, so the method returns true or throws.
		result = true;
		return result;
	}

	/**
	 * SM2验证数字签名 <br>
	 *
	 * @param userCert
	 * @param data
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData) throws CryptoException {
		// Body: certificate, original data, signature, each length-prefixed. Like the other
		// verifiers, it returns true on a zero error code and throws otherwise.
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

		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		result = true;
		return result;
	}

	/**
	 * 获取证书信息 <br>
	 *
	 * @param certData
	 *            证书数据
	 * @param itemType
	 *            1：证书版本 2 证书序列号 3颁发者 4 有效起始时间 5 有效截止时间 6 使用者 7 证书公钥 8 签名算法oid 9
	 *            Hash算法oid 10 加密算法oid
	 * @return
	 */
	public static String getCertInfo(byte[] certData, int itemType) throws CryptoException {
		// Sends the certificate and the item type, then turns the payload into text. Most items
		// come back as the payload decoded in GB18030. Items 1 and 22 are post-processed below,
		// and an empty payload yields an empty string.
		String info = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certData.length));
			out.write(certData);
			// The item type goes after the certificate, unlike the length-then-data order used for
			// the byte fields.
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

				// Every non-empty payload is first decoded as GB18030 text; the switch then
				// replaces it for the special items.
				info = new String(buffer, "gb18030");
				switch (itemType) {
				// Item 1 arrives as a two-character string: "00", "01" and "02" become "V1", "V2"
				// and "V3", and anything else becomes an empty string. For example, a payload of
				// "02" returns "V3".
				case 1:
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
				// Item 22 is returned as Base64 of the raw payload bytes, replacing the GB18030
				// text built above.
				case 22:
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

		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return info;
	}

	/**
	 * 获取证书扩展项的值
	 *
	 * @param certData
	 *            证书
	 * @param oid
	 *            扩展项的oid
	 * @return 扩展项的值
	 * @throws CryptoException
	 */
	public static String getCertInfoByOID(byte[] certData, String oid) throws CryptoException {
		// Sends the certificate, the OID text and then one trailing zero byte, since write(int)
		// emits a single byte. The OID length field counts chars while the bytes come from
		// getBytes(), so the two agree for ASCII OIDs such as dotted numbers.
		String result = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certData.length));
			out.write(certData);
			out.write(Bytes.int2bytes(oid.length()));
			out.write(oid.getBytes());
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

			} else if (reqLen == 0) {
				// An empty payload returns an empty string, not null.
				result = "";
			} else {
				throw new CryptoException("返回参数长度错误：" + reqLen);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 列举证书扩展项的OID
	 *
	 * @param certData
	 *            证书
	 * @return 扩展项的OID
	 * @throws CryptoException
	 */
	public static String[] enumCertExtOID(byte[] certData) throws CryptoException {
		// Returns the OIDs of the certificate's extensions in reply order. An empty payload
		// returns null rather than an empty array.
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
				// Layout: a 4-byte count, then count entries of length and OID text. Worked
				// example: count 2 with lengths 9 and 11 reads the texts at offsets 8 and 21 and
				// ends at offset 32. The array is sized from the count before any entry is read.
				int extnum = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
				result = new String[extnum];
				offset += 4;
				for (int i = 0; i < extnum; i++) {
					int extOIDlen = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
					offset += 4;
					// Decoded with the platform default charset.
					result[i] = new String(getBytes(buffer, offset, extOIDlen));
					offset += extOIDlen;
				}

			} else if (resLen == 0) {
				result = null;
			} else {
				throw new CryptoException("返回参数长度错误：" + resLen);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 使用指定证书加密数据 <br>
	 *
	 * @param userCert
	 * @param keyUsage
	 * @param data
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2EncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
		// Body: certificate, keyUsage, data. The ciphertext is the reply payload after
		// getRespData.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			out.write(Bytes.int2bytes(keyUsage));
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
		} catch (Exception ex) {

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
	 * 使用私钥解密数据 <br>
	 * 
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2DecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
		// Body: keyIndex, optional label (length 0 when null), keyUsage, ciphertext. The plaintext
		// is the reply payload. This overload uses SWC_SM2_DECRYPT.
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
		} catch (Exception ex) {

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
	 * 使用keylabel解密数据
	 * 
	 * @param KeyLabel
	 * @param keyUsage
	 * @param data
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2DecryptData(byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
		// Differs from the overload above in both command and body: it sends
		// SWC_SAF_SM2_PRI_KEY_DEC and omits the keyIndex field, so the label alone selects the
		// key.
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

		} catch (Exception ex) {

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
	 * 使用指定证书加密数据 <br>
	 * RSA
	 * @param userCert
	 * @param keyUsage
	 * @param data
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] rsaEncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
		// Same body layout as sm2EncryptData (certificate, keyUsage, data) but with the RSA
		// command code.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			out.write(Bytes.int2bytes(keyUsage));
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
		} catch (Exception ex) {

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
	 * 使用私钥解密数据 <br>
	 * RSA
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] rsaDecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
		// Same body layout as the keyIndex overload of sm2DecryptData (index, optional label,
		// keyUsage, data) but with the RSA command code.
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
		} catch (Exception ex) {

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
	 * 证书验证 <br>
	 *
	 * @param verifyLevel
	 *            验证级别
	 * @param userCert
	 *            用户证书
	 * @return
	 * @throws CryptoException
	 */
	public static boolean verfiyCert(int verifyLevel, byte[] userCert) throws CryptoException {
		// Sends the same command as verfiySM2Cert; this variant builds the exception from the
		// message only, without the error code.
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
	 * 数字信封加密 <br>
	 *
	 * @param algoSymm
	 *            对称加密算法
	 * @param recipCert
	 *            接收者证书
	 * @param data
	 *            被加密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_EncodeEnvelope(int algoSymm, byte[] recipCert, byte[] data) throws CryptoException {
		// Body: symmetric algorithm id, recipient certificate, data. The try block covers sending
		// as well, so only IOException is converted, and a CryptoException from the service passes
		// through unchanged.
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
	 * 数字信封解密 <br>
	 *
	 * @param keyType
	 *            密钥类型
	 * @param keyIndex
	 *            密钥索引
	 * @param keyLabel
	 *            密钥标签
	 * @param envelopedData
	 *            数字信封数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex, byte[] keyLabel, byte[] envelopedData) throws CryptoException {
		// Body: keyType, keyIndex, optional label (length 0 when null), enveloped data. The
		// plaintext is the reply payload after getRespData.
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
	 * 签名并数字信封加密 <br>
	 *
	 * @param algSymm
	 *            对称加密算法
	 * @param recipCert
	 *            接收者证书
	 * @param data
	 *            被加密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_EncodeSignedEnvelopedData(int keyType, int keyIndex, byte[] keyLabel, int algHash, int algSymm, byte[] signerCert, byte[] recipCert, byte[] data)
			throws CryptoException {
		// Body, in order: keyType, keyIndex, optional label, hash id, symmetric id, optional
		// signer certificate, optional recipient certificate, data. Null optional fields are sent
		// as length 0 so later fields keep their places. The reply payload is the signed envelope.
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
		} catch (Exception ex) {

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
	 * pkcs7 解密并验证签名数据 <br>
	 *
	 * @param keyType
	 *            密钥类型
	 * @param keyIndex
	 *            密钥索引
	 * @param keyLabel
	 *            密钥标签
	 * @param SignedEnvelopedData
	 *            签名数字信封数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, int keyIndex, byte[] keyLabel, byte[] SignedEnvelopedData) throws CryptoException {
		// Body: keyType, keyIndex, optional label, signed envelope. Only the unwrapped payload is
		// returned; no signer details are parsed, unlike decodeSignedEnvelop.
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

		} catch (Exception ex) {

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
	 * 证书验证 <br>
	 *
	 * @param userCert
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_VerifyCertificate(byte[] userCert) throws CryptoException {
		// Sends the certificate as the only field. It returns true on a zero code and otherwise
		// throws with both message and code.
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
	 * 证书验证(CRL) <br>
	 *
	 * @param userCert
	 * @param crl
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_VerifyCertificateByCrl(byte[] userCert, byte[] crl) throws CryptoException {
		// Body: certificate then CRL, both length-prefixed. The result follows the same
		// true-or-throw rule as saf_VerifyCertificate.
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
	 * RSA签名 <br>
	 *
	 * @param containerName
	 * @param hashAlgorithmID
	 * @param hashValue
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] rsaSignHashValue(byte[] containerName, int hashAlgorithmID, byte[] hashValue) throws CryptoException {
		// Body: container name, hash algorithm id, hash value. The signature is the reply payload.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			out.write(Bytes.int2bytes(hashAlgorithmID));
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
		} catch (Exception ex) {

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
	 * 
	 * RSA验签 <br>
	 * @param hashAlgorithmID
	 * @param hashValue
	 * @param publicKey
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean rsaVerifyHashValue(int hashAlgorithmID, byte[] hashValue, byte[] publicKey, byte[] signedData) throws CryptoException {
		// The body order is algorithm id, public key, hash, signature, which differs from the
		// parameter order: the key goes before the hash. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(hashAlgorithmID));
			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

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
	 * RSA获取公钥 <br>
	 *
	 * @param containerName
	 * @param keyUsage
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage) throws CryptoException {
		// Body: container name, keyUsage. The public key is the reply payload after getRespData.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			out.write(Bytes.int2bytes(keyUsage));
		} catch (Exception ex) {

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
	 * SM2签名 <br>
	 *
	 * @param containerName
	 * @param keyUsage
	 * @param hashValue
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2SignHashValue(byte[] containerName, int keyUsage, byte[] hashValue) throws CryptoException {
		// Body: container name, keyUsage, hash value. The signature is the reply payload.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			out.write(Bytes.int2bytes(keyUsage));
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
		} catch (Exception ex) {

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
	 * SM2验签 <br>
	 *
	 * @param keyUsage
	 * @param hashValue
	 * @param publicKey
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean sm2VerifyHashValue(int keyUsage, byte[] hashValue, byte[] publicKey, byte[] signedData) throws CryptoException {
		// Here the public key leads the body, followed by keyUsage, hash and signature, whereas
		// rsaVerifyHashValue puts its algorithm id first. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			out.write(Bytes.int2bytes(keyUsage));
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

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
	 *
	 * SM2获取公钥 <br>
	 *
	 * @param containerName
	 * @param keyUsage
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_GetSM2PublicKey(byte[] containerName, int keyUsage) throws CryptoException {
		// Same body as saf_GetRsaPublicKey (container name, keyUsage), sent with the SM2 command.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			out.write(Bytes.int2bytes(keyUsage));
		} catch (Exception ex) {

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
	 * PKCS#7 签名并数字信封加密 <br>
	 */

	public static byte[] saf_Pkcs7_EncodeData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm,
			byte[] data) throws CryptoException {

		// Body, in order: signing container, signing keyUsage, signer certificate, digest id,
		// encryption certificate, symmetric id, data. None of the fields is optional. The reply
		// payload is the signed envelope.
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
		} catch (Exception ex) {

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
	 * PKCS#7 数字信封解密并验签 <br>
	 */
	public static P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName, int decKeyUsage, byte[] derP7Data) throws CryptoException {
		// Body: decryption container, keyUsage, envelope. The reply data is parsed from offset 0,
		// so no outer prefix is removed.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(decContainerName.length));
			out.write(decContainerName);
			out.write(Bytes.int2bytes(decKeyUsage));
			out.write(Bytes.int2bytes(derP7Data.length));
			out.write(derP7Data);

		} catch (Exception ex) {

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

		byte[] data = response.getData();
		int offset = 0;
		// Layout: plaintext length and bytes, signer certificate length and bytes, 4-byte hash id,
		// then the signature length and bytes stored as ciphertext. Worked example: 50 bytes of
		// plaintext put the certificate length at offset 54.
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
	 * PKCS#7签名数据 <br>
	 */

	public static byte[] saf_Pkcs7_EncodeSignedData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data)
			throws CryptoException {

		// Body: container, keyUsage, signer certificate, digest id, data. The signed message is
		// the reply payload.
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
		} catch (Exception ex) {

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
	 * PKCS#7签名数据验签 <br>
	 */
	public static P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] derP7SignedData) throws CryptoException {
		// The reply is parsed from offset 0 in the same order as p7VerifySignedData: certificate,
		// hash id, plaintext, then the signature value stored as ciphertext.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derP7SignedData.length));
			out.write(derP7SignedData);
		} catch (Exception ex) {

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
	 * PKCS#7数字信封加密 <br>
	 */

	public static byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm) throws CryptoException {
		// The data goes first here, then the certificate and the symmetric id, which is the
		// reverse of pkcs7_EncodeEnvelope's order.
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
	 * PKCS#7数字信封解密 <br>
	 */

	public static byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage, byte[] derP7EnvelopedData) throws CryptoException {
		// Body: container, keyUsage, enveloped data. The plaintext is the reply payload.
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
	 * PKCS#7摘要数据 <br>
	 */

	public static byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm, byte[] data) throws CryptoException {
		// Body: digest id and data. The encoded digest message is the reply payload after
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
	 * PKCS#7摘要数据验证 <br>
	 */

	public static P7DigestedData saf_Pkcs7_DecodeDigestedData(int digestAlgorithm, byte[] derP7DigestedData) throws CryptoException {
		// Body: digest id and the encoded digest message. The reply is read from offset 0 as the
		// original data followed by the digest, each length-prefixed.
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
		int offset = 0;
		int plainDataLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		offset += 4;
		digestedData.setData(getBytes(data, offset, plainDataLen));
		offset += plainDataLen;
		// The digest length sits right after the data. For example, 20 bytes of data put it at
		// offset 24 and the digest at offset 28.
		int hashLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		offset += 4;
		digestedData.setDigest(getBytes(data, offset, hashLen));

		return digestedData;
	}

	/**
	 *
	 * SM2签名并加密数据 <br>
	 */

	public static byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int sigestAlgorithms, byte[] encCertificate,
			int symmAlgorithm, byte[] data) throws CryptoException {

		// Same seven-field body as saf_Pkcs7_EncodeData, sent with the SM2 command.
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
		} catch (Exception ex) {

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
	 * SM2解密数据并验签 <br>
	 */
	public static P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] decContainerName, int decKeyUsage, byte[] derSignedAndEnvelopedData) throws CryptoException {
		// Body: container, keyUsage, signed envelope. The reply holds plaintext, signer
		// certificate and a 4-byte hash id, and the ciphertext field is set to null explicitly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(decContainerName.length));
			out.write(decContainerName);
			out.write(Bytes.int2bytes(decKeyUsage));
			out.write(Bytes.int2bytes(derSignedAndEnvelopedData.length));
			out.write(derSignedAndEnvelopedData);
		} catch (Exception ex) {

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
	 * SM2签名数据 <br>
	 */

	public static byte[] saf_SM2_EncodeSignedData(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {

		// Same body as saf_Pkcs7_EncodeSignedData, sent with the SM2 command.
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
		} catch (Exception ex) {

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
	 * SM2签名数据验签 <br>
	 */
	public static P7VerifyData saf_SM2_DecodeSignedData(byte[] derSignedData) throws CryptoException {
		// The reply is parsed in the same order as saf_Pkcs7_DecodeSignedData: certificate, hash
		// id, plaintext, signature value.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derSignedData.length));
			out.write(derSignedData);
		} catch (Exception ex) {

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
	 * SM2数据加密 <br>
	 */

	public static byte[] saf_SM2_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm) throws CryptoException {
		// Same field order as saf_Pkcs7_EncodeEnvelopedData (data, certificate, symmetric id),
		// sent with the SM2 command.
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
	 * SM2数据解密 <br>
	 */

	public static byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage, byte[] derEnvelopedData) throws CryptoException {
		// Same body as saf_Pkcs7_DecodeEnvelopedData (container, keyUsage, envelope), sent with
		// the SM2 command.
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
	 * 
	 * RSA私钥签名 <br>
	 * @param containerName
	 * @param hashAlgorithmID
	 * @param inData
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID, byte[] inData) throws CryptoException {
		// Body: container, hash algorithm id, input data. It differs from rsaSignHashValue only in
		// the command code; the field layout is the same.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			out.write(Bytes.int2bytes(hashAlgorithmID));
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception ex) {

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
	 * 
	 * RSA公钥验签 <br>
	 * @param hashAlgorithmID
	 * @param publicKey
	 * @param inData
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_RsaVerifySign(int hashAlgorithmID, byte[] publicKey, byte[] inData, byte[] signedData) throws CryptoException {
		// Body: hash id, public key, data, signature, the same order as rsaVerifyHashValue but
		// with a different command. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(hashAlgorithmID));
			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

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
	 * 
	 * RSA通过证书公钥加密 <br>
	 * @param certificate
	 * @param inData
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_RsaPublicKeyEncByCert(byte[] certificate, byte[] inData) throws CryptoException {
		// Body: certificate, then data; there is no keyUsage field, unlike rsaEncryptData.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception ex) {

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
	 * 
	 * RSA证书验签 <br>
	 * @param hashAlgorithmID
	 * @param certificate
	 * @param inData
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_VerifySignByCert(int hashAlgorithmID, byte[] certificate, byte[] inData, byte[] signedData) throws CryptoException {
		// Body: hash id, certificate, data, signature. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(hashAlgorithmID));
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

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
	 * 
	 * SM2私钥签名 <br>
	 * @param containerName
	 * @param algorithmID
	 * @param inData
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_EccSign(byte[] containerName, int algorithmID, byte[] inData) throws CryptoException {
		// The exception carries the numeric result as well as the message, so callers can branch
		// on the code.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			out.write(Bytes.int2bytes(algorithmID));
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception ex) {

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
	 * 
	 * SM2公钥验签 <br>
	 * @param publicKey
	 * @param algorithmID
	 * @param inData
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_EccVerifySign(byte[] publicKey, int algorithmID, byte[] inData, byte[] signedData) throws CryptoException {
		// Body: public key, algorithm id, data, signature. The exception carries only the message.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			out.write(Bytes.int2bytes(algorithmID));
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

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
	 * 
	 * SM2证书验签 <br>
	 * @param algorithmID
	 * @param certificate
	 * @param inData
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_EccVerifySignByCert(int algorithmID, byte[] certificate, byte[] inData, byte[] signedData) throws CryptoException {
		// Body: algorithm id, certificate, data, signature. A failure passes the code into the
		// exception.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			out.write(Bytes.int2bytes(algorithmID));
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ex) {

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
	 * 
	 * PKCS#7 RSA数字签名 分离原文<br>
	 *
	 * @throws CryptoException
	 */
	public static byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data)
			throws CryptoException {

		// The signer certificate is optional here: null is sent as length 0. The SM2 detached
		// variant below writes it without this check.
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
		} catch (Exception ex) {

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
	 * PKCS#7 RSA 签名验签，p7与原文分离 <br>
	 * 
	 * @throws CryptoException
	 */

	public static P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] derP7SignedData, byte[] indata) throws CryptoException {
		// Body: the signature message, then the original data. The reply is parsed as certificate,
		// hash id and signature value; no plaintext field is read, because the caller already
		// holds it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derP7SignedData.length));
			out.write(derP7SignedData);
			out.write(Bytes.int2bytes(indata.length));
			out.write(indata);
		} catch (Exception ex) {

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
	 * PKCS#7 SM2数字签名 分离原文 <br>
	 */

	public static byte[] saf_SM2_EncodeSignedData_Detached(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data)
			throws CryptoException {

		// Same body as saf_Pkcs7_EncodeSignedData_Detached except that the signer certificate is
		// always written with its length.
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
		} catch (Exception ex) {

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
	 * 
	 * PKCS#7 SM2数字签名验签 原文单独传 <br>
	 * @param derSignedData
	 * @param indata
	 * @return
	 * @throws CryptoException
	 */
	public static P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] derSignedData, byte[] indata) throws CryptoException {
		// The reply is parsed like saf_Pkcs7_DecodeSignedData_Detached: certificate, hash id,
		// signature value stored as ciphertext.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(derSignedData.length));
			out.write(derSignedData);
			out.write(Bytes.int2bytes(indata.length));
			out.write(indata);
		} catch (Exception ex) {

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

	/***
	 * 
	 * 生成SM2密钥对 <br>
	 * @param signContainerName
	 * @param KeyBits
	 * @param signKeyUsage
	 * @param uiExportFlag
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_GenSm2KeyPair(byte[] signContainerName, int KeyBits, int signKeyUsage, int uiExportFlag) throws CryptoException {
		// Body: container, key bits, keyUsage, export flag. Any exception while building becomes
		// CryptoException. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(signContainerName.length));
			out.write(signContainerName);
			out.write(Bytes.int2bytes(KeyBits));
			out.write(Bytes.int2bytes(signKeyUsage));
			out.write(Bytes.int2bytes(uiExportFlag));
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_GEN_SM2_KEY_PAIR, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		return true;

	}

	/**
	 * 
	 * 生成RSA密钥对 <br>
	 * @param signContainerName
	 * @param KeyBits
	 * @param signKeyUsage
	 * @param uiExportFlag
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_GenRsaKeyPair(byte[] signContainerName, int KeyBits, int signKeyUsage, int uiExportFlag) throws CryptoException {
		// Same body and rules as saf_GenSm2KeyPair, sent with the RSA command.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(signContainerName.length));
			out.write(signContainerName);
			out.write(Bytes.int2bytes(KeyBits));
			out.write(Bytes.int2bytes(signKeyUsage));
			out.write(Bytes.int2bytes(uiExportFlag));
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_GEN_RSA_KEY_PAIR, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		return true;

	}

	/**
	 * 
	 * 证书库增加信任根证书 <br>
	 * @param cert
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_AddCaCertificate(byte[] cert) throws CryptoException {
		// Sends the certificate as the only field. Build errors become CryptoException, and the
		// method returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(cert.length));
			out.write(cert);
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_ADD_CA_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		return true;

	}

	/**
	 * 证书库获取信任根证书数量 <br>
	 * 
	 * @throws CryptoException
	 */
	public static int saf_GetCaCertificateCount() throws CryptoException {
		// Sends a null body. The count is read from the first 4 bytes of the raw data area,
		// without getRespData's length check.
		Request request = new Request(SWC_SAF_GET_CA_CERT_COUNT, null);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		byte[] data = response.getData();
		int offset = 0;
		int crtCount = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		return crtCount;

	}

	/**
	 * 
	 * 证书库获取信任根证书 <br>
	 *
	 * @throws CryptoException
	 */
	public static byte[] saf_GetCaCertificate(int Index) throws CryptoException {
		// Sends the index as the only field and returns the certificate payload after getRespData.
		// Callers can use saf_GetCaCertificateCount to learn how many entries exist.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(Index));
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_GET_CA_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		byte[] output = getRespData(response);
		return output;

	}

	/**
	 * 证书库删除信任根证书 <br>
	 *
	 * @throws CryptoException
	 */
	public static boolean saf_RemoveCaCertificate(int Index) throws CryptoException {
		// Sends the index as the only field. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(Index));
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_REMOVE_CA_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		return true;

	}

	/**
	 * 证书库添加CRL <br>
	 *
	 * @param crl
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_AddCrl(byte[] crl) throws CryptoException {
		// Sends the CRL as the only field. It returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(crl.length));
			out.write(crl);
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_ADD_CRL, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		return true;

	}

	/**
	 * 
	 * 获取证书信息 <br>
	 * @param Certificate
	 * @param InfoType
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_GetCertificateInfo(byte[] Certificate, int InfoType) throws CryptoException {
		// Body: certificate, info type. It returns the raw payload bytes, whereas getCertInfo
		// decodes them to text.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(Certificate.length));
			out.write(Certificate);
			out.write(Bytes.int2bytes(InfoType));
		} catch (Exception ex) {
			throw new CryptoException(ex);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_SAF_GET_CERT_INFO, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		byte[] output = getRespData(response);
		return output;

	}

	/**
	 * 
	 * 获取证书吊销时间 <br>
	 *
	 * @throws CryptoException
	 */
	public static String saf_GetCertificateRevocationTime(byte[] certificate) throws CryptoException {
		// The payload is decoded with the platform default charset. The exception carries the code
		// both in the message and as a separate argument.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
		} catch (Exception ex) {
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
	 * 
	 * 获得用户证书列表（按keyType) <br>
	 * @return
	 * @throws CryptoException
	 */
	public static ArrayList<UserCertStatus> getCertStatus() throws CryptoException {
		// Parses a fixed-layout reply into one UserCertStatus per group. A payload shorter than
		// 408 bytes is refused; 408 is the size of one group (4 + 4 + 100 × 4).
		ArrayList<UserCertStatus> status = new ArrayList<>();

		Request request = new Request(SWC_GET_USER_CERT_STATUS, null);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]", response.getErrorCode());
		}
		byte[] output = getRespData(response);
		if (output.length < 408) {
			throw new CryptoException("接收数据长度有误!");
		}
		int offset = 0;
		// 4组：keyType(4) + 证书数(4) + 100个索引(4)
		for (int j = 0; j < 4; j++) {
			// Each group is a 4-byte key type, a 4-byte count and 100 index slots of 4 bytes each.
			// Worked example: a count of 3 adds the values from slots 0 to 2 and skips the other
			// 97 slots, so the next group starts 408 bytes after this one.
			UserCertStatus certStatus = new UserCertStatus();
			int keytype = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
			offset = offset + 4;
			certStatus.setKeyType(keytype);
			int CertCount = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
			offset = offset + 4;

			for (int i = 0; i < 100; i++) {
				// Slots at or beyond the count are skipped, but the offset below still advances,
				// which keeps each group at a fixed width.
				if (i < CertCount) {
					int index = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
					certStatus.addIndex(index);
				}
				offset = offset + 4;
			}
			status.add(certStatus);
		}

		return status;

	}

	/**
	 * 获得证书信息 <br>
	 * @param certStatus
	 * @return
	 * @throws CryptoException
	 */
	public static ArrayList<UserCert> getCertByStatus(UserCertStatus certStatus) throws CryptoException {

		// Sends one request per index in certStatus, and returns the certificates in the same
		// order. An empty index list returns an empty list without contacting the service.
		ArrayList<UserCert> userCerts = new ArrayList<>();
		for (int i = 0; i < certStatus.getIndexs().size(); i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				out.write(Bytes.int2bytes(certStatus.getKeyType()));
				out.write(Bytes.int2bytes(((Integer) certStatus.getIndexs().get(i)).intValue()));
			} catch (Exception ex) {
			}
			byte[] param = out.toByteArray();
			Request request = new Request(SWC_SAF_ENUM_CERTS, param);
			NetCommunication net = new NetCommunication();
			Response response = net.socketCommunication(request);
			if (response.getErrorCode() != 0) {
				throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]", response.getErrorCode());
			}
			byte[] output = response.getData();
			UserCert cert = new UserCert();
			int offset = 0;
			// Reply layout: container-name length and text, then certificate length and bytes,
			// read from offset 0 of the raw data.
			int conLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
			offset = offset + 4;
			cert.setContainerName(new String(getBytes(output, offset, conLen)));
			offset = offset + conLen;
			int CertLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
			offset = offset + 4;
			cert.setCertificate(getBytes(output, offset, CertLen));
			// Key usage is derived from the key type shown in the inline labels; other key types
			// leave keyUsage at UserCert's default.
			switch (certStatus.getKeyType()) {
			case 0x11: // RSA_SIGN
				cert.setKeyUsage(1);
				break;
			case 0x12:// RSA_ENC
				cert.setKeyUsage(2);
				break;
			case 0x13: // SM2_SIGN
				cert.setKeyUsage(0x20200);
				break;
			case 0x14:// SM2_ENC
				cert.setKeyUsage(0x20800);
				break;
			}
			userCerts.add(cert);
		}
		return userCerts;
	}

	/**
	 * 
	 * 裸签名报文 <br>
	 * @param msg
	 * @param dn
	 * @return
	 * @throws CryptoException
	 */
	public static String rawSign(byte[] msg, byte[] dn) throws CryptoException {
		// 报文明文长度
		// 明文数据
		// 证书dn长度
		// 证书dn数据
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 把各个数据都放到输出流中
		try {
			// Body: message length and bytes, then DN length and bytes.
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(dn.length));
			out.write(dn);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 生成网络通讯类
		NetCommunication net = new NetCommunication();
		// 整个数据包为一个字节数组
		byte[] param = out.toByteArray();
		// 生成请求包：交互类型，数据包
		Request request = new Request(SWC_RAW_SIGN_CHBANK, param);
		// 通信获取数据的响应
		Response response = net.socketCommunication(request);
		// 判断返回错误码
		if (response.getErrorCode() != 0) {
			// The exception message carries the code in brackets.
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		// 获取响应参数区中的数据
		byte[] output = response.getData();
		// 获取有效参数的长度

		int signLen = ConvertUtil.ByteToInt(getBytes(output, 0, 4));

		// 判断签名后是否有返回结果
		if (signLen <= 0) {
			// A declared length of zero or less is refused. The bytes Base64-encoded below are all
			// the data after the 4-byte prefix, not signLen bytes.
			throw new CryptoException("签名值为空");
		}

		// 从第四个字节开始截取签名结果，并进行base64编码
		String res = new String(Base64.encode(getBytes(output, 4, output.length - 4)));
		if (res == null || res == "") {
			throw new CryptoException("签名值为空");
		}
		// 返回base64编码的签名串
		return res;
	}

	/**
	 * 裸验签报文 <br>
	 *
	 * @param msg
	 * @param bondMsg
	 * @param dn
	 * @return
	 * @throws CryptoException
	 */
	public static Integer rawVerify(byte[] msg, byte[] bondMsg, byte[] dn) throws CryptoException {
		// 报文明文长度
		// 明文数据
		// 证书dn长度
		// 证书dn数据
		// 签名报文长度
		// 签名报文

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 把各个数据都放到输出流中
		try {
			// Body: message, DN, signed message, each length-prefixed, then a trailing 4-byte
			// value of 1.
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(dn.length));
			out.write(dn);
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			out.write(Bytes.int2bytes(1));

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_RAW_VERIFY_CHBANK, param);
		Response response = net.socketCommunication(request);
		//判断返回错误码
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		// 获取响应参数区数据
		byte[] output = response.getData();
		// The outcome is the first 4 bytes of the reply data, returned as an Integer; a nonzero
		// error code throws before it.
		int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		return res;
	}

	/**
	 * 
	 * 数字信封加密 <br>
	 * @param plain
	 * @param dn
	 * @param symmAlg
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] encryptEnvelop(byte[] plain, byte[] dn, final int symmAlg) throws CryptoException {
		// Body: plaintext, DN, symmetric id. The reply is a 4-byte length followed by the
		// envelope; a length of zero or less returns null rather than throwing.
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
		len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		if (len > 0) {

			// Copies len bytes from offset 4, trusting the declared length rather than the size of
			// the data area.
			return Bytes.subbytes(output, 4, len);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 签名并数字信封加密 <br>
	 * @param plain
	 * @param signDn
	 * @param encDn
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] encodeSignedEnvelop(byte[] plain, byte[] signDn, byte[] encDn, final int digestAlg, final int symmAlg) throws CryptoException {
		// Body: plaintext, signing DN, encryption DN, digest id, symmetric id. A length prefix of
		// zero or less in the reply yields null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(plain.length));
			out.write(plain);
			out.write(Bytes.int2bytes(signDn.length));
			out.write(signDn);
			out.write(Bytes.int2bytes(encDn.length));
			out.write(encDn);
			out.write(Bytes.int2bytes(digestAlg));
			out.write(Bytes.int2bytes(symmAlg));

		} catch (Exception ex) {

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
		} else {
			return null;
		}

	}

	/**
	 * 分离签名 <br>
	 *
	 * @param msg
	 * @param dn
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] detachedSign(byte[] msg, byte[] dn) throws CryptoException {
		// Body: message and DN. The reply is a length-prefixed signature, and null is returned
		// when the length is not positive.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(dn.length));
			out.write(dn);

		} catch (Exception ex) {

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
		} else {
			return null;
		}

	}

	/**
	 * 
	 * 解密数字信封 <br>
	 * @param bondMsg
	 * @return
	 * @throws CryptoException
	 */
	public static P7VerifyData decryptEnvelop(byte[] bondMsg) throws CryptoException {
		// Sends the envelope plus a trailing flag of 1, encoded with ConvertUtil.IntToByte. The
		// reply is parsed into the plaintext and the text fields of one certificate.
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenericCertificate cert = new GenericCertificate();
		P7VerifyData P7verify = new P7VerifyData();
		try {
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		net.socketCommunication(SWC_DECODE_ENVELOP_P7, param, false);
		Response response = net.getResponse();
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		byte[] output = response.getData();
		// The first 4 bytes are a result value that is only printed.
		int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		System.out.println("解密结果res:" + res);

		int offset = 4;
		// After the result come the plaintext, issuer, serial number, subject, start time, end
		// time, a sign-result field and the certificate bytes, each as length and bytes. Worked
		// example: 10 bytes of plaintext put the issuer length at offset 18.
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
		System.out.println("证书DN:" + subject);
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
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		if (cert == null) {
			System.out.println("解析证书失败");
		}

		cert.setCert(usercert);
		// The text fields parsed above are copied into the GenericCertificate, which is stored as
		// the encryption-certificate info.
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
	 * 
	 * Pkcs7-验证签名并解密 <br>
	 * @param bondMsg
	 * @return
	 * @throws CryptoException
	 */
	public static P7VerifyData decodeSignedEnvelop(byte[] bondMsg) throws CryptoException {
		// Same request shape as decryptEnvelop (message plus a trailing flag of 1). The reply
		// carries two certificate blocks, signer first and then encryption certificate, after the
		// plaintext.
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenericCertificate cert = new GenericCertificate();
		P7VerifyData P7verify = new P7VerifyData();
		try {
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception ex) {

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
		// 签名证书信息
		int issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		// The signer-certificate block uses the same field order as decryptEnvelop's single block.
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
		// Moving past the certificate bytes is required here, because the encryption-certificate
		// block starts immediately after them.
		offset = offset + certDataLen;
		if (cert == null) {
			System.out.println("解析证书失败");
		}

		cert.setCert(usercert);
		cert.setSubject(subject);
		cert.setIssuer_subject(issuer_subject);
		cert.setStart_time(start_time);
		cert.setEnd_time(end_time);
		cert.setSer_number(ser_number);

		// The signer details are stored before the next block's fields overwrite the local
		// variables.
		P7verify.setSignCertInfo(cert);
		// 加密证书信息
		issuerLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
		// The second block repeats the same field order, starting where the first block's
		// certificate bytes ended.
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
		offset = offset + certDataLen;

		// A fresh GenericCertificate is created so the encryption details do not overwrite the
		// signer object already stored.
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

		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		P7verify.setPlaintext(plain);
		return P7verify;

	}

	/**
	 * 
	 * 验证分离签名 <br>
	 *
	 * @param msg
	 * @param bondMsg
	 * @return
	 * @throws CryptoException
	 */
	public static GenericCertificate detachedVerify(byte[] msg, byte[] bondMsg) throws CryptoException {
		// Body: message, signed message, then a trailing flag of 1. The reply has the same layout
		// as decryptEnvelop minus the plaintext: result, then one certificate block.
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenericCertificate cert = new GenericCertificate();
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);

			out.write(ConvertUtil.IntToByte(1));

		} catch (Exception ex) {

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

		// Parsing starts at offset 4, right after the result value, with the issuer field.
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
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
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
	 * Body: bankId, then the DER encoding of cert from getEncoded. The return value is the
	 * response's error code, which is 0 whenever the method returns, because nonzero codes throw.
	 */
	public static Integer uploadCert(byte[] bankId, X509Certificate cert) throws CryptoException {
		Principal principal = cert.getSubjectDN();
		String dn = principal.getName();

		// 证书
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

		} catch (Exception ex) {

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
	 * 
	 * 删除证书 <br>
	 * @param certDN
	 * @return
	 * @throws CryptoException
	 */
	public static Integer deleteCert(byte[] certDN) throws CryptoException {
		// Sends the DN as the only field. The whole reply data area is passed to Bytes.bytes2int,
		// and the resulting value is returned.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// 证书DN长度
			out.write(Bytes.int2bytes(certDN.length));
			// 证书DN数据
			out.write(certDN);

		} catch (Exception ex) {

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
	 * 
	 * 获取证书DN列表 <br>
	 * @param nMaxCnt
	 * @return
	 * @throws CryptoException
	 */
	public static List<String> GetCertList(final int nMaxCnt) throws CryptoException {
		// A negative nMaxCnt is sent as 0. The reply is a 4-byte count followed by length-prefixed
		// DN strings.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> dnlist = new ArrayList<String>();
		int count = 0;
		// 把各个数据都放到输出流中
		try {
			if (nMaxCnt < 0) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(nMaxCnt));
			}

		} catch (Exception ex) {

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

		String dn = "";
		int dnlen = 0;
		// A count of zero or less returns the empty list straight away.
		if (count <= 0) {
			return dnlist;
		}
		// The number of DNs read is the smaller of the reply count and nMaxCnt. For example, 5
		// returned with nMaxCnt 3 reads 3; with a negative nMaxCnt the result is negative and the
		// loop adds nothing.
		count = (count < nMaxCnt) ? count : nMaxCnt;
		for (int i = 0; i < count; i++) {
			dnlen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
			offset += 4;
			dn = ConvertUtil.ByteToString(Bytes.subbytes(output, offset, dnlen));
			offset += dnlen;
			dnlist.add(dn);
		}

		return dnlist;
	}

	/**
	 * 
	 * 下载证书 <br>
	 * 
	 * @param dn
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] DownloadCert(byte[] dn) throws CryptoException {
		// 证书dn长度，4字节
		// 证书dn数据
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The DN length prefix is written with ConvertUtil.IntToByte here, while most methods use
		// Bytes.int2bytes.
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
		// A non-positive certificate length returns null instead of throwing.
		if (certLen > 0) {
			return Bytes.subbytes(output, 4, certLen);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 证书是否存在 <br>
	 * @param dn
	 * @return
	 * @throws CryptoException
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
		// The answer is the first 4 bytes of the reply data; it is decoded twice, once for the
		// print and once for the return.
		byte[] output = response.getData();
		System.out.println("IsCertExist返回结果:" + ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4)));

		return ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
	}

	/**
	 * 
	 * 分离签名 <br>
	 * @param msg
	 * @param dn
	 * @param digestAlg
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] detachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
		// Body: message, DN, digest id. The reply is a length-prefixed signature, and null is
		// returned when the length is not positive.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(dn.length));
			out.write(dn);
			out.write(Bytes.int2bytes(digestAlg));

		} catch (Exception ex) {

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
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 验证分离签名 <br>
	 * @param msg
	 * @param bondMsg
	 * @return
	 * @throws CryptoException
	 */
	public static GenericCertificate detachedVerify_Jit(byte[] msg, byte[] bondMsg) throws CryptoException {
		// Same request and reply layout as detachedVerify, sent with its own command code.
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenericCertificate cert = new GenericCertificate();
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);

			out.write(ConvertUtil.IntToByte(1));

		} catch (Exception ex) {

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
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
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
	 * 
	 * 带原文签名 <br>
	 * @param msg
	 * @param dn
	 * @param digestAlg
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] attachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
		// Same body and reply handling as detachedSign_Jit, sent with the attached-signature
		// command.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(msg.length));
			out.write(msg);
			out.write(Bytes.int2bytes(dn.length));
			out.write(dn);
			out.write(Bytes.int2bytes(digestAlg));

		} catch (Exception ex) {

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
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 带原文验证签名（p7格式） <br>
	 * @param bondMsg
	 * @return
	 * @throws CryptoException
	 */
	public static P7VerifyData attachedVerify_Jit(byte[] bondMsg) throws CryptoException {
		// Sends the signed message and a trailing flag of 1. The reply adds the original message
		// before the certificate block, and it is returned as the plaintext.
		P7VerifyData p7verify = new P7VerifyData();
		X509Certificate usercert = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenericCertificate cert = new GenericCertificate();
		try {
			out.write(Bytes.int2bytes(bondMsg.length));
			out.write(bondMsg);
			out.write(ConvertUtil.IntToByte(1));
		} catch (Exception ex) {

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

		// The message length and bytes come right after the 4-byte result. For example, a 30-byte
		// message puts the issuer length at offset 38.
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
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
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

		// Only the signer-certificate info and the message are set on the result.
		p7verify.setSignCertInfo(cert);
		p7verify.setPlaintext(msg);
		return p7verify;
	}

	/**
	 * 
	 * Hash数据 <br>
	 * @param data
	 * @param degistAlg
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] hashData_jit(byte[] data, int degistAlg) throws CryptoException {
		// Body: a step flag of 1, the digest id, two zero integers, then the data. The reply is a
		// length-prefixed digest, and null is returned when the length is not positive.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		int stepFlag = 1;
		// 把各个数据都放到输出流中
		try {
			out.write(Bytes.int2bytes(stepFlag));
			out.write(Bytes.int2bytes(degistAlg));
			out.write(Bytes.int2bytes(0));
			out.write(Bytes.int2bytes(0));
			out.write(Bytes.int2bytes(data.length));
			out.write(data);

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_ATTACHED_VERIFY_JIT, param);
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		byte[] output = response.getData();
		len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * PBOC交易加密 <br>
	 * @param encAlias 加密密钥别名
	 * @param signAlias 签名密钥别名
	 * @param Version 编码协议版本号
	 * @param OrgCode 机构代码
	 * @param ServerInfo 平台流水号
	 * @param Time 服务器返回时间
	 * @param SrcData 待加密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] Pboc_EncryptData(byte[] encAlias, byte[] signAlias, int Version, byte[] OrgCode, byte[] ServerInfo, byte[] Time, byte[] SrcData)
			throws CryptoException {
		// Body, in order: encryption alias, signing alias, 4-byte version, org code, server info,
		// time, source data; every byte field is length-prefixed. The reply is a length-prefixed
		// result, or null when the length is not positive.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		int stepFlag = 1;
		// 把各个数据都放到输出流中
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

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();

		byte[] param = out.toByteArray();
		Request request = new Request(SWC_ENCMESSAGE_PBOC, param);

		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		byte[] output = response.getData();
		len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
		if (len > 0) {
			return Bytes.subbytes(output, 4, len);
		} else {
			return null;
		}
	}

	/**
	 * PBOC交易解密 <br>
	 * @param encAlias
	 * @param signAlias
	 * @param Data
	 * @return
	 * @throws CryptoException
	 */
	public static DecryptData Pboc_DecryptData(byte[] encAlias, byte[] signAlias, byte[] Data) throws CryptoException {
		// Body: encryption alias, signing alias, data. The reply is parsed into a DecryptData from
		// offset 0 of the raw data area.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 把各个数据都放到输出流中
		try {

			out.write(Bytes.int2bytes(encAlias.length));
			out.write(encAlias);

			out.write(Bytes.int2bytes(signAlias.length));
			out.write(signAlias);
			out.write(Bytes.int2bytes(Data.length));
			out.write(Data);

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_DECMESSAGE_PBOC, param);

		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		byte[] output = response.getData();

		int offset = 0;
		// Reply layout: message, a 4-byte version with no length prefix, org code, server info,
		// time, envelope, signature. For example, a 40-byte message puts the version at offset 44
		// and the org-code length at 48.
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

		// The constructor takes the fields in a different order from the reply: the version and
		// the text fields come before the message, envelope and signature.
		DecryptData decrypt = new DecryptData(Version, OrgCode, ServerInfo, Time, msg, env, Sign);
		return decrypt;
	}

	// 明文+证书=密文+解密密钥密文
	static public EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg, byte[] EncCert, int keyLen, int SymAlg, byte[] inData) throws SVSException {
		// Body: envelope algorithm, encryption certificate, key length, symmetric algorithm,
		// input. A failure while building returns a result with code 101 instead of throwing.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int stepFlag = 1;
		try {
			out.write(Bytes.int2bytes(EnvAlg));
			out.write(Bytes.int2bytes(EncCert.length));
			out.write(EncCert);
			out.write(Bytes.int2bytes(keyLen));
			out.write(Bytes.int2bytes(SymAlg));
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);

		} catch (Exception ex) {
			ex.printStackTrace();
			return new EPCCResult(101, null, null, null, null);// 组包错误
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_ENCODEENV_AND_ENCDATA, param);
		byte[] res = null;
		try {
			// EPCCsocketCommunication returns the whole raw reply, so every offset below counts
			// from its first byte.
			res = net.EPCCsocketCommunication(request);

			// The full reply is logged in hex at INFO, so both output fields appear in the log on
			// every call.
			logger.info("EPCC_EncodeEnvelopedKeyAndEncryptData 报文" + PrintUtil.toHexString(res));
			// The result code sits at offset 8 of the raw reply.
			int resultCode = Bytes.bytes2int(res, 8);

			if (resultCode == 0) {
				// On success there are two fields: a length at offset 12 with data from 16, then a
				// second length at 16 + len1 with data from 20 + len1. For example, len1 = 256
				// puts the second length at 272 and its data at 276.
				int data1Len = Bytes.bytes2int(res, 12);
				byte[] data1 = new byte[data1Len];
				System.arraycopy(res, 16, data1, 0, data1Len);

				int data2Len = Bytes.bytes2int(res, 16 + data1Len);
				byte[] data2 = new byte[data2Len];
				System.arraycopy(res, 16 + data1Len + 4, data2, 0, data2Len);

				epccResult = new EPCCResult(resultCode, data1, data2, null, null);
			} else {
				// Nonzero result codes are returned inside the EPCCResult rather than thrown; only
				// a CryptoException from the transport becomes an SVSException.
				epccResult = new EPCCResult(resultCode, null, null, null, null);
			}
		} catch (CryptoException e) {
			e.printStackTrace();
			logger.severe("执行EPCC_EncodeEnvelopedKeyAndEncryptData 异常" + e.getMessage());
			throw new SVSException("执行EPCC_EncodeEnvelopedKeyAndEncryptData异常 " + e.getMessage());

		}
		return epccResult;
	}

	// 密文+解密密钥=明文
	static public EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] EncData)
			throws SVSException {
		// Body: envelope algorithm, decryption container, keyUsage, enveloped key, encrypted data.
		// A build failure returns code 101 instead of throwing.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int stepFlag = 1;
		try {
			out.write(Bytes.int2bytes(EnvAlg));
			out.write(Bytes.int2bytes(DecContainerName.length));
			out.write(DecContainerName);
			out.write(Bytes.int2bytes(DeckeyUsage));
			out.write(Bytes.int2bytes(EnvelopedKey.length));
			out.write(EnvelopedKey);
			out.write(Bytes.int2bytes(EncData.length));
			out.write(EncData);

		} catch (Exception ex) {
			logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常" + ex.getMessage());
			ex.printStackTrace();
			return new EPCCResult(101, null, null, null, null);// 组包错误
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_DECODEENV_AND_DECDATA, param);
		byte[] res = null;
		try {
			res = net.EPCCsocketCommunication(request);
			// Only the length of the hex string is logged here, not its contents.
			logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData len" + PrintUtil.toHexString(res).length());
			int resultCode = Bytes.bytes2int(res, 8);
			if (resultCode == 0) {
				// A success reply of 12 bytes or fewer has no room for the data length at offset
				// 12. The guard throws inside the try block, so it surfaces as SVSException.
				if (res.length <= 12) {
					throw new CryptoException("报文长度错误");
				}
				// The plaintext length is at offset 12 and the plaintext starts at offset 16.
				int data1Len = Bytes.bytes2int(res, 12);
				byte[] data1 = new byte[data1Len];
				System.arraycopy(res, 16, data1, 0, data1Len);

				epccResult = new EPCCResult(resultCode, data1, null, null, null);
			} else {
				epccResult = new EPCCResult(resultCode, null, null, null, null);
			}
		} catch (CryptoException e) {
			e.printStackTrace();
			logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常" + e.getMessage());
			throw new SVSException("执行EPCC_DecodeEnvelopedKeyAndDecryptData异常 " + e.getMessage());

		}
		return epccResult;
	}

	// 生成数字信封密钥
	static public EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength, int Algid, int EnvAlg, byte[] UserCert, byte[] MyCert) throws SVSException {
		// Body: random key length, algorithm id, envelope algorithm, user certificate, own
		// certificate. On success the reply is parsed into two fields, with the same offsets as
		// EPCC_EncodeEnvelopedKeyAndEncryptData.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {

			out.write(Bytes.int2bytes(RandKeyLength));
			out.write(Bytes.int2bytes(Algid));
			out.write(Bytes.int2bytes(EnvAlg));
			out.write(Bytes.int2bytes(UserCert.length));
			out.write(UserCert);
			out.write(Bytes.int2bytes(MyCert.length));
			out.write(MyCert);

		} catch (Exception ex) {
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
			e.printStackTrace();
			logger.severe("执行EPCC_EncodeEnvelopedKey 异常" + e.getMessage());
			throw new SVSException("执行EPCC_EncodeEnvelopedKey异常 " + e.getMessage());

		}
		return epccResult;
	}

	// 明文+解密密钥=密文
	static public EPCCResult EPCC_EncryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] pucData) throws SVSException {
		// Body: envelope algorithm, decryption container, keyUsage, enveloped key, plaintext. The
		// ciphertext is read from offset 16 with its length at offset 12.
		EPCCResult epccResult = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(EnvAlg));
			out.write(Bytes.int2bytes(DecContainerName.length));
			out.write(DecContainerName);
			out.write(Bytes.int2bytes(DeckeyUsage));
			out.write(Bytes.int2bytes(EnvelopedKey.length));
			out.write(EnvelopedKey);

			out.write(Bytes.int2bytes(pucData.length));
			out.write(pucData);

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_ENCRYPT_DZDATA, param);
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
			e.printStackTrace();
			logger.severe("执行EPCC_EncryptDzData 异常" + e.getMessage());
			throw new SVSException("执行EPCC_EncryptDzData异常 " + e.getMessage());

		}
		// Unlike the sibling EPCC methods, a nonzero result code throws SVSException here, so
		// callers never receive a failed EPCCResult from this method.
		if (epccResult.getResultCode() != 0) {
			logger.severe("执行EPCC_EncryptDzData 异常" + epccResult.getResultCode());
			throw new SVSException("swhsm.1.7.4加密设备处理失败[" + epccResult.getResultCode() + "]!");
		}
		return epccResult;
	}

	// 密文+解密密钥=明文
	static public EPCCResult EPCC_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException {
		// Same body as EPCC_EncryptDzData with the ciphertext as the last field. The plaintext is
		// read at the same offsets, guarded by the minimum-length check below.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_DECRYPT_DZDATA, param);
		byte[] res = null;
		try {
			res = net.EPCCsocketCommunication(request);

			int resultCode = Bytes.bytes2int(res, 8);

			if (resultCode == 0) {
				// Replies of 12 bytes or fewer are logged with their hex content and raised as
				// CryptoException, which the catch turns into SVSException.
				if (res.length <= 12) {
					logger.severe("执行EPCC_DecryptDzData 异常,报文长度" + res.length + ",内容" + PrintUtil.toHexString(res));
					throw new CryptoException("报文长度错误，报文长度" + res.length);
				}
				int data1Len = Bytes.bytes2int(res, 12);
				byte[] data1 = new byte[data1Len];
				System.arraycopy(res, 16, data1, 0, data1Len);

				epccResult = new EPCCResult(resultCode, data1, null, null, null);
			} else {
				epccResult = new EPCCResult(resultCode, null, null, null, null);
			}
		} catch (CryptoException e) {
			e.printStackTrace();
			logger.severe("执行EPCC_DecryptDzData 异常" + e.getMessage());
			throw new SVSException("执行EPCC_DecryptDzData异常 " + e.getMessage());

		}
		return epccResult;
	}

	// 分段解密：每段8192字节，最后一段带填充标志
	static public EPCCResult EPCC_DecryptDzData_part(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData)
			throws SVSException {
		// Decrypts in MAX_RAND_LEN segments through EPCC_IN_DecryptDzData and joins the outputs in
		// order. The result code is always 0 on return, because any failure raises SVSException
		// instead.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// declen is the read position in puEncData; totalLen adds up the decrypted bytes.
		int declen = 0;
		int totalLen = 0;
		int leftlen = puEncData.length;
		try {
			// Empty input skips the loop and returns an empty data array with code 0.
			while (leftlen > 0) {
				byte[] decdata = null;
				byte[] data = null;
				// Only segments strictly larger than MAX_RAND_LEN are split. Worked example: 20000
				// bytes go as 8192 (flag 0), 8192 (flag 0) and 3616 (flag 1); exactly 8192 bytes
				// go as one segment with flag 1.
				if (leftlen > MAX_RAND_LEN) {
					data = new byte[MAX_RAND_LEN];
					System.arraycopy(puEncData, declen, data, 0, data.length);
					decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, data, 0);
				} else {
					data = new byte[leftlen];
					System.arraycopy(puEncData, declen, data, 0, data.length);
					// The final segment, whatever its size, is sent with padFlag 1, so padding is
					// handled once at the end.
					decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, data, 1);
				}
				// A null segment result makes this write throw, which the catch below converts
				// into SVSException.
				out.write(decdata);
				declen = declen + data.length;
				leftlen = leftlen - data.length;
				totalLen = totalLen + decdata.length;

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.severe("执行EPCC_DecryptDzData_part 异常" + ex.getMessage());
			throw new SVSException("执行EPCC_DecryptDzData_part异常 " + ex.getMessage());
		}

		epccResult = new EPCCResult(0, out.toByteArray(), null, null, null);
		return epccResult;
	}

	// 分段解密的单段请求
	static public byte[] EPCC_IN_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData, int padFlag)
			throws CryptoException {

		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Body: envelope algorithm, container, keyUsage, enveloped key, segment data, then the
		// 4-byte padFlag. A failure while building becomes CryptoException.
		try {
			out.write(Bytes.int2bytes(EnvAlg));
			out.write(Bytes.int2bytes(DecContainerName.length));
			out.write(DecContainerName);
			out.write(Bytes.int2bytes(DeckeyUsage));
			out.write(Bytes.int2bytes(UserEnvelopedKey.length));
			out.write(UserEnvelopedKey);
			out.write(Bytes.int2bytes(puEncData.length));
			out.write(puEncData);
			out.write(Bytes.int2bytes(padFlag));
		} catch (Exception ex) {
			throw new CryptoException("errcode:" + ex);
		}

		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_DECRYPT_DZDATA_PART, param);
		byte[] res = null;
		byte[] dataDec = null;
		try {
			res = net.EPCCsocketCommunication(request);

			// The result code sits at offset 8 of the raw reply, as in the other EPCC calls.
			int resultCode = Bytes.bytes2int(res, 8);

			if (resultCode == 0) {

				// On success the segment's plaintext length is at offset 12 and its bytes start at
				// 16.
				int data1Len = Bytes.bytes2int(res, 12);
				dataDec = new byte[data1Len];
				System.arraycopy(res, 16, dataDec, 0, data1Len);

			} else {
				// Thrown inside the try block, so the catch below takes it as well.
				throw new CryptoException("errcode:" + resultCode);
			}
		} catch (CryptoException e) {
			// Errors are printed and not rethrown, so this method returns null for a nonzero
			// result or a transport failure.
			e.printStackTrace();

		}
		return dataDec;
	}

	// 签名
	static public EPCCResult EPCC_Sign(byte[] PucContainerName, int AlgID, byte[] puInData) throws SVSException {
		// Body: container, algorithm id, input. On success the signature is read with its length
		// at offset 12 and its data from 16; the full reply is logged in hex at INFO.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(PucContainerName.length));
			out.write(PucContainerName);
			out.write(Bytes.int2bytes(AlgID));
			out.write(Bytes.int2bytes(puInData.length));
			out.write(puInData);

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_SIGN, param);
		byte[] res = null;
		try {
			res = net.EPCCsocketCommunication(request);

			logger.info("EPCC_Sign 报文" + PrintUtil.toHexString(res));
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
			e.printStackTrace();
			logger.severe("执行EPCC_Sign 异常" + e.getMessage());
			throw new SVSException("执行EPCC_Sign异常 " + e.getMessage());

		}
		return epccResult;
	}

	// 使用证书验签
	static public EPCCResult EPCC_VerifySignByCert(byte[] UserCert, int AlgID, byte[] puInData, byte[] signData) throws SVSException {
		// Body: certificate, algorithm id, data, signature. No data field is read from the reply;
		// the outcome is carried only by the EPCCResult's result code.
		EPCCResult epccResult = null;
		// 把各个数据都放到输出流中
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(UserCert.length));
			out.write(UserCert);

			out.write(Bytes.int2bytes(AlgID));

			out.write(Bytes.int2bytes(puInData.length));
			out.write(puInData);

			out.write(Bytes.int2bytes(signData.length));
			out.write(signData);

		} catch (Exception ex) {

		}
		NetCommunication net = new NetCommunication();
		byte[] param = out.toByteArray();
		Request request = new Request(SWC_EPCC_VERIFY, param);
		byte[] res = null;
		try {
			res = net.EPCCsocketCommunication(request);

			logger.info("EPCC_VerifySignByCert 报文" + PrintUtil.toHexString(res));
			int resultCode = Bytes.bytes2int(res, 8);

			if (resultCode == 0) {
				epccResult = new EPCCResult(resultCode, null, null, null, null);
			} else {
				epccResult = new EPCCResult(resultCode, null, null, null, null);
			}
		} catch (CryptoException e) {
			e.printStackTrace();
			logger.severe("执行EPCC_VerifySignByCert 异常" + e.getMessage());
			throw new SVSException("执行EPCC_VerifySignByCert异常 " + e.getMessage());

		}
		return epccResult;
	}
}
