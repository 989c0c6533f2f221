/*
 * Declares what a cryptographic service provider must supply: signing, verification, encryption,
 * digital envelopes, certificate handling and key status, with every method declared to throw
 * SVSException. DSign gets a concrete instance from SVSFactory and calls its envelope,
 * signed-envelope and sign/verify _jit members, passing the HASH_ constants as digest identifiers.
 * Several operations come as overload families that differ only in how the key is chosen: by
 * label, by type and index, by a key object, or by key or certificate bytes. Apart from shared
 * constants and a logger, the class holds no state.
 */
package com.quatetix.svs;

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

public abstract class SVSCrypto {

	/**
	 * Shared logger taken from GlobalData, so every implementation writes to the same log.
	 */
	protected static final Logger logger = GlobalData.log;
	/** 摘要 */
	protected static final int HASH_SM3 = 0x01;
	/**
	 * Each hash identifier is a distinct single bit (0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x80), so
	 * no two collide. DSign.getDigestAlg produces 0x02 and 0x80, which match the SHA1 and MD5
	 * entries here.
	 */
	protected static final int HASH_MD5 = 0x80;
	protected static final int HASH_SHA1 = 0x02;
	protected static final int HASH_SHA224 = 0x20;
	protected static final int HASH_SHA256 = 0x04;
	protected static final int HASH_SHA384 = 0x10;
	protected static final int HASH_SHA512 = 0x08;

	/** 密钥类型 */
	protected static final int KEY_TYPE_SIGN = 1;
	protected static final int KEY_TYPE_ENC = 2;
	/**
	 * Algorithm-specific key kinds, numbered consecutively from 0x11, give RSA and SM2 a signing
	 * and an encryption value each. They are public, while the generic values 1 and 2 above are
	 * protected.
	 */
	public static final int KEY_TYPE_RSA_SIGN = 0x11;
	public static final int KEY_TYPE_RSA_ENC = 0x12;
	public static final int KEY_TYPE_SM2_SIGN = 0x13;
	public static final int KEY_TYPE_SM2_ENC = 0x14;

	/** 证书属性 */
	public static final int CERT_ELEMENT_VERSION = 1;
	/**
	 * Certificate element selectors numbered 1 through 22 with no gaps. getCertDetail takes an int
	 * named certElement.
	 */
	public static final int CERT_ELEMENT_SID = 2;
	public static final int CERT_ELEMENT_SIGN_ALG = 3;
	public static final int CERT_ELEMENT_COUNTRY = 4;
	public static final int CERT_ELEMENT_ORG = 5;
	public static final int CERT_ELEMENT_DEPART = 6;
	public static final int CERT_ELEMENT_PROVINCE = 7;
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

	/** 扩展项唯一OID */
	public static final String OID_UNIQUE = "1.2.156.1.8888.148";
	/** 扩展项共享OID */
	public static final String OID_COMMON = "1.2.156.1.8888.167";

	/**
	 * The SM2 key is located by both a label and an index, and the result is the signature as raw
	 * bytes.
	 */
	public abstract byte[] sm2Sign(String keyLabel, int keyIndex, byte[] data)
			throws SVSException;

	/**
	 * certorkey accepts either a certificate or a public key, and the boolean reports whether the
	 * signature matches data.
	 */
	public abstract boolean sm2Verify(byte[] data, byte[] signature,
			byte[] certorkey) throws SVSException;

	public abstract boolean sm2VerifyCert(int keyType, byte[] cert)
			throws SVSException;

	public abstract RSAKeyStatus getRSAKeyStatus() throws SVSException;

	public abstract SM2KeyStatus getSM2KeyStatus() throws SVSException;

	public abstract String getCertDetail(byte[] cert, int certElement)
			throws SVSException;

	/**
	 * Looks up a single extension value by OID, while enumCertExtOIDInfo below lists the OIDs a
	 * certificate carries.
	 */
	public abstract String getCertExtInfoByOID(byte[] cert, String oid)
			throws SVSException;

