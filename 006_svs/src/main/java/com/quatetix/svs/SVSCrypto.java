package com.quatetix.svs;

import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.SM2refPrivateKey;
import com.quatetix.device2.bean.inf.IRSArefPrivateKey;
import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7DigestedData;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.RSAKeyStatus;
import com.quatetix.svs.bean.SM2KeyStatus;
import com.quatetix.svs.bean.UserCert;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 服务器签名验证服务SVS基类 java客户端SVS类都继承与此，其定义了java客户端对SVS所有的操作。
 */
public abstract class SVSCrypto {

	protected static final Logger logger;

	static {
		logger = GlobalData.log;
	}
	//摘要算法定义
	protected static final int HASH_SM3 = 0X00000001;
	protected static final int HASH_MD5 = 0X00000080;
	protected static final int HASH_SHA1 = 0X00000002;
	protected static final int HASH_SHA224 = 0X00000020;
	protected static final int HASH_SHA256 = 0X00000004;
	protected static final int HASH_SHA384 = 0X00000010;
	protected static final int HASH_SHA512 = 0X00000008;

	//秘钥类型定义
	protected static final int KEY_TYPE_SIGN = 1;
	protected static final int KEY_TYPE_ENC = 2;

	//SVS 公钥 （解）加密使用
	public  static final int KEY_TYPE_RSA_SIGN	 = 0X00000011;
	public  static final int KEY_TYPE_RSA_ENC	 = 0X00000012;
	public  static final int KEY_TYPE_SM2_SIGN	 = 0X00000013;
	public  static final int KEY_TYPE_SM2_ENC	 = 0X00000014;

	//证书元素定义
	public static final int CERT_ELEMENT_VERSION = 1;
	public static final int CERT_ELEMENT_SID = 2;
	public static final int CERT_ELEMENT_SIGN_ALG = 3;
	public static final int CERT_ELEMENT_COUNTRY = 4;
	public static final int CERT_ELEMENT_ORG = 5;
	public static final int CERT_ELEMENT_DEPART = 6;
	public static final int CERT_ELEMENT_PROVINCE =7;
	public static final int CERT_ELEMENT_COMM_NAME = 8;
	public static final int CERT_ELEMENT_CITY = 9;
	public static final int CERT_ELEMENT_PUB_EMAIL = 10;
	public static final int CERT_ELEMENT_START_TIME = 11;
	public static final int CERT_ELEMENT_DEAD_TIME = 12;

	public static final int CERT_ELEMENT_USR_COUNTRY = 13;
	public static final int CERT_ELEMTNT_USR_ORG = 14;
	public static final int CERT_ELEMTNT_USR_DEPART = 15;
	public static final int CERT_ELEMTNT_USR_PROVINCE = 16;
	public static final int CERT_ELEMTNT_USR_COMM_NAME = 17;
	public static final int CERT_ELEMTNT_USR_CITY = 18;
	public static final int CERT_ELEMTNT_USR_EMAIL = 19;
	public static final int CERT_ELEMTNT_USR_PUB_KEY = 20;
	public static final int CERT_ELEMTNT_CUSTOME_LEVEL = 21;
	public static final int CERT_ELEMTNT_PUB_KEY_SHA1 = 22;

	//证书扩展项OID
	public static final String OID_UNIQUE = "1.2.156.1.8888.148";
	public static final String OID_COMMON = "1.2.156.1.8888.167";

	/**
	 * 用缺省的SM2签名密钥对数据进行用户身份验证.
	 *
	 * @param dgst 用户身份ID
	 * @param hashType 摘要算法类型
	 * @param oData 待认证的原文数据
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] sm2Sign(String dgst, int hashType, byte[] oData) throws SVSException ;

	/**
	 * 用SM2证书验证签名数据的完整性.
	 *
	 * @param oData 待验证的原文数据
	 * @param signedData 签名值
	 * @param cert 签名方的证书
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return true完整，false不完整
	 */
	public abstract boolean sm2Verify(byte[] oData,byte[] signedData,byte[] cert) throws SVSException ;

	public abstract boolean sm2VerifyCert(int cert_type,byte[] cert) throws SVSException ;

	public abstract RSAKeyStatus getRSAKeyStatus()throws SVSException ;
	public abstract SM2KeyStatus getSM2KeyStatus()throws SVSException ;


