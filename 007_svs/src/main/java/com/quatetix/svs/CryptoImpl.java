/*
 * Implements the SVSCrypto operations by checking arguments locally and handing each call to a
 * static SVSCmd method, which returns signatures, ciphertexts, verification verdicts, certificate
 * data or decoded PKCS#7 structures. Most methods follow one shape: reject null or out-of-range
 * inputs with an SVSException, call SVSCmd, then log any CryptoException and rethrow it as an
 * SVSException, some keeping its errno. A few methods do work here before delegating. The file
 * signing and verifying methods stream a file through a Digest, and the SM2 file methods first
 * obtain the public key coordinates to prime the SM3 digest. getCertChain parses X.509
 * certificates with the JDK CertificateFactory, and the EPCC methods validate and then return
 * SVSCmd's result with no exception wrapping.
 */
package com.quatetix.svs;

import com.quatetix.asn1.ASN1InputStream;
import com.quatetix.asn1.DERBitString;
import com.quatetix.asn1.DERObject;
import com.quatetix.device2.Digest;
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

/**
 * Declares no fields; every method works only from its arguments, static SVSCmd calls and a logger
 * it does not declare itself, so nothing carries over from one call to the next within this class.
 */
public class CryptoImpl extends SVSCrypto{

	/**
	 * Signs data with the SM2 key named by keyLabel through SVSCmd.p1Sm2SignData. The label
	 * becomes bytes through String.getBytes(), so the platform default charset decides the bytes
	 * sent for non-ASCII labels. Unlike most methods here, the catch takes any Exception, runtime
	 * ones included, logs it with its stack trace and rethrows with the message only.
	 */
	@Override
	public byte[] sm2Sign(String keyLabel,int keyType , byte[] data) throws SVSException {
		
		// Only key types 19 and 20 pass. This check runs before the null checks, so keyType 17
		// fails here with its value in the message even when the label or data is also missing.
		if(keyType != 20 && keyType != 19 ){
			throw new SVSException("非法的密钥类型( "+keyType+" )");
		}
		
		if(null == keyLabel){
			throw new SVSException("密钥标签为空");
		}
		
		if(null == data){
			throw new SVSException("签名数据为空");
		}
		
		try{
			byte[] output = SVSCmd.p1Sm2SignData(keyType, keyLabel.getBytes(),data);
			return output;
		}catch(Exception ex){
			logger.log(Level.SEVERE, "P1签名错误: "+ex.getMessage(), ex);
			throw new SVSException("P1签名错误: "+ex.getMessage());
		}
		
		
	}
	

	/**
	 * Returns SVSCmd.sm2Verify's verdict for signedData over data under the certificate's key. All
	 * three arrays must be non-null. A false verdict is returned rather than thrown, while a
	 * CryptoException is rethrown with its errno so callers can tell device error codes apart.
	 */
	@Override
	public boolean sm2Verify(byte[] userCert, byte[] data, byte[] signedData)
			throws SVSException {
		boolean result = false;
		
		if(userCert == null){
			throw new SVSException("证书为空");
		}
		
		if(data == null){
			throw new SVSException("签名数据为空");
		}
		
		if(signedData == null){
			throw new SVSException("签名值为空");
		}
		
		try{
			result = SVSCmd.sm2Verify(userCert, data, signedData);
			return result;
		}catch(CryptoException e){
			logger.log(java.util.logging.Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(),e.getErrno());
		}
	}
	
	/**
	 * Reads the raw RSA key status block from SVSCmd and lets a fresh RSAKeyStatus parse it with
	 * decode. Only a CryptoException is translated, and only its message is kept, not its errno.
	 */
	@Override
	public RSAKeyStatus getRSAKeyStatus() throws SVSException {
		try{
			byte[] output = SVSCmd.getRSAKeyStatus();
			
			RSAKeyStatus keyStatus = new RSAKeyStatus();
			keyStatus.decode(output);
			
			return keyStatus;
		}catch(CryptoException ex){
			logger.log(java.util.logging.Level.SEVERE, null, ex);
			throw new SVSException("获取RSA密钥状态错误: "+ex.getMessage());

		}
	}

	/**
	 * Same two steps as getRSAKeyStatus, using the SM2 status block and the SM2KeyStatus bean.
	 */
	@Override
	public SM2KeyStatus getSM2KeyStatus() throws SVSException {
		try{
			byte[] output = SVSCmd.getSM2KeyStatus();
			
			SM2KeyStatus keyStatus = new SM2KeyStatus();
			keyStatus.decode(output);
			
			return keyStatus;
		}catch(CryptoException ex){
			logger.log(java.util.logging.Level.SEVERE, null, ex);
			throw new SVSException("获取SM2密钥状态错误: "+ex.getMessage());
		}
	}

	/**
	 * Verifies the certificate through SVSCmd.verfiySM2Cert and keeps the errno on failure;
	 * verifyCert makes the same SVSCmd call but wraps errors differently.
	 */
	@Override
	public boolean sm2VerifyCert(int verifyLevel, byte[] userCert)
			throws SVSException {
		boolean result = false;
		// Any non-zero level becomes 1: 0 stays 0, while 2, 5 or -1 all become 1, so SVSCmd only
		// ever receives one of these two values.
		if (verifyLevel != 0) {
			verifyLevel = 1;
		}
		if (userCert == null) {
			throw new SVSException("用户证书不能为空");
		}
		try {
			result = SVSCmd.verfiySM2Cert(verifyLevel, userCert);
			return result;
		} catch (CryptoException e) {
			logger.log(java.util.logging.Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(),e.getErrno());
		}
	}

	
	

	/**
	 * Returns one certificate item, selected by itemType, as the text produced by
	 * SVSCmd.getCertInfo.
	 */
	@Override
	public String getCertDetail(byte[] certData, int itemType)
			throws SVSException {
		String result = null;
		
		if (certData == null) {
			throw new SVSException("用户证书不能为空");
		}
		
		// Accepts 1 through 22 inclusive. Both 1 and 22 pass, while 0 and 23 are rejected before
		// SVSCmd is called.
		if (itemType < 1 || itemType  > 22) {
			throw new SVSException("错误的证书元素类型");
		}
		
		try {
			result = SVSCmd.getCertInfo(certData, itemType);
			return result;
		} catch (CryptoException e) {
			logger.log(java.util.logging.Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(),e.getErrno());
		}
	}

	/**
	 * Delegates to getCertInfoByOID, so extension lookups get the same null checks, messages and
	 * errno handling.
	 */
	@Override
	public String getCertExtInfoByOID(byte[] certData, String oid)
			throws SVSException {
		return getCertInfoByOID(certData,oid);
	}

	/**
	 * Returns the extension OIDs exactly as SVSCmd.enumCertExtOID builds the array. Only a null
	 * certificate is rejected locally.
	 */
	@Override
	public String[] enumCertExtOIDInfo(byte[] certData) throws SVSException {
		String[] result = null;
		
		if (certData == null) {
			throw new SVSException("用户证书不能为空书");
		}
		
		try {
			result = SVSCmd.enumCertExtOID(certData);
			return result;
		} catch (CryptoException e) {
			logger.log(java.util.logging.Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(),e.getErrno());
		}
	}

	/**
	 * Looks up the value for oid in certData through SVSCmd.getCertInfoByOID. Both arguments must
	 * be non-null, and device failures keep their errno.
	 */
	@Override
	public String getCertInfoByOID(byte[] certData, String oid) throws SVSException {
		String result = null;
		
		if (certData == null) {
			throw new SVSException("证书不能为空");
		}
		
		if (oid == null) {
			throw new SVSException("oid不能为空");
		}
		
		try {
			result = SVSCmd.getCertInfoByOID(certData, oid);
			return result;
		} catch (CryptoException e) {
			logger.log(java.util.logging.Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(),e.getErrno());
		}
	}

	/**
	 * Asks SVSCmd.getRandom for randLen random units and returns the String it produces. A length
	 * of zero or less is rejected, so getRandom(0) throws rather than returning an empty result.
	 */
	@Override
	public String getRandom(int randLen) throws SVSException {
		String rand = null;
		
		if (randLen <= 0) {
			throw new SVSException("随机数长度必须大于零");
		}
		
		try {
			rand = SVSCmd.getRandom(randLen);
			return rand;
		} catch (CryptoException e) {
			logger.log(java.util.logging.Level.SEVERE, null, e);
			throw new SVSException(e.getMessage(),e.getErrno());
		}
	}
	
	/**
	 * Label-addressed P1 signature. keyIndex is sent as 0 and no key blob is given, so the label
	 * bytes are the only key reference in the call. UserId may be null and is forwarded unchecked,
	 * and algoHash and algoSign are not validated here.
	 */
	@Override
	public byte[] p1SignData(String keyLabel, int algoHash, int algoSign,
			byte[] UserId, byte[] data) throws SVSException {
		
		if(null == keyLabel) {
			logger.warning("密钥标签不能为空");
			throw new SVSException("密钥标签不能为空");
		}
		
		if(null == data) {
			logger.warning("签名数据不能为空");
			throw new SVSException("签名数据不能为空");
		}
		
		try{
			// SVSCmd.p1SignData takes its arguments in this order: index, label, hash algorithm,
			// sign algorithm, key blob, user id, data. The four overloads fill index, label and
			// key blob differently and share the rest.
			byte[] output = SVSCmd.p1SignData(0, keyLabel.getBytes(), algoHash, algoSign, null, UserId, data);
			return output;
		}catch(CryptoException ex){
			logger.severe("P1签名错误: "+ex.getMessage());
			throw new SVSException("P1签名错误: "+ex.getMessage(),ex);
		}

	}

	/**
	 * Index-addressed variant with a null label. The index must be at least 1, whereas the label
	 * and key-blob overloads pass 0 in the same slot.
	 */
	@Override
	public byte[] p1SignData(int keyIndex, int algoHash, int algoSign,
			byte[] UserId, byte[] data) throws SVSException {
		
		// Checked before the data, so an index of 0 is reported even when data is also null.
		if(keyIndex <= 0 ) {
			logger.warning("密钥索引必须大于0");
			throw new SVSException("密钥索引必须大于0");
		}
		
		if(null == data) {
			logger.warning("签名数据不能为空");
			throw new SVSException("签名数据不能为空");
		}
		
		try{
			byte[] output = SVSCmd.p1SignData(keyIndex, null, algoHash, algoSign, null, UserId, data);
			return output;
		}catch(CryptoException ex){
			logger.severe("P1签名错误: "+ex.getMessage());
			throw new SVSException("P1签名错误: "+ex.getMessage(),ex);
		}

	}

