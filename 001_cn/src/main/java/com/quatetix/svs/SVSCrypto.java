/*
 * Declares, as an abstract base, the signing, verification, encryption, envelope, certificate and
 * key-store operations of a signature-verification service, together with the integer codes and
 * OID strings that go with them. Every operation reports failure through SVSException. The class
 * holds no state beyond a shared logger. Instances obtained through SVSFactory are CryptoImpl
 * objects created only after the HSMPool connection pool has been initialized. Many operations
 * come as overloads that choose the key differently: a password with an index, a key type with an
 * index, a key object, or a certificate.
 */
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

public abstract class SVSCrypto {
	/**
	 * Captures the object in GlobalData.log once, when the class is initialized.
	 * SVSFactory.releaseInstance removes and closes that logger's handlers, so after a release,
	 * log calls made here reach none of the handlers that were attached before.
	 */
	protected static final Logger logger = GlobalData.log;

	/**
	 * The hash codes are distinct single bits (1, 2, 4, 8, 16, 32 and 128, with 64 unassigned),
	 * and their order does not follow digest size: SHA-512 is 8, SHA-384 is 16 and SHA-224 is 32.
	 * Being protected, they can be named only inside com.quatetix.svs and in subclasses, so code
	 * elsewhere that needs one of these values must use the literal number.
	 */
	protected static final int HASH_SM3 = 1;

	protected static final int HASH_MD5 = 128;

	protected static final int HASH_SHA1 = 2;

	protected static final int HASH_SHA224 = 32;

	protected static final int HASH_SHA256 = 4;

	protected static final int HASH_SHA384 = 16;

	protected static final int HASH_SHA512 = 8;

	/**用于签名私钥*/
	protected static final int KEY_TYPE_SIGN = 1;

	/**用于加密私钥*/
	protected static final int KEY_TYPE_ENC = 2;

	/**RSA私钥用于签名*/
	public static final int KEY_TYPE_RSA_SIGN = 0x11;

	/**RSA私钥用于加密*/
	public static final int KEY_TYPE_RSA_ENC = 0x12;

	/**SM2私钥用于签名*/
	public static final int KEY_TYPE_SM2_SIGN = 0x13;

	/**SM2私钥用于加密*/
	public static final int KEY_TYPE_SM2_ENC = 0x14;
	
	/**证书版本*/
	public static final int CERT_ELEMENT_VERSION = 0x01;
	
	/**证书序列号*/
	public static final int CERT_ELEMENT_SID = 0x02;
	
	/**证书签名算法*/
	public static final int CERT_ELEMENT_SIGN_ALG = 0x03;
	
	/**签发单位国家*/
	public static final int CERT_ELEMENT_COUNTRY = 0x04;
	
	/**签发单位组织*/
	public static final int CERT_ELEMENT_ORG = 0x05;
	
	/**签发单位部门*/
	public static final int CERT_ELEMENT_DEPART = 0x06;
	
	/**签发单位省份*/
	public static final int CERT_ELEMENT_PROVINCE = 0x07;
	
	/**签发单位公共名*/
	public static final int CERT_ELEMENT_COMM_NAME = 0x08;
	
	/**签发单位城市*/
	public static final int CERT_ELEMENT_CITY = 0x09;
	
	/**客户端证书者公共信息*/
	public static final int CERT_ELEMENT_PUB_EMAIL = 0x0A;
	
	/**证书有效期开始时间*/
	public static final int CERT_ELEMENT_START_TIME = 0x0B;
	
	/**证书有效期截至时间*/
	public static final int CERT_ELEMENT_DEAD_TIME = 0x0C;
	
	/**客户端证书者国家地区*/
	public static final int CERT_ELEMENT_USR_COUNTRY = 0x0D;
	
	/**客户端证书者组织*/
	public static final int CERT_ELEMTNT_USR_ORG = 0x0E;
	
	/**客户端证者部门*/
	public static final int CERT_ELEMTNT_USR_DEPART = 0X0F;
	
	/**客户端证书者省份*/
	public static final int CERT_ELEMTNT_USR_PROVINCE = 0x10;
	
	/**客户端证书者公共名*/
	public static final int CERT_ELEMTNT_USR_COMM_NAME = 0x11;
	
	/**客户端证书者城市*/
	public static final int CERT_ELEMTNT_USR_CITY = 0x12;
	