	/**
	 * 获取证书指定元素的内容
	 * 
	 * @param cert
	 *            证书数据
	 * @param attr
	 *            证书元素类型
	 * @return 证书元素内容
	 * @throws SVSException
	 *             密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract String  getCertDetail(byte[] cert,int attr)throws SVSException;
	
	public abstract String getCertExtInfoByOID(byte[] cert,String sOID)throws SVSException;
	public abstract String []enumCertExtOIDInfo(byte[] cert)throws SVSException;

	public abstract String getCertInfoByOID(byte[] cert,String sOID)throws SVSException;

	/**
	 *  获取随机数
	 *
	 * @param methodType 算法类型
	 * @return 随机数
	 * @throws SVSException
	 */
	public abstract String getRandom(int methodType)throws SVSException ;


	/**
	 * 对数据进行P1完全签名.
	 *
	 * @param label   公钥标签
	 * @param usage   密钥用途
	 * @param methodType 算法类型
	 * @param oData   待签名原文数据
	 * @param cert    证书
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] p1SignData(String label,int usage,int methodType,byte[] oData,byte[] cert)throws SVSException;

	/**
	 * 对数据进行P1完全签名.
	 *
	 * @param iKeyIndex  公钥KEY的ID
	 * @param usage   密钥用途
	 * @param methodType 算法类型
	 * @param oData   待签名原文数据
	 * @param cert    证书
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] p1SignData(int iKeyIndex,int usage,int methodType,byte[] oData, byte[] cert) throws SVSException;

	/**
	 * 对数据进行P1完全签名.
	 *
	 * @param privateKey  私钥明文
	 * @param methodType 算法类型
	 * @param oData   待签名原文数据
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] p1SignData(IRSArefPrivateKey privateKey,int methodType,byte[] oData)throws SVSException ;

	/**
	 * 对数据进行P1完全签名.
	 * @param privateKey  私钥
	 * @param methodType 算法类型
	 * @param oData   待签名原文数据
	 * @param cert    证书
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] p1SignData(SM2refPrivateKey privateKey,int methodType,byte[] oData,byte[] cert)throws SVSException ;

	/**
	 * 对数据进行P1完全验证.
	 *
	 * @param label          公钥标签
	 * @param usage          密钥用途
	 * @param methodType     算法类型
	 * @param realSourData   待验证原文数据
	 * @param p1SignedData   签名数据
	 * @param cert           证书数据
	 * @return true成功 false失败
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract boolean p1VerifySignedData(byte[] label,int usage,int methodType,byte[] realSourData,byte[] p1SignedData,byte[] cert) throws SVSException;

	/**
	 * 对数据P7完全签名
	 *
	 * @param iKeyIndex      公钥KEY的ID
	 * @param usage          密钥用途
	 * @param methodType     算法类型
	 * @param realSourData   待签名原文数据
	 * @param keyPwd         私钥KEY密码
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] p7SignData(int iKeyIndex,int usage,int methodType,byte[] realSourData,byte[] keyPwd) throws SVSException;

	/**
	 * 对数据P7签名
	 *
	 * @param label          公钥标签
	 * @param usage          密钥用途
	 * @param methodType     算法类型
	 * @param realSourData   待签名原文数据
	 * @param keyPwd         私钥KEY密码
	 * @return 签名值
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] p7SignData(String label,int usage,int methodType,byte[] realSourData,byte[] keyPwd)throws SVSException;

	/**
	 * 对数据P7完全签名
	 *
	 * @param privateKey     私钥
	 * @param methodType     算法类型
	 * @param realSourData   待签名原文数据
	 * @param keyPwd         私钥KEY密码
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return 签名值
	 */
	public abstract byte[] p7SignData(SM2refPrivateKey privateKey,int methodType,byte[] realSourData,byte[] keyPwd)throws SVSException ;

	/**
	 * 对数据P7完全签名
	 *
	 * @param privateKey     RSA私钥
	 * @param methodType     算法类型
	 * @param realSourData   待签名原文数据
	 * @param keyPwd         私钥KEY密码
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return 签名值
	 */
	public abstract byte[] p7SignData(IRSArefPrivateKey privateKey,int methodType,byte[] realSourData,byte[] keyPwd)throws SVSException ;

	/**
	 * 对数据P7完全验证
	 *
	 * @param realSourData   待验证的签名数据
	 * @param isDet          是否为分离式签名
	 * @return 验证结果数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract P7VerifyData p7VerifySignedData(byte[] realSourData,boolean isDet)throws SVSException;

	/**
	 * 获取pb中的私钥索引
	 *
	 * @param usage      密钥用途
	 * @param label      签名密钥标签。
	 * @return 私钥索引
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract int getIndexByLabel(int usage,String label)throws SVSException;

	/**
	 *  得到密钥的公钥
	 *
	 * 	@param label 公钥标签
	 * 	@param usage 密钥用途
	 * 	@return 获取的公钥
	 * 	@throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] exportPublicKey(String label,int usage) throws SVSException;

	/**
	 * 保存证书到PB.
	 *
	 * @param methodType    算法类型
	 * @param label        公钥标签
	 * @param cert         证书
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return true成功 false失败
	 */
	public abstract boolean addSignerCert(int methodType,String label,byte[] cert)throws SVSException;

