/*
 * Wraps each signing, verification, encryption, certificate and key operation of a remote
 * cryptographic service as one static method. Each method serialises its arguments into a byte
 * buffer of integer fields and length-prefixed byte blocks, sends it under a command code through
 * a fresh NetCommunication, and throws CryptoException when the response carries a non-zero error
 * code. Successful replies are either stripped to their payload by getRespData or walked field by
 * field, where each variable field is a 4-byte length followed by that many bytes. No mutable
 * state is shared between calls: only the constants and the static logger are common, so methods
 * may be called in any order. The EPCC methods differ: they read a raw reply through
 * EPCCsocketCommunication, take the result code from byte offset 8, and report failures inside an
 * EPCCResult instead of throwing.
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
 * Holds only static members: command codes, a logger, a few limits and one method per remote
 * operation, each building its own request and connection.
 */
public class SVSCmd {

	/**
	 * Command codes placed in each Request; the service chooses the operation from this value
	 * alone, so a method sent with the wrong code gets another operation's reply layout.
	 */
	static final int SWC_PKCS1_VERIFY_CERT 		= 0x10000000; // 验证用户证书
	static final int SWC_PKCS1_SIGN_DATA		= 0x10000001; // 产生P1签名
	static final int SWC_PKCS1_VERIFY_SIGNED_DATA = 0x10000002; //验证P1签名

	static final int SWC_PKCS7_DATA_ENCODE 		= 0x10000011; 
	static final int SWC_PKCS7_DATA_DECODE 		= 0x10000012;
	static final int SWC_PKCS7_SIGN_DATA 		= 0x10000013; // 产生P7签名
	static final int SWC_PKCS7_VERIFY_SIGNED_DATA = 0x10000014; // 验证P7签名值
	static final int SWC_PKCS7_ENVELOPED_ENCODE 	= 0x10000015;
	static final int SWC_PKCS7_ENVELOPED_DECODE 	= 0x10000016; // P7数字信封解密
	static final int SWC_PKCS7_SIGNED_ENVELOPED_ENCODE = 0x10000017; // 生成P7签名并加密值
	static final int SWC_PKCS7_SIGNED_ENVELOPED_DECODE = 0x10000018; // 解密P7签名并加密值
	static final int SWC_PKCS7_DIGEST_ENCODE = 0x10000019; // 生成数字摘要
	static final int SWC_PKCS7_DIGEST_DECODE = 0x1000001A; // 解析数字摘要
	static final int SWC_PKCS7_ENCRYPTED_ENCODE	= 0x1000001B;
	static final int SWC_PKCS7_ENCRYPTED_DECODE	= 0x1000001C;
	static final int SWC_RAW_SIGN_ATIME = 0x10000021;
	static final int SWC_RAW_VERIFY_ATIME = 0x10000022;

	static final int SWC_GET_SVS_RSA_KEY_STATUS = 0x10000031;			// 提取SVS   RSA密钥状态
	static final int SWC_GET_SVS_SM2_KEY_STATUS = 0x10000032; 			// 提取SVS   SM2密钥状态
	static final int SWC_EXP_PUB_KEY_BY_LABEL = 0x00040000; 	// 通过密钥标号导出SVS内的密钥的公钥部分码
	static final int SWC_SM2_VERIFY_BY_CERT = 0x10000035;               // sm2证书验证签名(打包)
	static final int SWC_SM2_SIGN_BY_KEYLABEL = 0x10000036;             // sm2 keylabel 生成签名

	static final int SWC_VERIFY_CERT_BY_CERTSTORE = 0x1000001D; // 证书据证书链验证证书
	static final int SWC_GET_CERT_DETAIL = 0x10000037; // 提取证书信息扩展项
	static final int SWC_GET_CERT_DETAIL_BY_OID = 0x10000038;		// 通过OID提取证书扩展项
	static final int SWC_ENUM_CERT_EXT_INFO = 0x10000046;			// 枚举证书扩展项
	
	// 0x0002XXXX
	static final int SWC_GEN_RANDOM = 0x00020002; // 产生随机数

	
	// 密钥索引和标号
	static final int SWC_GET_KEYINDEX_BY_KEYLABEL = 0x10000039; // 根据密钥标号获取密钥索引
	
	static final int SWC_CERT_ADD_SIGNER_CERT = 0x10000040; // 保存根CERT
	static final int SWC_CERT_DETELE_SIGNER_CERT = 0x10000041; // 删除根CERT
	static final int SWC_CERT_GET_SIGNER_CERT	= 0x10000042; // 获得根CERT

	static final int SWC_SM2_ENCRYPT_BY_CERT = 0x10000033; // SM2-证书加密数据
	static final int SWC_SM2_DECRYPT = 0x10000034; // SM2-证书解密数据
	static final int SWC_RSA_ENCRYPT_BY_CERT = 0x10000043; // RSA-证书加密数据
	static final int SWC_RSA_DECRYPT = 0x10000044; // RSA-证书解密数据
	
	static final int SWC_SAF_VERIFY_CERT = 0x10000211;	// 据根证书验证用户证书
	static final int SWC_SAF_VERIFY_CERT_BY_CRL = 0x10000212;// 据CRL验证用户证书

	static final int SWC_SAF_SM2_PUB_KEY_ENC = 0x10000328;
	static final int SWC_SAF_SM2_PRI_KEY_DEC = 0x10000329;
	
	// RSA 文件签名验证签名
	static final int SWC_SAF_RSA_SIGN_FILE = 0x10000319;	// RSA签名
	static final int SWC_SAF_RSA_VERIFY_SIGN_FILE = 0x10000321;// RSA验证签名
	static final int SWC_SAF_GET_RSA_PUB_KEY = 0x10000317;	//获取RSA公钥

	static final int SWC_SAF_GET_SM2_PUB_KEY = 0x10000325;	//获取SM2公钥

	static final int SWC_SM2_SIGN_FILE = 0x10000047;			// SM2_SIGN_FILE
	static final int SWC_SM2_VERIFY_SIGN_FILE = 0x10000048;			// SM2_VERIFY_FILE

    static final int SWC_SAF_PKCS7_ENCODE_DATA = 0x10000402; // 打包纯数据文本
    static final int SWC_SAF_PKCS7_DECODE_DATA = 0x10000403; // 解析纯数据文本
    static final int SWC_SAF_PKCS7_ENCODE_SIGN_DATA = 0x10000404; // 打包签名数据文本
    static final int SWC_SAF_PKCS7_DECODE_SIGN_DATA = 0x10000405; // 解析签名数据文本
    static final int SWC_SAF_PKCS7_ENCODE_ENVELOP_DATA = 0x10000406; // 打包数字信封文本
    static final int SWC_SAF_PKCS7_DECODE_ENVELOP_DATA = 0x10000407; // 解析数字信封文本
    static final int SWC_SAF_PKCS7_ENCODE_DIGEST_DATA = 0x10000408; // 打包数字摘要文本
    static final int SWC_SAF_PKCS7_DECODE_DIGEST_DATA = 0x10000409; // 解析数字摘要文本
    static final int SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA = 0x10000410; // 打包签名并加密数据文本
    static final int SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA = 0x10000411; // 解析签名并加密数据文本

    static final int SWC_SAF_SM2_ENCODE_SIGN_DATA = 0x10000412; // SM2打包签名数据文本
    static final int SWC_SAF_SM2_DECODE_SIGN_DATA = 0x10000413; // SM2解析签名数据文本
    static final int SWC_SAF_SM2_ENCODE_ENVELOP_DATA = 0x10000414; // SM2打包数字信封文本
    static final int SWC_SAF_SM2_DECODE_ENVELOP_DATA = 0x10000415; // SM2解析数字信封文本

	// RSSS新接口初始码
	static final int SWC_SAF_RSA_SIGN = 0x10000318;	// RSA签名
	static final int SWC_SAF_RSA_VERIFY_SIGN= 0x10000320;	// RSA验证签名
	static final int SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT = 0x10000322;//RSA 使用公钥进行加密
	static final int SWC_SAF_VERIFY_SIGN_BY_CERT = 0x10000323;	//RSA 使用证书验签
	static final int SWC_SAF_SM2_SIGN = 0x10000326;// sm2签名
	static final int SWC_SAF_SM2_VERIFY_SIGN = 0x10000327;// sm2验签
	static final int SWC_SAF_SM2_VERIFY_SIGN_BY_CERT = 0x10000331;//sm2 使用证书验签
	
	static final int SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED = 0x10000049; // 产生P7签名
	static final int SWC_PKCS7_DECODE_SIGN_DATA_DETACHED = 0x1000004a; // 验证P7签名
	static final int SWC_SM2_ENCODE_SIGN_DATA_DETACHED = 0x1000004b; // 产生SM2 P7签名
	static final int SWC_SM2_DECODE_SIGN_DATA_DETACHED = 0x1000004c; // 验证SM2 P7签名

	// 密钥对操作的接口
	static final int SWC_SAF_GEN_SM2_KEY_PAIR = 0x10000324;//SM2生成密钥对
	static final int SWC_SAF_GEN_RSA_KEY_PAIR = 0x10000316;//RSA生成密钥对
	
	// 密码卡中间件接口
	static final int SWC_SAF_GET_CERT_INFO = 0x10000216; // 获取证书信息
	static final int SWC_SAF_GET_CERT_EXT_TYPE_INFO = 0x10000217;//获取证书扩展项信息
	static final int SWC_SAF_ADD_CA_CERT = 0x10000206; // 添加根CA证书
	static final int SWC_SAF_GET_CA_CERT = 0x10000208; // 获取根CA证书
	static final int SWC_SAF_REMOVE_CA_CERT = 0x10000209; // 删除根CA证书
	static final int SWC_SAF_GET_CA_CERT_COUNT = 0x10000207; // 获取根CA证书个数
	static final int SWC_SAF_ADD_CRL = 0x10000210;//添加证书吊销列表CRL

	static final int SWC_GET_CERT_REVOCATIONTIME_FJCA = 0x12000001;//获取证书吊销时间
	

	// 获取数字证书的状态
	static final int SWC_GET_USER_CERT_STATUS = 0x10000045; // 获取数字证书的状态
	static final int SWC_SAF_ENUM_CERTS = 0x10000218; // 枚举设备中指定类型的密钥对中的证书
	
 	static final int SWC_RAW_SIGN_CHBANK = 0x10000051;	// 原文签名
 	static final int SWC_RAW_VERIFY_CHBANK = 0x10000052;// 原文验证
 	static final int SWC_DETACHED_SIGN_CHBANK = 0x10000053;// 分离签名
 	static final int SWC_DETACHED_VERIFY_CHBANK = 0x10000054;//分离验签
 	static final int SWC_UPLOAD_CERT_CHBANK = 0x10000055;//上传证书
 	static final int SWC_DELETE_CERT_CHBANK = 0x10000056;//删除对端证书
 	
 	static final int SWC_DOWLOADCERT_SCCBA = 0x10000057;// 下载数字证书 
	static final int SWC_GETCERTLIST_SCCBA = 0x10000058;// 返回服务端数字证书列表
	static final int SWC_ISCERTEXIST_SCCBA = 0x10000059;// 判断数字证书是否存在
	static final int SWC_ENCODE_ENVELOP_P7 = 0x1000005A;// 打包数字信封
	static final int SWC_ENCODE_SIGNEDENVELOP_P7 = 0x1000005B;// 打包签名并加密
	static final int SWC_DECODE_ENVELOP_P7 = 0x1000005C;// 解密数字信封
	static final int SWC_DECODE_SIGNEDENVELOP_P7 = 0x1000005D;// 解DSS包
 	
	static final int SWC_ATTACHED_SIGN_JIT = 0x1000005F; // 带原文P7签名
	static final int SWC_DETACHED_SIGN_JIT = 0x10000060; // 生成P7分离签名
	static final int SWC_ATTACHED_VERIFY_JIT = 0x10000061;// 带原文P7验签
	static final int SWC_DETACHED_VERIFY_JIT = 0x10000062;// 生成P7分离验签
	//PBOC发送
	static final int SWC_ENCMESSAGE_PBOC = 0x10000801; 
	//PBOC接收
	static final int SWC_DECMESSAGE_PBOC = 0x10000802; 
	
	/**
	 * Only the EPCC codes are public, so code outside this package can refer to them; every other
	 * code here is package-private.
	 */
	public final static int SWC_EPCC_SIGN 						= 0x10000601;
	public final static int SWC_EPCC_VERIFY 				= 0x10000602;
	public final static int SWC_EPCC_ENCODEENV_AND_ENCDATA = 0x10000603;
	public final static int SWC_EPCC_DECODEENV_AND_DECDATA 		= 0x10000604;
	public final static int SWC_EPCC_ENCODE_ENVELOPEDKEY 		= 0x10000605;
	public final static int SWC_EPCC_ENCRYPT_DZDATA 				= 0x10000606;
	public final static int SWC_EPCC_DECRYPT_DZDATA 				= 0x10000607;
	public final static int SWC_EPCC_ENCRYPT_DZDATA_PART 				= 0x10000609;
	public final static int SWC_EPCC_DECRYPT_DZDATA_PART 				= 0x1000060a;
	/**
	 * Shared logger taken from GlobalData; methods send parsed lengths at config level and wrapped
	 * I/O failures at severe level through it.
	 */
	private static final Logger logger = GlobalData.log;

