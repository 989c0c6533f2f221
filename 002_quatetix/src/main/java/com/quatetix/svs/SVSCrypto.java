/*
 * An abstract base that declares the signing, verification, encryption, envelope,
 * certificate-query and certificate-store operations of the service, with every operation
 * reporting failure through SVSException. It has no instance state. It shares only the static
 * logger and the numeric codes for hash algorithms, key types and certificate fields. Callers get
 * a concrete instance through SVSFactory, which initialises the HSMPool before it builds the
 * implementation. Many operations come in overload families that do the same job but name the key
 * differently: by label, by index, by a key object, or by raw private-key bytes.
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

public abstract class SVSCrypto
{
  /**
   * Read once from GlobalData.log at class load, the same field SVSFactory reads.
   * SVSFactory.releaseInstance removes and closes that logger's handlers, so subclasses that log
   * after a release no longer reach those handlers.
   */
  protected static final Logger logger = GlobalData.log;

  /**
   * Each hash code is a distinct single bit (1, 2, 4, 8, 16, 32, 128), so no two codes collide and
   * any set of them fits in one int. The bit value 64 is not assigned here.
   */
  protected static final int HASH_SM3 = 1;
  protected static final int HASH_MD5 = 128;
  protected static final int HASH_SHA1 = 2;
  protected static final int HASH_SHA224 = 32;
  protected static final int HASH_SHA256 = 4;
  protected static final int HASH_SHA384 = 16;
  protected static final int HASH_SHA512 = 8;
  /**
   * The base usage codes are 1 for signing and 2 for encryption. The public RSA codes below equal
   * 16 plus these (17 = 16 + 1, 18 = 16 + 2). The SM2 codes 19 and 20 do not follow that pattern.
   */
  protected static final int KEY_TYPE_SIGN = 1;
  protected static final int KEY_TYPE_ENC = 2;

  /**
   * These public key-type codes overlap in value with CERT_ELEMENT codes 17 to 20. A constant
   * taken from the wrong family still compiles and passes as a plausible int.
   */
  public static final int KEY_TYPE_RSA_SIGN = 17;
  public static final int KEY_TYPE_RSA_ENC = 18;
  public static final int KEY_TYPE_SM2_SIGN = 19;
  public static final int KEY_TYPE_SM2_ENC = 20;
  /**
   * The certificate field codes run 1 to 22 with no gaps, so a range check of 1 to 22 covers every
   * defined code.
   */
  public static final int CERT_ELEMENT_VERSION = 1;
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
  /**
   * Both OIDs share the arc 1.2.156.1.8888 and differ only in the last component (148 versus 167).
   */
  public static final String OID_UNIQUE = "1.2.156.1.8888.148";
  public static final String OID_COMMON = "1.2.156.1.8888.167";

  /**
   * Takes the signing key by both label and index. Verification, by contrast, takes the raw public
   * key, not a certificate.
   */
  public abstract byte[] sm2Sign(String keyLabel, int keyIndex, byte[] data)
    throws SVSException;

  public abstract boolean sm2Verify(byte[] publicKey, byte[] data, byte[] signature)
    throws SVSException;

  /**
   * Has the same shape as verifyCert: a policy int plus encoded certificate bytes, with the result
   * returned as a boolean.
   */
  public abstract boolean sm2VerifyCert(int policy, byte[] cert)
    throws SVSException;

  /**
   * Neither status query takes any arguments, so each reports on whatever key set the
   * implementation is bound to.
   */
  public abstract RSAKeyStatus getRSAKeyStatus()
    throws SVSException;

  public abstract SM2KeyStatus getSM2KeyStatus()
    throws SVSException;

  /**
   * All four certificate queries work on encoded certificate bytes. Fields are chosen either by an
   * int code or by an OID string, and enumCertExtOIDInfo lists the extension entries as an array.
   */
  public abstract String getCertDetail(byte[] cert, int element)
    throws SVSException;

  public abstract String getCertExtInfoByOID(byte[] cert, String oid)
    throws SVSException;

  public abstract String[] enumCertExtOIDInfo(byte[] cert)
    throws SVSException;

  public abstract String getCertInfoByOID(byte[] cert, String oid)
    throws SVSException;

  /**
   * Returns a String, not bytes, so the length argument and the encoding of the result are left to
   * the implementation.
   */
  public abstract String getRandom(int length)
    throws SVSException;

  /**
   * There are four overloads. The key is named by label, by index, or by an RSA or SM2 key object.
   * Only the RSA key-object form has no userId parameter.
   */
  public abstract byte[] p1SignData(String keyLabel, int keyType, int hashAlg, byte[] data, byte[] userId)
    throws SVSException;

  public abstract byte[] p1SignData(int keyIndex, int keyType, int hashAlg, byte[] data, byte[] userId)
    throws SVSException;

  public abstract byte[] p1SignData(IRSArefPrivateKey privateKey, int hashAlg, byte[] data)
    throws SVSException;

  public abstract byte[] p1SignData(SM2refPrivateKey privateKey, int hashAlg, byte[] data, byte[] userId)
    throws SVSException;

  /**
   * Verification works from the signer certificate rather than a raw public key, and still takes
   * keyType, hashAlg and userId to match the signing call.
   */
  public abstract boolean p1VerifySignedData(byte[] cert, int keyType, int hashAlg, byte[] data, byte[] signature, byte[] userId)
    throws SVSException;

  /**
   * In the key-object overloads the certificate replaces userId, because there is no label or
   * index from which to find one.
   */
  public abstract byte[] p7SignData(int keyIndex, int keyType, int hashAlg, byte[] data, byte[] userId)
    throws SVSException;

  public abstract byte[] p7SignData(String keyLabel, int keyType, int hashAlg, byte[] data, byte[] userId)
    throws SVSException;

  public abstract byte[] p7SignData(SM2refPrivateKey privateKey, int hashAlg, byte[] cert, byte[] data)
    throws SVSException;

  public abstract byte[] p7SignData(IRSArefPrivateKey privateKey, int hashAlg, byte[] cert, byte[] data)
    throws SVSException;

  /**
   * When verifyCert is true, the certificate inside signedData is checked as well. The outcome
   * comes back as a P7VerifyData rather than a boolean.
   */
  public abstract P7VerifyData p7VerifySignedData(byte[] signedData, boolean verifyCert)
    throws SVSException;

  /**
   * Links the label-based and index-based overload families: it resolves a label to the index form
   * for a given keyType.
   */
  public abstract int getIndexByLabel(int keyType, String label)
    throws SVSException;

  public abstract byte[] exportPublicKey(String label, int keyType)
    throws SVSException;

  /**
   * Signer certificates and their chains are keyed by the pair of keyType and label, so the same
   * label under two key types refers to separate entries.
   */
  public abstract boolean addSignerCert(int keyType, String label, byte[] cert)
    throws SVSException;

  public abstract boolean removeSignerCert(int keyType, String label)
    throws SVSException;

  public abstract Certificate[] getCertChain(int keyType, String label)
    throws SVSException;

  /**
   * Encryption takes public-key bytes. Decryption takes either a key index or raw private-key
   * bytes together with their bit length.
   */
  public abstract byte[] sm2EncryptData(byte[] publicKey, byte[] data)
    throws SVSException;

  public abstract byte[] sm2DecryptData(int keyIndex, byte[] encData)
    throws SVSException;

  public abstract byte[] sm2DecryptData(byte[] privateKey, int keyBits, byte[] encData)
    throws SVSException;

  /**
   * The RSA pair mirrors the SM2 pair above in both argument order and overload shape.
   */
  public abstract byte[] rsaEncryptData(byte[] publicKey, byte[] data)
    throws SVSException;

  public abstract byte[] rsaDecryptData(int keyIndex, byte[] encData)
    throws SVSException;

  public abstract byte[] rsaDecryptData(byte[] privateKey, int keyBits, byte[] encData)
    throws SVSException;

  public abstract boolean verifyCert(int policy, byte[] cert)
    throws SVSException;

  /**
   * Encoding needs only a symmetric algorithm code and the recipient certificate. Decoding needs
   * the matching private key, given by index or by raw bytes.
   */
  public abstract byte[] pkcs7_EncodeEnvelope(int symmAlg, byte[] cert, byte[] data)
    throws SVSException;

  public abstract byte[] pkcs7_DecodeEnvelope(int keyIndex, int keyType, byte[] envelope)
    throws SVSException;

  public abstract byte[] pkcs7_DecodeEnvelope(int keyType, byte[] privateKey, byte[] envelope)
    throws SVSException;

  /**
   * The two overloads differ only in whether the signing key is given as raw bytes or as an index.
   * The signing and encryption certificates are passed separately.
   */
  public abstract byte[] pkcs7_EncodeSignedEnvelopedData(int symmAlg, byte[] signPrivateKey, int keyType, int hashAlg, byte[] signCert, byte[] encCert, byte[] data)
    throws SVSException;

  public abstract byte[] pkcs7_EncodeSignedEnvelopedData(int symmAlg, int keyIndex, int keyType, int hashAlg, byte[] signCert, byte[] encCert, byte[] data)
    throws SVSException;

  public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int keyIndex, int keyType, byte[] envelope)
    throws SVSException;

  public abstract byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, byte[] privateKey, byte[] envelope)
    throws SVSException;

  /**
   * The saf_ family names keys by a container byte array plus, where needed, a keyUsage code,
   * instead of by label or index.
   */
  public abstract boolean saf_VerifyCertificate(byte[] cert)
    throws SVSException;

  public abstract boolean saf_VerifyCertificateByCrl(byte[] cert, byte[] crl)
    throws SVSException;

  public abstract byte[] saf_GetRsaPublicKey(byte[] container, int keyUsage)
    throws SVSException;

  public abstract byte[] saf_RsaSign(byte[] container, int hashAlg, byte[] data)
    throws SVSException;

  /**
   * Each file variant takes a file name in place of the data bytes.
   */
  public abstract byte[] saf_RsaSignFile(byte[] container, int hashAlg, String fileName)
    throws SVSException;

  public abstract boolean saf_RsaVerifySign(int hashAlg, byte[] publicKey, byte[] data, byte[] signature)
    throws SVSException;

  /**
   * Note the argument order: here publicKey follows fileName, whereas saf_RsaVerifySign takes
   * publicKey before data.
   */
  public abstract boolean saf_RsaVerifySignFile(int hashAlg, String fileName, byte[] publicKey, byte[] signature)
    throws SVSException;

  public abstract byte[] saf_RsaPublicKeyEncByCert(byte[] cert, byte[] data)
    throws SVSException;

  public abstract boolean saf_VerifySignByCert(int hashAlg, byte[] cert, byte[] data, byte[] signature)
    throws SVSException;

  public abstract byte[] saf_GetSm2PublicKey(byte[] container, int keyUsage)
    throws SVSException;

  public abstract byte[] saf_EccSign(byte[] container, int hashAlg, byte[] data)
    throws SVSException;

  public abstract boolean saf_EccVerifySign(byte[] publicKey, int hashAlg, byte[] data, byte[] signature)
    throws SVSException;

  public abstract boolean saf_EccVerifySignByCert(int hashAlg, byte[] cert, byte[] data, byte[] signature)
    throws SVSException;

  public abstract byte[] saf_Sm2SignFile(byte[] container, int hashAlg, String fileName)
    throws SVSException;

  public abstract boolean saf_Sm2VerifySignFile(int hashAlg, String fileName, byte[] publicKey, byte[] signature)
    throws SVSException;

  /**
   * Signs and envelopes in one call, which is why it needs both the signer certificate with its
   * hashAlg and the encryption certificate with its symmAlg.
   */
  public abstract byte[] saf_Pkcs7_EncodeData(byte[] container, int keyUsage, byte[] signerCert, int hashAlg, byte[] encCert, int symmAlg, byte[] data)
    throws SVSException;

  public abstract P7VerifyData saf_Pkcs7_DecodeData(byte[] container, int keyUsage, byte[] der)
    throws SVSException;

  public abstract byte[] saf_Pkcs7_EncodeSignedData(byte[] container, int keyUsage, byte[] signerCert, int hashAlg, byte[] data)
    throws SVSException;

  public abstract P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] der)
    throws SVSException;

  public abstract byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data, byte[] encCert, int symmAlg)
    throws SVSException;

  public abstract byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] container, int keyUsage, byte[] der)
    throws SVSException;

  public abstract byte[] saf_Pkcs7_EncodeDigestedData(int hashAlg, byte[] data)
    throws SVSException;

  /**
   * Takes hashAlg on decode as well, so the caller must already know the algorithm the encoder
   * used.
   */
  public abstract P7DigestedData saf_Pkcs7_DecodeDigestedData(int hashAlg, byte[] der)
    throws SVSException;

  public abstract byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] container, int keyUsage, byte[] signerCert, int hashAlg, byte[] encCert, int symmAlg, byte[] data)
    throws SVSException;

  public abstract P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] container, int keyUsage, byte[] der)
    throws SVSException;

  public abstract byte[] saf_SM2_EncodeSignedData(byte[] container, int keyUsage, byte[] signerCert, int hashAlg, byte[] data)
    throws SVSException;

  public abstract P7VerifyData saf_SM2_DecodeSignedData(byte[] der)
    throws SVSException;

  public abstract byte[] saf_SM2_EncodeEnvelopedData(byte[] data, byte[] encCert, int symmAlg)
    throws SVSException;

  public abstract byte[] saf_SM2_DecodeEnvelopedData(byte[] container, int keyUsage, byte[] der)
    throws SVSException;

  /**
   * In the detached forms the data is not carried in the output, so the decode counterparts
   * require the original data as a second argument.
   */
  public abstract byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] container, int keyUsage, byte[] signerCert, int hashAlg, byte[] data)
    throws SVSException;

  public abstract P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] der, byte[] data)
    throws SVSException;

  public abstract byte[] saf_SM2_EncodeSignedData_Detached(byte[] container, int keyUsage, byte[] signerCert, int hashAlg, byte[] data)
    throws SVSException;

  public abstract P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] der, byte[] data)
    throws SVSException;

  /**
   * The revocation time comes back as a String.
   */
  public abstract String saf_GetCertificateRevocationTime(byte[] cert)
    throws SVSException;

  /**
   * Takes no arguments and returns a concrete ArrayList of UserCert.
   */
  public abstract ArrayList<UserCert> saf_EnumCertificateInfo()
    throws SVSException;

  /**
   * The raw and detached signatures are returned as Strings, and rawVerify receives the signature
   * and certificate as Strings too. Its result is an Integer, not a boolean.
   */
  public abstract String rawSign(byte[] data, String keyLabel)
    throws SVSException;

  public abstract Integer rawVerify(byte[] data, String signature, String cert)
    throws SVSException;

  public abstract String detachedSign(byte[] data, String keyLabel)
    throws SVSException;

  public abstract GenericCertificate detachedVerify(byte[] data, String signature)
    throws SVSException;

  /**
   * These store operations key certificates by a certId string and report status as an Integer.
   * GetCertList filters by a certType int.
   */
  public abstract Integer uploadCert(String certId, X509Certificate cert)
    throws SVSException;

  public abstract Integer deleteCert(String certId)
    throws SVSException;

  public abstract List<String> GetCertList(int certType)
    throws SVSException;

  public abstract String DownloadCert(String certId)
    throws SVSException;

  public abstract Integer IsCertExist(String certId)
    throws SVSException;

  /**
   * Finds the recipient certificate by certId rather than taking the certificate bytes.
   */
  public abstract byte[] encryptEnvelop(byte[] data, String certId, int symmAlg)
    throws SVSException;

  public abstract P7VerifyData decryptEnvelop(byte[] envelope)
    throws SVSException;

  public abstract byte[] encodeSignedEnvelop(byte[] data, String signKeyLabel, String encCertId, int hashAlg, int symmAlg)
    throws SVSException;

  public abstract P7VerifyData decodeSignedEnvelop(byte[] envelope)
    throws SVSException;

  /**
   * The _jit variants exchange signatures as byte arrays, whereas detachedSign and detachedVerify
   * exchange them as Strings.
   */
  public abstract byte[] detachedSign_jit(byte[] data, String keyLabel, int hashAlg)
    throws SVSException;

  public abstract GenericCertificate detachedVerify_jit(byte[] data, byte[] signature)
    throws SVSException;

  public abstract byte[] attachedSign_jit(byte[] data, String keyLabel, int hashAlg)
    throws SVSException;

  public abstract P7VerifyData attachedVerify_jit(byte[] signedData)
    throws SVSException;

  public abstract byte[] hashData_jit(byte[] data, int hashAlg)
    throws SVSException;

  /**
   * The key is named by keyId, and the diversification factors and iv are passed as Strings.
   * Decryption returns a DecryptData object rather than bytes.
   */
  public abstract byte[] Pboc_EncryptData(String keyId, String divFactor1, int algorithm, String divFactor2, String divFactor3, String iv, byte[] data)
    throws SVSException;

  public abstract DecryptData Pboc_DecryptData(String keyId, String divFactor, byte[] encData)
    throws SVSException;

  /**
   * Every EPCC operation returns an EPCCResult, so callers read the outcome from that object.
   */
  public abstract EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int keyIndex, byte[] encCert, int symmAlg, int mode, byte[] data)
    throws SVSException;

  public abstract EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int keyIndex, byte[] envelopedKey, int symmAlg, byte[] iv, byte[] encData)
    throws SVSException;

  public abstract EPCCResult EPCC_EncodeEnvelopedKey(int keyIndex, int symmAlg, int mode, byte[] encCert, byte[] symmKey)
    throws SVSException;

  public abstract EPCCResult EPCC_EncryptDzData(int keyIndex, byte[] envelopedKey, int symmAlg, byte[] iv, byte[] data)
    throws SVSException;

  public abstract EPCCResult EPCC_DecryptDzData(int keyIndex, byte[] envelopedKey, int symmAlg, byte[] iv, byte[] encData)
    throws SVSException;

  public abstract EPCCResult EPCC_IN_DecryptDzDataIn(int keyIndex, byte[] envelopedKey, int symmAlg, byte[] iv, byte[] encData)
    throws SVSException;

  public abstract EPCCResult EPCC_Sign(byte[] container, int hashAlg, byte[] data)
    throws SVSException;

  public abstract EPCCResult EPCC_VerifySignByCert(byte[] cert, int hashAlg, byte[] data, byte[] signature)
    throws SVSException;
}