	/**客户端证书者邮箱*/
	public static final int CERT_ELEMTNT_USR_EMAIL = 0x13;
	
	/**客户端证书者公钥*/
	public static final int CERT_ELEMTNT_USR_PUB_KEY = 0x14;
	
	/**
	 * 0x15 and 0x16 continue the element codes after the user public key, 0x14. Codes 0x11 to 0x14
	 * coincide with KEY_TYPE_RSA_SIGN through KEY_TYPE_SM2_ENC, so an int alone does not tell
	 * which family it belongs to.
	 */
	public static final int CERT_ELEMTNT_CUSTOME_LEVEL = 0x15;
	
	public static final int CERT_ELEMTNT_PUB_KEY_SHA1 = 0x16;
	
	/**
	 * The two OID strings share the prefix 1.2.156.1.8888 and differ only in their final
	 * component; nothing in this class parses or applies them.
	 */
	public static final String OID_UNIQUE = "1.2.156.1.8888.148";
	public static final String OID_COMMON = "1.2.156.1.8888.167";
	
	/**
	 * SM2 signing selects its private key by password and key index, while sm2Verify takes public
	 * key bytes directly, so no stored key is named on the verifying side.
	 */
	public abstract byte[] sm2Sign(String password, int keyIndex, byte[] data) throws SVSException;

	public abstract boolean sm2Verify(byte[] pubKey, byte[] hashData, byte[] signData) throws SVSException;

	public abstract boolean sm2VerifyCert(int keyIndex, byte[] data) throws SVSException;

	public abstract RSAKeyStatus getRSAKeyStatus() throws SVSException;

	public abstract SM2KeyStatus getSM2KeyStatus() throws SVSException;

	public abstract String getCertDetail(byte[] data, int type) throws SVSException;

	public abstract String getCertExtInfoByOID(byte[] pbCert, String oid) throws SVSException;

	public abstract String[] enumCertExtOIDInfo(byte[] pbCert) throws SVSException;

	public abstract String getCertInfoByOID(byte[] pbCert, String oid) throws SVSException;

	public abstract String getRandom(int length) throws SVSException;

	/**
	 * These first two p1SignData overloads differ by their first argument (String password versus
	 * int keyType), and they also order their ints differently: here hashAlg comes before
	 * keyIndex, in the next one keyIndex comes before hashAlg. Both are int, so switching
	 * overloads without reordering still compiles and passes the index as the algorithm.
	 */
	public abstract byte[] p1SignData(String password, int hashAlg, int keyIndex, byte[] hashData, byte[] signCert)
			throws SVSException;

	public abstract byte[] p1SignData(int keyType, int keyIndex, int hashAlg, byte[] hashData, byte[] signCert)
			throws SVSException;

	/**
	 * These overloads take a private key object instead of a stored key; the RSA form still takes
	 * keyIndex but no hash algorithm, while the SM2 form takes hashAlg and a public key.
	 */
	public abstract byte[] p1SignData(IRSArefPrivateKey rsaRefPriKey, int keyIndex, byte[] signData)
			throws SVSException;

	public abstract byte[] p1SignData(SM2refPrivateKey sm2RefPriKey, int hashAlg, byte[] publicKey, byte[] signData)
			throws SVSException;

	/**
	 * Takes a raw public key, a certificate and a keyType together; the contract does not say
	 * which of them is used when both a key and a certificate are given.
	 */
	public abstract boolean p1VerifySignedData(byte[] pubKey, int hashAlg, int keyType, byte[] cert, byte[] signedData,
			byte[] input) throws SVSException;

	/**
	 * The same int-order trap as p1SignData applies: the keyType overload orders keyIndex before
	 * hashAlg, and the password overload orders hashAlg before keyIndex.
	 */
	public abstract byte[] p7SignData(int keyType, int keyIndex, int hashAlg, byte[] cert, byte[] input)
			throws SVSException;

	public abstract byte[] p7SignData(String password, int hashAlg, int keyIndex, byte[] hashData,
			byte[] cert) throws SVSException;

	public abstract byte[] p7SignData(SM2refPrivateKey sm2RefPriKey, int hashAlg, byte[] pubKey, byte[] hashData)
			throws SVSException;

	public abstract byte[] p7SignData(IRSArefPrivateKey rsaRefPriKey, int hashAlg, byte[] pubKey, byte[] hashData)
			throws SVSException;