	public abstract String[] enumCertExtOIDInfo(byte[] cert)
			throws SVSException;

	public abstract String getCertInfoByOID(byte[] cert, String oid)
			throws SVSException;

	public abstract String getRandom(int length) throws SVSException;

	/**
	 * The p1SignData overloads differ in key selection: label with key algorithm, key type with
	 * index, or an RSA or SM2 private key object. All but the RSA-object form also accept
	 * verKeyOrCert.
	 */
	public abstract byte[] p1SignData(String MyEncKeyLabel, int keyAlg,
			int algId, byte[] indata, byte[] verKeyOrCert) throws SVSException;

	public abstract byte[] p1SignData(int keyType, int keyIndex, int algId,
			byte[] indata, byte[] verKeyOrCert) throws SVSException;

	public abstract byte[] p1SignData(IRSArefPrivateKey myPrivateKey, int algId,
			byte[] indata) throws SVSException;

	public abstract byte[] p1SignData(SM2refPrivateKey myPrivateKey, int algId,
			byte[] indata, byte[] verKeyOrCert) throws SVSException;

	public abstract boolean p1VerifySignedData(byte[] signKeyOrCert,
			int signKeyAlg, int algId, byte[] signedData, byte[] indata,
			byte[] verKeyOrCert) throws SVSException;

	/**
	 * The p7SignData overloads mirror the same key-selection choices and add orgData to each.
	 */
	public abstract byte[] p7SignData(int filter, int algId, int pos,
			byte[] indata, byte[] orgData) throws SVSException;

	public abstract byte[] p7SignData(String keylabel, int keyalg, int algId,
			byte[] indata, byte[] orgData) throws SVSException;

	public abstract byte[] p7SignData(SM2refPrivateKey myPrivateKey, int algId,
			byte[] indata, byte[] orgData) throws SVSException;

	public abstract byte[] p7SignData(IRSArefPrivateKey myPrivateKey, int algId,
			byte[] indata, byte[] orgData) throws SVSException;

	/**
	 * isAttach says whether the content travels inside signedData. In DSign's use, P7VerifyData
	 * exposes signer certificate details and plaintext.
	 */
	public abstract P7VerifyData p7VerifySignedData(byte[] signedData,
			boolean isAttach) throws SVSException;
	
	public abstract int getIndexByLabel(int type,String keylabel) throws SVSException;
	
	public abstract byte[] exportPublicKey(String label,int keyType) throws SVSException;
	
	/**
	 * Signer certificates are addressed by both index and key label for adding, removing and
	 * reading the chain.
	 */
	public abstract boolean addSignerCert(int index, String keyLabel,byte[] pubCert) throws SVSException;

	public abstract boolean removeSignerCert(int index, String keyLabel) throws SVSException;
	
	public abstract Certificate[] getCertChain(int index, String keyLabel)throws SVSException;
	
    /**
     * Encryption takes public key bytes. Decryption takes either a stored key index or raw private
     * key bytes with an algId.
     */
    public abstract byte[] sm2EncryptData(byte[] pubKey,byte[] data) throws SVSException;
    
    public abstract byte[] sm2DecryptData(int keyIndex,byte[] encryptedData) throws SVSException;
    
    public abstract byte[] sm2DecryptData(byte[] insideprikey,int algId,byte[] encryptedData) throws SVSException;
    
    public abstract byte[] rsaEncryptData(byte[] pubKey,byte[] data) throws SVSException;
    
    public abstract byte[] rsaDecryptData(int keyIndex,byte[] encryptedData) throws SVSException;
    
    public abstract byte[] rsaDecryptData(byte[] insideprikey,int algId,byte[] encryptedData) throws SVSException;
	