	/**
	 * Signs with a caller-supplied RSA private key. refRSAPriKey.encode() fills the key-blob slot,
	 * index is 0, label and UserId are null, and algoSign is fixed rather than taken from the
	 * caller.
	 */
	@Override
	public byte[] p1SignData(IRSArefPrivateKey refRSAPriKey, int algoHash,
			byte[] data) throws SVSException {
		if (null == refRSAPriKey) {
			logger.warning("RSA公钥为空");
			throw new SVSException("RSA公钥为空");
		}
		
		if (null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}		
		// This fixed sign-algorithm code is the same value that the RSA P7 overload uses and that
		// the EPCC methods accept as an envelope algorithm.
		int algoSign = 65536;
		
		try {
			byte[] output = SVSCmd.p1SignData(0, null, algoHash,
					algoSign, refRSAPriKey.encode(), null, data);
			return output;
		} catch (CryptoException ex) {
			logger.severe("RSA P1签名错误: " + ex.getMessage());
			throw new SVSException("RSA P1签名错误: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Caller-supplied SM2 private key variant. The encoded key fills the key-blob slot and UserId
	 * is forwarded, unlike the RSA overload, which always sends null there.
	 */
	@Override
	public byte[] p1SignData(SM2refPrivateKey refSM2PriKey, int algoHash,
			byte[] UserId, byte[] data) throws SVSException {
		if (null == refSM2PriKey) {
			logger.warning("SM2公钥为空");
			throw new SVSException("SM2公钥为空");
		}
		
		if (null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		// This fixed SM2 sign-algorithm code is the same value that the SM2 P7 overload uses and
		// that the EPCC methods accept as an envelope algorithm.
		int algoSign = 131328;
		
		try {
			byte[] output = SVSCmd.p1SignData(0, null, algoHash,
					algoSign, refSM2PriKey.encode(), UserId, data);
			return output;
		} catch (CryptoException ex) {
			logger.severe("SM2 P1签名错误: " + ex.getMessage());
			throw new SVSException("SM2 P1签名错误: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Verifies a P1 signature with the key in userCert. SVSCmd.p1VerifySignedData takes the
	 * algorithms first and the certificate third, an order that differs from this method's
	 * parameters. On failure the rethrown exception keeps the cause, but its message leaves out
	 * the device message.
	 */
	@Override
	public boolean p1VerifySignedData(byte[] userCert, int algoHash, int algoSign,
			byte[] UserId, byte[] data, byte[] signedData) throws SVSException {
		if (null == userCert) {
			logger.warning("用户证书为空");
			throw new SVSException("用户证书为空");
		}
		if (null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		if (null == signedData) {
			logger.warning("签名值数据为空");
			throw new SVSException("签名值数据为空");
		}
		try {
			boolean verify = SVSCmd.p1VerifySignedData(algoHash,algoSign,userCert, UserId, data,signedData);
			return verify;
		} catch (CryptoException ex) {
			logger.severe("P1验签错误: " + ex.getMessage());
			throw new SVSException("P1验签错误", ex);
		}
	}
	
	
	/**
	 * Produces a P7 signature with the labelled key, index 0, and the caller's signerCert in the
	 * fifth slot; the sixth slot is always null. signerCert itself is not null-checked.
	 */
	@Override
	public byte[] p7SignData(String keyLabel, int algoHash, int algoSign,
			byte[] signerCert, byte[] data) throws SVSException {

		if(null == keyLabel) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		
		if(null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		
		try{
			byte[] output = SVSCmd.p7SignData(0, keyLabel.getBytes(),algoHash,algoSign, signerCert, null, data);
			return output;
		}catch(CryptoException ex){
			logger.severe("P7签名错误: "+ex.getMessage());
			throw new SVSException("P7签名错误: "+ex.getMessage(),ex);
		}

	}

	/**
	 * Same call as the label overload, with the index in place of the label. Indexes below 1 are
	 * rejected.
	 */
	@Override
	public byte[] p7SignData(int keyIndex, int algoHash, int algoSign,
			byte[] signerCert, byte[] data) throws SVSException {

		if(keyIndex <= 0 ) {
			logger.warning("密钥索引必须大于0");
			throw new SVSException("密钥索引必须大于0");
		}
		
		if(null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		
		try{
			byte[] output = SVSCmd.p7SignData(keyIndex, null,algoHash,algoSign, signerCert, null, data);
			return output;
		}catch(CryptoException ex){
			logger.severe("P7签名错误: "+ex.getMessage());
			throw new SVSException("P7签名错误: "+ex.getMessage(),ex);
		}

	}
	
	/**
	 * Caller-supplied RSA key variant of the P7 signature. Only the key and the data are
	 * null-checked, and the sign algorithm is fixed at the same value as in the RSA P1 overload.
	 */
	@Override
	public byte[] p7SignData(IRSArefPrivateKey refRSAPriKey, int algoHash,
			byte[] signerCert, byte[] data) throws SVSException {
		if (null == refRSAPriKey) {
			logger.warning("RSA公钥为空");
			throw new SVSException("RSA公钥为空");
		}
		
		if (null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}		
		int algoSign = 65536;
		
		try {
			byte[] output = SVSCmd.p7SignData(0, null, algoHash,
					algoSign, refRSAPriKey.encode(), null, data);
			return output;
		} catch (CryptoException ex) {
			logger.severe("RSA P7签名错误: " + ex.getMessage());
			throw new SVSException("RSA P7签名错误: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Caller-supplied SM2 key variant. Only the key and the data are null-checked, and the sign
	 * algorithm is fixed at the same value as in the SM2 P1 overload.
	 */
	@Override
	public byte[] p7SignData(SM2refPrivateKey refSM2PriKey, int algoHash,
			byte[] signerCert, byte[] data) throws SVSException {
		if (null == refSM2PriKey) {
			logger.warning("SM2公钥为空");
			throw new SVSException("SM2公钥为空");
		}
		
		if (null == data) {
			logger.warning("签名数据为空");
			throw new SVSException("签名数据为空");
		}
		int algoSign = 131328;
		
		try {
			byte[] output = SVSCmd.p1SignData(0, null, algoHash,
					algoSign, refSM2PriKey.encode(), null, data);
			return output;
		} catch (CryptoException ex) {
			logger.severe("SM2 P7签名错误: " + ex.getMessage());
			throw new SVSException("SM2 P7签名错误: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Verifies a P7 signed message and returns the P7VerifyData that SVSCmd.p7VerifySignedData
	 * builds. returnData is forwarded as given, and only a null input is rejected locally.
	 */
	@Override
	public P7VerifyData p7VerifySignedData(byte[] signedData, boolean returnData)
			throws SVSException {
		
		if (null == signedData) {
			logger.warning("签名值数据为空");
			throw new SVSException("签名值数据为空");
		}
		
		try {
			P7VerifyData verifyData = SVSCmd.p7VerifySignedData(signedData, returnData);
			return verifyData;
		} catch (CryptoException ex) {
			logger.severe("P7验签错误: " + ex.getMessage());
			throw new SVSException("P7验签错误: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Maps a label to the key index SVSCmd reports for keyType. keyType is not range-checked here,
	 * and the index-based overloads in this class accept the result.
	 */
	@Override
	public int getIndexByLabel(int keyType, String keyLabel) throws SVSException {
		int index = 0;
		if (null == keyLabel) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		
		try {
			index = SVSCmd.getKeyIndexByLabel(keyType, keyLabel);
			return index;
		} catch (CryptoException e) {
			logger.severe("获取密钥索引错误: " + e.getMessage());
			throw new SVSException("获取密钥索引错误: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Exports the public key for keyLabel as raw bytes; types 17 through 20 pass. saf_Sm2SignFile
	 * calls the same SVSCmd method with types 19 and 20 and reads coordinates at fixed offsets
	 * from the result.
	 */
	@Override
	public byte[] exportPublicKey(String keyLabel, int kpTypeCode)
			throws SVSException {
		// 校验密钥类型码
		if (kpTypeCode != 17
				&& kpTypeCode != 18
				&& kpTypeCode != 19
				&& kpTypeCode != 20) {
			throw new SVSException("非法的密钥类型( " + kpTypeCode + " )");
		}
		
		try {
			byte[] pubKeyData = SVSCmd.exportPublicKey(keyLabel.getBytes(), kpTypeCode);

			return pubKeyData;
		} catch (CryptoException e) {
			logger.severe("获取公钥错误: " + e.getMessage());
			throw new SVSException("获取公钥错误: " + e.getMessage(),e);
		}
	}
	
	/**
	 * Binds a certificate to the key with this type and label, returning SVSCmd's boolean. The
	 * type is checked first, then the label, then the certificate, so the first failing rule
	 * decides the message.
	 */
	@Override
	public boolean addSignerCert(int keyType, String keyLabel, byte[] cert)
			throws SVSException {
		boolean result = false;
		
		if (keyType != 17
				&& keyType != 18
				&& keyType != 19
				&& keyType != 20) {
			throw new SVSException("非法的密钥类型( "+keyType+" )");
		}

		if(null == keyLabel){
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		
		if(null == cert){
			logger.warning("证书内容为空");
			throw new SVSException("证书内容为空");
		}
		
		try {
			result = SVSCmd.addSignerCert(keyType, keyLabel.getBytes(), cert);
			return result;
		} catch (CryptoException e) {
			logger.severe("添加签名证书错误: " + e.getMessage());
			throw new SVSException("添加签名证书错误: " + e.getMessage(),e);
		}
	}

	/**
	 * Counterpart of addSignerCert with the same type and label rules. No certificate is needed to
	 * remove the binding.
	 */
	@Override
	public boolean removeSignerCert(int keyType, String keyLabel)
			throws SVSException {
		boolean result = false;
		
		if (keyType != 17
				&& keyType != 18
				&& keyType != 19
				&& keyType != 20) {
			throw new SVSException("非法的密钥类型( "+keyType+" )");
		}

		if(null == keyLabel){
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}
		
		try {
			result = SVSCmd.removeSignerCert(keyType, keyLabel.getBytes());
			return result;
		} catch (CryptoException e) {
			logger.severe("删除签名证书错误: " + e.getMessage());
			throw new SVSException("删除签名证书错误: " + e.getMessage(),e);
		}
	}

	/**
	 * Fetches the key's chain from SVSCmd.getCertChain as one string and splits it into X.509
	 * certificates with the JDK CertificateFactory. A CertificateException, whether from
	 * getInstance or from parsing, is reported under the same keystore message.
	 */
	@Override
	public Certificate[] getCertChain(int keyType, String keyLabel)
			throws SVSException {

		// The result always has length 2. If the chain holds one certificate, the second slot
		// stays null; certificates after the second are parsed and then left out.
		Certificate[] certs = new Certificate[2];
		CertificateFactory cf = null;
		int i = 0;
		try {
			cf = CertificateFactory.getInstance("X.509");

			String certContent = SVSCmd.getCertChain(keyType, keyLabel.getBytes());

			// The chain arrives as a String and is turned back into bytes with the default charset
			// before parsing. CertificateFactory reads PEM or DER certificates, one per
			// generateCertificate call.
			ByteArrayInputStream bis = new ByteArrayInputStream(certContent.getBytes());

			// Runs until the stream is empty. Each generateCertificate call consumes exactly one
			// certificate, so a three-certificate chain loops three times and i stops at 2.
			while (bis.available() > 0) {
				Certificate cert = cf.generateCertificate(bis);
				if (i < certs.length) {
					certs[i++] = cert;
				}
			}
			return certs;
		} catch (CryptoException e) {
			logger.severe("获取证书链错误: " + e.getMessage());
			throw new SVSException("获取证书链错误: " + e.getMessage(),e);
		} catch (CertificateException e1) {
			logger.severe("初始化keystore: "+e1.getMessage());
			throw new SVSException("初始化keystore: "+e1.getMessage(),e1);
		}
		
		
	}
	
	/**
	 * Encrypts data to the SM2 key in userCert with key usage 133120, the same usage value that
	 * the index-based sm2DecryptData sends.
	 */
	@Override
	public byte[] sm2EncryptData(byte[] userCert, byte[] data)
			throws SVSException {
		if(userCert == null){
			throw new SVSException("证书为空");
		}
		
		if(data == null){
			throw new SVSException("签名数据为空");
		}
		
		try {
			int keyUsage = 133120;
			byte[] Cipher = SVSCmd.sm2EncryptData(userCert ,keyUsage,data);

			return Cipher;
		} catch (CryptoException e) {
			logger.severe("SM2加密数据: " + e.getMessage());
			throw new SVSException("SM2加密数据: " + e.getMessage(),e);
		}
	}
	
	/**
	 * Decrypts with the SM2 key at KeyIndex, always requesting usage 133120 and leaving the label
	 * slot null. Indexes below 1 are rejected.
	 */
	@Override
	public byte[] sm2DecryptData(int KeyIndex, byte[] data) throws SVSException {
		if(KeyIndex <= 0){
			throw new SVSException("密钥索引小于等0");
		}
		
		if(data == null){
			throw new SVSException("输入数据为空");
		}
		
		try {
			int keyUsage = 133120;
			byte[] plain = SVSCmd.sm2DecryptData(KeyIndex,null, keyUsage, data);

			return plain;
		} catch (CryptoException e) {
			logger.severe("SM2解密数据: " + e.getMessage());
			throw new SVSException("SM2解密数据: " + e.getMessage(),e);
		}
	}

	/**
	 * Label-based SM2 decryption that lets the caller choose usage 131584 or 133120; any other
	 * value is rejected before the device is called. It uses an SVSCmd.sm2DecryptData overload
	 * that has no index argument.
	 */
	@Override
	public byte[] sm2DecryptData(byte[] KeyLabel, int KeyUsage, byte[] data)
			throws SVSException {
		if(KeyLabel == null){
			throw new SVSException("密钥标签为空");
		}
		
		if(data == null){
			throw new SVSException("输入数据为空");
		}
		
		if( KeyUsage != 131584 && KeyUsage != 133120){
			throw new SVSException("密钥用法错误");
		}
		
		try {
			// After the check above, this always equals KeyUsage: 131584 maps to 131584 and 133120
			// to 133120.
			int inkeyUsage = (KeyUsage == 131584?131584:133120);
			byte[] plain = SVSCmd.sm2DecryptData(KeyLabel, inkeyUsage, data);

			return plain;
		} catch (CryptoException e) {
			logger.severe("SM2解密数据: " + e.getMessage());
			throw new SVSException("SM2解密数据: " + e.getMessage(),e);
		}
	}
	
	/**
	 * Encrypts data to the RSA key in userCert, sending usage 0, unlike the non-zero usage values
	 * the decrypt overloads send.
	 */
	@Override
	public byte[] rsaEncryptData(byte[] userCert, byte[] data)
			throws SVSException {
		if(userCert == null){
			throw new SVSException("证书为空");
		}
		
		if(data == null){
			throw new SVSException("签名数据为空");
		}
		
		try {
			int keyUsage = 0;
			byte[] Cipher = SVSCmd.rsaEncryptData(userCert ,keyUsage,data);

			return Cipher;
		} catch (CryptoException e) {
			logger.severe("RSA加密数据: " + e.getMessage());
			throw new SVSException("RSA加密数据: " + e.getMessage(),e);
		}
	}
	
	/**
	 * Index-based RSA decryption with usage fixed at 66048 and a null label. Indexes below 1 are
	 * rejected.
	 */
	@Override
	public byte[] rsaDecryptData(int KeyIndex, byte[] data) throws SVSException {
		if(KeyIndex <= 0){
			throw new SVSException("密钥索引小于等0");
		}
		
		if(data == null){
			throw new SVSException("输入数据为空");
		}
		
		try {
			int keyUsage = 66048;
			byte[] plain = SVSCmd.rsaDecryptData(KeyIndex,null, keyUsage, data);

			return plain;
		} catch (CryptoException e) {
			logger.severe("RSA解密数据: " + e.getMessage());
			throw new SVSException("RSA解密数据: " + e.getMessage(),e);
		}
	}
	
	/**
	 * Label-based RSA decryption that accepts four usage codes (1, 2, 65792 and 66048), folds them
	 * to 1 or 2, and then calls SVSCmd with index 0.
	 */
	@Override
	public byte[] rsaDecryptData(byte[] KeyLabel, int KeyUsage, byte[] data)
			throws SVSException {
		if(KeyLabel == null){
			throw new SVSException("密钥标签为空");
		}
		
		if(data == null){
			throw new SVSException("输入数据为空");
		}
		
		if( KeyUsage != 1 && KeyUsage != 2
		&& KeyUsage != 65792 && KeyUsage != 66048){
			throw new SVSException("密钥用法错误");
		}
		
		try {
			// 65792 is treated like 1 and 66048 like 2. For example, KeyUsage 66048 is sent as 2
			// and KeyUsage 1 is sent as 1, so only these two values reach SVSCmd, whereas the
			// index overload sends 66048 itself.
			int inkeyUsage = (KeyUsage == 1||KeyUsage == 65792?1:2);
			byte[] plain = SVSCmd.rsaDecryptData(0,KeyLabel, inkeyUsage, data);

			return plain;
		} catch (CryptoException e) {
			logger.severe("RSA解密数据: " + e.getMessage());
			throw new SVSException("RSA解密数据: " + e.getMessage(),e);
		}
	}

	/**
	 * Same verification as sm2VerifyCert, including collapsing the level to 0 or 1. On failure the
	 * exception gets a message prefix and the cause instead of the errno.
	 */
	@Override
	public boolean verifyCert(int verifyLevel, byte[] userCert)
			throws SVSException {
		boolean result = false;
		if (verifyLevel != 0) {
			verifyLevel = 1;
		}
		if (userCert == null) {
			throw new SVSException("用户证书不能为空");
		}
		try {
			result = SVSCmd.verfiySM2Cert(verifyLevel, userCert);
			return result;
		} catch (CryptoException e) {
			logger.severe("验证证书: " + e.getMessage());
			throw new SVSException("验证证书: " + e.getMessage(),e);
		}
	}

	/**
	 * Signs hash with the key in containerName through the same SVSCmd.saf_RsaSign call that
	 * saf_RsaSign makes, but with the hash algorithm argument fixed at 2 instead of taken from the
	 * caller.
	 */
	@Override
	public byte[] signPdfhash(byte[] containerName, byte[] hash)
			throws SVSException {
		if (null == containerName) {
			logger.warning("密钥容器名为空");
			throw new SVSException("密钥容器名为空");
		}

		if (null == hash) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_RsaSign(containerName,
					2, hash);
		} catch (CryptoException e) {
			logger.severe("签名运算失败 " + e.getMessage());
			throw new SVSException("签名运算失败: " + e.getMessage(), e);
		}
	}

	/**
	 * Builds a PKCS#7 enveloped message for recipCert through SVSCmd.pkcs7_EncodeEnvelope.
	 * algoSymm is not checked here.
	 */
	@Override
	public byte[] pkcs7_EncodeEnvelope(int algoSymm, byte[] recipCert,
			byte[] data) throws SVSException {

		if (null == recipCert) {
			throw new SVSException("加密证书不能为空");
		}

		if (null == data) {
			throw new SVSException("原文数据不能为空");
		}

		try {
			return SVSCmd.pkcs7_EncodeEnvelope(algoSymm, recipCert, data);
		} catch (CryptoException e) {
			logger.severe("P7编码信封: " + e.getMessage());
			throw new SVSException("P7编码信封: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Opens an enveloped message with the key at keyIndex and a null label. Indexes below 1 are
	 * rejected, and keyType is forwarded unchecked.
	 */
	@Override
	public byte[] pkcs7_DecodeEnvelope(int keyType, int keyIndex, byte[] envelopedData)
			throws SVSException {
		
		if(keyIndex <= 0 ){
			throw new SVSException("密钥索引必须大于0");
		}

		if (null == envelopedData) {
			throw new SVSException("信封数据不能为空");
		}

		try {
			return SVSCmd.pkcs7_DecodeEnvelope(keyType, keyIndex, null, envelopedData);
		} catch (CryptoException e) {
			logger.severe("P7解码数字信封: " + e.getMessage());
			throw new SVSException("P7解码数字信封: " + e.getMessage(), e);
		}
	}

	/**
	 * Label-addressed counterpart. Index 0 is sent alongside the label, mirroring the index
	 * overload's null label.
	 */
	@Override
	public byte[] pkcs7_DecodeEnvelope(int keyType, byte[] keyLabel, byte[] envelopedData)
			throws SVSException {
		if (keyLabel == null) {
			throw new SVSException("密钥标签不能为空");
		}

		if (null == envelopedData) {
			throw new SVSException("信封数据不能为空");
		}

		try {
			return SVSCmd.pkcs7_DecodeEnvelope(keyType, 0, keyLabel, envelopedData);
		} catch (CryptoException e) {
			logger.severe("P7解码数字信封: " + e.getMessage());
			throw new SVSException("P7解码数字信封: " + e.getMessage(), e);
		}
	}

	/**
	 * Checks userCert through SVSCmd.saf_VerifyCertificate and returns its boolean. A
	 * CryptoException is rethrown with message, cause and errno, so callers can tell a device
	 * error from a false result.
	 */
	@Override
	public boolean saf_VerifyCertificate(byte[] userCert) throws SVSException {
		boolean result = false;
		
		if (userCert == null) {
			throw new SVSException("用户证书不能为空");
		}

		try {
			result = SVSCmd.saf_VerifyCertificate(userCert);
			return result;
		} catch (CryptoException e) {
			logger.severe("验证用户证书: " + e.getMessage());
			throw new SVSException("验证用户证书: " + e.getMessage(), e, e.getErrno());
		}
	}
	
	/**
	 * Checks userCert against the supplied CRL bytes. Both must be non-null, and on failure the
	 * cause is kept but the errno is not.
	 */
	@Override
	public boolean saf_VerifyCertificateByCrl(byte[] userCert, byte[] crl)
			throws SVSException {
		boolean result = false;
		
		if (userCert == null) {
			throw new SVSException("用户证书不能为空");
		}

		if (crl == null) {
			throw new SVSException("CRL文件不能为空");
		}
		
		try {
			result = SVSCmd.saf_VerifyCertificateByCrl(userCert,crl);
			return result;
		} catch (CryptoException e) {
			logger.severe("根据CRL文件获取用户证书注销状态: " + e.getMessage());
			throw new SVSException("根据CRL文件获取用户证书注销状态: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Hashes the named file locally, then has the device sign the resulting hash with the key in
	 * containerName. The two phases have separate try blocks, so file and hash errors are reported
	 * before SVSCmd.rsaSignHashValue is ever reached.
	 */
	@Override
	public byte[] saf_RsaSignFile(byte[] containerName, int hashAlgorithmID,
			String fileName) throws SVSException {

		if (null == containerName) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}

		if (null == fileName) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}

		byte hashValue[] = new byte[64];

		try {

			// HashFactory picks the digest by hashAlgorithmID. Any CryptoException raised in this
			// block is reported as an unsupported hash algorithm.
			Digest digest = HashFactory.getInstance(hashAlgorithmID);

			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(fileName));

			byte[] temp = new byte[1024];

			int size = 0;

			// Feeds only the bytes actually read in each chunk of up to 1024 bytes, stopping when
			// read returns -1. A 2500-byte file goes in as 1024, 1024 and 452 bytes, and an empty
			// file gives the digest no input.
			while ((size = in.read(temp)) != -1) {
				digest.update(temp, 0, size);
			}
			in.close();

			// doFinal writes the finished digest into hashValue starting at offset 0.
			digest.doFinal(hashValue, 0);

		} catch (CryptoException e) {
			logger.warning("hash算法不支持");
			throw new SVSException("hash算法不支持", e);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException because it is a subclass; in the
			// other order this clause would be unreachable and the code would not compile.
			logger.warning("文件" + fileName + "不存在");
			throw new SVSException("文件" + fileName + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			byte[] signedData = SVSCmd.rsaSignHashValue(containerName,
					hashAlgorithmID, hashValue);

			return signedData;

		} catch (CryptoException ex) {

			logger.severe("RSA文件签名失败: " + ex.getMessage());
			throw new SVSException("RSA文件签名失败: " + ex.getMessage(), ex);
		}

	}

	/**
	 * Mirror of saf_RsaSignFile: the file is hashed the same way, then SVSCmd.rsaVerifyHashValue
	 * checks signedData against that hash with publicKey. The device's boolean is returned as is,
	 * and only errors become exceptions.
	 */
	@Override
	public boolean saf_RsaVerifySignFile(int hashAlgorithmID, String fileName,
			byte[] publicKey, byte[] signedData) throws SVSException {

		if (null == fileName) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}

		if (null == publicKey) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}

		if (null == signedData) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}

		byte hashValue[] = new byte[64];

		try {

			Digest digest = HashFactory.getInstance(hashAlgorithmID);

			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(fileName));

			byte[] temp = new byte[1024];

			int size = 0;

			// Same chunked read as the signing path, so for the same file and hashAlgorithmID both
			// methods feed the digest identical bytes.
			while ((size = in.read(temp)) != -1) {
				digest.update(temp, 0, size);
			}
			in.close();

			digest.doFinal(hashValue, 0);

		} catch (CryptoException e) {
			logger.warning("hash算法不支持");
			throw new SVSException("hash算法不支持", e);
		} catch (FileNotFoundException e) {
			logger.warning("文件" + fileName + "不存在");
			throw new SVSException("文件" + fileName + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			boolean result = SVSCmd.rsaVerifyHashValue(hashAlgorithmID, hashValue,publicKey,signedData);
			return result;
		} catch (CryptoException ex) {

			logger.severe("对文件及其签名值，进行符合PKCS1的验证签名运算失败: " + ex.getMessage());
			throw new SVSException("对文件及其签名值，进行符合PKCS1的验证签名运算失败: " + ex.getMessage(), ex);
		}

	}

	/**
	 * Returns the RSA public key for the container and usage straight from SVSCmd. No argument is
	 * checked here.
	 */
	@Override
	public byte[] saf_GetRsaPublicKey(byte[] containerName, int keyUsage)
			throws SVSException {
		try {
			byte[] result = SVSCmd.saf_GetRsaPublicKey(containerName, keyUsage);
			return result;
		} catch (CryptoException e) {
			logger.severe("取出符合PKCS1的RSA公钥: " + e.getMessage());
			throw new SVSException("取出符合PKCS1的RSA公钥: " + e.getMessage(), e);
		}
	}

	/**
	 * Signs a file with SM2 in three steps: export the container's public key, hash the file with
	 * an SM3 digest primed with the key coordinates and a default user id, then have
	 * SVSCmd.sm2SignHashValue sign the 32-byte hash. The export must come first because the digest
	 * needs x and y before any file data.
	 */
	@Override
	public byte[] saf_Sm2SignFile(byte[] containerName, int keyUsage,
			String fileName) throws SVSException {
		if (null == containerName) {
			logger.warning("密钥标签为空");
			throw new SVSException("密钥标签为空");
		}

		if (null == fileName) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}
		
		byte[] pubkey;
		try {

			// keyUsage picks the exported key type: 131584 exports type 19, 133120 exports type
			// 20, and any other value throws. That SVSException is not a CryptoException, so it
			// passes the catch below unchanged.
			if (keyUsage == 131584) {
				pubkey = SVSCmd
						.exportPublicKey(containerName, 19);
			} else if (keyUsage == 133120) {
				pubkey = SVSCmd.exportPublicKey(containerName,
						20);
			} else {
				throw new SVSException("密钥类型错误");
			}

		} catch (CryptoException e1) {
			logger.warning("导出公钥失败");
			throw new SVSException("导出公钥失败", e1);
		}

		// 公钥坐标 x、y
		byte[] xBuf = Bytes.subbytes(pubkey, 4, 32);
		// x is taken from offset 4 and y from offset 36, 32 bytes each, so the exported key must
		// span at least 68 bytes: bytes 4 to 35 hold x and bytes 36 to 67 hold y.
		byte[] yBuf = Bytes.subbytes(pubkey, 36, 32);

		BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
		BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);

		// Sized for a 32-byte SM3 result, matching the SM3Digest the cast below requires.
		byte hashValue[] = new byte[32];

		try {

			// The cast requires HashFactory to return an SM3Digest for id 1. Any other type throws
			// ClassCastException, which none of the catches handle.
			Digest digest = HashFactory.getInstance(1);
			SM3Digest sm3Digest = (SM3Digest) digest;
			// addId is called before the first update, so its contribution enters the digest ahead
			// of the file bytes; moving it would change the hash. saf_Sm2VerifySignFile primes its
			// digest in the same order.
			sm3Digest.addId(x, y, GlobalData.DEFAULT_SM3_USER_ID);

			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(fileName));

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
			logger.warning("文件" + fileName + "不存在");
			throw new SVSException("文件" + fileName + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			// The caller's original keyUsage is passed here, not the exported key type.
			byte[] signedData = SVSCmd.sm2SignHashValue(containerName,
					keyUsage, hashValue);

			return signedData;

		} catch (CryptoException ex) {

			logger.severe("SM2文件签名失败: " + ex.getMessage());
			throw new SVSException("SM2文件签名失败: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Verifies an SM2 file signature. It decodes the caller's DER public key to get x and y,
	 * rebuilds the same primed SM3 hash of the file as saf_Sm2SignFile, then has
	 * SVSCmd.sm2VerifyHashValue check signedData.
	 */
	@Override
	public boolean saf_Sm2VerifySignFile(int keyUsage, String fileName,
			byte[] publicKey, byte[] signedData) throws SVSException {

		if (null == fileName) {
			logger.warning("文件名为空");
			throw new SVSException("文件名为空");
		}
		
		if (null == publicKey) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}

		if (null == signedData) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}

		ByteArrayInputStream inputStream = new ByteArrayInputStream(publicKey);
		// The parser is closed in the finally block below whatever happens during decoding, and a
		// failure to close is ignored.
		ASN1InputStream asn1Parser = new ASN1InputStream(inputStream);

		byte[] pubkey;

		try {
			// Only the first DER object is read. The input must be a bare BIT STRING, since a
			// wrapping SEQUENCE would fail the instanceof check.
			DERObject derObject = asn1Parser.readObject();
			// Bit String 03
			if (!(derObject instanceof DERBitString)) {
				logger.warning("公钥DER解码失败,编码格式不正确");
				// This SVSException is not an IOException, so it skips the catch and leaves
				// through the finally block with its own message.
				throw new SVSException("公钥DER解码失败,编码格式不正确");
			}
			// Public Key
			DERBitString derBit = (DERBitString) derObject;
			pubkey = derBit.getBytes();
		} catch (IOException e1) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e1);
		} finally {
			try {
				asn1Parser.close();
			} catch (IOException e) {
			}
		}

		// 跳过首字节后取公钥坐标 x、y
		byte[] xBuf = Bytes.subbytes(pubkey, 1, 32);
		// With the first byte skipped, x comes from bytes 1 to 32 and y from bytes 33 to 64,
		// covering 65 bytes. This differs from the 68-byte export layout read at offsets 4 and 36
		// in saf_Sm2SignFile.
		byte[] yBuf = Bytes.subbytes(pubkey, 33, 32);

		BigInteger x = BigIntegerUitl.toPositiveInteger(xBuf);
		BigInteger y = BigIntegerUitl.toPositiveInteger(yBuf);

		byte hashValue[] = new byte[32];

		try {

			Digest digest = HashFactory.getInstance(1);
			SM3Digest sm3Digest = (SM3Digest) digest;
			sm3Digest.addId(x, y, GlobalData.DEFAULT_SM3_USER_ID);

			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(fileName));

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
			logger.warning("文件" + fileName + "不存在");
			throw new SVSException("文件" + fileName + "不存在", e);
		} catch (IOException e) {
			logger.warning("IO异常");
			throw new SVSException("IO异常", e);
		}

		try {
			// publicKey is the caller's original DER bytes; the extracted coordinates were used
			// only to prime the digest.
			boolean result = SVSCmd.sm2VerifyHashValue(keyUsage, hashValue,
					publicKey, signedData);
			return result;
		} catch (CryptoException ex) {

			logger.severe("对文件及其签名值，进行SM2验证签名运算失败: " + ex.getMessage());
			throw new SVSException("对文件及其签名值，进行SM2验证签名运算失败: "
					+ ex.getMessage(), ex);
		}
	}

	/**
	 * Passes the container and usage straight to SVSCmd.saf_GetSM2PublicKey with no local checks.
	 * Errors keep their cause.
	 */
	@Override
	public byte[] saf_GetSm2PublicKey(byte[] containerName, int keyUsage)
			throws SVSException {
		try {
			byte[] result = SVSCmd.saf_GetSM2PublicKey(containerName, keyUsage);
			return result;
		} catch (CryptoException e) {
			logger.severe("取出SM2公钥: " + e.getMessage());
			throw new SVSException("取出SM2公钥: " + e.getMessage(), e);
		}
	}

	/**
	 * Builds a PKCS#7 signed and enveloped message in one SVSCmd call. The signing container,
	 * signer certificate, recipient certificate and data must be non-null, while the usage and
	 * algorithm ids are forwarded unchecked.
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeData(byte[] signContainerName,
			int signKeyUsage, byte[] signerCertificate, int sigestAlgorithms,
			byte[] encCertificate, int symmAlgorithm, byte[] data)
			throws SVSException {

		if (signContainerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}

		if (signerCertificate == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}

		if (encCertificate == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}

		if (data == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}

		try {
			return SVSCmd.saf_Pkcs7_EncodeData(signContainerName, signKeyUsage,
					signerCertificate, sigestAlgorithms, encCertificate,
					symmAlgorithm, data);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的带签名的数字信封数据失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Decodes what saf_Pkcs7_EncodeData builds, using the recipient's decryption container, and
	 * returns SVSCmd's P7VerifyData. decKeyUsage is not checked here.
	 */
	@Override
	public P7VerifyData saf_Pkcs7_DecodeData(byte[] decContainerName,
			int decKeyUsage, byte[] derP7Data) throws SVSException {
		if (decContainerName == null) {
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}

		if (derP7Data == null) {
			logger.warning("编码后的数据为空");
			throw new SVSException("编码后的数据为空");
		}

		try {
			return SVSCmd.saf_Pkcs7_DecodeData(decContainerName, decKeyUsage,
					derP7Data);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的带签名的数字信封数据失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Attached PKCS#7 signature: container, signer certificate and data must be non-null. The
	 * detached encoder further down leaves out the certificate check.
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeSignedData(byte[] signContainerName,
			int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
			byte[] data) throws SVSException {
		if (signContainerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}

		if (signerCertificate == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}

		if (data == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeSignedData(signContainerName,
					signKeyUsage, signerCertificate, digestAlgorithms, data);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的签名数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * Decodes an attached PKCS#7 signature into P7VerifyData; the detached decoder further down
	 * also needs the original data.
	 */
	@Override
	public P7VerifyData saf_Pkcs7_DecodeSignedData(byte[] derP7SignedData)
			throws SVSException {
		if (derP7SignedData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_DecodeSignedData(derP7SignedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的签名数据失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * Envelope-only counterpart of saf_Pkcs7_EncodeData, with no signature. The data is checked
	 * before the certificate, so a call with both null reports the data.
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeEnvelopedData(byte[] data,
			byte[] encCertificate, int symmAlgorithm) throws SVSException {
		
		if(data == null){
			logger.warning("需要做数字信封的数据为空");
			throw new SVSException("需要做数字信封的数据为空");
		}
		
		if(encCertificate == null){
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		
		try {
			return SVSCmd.saf_Pkcs7_EncodeEnvelopedData(data,encCertificate,symmAlgorithm);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的数字信封数据失败: "+e.getMessage());
			throw new SVSException("编码PKCS7格式的数字信封数据失败: "+e.getMessage(),e);
		}
	}

	/**
	 * Opens a PKCS#7 envelope with the named container. Both the container name and the envelope
	 * must be non-null, and decKeyUsage passes unchecked.
	 */
	@Override
	public byte[] saf_Pkcs7_DecodeEnvelopedData(byte[] decContainerName,
			int decKeyUsage, byte[] derP7EnvelopedData) throws SVSException {
		
		if(decContainerName == null){
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		
		if(derP7EnvelopedData == null){
			logger.warning("数字信封数据为空");
			throw new SVSException("数字信封数据为空");
		}
		
		
		try {
			return SVSCmd.saf_Pkcs7_DecodeEnvelopedData(decContainerName,decKeyUsage,derP7EnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的数字信封失败: "+e.getMessage());
			throw new SVSException("解码PKCS7格式的数字信封失败: "+e.getMessage(),e);
		}
	}
	
	/**
	 * Wraps data in PKCS#7 digested-data form; digestAlgorithm is passed unchecked.
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeDigestedData(int digestAlgorithm, byte[] data)
			throws SVSException {

		if (data == null) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}

		try {
			return SVSCmd.saf_Pkcs7_EncodeDigestedData(digestAlgorithm, data);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的摘要数据失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的摘要数据失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Decodes a PKCS#7 digested-data packet into a P7DigestedData, with digestAlgorithm handed to
	 * SVSCmd together with the packet.
	 */
	@Override
	public P7DigestedData saf_Pkcs7_DecodeDigestedData(int digestAlgorithm,
			byte[] derP7DigestedData) throws SVSException {

		if (derP7DigestedData == null) {
			logger.warning("符合PKCS#7摘要数据格式的数据包空");
			throw new SVSException("符合PKCS#7摘要数据格式的数据包为空");
		}

		try {
			return SVSCmd.saf_Pkcs7_DecodeDigestedData(digestAlgorithm, derP7DigestedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的摘要数据失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的摘要数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * SM2 counterpart of saf_Pkcs7_EncodeData, with the same four null checks in the same order
	 * and the same argument order toward SVSCmd.
	 */
	@Override
	public byte[] saf_SM2_EncodeSignedAndEnvelopedData(byte[] signContainerName,
			int signKeyUsage, byte[] signerCertificate, int sigestAlgorithms,
			byte[] encCertificate, int symmAlgorithm, byte[] data)
			throws SVSException {

		if (signContainerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}

		if (signerCertificate == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}

		if (encCertificate == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}

		if (data == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}

		try {
			return SVSCmd.saf_SM2_EncodeSignedAndEnvelopedData(signContainerName,
					signKeyUsage, signerCertificate, sigestAlgorithms, encCertificate,
					symmAlgorithm, data);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的带签名的数字信封数据失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的带签名的数字信封数据失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * SM2 counterpart of saf_Pkcs7_DecodeData, with the same two null checks.
	 */
	@Override
	public P7VerifyData saf_SM2_DecodeSignedAndEnvelopedData(byte[] decContainerName,
			int decKeyUsage, byte[] derSignedAndEnvelopedData) throws SVSException {
		
		if(decContainerName == null){
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		
		if(derSignedAndEnvelopedData == null){
			logger.warning("编码后的数据为空");
			throw new SVSException("编码后的数据为空");
		}
		
		try {
			return SVSCmd.saf_SM2_DecodeSignedAndEnvelopedData(decContainerName, decKeyUsage, derSignedAndEnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的带签名的数字信封数据失败: "+e.getMessage());
			throw new SVSException("解码基于SM2算法的带签名的数字信封数据失败: "+e.getMessage(),e);
		}
	}
	
	/**
	 * SM2 attached signature with the same three checks as saf_Pkcs7_EncodeSignedData.
	 */
	@Override
	public byte[] saf_SM2_EncodeSignedData(byte[] signContainerName,
			int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
			byte[] data) throws SVSException {
		if (signContainerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}

		if (signerCertificate == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}

		if (data == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_SM2_EncodeSignedData(signContainerName,
					signKeyUsage, signerCertificate, digestAlgorithms, data);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的签名数据失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * Decodes an SM2 attached signature; only the input is checked.
	 */
	@Override
	public P7VerifyData saf_SM2_DecodeSignedData(byte[] derSignedData)
			throws SVSException {
		if (derSignedData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		try {
			return SVSCmd.saf_SM2_DecodeSignedData(derSignedData);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的签名数据失败: " + e.getMessage());
			throw new SVSException("解码基于SM2算法的签名数据失败: " + e.getMessage(), e);
		}
	}

	/**
	 * SM2 envelope without a signature. As in the PKCS#7 version, the data is checked before the
	 * certificate.
	 */
	@Override
	public byte[] saf_SM2_EncodeEnvelopedData(byte[] data, byte[] encCertificate,
			int symmAlgorithm) throws SVSException {
		if(data == null){
			logger.warning("需要做数字信封的数据为空");
			throw new SVSException("需要做数字信封的数据为空");
		}
		if(encCertificate == null){
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}
		
		try {
			return SVSCmd.saf_SM2_EncodeEnvelopedData(data,encCertificate,symmAlgorithm);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的数字信封失败: "+e.getMessage());
			throw new SVSException("编码基于SM2算法的数字信封失败: "+e.getMessage(),e);
		}	
	}

	/**
	 * Opens an SM2 envelope with the named container; decKeyUsage passes unchecked.
	 */
	@Override
	public byte[] saf_SM2_DecodeEnvelopedData(byte[] decContainerName,
			int decKeyUsage, byte[] derEnvelopedData) throws SVSException {
		if(decContainerName == null){
			logger.warning("解密用私钥的容器名为空");
			throw new SVSException("解密用私钥的容器名为空");
		}
		
		if(derEnvelopedData == null){
			logger.warning("数字信封数据为空");
			throw new SVSException("数字信封数据为空");
		}
		
		try {
			return SVSCmd.saf_SM2_DecodeEnvelopedData(decContainerName,decKeyUsage,derEnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的数字信封失败: "+e.getMessage());
			throw new SVSException("解码基于SM2算法的数字信封失败: "+e.getMessage(),e);
		}
	}
	
	/**
	 * Label-keyed signed and enveloped message. SVSCmd receives keyType, index 0, the label, the
	 * hash and symmetric ids, both certificates and the data.
	 */
	@Override
	public byte[] pkcs7_EncodeSignedEnvelopedData(int keyType, byte[] keyLabel,
			int algHash, int algSymm, byte[] signerCert, byte[] recipCert,
			byte[] data) throws SVSException {
		if (null == keyLabel) {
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

		if (null == data) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		
		try {
			return SVSCmd.pkcs7_EncodeSignedEnvelopedData(keyType, 0, keyLabel,
					algHash, algSymm, signerCert, recipCert, data);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7带签名的数字信封失败: " + e.getMessage());
			throw new SVSException("编码PKCS7带签名的数字信封失败: " + e.getMessage(), e);
		}
	}

	/**
	 * Index-keyed overload. Unlike the other index methods here, keyIndex is not required to be at
	 * least 1, and the label slot is null.
	 */
	@Override
	public byte[] pkcs7_EncodeSignedEnvelopedData(int keyType, int keyIndex,
			int algHash, int algSymm, byte[] signerCert, byte[] recipCert,
			byte[] data) throws SVSException {

		if (signerCert == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}

		if (recipCert == null) {
			logger.warning("接收者证书为空");
			throw new SVSException("接收者证书为空");
		}

		if (null == data) {
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
		
		try {
			return SVSCmd.pkcs7_EncodeSignedEnvelopedData(keyType, keyIndex, null,
					algHash, algSymm, signerCert, recipCert, data);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7带签名的数字信封失败: " + e.getMessage());
			throw new SVSException("编码PKCS7带签名的数字信封失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Only the encoded message is checked; keyType and keyIndex pass unchecked, together with a
	 * null label.
	 */
	@Override
	public byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, int keyIndex, byte[] SignedEnvelopedData) throws SVSException {
		
		if (SignedEnvelopedData == null) {
			logger.warning("编码后数据为空");
			throw new SVSException("编码后数据为空");
		}	
		try {
			return SVSCmd.pkcs7_DecodeSignedEnvelopedData(keyType, keyIndex,null,SignedEnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7带签名的数字信封: "+e.getMessage());
			throw new SVSException("解码PKCS7带签名的数字信封: "+e.getMessage(),e);
		}
		
	}

	/**
	 * Label-keyed decode with index 0. keyLabel is not null-checked here, so a null label is
	 * forwarded to SVSCmd.
	 */
	@Override
	public byte[] pkcs7_DecodeSignedEnvelopedData(int keyType, byte[] keyLabel, byte[] SignedEnvelopedData) throws SVSException {
		
		if (SignedEnvelopedData == null) {
			logger.warning("编码后数据为空");
			throw new SVSException("编码后数据为空");
		}	
		try {
			return SVSCmd.pkcs7_DecodeSignedEnvelopedData(keyType, 0,keyLabel,SignedEnvelopedData);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7带签名的数字信封: "+e.getMessage());
			throw new SVSException("解码PKCS7带签名的数字信封: "+e.getMessage(),e);
		}
	}
	
	/**
	 * PKCS#1 signature of inData with the container's RSA key and the caller's hash algorithm;
	 * signPdfhash makes the same SVSCmd call with the algorithm fixed.
	 */
	@Override
	public byte[] saf_RsaSign(byte[] containerName, int hashAlgorithmID,
			byte[] inData) throws SVSException {
		if (null == containerName) {
			logger.warning("密钥容器名为空");
			throw new SVSException("密钥容器名为空");
		}
		if (null == inData) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_RsaSign(containerName, hashAlgorithmID,
					inData);
		} catch (CryptoException e) {
			logger.severe("按照PKCS#1的要求对一定长度的字符串进行签名运算失败 "
					+ e.getMessage());
			throw new SVSException("按照PKCS#1的要求对一定长度的字符串进行签名运算失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Checks an RSA signature against a raw public key. The device's boolean is returned, and only
	 * a CryptoException becomes an SVSException.
	 */
	@Override
	public boolean saf_RsaVerifySign(int hashAlgorithmID, byte[] publicKey,
			byte[] inData, byte[] signedData) throws SVSException {
		if (null == publicKey) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}
		if (null == inData) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		if (null == signedData) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		try {
			boolean result = SVSCmd.saf_RsaVerifySign(
					hashAlgorithmID, publicKey, inData, signedData);
			return result;
		} catch (CryptoException ex) {
			logger.severe("RSA验证签名运算失败: " + ex.getMessage());
			throw new SVSException("RSA验证签名运算失败: " + ex.getMessage(), ex);
		}
	}

	//基于证书公钥加密运算
	@Override
	public byte[] saf_RsaPublicKeyEncByCert(byte[] certificate, byte[] inData)
			throws SVSException {
		// The certificate is checked before the input. Neither array's length is checked locally;
		// SVSCmd.saf_RsaPublicKeyEncByCert receives both as given.
		if (null == certificate) {
			logger.warning("数字证书为空");
			throw new SVSException("数字证书为空");
		}
		if (null == inData) {
			logger.warning("输入数据为空");
			throw new SVSException("输入数据为空");
		}
		try {
			return SVSCmd.saf_RsaPublicKeyEncByCert(certificate, inData);
		} catch (CryptoException e) {
			logger.severe("基于证书的RSA公钥加密失败 "
					+ e.getMessage());
			throw new SVSException("基于证书的RSA公钥加密失败: "
					+ e.getMessage(), e);
		}
	}
	
	//基于证书的RSA公钥验证签名运算
	@Override
	public boolean saf_VerifySignByCert(int hashAlgorithmID, byte[] certificate, byte[] inData, byte[] signedData)
			throws SVSException {
		// Certificate, input and signature must be non-null. The verdict comes from
		// SVSCmd.saf_VerifySignByCert, with the hash algorithm id passed unchecked.
		if (null == certificate) {
			logger.warning("数字证书为空");
			throw new SVSException("数字证书为空");
		}
		if (null == inData) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		if (null == signedData) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		try {
			boolean result = SVSCmd.saf_VerifySignByCert(
					hashAlgorithmID, certificate, inData, signedData);
			return result;
		} catch (CryptoException ex) {
			logger.severe("基于证书的RSA公钥验证失败: " + ex.getMessage());
			throw new SVSException("基于证书的RSA公钥验证失败: " + ex.getMessage(), ex);
		}
	}

	/**
	 * ECC signature through SVSCmd.saf_EccSign. Failures keep the errno as well as the cause,
	 * unlike saf_RsaSign.
	 */
	@Override
	public byte[] saf_EccSign(byte[] containerName, int algorithmID,
			byte[] inData) throws SVSException {
		if(null == containerName) {
			logger.warning("密钥容器名为空");
			throw new SVSException("密钥容器名为空");
		}
		if (null == inData) {
			logger.warning("待签名数据为空");
			throw new SVSException("待签名数据为空");
		}
		try {
			return SVSCmd.saf_EccSign(containerName, algorithmID, inData);
		} catch (CryptoException e) {
			logger.severe("ECC签名失败 " + e.getMessage());
			throw new SVSException("ECC签名失败: " + e.getMessage(), e, e.getErrno());
		}
	}

	/**
	 * Verifies with a raw public key. A failure keeps the cause but not the errno, unlike
	 * saf_EccVerifySignByCert.
	 */
	@Override
	public boolean saf_EccVerifySign(byte[] publicKey, int algorithmID,
			byte[] inData, byte[] signedData) throws SVSException {
		if (null == publicKey) {
			logger.warning("公钥为空");
			throw new SVSException("公钥为空");
		}		
		if (null == inData) {
			logger.warning("待验证数据为空");
			throw new SVSException("待验证数据为空");
		}
		if (null == signedData) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		try {
			boolean result = SVSCmd.saf_EccVerifySign(publicKey, algorithmID, inData, signedData);
			return result;
		} catch (CryptoException ex) {
			logger.severe("ECC验证失败: " + ex.getMessage());
			throw new SVSException("ECC验证失败: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Certificate-based ECC verification; failures carry both the cause and the errno.
	 */
	@Override
	public boolean saf_EccVerifySignByCert(int algorithmID, byte[] certificate, byte[] inData, byte[] signedData) 
			throws SVSException {
		if (null == certificate) {
			logger.warning("数字证书为空");
			throw new SVSException("数字证书为空");
		}
		if (null == inData) {
			logger.warning("待验证数据为空");
			throw new SVSException("待验证数据为空");
		}
		if (null == signedData) {
			logger.warning("签名值为空");
			throw new SVSException("签名值为空");
		}
		try {
			boolean result = SVSCmd.saf_EccVerifySignByCert(algorithmID, certificate, inData, signedData);
			return result;
		} catch (CryptoException ex) {
			logger.severe("基于证书的ECC公钥验证失败: " + ex.getMessage());
			throw new SVSException("基于证书的ECC公钥验证失败: " + ex.getMessage(), ex, ex.getErrno());
		}
	}

	/**
	 * Detached PKCS#7 signature. Only the container name and the data are checked, so a null
	 * signerCertificate is passed on to SVSCmd as it is.
	 */
	@Override
	public byte[] saf_Pkcs7_EncodeSignedData_Detached(byte[] signContainerName,
			int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
			byte[] data) throws SVSException {

		if (signContainerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}

		if (data == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_Pkcs7_EncodeSignedData_Detached(
					signContainerName, signKeyUsage, signerCertificate,
					digestAlgorithms, data);
		} catch (CryptoException e) {
			logger.severe("编码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("编码PKCS7格式的签名数据(Detach模式)失败: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Verifies a detached signature, so the original data must be supplied next to the signed
	 * structure; both are null-checked.
	 */
	@Override
	public P7VerifyData saf_Pkcs7_DecodeSignedData_Detached(byte[] derP7SignedData,
			byte[] indata) throws SVSException {
		if (derP7SignedData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		
		if(indata == null){
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
	
		try {
			return SVSCmd.saf_Pkcs7_DecodeSignedData_Detached(derP7SignedData,indata);
		} catch (CryptoException e) {
			logger.severe("解码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("解码PKCS7格式的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}

	

	/**
	 * SM2 detached signature; unlike the PKCS#7 detached encoder, it also requires a signer
	 * certificate.
	 */
	@Override
	public byte[] saf_SM2_EncodeSignedData_Detached(byte[] signContainerName,
			int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
			byte[] data) throws SVSException {
		if (signContainerName == null) {
			logger.warning("签名私钥的容器名为空");
			throw new SVSException("签名私钥的容器名为空");
		}

		if (signerCertificate == null) {
			logger.warning("签名者证书为空");
			throw new SVSException("签名者证书为空");
		}
		
		if (data == null) {
			logger.warning("原始数据为空");
			throw new SVSException("原始数据为空");
		}
		try {
			return SVSCmd.saf_SM2_EncodeSignedData_Detached(signContainerName,
					signKeyUsage, signerCertificate, digestAlgorithms, data);
		} catch (CryptoException e) {
			logger.severe("编码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("编码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}

	/**
	 * SM2 detached decode, which needs both the signed structure and the original data.
	 */
	@Override
	public P7VerifyData saf_SM2_DecodeSignedData_Detached(byte[] derSignedData,
			byte[] indata) throws SVSException {
		if (derSignedData == null) {
			logger.warning("签名后的数据为空");
			throw new SVSException("签名后的数据为空");
		}
		if(indata == null){
			logger.warning("原文数据为空");
			throw new SVSException("原文数据为空");
		}
	
		try {
			return SVSCmd.saf_SM2_DecodeSignedData_Detached(derSignedData,indata);
		} catch (CryptoException e) {
			logger.severe("解码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage());
			throw new SVSException("解码基于SM2算法的签名数据(Detach模式)失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Generates an SM2 key pair in the named container. Nothing is checked or logged here, and
	 * SVSCmd's boolean is returned directly.
	 */
	@Override
	public boolean saf_GenSm2KeyPair(byte[] signContainerName, int KeyBits,
			int signKeyUsage, int uiExportFlag) throws SVSException {
		try {
			return SVSCmd.saf_GenSm2KeyPair(signContainerName, KeyBits,
					signKeyUsage, uiExportFlag);
		} catch (CryptoException e) {
			throw new SVSException("SM2密钥失败: " + e.getMessage(), e);
		}
	}

	/**
	 * RSA counterpart of saf_GenSm2KeyPair with the same pass-through handling.
	 */
	@Override
	public boolean saf_GenRsaKeyPair(byte[] signContainerName, int KeyBits,
			int signKeyUsage, int uiExportFlag) throws SVSException {
		try {
			return SVSCmd.saf_GenRsaKeyPair(signContainerName, KeyBits,
					signKeyUsage, uiExportFlag);
		} catch (CryptoException e) {
			throw new SVSException("rsa密钥失败: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Adds a CA certificate through SVSCmd; cert is forwarded without a null check.
	 */
	@Override
	public boolean saf_AddCaCertificate(byte[] cert) throws SVSException {
		try {
			return SVSCmd.saf_AddCaCertificate(cert);
		} catch (CryptoException e) {
			throw new SVSException("add ca cert err: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the CA certificate count from SVSCmd. The indexes taken by saf_GetCaCertificate and
	 * saf_RemoveCaCertificate are not range-checked here, so their valid range is whatever SVSCmd
	 * enforces.
	 */
	@Override
	public int saf_GetCaCertificateCount() throws SVSException {
		try {
			return SVSCmd.saf_GetCaCertificateCount();
		} catch (CryptoException e) {
			throw new SVSException("get ca cert count err: " + e.getMessage(), e);
		}
	}
	
	@Override
	public byte[] saf_GetCaCertificate(int Index) throws SVSException {
		try {
			return SVSCmd.saf_GetCaCertificate(Index);
		} catch (CryptoException e) {
			throw new SVSException("cet ca cert err: " + e.getMessage(), e);
		}
	}

	@Override
	public boolean saf_RemoveCaCertificate(int Index) throws SVSException {
		try {
			return SVSCmd.saf_RemoveCaCertificate(Index);
		} catch (CryptoException e) {
			throw new SVSException("rm ca cert err: " + e.getMessage(), e);
		}
	}

	/**
	 * Adds a CRL through SVSCmd; crl is forwarded without a null check.
	 */
	@Override
	public boolean saf_AddCrl(byte[] crl) throws SVSException {
		try {
			return SVSCmd.saf_AddCrl(crl);
		} catch (CryptoException e) {
			throw new SVSException("add ca cert err: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the item selected by InfoType as bytes. Unlike getCertDetail, the type has no range
	 * check here.
	 */
	@Override
	public byte[] saf_GetCertificateInfo(byte[] Certificate,int InfoType) throws SVSException {
		try {
			return SVSCmd.saf_GetCertificateInfo(Certificate,InfoType);
		} catch (CryptoException e) {
			throw new SVSException("get ca cert info err: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Returns the revocation time text for a non-null certificate; errors keep both the cause and
	 * the errno.
	 */
	@Override
	public String saf_GetCertificateRevocationTime(byte[] certificate) throws SVSException {
		if (certificate == null) {
			logger.warning("证书不能为空");
			throw new SVSException("证书不能为空");
		}
		
		try {
			return SVSCmd.saf_GetCertificateRevocationTime(certificate);
		} catch (CryptoException e) {
			logger.severe("获取证书吊销时间失败: " + e.getMessage());
			throw new SVSException("获取证书吊销时间失败: "+ e.getMessage(),e,e.getErrno());
		}
	}

	/**
	 * Collects user certificates by first asking SVSCmd for the list of statuses, then fetching
	 * the certificates for each status in turn.
	 */
	@Override
	public ArrayList<UserCert> saf_EnumCertificateInfo() throws SVSException {
		ArrayList<UserCert> userCert = new ArrayList<UserCert>();
		
		try {
			ArrayList<UserCertStatus> certStatus = SVSCmd.getCertStatus();
			// A null or empty status list yields an empty list, never null.
			if (certStatus == null || certStatus.size() == 0) {
				return userCert;
			}
			
			// Results are appended in status order: if statuses A and B return two and three
			// certificates, the list holds A's two followed by B's three. A failure on any status
			// discards what was gathered and throws.
			for (int i = 0; i < certStatus.size(); i++) {
				ArrayList<UserCert> certs = SVSCmd.getCertByStatus(certStatus.get(i));
				userCert.addAll(certs);
			}
			return userCert;
		} catch (CryptoException e) {
			logger.severe("获取所有证书状态失败: "+e.getMessage());
			throw new SVSException("获取所有证书状态失败: "+e.getMessage(),e,e.getErrno());
		}
	}
	
	/**
	 * Raw signature of msg with the key identified by dn. dn becomes bytes through
	 * String.getBytes(), not through ConvertUtil.StringToByte as in the detached and envelope
	 * methods.
	 */
	@Override
	public String rawSign(byte[] msg, String dn) throws SVSException {
		try {
			String res = SVSCmd.rawSign(msg, dn.getBytes());
			return res;
		} catch (CryptoException e) {
			throw new SVSException("raw签名失败", e,e.getErrno());
		}
	}
	
	@Override
	public Integer rawVerify(byte[] msg, String bondMsg, String dn) throws SVSException {
		// A missing or empty signature text or dn returns null instead of throwing, so callers
		// must handle a null Integer; msg is not checked.
		if(bondMsg == null || bondMsg.isEmpty() || dn == null || dn.isEmpty()){
			return null;
		}
		byte[] signarute = ConvertUtil.StringToByte(bondMsg);
		try {
			Integer res = SVSCmd.rawVerify(msg, signarute, dn.getBytes());
			return res;
		} catch (CryptoException e) {
			throw new SVSException("raw验证失败", e,e.getErrno());
		}
	}

	/**
	 * Detached signature with dn converted by ConvertUtil.StringToByte. A null from SVSCmd is
	 * returned as null; otherwise the bytes are turned back into a String with
	 * ConvertUtil.ByteToString.
	 */
	@Override
	public String detachedSign(byte[] msg, String dn) throws SVSException {
		try {
			byte[] res = SVSCmd.detachedSign(msg, ConvertUtil.StringToByte(dn));
			if(res == null){
				return null;
			}
			return ConvertUtil.ByteToString(res);
		} catch (CryptoException e) {
			throw new SVSException("detached签名失败", e,e.getErrno());
		}
	}

	/**
	 * Envelopes plain for the certificate named by dn using symmAlg, and returns SVSCmd's result
	 * unchanged, null included.
	 */
	@Override
	public byte[] encryptEnvelop(byte[] plain, String dn, int symmAlg) throws SVSException {
		try {
			byte[] res = SVSCmd.encryptEnvelop(plain, ConvertUtil.StringToByte(dn), symmAlg);
			if(res == null){
				return null;
			}
			return res;
		} catch (CryptoException e) {
			throw new SVSException("detached签名失败", e,e.getErrno());
		}
	}

	/**
	 * Returns SVSCmd.decryptEnvelop's P7VerifyData; the input is not checked here.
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
	 * Signs with the key for signDn and envelopes for encDn in one call. Both names go through
	 * ConvertUtil.StringToByte, and the result is returned unchanged, null included.
	 */
	@Override
	public byte[] encodeSignedEnvelop(byte[] plain, String signDn, String encDn, int digestAlg, int symmAlg)
			throws SVSException {
		try {
			byte[] res = SVSCmd.encodeSignedEnvelop(plain, ConvertUtil.StringToByte(signDn), ConvertUtil.StringToByte(encDn), digestAlg, symmAlg);
			if(res == null){
				return null;
			}
			return res;
		} catch (CryptoException e) {
			throw new SVSException("带签名数字信封失败", e,e.getErrno());
		}
	}

	/**
	 * Returns SVSCmd.decodeSignedEnvelop's result; failures keep the errno.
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
	 * Verifies msg against bondMsg, converted with ConvertUtil.StringToByte, and returns the
	 * GenericCertificate that SVSCmd produces.
	 */
	@Override
	public GenericCertificate detachedVerify(byte[] msg, String bondMsg) throws SVSException{
		try {
			return SVSCmd.detachedVerify(msg, ConvertUtil.StringToByte(bondMsg));
		} catch (CryptoException e) {
			throw new SVSException("detached验证失败", e,e.getErrno());
		}
	}
	
	/**
	 * Uploads cert under bankId, whose bytes come from String.getBytes(). SVSCmd's Integer result
	 * is returned as is.
	 */
	@Override
	public Integer uploadCert(String bankId, X509Certificate cert) throws SVSException{
		try {
			Integer res = SVSCmd.uploadCert(bankId.getBytes(), cert);
			return res;
		} catch (CryptoException e) {
			throw new SVSException("证书上传失败", e,e.getErrno());
		}
	}
	
	/**
	 * certDN becomes bytes through String.getBytes(), like bankId in uploadCert, rather than
	 * through ConvertUtil.
	 */
	@Override
	public Integer deleteCert(String certDN) throws SVSException{
		try {
			Integer res = SVSCmd.deleteCert(certDN.getBytes());
			return res;
		} catch (CryptoException e) {
			throw new SVSException("证书删除失败", e,e.getErrno());
		}
	}
	
	/**
	 * nMaxCnt is forwarded unchecked, and the list comes back exactly as SVSCmd returns it.
	 */
	@Override
	public List<String> GetCertList(int nMaxCnt) throws SVSException{
		try {
			return SVSCmd.GetCertList(nMaxCnt);
		} catch (CryptoException e) {
			throw new SVSException("获取证书列表失败", e,e.getErrno());
		}
	}
	
	/**
	 * A null dn skips SVSCmd entirely and returns null. A null from SVSCmd also gives null;
	 * otherwise the bytes become a String through ConvertUtil.ByteToString.
	 */
	@Override
	public String DownloadCert(String dn) throws SVSException{
		byte[] res = null;
		try {
			// Only a non-null dn reaches the device call, so no exception is raised for a null
			// name.
			if(dn != null){
				res = SVSCmd.DownloadCert(ConvertUtil.StringToByte(dn));
			}
		} catch (CryptoException e) {
			throw new SVSException("下载证书失败", e,e.getErrno());
		}
		if (res != null) {
			return ConvertUtil.ByteToString(res);
		} else {
			return null;
		}
	}
	
	/**
	 * dn goes through ConvertUtil.StringToByte, and SVSCmd's Integer is returned unchanged.
	 */
	@Override
	public Integer IsCertExist(String dn) throws SVSException{
		try {
			return SVSCmd.IsCertExist(ConvertUtil.StringToByte(dn));
		} catch (CryptoException e) {
			throw new SVSException("获取证书状态失败", e,e.getErrno());
		}
	}
	
	/**
	 * Unlike detachedSign, this takes a digest algorithm and returns raw bytes rather than a
	 * converted String; a null result passes through.
	 */
	@Override
	public byte[] detachedSign_jit(byte[] msg, String dn,int degistAlg) throws SVSException {
		try {
			byte[] res = SVSCmd.detachedSign_Jit(msg, ConvertUtil.StringToByte(dn),degistAlg);
			if(res == null){
				return null;
			}
			return res;
		} catch (CryptoException e) {
			throw new SVSException("detached签名失败", e,e.getErrno());
		}
	}
	
	/**
	 * Takes the signature as bytes already, so no conversion is done before
	 * SVSCmd.detachedVerify_Jit.
	 */
	@Override
	public GenericCertificate detachedVerify_jit(byte[] msg, byte[] bondMsg)
			throws SVSException {
		try {
			return SVSCmd.detachedVerify_Jit(msg, bondMsg);
		} catch (CryptoException e) {
			throw new SVSException("detached验证失败", e,e.getErrno());
		}
	}

	/**
	 * Attached counterpart of detachedSign_jit, with the same conversion of dn and the same null
	 * passthrough.
	 */
	@Override
	public byte[] attachedSign_jit(byte[] msg, String dn, int degistAlg)
			throws SVSException {
		try {
			byte[] res = SVSCmd.attachedSign_Jit(msg, ConvertUtil.StringToByte(dn),degistAlg);
			if(res == null){
				return null;
			}
			return res;
		} catch (CryptoException e) {
			throw new SVSException("attached签名失败", e,e.getErrno());
		}
	}

	/**
	 * Returns SVSCmd.attachedVerify_Jit's P7VerifyData for the signed bytes, with no local checks.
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
	 * Returns the digest bytes that SVSCmd computes for data with degistAlg, null included.
	 */
	@Override
	public byte[] hashData_jit(byte[] data, int degistAlg)
			throws SVSException {
		try {
			byte[] res = SVSCmd.hashData_jit(data,degistAlg);
			if(res == null){
				return null;
			}
			return res;
		} catch (CryptoException e) {
			throw new SVSException("attached签名失败", e,e.getErrno());
		}
	}

	/**
	 * Every String argument goes through ConvertUtil.StringToByte before the call, while Version
	 * and SrcData pass as they are. No argument is null-checked here.
	 */
	@Override
	public byte[] Pboc_EncryptData(String encAlias, String signAlias, int Version, String OrgCode, String ServerInfo,
			String Time, byte[] SrcData) throws SVSException {
		try {
			byte[] res = SVSCmd.Pboc_EncryptData(ConvertUtil.StringToByte(encAlias),ConvertUtil.StringToByte(signAlias),Version,ConvertUtil.StringToByte(OrgCode),ConvertUtil.StringToByte(ServerInfo),ConvertUtil.StringToByte(Time),SrcData);
			if(res == null){
				return null;
			}
			return res;
		} catch (CryptoException e) {
			throw new SVSException("attached签名失败", e,e.getErrno());
		}
	}

	/**
	 * Both aliases go through ConvertUtil.StringToByte, and SVSCmd's DecryptData is returned
	 * unchanged.
	 */
	@Override
	public DecryptData Pboc_DecryptData(String encAlias, String signAlias, byte[] SrcData) throws SVSException {
		try {
			return SVSCmd.Pboc_DecryptData(ConvertUtil.StringToByte(encAlias),ConvertUtil.StringToByte(signAlias),SrcData);
		} catch (CryptoException e) {
			throw new SVSException("Pboc_DecryptData验证失败", e,e.getErrno());
		}
	}

	/**
	 * Validates every argument against fixed sets, then returns SVSCmd's EPCCResult directly.
	 * There is no try block, so anything SVSCmd throws reaches the caller untouched.
	 */
	@Override
	public EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int EnvAlg,
			byte[] EncCert, int keyLen, int SymAlg, byte[] inData) throws SVSException {
		// The envelope algorithm must be 65536 or 131328. Every EPCC method that takes EnvAlg
		// checks the same pair, and these are the fixed sign codes of the RSA and SM2 p1SignData
		// overloads.
		if (EnvAlg != 65536 && EnvAlg != 131328) {
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if (null == EncCert ) {
			logger.warning("证书不可为空");
			throw new SVSException("证书不可为空");
		}
		// Key lengths 16 and 32 pass; for example, 24 or 0 is rejected.
		if (keyLen != 16 && keyLen != 32 ) {
			logger.warning("待产生对称密钥长度错误");
			throw new SVSException("待产生对称密钥长度错误");
		}
		// Only 1056769 and 1025 pass; the message names the two symmetric algorithms these codes
		// accept.
		if (SymAlg != 1056769 && SymAlg != 1025) {
			logger.warning("对称算法标识错误 支持 SGD_AES_ECB、SGD_SM4_ECB");
			throw new SVSException("对称算法标识 错误 支持SGD_AES_ECB、SGD_SM4_ECB");
		}
		if (null == inData ) {
			logger.warning("敏感数据信息不可为空");
			throw new SVSException("敏感数据信息不可为空");
		}

		return SVSCmd.EPCC_EncodeEnvelopedKeyAndEncryptData(EnvAlg, EncCert, keyLen, SymAlg, inData);

	}

	/**
	 * Logs at SEVERE on every call, before validation, then checks the envelope algorithm and the
	 * three arrays. DeckeyUsage is not checked.
	 */
	@Override
	public EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int EnvAlg,
			byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey,
			byte[] EncData) throws SVSException {
		logger.severe("执行EPCC_DecodeEnvelopedKeyAndDecryptData");
		if (EnvAlg != 65536 && EnvAlg != 131328) {
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if (null == DecContainerName) {
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}

		if (null == EnvelopedKey ) {
			logger.warning("数字信封信息不可为空");
			throw new SVSException("数字信封信息不可为空");
		}
		if (null == EncData ) {
			logger.warning("敏感数据信息不可为空");
			throw new SVSException("敏感数据信息不可为空");
		}
		return SVSCmd.EPCC_DecodeEnvelopedKeyAndDecryptData(EnvAlg, DecContainerName, DeckeyUsage, EnvelopedKey,
				EncData);
	}

	/**
	 * Symmetric algorithm codes 1056768 and 1024 pass here, each one less than the codes accepted
	 * by EPCC_EncodeEnvelopedKeyAndEncryptData. RandKeyLength is not checked, unlike keyLen there.
	 */
	@Override
	public EPCCResult EPCC_EncodeEnvelopedKey(int RandKeyLength,
			int Algid, int EnvAlg, byte[] UserCert, byte[] MyCert) throws SVSException {
		if (Algid != 1056768 && Algid != 1024) {
			logger.warning("对称算法标识错误 支持 SGD_AES、SGD_SM4");
			throw new SVSException("对称算法标识 错误 支持SGD_AES、SGD_SM4");
		}
		if (EnvAlg != 65536 && EnvAlg != 131328) {
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if (null == UserCert ) {
			logger.warning("接收者证书不可为空");
			throw new SVSException("接收者证书不可为空");
		}
		if (null == MyCert ) {
			logger.warning("平台证书不可为空");
			throw new SVSException("平台证书不可为空");
		}
		return SVSCmd.EPCC_EncodeEnvelopedKey(RandKeyLength, Algid, EnvAlg, UserCert, MyCert);
	}

	/**
	 * Same envelope algorithm and container checks as the decode method, plus non-null envelope
	 * and input data; DeckeyUsage passes unchecked.
	 */
	@Override
	public EPCCResult EPCC_EncryptDzData(int EnvAlg,
			byte[] DecContainerName, int DeckeyUsage, byte[] EnvelopedKey, byte[] inData) throws SVSException {
		if (EnvAlg != 65536 && EnvAlg != 131328) {
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if (null == DecContainerName) {
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}

		if (null == EnvelopedKey ) {
			logger.warning("数字信封信息不可为空");
			throw new SVSException("数字信封信息不可为空");
		}
		if (null == inData ) {
			logger.warning("对账数据信息不可为空");
			throw new SVSException("对账数据信息不可为空");
		}
		return SVSCmd.EPCC_EncryptDzData(EnvAlg, DecContainerName, DeckeyUsage, EnvelopedKey, inData);
	}
	
	/**
	 * Same checks as EPCC_DecryptDzData, but the call goes to SVSCmd.EPCC_DecryptDzData_part
	 * instead.
	 */
	@Override
	public EPCCResult EPCC_IN_DecryptDzData(int EnvAlg,
			byte[] DecContainerName, int DeckeyUsage,
			byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException {
		if (EnvAlg != 65536 && EnvAlg != 131328) {
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if (null == DecContainerName) {
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if (null == UserEnvelopedKey ) {
			logger.warning("数字信封密文信息不可为空");
			throw new SVSException("数字信封密文信息不可为空");
		}
		if (null == puEncData ) {
			logger.warning("对账数据密文信息不可为空");
			throw new SVSException("对账数据密文信息不可为空");
		}

		return SVSCmd.EPCC_DecryptDzData_part(
				EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, puEncData);
	}
	
	/**
	 * Same four checks as EPCC_IN_DecryptDzData, with SVSCmd.EPCC_DecryptDzData as the target.
	 */
	@Override
	public EPCCResult EPCC_DecryptDzData(int EnvAlg,
			byte[] DecContainerName, int DeckeyUsage,
			byte[] UserEnvelopedKey, byte[] puEncData) throws SVSException {
		if (EnvAlg != 65536 && EnvAlg != 131328) {
			logger.warning("信封算法标识 错误，支持RSA或SM2");
			throw new SVSException("信封算法标识 错误，支持RSA或SM2");
		}
		if (null == DecContainerName) {
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if (null == UserEnvelopedKey ) {
			logger.warning("数字信封密文信息不可为空");
			throw new SVSException("数字信封密文信息不可为空");
		}
		if (null == puEncData ) {
			logger.warning("对账数据密文信息不可为空");
			throw new SVSException("对账数据密文信息不可为空");
		}

		return SVSCmd.EPCC_DecryptDzData(EnvAlg, DecContainerName, DeckeyUsage, UserEnvelopedKey, puEncData);

	}
	
	/**
	 * AlgID must be 65540 or 131585, the two signature algorithms the message names. The container
	 * name is checked before the algorithm.
	 */
	@Override
	public EPCCResult EPCC_Sign(byte[] PucContainerName,
			int AlgID, byte[] puInData) throws SVSException {
		if (null == PucContainerName) {
			logger.warning("容器名不可为空");
			throw new SVSException("容器名不可为空");
		}
		if (AlgID != 65540 && AlgID != 131585) {
			logger.warning("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
			throw new SVSException("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
		}
		if (null == puInData ) {
			logger.warning("待签名数据信息不可为空");
			throw new SVSException("待签名数据信息不可为空");
		}
		return SVSCmd.EPCC_Sign(
				PucContainerName, AlgID, puInData);
	}
	
	/**
	 * Uses the same AlgID pair as EPCC_Sign. Certificate, data and signature must be non-null, and
	 * the EPCCResult comes straight from SVSCmd.
	 */
	@Override
	public EPCCResult EPCC_VerifySignByCert(byte[] UserCert,
			int AlgID, byte[] puInData, byte[] signData) throws SVSException {
		if (null == UserCert) {
			logger.warning("证书不可为空");
			throw new SVSException("证书不可为空");
		}
		if (AlgID != 65540 && AlgID != 131585) {
			logger.warning("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
			throw new SVSException("不支持的算法，应为SGD_SHA256_RSA或SGD_SM3_SM2");
		}
		if (null == puInData ) {
			logger.warning("待验签数据信息不可为空");
			throw new SVSException("待验签数据信息不可为空");
		}
		if (null == signData ) {
			logger.warning("签名值不可为空");
			throw new SVSException("签名值不可为空");
		}
		return SVSCmd.EPCC_VerifySignByCert(
				UserCert, AlgID, puInData, signData);
	}
}