	/**
	 * Unlike the boolean verifiers, this returns a P7VerifyData object, and checkCert is the only
	 * switch the caller has over certificate handling here.
	 */
	public abstract P7VerifyData p7VerifySignedData(byte[] signedData, boolean checkCert) throws SVSException;

	/**
	 * From here through getCertChain, stored entries are addressed by a keyIndex together with a
	 * label; exportPublicKey pairs the label with keyType instead.
	 */
	public abstract int getIndexByLabel(int keyIndex, String label) throws SVSException;

	public abstract byte[] exportPublicKey(String label, int keyType) throws SVSException;

	public abstract boolean addSignerCert(int keyIndex, String label, byte[] cert) throws SVSException;

	public abstract boolean removeSignerCert(int keyIndex, String label) throws SVSException;

	public abstract Certificate[] getCertChain(int keyIndex, String label) throws SVSException;

	public abstract byte[] sm2EncryptData(byte[] inData, byte[] pubKeyData) throws SVSException;

	public abstract byte[] sm2DecryptData(int keyType, byte[] inData) throws SVSException;

	/**
	 * Here the password is a byte[], unlike the String passwords of the signing methods; without
	 * it, the overload needs only keyType.
	 */
	public abstract byte[] sm2DecryptData(byte[] password, int keyType, byte[] inData) throws SVSException;

	public abstract byte[] rsaEncryptData(byte[] inData, byte[] pubKeyData) throws SVSException;

	public abstract byte[] rsaDecryptData(int keyType, byte[] inData) throws SVSException;

	public abstract byte[] rsaDecryptData(byte[] password, int keyType, byte[] inData) throws SVSException;

	public abstract boolean verifyCert(int keyType, byte[] certData) throws SVSException;

	public abstract byte[] signPdfhash(byte[] signData, byte[] cert) throws SVSException;

	public abstract byte[] pkcs7_EncodeEnvelope(int hashAlg, byte[] input, byte[] cert) throws SVSException;