	/**
	 * Largest byte count asked for in one random-number request; getRandom splits bigger requests
	 * into pieces of at most this size.
	 */
	private static final int MAX_RAND_LEN = 8192;
	
	/**
	 * PEM markers that getCertChain puts around each Base64 certificate body; no line breaks are
	 * added between a marker and its body.
	 */
	private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
	private static final String END_CERT = "-----END CERTIFICATE-----";
	
	
	
	/**
	 * Alias for Bytes.subbytes used by the reply parsers: it returns length bytes starting at
	 * offset of the given array.
	 */
	private static byte[] getBytes(byte[] bytesResponse, int offset, int length) {
		return Bytes.subbytes(bytesResponse, offset, length);
	}

	/**
	 * Turns a reply into its payload: throws on a non-zero error code, then checks that the data
	 * length agrees with the total length the reply reports and returns the data minus its first 4
	 * bytes. Most single-result operations below end by calling this.
	 */
	private static byte[] getRespData(Response response) throws CryptoException {
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
	
		// Expected payload size is the reported total length minus 12 minus 4; for a total of 40
		// the payload must be 24 bytes.
		int outputlen = response.getTotalLength() - 12 - 4;
		logger.config("outputlen:" + outputlen);
		
		byte[] bytesResponse = response.getData();

		// The data must be exactly the payload plus a 4-byte leading field, so with outputlen 24
		// the data must be 28 bytes long; any other length is rejected as an illegal packet
		// length.
		if ((bytesResponse.length - 4) != outputlen) {
			throw new CryptoException("数据包长度非法");
		}

		// Skips the 4-byte leading field and returns only the payload bytes.
		byte[] output = getBytes(bytesResponse, 4, outputlen);
		
		return output;
	}
	
	/**
	 * 导出SVS内的密钥的公钥部分。
	 * 
	 * @param keyLabel
	 * @param kpTypeCode
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] exportPublicKey( byte[] keyLabel, int kpTypeCode) throws CryptoException
	{
		// Request layout: key-pair type code, label length, label bytes. keyLabel must not be
		// null, because its length is read without a check.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(kpTypeCode));
			out.write(Bytes.int2bytes(keyLabel.length));
			out.write(keyLabel);
		} catch (Exception ignored) {  }
		byte[] param = out.toByteArray();

		Request request = new Request(SWC_EXP_PUB_KEY_BY_LABEL, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		// On success the reply is stripped by getRespData, which repeats the error-code test and
		// also validates the length.
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
	
		return output;
	}
	/**
	 * 获取SVS的密钥状态。
	 * @param command
	 * @throws CryptoException
	 * @return
	 */
	private static byte[] getKeyStatus(int command) throws CryptoException
	{
		
		// Status queries send no parameter block (null) and read the reply through getResponse
		// after the three-argument send.
		NetCommunication net = new NetCommunication();
		net.socketCommunication(command, null, false);
       	
		Response response = net.getResponse();
		
		byte[] output = getRespData(response);
	
		return output;
	}
    /**
     * Returns the stripped status payload for the service's RSA keys.
     */
    public static byte[] getRSAKeyStatus() throws CryptoException
    {
    	return getKeyStatus(SWC_GET_SVS_RSA_KEY_STATUS);
    }
    
    /**
     * Returns the stripped status payload for the service's SM2 keys.
     */
    public static byte[] getSM2KeyStatus() throws CryptoException
     {
    	 return getKeyStatus(SWC_GET_SVS_SM2_KEY_STATUS);
     }
    
	/**
	 * 根据密钥标号获取密钥索引。
	 * @param keyType
	 * @param keyLabel
	 * @return
	 * @throws CryptoException
	 */
	public static int getKeyIndexByLabel(int keyType, String keyLabel) throws CryptoException {
		// Sends key type, label length and label bytes, and reads the whole stripped payload back
		// as one integer, the key index. The label bytes come from String.getBytes, which uses the
		// platform default charset.
		int iRet = 0;
		int plainlen = keyLabel.length();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(keyType));
			out.write(Bytes.int2bytes(plainlen));
			out.write(keyLabel.getBytes());
		
			NetCommunication net = new NetCommunication();
			
			byte[] param = out.toByteArray();
			net.socketCommunication(SWC_GET_KEYINDEX_BY_KEYLABEL,param, false);
			Response response = net.getResponse();
	
			if ( response.getErrorCode() != 0) {
				// The error message carries the numeric code in square brackets after the
				// service's text, for example "...[12]".
				throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
			}
	
			byte[] output = getRespData(response);
			
