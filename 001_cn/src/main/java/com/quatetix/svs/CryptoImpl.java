/*
 * Implements the SVSCrypto operations by checking arguments locally and forwarding each request to
 * a static method of SVSCmd, which performs the signing, verifying, encryption, envelope coding
 * and certificate or key management. Almost every method follows the same path: reject null or
 * out-of-range inputs with an SVSException, call SVSCmd, then log any CryptoException through the
 * inherited logger and rethrow it as an SVSException. Only a few methods compute anything
 * themselves. The file sign and verify methods hash the file here and pass only the digest on, the
 * SM2 file methods also pull public key coordinates for the SM3 preprocessing, and getCertChain
 * parses the returned certificate text into X.509 objects. The class declares no fields of its
 * own, so calls do not depend on each other or on call order.
 */
package com.quatetix.svs;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.crypto.Digest;
import com.quatetix.device2.HashFactory;
import com.quatetix.device2.bean.EPCCResult;
import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.SM2refPrivateKey;
import com.quatetix.device2.bean.inf.IRSArefPrivateKey;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.digests.SM3Digest;
import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7DigestedData;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.bean.RSAKeyStatus;
import com.quatetix.svs.bean.SM2KeyStatus;
import com.quatetix.svs.bean.UserCert;
import com.quatetix.svs.bean.UserCertStatus;
import com.quatetix.svs.cmd.SVSCmd;
import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.Bytes;
import com.quatetix.util.ConvertUtil;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class CryptoImpl extends SVSCrypto {

	/**
	 * 基于SM2的数字签名
	 * 
	 * @param keyLabel
	 *            密钥标签
	 * @param keyType
	 *            密钥类型 20或者19
	 * @param InData
	 *            签名数据
	 * @return 签名后的字节数组
	 * @throws SVSException
	 *             如果签名错误，返回异常
	 */
	@Override
	public byte[] sm2Sign(String keyLabel, int keyType, byte[] InData)
			throws SVSException {
		// Only key types 19 and 20 are accepted. The type is checked before the label and the
		// data, so a bad type is the error reported even when the other arguments are also null.
		if ((keyType != 20)
				&& (keyType != 19)) {
			throw new SVSException("非法的密钥类型( " + keyType + " )");
		}
		if (keyLabel == null)
			throw new SVSException("密钥标签为空");
		if (InData == null)
			throw new SVSException("签名数据为空");
		byte[] OutData = null;
		// The label becomes bytes through String.getBytes(), which uses the platform default
		// charset, so a non-ASCII label can produce different bytes on hosts with different
		// defaults. Any exception from SVSCmd, checked or unchecked, is logged at SEVERE and
		// rethrown as an SVSException that carries only the message, not the original cause.
		try {
			OutData = SVSCmd.p1Sm2SignData(keyType, keyLabel.getBytes(), InData);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "P1签名错误: " + ex.getMessage(), ex);
			throw new SVSException("P1签名错误: " + ex.getMessage());
		}
		return OutData;
	}

	/**
	 * SM2数字签名的验证
	 * 
	 * @param UArCertificate
	 *            签名证书
	 * @param InData
	 *            摘要数据
	 * @param signedData
	 *            签名值
	 * @return 是否验证通过的标志
	 * @throws SVSException
	 *             如果验签错误
	 */
	@Override
	public boolean sm2Verify(byte[] UArCertificate, byte[] InData,
			byte[] signedData) throws SVSException {
		// The three null checks run before the device call. An empty but non-null array passes
		// them and is left for SVSCmd to judge. A CryptoException becomes an SVSException with the
		// same message and the value of getErrno(), so callers can branch on the error number
		// instead of the text.
		boolean isVerfiy = false;
		if (UArCertificate == null)
			throw new SVSException("证书为空");
		if (InData == null)
			throw new SVSException("签名数据为空");
		if (signedData == null)
			throw new SVSException("签名值为空");
		try {
			isVerfiy = SVSCmd.sm2Verify(UArCertificate, InData, signedData);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(), e.getErrno());
		}
		return isVerfiy;
	}

	/**
	 * 获取RSA密钥状态
	 * 
	 * @return RSA密钥状态对象
	 * @throws SVSException
	 *             如果获取错误时
	 */
	@Override
	public RSAKeyStatus getRSAKeyStatus() throws SVSException {
		// The raw status bytes from SVSCmd are parsed by RSAKeyStatus.decode into a fresh object,
		// and that class defines their layout. Only CryptoException is translated here; anything
		// else thrown while decoding is not caught by this method.
		try {
			byte[] result = SVSCmd.getRSAKeyStatus();
			RSAKeyStatus keyStat = new RSAKeyStatus();
			keyStat.decode(result);
			return keyStat;
		} catch (CryptoException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new SVSException("获取RSA密钥状态错误: " + ex.getMessage());
		}
	}

	/**
	 * 获取SM2密钥状态
	 * 
	 * @return SM2密钥状态对象
	 * @throws SVSException
	 *             如果获取错误时
	 */
	@Override
	public SM2KeyStatus getSM2KeyStatus() throws SVSException {
		// Same flow as getRSAKeyStatus, except that SM2KeyStatus decodes the returned bytes.
		try {
			byte[] result = SVSCmd.getSM2KeyStatus();
			SM2KeyStatus keyStat = new SM2KeyStatus();
			keyStat.decode(result);
			return keyStat;
		} catch (CryptoException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new SVSException("获取SM2密钥状态错误: " + ex.getMessage());
		}
	}

	/**
	 * 基于SM2的证书合法性验证
	 * 
	 * @param verifyLevel
	 *            验证等级，非0时按1处理
	 * @param UserCert
	 *            用户证书
	 * @return 状态
	 * @throws SVSException
	 *             如果验证错误
	 */
	@Override
	public boolean sm2VerifyCert(int verifyLevel, byte[] UserCert)
			throws SVSException {
		boolean resultCode = false;
		// Any non-zero level becomes 1 before the call, so SVSCmd only ever receives 0 or 1. For
		// example, 5 and -3 both become 1, and 0 stays 0.
		if (verifyLevel != 0) {
			verifyLevel = 1;
		}
		if (UserCert == null)
			throw new SVSException("用户证书不能为空");
		try {
			resultCode = SVSCmd.verfiySM2Cert(verifyLevel, UserCert);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(), e.getErrno());
		}
		return resultCode;
	}

	/**
	 * 获取证书项信息
	 * 
	 * @param UserCert
	 *            － 用户证书
	 * @param Item
	 *            － 证书项(1-22)
	 * @return 证书项内容
	 * @throws SVSException
	 *             如果获取证书项错误，抛出异常
	 */
	@Override
	public String getCertDetail(byte[] UserCert, int Item) throws SVSException {
		String certDetail = null;
		if (UserCert == null)
			throw new SVSException("用户证书不能为空");
		// Item must lie in 1 to 22 inclusive, so 0 or 23 fails here with no device call. The
		// certificate is checked first, so when both arguments are wrong the null-certificate
		// message is the one raised.
		if ((Item < 1)
				|| (Item > 22)) {

			throw new SVSException("错误的证书元素类型");
		}
		try {
			certDetail = SVSCmd.getCertInfo(UserCert, Item);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(), e.getErrno());
		}
		return certDetail;
	}

	/**
	 * 获取按照扩展OID获取证书扩展项值
	 * 
	 * @param UserCert
	 *            用户证书
	 * @param OIDString
	 *            字符串形式的OID
	 * @return 证书扩展项
	 * @throws SVSException
	 *             如果出错，抛出异常
	 */
	@Override
	public String getCertExtInfoByOID(byte[] UserCert, String OIDString)
			throws SVSException {
		// Pure delegation: the extension lookup by OID shares the null checks and the SVSCmd call
		// of getCertInfoByOID, so both methods give identical results for the same certificate and
		// OID.
		return getCertInfoByOID(UserCert, OIDString);
	}

	/**
	 * 获取证书所有扩展项的OID
	 * 
	 * @param UserCert
	 *            用户证书
	 * @return OID的数组
	 * @throws SVSException
	 *             如果出错，抛出异常
	 */
	@Override
	public String[] enumCertExtOIDInfo(byte[] UserCert) throws SVSException {
		// The array is whatever SVSCmd produces. The null initialiser only satisfies definite
		// assignment: it is always overwritten on success, and every failure path throws.
		String[] OIDString = (String[]) null;
		if (UserCert == null)
			throw new SVSException("用户证书不能为空书");
		try {
			OIDString = SVSCmd.enumCertExtOID(UserCert);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(), e.getErrno());
		}
		return OIDString;
	}

	/**
	 * 获取按照oid获取证书项值
	 * 
	 * @param UserCert
	 *            －用户证书
	 * @param OIDString
	 *            －字符串形式的OID
	 * @return 证书项
	 * @throws SVSException
	 *             如果出错，抛出异常
	 */
	@Override
	public String getCertInfoByOID(byte[] UserCert, String OIDString)
			throws SVSException {
		// Both the certificate and the OID string must be non-null. The OID text is passed through
		// without any format check here, so a malformed OID is reported by SVSCmd as a
		// CryptoException and rethrown with its errno.
		String infoValue = null;
		if (UserCert == null)
			throw new SVSException("证书不能为空");
		if (OIDString == null)
			throw new SVSException("oid不能为空");
		try {
			infoValue = SVSCmd.getCertInfoByOID(UserCert, OIDString);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(), e.getErrno());
		}
		return infoValue;
	}

	/**
	 * 产生随机
	 * 
	 * @param randLen
	 *            随机数长度
	 * @return 随机数
	 * @throws SVSException
	 *             如果产生错误
	 */
	@Override
	public String getRandom(int randLen) throws SVSException {
		String rand = null;
		// Zero and negative lengths are refused here; any upper bound is left to SVSCmd. The
		// random value comes back as a String whose encoding SVSCmd decides.
		if (randLen <= 0) {
			throw new SVSException("随机数长度必须大于零");
		}
		try {
			rand = SVSCmd.getRandom(randLen);
		} catch (CryptoException e) {
			logger.log(Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(), e.getErrno());
		}
		return rand;
	}

	/**
	 * P1签名方法
	 * 
	 * @param keyLabel
	 *            密钥标签
	 * @param algoHash
	 *            摘要算法
	 * @param algoSign
	 *            非对称算法
	 * @param UserId
	 *            用户ID(SM2算法时有效)
	 * @param InData
	 *            签名数据
	 * @return 签名后的值
	 * @throws SVSException
	 *             如果操作出现错误
	 */
	@Override
	public byte[] p1SignData(String keyLabel, int algoHash, int algoSign,
			byte[] UserId, byte[] InData) throws SVSException {
		// Label overload: SVSCmd.p1SignData gets index 0, the label bytes and a null encoded-key
		// slot, so the key is looked up by name. Across these P1 overloads the slot order is
		// index, label, hash algorithm, signature algorithm, encoded private key, user ID, data.
		// UserId may be null because it is not checked.
		if (keyLabel == null) {
			logger.warning("密钥标签不能为空");
			throw new SVSException("密钥标签不能为空");
		}
		if (InData == null) {
			logger.warning("签名数据不能为空");
			throw new SVSException("签名数据不能为空");
		}

		byte[] signedData = null;
		try {
			signedData = SVSCmd.p1SignData(0, keyLabel.getBytes(), algoHash,
					algoSign, null, UserId, InData);
		} catch (CryptoException ex) {
			logger.severe("P1签名错误: " + ex.getMessage());
			throw new SVSException("P1签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * P1签名方法
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @param algoHash
	 *            摘要算法
	 * @param algoSign
	 *            非对称算法
	 * @param InData
	 *            待签名数据
	 * @param UserId
	 *            用户ID(SM2算法时有效)
	 * @return 返回签名后的值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p1SignData(int keyIndex, int algoHash, int algoSign,
			byte[] UserId, byte[] InData) throws SVSException {
		// Index overload: the index must be at least 1, because 0 in the first slot is what the
		// label and key-object overloads pass when no index applies. The label slot receives null.
		if (keyIndex <= 0) {
			logger.warning("密钥索引必须大于0");
			throw new SVSException("密钥索引必须大于0");
		}
		if (InData == null) {
			logger.warning("签名数据不能为空");
			throw new SVSException("签名数据不能为空");
		}

		byte[] signedData = null;
		try {
			signedData = SVSCmd.p1SignData(keyIndex, null, algoHash, algoSign,
					null, UserId, InData);
		} catch (CryptoException ex) {
			logger.severe("P1签名错误: " + ex.getMessage());
			throw new SVSException("P1签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * 使用RSA私钥对输入数据进行P1签名
	 * 
	 * @param refRSAPriKey
	 *            RSA私钥
	 * @param algoHash
	 *            摘要算法
	 * @param InData
	 *            明文数据
	 * @return 签名后数据
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p1SignData(IRSArefPrivateKey refRSAPriKey, int algoHash,
			byte[] InData) throws SVSException {
		if (refRSAPriKey == null) {
			logger.warning("RSA公钥为空");
			throw new SVSException("RSA公钥为空");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		// The signature algorithm is fixed here rather than taken from the caller. The RSA-key P7
		// overload uses the same constant, and it is one of the two envelope values the EPCC
		// methods accept.
		int algoSign = 65536;

		byte[] signedData = null;
		try {
			// The private key is sent as the bytes from encode(), placed in the encoded-key slot,
			// with index 0 and a null label so that neither stored-key lookup applies. The user ID
			// slot is null because this overload has no ID parameter.
			signedData = SVSCmd.p1SignData(0, null, algoHash, algoSign,
					refRSAPriKey.encode(), null, InData);
		} catch (CryptoException ex) {
			logger.severe("RSA P1签名错误: " + ex.getMessage());
			throw new SVSException("RSA P1签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * 使用SM2私钥对输入数据进行P1签名
	 * 
	 * @param refSM2PriKey
	 *            SM2私钥
	 * @param algoHash
	 *            摘要算法
	 * @param UserId
	 *            ID号(SM2算法时有效)
	 * @param InData
	 *            明文数据
	 * @return 签名后数据
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p1SignData(SM2refPrivateKey refSM2PriKey, int algoHash,
			byte[] UserId, byte[] InData) throws SVSException {
		if (refSM2PriKey == null) {
			logger.warning("SM2公钥为空");
			throw new SVSException("SM2公钥为空");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		// Fixed signature algorithm for SM2 key objects. It matches the SM2-key P7 overload and is
		// the second envelope value the EPCC checks accept.
		int algoSign = 131328;

		byte[] signedData = null;
		try {
			// Unlike the RSA-key overload, this one forwards the caller's UserId together with the
			// encoded SM2 key.
			signedData = SVSCmd.p1SignData(0, null, algoHash, algoSign,
					refSM2PriKey.encode(), UserId, InData);
		} catch (CryptoException ex) {
			logger.severe("SM2 P1签名错误: " + ex.getMessage());
			throw new SVSException("SM2 P1签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * P1验签方法
	 * 
	 * @param UArCertificate
	 *            用户证书
	 * @param algoHash
	 *            HASH算法
	 * @param algoSign
	 *            签名算法
	 * @param UserID
	 *            用户ID(SM2有效)
	 * @param InData
	 *            验签数据
	 * @param signedData
	 *            验签值
	 * @return 验证结果：是否通过
	 * @throws SVSException
	 *             如果验签错误
	 */
	@Override
	public boolean p1VerifySignedData(byte[] UArCertificate, int algoHash,
			int algoSign, byte[] UserID, byte[] InData, byte[] signedData)
			throws SVSException {
		// Only the certificate, the data and the signature are required. UserID may be null, and
		// the two algorithm identifiers are not range-checked here.
		if (UArCertificate == null) {
			logger.warning("用户证书为空");
			throw new SVSException("用户证书为空");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		if (signedData == null) {
			logger.warning("签名值数据为空");
			throw new SVSException("签名值数据为空");
		}
		boolean isVerify;
		try {
			// SVSCmd takes the two algorithms first and the certificate third, an order different
			// from this method's own parameter list. On failure the SVSException carries a fixed
			// text and the cause, but not the errno.
			isVerify = SVSCmd.p1VerifySignedData(algoHash, algoSign,
					UArCertificate, UserID, InData, signedData);
		} catch (CryptoException ex) {
			logger.severe("P1验签错误: " + ex.getMessage());
			throw new SVSException("P1验签错误", ex);
		}
		return isVerify;
	}

	/**
	 * P7签名方法
	 * 
	 * @param keyLabel
	 *            密钥标签
	 * @param algoHash
	 *            摘要算法
	 * @param algoSign
	 *            签名算法
	 * @param UaCertificate
	 *            签名者证书
	 * @param InData
	 *            签名数据
	 * @return 签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p7SignData(String keyLabel, int algoHash, int algoSign,
			byte[] UaCertificate, byte[] InData) throws SVSException {
		// Label-based P7 signing. The signer certificate is not null-checked and is forwarded as
		// given, and SVSCmd.p7SignData receives index 0 with the label bytes.
		if (keyLabel == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}

		byte[] signedData = null;
		try {
			// In p7SignData the two slots after the algorithms hold the certificate and then the
			// encoded private key. The key slot is null here because the key is found by its
			// label.
			signedData = SVSCmd.p7SignData(0, keyLabel.getBytes(), algoHash,
					algoSign, UaCertificate, null, InData);
		} catch (CryptoException ex) {
			logger.severe("P7签名错误: " + ex.getMessage());
			throw new SVSException("P7签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * P7签名方法
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @param algoHash
	 *            摘要算法
	 * @param algoSign
	 *            签名算法
	 * @param UaCertificate
	 *            签名者证书
	 * @param InData
	 *            签名数据
	 * @return 签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p7SignData(int keyIndex, int algoHash, int algoSign,
			byte[] UaCertificate, byte[] InData) throws SVSException {
		// Index-based P7 signing. An index of 0 or less is rejected, since 0 in the first slot is
		// what the other overloads pass when no index applies.
		if (keyIndex <= 0) {
			logger.warning("密钥索引必须大于0");
			throw new SVSException("密钥索引必须大于0");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}

		byte[] signedData = null;
		try {
			signedData = SVSCmd.p7SignData(keyIndex, null, algoHash, algoSign,
					UaCertificate, null, InData);
		} catch (CryptoException ex) {
			logger.severe("P7签名错误: " + ex.getMessage());
			throw new SVSException("P7签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * P7签名方法
	 * 
	 * @param refRSAPriKey
	 *            RSA私钥对象
	 * @param algoHash
	 *            摘要算法
	 * @param UaCertificate
	 *            签名者证书
	 * @param InData
	 *            签名数据
	 * @return 签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p7SignData(IRSArefPrivateKey refRSAPriKey, int algoHash,
			byte[] UaCertificate, byte[] InData) throws SVSException {
		if (refRSAPriKey == null) {
			logger.warning("RSA公钥为空");
			throw new SVSException("RSA公钥为空");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		// Fixed RSA signature algorithm, the same constant as in the RSA-key P1 overload.
		int algoSign = 65536;

		byte[] signedData = null;
		try {
			// Passes index 0 and a null label, with the optional certificate followed by the
			// encoded RSA key just before the data.
			signedData = SVSCmd.p7SignData(0, null, algoHash, algoSign,
					UaCertificate, refRSAPriKey.encode(), InData);
		} catch (CryptoException ex) {
			logger.severe("RSA P7签名错误: " + ex.getMessage());
			throw new SVSException("RSA P7签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * P7签名方法
	 * 
	 * @param refSM2PriKey
	 *            SM2私钥
	 * @param algoHash
	 *            摘要算法
	 * @param UaCertificate
	 *            签名者证书
	 * @param InData
	 *            签名数据
	 * @return 签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] p7SignData(SM2refPrivateKey refSM2PriKey, int algoHash,
			byte[] UaCertificate, byte[] InData) throws SVSException {
		if (refSM2PriKey == null) {
			logger.warning("SM2公钥为空");
			throw new SVSException("SM2公钥为空");
		}
		if (InData == null) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		// Same constant as the SM2-key P1 overload. Unlike that P1 path, this P7 overload has no
		// way to supply a user ID.
		int algoSign = 131328;

		byte[] signedData = null;
		try {
			// The encoded SM2 key takes the same slot the RSA-key overload fills, after the
			// certificate.
			signedData = SVSCmd.p7SignData(0, null, algoHash, algoSign,
					UaCertificate, refSM2PriKey.encode(), InData);
		} catch (CryptoException ex) {
			logger.severe("SM2 P7签名错误: " + ex.getMessage());
			throw new SVSException("SM2 P7签名错误: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * P7验签方法
	 * 
	 * @param UaSignedData
	 *            签名值
	 * @param isInData
	 *            验证成功后是否返回原始数据
	 * @return P7验证结果（是否验证成功、用户证书、算法、InData）
	 * @throws SVSException
	 *             如果验签错误
	 */
	@Override
	public P7VerifyData p7VerifySignedData(byte[] UaSignedData, boolean isInData)
			throws SVSException {
		if (UaSignedData == null) {
			logger.warning("签名值数据为空");
			throw new SVSException("签名值数据为空");
		}
		P7VerifyData verifyResult = null;
		try {
			// isInData is passed straight through to SVSCmd, which decides whether the returned
			// P7VerifyData includes the original content.
			verifyResult = SVSCmd.p7VerifySignedData(UaSignedData, isInData);
		} catch (CryptoException ex) {
			logger.severe("P7验签错误: " + ex.getMessage());
			throw new SVSException("P7验签错误: " + ex.getMessage(), ex);
		}
		return verifyResult;
	}

	/**
	 * 根据密钥标签返回密钥对的密钥索引号
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param keyLabel
	 *            密钥标签
	 * @return 密钥索引号
	 * @throws SVSException
	 *             如果获取密钥索引错误
	 */
	@Override
	public int getIndexByLabel(int keyType, String keyLabel)
			throws SVSException {
		// keyType is forwarded without the 17 to 20 check that exportPublicKey and addSignerCert
		// apply. The label is handed over as a String, whereas most label-taking methods here
		// convert it to bytes first.
		int keyIndex = 0;
		if (keyLabel == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		try {
			keyIndex = SVSCmd.getKeyIndexByLabel(keyType, keyLabel);
		} catch (CryptoException e) {
			logger.severe("获取密钥索引错误: " + e.getMessage());
			throw new SVSException("获取密钥索引错误: " + e.getMessage(), e);
		}
		return keyIndex;
	}

	/**
	 * 导出公钥
	 * 
	 * @param keyLabel
	 *            密钥标签
	 * @param kpTypeCode
	 *            密钥类型(17-20)
	 * @return 公钥信息
	 * @throws SVSException
	 *             如果获取错误
	 */
	@Override
	public byte[] exportPublicKey(String keyLabel, int kpTypeCode)
			throws SVSException {
		// Accepts key types 17 through 20 inclusive. The label must be non-null, because
		// getBytes() is called on it without a prior check, and a null label ends in a
		// NullPointerException instead of an SVSException.
		if ((kpTypeCode != 17)
				&& (kpTypeCode != 18)
				&& (kpTypeCode != 19)
				&& (kpTypeCode != 20)) {
			throw new SVSException("非法的密钥类型( " + kpTypeCode + " )");
		}
		byte[] pubKeyData = null;
		try {
			pubKeyData = SVSCmd.exportPublicKey(keyLabel.getBytes(),
					kpTypeCode);
		} catch (CryptoException e) {
			logger.severe("获取公钥错误: " + e.getMessage());
			throw new SVSException("获取公钥错误: " + e.getMessage(), e);
		}
		return pubKeyData;
	}

	/**
	 * 为密钥添加一张签名证书
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param keyLabel
	 *            密钥标签
	 * @param cert
	 *            证书内容
	 * @return 如果添加成功，返回true
	 * @throws SVSException
	 *             如果添加错误
	 */
	@Override
	public boolean addSignerCert(int keyType, String keyLabel, byte[] cert)
			throws SVSException {
		boolean res = false;
		// Uses the same 17 to 20 range as exportPublicKey. The type is checked before the label
		// and the certificate, so an invalid type is reported first.
		if ((keyType != 17)
				&& (keyType != 18)
				&& (keyType != 19)
				&& (keyType != 20)) {
			throw new SVSException("非法的密钥类型( " + keyType + " )");
		}
		if (keyLabel == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		if (cert == null) {
			logger.warning("证书内容为空");
			throw new SVSException("证书内容为空");
		}
		try {
			// The certificate bytes go to SVSCmd unchanged, and SVSCmd decides which encodings it
			// accepts. Its boolean is returned as is, so false is an outcome separate from an
			// exception.
			res = SVSCmd.addSignerCert(keyType, keyLabel.getBytes(), cert);
		} catch (CryptoException e) {
			logger.severe("添加签名证书错误: " + e.getMessage());
			throw new SVSException("添加签名证书错误: " + e.getMessage(), e);
		}
		return res;
	}

	/**
	 * 从密钥中删除签名证书
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param keyLabel
	 *            密钥标签
	 * @return 如果删除成功，返回true，否则返回false。
	 * @throws SVSException
	 *             如果在删除过程中出现异常
	 */
	@Override
	public boolean removeSignerCert(int keyType, String keyLabel)
			throws SVSException {
		boolean res = false;
		// Applies the same key-type range and label rule as addSignerCert. No certificate is
		// needed because type and label alone identify the entry to remove.
		if ((keyType != 17)
				&& (keyType != 18)
				&& (keyType != 19)
				&& (keyType != 20)) {
			throw new SVSException("非法的密钥类型( " + keyType + " )");
		}
		if (keyLabel == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		try {
			res = SVSCmd.removeSignerCert(keyType, keyLabel.getBytes());
		} catch (CryptoException e) {
			logger.severe("删除签名证书错误: " + e.getMessage());
			throw new SVSException("删除签名证书错误: " + e.getMessage(), e);
		}
		return res;
	}

	/**
	 * 获取密钥的证书链对象
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param keyLabel
	 *            密钥标签
	 * @return 证书链对象
	 * @throws SVSException
	 *             如果获取过程出现错误
	 */
	@Override
	public Certificate[] getCertChain(int keyType, String keyLabel)
			throws SVSException {
		// The result array always has exactly two slots. Certificates are read in sequence from
		// the returned text and the first two fill the slots; any further ones are parsed but not
		// kept. If fewer than two arrive, the unused slots stay null, so callers must check each
		// element.
		Certificate[] certs = new  Certificate[2];
		CertificateFactory cf = null;
		int i = 0;
		try {
			// An X.509 CertificateFactory reads one certificate per generateCertificate call from
			// the current stream position. This lets the loop walk through several concatenated
			// certificates until available() reports no bytes left.
			cf = CertificateFactory.getInstance("X.509");
			// The chain arrives as a String and is converted with getBytes() in the platform
			// default charset before parsing. keyType is not validated here, and keyLabel must be
			// non-null for getBytes() to succeed.
			String certContent = SVSCmd.getCertChain(keyType,
					keyLabel.getBytes());
			ByteArrayInputStream bis = new ByteArrayInputStream(
					certContent.getBytes());
			while (bis.available() > 0) {
				Certificate cert = cf.generateCertificate(bis);
				if (i < certs.length) {
					certs[i++] = cert;
				}
			}
		} catch (CryptoException e) {
			logger.severe("获取证书链错误: " + e.getMessage());
			throw new SVSException("获取证书链错误: " + e.getMessage(), e);
		} catch (CertificateException e1) {
			logger.severe("初始化keystore: " + e1.getMessage());
			throw new SVSException("初始化keystore: " + e1.getMessage(), e1);
		}
		return certs;
	}

	/**
	 * 使用SM2加密
	 * 
	 * @param ArCertificate
	 *            加密证书
	 * @param InData
	 *            加密数据
	 * @return 加密后密文数据
	 * @throws SVSException
	 *             如果加密过程中出现错误
	 */
	@Override
	public byte[] sm2EncryptData(byte[] ArCertificate, byte[] InData)
			throws SVSException {
		byte[] Cipher;
		if (ArCertificate == null)
			throw new SVSException("证书为空");
		if (InData == null)
			throw new SVSException("签名数据为空");

		try {
			// The key usage for SM2 encryption is fixed. The index-based SM2 decrypt fixes the
			// same constant, and it is one of the two usages the label-based SM2 decrypt accepts.
			int keyUsage = 133120;
			Cipher = SVSCmd.sm2EncryptData(ArCertificate, keyUsage, InData);
		} catch (CryptoException e) {
			logger.severe("SM2加密数据: " + e.getMessage());
			throw new SVSException("SM2加密数据: " + e.getMessage(), e);
		}
		return Cipher;
	}

	/**
	 * 使用SM2解密
	 * 
	 * @param KeyIndex
	 *            解密用密钥容器索引
	 * @param InData
	 *            密文数据
	 * @return 解密后数据
	 * @throws SVSException
	 *             如果解密过程中出现错误
	 */
	@Override
	public byte[] sm2DecryptData(int KeyIndex, byte[] InData)
			throws SVSException {
		byte[] Plain;
		// The index must be at least 1. The label slot of SVSCmd.sm2DecryptData receives null, so
		// the key is found by index and used with the fixed usage below.
		if (KeyIndex <= 0)
			throw new SVSException("密钥索引小于等0");
		if (InData == null)
			throw new SVSException("输入数据为空");

		try {
			int keyUsage = 133120;
			Plain = SVSCmd.sm2DecryptData(KeyIndex, null, keyUsage, InData);
		} catch (CryptoException e) {
			logger.severe("SM2解密数据: " + e.getMessage());
			throw new SVSException("SM2解密数据: " + e.getMessage(), e);
		}
		return Plain;
	}

	/**
	 * 使用SM2解密
	 * 
	 * @param KeyLabel
	 *            密钥容器名
	 * @param KeyUsage
	 *            密钥用法
	 * @param InData
	 *            待解密数据
	 * @return 返回解密后的值
	 * @throws SVSException
	 *             如果解密过程中出现错误
	 */
	@Override
	public byte[] sm2DecryptData(byte[] KeyLabel, int KeyUsage, byte[] InData)
			throws SVSException {
		if (KeyLabel == null)
			throw new SVSException("密钥标签为空");
		if (InData == null)
			throw new SVSException("输入数据为空");
		int inkeyUsage;
		// Only two usages pass, 131584 and 133120, and both are forwarded unchanged; any other
		// value is rejected before the device is reached. Unlike the RSA label decrypt, no value
		// is mapped to a shorter code.
		if ((KeyUsage == 131584)
				|| (KeyUsage == 133120)) {
			inkeyUsage = KeyUsage;
		} else
			throw new SVSException("密钥用法错误");
		byte[] Plain;
		try {
			inkeyUsage = KeyUsage;
			// This SVSCmd.sm2DecryptData overload takes the label and has no index argument,
			// unlike the four-argument call in the index-based method.
			Plain = SVSCmd.sm2DecryptData(KeyLabel, inkeyUsage, InData);
		} catch (CryptoException e) {
			logger.severe("SM2解密数据: " + e.getMessage());
			throw new SVSException("SM2解密数据: " + e.getMessage(), e);
		}
		return Plain;
	}

	/**
	 * 使用RSA加密
	 * 
	 * @param ArCertificate
	 *            证书内容
	 * @param InData
	 *            明文数据
	 * @return 加密后数据
	 * @throws SVSException
	 *             如果RSA加密数据出错
	 */
	@Override
	public byte[] rsaEncryptData(byte[] ArCertificate, byte[] InData)
			throws SVSException {
		byte[] Cipher;
		if (ArCertificate == null)
			throw new SVSException("证书为空");
		if (InData == null)
			throw new SVSException("签名数据为空");

		try {
			// RSA encryption by certificate passes key usage 0, a value that neither RSA decrypt
			// method uses.
			int keyUsage = 0;
			Cipher = SVSCmd.rsaEncryptData(ArCertificate, keyUsage, InData);
		} catch (CryptoException e) {
			logger.severe("RSA加密数据: " + e.getMessage());
			throw new SVSException("RSA加密数据: " + e.getMessage(), e);
		}
		return Cipher;
	}

	/**
	 * RSA数据解密
	 * 
	 * @param KeyIndex
	 *            密钥索引
	 * @param InData
	 *            数据密文数据
	 * @return 解密后的数据
	 * @throws SVSException
	 *             如果解密错误
	 */
	@Override
	public byte[] rsaDecryptData(int KeyIndex, byte[] InData)
			throws SVSException {
		byte[] Plain;
		if (KeyIndex <= 0)
			throw new SVSException("密钥索引小于等0");
		if (InData == null)
			throw new SVSException("输入数据为空");

		try {
			// Index-based RSA decryption fixes usage 66048, which is one of the two inputs the
			// label-based overload maps to 2.
			int keyUsage = 66048;
			Plain = SVSCmd.rsaDecryptData(KeyIndex, null, keyUsage, InData);
		} catch (CryptoException e) {
			logger.severe("RSA解密数据: " + e.getMessage());
			throw new SVSException("RSA解密数据: " + e.getMessage(), e);
		}
		return Plain;
	}

	/**
	 * 使用RSA解密
	 * 
	 * @param KeyLabel
	 *            密钥容器名
	 * @param KeyUsage
	 *            密钥用法
	 * @param InData
	 *            输入数据
	 * @return 解密后的数据
	 * @throws SVSException
	 *             如果解密出错
	 */
	@Override
	public byte[] rsaDecryptData(byte[] KeyLabel, int KeyUsage, byte[] InData)
			throws SVSException {
		if (KeyLabel == null)
			throw new SVSException("密钥标签为空");
		if (InData == null)
			throw new SVSException("输入数据为空");
		int inkeyUsage;
		// The caller's usage is reduced to a short code: 1 or 65792 becomes 1, 2 or 66048 becomes
		// 2, and any other value throws. For example, passing 66048 sends inkeyUsage 2 to SVSCmd,
		// while the index-based overload sends 66048 itself.
		if ((KeyUsage == 1)
				|| (KeyUsage == 65792)) {
			inkeyUsage = 1;
		} else {
			if ((KeyUsage == 2)
					|| (KeyUsage == 66048))
				inkeyUsage = 2;
			else
				throw new SVSException("密钥用法错误");
		}
		byte[] Plain;
		try {
			// Index 0 marks the key as chosen by label, the same convention the P1 and P7 sign
			// methods follow.
			Plain = SVSCmd.rsaDecryptData(0, KeyLabel, inkeyUsage, InData);
		} catch (CryptoException e) {
			logger.severe("RSA解密数据: " + e.getMessage());
			throw new SVSException("RSA解密数据: " + e.getMessage(), e);
		}
		return Plain;
	}

	/**
	 * 证书验证
	 * 
	 * @param verifyLevel
	 *            - 验证等级，非0时按1处理
	 * @param UArCertificate
	 *            - 用户证书
	 * @return - 状态
	 * @throws SVSException
	 *             如果验证错误
	 */
	@Override
	public boolean verifyCert(int verifyLevel, byte[] UArCertificate)
			throws SVSException {
		boolean resultCode = false;
		// Normalises the level the same way and makes the same SVSCmd.verfiySM2Cert call as
		// sm2VerifyCert. The only difference is the error: here the SVSException wraps the cause
		// with a prefixed message instead of carrying the errno.
		if (verifyLevel != 0) {
			verifyLevel = 1;
		}
		if (UArCertificate == null)
			throw new SVSException("用户证书不能为空");
		try {
			resultCode = SVSCmd.verfiySM2Cert(verifyLevel, UArCertificate);
		} catch (CryptoException e) {
			logger.severe("验证证书: " + e.getMessage());
			throw new SVSException("验证证书: " + e.getMessage(), e);
		}
		return resultCode;
	}

	/**
	 * 数字证书私钥签名PDF文件的摘要
	 * 
	 * @param containerName
	 *            容器名
	 * @param inputData
	 *            原始数据
	 * @return 签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] signPdfhash(byte[] containerName, byte[] inputData)
			throws SVSException {
		byte[] retSign = null;
		if (containerName == null) {
			logger.warning("密钥容器名为空");
			throw new SVSException("密钥容器名为空");
		}
		if (inputData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			// Calls SVSCmd.saf_RsaSign with the hash algorithm identifier fixed at 2, so the
			// caller cannot choose it. The public saf_RsaSign method of this class makes the same
			// SVSCmd call but takes the identifier as a parameter.
			retSign = SVSCmd.saf_RsaSign(containerName,
					2, inputData);
		} catch (CryptoException e) {
			logger.severe("签名运算失败 " + e.getMessage());
			throw new SVSException("签名运算失败: " + e.getMessage(), e);
		}
		return retSign;
	}

	/**
	 * 使用PKCS #7规范对输入数据进行数字信封编码
	 * 
	 * @param algoSymm
	 *            对称算法标识
	 * @param recipCert
	 *            接收者的加密证书
	 * @param InData
	 *            加密数据
	 * @return 数字信封数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] pkcs7_EncodeEnvelope(int algoSymm, byte[] recipCert,
			byte[] InData) throws SVSException {
		// Only the certificate and the data are checked; algoSymm is forwarded untouched. The
		// SVSCmd result is returned directly from inside the try block.
		if (recipCert == null) {
			throw new SVSException("加密证书不能为空");
		}

		if (InData == null) {
			throw new SVSException("原文数据不能为空");
		}
		try {
			return SVSCmd.pkcs7_EncodeEnvelope(algoSymm, recipCert, InData);
		} catch (CryptoException e) {
			logger.severe("P7编码信封: " + e.getMessage());
			throw new SVSException("P7编码信封: " + e.getMessage(), e);
		}
	}

	/**
	 * 使用PKCS #7规范对经过数字信封处理的数据进行解码操作
	 * 
	 * @param keyType
	 *            - 密钥类型
	 * @param keyIndex
	 *            - 密钥索引
	 * @param InData
	 *            - 数字信封数据
	 * @return 解码后的数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex, byte[] InData)
			throws SVSException {
		// Chooses the key by index, which must be at least 1. The label slot of
		// SVSCmd.pkcs7_DecodeEnvelope receives null.
		if (keyIndex <= 0) {
			throw new SVSException("密钥索引必须大于0");
		}

		if (InData == null) {
			throw new SVSException("信封数据不能为空");
		}
		try {
			return SVSCmd.pkcs7_DecodeEnvelope(keyType, keyIndex, null, InData);
		} catch (CryptoException e) {
			logger.severe("P7解码数字信封: " + e.getMessage());
			throw new SVSException("P7解码数字信封: " + e.getMessage(), e);
		}
	}

	/**
	 * 使用PKCS #7规范对经过数字信封处理的数据进行解码操作
	 * 
	 * @param keyType
	 *            密钥类型
	 * @param keyLabel
	 *            　密钥标签
	 * @param InData
	 *            数字信封数据
	 * @return 解码后的数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public byte[] pkcs7_DecodeEnvelope(int keyType, byte[] keyLabel,
			byte[] InData) throws SVSException {
		// Chooses the key by label and passes index 0 in the index slot, the mirror image of the
		// index overload's null label.
		if (keyLabel == null) {
			throw new SVSException("密钥标签不能为空");
		}

		if (InData == null) {
			throw new SVSException("信封数据不能为空");
		}
		try {
			return SVSCmd.pkcs7_DecodeEnvelope(keyType, 0, keyLabel, InData);
		} catch (CryptoException e) {
			logger.severe("P7解码数字信封: " + e.getMessage());
			throw new SVSException("P7解码数字信封: " + e.getMessage(), e);
		}
	}

	/**
	 * 验证用户证书
	 * 
	 * @param UserCertificate
	 *            用户证书
	 * @return 验证结果
	 * @throws SVSException
	 *             如果操作失败
	 */
	@Override
	public boolean saf_VerifyCertificate(byte[] UserCertificate)
			throws SVSException {
		// This wrapper keeps the prefixed message, the cause and the errno together. Only a few
		// methods in this class pass all three.
		boolean resultCode = false;
		if (UserCertificate == null)
			throw new SVSException("用户证书不能为空");
		try {
			resultCode = SVSCmd.saf_VerifyCertificate(UserCertificate);
		} catch (CryptoException e) {
			logger.severe("验证用户证书: " + e.getMessage());
			throw new SVSException("验证用户证书: " + e.getMessage(), e, e.getErrno());
		}
		return resultCode;
	}

	/**
	 * 根据CRL文件获取用户证书注销状态
	 * 
	 * @param UserCertificate
	 *            用户证书数据
	 * @param Crl
	 *            CRL文件内容
	 * @return 验证结果
	 * @throws SVSException
	 *             如果操作失败
	 */
	@Override
	public boolean saf_VerifyCertificateByCrl(byte[] UserCertificate, byte[] Crl)
			throws SVSException {
		// Both the certificate and the CRL must be non-null. The boolean is SVSCmd's verdict, and
		// a failure keeps the cause but not the errno.
		boolean resultCode = false;
		if (UserCertificate == null)
			throw new SVSException("用户证书不能为空");

		if (Crl == null)
			throw new SVSException("CRL文件不能为空");
		try {
			resultCode = SVSCmd.saf_VerifyCertificateByCrl(UserCertificate, Crl);
		} catch (CryptoException e) {
			logger.severe("根据CRL文件获取用户证书注销状态: " + e.getMessage());
			throw new SVSException("根据CRL文件获取用户证书注销状态: " + e.getMessage(), e);
		}
		return resultCode;
	}

	/**
	 * RSA数字签名（文件数字签名）
	 * 
	 * @param ContainerName
	 *            密钥标签
	 * @param hashAlgorithmID
	 *            hash算法
	 * @param filename
	 *            待签名文件名
	 * @return 签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] saf_RsaSignFile(byte[] ContainerName, int hashAlgorithmID,
			String filename) throws SVSException {
		// The container name and the file name are checked first; hashAlgorithmID is validated
		// only when HashFactory rejects it inside the try below.
		if (ContainerName == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		if (filename == null) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}
		byte[] signedData = null;
		// Makes room for a digest of up to 64 bytes. doFinal writes from offset 0, and
		// rsaSignHashValue receives the full 64-byte array together with hashAlgorithmID.
		byte[] hashValue = new byte[64];
		Digest digest = null;
		try {
			// The only CryptoException source in this block is HashFactory.getInstance, and it is
			// called before the file is opened. So an unknown identifier is reported as an
			// unsupported hash even when the file is also missing.
			digest = HashFactory.getInstance(hashAlgorithmID);
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			// The file is streamed in 1024-byte chunks, so memory use does not grow with file
			// size. update receives only the count actually read, which matters for the last,
			// usually shorter chunk: a 2500-byte file feeds 1024, 1024 and 452 bytes.
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				digest.update(temp, 0, size);
			}
			in.close();
			digest.doFinal(hashValue, 0);
		} catch (CryptoException e) {
			logger.warning("hash算法不支持");
			throw new SVSException("hash算法不支持", e);
		} catch (FileNotFoundException e) {
			logger.warning("文件" + filename + "不存在");
			throw new SVSException("文件" + filename + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			// Only the digest reaches SVSCmd: signing works on hashValue, so the file content
			// itself is never passed on.
			signedData = SVSCmd.rsaSignHashValue(ContainerName, hashAlgorithmID,
					hashValue);
		} catch (CryptoException ex) {
			logger.severe("RSA文件签名失败: " + ex.getMessage());
			throw new SVSException("RSA文件签名失败: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * 对文件及其签名值，进行验证签名运算
	 * 
	 * @param hashAlgorithmID
	 *            hash算法
	 * @param filename
	 *            文件名
	 * @param PublicKey
	 *            公钥
	 * @param signedData
	 *            待验证签名值
	 * @return true或者false
	 * @throws SVSException
	 *             如果失败
	 */
	@Override
	public boolean saf_RsaVerifySignFile(int hashAlgorithmID, String filename,
			byte[] PublicKey, byte[] signedData) throws SVSException {
		boolean isVerify = false;
		if (filename == null) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}
		if (PublicKey == null) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}
		if (signedData == null) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		// Hashing works exactly as in saf_RsaSignFile, so for the same file and hashAlgorithmID
		// both methods produce the same digest buffer.
		byte[] hashValue = new byte[64];
		Digest digest = null;
		try {
			digest = HashFactory.getInstance(hashAlgorithmID);
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				digest.update(temp, 0, size);
			}
			in.close();
			digest.doFinal(hashValue, 0);
		} catch (CryptoException e) {
			logger.warning("hash算法不支持");
			throw new SVSException("hash算法不支持", e);
		} catch (FileNotFoundException e) {
			logger.warning("文件" + filename + "不存在");
			throw new SVSException("文件" + filename + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			// The verifier receives the algorithm id, the digest, the caller's public key bytes
			// and the signature. The key format is not examined here.
			isVerify = SVSCmd.rsaVerifyHashValue(hashAlgorithmID, hashValue,
					PublicKey, signedData);
		} catch (CryptoException ex) {
			logger.severe("对文件及其签名值，进行符合PKCS1的验证签名运算失败: " + ex.getMessage());
			throw new SVSException("对文件及其签名值，进行符合PKCS1的验证签名运算失败: "
					+ ex.getMessage(), ex);
		}
		return isVerify;
	}

	/**
	 * 取出符合PKCS1的RSA公钥
	 * 
	 * @param ContainerName
	 *            密钥标签
	 * @param UiKeySpec
	 *            密钥类型
	 * @return RSA公钥值
	 * @throws SVSException
	 *             如果获取错误
	 */
	@Override
	public byte[] saf_GetRsaPublicKey(byte[] ContainerName, int UiKeySpec)
			throws SVSException {
		// Straight pass-through with no local validation; the bytes from SVSCmd are returned
		// unchanged.
		try {
			byte[] result = SVSCmd.saf_GetRsaPublicKey(ContainerName, UiKeySpec);
			return result;
		} catch (CryptoException e) {
			logger.severe("取出符合PKCS1的RSA公钥: " + e.getMessage());
			throw new SVSException("取出符合PKCS1的RSA公钥: " + e.getMessage(), e);
		}
	}

	/**
	 * SM2数字签名（文件数字签名）
	 * 
	 * @param ContainerName
	 *            标签
	 * @param UiKeySpec
	 *            密钥用法
	 * @param filename
	 *            文件名
	 * @return SM2签名值
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] saf_Sm2SignFile(byte[] ContainerName, int UiKeySpec,
			String filename) throws SVSException {
		if (ContainerName == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		if (filename == null) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}
		byte[] pubkey = null;
		// The key spec chooses which public key of the container to export: 131584 exports type
		// 19, 133120 exports type 20, and any other spec throws before hashing starts. Types 19
		// and 20 are the same two that sm2Sign accepts.
		if (UiKeySpec == 131584) {
			try {
				pubkey = SVSCmd.exportPublicKey(ContainerName,
						19);
			} catch (CryptoException e1) {
				logger.warning("导出公钥失败");
				throw new SVSException("导出公钥失败", e1);
			}
		} else if (UiKeySpec == 133120) {
			try {
				pubkey = SVSCmd.exportPublicKey(ContainerName,
						20);
			} catch (CryptoException e1) {
				logger.warning("导出公钥失败");
				throw new SVSException("导出公钥失败", e1);
			}
		} else {
			throw new SVSException("密钥类型错误");
		}
		// The 32-byte fields starting at offsets 4 and 36 of the exported key are turned into
		// non-negative BigIntegers. These give the x and y values that addId mixes into the SM3
		// state.
		byte[] xBuf = Bytes.subbytes(pubkey,4,32);
		byte[] yBuf = Bytes.subbytes(pubkey,36,32);
		BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
		BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);
		byte[] signedData = null;
		// SM3 always yields 32 bytes, so this buffer is sized exactly, unlike the 64-byte buffers
		// in the RSA file methods.
		byte[] hashValue = new byte[32];
		Digest digest = null;
		try {
			// Algorithm id 1 has to produce an SM3Digest, because the result is cast in order to
			// call addId. Any other digest type would raise a ClassCastException, which these
			// catch blocks do not handle.
			digest = HashFactory
					.getInstance(1);
			SM3Digest sm3Digest = (SM3Digest) digest;

			// addId runs before any file bytes, so the user ID and the key coordinates come ahead
			// of the message in the SM3 input, as SM2 requires for its Z value. The default user
			// ID from GlobalData is always used, because this method has no ID parameter.
			byte[] id = GlobalData.DEFAULT_SM3_USER_ID;
			sm3Digest.addId(x, y, id);

			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				digest.update(temp, 0, size);
			}
			in.close();
			digest.doFinal(hashValue, 0);
		} catch (CryptoException e) {
			logger.warning("hash算法不支持");
			throw new SVSException("hash算法不支持", e);
		} catch (FileNotFoundException e) {
			logger.warning("文件" + filename + "不存在");
			throw new SVSException("文件" + filename + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			// The finished 32-byte digest is signed by the container key chosen with the same
			// UiKeySpec that selected the exported public key.
			signedData = SVSCmd.sm2SignHashValue(ContainerName, UiKeySpec,
					hashValue);
		} catch (CryptoException ex) {
			logger.severe("SM2文件签名失败: " + ex.getMessage());
			throw new SVSException("SM2文件签名失败: " + ex.getMessage(), ex);
		}
		return signedData;
	}

	/**
	 * 对文件及其SM2签名值进行验证，公钥为DER编码的BIT STRING
	 * 
	 * @param UiKeyType
	 *            密钥用法
	 * @param filename
	 *            文件名
	 * @param PublicKey
	 *            公钥
	 * @param signedData
	 *            待验证签名值
	 * @return 验证结果
	 * @throws SVSException
	 *             如果验证失败
	 */
	@Override
	public boolean saf_Sm2VerifySignFile(int UiKeyType, String filename,
			byte[] PublicKey, byte[] signedData) throws SVSException {
		boolean isVerify = false;
		if (filename == null) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}
		if (PublicKey == null) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}
		if (signedData == null) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		
		// The caller's key must be a DER BIT STRING. Any other DER type is refused with an
		// SVSException, and unreadable input surfaces as the IO error. The parser is closed in
		// finally on every path, and a failure to close is ignored.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(PublicKey);
		ASN1InputStream asn1Parser = new ASN1InputStream(inputStream);
		byte[] pubkey = null;
		try {
			DERObject derObject = asn1Parser.readObject();
			if (derObject instanceof DERBitString) {
				DERBitString derBit = (DERBitString)derObject;
				// getBytes returns the bit string's content octets without the DER tag and length,
				// and the coordinates below are sliced from this array.
				pubkey = derBit.getBytes();
			}else {
				logger.warning("公钥DER解码失败,编码格式不正确");
				throw new SVSException("公钥DER解码失败,编码格式不正确");
			}
		} catch (IOException e1) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e1);
		}finally{
			try {
				asn1Parser.close();
			} catch (IOException e) {}
		}
		// The coordinates start one byte into the content rather than at the offsets used in
		// saf_Sm2SignFile. The first byte is skipped, x is read from offset 1 and y from offset
		// 33, so a 65-byte content of one lead byte plus x and y is covered exactly.
		byte[] xBuf = Bytes.subbytes(pubkey,1,32);
		byte[] yBuf = Bytes.subbytes(pubkey,33,32);
		BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
		BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);
		// The digest is built exactly as in saf_Sm2SignFile: the default user ID and the
		// coordinates first, then the file in 1024-byte chunks. So both methods compute the same
		// value for the same key and file.
		byte[] hashValue = new byte[32];
		Digest digest = null;
		try {
			digest = HashFactory
					.getInstance(1);
			SM3Digest sm3Digest = (SM3Digest) digest;

			byte[] id = GlobalData.DEFAULT_SM3_USER_ID;
			sm3Digest.addId(x, y, id);
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filename));
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				digest.update(temp, 0, size);
			}
			in.close();
			digest.doFinal(hashValue, 0);
		} catch (CryptoException e) {
			logger.warning("hash算法不支持");
			throw new SVSException("hash算法不支持", e);
		} catch (FileNotFoundException e) {
			logger.warning("文件" + filename + "不存在");
			throw new SVSException("文件" + filename + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			// SVSCmd receives the original DER-encoded PublicKey, not the sliced coordinates,
			// along with the digest and the signature.
			isVerify = SVSCmd.sm2VerifyHashValue(UiKeyType, hashValue, PublicKey,
					signedData);
		} catch (CryptoException ex) {
			logger.severe("对文件及其签名值，进行SM2验证签名运算失败: " + ex.getMessage());
			throw new SVSException("对文件及其签名值，进行SM2验证签名运算失败: "
					+ ex.getMessage(), ex);
		}
		return isVerify;
	}

	/**
	 * 根据容器名称取SM2公钥
	 * 
	 * @param ContainerName
	 *            容器名称
	 * @param UiKeySpec
	 *            密钥类型
	 * @return SM2公钥
	 * @throws SVSException
	 *             如果取公钥错误
	 */
	@Override
	public byte[] saf_GetSm2PublicKey(byte[] ContainerName, int UiKeySpec)
			throws SVSException {
		// Straight pass-through: the container name and the spec reach SVSCmd as given, and its
		// CryptoException is rewrapped with message and cause.
		try {
			byte[] result = SVSCmd.saf_GetSM2PublicKey(ContainerName, UiKeySpec);
			return result;
		} catch (CryptoException e) {
			logger.severe("取出SM2公钥: " + e.getMessage());
			throw new SVSException("取出SM2公钥: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码PKCS7格式的带签名的数字信封数据
	 * 
	 * @param signcontainername
	 *            -签名私钥的容器名
	 * @param UiSignKeySpec
	 *            -签名密钥类型
	 * @param signerCert
	 *            - 签名者证书
	 * @param UiSigestAlg
	 *            - 签名摘要算法
	 * @param deviceCert
	 *            - 接收者的加密证书
	 * @param UiEncrAlg
	 *            - 加密算法
	 * @param InData
	 *            - 加密数据
	 * @return - 加密数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeData(byte[] signcontainername,
			int UiSignKeySpec, byte[] signerCert, int UiSigestAlg,
			byte[] deviceCert, int UiEncrAlg, byte[] InData)
			throws SVSException {
		// Four of the seven arguments are required; the key spec and the two algorithm integers
		// are forwarded without range checks.
		if (signcontainername == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}
		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		if (deviceCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		if (InData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeData(signcontainername, UiSignKeySpec,
					signerCert, UiSigestAlg, deviceCert, UiEncrAlg, InData);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的带签名的数字信封数据失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 解码PKCS7格式的带签名的数字信封
	 * 
	 * @param deccontainername
	 *            -解密用私钥的容器名
	 * @param UiDecKeySpec
	 *            -解密密钥类型
	 * @param InData
	 *            -编码后的数据
	 * @return P7VerifyData - 解码后数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public P7VerifyData saf_Pkcs7_DecodeData(byte[] deccontainername,
			int UiDecKeySpec, byte[] InData) throws SVSException {
		// The P7VerifyData comes straight from SVSCmd; nothing in it is examined here.
		if (deccontainername == null) {
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		if (InData == null) {
			logger.warning("编码后的数据为空");
			throw new SVSException("编码后的数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_DecodeData(deccontainername, UiDecKeySpec,
					InData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的带签名的数字信封数据失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 编码PKCS7格式的签名数据
	 * 
	 * @param signcontainername
	 *            -签名私钥的容器名
	 * @param UiSignKeySpec
	 *            -签名密钥类型
	 * @param signerCert
	 *            -签名者证书
	 * @param UiDigestAlg
	 *            -签名摘要算
	 * @param InData
	 *            -原始数据
	 * @return - 编码后的P7签名数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeSignedData(byte[] signcontainername,
			int UiSignKeySpec, byte[] signerCert, int UiDigestAlg, byte[] InData)
			throws SVSException {
		// The container, the signer certificate and the data are required; the key spec and the
		// digest algorithm are forwarded unchecked.
		if (signcontainername == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}
		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}

		if (InData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeSignedData(signcontainername,
					UiSignKeySpec, signerCert, UiDigestAlg, InData);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的签名数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的签名数据失败: " + e.getMessage(),
					e);
		}
	}

	/**
	 * 解码PKCS7格式的签名数据
	 * 
	 * @param InData
	 *            -签名后的数据
	 * @return P7验证结果（是否验证成功、用户证书、算法、InData）
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] InData)
			throws SVSException {
		// Only the signed data is required, and the verification result object is built entirely
		// by SVSCmd.
		if (InData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_DecodeSignedData(InData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的签名数据失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码PKCS7格式的数字信封数据
	 * 
	 * @param InData
	 *            - 待加密的数据
	 * @param deviceCert
	 *            - 接收者的加密证书
	 * @param UiEncrAlg
	 *            - 加密算法
	 * @return 加密后数据
	 * @throws SVSException
	 *             如果加密错误
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] InData,
			byte[] deviceCert, int UiEncrAlg) throws SVSException {
		// The data is checked before the recipient certificate, the reverse of
		// pkcs7_EncodeEnvelope, so when both are null the data message is reported.
		if (InData == null) {
			logger.warning("需要做数字信封的数据为空");
			throw new SVSException("需要做数字信封的数据为空");
		}
		if (deviceCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeEnvelopedData(InData, deviceCert,
					UiEncrAlg);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的数字信封数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的数字信封数据失败: " + e.getMessage(),
					e);
		}
	}

	/**
	 * 解码PKCS7格式的数字信封数据
	 * 
	 * @param deccontainername
	 *            -解密用私钥的容器名
	 * @param UiDecKeySpec
	 *            -解密密钥类型
	 * @param InData
	 *            -数字信封数据
	 * @return 解密后数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] deccontainername,
			int UiDecKeySpec, byte[] InData) throws SVSException {
		// Both the container name and the envelope are required; the key spec is forwarded as
		// given.
		if (deccontainername == null) {
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		if (InData == null) {
			logger.warning("数字信封数据为空");
			throw new SVSException("数字信封数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_DecodeEnvelopedData(deccontainername,
					UiDecKeySpec, InData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的数字信封失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的数字信封失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码PKCS7格式的摘要数据
	 * 
	 * @param algoSign
	 *            -摘要算法
	 * @param InData
	 *            -原始数据
	 * @return 编码后的摘要数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeDigestedData(int algoSign, byte[] InData)
			throws SVSException {
		// Only the data is required; the algorithm identifier is forwarded unchecked.
		if (InData == null) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeDigestedData(algoSign, InData);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的摘要数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的摘要数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码PKCS7格式的摘要数据
	 * 
	 * @param algoSign
	 *            -摘要算法
	 * @param InData
	 *            -PKCS#7摘要数据
	 * @return 解码后的摘要数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public P7DigestedData saf_Pkcs7_DecodeDigestedData(int algoSign,
			byte[] InData) throws SVSException {
		// Decoding receives the same algorithm identifier, and SVSCmd builds the returned
		// P7DigestedData.
		if (InData == null) {
			logger.warning("符合PKCS#7摘要数据格式的数据包空");
			throw new SVSException("符合PKCS#7摘要数据格式的数据包为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_DecodeDigestedData(algoSign, InData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的摘要数据失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的摘要数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码基于SM2算法的带签名的数字信封数据
	 * 
	 * @param signcontainername
	 *            -签名私钥的容器名
	 * @param UiSignKeySpec
	 *            -签名密钥类型
	 * @param signerCert
	 *            - 签名者证书
	 * @param UiSigestAlg
	 *            - 签名摘要算法
	 * @param deviceCert
	 *            - 接收者加密设备证书
	 * @param UiEncrAlg
	 *            - 加密算法
	 * @param InData
	 *            - 加密数据
	 * @return 加密后数据
	 * @throws SVSException
	 *             如果加密错误
	 */
	@Override
	public byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] signcontainername,
			int UiSignKeySpec, byte[] signerCert, int UiSigestAlg,
			byte[] deviceCert, int UiEncrAlg, byte[] InData)
			throws SVSException {
		// Applies the same four null checks as saf_Pkcs7_EncodeData, with the arguments passed in
		// the same order to the SM2 variant in SVSCmd.
		if (signcontainername == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}
		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		if (deviceCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		if (InData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_SM2_EncodeSignedAndEnvelopedData(
					signcontainername, UiSignKeySpec, signerCert, UiSigestAlg,
					deviceCert, UiEncrAlg, InData);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的带签名的数字信封数据失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 解码基于SM2算法的带签名的数字信封
	 * 
	 * @param deccontainername
	 *            -解密用私钥的容器名
	 * @param UiDecKeySpec
	 *            -解密密钥类型
	 * @param InData
	 *            -编码后的数据
	 * @return P7验证结果（是否验证成功、用户证书、算法、InData）
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(
			byte[] deccontainername, int UiDecKeySpec, byte[] InData)
			throws SVSException {
		// Mirrors saf_Pkcs7_DecodeData with the SM2 variant of the SVSCmd call.
		if (deccontainername == null) {
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		if (InData == null) {
			logger.warning("编码后的数据为空");
			throw new SVSException("编码后的数据为空");
		}
		try {
			return SVSCmd.saf_SM2_DecodeSignedAndEnvelopedData(deccontainername,
					UiDecKeySpec, InData);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("解码基于SM2算法的带签名的数字信封数据失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 编码基于SM2算法的签名数据
	 * 
	 * @param signcontainername
	 *            -签名私钥的容器名
	 * @param UiSignKeySpec
	 *            - 签名密钥类型
	 * @param signerCert
	 *            - 签名者证书
	 * @param UiDigestAlg
	 *            - 签名摘要算法
	 * @param InData
	 *            - 待签名数据
	 * @return 签名后数据
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] saf_SM2_EncodeSignedData(byte[] signcontainername,
			int UiSignKeySpec, byte[] signerCert, int UiDigestAlg, byte[] InData)
			throws SVSException {
		// Applies the same checks as saf_Pkcs7_EncodeSignedData, and SVSCmd does the SM2 encoding.
		if (signcontainername == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}
		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		if (InData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_SM2_EncodeSignedData(signcontainername,
					UiSignKeySpec, signerCert, UiDigestAlg, InData);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的签名数据失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码基于SM2算法的签名数据
	 * 
	 * @param InData
	 *            -签名后的数据
	 * @return P7验证结果（是否验证成功、用户证书、算法、InData）
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public P7VerifyData saf_SM2_DecodeSignedData(byte[] InData)
			throws SVSException {
		// Only the signed data is required; the result object comes directly from SVSCmd.
		if (InData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		try {
			return SVSCmd.saf_SM2_DecodeSignedData(InData);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的签名数据失败: " + e.getMessage());
			throw new SVSException("解码基于SM2算法的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码基于SM2算法的数字信封数据
	 * 
	 * @param InData
	 *            - 待加密的数据
	 * @param deviceCert
	 *            - 接收者加密设备证书
	 * @param UiEncrAlg
	 *            - 加密算法
	 * @return 加密后数据
	 * @throws SVSException
	 *             如果加密错误
	 */
	@Override
	public byte[] saf_SM2_EncodeEnvelopedData(byte[] InData,
			byte[] deviceCert, int UiEncrAlg) throws SVSException {
		// The data is checked before the certificate, as in saf_Pkcs7_EncodeEnvelopedData.
		if (InData == null) {
			logger.warning("需要做数字信封的数据为空");
			throw new SVSException("需要做数字信封的数据为空");
		}
		if (deviceCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		try {
			return SVSCmd.saf_SM2_EncodeEnvelopedData(InData, deviceCert,
					UiEncrAlg);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的数字信封失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的数字信封失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码基于SM2算法的数字信封数据
	 * 
	 * @param deccontainername
	 *            -解密用私钥的容器名
	 * @param UiDecKeySpec
	 *            -解密密钥类型
	 * @param InData
	 *            -数字信封数据
	 * @return 解密后数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public byte[] saf_SM2_DecodeEnvelopedData(byte[] deccontainername,
			int UiDecKeySpec, byte[] InData) throws SVSException {
		// Requires the container name and the envelope; the key spec is passed as given.
		if (deccontainername == null) {
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		if (InData == null) {
			logger.warning("数字信封数据为空");
			throw new SVSException("数字信封数据为空");
		}
		try {
			return SVSCmd.saf_SM2_DecodeEnvelopedData(deccontainername,
					UiDecKeySpec, InData);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的数字信封失败: " + e.getMessage());
			throw new SVSException("解码基于SM2算法的数字信封失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码PKCS7格式的带签名的数字信封数据
	 * 
	 * @param keyType
	 *            -密钥类型
	 * @param keyLabel
	 *            -密钥标签
	 * @param algoHash
	 *            -摘要算法
	 * @param algoSymm
	 *            -对称算法
	 * @param signerCert
	 *            -签名者证书
	 * @param recipCert
	 *            -接收者证书
	 * @param InData
	 *            -加密原文
	 * @return 编码后的PKCS7签名数字信封数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] pkcs7_EncodeSignedEnvelopedData(int keyType,
			byte[] keyLabel, int algoHash, int algoSymm, byte[] signerCert,
			byte[] recipCert, byte[] InData) throws SVSException {
		// Chooses the key by label: SVSCmd receives index 0 with the label, matching the other
		// label overloads.
		if (keyLabel == null) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		if (recipCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		if (InData == null) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		try {
			return SVSCmd.pkcs7_EncodeSignedEnvelopedData(keyType, 0, keyLabel,
					algoHash, algoSymm, signerCert, recipCert, InData);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7带签名的数字信封失败: " + e.getMessage());
			throw new SVSException("编码PKCS7带签名的数字信封失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码PKCS7格式的带签名的数字信封数据
	 * 
	 * @param keyType
	 *            -密钥类型
	 * @param keyIndex
	 *            -密钥索引
	 * @param algoHash
	 *            -摘要算法
	 * @param algoSymm
	 *            -对称算法
	 * @param signerCert
	 *            -签名者证书
	 * @param recipCert
	 *            -接收者证书
	 * @param InData
	 *            -加密原文
	 * @return 编码后的PKCS7签名后的数字信封数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] pkcs7_EncodeSignedEnvelopedData(int keyType, int keyIndex,
			int algoHash, int algoSymm, byte[] signerCert, byte[] recipCert,
			byte[] InData) throws SVSException {
		// Chooses the key by index: the label slot receives null, and keyIndex is passed as given.
		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		if (recipCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		if (InData == null) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		try {
			return SVSCmd.pkcs7_EncodeSignedEnvelopedData(keyType, keyIndex,
					null, algoHash, algoSymm, signerCert, recipCert, InData);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7带签名的数字信封失败: " + e.getMessage());
			throw new SVSException("编码PKCS7带签名的数字信封失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码PKCS7带签名的数字信封。
	 * 
	 * @param keyType
	 *            -密钥类型
	 * @param keyIndex
	 *            -密钥索引
	 * @param SignedEnvelopedData
	 *            -PKCS7带签名的数字信封数据
	 * @return 解密后的数字信封数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, int keyIndex,
			byte[] SignedEnvelopedData) throws SVSException {
		// Only the envelope is checked; keyType and keyIndex go through as given, with a null
		// label.
		if (SignedEnvelopedData == null) {
			logger.warning("编码后数据为空");
			throw new SVSException("编码后数据为空");
		}
		try {
			return SVSCmd.pkcs7_DecodeSignedEnvelopedData(keyType, keyIndex,
					null, SignedEnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7带签名的数字信封: " + e.getMessage());
			throw new SVSException("解码PKCS7带签名的数字信封: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码PKCS7带签名的数字信封。
	 * 
	 * @param keyType
	 *            -密钥类型
	 * @param keyLabel
	 *            -密钥标签
	 * @param SignedEnvelopedData
	 *            -PKCS7带签名的数字信封数据
	 * @return 解密后的数字信封数据
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, byte[] keyLabel,
			byte[] SignedEnvelopedData) throws SVSException {
		// keyLabel is not null-checked here; it reaches SVSCmd as given, with index 0 in the index
		// slot.
		if (SignedEnvelopedData == null) {
			logger.warning("编码后数据为空");
			throw new SVSException("编码后数据为空");
		}
		try {
			return SVSCmd.pkcs7_DecodeSignedEnvelopedData(keyType, 0, keyLabel,
					SignedEnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7带签名的数字信封: " + e.getMessage());
			throw new SVSException("解码PKCS7带签名的数字信封: " + e.getMessage(), e);
		}
	}

	/**
	 * 按照PKCS#1的要求对一定长度的字符串进行签名操作
	 * 
	 * @param UsContainerName
	 *            -密钥容器名
	 * @param UiHashAlgorithmID
	 *            -使用哈希算法名称
	 * @param UcInData
	 *            -原始数据数组
	 * @return 签名后字节数组
	 * @throws SVSException
	 *             如果签名错误
	 */
	@Override
	public byte[] saf_RsaSign(byte[] UsContainerName, int UiHashAlgorithmID,
			byte[] UcInData) throws SVSException {
		// The container and the data are required. This is the same SVSCmd call that signPdfhash
		// makes, but here the caller supplies the hash identifier.
		if (UsContainerName == null) {
			logger.warning("密钥容器名为空");
			throw new SVSException("密钥容器名为空");
		}
		if (UcInData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_RsaSign(UsContainerName, UiHashAlgorithmID,
					UcInData);
		} catch (CryptoException e) {
			logger.severe("按照PKCS#1的要求对一定长度的字符串进行签名运算失败 " + e.getMessage());
			throw new SVSException("按照PKCS#1的要求对一定长度的字符串进行签名运算失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 按照PKCS#1的要求对一定长度的字符串及其签名值，进行验证签名运算。
	 * 
	 * @param UiHashAlgorithmID
	 *            -使用哈希算法名称
	 * @param UcRsaPublicKey
	 *            -公钥
	 * @param UcInData
	 *            -原始数据
	 * @param UcSignedData
	 *            -待验证签名值
	 * @return true为验证成功，否则为验证失败
	 * @throws SVSException
	 *             如果公钥为null或原始数据为空或签名值为空时或验证失败时
	 */
	@Override
	public boolean saf_RsaVerifySign(int UiHashAlgorithmID,
			byte[] UcRsaPublicKey, byte[] UcInData, byte[] UcSignedData)
			throws SVSException {
		// The public key, the data and the signature are all required; the hash identifier is
		// forwarded unchecked.
		boolean isVerify = false;
		if (UcRsaPublicKey == null) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}
		if (UcInData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		if (UcSignedData == null) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		try {
			isVerify = SVSCmd.saf_RsaVerifySign(UiHashAlgorithmID,
					UcRsaPublicKey, UcInData, UcSignedData);
		} catch (CryptoException ex) {
			logger.severe("RSA验证签名运算失败: " + ex.getMessage());
			throw new SVSException("RSA验证签名运算失败: " + ex.getMessage(), ex);
		}
		return isVerify;
	}

	/**
	 * 基于证书的RSA公钥加密
	 * 
	 * @param UarCertificateInfoData
	 *            -数字证书
	 * @param InData
	 *            -输入数据
	 * @return 输出数据
	 * @throws SVSException
	 *             如果加密错误
	 */
	@Override
	public byte[] saf_RsaPublicKeyEncByCert(byte[] UarCertificateInfoData,
			byte[] InData) throws SVSException {
		// The certificate and the data are required; SVSCmd extracts the key from the certificate
		// and performs the encryption.
		if (UarCertificateInfoData == null) {
			logger.warning("数字证书为空");
			throw new SVSException("数字证书为空");
		}
		if (InData == null) {
			logger.warning("输入数据为空");
			throw new SVSException("输入数据为空");
		}
		try {
			return SVSCmd.saf_RsaPublicKeyEncByCert(UarCertificateInfoData,
					InData);
		} catch (CryptoException e) {
			logger.severe("基于证书的RSA公钥加密失败 " + e.getMessage());
			throw new SVSException("基于证书的RSA公钥加密失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 基于证书的RSA公钥验证签名
	 * 
	 * @param UiHashAlgorithmID
	 *            -使用哈希算法名称
	 * @param UarCertificateInfoData
	 *            -数字证书
	 * @param InData
	 *            -原始数据
	 * @param UcSignedData
	 *            -待验证签名值
	 * @return true为验证成功，否则为验证失败
	 * @throws SVSException
	 *             如果验签错误
	 */
	@Override
	public boolean saf_VerifySignByCert(int UiHashAlgorithmID,
			byte[] UarCertificateInfoData, byte[] InData, byte[] UcSignedData)
			throws SVSException {

		// The boolean is SVSCmd's verdict, and a failure carries the cause without the errno.
		if (UarCertificateInfoData == null) {
			logger.warning("数字证书为空");
			throw new SVSException("数字证书为空");
		}
		if (InData == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		if (UcSignedData == null) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		boolean isVerify = false;
		try {
			isVerify = SVSCmd.saf_VerifySignByCert(UiHashAlgorithmID,
					UarCertificateInfoData, InData, UcSignedData);
		} catch (CryptoException ex) {
			logger.severe("基于证书的RSA公钥验证失败: " + ex.getMessage());
			throw new SVSException("基于证书的RSA公钥验证失败: " + ex.getMessage(), ex);
		}
		return isVerify;
	}

	/**
	 *  ECC签名
	 * @param UsContainerName 密钥容器标签
	 * @param uiHashAlgorithmID 算法标识
	 * @param inData 待签名数据
	 * @return 签名值
	 * @throws SVSException 如果签名错误
	 */
	@Override
	public byte[] saf_EccSign(byte[] UsContainerName, int uiHashAlgorithmID,
			byte[] inData) throws SVSException {
		// A failure keeps the message, the cause and the errno, so callers can tell device error
		// codes apart.
		if (UsContainerName == null) {
			logger.warning("密钥容器名为空");
			throw new SVSException("密钥容器名为空");
		}
		if (inData == null) {
			logger.warning("待签名数据为空");
			throw new SVSException("待签名数据为空");
		}
		try {
			return SVSCmd.saf_EccSign(UsContainerName, uiHashAlgorithmID, inData);
		} catch (CryptoException e) {
			logger.severe("ECC签名失败 " + e.getMessage());
			throw new SVSException("ECC签名失败: " + e.getMessage(), e,e.getErrno());
		}
	}

	/**
	 * ECC公钥验签
	 * @param UcEccPublicKey 公钥
	 * @param uiHashAlgorithmID 算法标识
	 * @param UcInData 待验证数据
	 * @param UcSignedData 签名值
	 * @return 验证结果
	 * @throws SVSException 如果验签错误
	 */
	@Override
	public boolean saf_EccVerifySign(byte[] UcEccPublicKey,
			int uiHashAlgorithmID, byte[] UcInData, byte[] UcSignedData)
			throws SVSException {
		// The three byte arrays are required; the hash identifier is forwarded unchecked.
		boolean isVerify = false;
		if (UcEccPublicKey == null) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}
		if (UcInData == null) {
			logger.warning("待验证数据为空");
			throw new SVSException("待验证数据为空");
		}
		if (UcSignedData == null) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		try {
			isVerify = SVSCmd.saf_EccVerifySign(UcEccPublicKey, uiHashAlgorithmID,
					UcInData, UcSignedData);
		} catch (CryptoException ex) {
			logger.severe("ECC验证失败: " + ex.getMessage());
			throw new SVSException("ECC验证失败: " + ex.getMessage(), ex);
		}
		return isVerify;
	}

	/**
	 * 基于证书的ECC公钥验证签名
	 * @param UiHashAlgorithmID 算法标识
	 * @param UarCertificateInfoData 数字证书
	 * @param InData 原始数据
	 * @param UcSignedData 待验证签名值
	 * @return 验证结果
	 * @throws SVSException 如果验签错误
	 */
	@Override
	public boolean saf_EccVerifySignByCert(int UiHashAlgorithmID,
			byte[] UarCertificateInfoData, byte[] InData, byte[] UcSignedData)
			throws SVSException {
		// Unlike saf_VerifySignByCert, a failure here keeps the errno as well as the cause.
		if (UarCertificateInfoData == null) {
			logger.warning("数字证书为空");
			throw new SVSException("数字证书为空");
		}
		if (InData == null) {
			logger.warning("待验证数据为空");
			throw new SVSException("待验证数据为空");
		}
		if (UcSignedData == null) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		boolean isVerify = false;
		try {
			isVerify = SVSCmd.saf_EccVerifySignByCert(UiHashAlgorithmID,
					UarCertificateInfoData, InData, UcSignedData);
		} catch (CryptoException ex) {
			logger.severe("基于证书的ECC公钥验证失败: " + ex.getMessage());
			throw new SVSException("基于证书的ECC公钥验证失败: " + ex.getMessage(), ex,ex.getErrno());
		}
		return isVerify;
	}

	/**
	 * P7签名方法(Detach模式)
	 * 
	 * @param containerName
	 *            密钥容器名称
	 * @param signKeyUsage
	 *            签名密钥类型
	 * @param certificateData
	 *            数字证书数据
	 * @param digestAlgorithms
	 *            摘要算法
	 * @param original
	 *            传入的原始数据
	 * @return 签名数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] containerName,
			int signKeyUsage, byte[] certificateData, int digestAlgorithms,
			byte[] original) throws SVSException {
		// In this detached variant the certificate is not null-checked, whereas the SM2 detached
		// variant below does require it.
		if (containerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}
		if (original == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeSignedData_Detached(containerName, signKeyUsage, certificateData, digestAlgorithms, original);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码PKCS7格式的签名数据(Detach模式)
	 * 
	 * @param signedData 签名后的数据
	 * @param original 原文数据
	 * @return 验证结果
	 * @throws SVSException 如果解码错误
	 */
	@Override
	public P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] signedData,byte[] original) throws SVSException {
		// Both the signature data and the original are required, because detached signature data
		// does not contain the content the check needs.
		if (signedData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		if (original == null) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_DecodeSignedData_Detached(signedData, original);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 编码基于SM2算法的签名数据(Detach模式)
	 * 
	 * @param containerName
	 *            密钥容器名称
	 * @param signKeyUsage
	 *            签名密钥类型
	 * @param certificateData
	 *            签名者证书
	 * @param digestAlgorithms
	 *            摘要算法
	 * @param original
	 *            传入的原始数据
	 * @return 签名数据
	 * @throws SVSException
	 *             如果编码错误
	 */
	@Override
	public byte[] saf_SM2_EncodeSignedData_Detached(byte[] containerName, int signKeyUsage, byte[] certificateData,int digestAlgorithms, byte[] original) throws SVSException {
		// All three byte arrays are required here, including the signer certificate.
		if (containerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}
		if (certificateData == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		if (original == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_SM2_EncodeSignedData_Detached(containerName, signKeyUsage, certificateData, digestAlgorithms, original);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 解码基于SM2算法的签名数据(Detach模式)
	 * 
	 * @param signedData
	 *            签名后的数据
	 * @param original
	 *            原文数据
	 * @return 验证结果
	 * @throws SVSException
	 *             如果解码错误
	 */
	@Override
	public P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] signedData, byte[] original) throws SVSException {
		// As in the PKCS7 detached decode, the original content must be supplied separately.
		if (signedData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		if (original == null) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		try {
			return SVSCmd.saf_SM2_DecodeSignedData_Detached(signedData, original);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("解码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 生成SM2公私钥对
	 * @param containerName 密钥容器名称
	 * @param nBits 密钥长度
	 * @param keyUsage 密钥用法
	 * @param exportFlag 导出标志
	 * @return 是否成功
	 * @throws SVSException 如果生成失败
	 */
	@Override
	public boolean saf_GenSm2KeyPair(byte[] containerName, int nBits, int keyUsage, int exportFlag) throws SVSException {
		// Key generation is forwarded without checks. This method and the certificate-store
		// methods after it wrap failures with a message and the cause but do not log them.
		try {
			return SVSCmd.saf_GenSm2KeyPair(containerName,nBits,keyUsage,exportFlag);
		} catch (CryptoException e) {
			throw new SVSException("SM2密钥失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 生成RSA公私钥对
	 * @param containerName 密钥容器名称
	 * @param nBits 密钥长度
	 * @param keyUsage 密钥用法
	 * @param exportFlag 导出标志
	 * @return 是否成功
	 * @throws SVSException 如果生成失败
	 */
	@Override
	public boolean saf_GenRsaKeyPair(byte[] containerName, int nBits, int keyUsage, int exportFlag) throws SVSException {
		try {
			return SVSCmd.saf_GenRsaKeyPair(containerName,nBits,keyUsage,exportFlag);
		} catch (CryptoException e) {
			throw new SVSException("rsa密钥失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 添加可信任根证书
	 * @param certificate 根证书
	 * @return 是否成功
	 * @throws SVSException 如果添加失败
	 */
	@Override
	public boolean saf_AddCaCertificate(byte[] certificate) throws SVSException {
		// The certificate is passed as given, and SVSCmd decides whether it is accepted.
		try {
			return SVSCmd.saf_AddCaCertificate(certificate);
		} catch (CryptoException e) {
			throw new SVSException("add ca cert err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 获取可信任根证书个数
	 * @return 根证书个数
	 * @throws SVSException 如果获取失败
	 */
	@Override
	public int saf_GetCaCertificateCount() throws SVSException {
		// The count comes from SVSCmd. The indexes given to saf_GetCaCertificate and
		// saf_RemoveCaCertificate are not checked here, so SVSCmd defines their valid range.
		try {
			return SVSCmd.saf_GetCaCertificateCount();
		} catch (CryptoException e) {
			throw new SVSException("get ca cert count err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 取得可信任根证书
	 * @param index 索引
	 * @return 根证书
	 * @throws SVSException 如果获取失败
	 */
	@Override
	public byte[] saf_GetCaCertificate(int index) throws SVSException {
		// The index goes to SVSCmd unchecked.
		try {
			return SVSCmd.saf_GetCaCertificate(index);
		} catch (CryptoException e) {
			throw new SVSException("cet ca cert err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 删除可信任根证书
	 * @param index 索引
	 * @return 是否成功
	 * @throws SVSException 如果删除失败
	 */
	@Override
	public boolean saf_RemoveCaCertificate(int index) throws SVSException {
		// The index goes to SVSCmd unchecked, and its boolean result is returned.
		try {
			return SVSCmd.saf_RemoveCaCertificate(index);
		} catch (CryptoException e) {
			throw new SVSException("rm ca cert err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 添加用户证书吊销列表
	 * @param crl 吊销列表
	 * @return 是否成功
	 * @throws SVSException 如果添加失败
	 */
	@Override
	public boolean saf_AddCrl(byte[] crl) throws SVSException {
		// The CRL bytes go to SVSCmd unchanged.
		try {
			return SVSCmd.saf_AddCrl(crl);
		} catch (CryptoException e) {
			throw new SVSException("add ca cert err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 获取证书信息
	 * @param certificate 证书
	 * @param type 信息类型
	 * @return 证书信息
	 * @throws SVSException 如果获取失败
	 */
	@Override
	public byte[] saf_GetCertificateInfo(byte[] certificate, int type) throws SVSException {
		// The type selects which piece of information SVSCmd returns; it is not validated here.
		try {
			return SVSCmd.saf_GetCertificateInfo(certificate, type);
		} catch (CryptoException e) {
			throw new SVSException("get ca cert info err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 获取用户证书吊销时间
	 * @param certificate 证书
	 * @return 吊销时间
	 * @throws SVSException 如果获取失败
	 */
	@Override
	public String saf_GetCertificateRevocationTime(byte[] certificate) throws SVSException {
		// Only the certificate is checked, and a failure keeps the errno.
		if (certificate == null) {
			logger.warning("证书不能为空");
			throw new SVSException("证书不能为空");
		}
		try {
			return SVSCmd.saf_GetCertificateRevocationTime(certificate);
		} catch (CryptoException e) {
			logger.severe("获取证书吊销时间失败: " + e.getMessage());
			throw new SVSException("获取证书吊销时间失败: " + e.getMessage(), e,e.getErrno());
		}
	}
	
	/**
	 * Gathers certificates across all statuses. SVSCmd.getCertStatus lists the status entries,
	 * getCertByStatus is called once per entry, and each returned list is appended in that order.
	 * A null or empty status list yields an empty list, not null, and a CryptoException from
	 * either call discards everything gathered so far.
	 */
	@Override
	public ArrayList<UserCert> saf_EnumCertificateInfo() throws SVSException {
		ArrayList<UserCert> userCert = new ArrayList<UserCert>();
		try{
			ArrayList<UserCertStatus> certStatus = SVSCmd.getCertStatus();
			if(certStatus == null || certStatus.size() == 0) return userCert;
			for(int i=0; i<certStatus.size(); i++){
				ArrayList<UserCert> certs =  SVSCmd.getCertByStatus(certStatus.get(i));
				userCert.addAll(certs);
			}
		}catch(CryptoException e){
			logger.severe("获取所有证书状态失败: " + e.getMessage());
			throw new SVSException("获取所有证书状态失败: " + e.getMessage(), e,e.getErrno());
		}
		return userCert;
	}
	
	/**
	 * dn is converted with String.getBytes() in the platform default charset, whereas the
	 * detached, envelope and PBOC methods below use ConvertUtil.StringToByte. A null dn fails with
	 * a NullPointerException before SVSCmd is reached.
	 */
	@Override
	public String rawSign(byte[] msg,String dn) throws SVSException {
		String res = null;
		try {
			res = SVSCmd.rawSign(msg, dn.getBytes());
		} catch (CryptoException e) {
			throw new SVSException("raw签名失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * Returns null rather than throwing when the signature text or the dn is null or empty; msg is
	 * not checked. The signature text is Base64-decoded before the device call, and the initial 0
	 * is replaced by SVSCmd's result whenever the call succeeds.
	 */
	@Override
	public Integer rawVerify(byte[] msg,String bondMsg,String dn) throws SVSException {
		if(bondMsg == null || bondMsg.isEmpty() || dn == null || dn.isEmpty()){
			return null;
		}
		byte[] signarute = Base64.decode(bondMsg);
		Integer res = 0;
		try {
			res = SVSCmd.rawVerify(msg, signarute, dn.getBytes());
		} catch (CryptoException e) {
			throw new SVSException("raw验证失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * A null result from SVSCmd is returned as null; otherwise the bytes are converted to a String
	 * with ConvertUtil.ByteToString.
	 */
	@Override
	public String detachedSign(byte[] msg,String dn) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.detachedSign(msg,ConvertUtil.StringToByte(dn));
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("detached签名失败", e,e.getErrno());
		}
		return ConvertUtil.ByteToString(res);
	}
	
	/**
	 * A null result returns early and a non-null array is returned unchanged, so both returns give
	 * SVSCmd's value.
	 */
	@Override
	public  byte[] encryptEnvelop(byte[] plain,String dn,int symmAlg) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.encryptEnvelop(plain,ConvertUtil.StringToByte(dn),symmAlg);
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("detached签名失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * The envelope is passed unchecked, and the result object comes straight from SVSCmd.
	 */
	@Override
	public P7VerifyData decryptEnvelop(byte[] Envelop) throws SVSException {
		try {
			return SVSCmd.decryptEnvelop(Envelop);
		} catch (CryptoException e) {
			throw new SVSException("detached验证失败", e,e.getErrno());
		}
	}
	
	/**
	 * Both DN strings go through ConvertUtil.StringToByte, while the two algorithm integers pass
	 * as given.
	 */
	@Override
	public  byte[] encodeSignedEnvelop(byte[] plain,String signDn,String encDn,int digestAlg,int symmAlg) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.encodeSignedEnvelop(plain,ConvertUtil.StringToByte(signDn),ConvertUtil.StringToByte(encDn),digestAlg,symmAlg);
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("带签名数字信封失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * The envelope is passed unchecked to SVSCmd, which builds the result.
	 */
	@Override
	public P7VerifyData decodeSignedEnvelop(byte[] Envelop) throws SVSException {
		try {
			return SVSCmd.decodeSignedEnvelop(Envelop);
		} catch (CryptoException e) {
			throw new SVSException("解密带签名数字信封失败", e,e.getErrno());
		}
	}
	
	/**
	 * The signature text is converted with ConvertUtil.StringToByte, and the signer's certificate
	 * object comes from SVSCmd.
	 */
	@Override
	public GenericCertificate detachedVerify(byte[] msg,String bondMsg) throws SVSException {
		try {
			return SVSCmd.detachedVerify(msg,ConvertUtil.StringToByte(bondMsg));
		} catch (CryptoException e) {
			throw new SVSException("detached验证失败", e,e.getErrno());
		}
	}

	/**
	 * bankId is converted with getBytes(), and the X509Certificate object itself, not its
	 * encoding, is handed to SVSCmd.
	 */
	@Override
	public Integer uploadCert(String bankId,X509Certificate cert) throws SVSException {
		Integer res = 0;
		try {
			res = SVSCmd.uploadCert(bankId.getBytes(), cert);
		} catch (CryptoException e) {
			throw new SVSException("证书上传失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * The DN is converted with getBytes(); a null DN fails before SVSCmd is reached.
	 */
	@Override
	public Integer deleteCert(String certDN) throws SVSException {
		Integer res = 0;
		try {
			res = SVSCmd.deleteCert(certDN.getBytes());
		} catch (CryptoException e) {
			throw new SVSException("证书删除失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * nMaxCnt is forwarded as given, and the list comes straight from SVSCmd.
	 */
	@Override
	public List<String> GetCertList(int nMaxCnt) throws SVSException {
		try {
			return SVSCmd.GetCertList(nMaxCnt);
		} catch (CryptoException e) {
			throw new SVSException("获取证书列表失败", e,e.getErrno());
		}
	}
	
	/**
	 * A null dn skips the device call and returns null. A null result also maps to null; otherwise
	 * the bytes become a String through ConvertUtil.ByteToString.
	 */
	@Override
	public String DownloadCert(String dn) throws SVSException {
		byte[] res = null;
		try {
			if(dn != null){
				res = SVSCmd.DownloadCert(ConvertUtil.StringToByte(dn));
			}
		} catch (CryptoException e) {
			throw new SVSException("下载证书失败", e,e.getErrno());
		}
		if(res != null){
			return ConvertUtil.ByteToString(res);
		}else{
			return null;
		}
	}
	
	/**
	 * The status code from SVSCmd is returned unchanged.
	 */
	@Override
	public Integer IsCertExist(String dn) throws SVSException {
		try {
			return SVSCmd.IsCertExist(ConvertUtil.StringToByte(dn));
		} catch (CryptoException e) {
			throw new SVSException("获取证书状态失败", e,e.getErrno());
		}
	}

	/**
	 * A null result is passed back as null; a non-null one is returned unchanged.
	 */
	@Override
	public byte[] detachedSign_jit(byte[] msg,String dn,int degistAlg) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.detachedSign_Jit(msg, ConvertUtil.StringToByte(dn), degistAlg);
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("detached签名失败", e,e.getErrno());
		}
		return res;
	}
	/**
	 * The signature bytes are passed directly here, unlike detachedVerify, which converts a String
	 * first.
	 */
	@Override
	public GenericCertificate detachedVerify_jit(byte[] msg,byte[] bondMsg) throws SVSException {
		try {
			return SVSCmd.detachedVerify_Jit(msg,bondMsg);
		} catch (CryptoException e) {
			throw new SVSException("detached验证失败", e,e.getErrno());
		}
	}
	/**
	 * Same shape as detachedSign_jit, with the attached variant of the SVSCmd call.
	 */
	@Override
	public byte[] attachedSign_jit(byte[] msg,String dn,int degistAlg) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.attachedSign_Jit(msg, ConvertUtil.StringToByte(dn), degistAlg);
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("attached签名失败", e,e.getErrno());
		}
		return res;
	}
	/**
	 * The attached signature data carries its own content, so no original message argument is
	 * needed.
	 */
	@Override
	public P7VerifyData attachedVerify_jit(byte[] bondMsg) throws SVSException {
		try {
			return SVSCmd.attachedVerify_Jit(bondMsg);
		} catch (CryptoException e) {
			throw new SVSException("attached验证失败", e,e.getErrno());
		}
	}
	/**
	 * The digest algorithm identifier is forwarded unchecked, and a null result is passed back as
	 * null.
	 */
	@Override
	public byte[] hashData_jit(byte[] data,int degistAlg) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.hashData_jit(data, degistAlg);
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("attached签名失败", e,e.getErrno());
		}
		return res;
	}

	/**
	 * Each of the five String arguments is converted with ConvertUtil.StringToByte before the
	 * call; Version and SrcData pass as given.
	 */
	@Override
	public byte[] Pboc_EncryptData(String encAlias,String signAlias,int Version,String OrgCode,String ServerInfo,String Time,byte[] SrcData) throws SVSException {
		byte[] res = null;
		try {
			res = SVSCmd.Pboc_EncryptData(ConvertUtil.StringToByte(encAlias),ConvertUtil.StringToByte(signAlias),Version,ConvertUtil.StringToByte(OrgCode),ConvertUtil.StringToByte(ServerInfo),ConvertUtil.StringToByte(Time),SrcData);
			if(res == null) return null;
		} catch (CryptoException e) {
			throw new SVSException("attached签名失败", e,e.getErrno());
		}
		return res;
	}
	
	/**
	 * Both aliases are converted with ConvertUtil.StringToByte, and the DecryptData result comes
	 * straight from SVSCmd.
	 */
	@Override
	public DecryptData Pboc_DecryptData(String encAlias,String signAlias,byte[] SrcData) throws SVSException {
		try {
			return SVSCmd.Pboc_DecryptData(ConvertUtil.StringToByte(encAlias),ConvertUtil.StringToByte(signAlias),SrcData);
		} catch (CryptoException e) {
			throw new SVSException("Pboc_DecryptData验证失败", e,e.getErrno());
		}
	}
	
	//EPCC应用接口实现
	
	@Override
	public EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg,byte[] EncCert,int keyLen,int SymAlg,byte[] inData) throws SVSException {
		
		// Accepts exactly two envelope algorithm values, the same constants that the key-object P1
		// and P7 sign overloads fix.
		if(EnvAlg != 65536 && EnvAlg != 131328){
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if(EncCert == null){
			logger.warning("证书不可为空");
			throw new SVSException("证书不可为空");
		}
		// The key length must be 16 or 32; a value such as 24 is refused.
		if(keyLen != 16 && keyLen != 32){
			logger.warning("待产生对称密钥长度错误");
			throw new SVSException("待产生对称密钥长度错误");
		}
		// Exactly two symmetric algorithm values pass; the error text names the two modes.
		if(SymAlg != 1056769 && SymAlg != 1025){
			logger.warning("对称算法标识错误 支持 SGD_AES_ECB、SGD_SM4_ECB");
			throw new SVSException("对称算法标识 错误 支持SGD_AES_ECB、SGD_SM4_ECB");
		}
		if(inData == null){
			logger.warning("敏感数据信息不可为空");
			throw new SVSException("敏感数据信息不可为空");
		}
		
		// There is no try/catch here, so whatever SVSCmd throws propagates directly, and its
		// EPCCResult is returned unchanged.
		return SVSCmd.EPCC_EncodeEnvelopedKeyAndEncryptData(EnvAlg,EncCert,keyLen,SymAlg,inData);
	}
	
	@Override
	public EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] EnvelopedKey,byte[] EncData) throws SVSException {
		logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData");
		// Applies the same envelope check as the encode side; DeckeyUsage is forwarded unchecked.
		if(EnvAlg != 65536 && EnvAlg != 131328){
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if(DecContainerName == null){
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if(EnvelopedKey == null){
			logger.warning("数字信封信息不可为空");
			throw new SVSException("数字信封信息不可为空");
		}
		if(EncData == null){
			logger.warning("敏感数据信息不可为空");
			throw new SVSException("敏感数据信息不可为空");
		}
		
		return SVSCmd.EPCC_DecodeEnvelopedKeyAndDecryptData(EnvAlg,DecContainerName,DeckeyUsage,EnvelopedKey,EncData);
	}
	
	/**
	 * @param RandKeyLength 随机密钥长度
	 * @param Algid 对称算法标识
	 * @param EnvAlg 信封算法标识
	 * @param UserCert 接收者证书
	 * @param MyCert 平台证书
	 * @return 处理结果
	 * @throws SVSException 如果参数错误
	 */
	@Override
	public EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength,int Algid,int EnvAlg,byte[] UserCert,byte[] MyCert) throws SVSException {
		// This check accepts a different pair from EPCC_EncodeEnvelopedKeyAndEncryptData: each
		// value is one less than its counterpart there (1056768 against 1056769, 1024 against
		// 1025), and the message here drops the ECB suffix.
		if(Algid != 1056768 && Algid != 1024){
			logger.warning("对称算法标识错误 支持 SGD_AES、SGD_SM4");
			throw new SVSException("对称算法标识 错误 支持SGD_AES、SGD_SM4");
		}
		
		if(EnvAlg != 65536 && EnvAlg != 131328){
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		
		if(UserCert == null){
			logger.warning("接收者证书不可为空");
			throw new SVSException("接收者证书不可为空");
		}
		
		if(MyCert == null){
			logger.warning("平台证书不可为空");
			throw new SVSException("平台证书不可为空");
		}
		return SVSCmd.EPCC_EncodeEnvelopedKey(RandKeyLength,Algid,EnvAlg,UserCert,MyCert);
	}
	
	@Override
	public EPCCResult EPCC_EncryptDzData(int EnvAlg,byte[] DecContainerName,int DeckeyUsage,byte[] EnvelopedKey,byte[] inData) throws SVSException{
		// Checks the envelope algorithm, the container and the envelope as in the decode methods,
		// then the data to be encrypted.
		if(EnvAlg != 65536 && EnvAlg != 131328){
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if(DecContainerName == null){
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if(EnvelopedKey == null){
			logger.warning("数字信封信息不可为空");
			throw new SVSException("数字信封信息不可为空");
		}
		if(inData == null){
			logger.warning("对账数据信息不可为空");
			throw new SVSException("对账数据信息不可为空");
		}
		
		return SVSCmd.EPCC_EncryptDzData(EnvAlg,DecContainerName,DeckeyUsage,EnvelopedKey,inData);
	}
	
	@Override
	public EPCCResult EPCC_IN_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException{
		// Validation matches EPCC_DecryptDzData, but the call goes to
		// SVSCmd.EPCC_DecryptDzData_part instead.
		if(EnvAlg != 65536 && EnvAlg != 131328){
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if(DecContainerName == null){
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if(UserEnvelopedKey == null){
			logger.warning("数字信封密文信息不可为空");
			throw new SVSException("数字信封密文信息不可为空");
		}
		if(puEncData == null){
			logger.warning("对账数据密文信息不可为空");
			throw new SVSException("对账数据密文信息不可为空");
		}
		
		return SVSCmd.EPCC_DecryptDzData_part(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, puEncData);
	}
	
	@Override
	public EPCCResult EPCC_DecryptDzData(int EnvAlg, byte[] DecContainerName, int DeckeyUsage, byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException{
		// Checks the same four conditions as EPCC_IN_DecryptDzData, then makes the full
		// SVSCmd.EPCC_DecryptDzData call.
		if(EnvAlg != 65536 && EnvAlg != 131328){
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if(DecContainerName == null){
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if(UserEnvelopedKey == null){
			logger.warning("数字信封密文信息不可为空");
			throw new SVSException("数字信封密文信息不可为空");
		}
		if(puEncData == null){
			logger.warning("对账数据密文信息不可为空");
			throw new SVSException("对账数据密文信息不可为空");
		}
		
		return SVSCmd.EPCC_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, puEncData);
	}
	
	@Override
	public EPCCResult EPCC_Sign(byte[] PucContainerName,int AlgID,byte[] puInData) throws SVSException{
		if(PucContainerName == null){
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		// Exactly two combined algorithm values are accepted, the ones named in the message; the
		// container is checked before them.
		if(AlgID != 65540 && AlgID != 131585){
			logger.warning("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
			throw new SVSException("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
		}
		if(puInData == null){
			logger.warning("待签名数据信息不可为空");
			throw new SVSException("待签名数据信息不可为空");
		}
		
		return SVSCmd.EPCC_Sign(PucContainerName, AlgID, puInData);
	}
	
	@Override
	public EPCCResult EPCC_VerifySignByCert(byte[] UserCert,int AlgID,byte[] puInData,byte[] signData) throws SVSException{
		if(UserCert == null){
			logger.warning("证书不可为空");
			throw new SVSException("证书不可为空");
		}
		// Uses the same two algorithm values as EPCC_Sign, checked after the certificate and
		// before the data and the signature.
		if(AlgID != 65540 && AlgID != 131585){
			logger.warning("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
			throw new SVSException("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
		}
		if(puInData == null){
			logger.warning("待验签数据信息不可为空");
			throw new SVSException("待验签数据信息不可为空");
		}
		if(signData == null){
			logger.warning("签名值不可为空");
			throw new SVSException("签名值不可为空");
		}
		
		return SVSCmd.EPCC_VerifySignByCert(UserCert, AlgID, puInData, signData);
	}
}