	/**
	 * Envelope decoding picks the decrypting key either by keyType plus keyIndex or by keyType
	 * plus a certificate; the signed-and-enveloped decoders below repeat the same split.
	 */
	public abstract byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex, byte[] p7OriginalData) throws SVSException;

	public abstract byte[] pkcs7_DecodeEnvelope(int keyType, byte[] cert, byte[] p7OriginalData) throws SVSException;

	/**
	 * Both encoder overloads start with hashAlg and then diverge. This one takes an iv array and
	 * puts keyIndex before algType; the next has no iv and puts algType before keyIndex, followed
	 * by keyType. With several adjacent ints, the arguments must match the chosen overload
	 * exactly.
	 */
	public abstract byte[] pkcs7_EncodeSignedEnvelopedData(int hashAlg, byte[] iv, int keyIndex, int algType,
			byte[] sander, byte[] recipt, byte[] input) throws SVSException;

	public abstract byte[] pkcs7_EncodeSignedEnvelopedData(int hashAlg, int algType, int keyIndex, int keyType,
			byte[] sander, byte[] recipt, byte[] input) throws SVSException;

	public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, int keyIndex, byte[] p7EnvelopedData)
			throws SVSException;

	public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, byte[] cert, byte[] p7EnvelopedData)
			throws SVSException;

	/**
	 * The saf_ methods work on certificate, key and CRL bytes supplied by the caller rather than
	 * on stored key indexes, and private keys arrive as priKey byte arrays.
	 */
	public abstract boolean saf_VerifyCertificate(byte[] cert) throws SVSException;

	public abstract boolean saf_VerifyCertificateByCrl(byte[] cert, byte[] crl) throws SVSException;

	public abstract byte[] saf_GetRsaPublicKey(byte[] cert, int keyType) throws SVSException;

	public abstract byte[] saf_RsaSign(byte[] data, int hashalg, byte[] priKey) throws SVSException;

	/**
	 * The File variants take a file path String in place of an in-memory data array.
	 */
	public abstract byte[] saf_RsaSignFile(byte[] priKey, int hashalg, String filepath) throws SVSException;

	public abstract boolean saf_RsaVerifySign(int hashalg, byte[] data, byte[] pubKey, byte[] sigData)
			throws SVSException;

	public abstract boolean saf_RsaVerifySignFile(int hashalg, String filepath, byte[] pubKey, byte[] sigData)
			throws SVSException;

	public abstract byte[] saf_RsaPublicKeyEncByCert(byte[] inData, byte[] cert) throws SVSException;

	public abstract boolean saf_VerifySignByCert(int hashalg, byte[] data, byte[] cert, byte[] signData)
			throws SVSException;

	public abstract byte[] saf_GetSm2PublicKey(byte[] cert, int keyType) throws SVSException;

	public abstract byte[] saf_EccSign(byte[] data, int hashalg, byte[] priKey) throws SVSException;

	public abstract boolean saf_EccVerifySign(byte[] pubKey, int hashalg, byte[] data, byte[] sigData)
			throws SVSException;

	public abstract boolean saf_EccVerifySignByCert(int hashalg, byte[] cert, byte[] data, byte[] signData)
			throws SVSException;

	public abstract byte[] saf_Sm2SignFile(byte[] priKey, int hashalg, String filepath) throws SVSException;

	public abstract boolean saf_Sm2VerifySignFile(int hashalg, String filepath, byte[] pubKey, byte[] sigData)
			throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeData(byte[] senderCert, int senderKeyType, byte[] receiverCert,
			int receiverKeyType, byte[] inData, int hashalg, byte[] priKey) throws SVSException;

	public abstract P7VerifyData saf_Pkcs7_DecodeData(byte[] cert, int receiverKeyType, byte[] p7Data)
			throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeSignedData(byte[] inData, int hashalg, byte[] senderCert, int senderKeyType,
			byte[] priKey) throws SVSException;

	public abstract P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] p7Data) throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] inData, byte[] receiverCert, int receiverKeyType)
			throws SVSException;

	public abstract byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] cert, int keyType, byte[] p7Data) throws SVSException;

	public abstract byte[] saf_Pkcs7_EncodeDigestedData(int hashalg, byte[] inData) throws SVSException;

	public abstract P7DigestedData saf_Pkcs7_DecodeDigestedData(int hashalg, byte[] p7Data) throws SVSException;

	public abstract byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] senderCert, int senderKeyType,
			byte[] receiverCert, int receiverKeyType, byte[] inData, int hashalg, byte[] priKey) throws SVSException;

	public abstract P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] cert, int keyType, byte[] p7Data)
			throws SVSException;

	public abstract byte[] saf_SM2_EncodeSignedData(byte[] inData, int hashalg, byte[] cert, int keyType,
			byte[] priKey) throws SVSException;

	public abstract P7VerifyData saf_SM2_DecodeSignedData(byte[] p7Data) throws SVSException;

	public abstract byte[] saf_SM2_EncodeEnvelopedData(byte[] inData, byte[] cert, int keyType) throws SVSException;

	public abstract byte[] saf_SM2_DecodeEnvelopedData(byte[] cert, int keyType, byte[] p7Data) throws SVSException;

	/**
	 * The detached encoders take a pubKey array where the attached encoders take priKey. The
	 * matching decoders receive the original inData separately, because a detached PKCS#7
	 * signature does not embed the signed content.
	 */
	public abstract byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] inData, int hashalg, byte[] cert, int keyType,
			byte[] pubKey) throws SVSException;

	public abstract P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] p7Data, byte[] inData) throws SVSException;

	public abstract byte[] saf_SM2_EncodeSignedData_Detached(byte[] inData, int hashalg, byte[] cert, int keyType,
			byte[] pubKey) throws SVSException;

	public abstract P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] p7Data, byte[] inData) throws SVSException;

	public abstract boolean saf_GenRsaKeyPair(byte[] cert, int length, int keyType, int keyUsage) throws SVSException;

	public abstract boolean saf_GenSm2KeyPair(byte[] cert, int length, int keyType, int keyUsage) throws SVSException;

	public abstract boolean saf_AddCaCertificate(byte[] cert) throws SVSException;

	/**
	 * The CA store is accessed by integer position: read the count first, then pass an idx to the
	 * get or remove method.
	 */
	public abstract int saf_GetCaCertificateCount() throws SVSException;

	public abstract byte[] saf_GetCaCertificate(int idx) throws SVSException;

	public abstract boolean saf_RemoveCaCertificate(int idx) throws SVSException;

	public abstract boolean saf_AddCrl(byte[] crl) throws SVSException;

	public abstract byte[] saf_GetCertificateInfo(byte[] certificate, int key) throws SVSException;

	public abstract String saf_GetCertificateRevocationTime(byte[] certificate) throws SVSException;

	public abstract ArrayList<UserCert> saf_EnumCertificateInfo() throws SVSException;

	/**
	 * From here on, several methods exchange text as Strings (rawVerify takes signBase64 and
	 * certBase64) and identify certificates by a certSN string. rawVerify, uploadCert, deleteCert
	 * and IsCertExist return boxed Integer codes rather than booleans.
	 */
	public abstract String rawSign(byte[] data, String algorithm) throws SVSException;

	public abstract Integer rawVerify(byte[] signData, String signBase64, String certBase64) throws SVSException;

	public abstract String detachedSign(byte[] data, String algorithm) throws SVSException;

	public abstract GenericCertificate detachedVerify(byte[] p7signature, String certSN) throws SVSException;

	public abstract Integer uploadCert(String filePath, X509Certificate cert) throws SVSException;

	public abstract Integer deleteCert(String certSN) throws SVSException;

	/**
	 * No constants for status are defined in this class.
	 */
	public abstract List<String> GetCertList(int status) throws SVSException;

	public abstract String DownloadCert(String certSN) throws SVSException;

	public abstract Integer IsCertExist(String certSN) throws SVSException;

	public abstract byte[] encryptEnvelop(byte[] p7data, String certSN, int version) throws SVSException;

	public abstract P7VerifyData decryptEnvelop(byte[] p7EnvelopedData) throws SVSException;

	public abstract byte[] encodeSignedEnvelop(byte[] p7SignedData, String signCertSN, String encCertSN, int signatureAlg, int envelopAlg) throws SVSException;

	public abstract P7VerifyData decodeSignedEnvelop(byte[] p7SignedEnvelopData) throws SVSException;

	/**
	 * The _jit signers, like sm2Sign, select the key by a password and an index.
	 */
	public abstract byte[] detachedSign_jit(byte[] p7data, String password, int index) throws SVSException;

	public abstract GenericCertificate detachedVerify_jit(byte[] signedData, byte[] p7signature) throws SVSException;

	public abstract byte[] attachedSign_jit(byte[] p7data, String password, int index) throws SVSException;

	public abstract P7VerifyData attachedVerify_jit(byte[] p7EnvelopedData) throws SVSException;

	public abstract byte[] hashData_jit(byte[] p7data, int algorithmIdentifier) throws SVSException;

	/**
	 * Both Pboc_ methods take the session key and password as Strings; decryption returns a
	 * DecryptData object rather than a byte array.
	 */
	public abstract byte[] Pboc_EncryptData(String sessionKey, String password, int containerNum, String panSeq,
			String transInfo, String macInfo, byte[] randomData) throws SVSException;

	public abstract DecryptData Pboc_DecryptData(String sessionKey, String password, byte[] encrotedData)
			throws SVSException;

	/**
	 * Every EPCC_ method returns an EPCCResult. All except EPCC_VerifySignByCert end with a
	 * reserved array, and all except EPCC_Sign and EPCC_VerifySignByCert take containerNum first.
	 */
	public abstract EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int containerNum, byte[] algorithmIdentifier,
			int zgzsNum, int keySource, byte[] reserved) throws SVSException;

	public abstract EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int containerNum, byte[] zgzs, int keySource,
			byte[] key_iv_mac, byte[] reserved) throws SVSException;

	public abstract EPCCResult EPCC_EncodeEnvelopedKey(int containerNum, int zgzsNum, int keySource,
			byte[] algorithmIdentifier, byte[] reserved) throws SVSException;

	public abstract EPCCResult EPCC_EncryptDzData(int containerNum, byte[] data, int keySource, byte[] zgzs,
			byte[] reserved) throws SVSException;

	public abstract EPCCResult EPCC_DecryptDzData(int containerNum, byte[] key_iv_mac, int mac, byte[] data,
			byte[] reserved) throws SVSException;

	/**
	 * This has exactly the same parameter list as EPCC_DecryptDzData, so only the method name
	 * chooses between them.
	 */
	public abstract EPCCResult EPCC_IN_DecryptDzData(int containerNum, byte[] key_iv_mac, int mac, byte[] data,
			byte[] reserved) throws SVSException;

	public abstract EPCCResult EPCC_Sign(byte[] S, int securityLevel, byte[] reserved)
			throws SVSException;

	public abstract EPCCResult EPCC_VerifySignByCert(byte[] data, int hashAlg, byte[] sign, byte[] certificate)
			throws SVSException;
}