	/**
	 * 从PB中删除证书.
	 *
	 * @param methodType 算法类型
	 * @param label      公钥标签
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return true成功 false失败
	 */
	public abstract boolean removeSignerCert(int methodType,String label)throws SVSException;

	/**
	 * 获取证书链.
	 *
	 * @param methodType 算法类型
	 * @param label      缺省为全部证书
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return 证书数据
	 */
	public abstract Certificate[] getCertChain(int methodType,String label)throws SVSException;


	/**
	 * 对数据进行sm2公钥加密
	 *
	 * @param endata 待加密原文数据
	 * @param cert   加密证书
	 * @return 密文数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] sm2EncryptData(byte[] endata,byte[] cert)throws SVSException;

	/**
	 * 对数据进行sm2私钥解密
	 *
	 * @param ikeyIndex      私钥KEY的ID
	 * @param engData        待解密密文数据
	 * @return 明文数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] sm2DecryptData(int ikeyIndex,byte[] engData)throws SVSException;
	public abstract byte[] sm2DecryptData(byte[] privateKey,int ikeyIndex,byte[] engData)throws SVSException;

	/**
	 * rsa公钥加密
	 *
	 * @param plain 待加密原文数据
	 * @param cert  加密证书
	 * @return 密文数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] rsaEncryptData(byte[] plain,byte[] cert)throws SVSException;

	/**
	 * rsa私钥解密
	 *
	 * @param iKeyIndex      私钥KEY的ID
	 * @param encData        待解密密文数据
	 * @return 明文数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] rsaDecryptData(int iKeyIndex,byte[] encData)throws SVSException;
	public abstract byte[] rsaDecryptData(byte[] privateKey,int iKeyIndex,byte[] encData)throws SVSException;

	/**
	 * 验证证书.
	 *
	 * @param methodType 算法类型
	 * @param cert       证书
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return true成功 false失败
	 */
	public abstract boolean verifyCert(int methodType,byte[] cert)throws SVSException;

	/**
	 * 对pdf外部原文摘要进行p7签名
	 *
	 * @param pdfSM3Hash     摘要
	 * @param keyPwd         私钥KEY密码
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return 签名值
	 */
	public abstract byte[] signPdfhash(byte[] pdfSM3Hash,byte[] keyPwd)throws SVSException ;

	/**
	 * PKCS7数字信封封包
	 *
	 * @param iKeyIndex      私钥索引
	 * @param realSourData   待加密原文数据
	 * @param encryptCert    加密证书
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return 数字信封数据
	 */
	public abstract byte[]  pkcs7_EncodeEnvelope(int iKeyIndex,byte[] realSourData,byte[] encryptCert)throws SVSException;

	/**
	 * pkcs7数字信封拆包.
	 *
	 * @param usage        密钥用途
	 * @param methodType   算法类型
	 * @param byEnvelopful pkcs7包
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 * @return 原文数据
	 */
	public abstract byte[] pkcs7_DecodeEnvelope(int usage, int methodType, byte[] byEnvelopful)throws SVSException;

	public abstract byte[] pkcs7_DecodeEnvelope(int usage, byte[] privateKey, byte[] byEnvelopful)throws SVSException;