			// ConvertUtil.ByteToInt reads the index from the stripped payload.
			iRet = ConvertUtil.ByteToInt(output);
		} catch (IOException  e) {
			// Only stream write failures reach here; they are logged and rethrown as
			// CryptoException with the original as cause.
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new CryptoException(e.getMessage(), e);
		}
		return iRet;
	}
	
	/**
	 * Fetches one batch of randLen random bytes and returns them Base64-encoded. An empty payload
	 * is rejected, so a request for zero bytes ends in a CryptoException instead of an empty
	 * string.
	 */
	private static String getRandomSingle(int randLen)
			throws IOException, CryptoException {
		String rand = null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The only parameter is the requested byte count.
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
		if (reqLen > 0) {
			// The random bytes are returned as Base64 text, so the string is longer than randLen:
			// 6 bytes become 8 characters.
			rand = new String(Base64.encode(buffer));
		} else {
			throw new CryptoException("返回参数长度错误：" + reqLen);
		}
		
		return rand;
	}
	/**
	 * 产生随机数，用于测试SVS服务状态。
	 * @param randLen
	 * @return
	 * @throws CryptoException
	 */
	public static String getRandom( int randLen) throws CryptoException{
		// Returns randLen random bytes as Base64 text. Requests up to MAX_RAND_LEN take one round
		// trip; larger ones are split, and each piece is encoded separately and the texts are
		// appended.
		String rand = null;
		try {
			rand = "";
			// Example: randLen 20000 gives requests of 8192, 8192 and 3616 bytes; after the third
			// step randLen is -4480 and the loop ends. A request of exactly 8192 takes the
			// single-call branch.
			if(randLen>MAX_RAND_LEN)
			{
				// 超过单次上限时分段获取
				while(randLen>0)
				{
					// Math.min keeps the last piece at the remaining count, not a full 8192.
					rand +=getRandomSingle(Math.min(randLen, MAX_RAND_LEN));
					randLen -=MAX_RAND_LEN;
				}
			}else
			{
				rand = getRandomSingle(randLen);
			}
			
		} catch (IOException e) {
			// Write failures are logged and rethrown without the original exception as cause.
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage());
		}
		return rand;
	}
	
	
	/**
	 * 用户P1签名，可以指定密钥索引、密钥标识或者私钥进行签名。 
	 * @param keyIndex  密钥索引
	 * @param keyLabel  密钥标号
	 * @param algoHash 摘要算法
	 * @param algoSign 签名算法
	 * @param prikey 私钥，当密钥索引为0，并密钥标号为NULL时，使用该私钥签名
	 * @param userId 使用SM2 私钥签名时，传入SM2证书的用户信息。如果SM2密钥签发证书时用户信息为空，或者使用RSA密钥，可以传入空值
	 * @param input  待签数据
	 */
	public static byte[] p1SignData( int keyIndex, byte[] keyLabel, int algoHash, int algoSign,
			byte[] prikey, byte[] userId, byte[] input)throws CryptoException{

		// Request layout: key index, label length and label, hash algorithm, signature algorithm,
		// private-key length and key, user-ID length and ID, input length and input. A null label,
		// key or user ID is sent as length 0 with no bytes, which lets the caller choose between
		// index, label and raw private key.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(keyIndex));
			
			// A null label becomes a zero length field, so the field count stays the same for
			// every call.
			if ( keyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(keyLabel.length));
				out.write(keyLabel);
			}
			
			out.write(Bytes.int2bytes(algoHash));
			out.write(Bytes.int2bytes(algoSign));
			
			if ( prikey == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(prikey.length));
				out.write(prikey);
			}
			
			if ( userId == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(userId.length));
				out.write(userId);
			}

			// input has no null check; callers must pass an array, even an empty one.
			out.write(Bytes.int2bytes(input.length));
			out.write(input);
		
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		// Sent through the Request overload, which returns the Response directly instead of
		// needing getResponse.
		Request request = new Request(SWC_PKCS1_SIGN_DATA, param);
		
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		byte[] output = getRespData(response);
		
		return output;
	}

	/**
	 * P1验证签名。  
	 * @param algoHash 摘要算法
	 * @param algoSign 签名算法
	 * @param userCert 用户证书
	 * @param userId   使用SM2签名时需要的用户信息，如果签名时未使用，可以传入空值
	 * @param data  待签数据
	 * @param signedData 签名值
	 * @return
	 * @throws CryptoException
	 */
	public static boolean p1VerifySignedData( int algoHash, int algoSign,
			byte[] userCert, byte[] userId, byte[] data, byte[] signedData) throws CryptoException{
		
		// Request layout: hash algorithm, signature algorithm, certificate, user ID (length 0 when
		// null), data, signature; each byte block is length-prefixed. userCert, data and
		// signedData must be non-null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(algoHash));
			out.write(Bytes.int2bytes(algoSign));
			
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);

			if ( userId == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(userId.length));
				out.write(userId);
			}

			out.write(Bytes.int2bytes(data.length));
			out.write(data);

			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
			
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS1_VERIFY_SIGNED_DATA, param);
		
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		// A failed verification arrives as a non-zero error code and surfaces as CryptoException,
		// so the method never returns false.
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		return true;
	}

	/** 
	 * 产生P7签名。  
	 * @param keyIndex  密钥索引
	 * @param keyLabel  密钥标号
	 * @param algoHash 摘要算法
	 * @param algoSign 签名算法
	 * @param signerCert   签名证书
	 * @param prikey 私钥，当密钥索引为0，并密钥标号为NULL时，使用该私钥签名
	 * @param input 待签数据
	 * @return 返回签名结果
	 * @throws CryptoException
	 */
	public static byte[] p7SignData( int keyIndex, byte[] keyLabel, int algoHash, int algoSign,
			byte[] signerCert, byte[] prikey, byte[] input)throws CryptoException{
		
		
		// Request layout: key index, label, hash and signature algorithms, signer certificate,
		// private key and input, with each byte block length-prefixed. A null label, certificate
		// or private key is sent as length 0.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(keyIndex));
			
			if ( keyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(keyLabel.length));
				out.write(keyLabel);
			}
			
			out.write(Bytes.int2bytes(algoHash));
			out.write(Bytes.int2bytes(algoSign));
			
			if ( signerCert == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(signerCert.length));
				out.write(signerCert);
			}
			
			if ( prikey == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(prikey.length));
				out.write(prikey);
			}
			
			out.write(Bytes.int2bytes(input.length));
			out.write(input);

		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS7_SIGN_DATA, param);
		
		
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}

		// The returned array is the payload left after getRespData removes its 4-byte leading
		// field.
		byte[] output = getRespData(response);
		
		return output;
	}
	
	/** 
	 * 验证P7签名值。 
	 * @param signedData 签名值
	 * @param returnData 是否需要返回证书和原文。 true，返回；false，不返回。
	 * @return
	 * @throws CryptoException
	 */
	public static P7VerifyData p7VerifySignedData(byte[] signedData, boolean returnData) throws CryptoException {
		
		// Sends the signature with its length, then builds a P7VerifyData with result 0. The
		// certificate, hash algorithm, plaintext and signature value are filled only when
		// returnData is true; otherwise those fields stay unset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS7_VERIFY_SIGNED_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			// Verification failure is reported only through this exception; result is never set to
			// anything but 0.
			throw new CryptoException(response.getErrorInfo());
		}
		
		P7VerifyData verifyData = new P7VerifyData();
		verifyData.setResult(0);
		
		if (returnData) {

			// The raw data is parsed here, not through getRespData, so offsets start at byte 0 of
			// response.getData().
			byte[] data = response.getData();
			int offset = 0;
			// Layout: cert length, cert, hash algorithm, plaintext length, plaintext, value
			// length, value. With a 700-byte cert the algorithm sits at offset 704, the plaintext
			// length at 708 and the plaintext at 712.
			int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
			offset = 4;
			verifyData.setSignerCert(getBytes(data, offset, signedCertLen));
			
			offset = 4 + signedCertLen;
			int algHash = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
			verifyData.setAlgHash(algHash);
			
			offset += 4;
			int plainLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));

			offset += 4;
			// With a 50-byte plaintext after a 700-byte cert, the value length is read at 762 and
			// the value starts at 766.
			verifyData.setPlaintext(getBytes(data, offset, plainLen));

			offset += plainLen;
			int cipherLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));

			offset += 4;
			verifyData.setCiphertext(getBytes(data, offset, cipherLen));
			
		} 
		
		return verifyData;
	}
	
	/**
	 * 保存根证书。
	 * @param keyType
	 * @param keyLabel	根证书的密钥标号
	 * @param cert	
	 * @return true,成功；false，失败。
	 * @throws CryptoException
	 */
	public static boolean addSignerCert( int keyType, byte[] keyLabel, byte[] cert) throws CryptoException {
		
		// Sends key type, label and certificate (both length-prefixed) and returns true, or
		// throws; it never returns false despite the documented contract.
		boolean bRet = false;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Unlike most builders here, write failures are logged and rethrown instead of
			// ignored.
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
			// Passes true as the third send argument, like the other signer-certificate calls,
			// where most other commands pass false.
			net.socketCommunication(SWC_CERT_ADD_SIGNER_CERT, param ,true );
		} catch (CryptoException e) {
			// Transport failures are logged and rewrapped with the original as cause.
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		} 
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		} 
		
		bRet = true;

		return bRet;
	}
	
	/**
	 * 删除指定的根证书
	 * @param keyType
	 * @param keyLabel 根证书的密钥标号
	 * @return
	 * @throws CryptoException
	 */
	public static boolean removeSignerCert( int keyType, byte[] keyLabel) throws CryptoException {
		
		// Sends key type and label to delete the stored signer certificate for that label; returns
		// true or throws.
		boolean bRet = false;
		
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
			net.socketCommunication(SWC_CERT_DETELE_SIGNER_CERT, param ,true );
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		} 
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		} 
		
		bRet = true;

		return bRet;
	}
	
	/**
	 * 获取证书链
	 * @param keyType
	 * @param keyLabel
	 * @return
	 * @throws CryptoException
	 */
	public static String getCertChain( int keyType, byte[] keyLabel) throws CryptoException {
		
		// Fetches two certificates stored under the label and returns them as one PEM-style
		// string, signer certificate first, then CA certificate.
		String bits = null;
		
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
			net.socketCommunication(SWC_CERT_GET_SIGNER_CERT, param ,true);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}

		Response response = net.getResponse();
		
		// The reply's error code is not read here; the raw data is parsed directly, so an error
		// reply is parsed as if it carried certificates.
		byte[] data = response.getData();
		int offset = 0;
		// Layout: signer cert length, signer cert, CA cert length, CA cert. With a 900-byte signer
		// cert the CA length is read at 904 and the CA cert starts at 908.
		int signedCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));

		offset = 4;
		byte[] signedCert = getBytes(data, offset, signedCertLen);

		offset = 4 + signedCert.length;
		int caCertLen = ConvertUtil.ByteToInt(getBytes(data, offset, 4));

		offset += 4;
		byte[] caCert = getBytes(data, offset, caCertLen);

		//证书链

		StringBuilder buffer = new StringBuilder();

		// Each certificate becomes BEGIN marker, Base64 body, END marker, with the second block
		// appended directly after the first.
		buffer.append(BEGIN_CERT).append(new String(Base64.encode(signedCert))).append(END_CERT);
		buffer.append(BEGIN_CERT).append(new String(Base64.encode(caCert))).append(END_CERT);
		
		bits = buffer.toString();
		
		return bits;
	}
	
	/**
	 * P1 SM2签名
	 * @param keyUsage 密钥用法
	 * @param keyLabel 私钥标签
	 * @param input    待签数据
	 * @return	PKCS#1格式签名值，标准SM2签名值
	 * @throws CryptoException
	 */
	public static byte[] p1Sm2SignData(int keyUsage, byte[] keyLabel, byte[] input) throws CryptoException {
		// Request: key usage, label length and label, input length and input. Returns the stripped
		// signature payload.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(keyUsage));
			out.write(Bytes.int2bytes(keyLabel.length));
			out.write(keyLabel);
			out.write(Bytes.int2bytes(input.length));
			out.write(input);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SM2_SIGN_BY_KEYLABEL, param, false);
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}
	
	
	/**
	 * 
	 * @param verifyLevel  validate = SVS_ROOT_VALIDATE_LOCALCERT  根据本地数据库证书来验证
						                 = SVS_ROOT_VALIDATE_SIGNERCERT
						                 = SVS_ROOT_VALIDATE_ENCRYPTCERT
	                              = SVS_ROOT_VALIDATE_CERTSTORE  根据证书链验证
	                              = SVS_ROOT_VALIDATE_ALL
	 * @param userCert
	 * @return
	 * @throws CryptoException
	 */

	public static boolean verfiySM2Cert( int verifyLevel, byte[] userCert) throws CryptoException {
		
		// Sends the verification level and the certificate under SWC_PKCS1_VERIFY_CERT; success
		// returns true and rejection throws.
		logger.config("verifyLevel:"+verifyLevel);
		boolean bRet = false;
			
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(verifyLevel));

			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param, false);
           
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
				// The service's error code is passed into the exception, so callers can tell
				// rejection reasons apart.
				throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		} 

		bRet = true;
		
		return bRet;
	}
	
	/**
	 * 验证SM2签名
	 * @param userCert
	 * @param data
	 * @param signedData
	 * @return
	 * @throws CryptoException
	 */
	public static  boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData) throws CryptoException{
		
		// Sends certificate, data and signature, each length-prefixed, under
		// SWC_SM2_VERIFY_BY_CERT; a bad signature surfaces as CryptoException, so the method only
		// ever returns true.
		boolean bRet = false;
		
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
			
			net.socketCommunication(SWC_SM2_VERIFY_BY_CERT ,param ,false);
	        
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
				throw new CryptoException(response.getErrorInfo());
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}

		bRet = true;

		return bRet;
	}
	
	/**
	 * 获取证书信息
	 * @param certData
	 * @param itemType
	 * @return
	 * @throws CryptoException
	 */
	public static String getCertInfo(byte[] certData, int itemType) throws CryptoException{
		
		// Sends the certificate and an item type, then turns the stripped payload into a string
		// whose decoding depends on the item type; an empty payload yields "".
		String info = null;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Bytes.int2bytes(certData.length));
			out.write(certData);

			out.write(Bytes.int2bytes(itemType));
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_GET_CERT_DETAIL, param ,false);
	        
			Response response = net.getResponse();
			byte[] buffer = getRespData(response);
			if (buffer == null) {
				throw new CryptoException("返回参数错误");
			}
			int reqLen = buffer.length;
			
			if (reqLen > 0) {
				// Item type 1 is mapped from a two-character code to a version label; item type 22
				// is Base64-encoded; every other type is decoded as gb18030 text.
				if (itemType == 1){
					// 证书版本号
					info = new String(buffer,"gb18030");
					// Only "00", "01" and "02" map, to V1, V2 and V3; any other code yields an
					// empty string.
					if("00".equals(info)){
						info = "V1";
					}else if("01".equals(info)){
						info = "V2";
					}else if("02".equals(info)){
						info = "V3";
					}else{
						info = "";
					}
				}else if (itemType == 22) {
					// Base64 keeps binary payloads such as raw key bytes intact in the returned
					// string.
					info = new String(Base64.encode(buffer));
				} else {
					info = new String(buffer,"gb18030");
				}
			} else if (reqLen == 0) {
				// An empty payload is returned as "" rather than null.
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
	 * 据提取证书指定的扩展项信息。
	 * @param certData 证书内容。
	 * @param oid	证书OID号。
	 * @return 扩展项信息
	 * @throws CryptoException
	 */
	public static String getCertInfoByOID(byte[] certData, String oid) throws CryptoException{
		
		// Sends the certificate and the OID string, and returns the extension's text, or "" when
		// the payload is empty.
		String retInfo = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(certData.length));
			out.write(certData);

			int oidlen = oid.length();
			out.write(Bytes.int2bytes(oidlen));
			out.write(oid.getBytes());
			out.write(0);
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_GET_CERT_DETAIL_BY_OID, param ,false);
	        
			Response response = net.getResponse();
			byte[] buffer = getRespData(response);
			if (buffer == null) {
				throw new CryptoException("返回参数错误");
			}
			
			int reqLen = buffer.length;
			if (reqLen > 0) {
				// The payload is decoded with the platform default charset.
				retInfo = new String(buffer);
			} else if (reqLen == 0) {
				retInfo = "";
			} else {
				throw new CryptoException("返回参数长度错误：" + reqLen);
			}

		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
			
		return retInfo;
	}
	
	/**
	 * 枚举证书扩展项。
	 * @param  certData 证书内容。
	 * @return  枚举证书扩展项OID 数组，如果本证书无扩展项，则返回空(null)
	 * @throws CryptoException
	 */
	public static String[] enumCertExtOID(byte[] certData) throws CryptoException {
		
		// Sends the certificate and returns the OIDs of its extensions, or null when the service
		// returns an empty payload.
		String[] retInfo = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(certData.length));
			out.write(certData);
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_ENUM_CERT_EXT_INFO, param ,false);
	        
			Response response = net.getResponse();
			byte[] buffer = getRespData(response);
			if (buffer == null) {
				throw new CryptoException("返回参数错误");
			}
			
			int reqLen = buffer.length;
			if (reqLen > 0) {
				int offset = 0;
				// Payload layout: count, then count records of length plus OID text. With count 2
				// and OID lengths 9 and 10, the records start at offsets 4 and 17 of the payload.
				int extnum = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
				retInfo = new String[extnum];
				offset = 4;
				for(int i=0;i<extnum;i++)
				{
				    int extOIDlen = ConvertUtil.ByteToInt(getBytes(buffer, offset, 4));
				    offset = offset + 4;
				    retInfo[i] = new String(getBytes(buffer, offset, extOIDlen));
				    // Each step moves past the 4-byte length and the OID bytes, so the records
				    // must follow each other with no gaps.
				    offset = offset + extOIDlen;
				}

			} else if (reqLen == 0) {
				retInfo = null;
			} else {
				throw new CryptoException("返回参数长度错误：" + reqLen);
			}

		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		}
			
		return retInfo;

	}
	
	/**
	 * SM2 证书加密数据
	 * @param userCert 用户证书
	 * @param keyUsage 密钥用法
	 * @param data 待加密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2EncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
		// Request: certificate with length, key usage, data with length. Returns the stripped
		// ciphertext.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);

			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SM2_ENCRYPT_BY_CERT, param ,false);
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		} 

		byte[] output = getRespData(response);
		
		return output;
	}
	
	/**
	 * SM2解密数据
	 * @param KeyIndex 密钥索引
	 * @param KeyLabel 密钥标签
	 * @param keyUsage 密钥用法
	 * @param data 待解密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2DecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
		// Request: key index, label (length 0 when null), key usage, data with length, sent under
		// SWC_SM2_DECRYPT. Returns the stripped plaintext.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(KeyIndex));
			if ( KeyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(KeyLabel.length));
				out.write(KeyLabel);
			}

			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);

		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SM2_DECRYPT,param,false);
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		byte[] output = getRespData(response);
		
		return output;
	}
	
	/**
	 * SM2解密数据
	 * @param KeyLabel 密钥标签
	 * @param keyUsage 密钥用法
	 * @param data 待解密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2DecryptData(byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
		// Variant without a key index, sent under SWC_SAF_SM2_PRI_KEY_DEC: label (length 0 when
		// null), key usage, data.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			

			if ( KeyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(KeyLabel.length));
				out.write(KeyLabel);
			}

			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);

		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_SAF_SM2_PRI_KEY_DEC,param,false);
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		byte[] output = getRespData(response);
		
		return output;
	}
	
	/**
	 * RSA 证书加密数据
	 * @param userCert 用户证书
	 * @param keyUsage 密钥用法
	 * @param data 待加密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] rsaEncryptData(byte[] userCert, int keyUsage, byte[] data) throws CryptoException {
		// Same layout as sm2EncryptData, but sent under the RSA certificate-encryption code.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);

			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_RSA_ENCRYPT_BY_CERT, param ,false);
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		} 

		byte[] output = getRespData(response);
		
		return output;
	}
	
	/**
	 * RSA解密数据
	 * @param KeyIndex 密钥索引
	 * @param KeyLabel 密钥标签
	 * @param keyUsage 密钥用法
	 * @param data 待解密数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] rsaDecryptData(int KeyIndex, byte[] KeyLabel, int keyUsage, byte[] data) throws CryptoException {
		// Same layout as the index-based SM2 decryption, sent under SWC_RSA_DECRYPT.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(KeyIndex));
			if ( KeyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(KeyLabel.length));
				out.write(KeyLabel);
			}

			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);

		} catch (Exception ignored){
		}
		byte[] param = out.toByteArray();
		
		NetCommunication net = new NetCommunication();
		net.socketCommunication(SWC_RSA_DECRYPT,param,false);
		Response response = net.getResponse();
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		byte[] output = getRespData(response);
		
		return output;
	}
	
	/**
	 * 校验数字证书有效期
	 * @param verifyLevel - 证书验证的级别			         =1，对签名证书进行验证
	 * @param verifyLevel - 证书验证的级别  					 =2. 对加密证书进行验证
	 * @param verifyLevel - 证书验证的级别 				     =4，需要对证书吊销列表CRL进行验证
	 * @param verifyLevel - 证书验证的级别 				     =8，需要对证书是否吊销进行验证
	 * @param verifyLevel - 证书验证的级别 					=48,	表示用户证书链验证
	 * @param userCert
	 * @return
	 * @throws CryptoException
	 */
	public static boolean verfiyCert( int verifyLevel, byte[] userCert) throws CryptoException {
		
		// Sends the same command and layout as verfiySM2Cert; the difference is that this
		// exception carries only the service's text, not its error code.
		logger.config("verifyLevel:"+verifyLevel);
		boolean bRet = false;
			
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(verifyLevel));
			
			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			
			byte[] param = out.toByteArray();

			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_PKCS1_VERIFY_CERT, param ,false);
           
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
				throw new CryptoException(response.getErrorInfo());
			}

		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		} 

		bRet = true;
		
		return bRet;
	}
	
	/**
	 * 以用户证书对原文进行数字信封
	 * @param algoSymm 对称加密算法
	 * @param recipCert 用户证书
	 * @param data 待加密的数据
	 * @return
	 * @throws CryptoException 
	 */
	public static byte[] pkcs7_EncodeEnvelope( int algoSymm, byte[] recipCert, byte[] data) throws CryptoException{
		
		// Request: symmetric algorithm, recipient certificate with length, data with length.
		// Returns the stripped envelope; write failures are logged and rethrown.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(algoSymm));
			
			out.write(Bytes.int2bytes(recipCert.length));
			out.write(recipCert);
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
			
			byte[] param = out.toByteArray();

			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_PKCS7_ENVELOPED_ENCODE, param ,false);
	        
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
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
	 * 解密数字信封值。 
	 * @param keyType 密钥类型
	 * @param keyIndex  密钥索引
	 * @param keyLabel  密钥标识
	 * @param envelopedData 数字信封数据
	 * @return 返回解密值
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_DecodeEnvelope( int keyType, int keyIndex, byte[] keyLabel, byte[] envelopedData) throws CryptoException{

		
		// Request: key type, key index, label (length 0 when null), envelope with length. Returns
		// the stripped plaintext.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(keyType));
			
			out.write(Bytes.int2bytes(keyIndex));
			
			if ( keyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(keyLabel.length));
				out.write(keyLabel);
			}

			out.write(Bytes.int2bytes(envelopedData.length));
			out.write(envelopedData);
			
			byte[] param = out.toByteArray();

			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_PKCS7_ENVELOPED_DECODE, param ,false);
	        
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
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
	 * 产生P7签名值经数字信封值。 
	 * @param keyType 密钥类型
	 * @param keyIndex  密钥索引
	 * @param keyLabel  密钥标识
	 * @param algHash 摘要算法
	 * @param algSymm 信封算法
	 * @param signerCert 签名证书
	 * @param recipCert 用户证书
	 * @param data  待签名数据
	 * @return P7签名并加密结果
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_EncodeSignedEnvelopedData( int keyType, int keyIndex, byte[] keyLabel, int algHash, int algSymm, 
			byte[] signerCert, byte[] recipCert, byte[] data) throws CryptoException{
		
		// Request: key type, key index, label, hash algorithm, symmetric algorithm, signer
		// certificate, recipient certificate, data. A null label or certificate is sent as length
		// 0; data must be non-null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(keyType));
			out.write(Bytes.int2bytes(keyIndex));

			if ( keyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(keyLabel.length));
				out.write(keyLabel);
			}
			
			out.write(Bytes.int2bytes(algHash));
			out.write(Bytes.int2bytes(algSymm));
			
			if ( signerCert == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(signerCert.length));
				out.write(signerCert);
			}
			
			if ( recipCert == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(recipCert.length));
				out.write(recipCert);
			}

			out.write(Bytes.int2bytes(data.length));
			out.write(data);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_ENCODE, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		byte[] output = getRespData(response);
		
		return output;
	}

	/** 
	 * 解密P7签名并加密。 
	 * @param keyType 密钥类型
	 * @param keyIndex  密钥索引
	 * @param keyLabel  密钥标识
	 * @param SignedEnvelopedData P7签名并加密值
	 * @return 返回解密值。
	 * @throws CryptoException
	 */
	public static byte[] pkcs7_DecodeSignedEnvelopedData( int keyType, int keyIndex, byte[] keyLabel, byte[] SignedEnvelopedData) throws CryptoException{
		
		// Request: key type, key index, label (length 0 when null), signed-and-enveloped data with
		// length. Returns only the stripped plaintext; no signer details come back.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(keyType));
			out.write(Bytes.int2bytes(keyIndex));

			if ( keyLabel == null) {
				out.write(Bytes.int2bytes(0));
			} else {
				out.write(Bytes.int2bytes(keyLabel.length));
				out.write(keyLabel);
			}
			
			out.write(Bytes.int2bytes(SignedEnvelopedData.length));
			out.write(SignedEnvelopedData);

		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS7_SIGNED_ENVELOPED_DECODE, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

	/**
	 * 验证单个证书有效性。
	 * @param userCert 用户证书
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_VerifyCertificate( byte[] userCert) throws CryptoException {
		
		// Sends the certificate with its length; success returns true and a rejection throws with
		// the service's error code attached.
		boolean bRet = false;
			
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_SAF_VERIFY_CERT, param ,false);
           
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
				throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		} 

		bRet = true;
		
		return bRet;
	}

	/**
	 * 验证用户证书和证书吊销列表有效性。
	 * @param userCert
	 * @param crl
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_VerifyCertificateByCrl( byte[] userCert, byte[] crl) throws CryptoException {
		// Sends the certificate and the CRL, each length-prefixed; returns true or throws with the
		// service's error code.
		boolean bRet = false;
			
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			out.write(Bytes.int2bytes(userCert.length));
			out.write(userCert);
			
			out.write(Bytes.int2bytes(crl.length));
			out.write(crl);
			
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			
			net.socketCommunication(SWC_SAF_VERIFY_CERT_BY_CRL, param ,false);
           
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
				throw new CryptoException(response.getErrorInfo(), response.getErrorCode());
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
			throw new CryptoException(e.getMessage(), e);
		} 

		bRet = true;
		return bRet;
		
	}

	/**
	 * 使用RSA密钥对杂凑值进行签名。
	 * @param containerName	指定RSA签名私钥的容器名称
	 * @param hashAlgorithmID	签名使用的杂凑算法, 参照OID_InfoSSA中定义的OID
	 * @param hashValue		签名的杂凑值数据
	 * @return	签名值
	 * @throws CryptoException
	 */
	public static byte[] rsaSignHashValue(byte[] containerName, int hashAlgorithmID, byte[] hashValue)
			throws CryptoException {
		
		// Request: container name with length, hash algorithm ID, hash value with length, sent
		// under SWC_SAF_RSA_SIGN_FILE. Returns the stripped signature.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			
			out.write(Bytes.int2bytes(hashAlgorithmID));
			
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_RSA_SIGN_FILE, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

	/**
	 * 验证由RSA签名算法生成的杂凑值签名。
	 * @param hashAlgorithmID	签名时使用的杂凑算法，参照OID_InfoSSA中定义的OID
	 * @param hashValue		文件的杂凑值数据
	 * @param publicKey		RSA签名者的公钥
	 * @param signedData	RSA算法签名值
	 * @return
	 * @throws CryptoException
	 */
	public static boolean rsaVerifyHashValue(int hashAlgorithmID, byte[] hashValue, byte[] publicKey,
			byte[] signedData) throws CryptoException {
		
		// Field order on the wire is algorithm, public key, hash, signature, which differs from
		// the parameter order; keep the writes in this order when changing the signature.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(hashAlgorithmID));
			
			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
			
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN_FILE, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		return true;
	}

	/**
	 * 获取指定容器内的RSA公钥。
	 * @param containerName	容器名称
	 * @param keyUsage	密钥用法
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage) throws CryptoException {
		
		// Request: container name with length, then key usage. Returns the stripped public-key
		// payload.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			
			out.write(Bytes.int2bytes(keyUsage));
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_GET_RSA_PUB_KEY, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

	/**
	 * 使用SM2密钥对杂凑值进行签名。
	 * @param containerName	指定SM2签名私钥的容器名称
	 * @param keyUsage		签名使用的密钥用法
	 * @param hashValue		签名的杂凑值数据
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] sm2SignHashValue(byte[] containerName, int keyUsage, byte[] hashValue)
			throws CryptoException {
		
		// Request: container name with length, key usage, hash value with length, sent under
		// SWC_SM2_SIGN_FILE. Returns the stripped signature.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			
			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SM2_SIGN_FILE, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

	/**
	 * 验证由SM2签名算法生成的杂凑值签名。
	 * @param keyUsage		签名使用的密钥用法
	 * @param hashValue		文件的杂凑值数据
	 * @param publicKey		SM2签名者的公钥
	 * @param signedData	SM2算法签名值
	 * @return
	 * @throws CryptoException
	 */
	public static boolean sm2VerifyHashValue(int keyUsage, byte[] hashValue, byte[] publicKey,
			byte[] signedData) throws CryptoException {
		
		// Field order on the wire is public key, key usage, hash, signature, unlike the parameter
		// order; success returns true and failure throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			
			out.write(Bytes.int2bytes(keyUsage));
			
			out.write(Bytes.int2bytes(hashValue.length));
			out.write(hashValue);
			
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SM2_VERIFY_SIGN_FILE, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		return true;
	}

	/**
	 * 获取指定容器内的SM2公钥。
	 * @param containerName	容器名称
	 * @param keyUsage	密钥用法
	 * @return
	 * @throws CryptoException
	 */
	public static byte[] saf_GetSM2PublicKey(byte[] containerName, int keyUsage) throws CryptoException {
		
		// Same layout as the RSA public-key query, sent under SWC_SAF_GET_SM2_PUB_KEY.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			
			out.write(Bytes.int2bytes(keyUsage));
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_GET_SM2_PUB_KEY, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 对待签名数据/签名并加密数据做PKCS#7编码（即签名）
     * @param signContainerName - [输入] 签名使用的私钥容器名称
     * @param signKeyUsage - [输入] 签名使用的私钥容器内密钥用法
     * @param signerCertificate - [输入] 签名者证书
     * @param sigestAlgorithms - [输入]签名摘要算法
     * @param encCertificate - [输入]接收者证书
     * @param symmAlgorithm - [输入]加密算法
     * @param data - [输入]待签名数据值
     * @return P7Data - [返回]P7签名值或者签名并加密值
     * @throws CryptoException
     */
	public static byte[] saf_Pkcs7_EncodeData( byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
			int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm, byte[] data
			) throws CryptoException
    {
		// Request order: container name, key usage, signer certificate, digest algorithm,
		// recipient certificate, symmetric algorithm, data; every byte block is length-prefixed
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
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_PKCS7_ENCODE_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 解密P7Data并验证其签名值
     * @param decContainerName - [输入] 解密密钥容器名称
     * @param decKeyUsage - [输入] 解密密钥用法
     * @param derP7Data- [输入]P7签名值或签名并加密值
     * @return 原文数据、签名者证书、签名摘要算法及签名值
     * @throws CryptoException
     */
	public static P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName, int decKeyUsage, byte[] derP7Data)
			throws CryptoException {

		// Sends container name, key usage and P7 data, then parses the raw reply into a
		// P7VerifyData with result 0; a failed decode or verification throws instead.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(decContainerName.length));
			out.write(decContainerName);
			
			out.write(Bytes.int2bytes(decKeyUsage));
			
			out.write(Bytes.int2bytes(derP7Data.length));
			out.write(derP7Data);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_PKCS7_DECODE_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		P7VerifyData verifyData = new P7VerifyData();
		verifyData.setResult(0);
		
		byte[] data = response.getData();
		int offset = 0;
		// Layout: plaintext, signer cert, hash algorithm, signature value, each variable block
		// length-prefixed. With a 40-byte plaintext and 700-byte cert, the algorithm sits at 748
		// and the signature length at 752.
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
		// The signature value is stored in the ciphertext field of the result.
		verifyData.setCiphertext(getBytes(data, offset, signDataLen));
		
		return verifyData;
	}

    /**
     * 对待签名数据做PKCS#7签名编码
     * @param signContainerName - [输入] 签名使用的私钥容器名称
     * @param signKeyUsage - [输入] 签名使用的私钥容器内密钥用法
     * @param signerCertificate - [输入] 签名者证书
     * @param digestAlgorithms - [输入]签名摘要算法
     * @param data - [输入]待签名数据值
     * @return P7签名值
     * @throws CryptoException
     */
	public static byte[] saf_Pkcs7_EncodeSignedData( byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
			int digestAlgorithms, byte[] data)
			throws CryptoException {

		// Request: container name, key usage, signer certificate, digest algorithm, data; byte
		// blocks are length-prefixed. Returns the stripped P7 signature.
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
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_PKCS7_ENCODE_SIGN_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 解析P7签名值并验证
     * @param derP7SignedData - [输入]P7签名值
     * @return 签名者证书、签名摘要算法、原文数据及签名值
     * @throws CryptoException
     */
	public static P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] derP7SignedData) throws CryptoException {

		// Sends only the signature blob, then parses the raw reply. The layout here is cert, hash
		// algorithm, plaintext, value, which differs from saf_Pkcs7_DecodeData, where the
		// plaintext comes first.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(derP7SignedData.length));
			out.write(derP7SignedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_PKCS7_DECODE_SIGN_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		P7VerifyData verifyData = new P7VerifyData();
		verifyData.setResult(0);
		
		byte[] data = response.getData();
		int offset = 0;
		// With a 700-byte cert, the algorithm is at 704, the plaintext length at 708 and the
		// plaintext at 712.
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
     * 加密P7Data。
     * @param data - [输入] 数字信封原文
     * @param encCertificate - [输入] 加密证书
     * @param symmAlgorithm - [输入]加密算法
     * @return P7数字信封值
     * @throws CryptoException
     */
	public static byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data, byte[] encCertificate, int symmAlgorithm)
			throws CryptoException {

		// Request order is data, certificate, algorithm, with the data first, unlike the parameter
		// order of most envelope calls here. Returns the stripped envelope.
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
			
			if ( response.getErrorCode() != 0) {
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
     * 解密P7Data
     * @param decContainerName - [输入] 解密密钥容器名称
     * @param decKeyUsage - [输入] 解密密钥用法
     * @param derP7EnvelopedData- [输入]P7数字信封值
     * @return 原文数据
     * @throws CryptoException
     */
	public static byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage,
			byte[] derP7EnvelopedData) throws CryptoException {
		// Request: container name, key usage, envelope, byte blocks length-prefixed. Returns the
		// stripped plaintext.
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
     * 对待签名数据做摘要编码
     * @param digestAlgorithm -[输入]摘要算法
     * @param data- [输入]待签名数据值
     * @return 数字摘要值
     * @throws CryptoException
     */
	public static byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm, byte[] data) throws CryptoException {
		// Request: digest algorithm, then data with length. Returns the stripped P7 digested-data
		// blob.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(digestAlgorithm));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
			
			byte[] param = out.toByteArray();
			
			NetCommunication net = new NetCommunication();
			net.socketCommunication(SWC_SAF_PKCS7_ENCODE_DIGEST_DATA, param, false);
			
			Response response = net.getResponse();
			
			if ( response.getErrorCode() != 0) {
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
     * 解密摘要数据
     * @param digestAlgorithm -[输入]摘要算法
     * @param derP7DigestedData - [输入] P7摘要值
     * @return 原文数据及数字摘要值
     * @throws CryptoException
     */
	public static P7DigestedData saf_Pkcs7_DecodeDigestedData(int digestAlgorithm, byte[] derP7DigestedData)
			throws CryptoException {
		// Sends the algorithm and the blob, then parses the raw reply into original data and
		// digest. Write failures are rethrown before anything is sent.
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
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		P7DigestedData digestedData = new P7DigestedData();
		
		byte[] data = response.getData();
		
		int offset = 0;
		// Layout: data length, data, digest length, digest. With 100 bytes of data the digest
		// length is read at 104 and the digest starts at 108.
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
     * 对待签名数据做签名并加密编码
     * @param signContainerName - [输入] 签名使用的私钥容器名称
     * @param signKeyUsage - [输入] 签名使用的私钥容器内密钥用法
     * @param signerCertificate - [输入] 签名者证书
     * @param sigestAlgorithms - [输入]签名摘要算法
     * @param encCertificate - [输入]接收者证书
     * @param symmAlgorithm - [输入]加密算法
     * @param data - [输入]待签名数据值
     * @return P7Data - [返回]P7签名并加密值
     * @throws CryptoException
     */
	public static byte[] saf_SM2_EncodeSignedAndEnvelopedData( byte[] signContainerName, int signKeyUsage,
			byte[] signerCertificate, int sigestAlgorithms, byte[] encCertificate, int symmAlgorithm, byte[] data)
			throws CryptoException {
		// Same field order as saf_Pkcs7_EncodeData, sent under the SM2 signed-and-enveloped code;
		// every byte block must be non-null.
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
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_ENVELOP_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 解密P7Data并验证其签名值
     * @param decContainerName - [输入] 解密密钥容器名称
     * @param decKeyUsage - [输入] 解密密钥用法
     * @param derSignedAndEnvelopedData- [输入]P7签名并加密值
     * @return 原文数据、签名者证书及签名摘要算法
     * @throws CryptoException
     */
	public static P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] decContainerName, int decKeyUsage,
			byte[] derSignedAndEnvelopedData) throws CryptoException {
		// Sends container name, key usage and the blob, then parses plaintext, signer cert and
		// hash algorithm from the raw reply; no signature value is read.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(decContainerName.length));
			out.write(decContainerName);
			
			out.write(Bytes.int2bytes(decKeyUsage));
			
			out.write(Bytes.int2bytes(derSignedAndEnvelopedData.length));
			out.write(derSignedAndEnvelopedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_ENVELOP_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		P7VerifyData verifyData = new P7VerifyData();
		verifyData.setResult(0);
		
		byte[] data = response.getData();
		int offset = 0;
		// Layout: plaintext, cert, hash algorithm. With a 40-byte plaintext and 700-byte cert the
		// algorithm is at offset 748.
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
		
		// 解密结果不返回该值
		verifyData.setCiphertext(null);
		
		return verifyData;
	}

    /**
     * 对待签名数据做SM2 P7签名编码
     * @param signContainerName - [输入] 签名使用的私钥容器名称
     * @param signKeyUsage - [输入] 签名使用的私钥容器内密钥用法
     * @param signerCertificate - [输入] 签名者证书
     * @param digestAlgorithms - [输入]签名摘要算法
     * @param data - [输入]待签名数据值
     * @return P7签名值
     * @throws CryptoException
     */
	public static byte[] saf_SM2_EncodeSignedData( byte[] signContainerName, int signKeyUsage, byte[] signerCertificate,
			int digestAlgorithms, byte[] data) throws CryptoException {
		// Same layout as saf_Pkcs7_EncodeSignedData, sent under the SM2 signing code.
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
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_ENCODE_SIGN_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 解析SM2 P7签名值并验证
     * @param derSignedData- [输入]P7 签名值
     * @return 签名验签结果
     * @throws CryptoException
     */
	public static P7VerifyData saf_SM2_DecodeSignedData( byte[] derSignedData) throws CryptoException {
		// Parses the same reply layout as saf_Pkcs7_DecodeSignedData: cert, hash algorithm,
		// plaintext, signature value.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(derSignedData.length));
			out.write(derSignedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_DECODE_SIGN_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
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
     * 加密P7Data。
     * @param data - [输入] 数字信封原文
     * @param encCertificate - [输入] 加密证书
     * @param symmAlgorithm - [输入]加密算法
     * @return P7数字信封值
     * @throws CryptoException
     */
	public static byte[] saf_SM2_EncodeEnvelopedData( byte[] data, byte[] encCertificate, int symmAlgorithm)
			throws CryptoException {
		// Same request order as saf_Pkcs7_EncodeEnvelopedData (data, certificate, algorithm), sent
		// under the SM2 envelope code.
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
			
			if ( response.getErrorCode() != 0) {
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
     * 解密P7Data
     * @param decContainerName - [输入] 解密密钥容器名称
     * @param decKeyUsage - [输入] 解密密钥用法
     * @param derEnvelopedData- [输入]P7数字信封值
     * @return 原文数据
     * @throws CryptoException
     */
	public static byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName, int decKeyUsage,
			byte[] derEnvelopedData) throws CryptoException {
		// Same layout as saf_Pkcs7_DecodeEnvelopedData, sent under the SM2 envelope-decode code.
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
			
			if ( response.getErrorCode() != 0) {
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
     * 使用RSA密钥对数据进行签名，并且对签名值做P1编码。
     * @param containerName - [输入]指定RSA签名私钥的容器名称
     * @param hashAlgorithmID - [输入]签名使用的摘要算法，参照OID_InfoSSA中定义的OID
     * @param inData - [输入]待签名数据值
     *
     * @return byte[] - [返回]P1格式的签名值
     * @throws CryptoException
     */
	public static byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID, byte[] inData) throws CryptoException {

		// Request: container name with length, hash algorithm ID, input with length. Unlike
		// rsaSignHashValue the service receives the raw data, not a hash; returns the stripped
		// signature.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			
			out.write(Bytes.int2bytes(hashAlgorithmID));
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_RSA_SIGN, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}
	
	/**
	 * 使用RSA验签运算验证P1编码的签名。
	 * @param hashAlgorithmID - [输入]签名使用的摘要算法，参照OID_InfoSSA中定义的OID
	 * @param publicKey - [输入]RSA公钥
	 * @param inData - [输入]签名的原文数据
	 * @param signedData - [输入]P1格式的签名值
	 *
	 * @return true - [返回] 验签成功
	 * @throws CryptoException 验签失败
	 */
	public static boolean saf_RsaVerifySign(int hashAlgorithmID, byte[] publicKey, byte[] inData,
			byte[] signedData) throws CryptoException{

		// Request: hash algorithm, public key, data, signature; byte blocks length-prefixed.
		// Returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(hashAlgorithmID));
			
			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_RSA_VERIFY_SIGN, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		return true;
	}

    /**
     * 使用数字证书对应的RSA公钥进行加密运算。
     * @param certificate - [输入]证书
     * @param inData - [输入]待加密数据值
     *
     * @return byte[] - [返回]加密数据值
     * @throws CryptoException
     */
	public static byte[] saf_RsaPublicKeyEncByCert(byte[] certificate, byte[] inData) throws CryptoException {
		// Request: certificate with length, then data with length. Returns the stripped
		// ciphertext.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_RSA_PUB_KEY_ENC_BY_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 使用数字证书对签名数据进行验证<br>
     * 验签时无需读取设备中的公钥，而是直接引用签名所使用的证书。
     * @param hashAlgorithmID - [输入]签名时使用的哈希算法标识
     * @param certificate - [输入]签名证书
     * @param inData - [输入]待验签的原文
     * @param signedData - [输入]待验签的签名值
     *
     * @return true - [返回] 验签成功
     * @throws CryptoException 验签失败
     */
	public static boolean saf_VerifySignByCert(int hashAlgorithmID, byte[] certificate, byte[] inData,
			byte[] signedData) throws CryptoException {
		// Request: hash algorithm, certificate, data, signature. No stored key is needed, since
		// the certificate supplies the public key; returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(hashAlgorithmID));
			
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_VERIFY_SIGN_BY_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		return true;
	}

    /**
     * 设备使用SM2密钥对对数据进行签名。
     * @param containerName - [输入]指定SM2签名私钥的容器名称
     * @param algorithmID - [输入]签名使用的算法，如：SGD_SM2_1
     * @param inData - [输入]签名的数据
     *
     * @return byte[] - [返回]签名值
     * @throws CryptoException
     */
	public static byte[] saf_EccSign(byte[] containerName, int algorithmID, byte[] inData) throws CryptoException {
		// Request: container name with length, algorithm ID, input with length. On failure the
		// error code is attached to the exception.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(containerName.length));
			out.write(containerName);
			
			out.write(Bytes.int2bytes(algorithmID));
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_SIGN, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo(), result);
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 设备使用SM2密钥对数据进行验证
     * @param publicKey - [输入]SM2公钥
     * @param algorithmID - [输入]签名使用的算法，如：SGD_SM2_1
     * @param inData - [输入]签名的数据
     * @param signedData - [输入]签名值
     *
     * @return true - [返回] 验签成功
     * @throws CryptoException 验签失败
     */
	public static boolean saf_EccVerifySign(byte[] publicKey, int algorithmID, byte[] inData, byte[] signedData)
			throws CryptoException {
		// Request order: public key, algorithm ID, data, signature. Returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(publicKey.length));
			out.write(publicKey);
			
			out.write(Bytes.int2bytes(algorithmID));
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		return true;
	}

	/**
	 * 使用数字证书对ECC签名数据进行验证。验签时无需读取设备中的公钥，而是直接引用签名所使用的证书。
	 * @param algorithmID - [输入]签名使用的算法，如：SGD_SM2_1
	 * @param certificate - [输入]签名证书
	 * @param inData - [输入]签名的数据
	 * @param signedData - [输入]签名值
	 * @return true - [返回] 验签成功
	 * @throws CryptoException 验签失败
	 */
	public static boolean saf_EccVerifySignByCert(int algorithmID, byte[] certificate, byte[] inData, byte[] signedData)
			throws CryptoException {
		// Request order: algorithm ID, certificate, data, signature; the error code is attached to
		// the exception on failure.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(algorithmID));
			
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);
			
			out.write(Bytes.int2bytes(inData.length));
			out.write(inData);
			
			out.write(Bytes.int2bytes(signedData.length));
			out.write(signedData);
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_SM2_VERIFY_SIGN_BY_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0){
			throw new CryptoException(response.getErrorInfo(), result);
		}
		
		return true;
	}

    /**
     * 对待签名数据做PKCS#7签名编码，且原文数据与签名数据分离
     * @param signContainerName - [输入] 签名使用的私钥容器名称
     * @param signKeyUsage - [输入] 签名使用的私钥容器内密钥用法
     * @param signerCertificate - [输入] 签名者证书，可以为空值
     * @param digestAlgorithms - [输入] 签名摘要算法标识
     * @param data - [输入] 待签名数据值
     * @return P7签名值
     * @throws CryptoException
     */
	public static byte[] saf_Pkcs7_EncodeSignedData_Detached( byte[] signContainerName, int signKeyUsage,
			byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {
		// Request: container name, key usage, signer certificate, digest algorithm, data. Only the
		// certificate may be null, in which case a zero length is sent.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(signContainerName.length));
			out.write(signContainerName);
			
			out.write(Bytes.int2bytes(signKeyUsage));
	
			if ( signerCertificate != null) {
				out.write(Bytes.int2bytes(signerCertificate.length));
				out.write(signerCertificate);				
			} else 
				out.write(Bytes.int2bytes(0));

			out.write(Bytes.int2bytes(digestAlgorithms));
			
			out.write(Bytes.int2bytes(data.length));
			out.write(data);
			
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS7_ENCODE_SIGN_DATA_DETACHED, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 对P7分离签名数据做签名验证和解码
     * @param derP7SignedData - [输入] P7签名值
     * @param indata - [输入] 原文数据
     * @return 签名验签结果
     * @throws CryptoException
     */
	public static P7VerifyData saf_Pkcs7_DecodeSignedData_Detached( byte[] derP7SignedData, byte[] indata)
			throws CryptoException {
		// Sends signature and original data, then parses cert, hash algorithm and signature value.
		// No plaintext field is read because the caller already holds the data.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(derP7SignedData.length));
			out.write(derP7SignedData);
			
			out.write(Bytes.int2bytes(indata.length));
			out.write(indata);
			
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_PKCS7_DECODE_SIGN_DATA_DETACHED, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		
		P7VerifyData verifyData = new P7VerifyData();
		verifyData.setResult(0);
		
		byte[] data = response.getData();
		
		int offset = 0;
		// Layout: cert length, cert, hash algorithm, value length, value. With a 700-byte cert the
		// value length is at 708 and the value at 712.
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
     * 使用SM2密钥生成P7标准编码的签名数据，原文数据与签名数据分离
     * 
     * @param signContainerName
     *            - [输入] 签名使用的私钥容器名称
     * @param signKeyUsage
     *            - [输入] 签名使用的私钥容器内密钥用法
     * @param signerCertificate
     *            - [输入] 签名者证书
     * @param digestAlgorithms
     *            - [输入] 签名摘要算法标识
     * @param data
     *            - [输入] 待签名数据值
     * @return P7签名值
     * @throws CryptoException
     */

	public static byte[] saf_SM2_EncodeSignedData_Detached( byte[] signContainerName, int signKeyUsage,
			byte[] signerCertificate, int digestAlgorithms, byte[] data) throws CryptoException {

		// Same layout as saf_Pkcs7_EncodeSignedData_Detached, except the certificate is written
		// without a null check and so must be supplied.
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
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SM2_ENCODE_SIGN_DATA_DETACHED, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] output = getRespData(response);
		
		return output;
	}

    /**
     * 对经由SM2密钥签名并做P7标准编码的分离签名数据做签名验证和解码
     * 
     * @param derSignedData
     *            - [输入] P7签名值
     * @param indata
     *            - [输入] 原文数据
     * @return 签名验签结果
     * @throws CryptoException
     */
	public static P7VerifyData saf_SM2_DecodeSignedData_Detached( byte[] derSignedData, byte[] indata)
			throws CryptoException {
		// Same request and reply layout as saf_Pkcs7_DecodeSignedData_Detached, sent under the SM2
		// detached code.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(derSignedData.length));
			out.write(derSignedData);
			
			out.write(Bytes.int2bytes(indata.length));
			out.write(indata);
			
		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SM2_DECODE_SIGN_DATA_DETACHED, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		int result = response.getErrorCode();
		if ( result != 0) {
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
	 * 生成SM2密钥对。
	 * @param signContainerName  - [输入] 签名密钥容器名称
	 * @param KeyBits  - [输入] 密钥长度（256）
	 * @param signKeyUsage  - [输入] 签名密钥用法
	 * @param uiExportFlag  - [输入] 签名密钥是否可导出标志
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_GenSm2KeyPair ( byte[] signContainerName, int KeyBits, int signKeyUsage, int uiExportFlag) 
			throws CryptoException {
				
		// Request: container name with length, key bits, key usage, export flag. Write failures
		// are wrapped and thrown here, not ignored; returns true or throws.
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
		
		Request request = new Request(SWC_SAF_GEN_SM2_KEY_PAIR, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		return true;
	}
	
	/**
	 * 生成RSA密钥对。
	 * @param signContainerName  - [输入] 签名密钥容器名称
	 * @param KeyBits  - [输入] 密钥长度
	 * @param signKeyUsage  - [输入] 签名密钥用法
	 * @param uiExportFlag  - [输入] 签名密钥是否可导出标志
	 * @return
	 * @throws CryptoException
	 */
	public static boolean saf_GenRsaKeyPair ( byte[] signContainerName, int KeyBits, int signKeyUsage, int uiExportFlag) 
			throws CryptoException {
		// Same layout as saf_GenSm2KeyPair, sent under the RSA key-pair code.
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
		
		Request request = new Request(SWC_SAF_GEN_RSA_KEY_PAIR, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		return true;
	}

	/**
	 * 添加CA证书。
	 * @param cert	CA证书
	 * @return
	 * @throws CryptoException 
	 */
	public static boolean saf_AddCaCertificate( byte[] cert) throws CryptoException {
		// Sends the certificate with its length; returns true or throws with the code in brackets
		// in the message.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(cert.length));
			out.write(cert);

		} catch (Exception e) {
			throw new CryptoException(e);
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_ADD_CA_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		return true;
	}

	/**
	 * 获取CA证书个数。
	 * @return 存在于密码卡内的CA证书个数
	 * @throws CryptoException 
	 */
	public static int saf_GetCaCertificateCount() throws CryptoException {
		// Sends no parameters and reads the count from the first 4 bytes of the raw reply without
		// going through getRespData.
		Request request = new Request(SWC_SAF_GET_CA_CERT_COUNT, null);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
		
		byte[] data = response.getData();
		
		int offset = 0;
		int crtCount = ConvertUtil.ByteToInt(getBytes(data, offset, 4));
		
		return crtCount;
	}

	/**
	 * 获取CA证书。
	 * @param Index	证书索引
	 * @return 证书信息
	 * @throws CryptoException 
	 */
	public static byte[] saf_GetCaCertificate( int Index) throws CryptoException {
		// Sends only the index and returns the stripped certificate payload.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(Index));

		} catch (Exception e) {
			throw new CryptoException(e);
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_GET_CA_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		byte[] output = getRespData(response);
	
		return output;		
	}

	/**
	 * 删除CA证书。
	 * @param Index	证书索引
	 * @return true,成功；false，失败。
	 * @throws CryptoException 
	 */
	public static boolean saf_RemoveCaCertificate( int Index) throws CryptoException {
		// Sends only the index; returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(Index));

		} catch (Exception e) {
			throw new CryptoException(e);
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_REMOVE_CA_CERT, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		return true;		
	}

	/**
	 *  添加证书撤销列表。
	 * @param crl CRL信息
	 * @return
	 * @throws CryptoException 
	 */
	public static boolean saf_AddCrl( byte[] crl) throws CryptoException {
		// Sends the CRL with its length; returns true or throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(crl.length));
			out.write(crl);

		} catch (Exception e) {
			throw new CryptoException(e);
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_ADD_CRL, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		return true;		
	}

	/**
	 * 获得证书信息。支持RSA证书信息和SM2证书信息
	 * @param Certificate		用户证书
	 * @param InfoType			证书信息类型
	 * @return 证书信息，根据InfoType属性不同，具体内容也不同。
	 * @throws CryptoException 
	 */
	public static byte[] saf_GetCertificateInfo( byte[] Certificate, int InfoType) throws CryptoException {
		// Sends the certificate and the info type, and returns the stripped payload bytes
		// undecoded; their meaning depends on InfoType.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(Certificate.length));
			out.write(Certificate);
			
			out.write(Bytes.int2bytes(InfoType));

		} catch (Exception e) {
			throw new CryptoException(e);
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_SAF_GET_CERT_INFO, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
		}
	
		byte[] output = getRespData(response);
	
		return output;
	}

    /**
     * 获取证书吊销时间信息。
     * ECC证书和RSA证书均可使用。
     * @param certificate: 证书内容(X509格式)
     * @return 吊销时间字符串
     * @throws CryptoException
     */
	public static String saf_GetCertificateRevocationTime( byte[] certificate) throws CryptoException {
		// Sends the certificate with its length and decodes the stripped payload with the platform
		// default charset. The error code is attached to the exception on failure.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			
			out.write(Bytes.int2bytes(certificate.length));
			out.write(certificate);

		} catch (Exception ignored) {
		}
		byte[] param = out.toByteArray();
		
		Request request = new Request(SWC_GET_CERT_REVOCATIONTIME_FJCA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		
		if ( response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]", response.getErrorCode());
		}
	
		byte[] output = getRespData(response);
	
		return new String(output);
	}

    /**
    * 查询USBKey密码卡的证书状态
    * 
    * @return 每种密钥类型的证书索引号列表
    * @throws CryptoException
    */
    public static ArrayList<UserCertStatus> getCertStatus() throws CryptoException {
        // Sends no parameters and splits the stripped payload into four fixed-size blocks, one
        // UserCertStatus per key type, in reply order.
        ArrayList<UserCertStatus> status = new ArrayList<UserCertStatus>();
        Request request = new Request(SWC_GET_USER_CERT_STATUS, null);
        NetCommunication net = new NetCommunication();
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]",response.getErrorCode());
        }
        byte[] output = getRespData(response);
        // Payloads shorter than 408 bytes are rejected before parsing begins.
        if (output.length < 408)
            throw new CryptoException("接收数据长度有误!");
        int offset = 0;
        // Each block is 408 bytes: key type, certificate count, then 100 fixed 4-byte index slots.
        // The second block therefore starts at offset 408 and the fourth at 1224.
        for (int j = 0; j < 4; j++) {
            UserCertStatus certStatus = new UserCertStatus();

            int keytype = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            certStatus.setKeyType(keytype);
            int CertCount = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            // All 100 slots are stepped over, but only the first CertCount are stored; with a
            // count of 3, slots 0 to 2 are kept and the offset still ends 400 bytes after the
            // count.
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
    * 通过证书的状态信息获取证书
    * 
    * @param certStatus
    *            证书状态，包含密钥类型及证书索引号
    * @return 设备内符合类型的证书信息。
    * @throws CryptoException
    */
    public static ArrayList<UserCert> getCertByStatus(UserCertStatus certStatus) throws CryptoException {
        // Makes one request per stored index and returns one UserCert for each, in index order; an
        // empty index list makes no requests and returns an empty list.
        ArrayList<UserCert> userCerts = new ArrayList<UserCert>();
        for (int i = 0; i < certStatus.getIndexs().size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {

                out.write(Bytes.int2bytes(certStatus.getKeyType()));
                // getIndexs is read as a list of Integer objects and unboxed for the request.
                out.write(Bytes.int2bytes(((Integer) certStatus.getIndexs().get(i)).intValue()));

            } catch (Exception ignored) {
            }
            byte[] param = out.toByteArray();

            Request request = new Request(SWC_SAF_ENUM_CERTS, param);
            NetCommunication net = new NetCommunication();
            Response response = net.socketCommunication(request);

            if (response.getErrorCode() != 0) {
                throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]",response.getErrorCode());
            }

            byte[] output = response.getData();
            UserCert cert = new UserCert();

            int offset = 0;
            // Layout: container-name length, name (default charset), certificate length,
            // certificate. With a 12-byte name the certificate length is at 16 and the certificate
            // at 20.
            int conLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));
            offset += 4;
            cert.setContainerName(new String(getBytes(output, offset, conLen)));

            offset += conLen;
            int CertLen = ConvertUtil.ByteToInt(getBytes(output, offset, 4));

            offset += 4;
            cert.setCertificate(getBytes(output, offset, CertLen));

            // 按密钥类型设置密钥用法
            switch (certStatus.getKeyType()) {
                // Key usage is copied from a fixed table keyed by key type 17 to 20; any other
                // type leaves key usage unset on the UserCert.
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
     * 原文签名
     * 
     * @param msg
     *            原文
     * @param dn
     *            DN码
     * @return Base64编码的签名结果
     */
    public static String rawSign(byte[] msg, byte[] dn) throws CryptoException {
        // Sends the message and DN, each length-prefixed, and returns the signature part of the
        // reply as Base64 text.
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
        // A leading length of zero or less means the service produced no signature and is
        // rejected.
        int signLen = ConvertUtil.ByteToInt(getBytes(output, 0, 4));
        if (signLen <= 0) {
            throw new CryptoException("签名值为空");
        }
        // Everything after the first 4 bytes is encoded, not just signLen bytes, so the reply must
        // carry nothing after the signature.
        String res = new String(Base64.encode(getBytes(output, 4, output.length - 4)));
        if (res != null && res != "")
            return res;
        else
            throw new CryptoException("签名值为空");
    }

    /**
     * 原文验签
     * 
     * @param msg
     *            原文
     * @param bondMsg
     *            签名结果信息，包含签名值和证书
     * @param dn
     *            DN码
     * @return 验签结果
     */
    public static Integer rawVerify(byte[] msg, byte[] bondMsg, byte[] dn) throws CryptoException {
        // Request: message, DN, bound message, each length-prefixed, then the integer 1. Returns
        // the first 4 bytes of the raw reply as the verification result.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);

            out.write(Bytes.int2bytes(1));

        } catch (Exception ignored) {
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
     * 明文打P7包(数字信封)
     * 
     * @param plain
     *            明文
     * @param dn
     *            加密证书DN
     * @param symmAlg
     *            对称加密算法
     * @return P7信封
     */
    public static byte[] encryptEnvelop(byte[] plain, byte[] dn, int symmAlg) throws CryptoException {
        // Request: plaintext with length, certificate DN with length, symmetric algorithm. Returns
        // len bytes from offset 4 of the raw reply, or null when that length is zero or less.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(plain.length));
            out.write(plain);

            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

            out.write(Bytes.int2bytes(symmAlg));

        } catch (Exception ignored) {
        }
        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();

        net.socketCommunication(SWC_ENCODE_ENVELOP_P7, param, false);

        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();
        // Example: a reply beginning with length 600 yields bytes 4 to 603 as the envelope.
        len = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        if (len > 0) {
            return Bytes.subbytes(output, 4, len);
        }
        return null;

    }

    /**
     * 签名并加密(数字信封)
     * 
     * @param plain
     *            明文
     * @param signDn
     *            签名证书DN
     * @param encDn
     *            加密证书DN
     * @param digestAlg
     *            摘要算法
     * @param symmAlg
     *            加密算法
     * @return P7信封
     */
    public static byte[] encodeSignedEnvelop(byte[] plain, byte[] signDn, byte[] encDn, int digestAlg, int symmAlg)
            throws CryptoException {
        // Request: plaintext, signer DN, recipient DN (each length-prefixed), digest algorithm,
        // symmetric algorithm. Returns the length-prefixed result or null when the length is not
        // positive.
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

        } catch (Exception ignored) {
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
     * 分离签名
     * 
     * @param msg
     *            明文
     * @param dn
     *            签名证书DN
     * @return P7签名值
     */
    public static byte[] detachedSign(byte[] msg, byte[] dn) throws CryptoException {
        // Request: message and signer DN, each length-prefixed. Returns the length-prefixed
        // signature or null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

        } catch (Exception ignored) {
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
     * 解密数字信封
     * 
     * @param bondMsg
     *            P7格式的信息
     * @return 解密后的明文及加密证书信息
     */
    public static P7VerifyData decryptEnvelop(byte[] bondMsg) throws CryptoException {
        // Sends the envelope and the integer 1, then parses plaintext and the recipient
        // certificate's text fields from the raw reply into a P7VerifyData.
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        P7VerifyData P7verify = new P7VerifyData();
        try {
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);

            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception ignored) {
        }
        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();

        net.socketCommunication(SWC_DECODE_ENVELOP_P7, param, false);

        Response response = net.getResponse();

        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        byte[] output = response.getData();

        // The first 4 bytes are a result value that is only printed; a non-zero value here does
        // not stop parsing.
        int res = ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4));
        System.out.println("解密结果res:" + res);

        // Layout after the result: plaintext, issuer, serial, subject, start time, end time, a
        // sign-result field and the certificate bytes, each length-prefixed. With a 30-byte
        // plaintext the issuer length is read at offset 38.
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
        ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        // The certificate bytes are printed in hex for diagnostics and are not used to build an
        // X509Certificate.
        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        if (cert == null)
            System.out.println("解析证书失败");
        // usercert is still null here, so the result carries only the text fields, not a parsed
        // certificate.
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
     * 解密签名并加密数据(数字信封P7)
     * 
     * @param bondMsg
     *            P7格式的信息
     * @return 解密后的明文、签名证书信息及加密证书信息
     */
    public static P7VerifyData decodeSignedEnvelop(byte[] bondMsg) throws CryptoException {
        // Same parse as decryptEnvelop, but the reply holds two certificate blocks in turn: first
        // the signer's, then the recipient's.
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        P7VerifyData P7verify = new P7VerifyData();
        try {
            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);

            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception ignored) {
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

        /**
         * 签名证书开始
         */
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
        // The offset must move past the certificate bytes so that the recipient block is read from
        // where the signer block ends.
        offset += certDataLen;

        if (cert == null)
            System.out.println("解析证书失败");
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);
        P7verify.setSignCertInfo(cert);

        /**
         * 加密证书开始
         */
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

        // A fresh GenericCertificate is created so that the signer info already stored is not
        // overwritten by the recipient fields.
        cert = new GenericCertificate();
        if (cert == null)
            System.out.println("解析证书失败");
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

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
     * 分离验签(P7)
     * 
     * @param msg
     *            明文
     * @param bondMsg
     *            P7格式的信息
     * @return 签名证书信息
     */
    public static GenericCertificate detachedVerify(byte[] msg, byte[] bondMsg) throws CryptoException {
        // Sends message, bound message and the integer 1, then parses the signer certificate's
        // text fields after a 4-byte result that is only printed; returns them without a parsed
        // certificate.
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);

            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception ignored) {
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
        // The certificate block begins right after the result, at offset 4, because no plaintext
        // comes back from a detached verification.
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
        ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        if (cert == null)
            System.out.println("解析证书失败");
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

        return cert;
    }

    /**
     * 上传证书
     * 
     * @param bankId
     *            标识
     * @param cert
     *            x509证书
     * @return 错误码
     */
    public static Integer uploadCert(byte[] bankId, X509Certificate cert) throws CryptoException {

        // The certificate is sent in its encoded form after the bank ID, each length-prefixed.
        Principal principal = cert.getSubjectDN();
        principal.getName();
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

        } catch (Exception ignored) {
        }
        NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        /**
         * 组网关报文
         */
        Request request = new Request(SWC_UPLOAD_CERT_CHBANK, param);
        Response response = net.socketCommunication(request);
        if (response.getErrorCode() != 0) {
            throw new CryptoException(response.getErrorInfo() + "[" + response.getErrorCode() + "]");
        }
        // Non-zero codes have already thrown, so a normal return always yields 0.
        return new Integer(response.getErrorCode());

    }

    /**
     * 删除证书
     * 
     * @param certDN
     *            证书DN
     * @return 删除结果
     */
    public static Integer deleteCert(byte[] certDN) throws CryptoException {
        // Sends the DN with its length and returns the whole raw reply read as one integer by
        // Bytes.bytes2int.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(certDN.length));
            out.write(certDN);

        } catch (Exception ignored) {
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
     * 返回服务端数字证书列表
     * 
     * @param nMaxCnt
     *            保存结果的数组大小
     * @return 证书DN
     * 
     */
    public static List<String> GetCertList(int nMaxCnt) throws CryptoException {
        // Asks for at most nMaxCnt DNs and returns them in reply order as strings; the reply
        // starts with the count the service holds.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> dnlist = new ArrayList<String>();
        int count = 0;
        try {
            // A negative limit is sent to the service as 0.
            if (nMaxCnt < 0)
                out.write(Bytes.int2bytes(0));
            else
                out.write(Bytes.int2bytes(nMaxCnt));

        } catch (Exception ignored) {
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
        if (count > 0) {

            // The count is capped at the caller's limit: a reply of 5 DNs with nMaxCnt 3 returns
            // the first 3. A negative nMaxCnt caps the count below zero, so the loop does not run
            // and the list stays empty.
            count = count < nMaxCnt ? count : nMaxCnt;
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
     * 下载数字证书信息
     * 
     * @param dn
     *            证书DN码
     * @return 下载的证书信息
     */
    public static byte[] DownloadCert(byte[] dn) throws CryptoException {
        // Sends the DN with a length from ConvertUtil.IntToByte, and returns the length-prefixed
        // certificate or null when its length is not positive.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(ConvertUtil.IntToByte(dn.length));
            out.write(dn);

        } catch (Exception ignored) {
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
     * 判断证书是否存在
     * 
     * @param dn
     *            需要判断证书的DN
     * @return 判断结果
     */
    public static Integer IsCertExist(byte[] dn) throws CryptoException {
        // Sends the DN with its length and returns the first 4 bytes of the raw reply as the
        // existence result.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

        } catch (Exception ignored) {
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

        return new Integer(ConvertUtil.ByteToInt(Bytes.subbytes(output, 0, 4)));

    }

    /**
     * P7分离签名
     * 
     * @param msg
     *            明文
     * @param dn
     *            签名证书DN
     * @param digestAlg
     *            摘要算法
     * @return P7签名值
     */
    public static byte[] detachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
        // Request: message, DN, digest algorithm. Returns the length-prefixed P7 signature or
        // null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

            out.write(Bytes.int2bytes(digestAlg));

        } catch (Exception ignored) {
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
     * P7分离验签
     * 
     * @param msg
     *            明文
     * @param bondMsg
     *            P7格式的信息
     * @return 签名证书信息
     */
    public static GenericCertificate detachedVerify_Jit(byte[] msg, byte[] bondMsg) throws CryptoException {
        // Same request shape and reply parse as detachedVerify, sent under the JIT detached-verify
        // code.
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);

            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception ignored) {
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
        ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        if (cert == null)
            System.out.println("解析证书失败");
        cert.setCert(usercert);
        cert.setSubject(subject);
        cert.setIssuer_subject(issuer_subject);
        cert.setStart_time(start_time);
        cert.setEnd_time(end_time);
        cert.setSer_number(ser_number);

        return cert;
    }

    /**
     * P7带原文签名
     * 
     * @param msg
     *            明文
     * @param dn
     *            签名证书DN
     * @param digestAlg
     *            摘要算法
     * @return P7签名值
     */
    public static byte[] attachedSign_Jit(byte[] msg, byte[] dn, int digestAlg) throws CryptoException {
        // Same layout as detachedSign_Jit, sent under the attached-sign code so the signature
        // embeds the message.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        try {
            out.write(Bytes.int2bytes(msg.length));
            out.write(msg);

            out.write(Bytes.int2bytes(dn.length));
            out.write(dn);

            out.write(Bytes.int2bytes(digestAlg));

        } catch (Exception ignored) {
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
     * P7带原文验签
     * 
     * @param bondMsg
     * @return
     */
    public static P7VerifyData attachedVerify_Jit(byte[] bondMsg) throws CryptoException {
        // Sends the blob and the integer 1; the reply holds a printed result, the embedded
        // message, then the signer certificate fields in the same order as the other verify
        // parsers.
        P7VerifyData p7verify = new P7VerifyData();
        X509Certificate usercert = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericCertificate cert = new GenericCertificate();
        try {

            out.write(Bytes.int2bytes(bondMsg.length));
            out.write(bondMsg);

            out.write(ConvertUtil.IntToByte(1));

        } catch (Exception ignored) {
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
        // The message block sits between the result and the certificate fields, so the issuer
        // length is read at 8 plus the message length.
        int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);
        offset += msgLen;

        /**
         * 证书数据解析
         */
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
        ConvertUtil.ByteToString(Bytes.subbytes(output, offset, startLen));
        offset += signresultLen;

        int certDataLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;

        byte[] certData = Bytes.subbytes(output, offset, certDataLen);
        System.out.println("证书数据长度:" + certDataLen);
        PrintUtil.printWithHex(certData);

        try {
            CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        if (cert == null)
            System.out.println("解析证书失败");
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
     * 仅摘要的JIT功能
     * 
     * @param data
     *            待摘要的数据域
     * @param degistAlg
     *            指定的摘要算法
     * @return 返回摘要结果
     * @throws CryptoException
     */
    public static byte[] hashData_jit(byte[] data, int degistAlg) throws CryptoException {
        // Request: step flag 1, digest algorithm, two zero integers, data with length, sent under
        // SWC_ATTACHED_VERIFY_JIT. Returns the length-prefixed digest or null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int stepFlag = 1;
        try {

            out.write(Bytes.int2bytes(stepFlag));
            out.write(Bytes.int2bytes(degistAlg));
            out.write(Bytes.int2bytes(0));
            out.write(Bytes.int2bytes(0));
            out.write(Bytes.int2bytes(data.length));
            out.write(data);

        } catch (Exception ignored) {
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
     * 生成包含数字信封、签名、摘要的PBOC报文
     * 
     * @param encAlias
     *            加密证书的密钥别名
     * @param signAlias
     *            签名证书的密钥别名
     * @param Version
     *            信封版本
     * @param OrgCode
     *            发送机构码
     * @param ServerInfo
     *            发送应用接入代码
     * @param Time
     *            发送时间
     * @param SrcData
     *            待打包的数据
     * @return PBOC的报文格式
     * @throws CryptoException
     */
    public static byte[] Pboc_EncryptData(byte[] encAlias, byte[] signAlias, int Version, byte[] OrgCode,
            byte[] ServerInfo, byte[] Time, byte[] SrcData) throws CryptoException {
        // Request: encryption alias, signing alias (each length-prefixed), version, then
        // organisation code, server info, time and source data, each length-prefixed. Returns the
        // length-prefixed message or null.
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

        } catch (Exception ignored) {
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
     * 包含数字信封、签名、摘要的PBOC解析结构
     * 
     * @param encAlias
     *            加密证书的密钥别名
     * @param signAlias
     *            签名证书的密钥别名
     * @param Data
     *            待解析的数据
     * @return PBOC的数据结构Struct结构体
     * @throws CryptoException
     */
    public static DecryptData Pboc_DecryptData(byte[] encAlias, byte[] signAlias, byte[] Data) throws CryptoException {

        // Sends both aliases and the data, then parses the raw reply into a DecryptData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(Bytes.int2bytes(encAlias.length));
            out.write(encAlias);

            out.write(Bytes.int2bytes(signAlias.length));
            out.write(signAlias);

            out.write(Bytes.int2bytes(Data.length));
            out.write(Data);

        } catch (Exception ignored) {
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

        // Layout: message, version integer, org code, server info, time, envelope, signature;
        // every variable field is length-prefixed and strings use ConvertUtil.ByteToString.
        int msgLen = ConvertUtil.ByteToInt(Bytes.subbytes(output, offset, 4));
        offset += 4;
        byte[] msg = Bytes.subbytes(output, offset, msgLen);
        offset += msgLen;

        // The version is a plain 4-byte integer with no length prefix.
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

        DecryptData decrypt = new DecryptData(Version, OrgCode, ServerInfo, Time, msg, env, Sign);
        return decrypt;

    }
    
    /**
     * Never throws: failures to build the request give result code 101, transport failures give
     * 102, and a non-zero service code is returned with no data. Request: envelope algorithm,
     * certificate, key length, symmetric algorithm, data.
     */
    public static EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg, byte[] EncCert, int keyLen, int SymAlg, byte[] inData){
    	EPCCResult epccResult = null;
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
    	} catch(Exception e){
    		e.printStackTrace();
    		return new EPCCResult(101, null, null, null, null);
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_ENCODEENV_AND_ENCDATA, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_EncodeEnvelopedKeyAndEncryptData 报文" + PrintUtil.toHexString(res));
		// EPCC replies are read raw; the result code is the integer at byte offset 8.
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	byte[] data1 = new byte[data1Len];
	        	System.arraycopy(res, 16 , data1 , 0, data1Len);
	        	int data2Len = Bytes.bytes2int(res, 16 +data1Len);
	        	byte[] data2 = new byte[data2Len];
	        	System.arraycopy(res, 16+data1Len+4, data2, 0 , data2Len);
	        	
	        	epccResult = new EPCCResult(resultCode,data1, data2, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();
		return new EPCCResult(102, null, null, null, null);
		
	}
    	return epccResult;
    }
    
    /**
     * Request: envelope algorithm, container name, key usage, envelope key, encrypted data. A
     * transport or length failure becomes SVSException; request-building failures still return
     * code 101.
     */
    public static EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] EncData  ) throws SVSException{
    	EPCCResult epccResult = null;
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
    	} catch(Exception e){
    		logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常"+e.getMessage());
    		e.printStackTrace();
    		return new EPCCResult(101, null, null, null, null);
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_DECODEENV_AND_DECDATA, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData len" + PrintUtil.toHexString(res).length());
		logger.info("EPCC_DecodeEnvelopedKeyAndDecryptData 报文" + PrintUtil.toHexString(res));
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	if(res.length <=12){
	        		throw new CryptoException("报文长度错误");
	        	}
	        	// The single data block has its length at offset 12 and its bytes from 16.
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	byte[] data1 = new byte[data1Len];
	        	System.arraycopy(res, 16 , data1 , 0, data1Len);
	        	
	        	epccResult = new EPCCResult(resultCode,data1, null, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();
		logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData 异常"+e.getMessage());
		throw new SVSException("执行EPCC_DecodeEnvelopedKeyAndDecryptData异常 " + e.getMessage());
	}
    	logger.info("func EPCC_DecodeEnvelopedKeyAndDecryptData return");
    	return epccResult;
    }
    
    /**
     * Request: random key length, algorithm, envelope algorithm, peer certificate, own
     * certificate. On success returns two blocks laid out like
     * EPCC_EncodeEnvelopedKeyAndEncryptData; on transport failure the exception is printed and
     * null is returned.
     */
    public static EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength, int Algid, int EnvAlg, byte[] UserCert, byte[] MyCert){
    	EPCCResult epccResult = null;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	try {
    		out.write(Bytes.int2bytes(RandKeyLength));
    		out.write(Bytes.int2bytes(Algid));
    		out.write(Bytes.int2bytes(EnvAlg));
    		out.write(Bytes.int2bytes(UserCert.length));
    		out.write(UserCert);
    		out.write(Bytes.int2bytes(MyCert.length));
    		out.write(MyCert);
    	} catch(Exception e){
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_ENCODE_ENVELOPEDKEY, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_EncodeEnvelopedKey 报文" + PrintUtil.toHexString(res));
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	byte[] data1 = new byte[data1Len];
	        	System.arraycopy(res, 16 , data1 , 0, data1Len);
	        	int data2Len = Bytes.bytes2int(res, 16 +data1Len);
	        	byte[] data2 = new byte[data2Len];
	        	System.arraycopy(res, 16+data1Len+4, data2, 0 , data2Len);
	        	
	        	epccResult = new EPCCResult(resultCode,data1, data2, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();
		
	}
    	return epccResult;
    }
    
    /**
     * Request: envelope algorithm, container name, key usage, envelope key, data. Returns one data
     * block on success, a code-only result on service error and null on transport failure.
     */
    public static EPCCResult EPCC_EncryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] pucData ){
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

    	} catch(Exception e){
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_ENCRYPT_DZDATA, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	byte[] data1 = new byte[data1Len];
	        	System.arraycopy(res, 16 , data1 , 0, data1Len);
	        	
	        	epccResult = new EPCCResult(resultCode,data1, null, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();
		
	}
    	return epccResult;
    }
    
    /**
     * Same request shape as EPCC_EncryptDzData, sent under the decrypt code, with the same three
     * outcomes.
     */
    public static EPCCResult EPCC_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData ){
    	EPCCResult epccResult = null;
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
    	} catch(Exception e){
    		e.printStackTrace();
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_DECRYPT_DZDATA, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	byte[] data1 = new byte[data1Len];
	        	System.arraycopy(res, 16 , data1 , 0, data1Len);
	        	
	        	epccResult = new EPCCResult(resultCode,data1, null, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();
		
	}
    	return epccResult;
    }
    /**
     * Decrypts large input in pieces of at most 8192 bytes, one request per piece, and joins the
     * plaintexts in order. Any failure returns null; empty input sends nothing and returns code 0
     * with empty data.
     */
    public static EPCCResult EPCC_DecryptDzData_part(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData ){
    	EPCCResult epccResult = null;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	byte[] decdata = null;
    	byte[] data = null;
    	int declen = 0;
    	int totalLen = 0; 
    	
    	int leftlen = puEncData.length;
    	try {
    		// 按8192字节分段解密，最后一段带填充标志
    		while(leftlen > 0){
    			decdata = null;
    			data = null;
    			// Every piece except the last is sent with padFlag 0 and the last with 1. Example:
    			// 20000 bytes go as 8192 (0), 8192 (0), 3616 (1); exactly 16384 bytes go as 8192
    			// (0), 8192 (1).
    			if(leftlen > 8192){
    				data = new byte[8192];
        			System.arraycopy(puEncData, declen, data, 0, data.length);
        			decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, data,0);
    			} else {
    				data = new byte[leftlen];
        			System.arraycopy(puEncData, declen, data, 0, data.length);
        			decdata = EPCC_IN_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, data,1);
    			}
    			out.write(decdata);
    			// declen tracks where the next piece starts in the input, so the pieces are copied
    			// without overlap.
    			declen += data.length;
    			leftlen -= data.length;
    			totalLen += decdata.length;
    		}
    	} catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    	
        // The result code is always 0 here, because any piece that fails has already returned
        // null.
        epccResult = new EPCCResult(0,out.toByteArray(), null, null, null);
    	return epccResult;
    }
    /**
     * Decrypts one piece for EPCC_DecryptDzData_part and throws on any failure, so the caller's
     * loop stops at the first bad piece.
     */
    public static byte[] EPCC_IN_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData, int padFlag ) throws CryptoException{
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
    		// The trailing padFlag field tells the service whether this piece is the final one.
    		out.write(Bytes.int2bytes(padFlag));
    	} catch(Exception e){
    		throw new CryptoException("errcode:"+e);
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_DECRYPT_DZDATA_PART, param);
        byte[] res = null;
        byte[] dataDec = null;
		res = net.EPCCsocketCommunication(request);
		// The result code sits at offset 8 of the raw reply, as in the other EPCC calls; the
		// plaintext length is at 12 and the bytes from 16.
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	dataDec = new byte[data1Len];
	        	System.arraycopy(res, 16 , dataDec , 0, data1Len);
	        	return dataDec;
	        }else {
				// A non-zero service code is put into the exception message as "errcode:" followed
				// by the number.
				throw new CryptoException("errcode:"+resultCode);
			}
    }
    /**
     * Request: container name, algorithm ID, input, byte blocks length-prefixed. Returns the
     * signature as one data block on success, a code-only result on service error and null on
     * transport failure.
     */
    public static EPCCResult EPCC_Sign(byte[] PucContainerName, int AlgID, byte[] puInData){
    	EPCCResult epccResult = null;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	try {
    		out.write(Bytes.int2bytes(PucContainerName.length));
    		out.write(PucContainerName);
    		out.write(Bytes.int2bytes(AlgID));
    		out.write(Bytes.int2bytes(puInData.length));
    		out.write(puInData);
    	} catch(Exception e){
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_SIGN, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_Sign 报文" + PrintUtil.toHexString(res));
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	//成功
	        	int data1Len = Bytes.bytes2int(res, 12);
	        	byte[] data1 = new byte[data1Len];
	        	System.arraycopy(res, 16 , data1 , 0, data1Len);
	        	epccResult = new EPCCResult(resultCode,data1, null, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();
		
	}
    	return epccResult;
    }
    
    /**
     * Request: certificate, algorithm ID, data, signature. The outcome is reported only through
     * the result code, 0 meaning verified; a transport failure returns null.
     */
    public static EPCCResult EPCC_VerifySignByCert(byte[] UserCert, int AlgID, byte[] puInData, byte[] signData) {
    	EPCCResult epccResult = null;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	try {
    		out.write(Bytes.int2bytes(UserCert.length));
    		out.write(UserCert);
    		out.write(Bytes.int2bytes(AlgID));
    		out.write(Bytes.int2bytes(puInData.length));
    		out.write(puInData);
    		out.write(Bytes.int2bytes(signData.length));
    		out.write(signData);
    	} catch(Exception e){
    		
    	}

    	
    	NetCommunication net = new NetCommunication();
        byte[] param = out.toByteArray();
        Request request = new Request(SWC_EPCC_VERIFY, param);
        byte[] res = null;
	try {
		res = net.EPCCsocketCommunication(request);
		logger.info("EPCC_VerifySignByCert 报文" + PrintUtil.toHexString(res));  
		int resultCode = Bytes.bytes2int(res, 8);
	        if (resultCode == 0){
	        	epccResult = new EPCCResult(resultCode,null, null, null, null);
	        }else {
				epccResult = new EPCCResult(resultCode,null, null, null, null);
			}
	} catch (CryptoException e) {
		e.printStackTrace();		
	}
    	return epccResult;
    }

}