	public abstract boolean verifyCert(int algId,byte[] cert) throws SVSException;
	
	
	/**
	 * 封装打包数字信封
	 * @param symAlg 对称加密算法
	 * @param indata 原始数据
	 * @param itsKeyOrCert 接收者的RSA公钥或者证书
	 * @return 数字信封密文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_EncodeEnvelope(int symAlg,byte[] indata,byte[] itsKeyOrCert) throws SVSException;
	
	/**
	 *  解密数字信封，用户选择RSA证书
	 * @param keyAlg 使用的私钥类型 KEY_TYPE_ENC
	 * @param pos 证书索引
	 * @param derEnvelop 信封密文
	 * @return 数字信封明文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_DecodeEnvelope(int keyAlg,int pos,byte[] derEnvelop) throws SVSException;
	
	/**
	 *  解密数字信封，用户直接输入RSA证书
	 * @param keyAlg 公钥类型 KEY_TYPE_RSA_ENC or AlogrithmID
	 * @param keyOrcert RSA公钥或者接收人证书
	 * @param derEnvelop 信封密文
	 * @return 数字信封明文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_DecodeEnvelope(int keyAlg,byte[] keyOrcert,byte[] derEnvelop) throws SVSException;
	
	/**
	 * 打包签名加密的数字信封
	 * @param signAlg 签名算法
	 * @param rawdata 原始数据
	 * @param symAlg 对称加密算法
	 * @param filter 密钥类型
	 * @param certData 接受者证书
	 * @param signCert 签名证书
	 * @param algIn 不使用，可以填null
	 * @return 数字信封密文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_EncodeSignedEnvelopedData(int signAlg,byte[] rawdata, int symAlg,
			int filter, byte[] certData, byte[] signCert, byte[] algIn) throws SVSException;

	/**
	 * 封装签名数字信封
	 * @param algId 签名算法
	 * @param symAlg 对称加密算法
	 * @param filterKey 签名密钥类型
	 * @param pos 私钥索引
	 * @param rawdata 原始数据
	 * @param certData 接受者证书
	 * @param reserved 保留
	 * @return 数字信封密文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_EncodeSignedEnvelopedData(int algId, int symAlg,
			int filterKey, int pos, byte[] rawdata, byte[] certData, byte[] reserved) throws SVSException;
	
	/**
	 * 导出签名数字信封，用户选择签名密钥
	 * @param filter 密钥类型 KEY_TYPE_SIGN
	 * @param keyAlg 签名密钥
	 * @param signedenvelope 签名数字信封
	 * @return 数字信封明文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int filter, int keyAlg,
	byte[] signedenvelope) throws SVSException;
	
	/**
	 * 导出签名数字信封,用户直接输入签名公钥证书
	 * @param filter 密钥类型 KEY_TYPE_SIGN
	 * @param signedenvelope 签名数字信封
	 * @param keyOrcert 签名公钥
	 * @return 数字信封明文
	 * @throws SVSException
	 */
	public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int filter,byte[] signedenvelope,byte[] keyOrcert) throws SVSException;

	public abstract boolean saf_VerifyCertificate(byte[] cert) throws SVSException;
	
	/**
	 * Same check as saf_VerifyCertificate, with a CRL supplied as a byte buffer.
	 */
	public abstract boolean saf_VerifyCertificateByCrl(byte[] cert, byte[] crlBuf) throws SVSException;
	
	/**
	 * SignOrEnc chooses whether the signing or the encryption public key is taken from cert.
	 */
	public abstract byte[] saf_GetRsaPublicKey(byte[] cert, int SignOrEnc)
			throws SVSException;
	
	public abstract byte[] saf_RsaSign(byte[] prikey, int AlgID, byte[] indata)
			throws SVSException;
	
	/**
	 * The file variants take a path instead of an in-memory buffer for the data.
	 */
	public abstract byte[] saf_RsaSignFile(byte[] prikey, int AlgID, String inFile)
			throws SVSException;
	
	public abstract boolean saf_RsaVerifySign(int AlgID, byte[] pubkey, byte[] indata,
			byte[] signdata) throws SVSException;
	
	public abstract boolean saf_RsaVerifySignFile(int AlgID, String inFile, byte[] pubkey,
			byte[] signdata) throws SVSException;
	
	public abstract byte[] saf_RsaPublicKeyEncByCert(byte[] cert, byte[] indata)
			throws SVSException;
	
	public abstract boolean saf_VerifySignByCert(int AlgID, byte[] indata, byte[] signdata,
			byte[] cert) throws SVSException;
	
	public abstract byte[] saf_GetSm2PublicKey(byte[] cert, int SignOrEnc)
			throws SVSException;
	
	public abstract byte[] saf_EccSign(byte[] pPrikey, int AlgID, byte[] indata)
			throws SVSException;
	
	public abstract boolean saf_EccVerifySign(byte[] pPubkey, int AlgID, byte[] indata,
			byte[] signdata) throws SVSException;
	
	public abstract boolean saf_EccVerifySignByCert(int AlgID, byte[] indata, byte[] signdata,
			byte[] cert) throws SVSException;
	
	public abstract byte[] saf_Sm2SignFile(byte[] pPrikey, int AlgID, String inFile)
			throws SVSException;
	
	public abstract boolean saf_Sm2VerifySignFile(int AlgID, String inFile, byte[] pPubkey,
			byte[] signdata) throws SVSException;
	
	public abstract byte[] saf_Pkcs7_EncodeData(byte[] rawdata, int SymmAlgID,
			byte[] certData, int alg, byte[] signCert, int keyPairNumber,
			byte[] Reserved) throws SVSException;



	/**
	 * Decoding needs the key pair number and a verifying certificate, and returns P7VerifyData
	 * rather than bytes.
	 */
	public abstract P7VerifyData saf_Pkcs7_DecodeData(byte[] mail, int keyPairNumber,
			byte[] verifCert) throws SVSException;
	
	/**
	 * The signer certificate, key position pos and signPin are all supplied on each call.
	 */
	public abstract byte[] saf_Pkcs7_EncodeSignedData(byte[] rawdata, int algId,
			byte[] signerCert, int pos, byte[] signPin) throws SVSException;

	
	public abstract P7VerifyData saf_Pkcs7_DecodeSignedData(byte[]  signedData) throws SVSException;

	
	public abstract byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] rawdata,
			byte[] certData, int SymmAlgID) throws SVSException;

	
	public abstract byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] envelopedData, int pos,
			byte[] UserCert) throws SVSException;

	
	public abstract byte[] saf_Pkcs7_EncodeDigestedData(int SymmAlgID,
			byte[] rawdata) throws SVSException;

	
	public abstract P7DigestedData saf_Pkcs7_DecodeDigestedData(int keyAlg,
			byte[] digestedData) throws SVSException;

	
	public abstract byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] rawdata, int algId,
			byte[] signerCert, int SymmAlgID, byte[] certData, int alg,
			byte[] signPin) throws SVSException;

	
	public abstract P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] mail, int Index,
			byte[] usercert) throws SVSException;

	
	public abstract byte[] saf_SM2_EncodeSignedData(byte[] rawdata, int algId,
			byte[] signerCert, int pos, byte[] signPin) throws SVSException;

	
	public abstract P7VerifyData saf_SM2_DecodeSignedData(byte[] signedData) throws SVSException;

	
	public abstract byte[] saf_SM2_EncodeEnvelopedData(byte[] rawdata,
			byte[] signKeyOrCert, int SymmAlgID) throws SVSException;

	
	public abstract byte[] saf_SM2_DecodeEnvelopedData(byte[] envelopedData, int pos,
			byte[] UserCert) throws SVSException;

	
	public abstract byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] rawdata, int algId,
			byte[] signerCert, int pos, byte[] signPin) throws SVSException;

	
	/**
	 * The detached decoders need rawData because signedData does not carry the content.
	 */
	public abstract P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] signedData,
			byte[] rawData) throws SVSException;
	
	public abstract byte[] saf_SM2_EncodeSignedData_Detached(byte[] rawdata, int algId,
			byte[] signerCert, int pos, byte[] signPin) throws SVSException;
	

	public abstract P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] signedData,
			byte[] rawData) throws SVSException;

	public abstract String saf_GetCertificateRevocationTime(byte[] certOrCRL) throws SVSException;
	
	public abstract ArrayList<UserCert> saf_EnumCertificateInfo() throws SVSException;

	/**
	 * rawSign and detachedSign return String, while the _jit variants return byte[]. DSign uses
	 * the byte[] forms and Base64-encodes them itself.
	 */
	public abstract String rawSign(byte[] indata, String certAlias)
			throws SVSException;

	public abstract Integer rawVerify(byte[] indata, String certAlias,
			String sigData) throws SVSException;

	public abstract String detachedSign(byte[] indata, String certAlias)
			throws SVSException;

	public abstract GenericCertificate detachedVerify(byte[] indata, String sign)
			throws SVSException;

	/**
	 * The certificate store is keyed by certTag: upload, delete, list by type, download and
	 * existence check, with status returned as Integer.
	 */
	public abstract Integer uploadCert(String certTag, X509Certificate cert)
			throws SVSException;

	public abstract Integer deleteCert(String certTag) throws SVSException;

	public abstract List<String> GetCertList(int type) throws SVSException;

	public abstract String DownloadCert(String certTag) throws SVSException;
	
	public abstract Integer IsCertExist(String certTag) throws SVSException;

	/**
	 * DSign passes its certificate alias as certTag and its symmAlg as algorithm, then
	 * Base64-encodes the returned envelope.
	 */
	public abstract byte[] encryptEnvelop(byte[] indata, String certTag,
			int algorithm) throws SVSException;
	/**
	 * DSign reads getEncCertInfo and getPlaintext from the result.
	 */
	public abstract P7VerifyData decryptEnvelop(byte[] enveloppedData)
			throws SVSException;
	/**
	 * DSign passes a HASH_ value as digestAlgo and its symmAlg as encAlgo.
	 */
	public abstract byte[] encodeSignedEnvelop(byte[] indata, String SignCert,
			String EncryptCert, int digestAlgo, int encAlgo)
			throws SVSException;
	/**
	 * DSign reads the signer certificate, the encryption certificate and the plaintext from the
	 * result.
	 */
	public abstract P7VerifyData decodeSignedEnvelop(byte[] signedEnvelop)
			throws SVSException;
	/**
	 * hashAlgo is one of the HASH_ bit values. DSign passes HASH_SHA1 when the configured name is
	 * neither SHA-1 nor MD5.
	 */
	public abstract byte[] detachedSign_jit(byte[] indata, String certTag,int hashAlgo) throws SVSException;
	
	/**
	 * DSign stores the returned signer certificate details for getCertInfo.
	 */
	public abstract GenericCertificate detachedVerify_jit(byte[] indata,byte[] signData) throws SVSException;
	
	public abstract byte[] attachedSign_jit(byte[] indata, String certTag,int hashAlgo)   throws SVSException;
	
	/**
	 * The input is DER, since DSign Base64-decodes it before calling.
	 */
	public abstract P7VerifyData attachedVerify_jit(byte[] signData) throws SVSException;
	
	/**
	 * digestAlgo uses the same HASH_ bit values as the signing methods.
	 */
	public abstract byte[]  hashData_jit(byte[] indata,int digestAlgo) throws SVSException;
	
	
	/**
	 * pboc数据加密
	 * @param keyLabel 密钥标识
	 * @param keyIndex 密钥索引
	 * @param macAlg mac算法
	 * @param encAlg 加密算法
	 * @param iv 初始向量
	 * @param extra  附加分散数据
	 * @param indata 原始数据
	 * @return 数据密文+MAC
	 * @throws SVSException
	 */
	public abstract byte[] Pboc_EncryptData(String keyLabel, String keyIndex, int macAlg, String encAlg, String iv, String extra, byte[] indata) throws SVSException;
	
	/**
	 * Takes the same key label and index as Pboc_EncryptData but no algorithm, IV or extra
	 * arguments, and returns a DecryptData object rather than bytes.
	 */
	public abstract DecryptData Pboc_DecryptData(String keyLabel, String keyIndex, byte[] indata) throws SVSException;
}