	/**
	 * Pkcs7 签名加密封包
	 *
	 * @param iKeyIndex      私钥索引
	 * @param oData          待签名原文数据
	 * @param methodType     算法类型
	 * @param sigId          签名证书ID
	 * @param pin            私钥密码
	 * @param signCert       签名证书
	 * @param encCert        加密证书
	 * @return 数字信封数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] pkcs7_EncodeSignedEnvelopedData(
			int iKeyIndex, byte[] oData, int methodType,int sigId,byte[] pin,byte[] signCert,byte[] encCert)throws SVSException;

	/**
	 * Pkcs7 签名加密封包
	 *
	 * @param iEncKeyIndex   私钥索引
	 * @param methodTtype    算法类型
	 * @param hashType       摘要算法类型
	 * @param sigid          签名证书ID
	 * @param oData          待签名原文数据
	 * @param keyPwd         私钥密码
	 * @param encCert        加密证书
	 * @return 数字信封数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] pkcs7_EncodeSignedEnvelopedData(
			int iEncKeyIndex,int methodTtype,int hashType,int sigid,byte[] oData,byte[] keyPwd,byte[] encCert)throws SVSException;


	/**
	 * 拆解签名数字信封
	 *
	 * @param iKeyIndex                  私钥索引
	 * @param hashType                   摘要算法类型
	 * @param oData                      待拆包pkcs7包
	 * @return 原文数据
	 * @throws SVSException 密码机操作错误，以及使用上的限制，参见异常错误原因
	 */
	public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int iKeyIndex,int hashType,byte[] oData)throws SVSException;
	public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int iKeyIndex,byte[] privateKey,byte[] oData)throws SVSException;

	public abstract boolean saf_VerifyCertificate(byte[] certData) throws SVSException;

	public abstract boolean saf_VerifyCertificateByCrl(byte[] certData, byte[] crl) throws SVSException;

	public abstract byte[] saf_GetRsaPublicKey(byte[] certData, int publicKeyIndex) throws SVSException;

	public abstract byte[] saf_RsaSign(byte[] modulus, int privateKeyIndex,
			byte[] inData) throws SVSException;

	public abstract byte[] saf_RsaSignFile(byte[] modulus, int privateKeyIndex,
			String inFileName) throws SVSException;

	public abstract boolean saf_RsaVerifySign(int publicKeyIndex, byte[] certData,
			byte[] inData, byte[] signValue) throws SVSException;

	public abstract boolean saf_RsaVerifySignFile(int publicKeyIndex,
			String inFileName, byte[] certData, byte[] signValue)
			throws SVSException;

	public abstract byte[] saf_RsaPublicKeyEncByCert(byte[] certData, byte[] inData)
			throws SVSException;

	public abstract boolean saf_VerifySignByCert(int iRcvAlg, byte[] certData,
			byte[] digest, byte[] signedValue) throws SVSException;

	public abstract byte[] saf_GetSm2PublicKey(byte[] certData, int algo)
			throws SVSException;

	public abstract byte[] saf_EccSign(byte[] pucPriKey, int algo, byte[] inData)
			throws SVSException;

	public abstract boolean saf_EccVerifySign(byte[] publicKey, int algo,
			byte[] digest, byte[] signedValue) throws SVSException;

	public abstract boolean saf_EccVerifySignByCert(int algo, byte[] certData,
			byte[] digest, byte[] signedValue) throws SVSException;

	public abstract byte[] saf_Sm2SignFile(byte[] privateKey,
			int privateKeyIndex, String inFile) throws SVSException;

	public abstract boolean saf_Sm2VerifySignFile(int publicKeyIndex,
			String inFile, byte[] certData, byte[] signValue) throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeData(byte[] certData, int algo,
			byte[] pucPriKey, int privateKeyIndex, byte[] outParam, int envelopAlgo,
			byte[] recipientCertData) throws SVSException;

	public abstract P7VerifyData saf_Pkcs7_DecodeData(byte[] certData, int priKeyIndex,
			byte[] envelopedData) throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeSignedData(byte[] pucPriKey, int algo,
			byte[] inData, int inLength, byte[] certData)
			throws SVSException;

	public abstract P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] signedData)
			throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] recipientCertData,
			byte[] inData, int algo) throws SVSException;

	public abstract byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] pucPriKey,
			int privateKeyIndex, byte[] inData) throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeDigestedData(int algo, byte[] inData)
			throws SVSException;

	public abstract P7DigestedData saf_Pkcs7_DecodeDigestedData(int algo, byte[] inData)
			throws SVSException;

	public abstract byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] label, int algo,
			byte[] Sm2SignKeypin,int priKeyIndex,byte[] inData,int keyType, byte[] Sm2Cert)
			throws SVSException;

	public abstract P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(
			byte[] Keypin,int priKeyIndex,byte[] p7_msg)
			throws SVSException;

	public abstract byte[] saf_SM2_EncodeSignedData(byte[] inData, int hashType,
			byte[] pin,int priKeyIndex,byte[] Sm2Cert)
			throws SVSException;

	public abstract P7VerifyData saf_SM2_DecodeSignedData(byte[] p7_msg)
			throws SVSException;

	public abstract byte[] saf_SM2_EncodeEnvelopedData(byte[] inData, byte[] rec_cert,int keyType)
			throws SVSException;

	public abstract byte[] saf_SM2_DecodeEnvelopedData(byte[] Keypin,int priKeyIndex,
			byte[] inData) throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] pucPriKey, int algo,
			byte[] inData, int inLength, byte[] certData)
			throws SVSException;

	public abstract P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] p7_msg,
			byte[] inData) throws SVSException;

	public abstract byte[] saf_SM2_EncodeSignedData_Detached(byte[] inData, int hashType,
			byte[] pin,int priKeyIndex,byte[] Sm2Cert)
			throws SVSException;

	public abstract P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] p7_msg,
			byte[] inData) throws SVSException;

	public abstract boolean saf_GenRsaKeyPair(byte[] Kindex, int bits, int kek_index,
			int keytype) throws SVSException;

	public abstract boolean saf_GenSm2KeyPair(byte[] Kindex, int bits, int kek_index,
			int keytype) throws SVSException;

	public abstract boolean saf_AddCaCertificate(byte[] caCertData) throws SVSException;

	public abstract int saf_GetCaCertificateCount() throws SVSException;

	public abstract byte[] saf_GetCaCertificate(int index) throws SVSException;

	public abstract boolean saf_RemoveCaCertificate(int index) throws SVSException;

	public abstract boolean saf_AddCrl(byte[] crlData) throws SVSException;

	public abstract byte[] saf_GetCertificateInfo(byte[] certData, int type)
			throws SVSException;

	public abstract String saf_GetCertificateRevocationTime(byte[] certData)
			throws SVSException;

	public abstract ArrayList<UserCert> saf_EnumCertificateInfo() throws SVSException;

	public abstract String rawSign(byte[] data, String key) throws SVSException;

	public abstract Integer rawVerify(byte[] digest, String signedValue, String key)
			throws SVSException;

	public abstract String detachedSign(byte[] data, String key) throws SVSException;

	public abstract GenericCertificate detachedVerify(byte[] data, String signedValue)
			throws SVSException;

	public abstract Integer uploadCert(String keyName, X509Certificate cert)
			throws SVSException;

	public abstract Integer deleteCert(String keyName) throws SVSException;

	public abstract List<String> GetCertList(int classType) throws SVSException;

	public abstract String DownloadCert(String keyName) throws SVSException;

	public abstract Integer IsCertExist(String keyName) throws SVSException;

	public abstract byte[] encryptEnvelop(byte[] pData, String recipientKey, int type)
			throws SVSException;

	public abstract P7VerifyData decryptEnvelop(byte[] pData) throws SVSException;

	public abstract byte[] encodeSignedEnvelop(byte[] pData, String senderKey,
			String recipientKey, int hashalg, int type) throws SVSException;

	public abstract P7VerifyData decodeSignedEnvelop(byte[] pData) throws SVSException;

	public abstract byte[] detachedSign_jit(byte[] oData, String key, int hashType)
			throws SVSException;

	public abstract GenericCertificate detachedVerify_jit(byte[] pData, byte[] oData)
			throws SVSException;

	public abstract byte[] attachedSign_jit(byte[] pData, String keyName,
			int encryptType) throws SVSException;

	public abstract P7VerifyData attachedVerify_jit(byte[] pData) throws SVSException;

	public abstract byte[] hashData_jit(byte[] oData, int hashType)
			throws SVSException;

	public abstract DecryptData Pboc_DecryptData(String keyName,String type, byte[] encData)
            throws SVSException;

	public abstract byte[] Pboc_EncryptData(String keyName, String type, int KeyType, String icSeq, String icSerialID, String deviceNo, byte[] oData) throws SVSException;

	public abstract EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int keyindex,byte[] keyID,int type,byte[] pin,byte[] cEncData) throws SVSException;

	public abstract  EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int keyindex,byte[] pubKey, int type, int algo, byte[] oData) throws SVSException;

	public abstract EPCCResult EPCC_EncodeEnvelopedKey(int keyindex,int type,int algo,byte[] plain,byte[] cert) throws SVSException;

	public abstract EPCCResult EPCC_EncryptDzData(int keyindex, byte[] oData,int type,byte[] pin,byte[] cert) throws SVSException ;

	public abstract EPCCResult EPCC_DecryptDzData(int keyindex, byte[] pData,int type,byte[] pin,byte[] cert) throws SVSException ;

	public abstract EPCCResult EPCC_IN_DecryptDzDataIn(int keyindex, byte[] pData,int type,byte[] pin,byte[] cert) throws SVSException ;

	public abstract EPCCResult EPCC_Sign(byte[] oData,int type,byte[] pin) throws SVSException ;

	public abstract EPCCResult EPCC_VerifySignByCert(byte[] pData,int type,byte[] sigValue,byte[] cert) throws SVSException ;
}
