/*
 * Implements the signing-service operations as thin wrappers over SVSCmd server commands. Every
 * method that takes an algorithm type accepts only CALG_SM3SM2 and throws for any other value.
 * Each public method first rejects null inputs and, where a key is used, requires a key label and
 * reads a password from the configuration when none is given. It then forwards to the matching
 * SVSCmd call. A CryptoException from that call is wrapped in an HDSASException carrying an
 * operation-specific message, and several methods also log it at severe level. PKCS#7 signing
 * fetches the signer certificate from the server on each call through signerCert.
 */
package com.tellanor;

import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.bean.config.Profile;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.svs.cmd.SVSCmd;
import com.quatetix.util.encoders.Pem;

public class HDSASImpl extends HDSAS {

	private static Logger logger = GlobalData.log;

	/** SM2椭圆曲线、SM3WithSM2签名算法的OID(GM/T 0006) */
	private static final String OID_SM2 = "1.2.156.10197.1.301", OID_SM3_SM2 = "1.2.156.10197.1.501";
	
	/**
	 * Produces a raw signature over i_inData with the server-side key named by i_keyLabel and
	 * returns the SVSCmd result unchanged.
	 */
	@Override
	public byte[] HDSAS_GetSignature(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
		byte[] result = null;
		if (i_keyLabel == null) {
			throw new HDSASException("i_keyLabel为空");
		}

		if (i_inData == null) {
			throw new HDSASException("i_inData为空");
		}
		if(i_keyPasswd == null){
		    try {
                Profile.getPasswdBylabelAndType(i_keyLabel, "sign");
            } catch (SVSException e) {
                throw new HDSASException("从配置文件中读取私钥口令错误");
            }
		}
		
		int keytype;
		int hashtype;
		// 目前仅支持SM3WithSM2，RSA类算法均不支持
		switch (i_algoType) {
		case HDSAS.CALG_SM3SM2:
			keytype = 131328;
			hashtype = 131584;
			break;
		case HDSAS.CALG_MD5RSA:
		case HDSAS.CALG_SHA1RSA:
		case HDSAS.CALG_SHA256RSA:
		case HDSAS.CALG_SHA512RSA:
		default:
			throw new HDSASException("不支持的签名算法");
		}

		try {
			if (keytype == 131328) {
				result = SVSCmd.saf_EccSign(i_keyLabel, hashtype, i_inData);
			} else {
				result = SVSCmd.saf_RsaSign(i_keyLabel, hashtype, i_inData);
			}
		} catch (CryptoException e) {
			throw new HDSASException("RAW数字签名失败: " + e.getMessage(), e);
		}

		return result;

	}

	/**
	 * Checks a raw signature against the certificate's key and returns SVSCmd's boolean. A
	 * mismatch yields false, while a failing command throws.
	 */
	@Override
	public boolean HDSAS_VerifySignature(int i_algoType, byte[] i_checkCert, byte[] i_clearText, byte[] i_signature)
			throws HDSASException {
		boolean result = false;
		if (i_checkCert == null) {
			throw new HDSASException("i_checkCert为空");
		}

		if (i_clearText == null) {
			throw new HDSASException("i_clearText为空");
		}

		if (i_signature == null) {
			throw new HDSASException("i_signature为空");
		}
		int keytype;
		int hashtype;
		// 目前仅支持SM3WithSM2，RSA类算法均不支持
		switch (i_algoType) {
		case HDSAS.CALG_SM3SM2:
			keytype = 131328;
			hashtype = 131584;
			break;
		case HDSAS.CALG_MD5RSA:
		case HDSAS.CALG_SHA1RSA:
		case HDSAS.CALG_SHA256RSA:
		case HDSAS.CALG_SHA512RSA:
		default:
			throw new HDSASException("不支持的签名算法");

		}

		try {
			if (keytype == 131328) {
				result = SVSCmd.saf_EccVerifySignByCert(hashtype, i_checkCert, i_clearText, i_signature);
			} else {
				result = SVSCmd.saf_VerifySignByCert(hashtype, i_checkCert, i_clearText, i_signature);
			}
		} catch (CryptoException e) {
			throw new HDSASException("验证RAW数字签名: " + e.getMessage(), e);
		}

		return result;

	}

	/**
	 * Builds a detached PKCS#7 signature that leaves out the content itself. A verifier therefore
	 * has to be given the same i_inData again, which is how HDSAS_DetachedVerifyData takes its
	 * arguments.
	 */
	@Override
	public byte[] HDSAS_DetachedSignData(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
        byte[] result = null;
        if (i_keyLabel == null) {
            throw new HDSASException("i_keyLabel为空");
        }

        if (i_inData == null) {
            throw new HDSASException("i_inData为空");
        }
        if(i_keyPasswd == null){
            try {
                Profile.getPasswdBylabelAndType(i_keyLabel, "sign");
            } catch (SVSException e) {
                throw new HDSASException("从配置文件中读取私钥口令错误");
            }
        }
        
        int keytype;
        int hashtype;
        // 目前仅支持SM3WithSM2，RSA类算法均不支持
        switch (i_algoType) {
        case HDSAS.CALG_SM3SM2:
            keytype = 131328;
            hashtype = 131584;
            break;
        case HDSAS.CALG_MD5RSA:
        case HDSAS.CALG_SHA1RSA:
        case HDSAS.CALG_SHA256RSA:
        case HDSAS.CALG_SHA512RSA:
        default:
            throw new HDSASException("不支持的签名算法");
        }

        try {
            if (keytype == 131328) {
                // signerCert adds a server round trip before signing, and a CryptoException it
                // throws is caught by the same handler.
                result = SVSCmd.saf_SM2_EncodeSignedData_Detached(i_keyLabel, hashtype, signerCert(i_keyLabel), GlobalData.SGD_SM3, i_inData);
            } else {
                result = SVSCmd.saf_RsaSign(i_keyLabel, hashtype, i_inData);
            }
        } catch (CryptoException e) {
            logger.severe("P7分离签名失败: " + e.getMessage());
            throw new HDSASException("P7分离签名失败: " + e.getMessage(), e);
        }

        return result;
	}

	/**
	 * Takes no certificate or algorithm type and relies only on the signature blob and the
	 * original content.
	 */
	@Override
	public boolean HDSAS_DetachedVerifyData(byte[] i_clearText, byte[] i_signature) throws HDSASException {
		boolean result = false;
        if (i_clearText == null) {
            throw new HDSASException("i_clearText为空");
        }

        if (i_signature == null) {
            throw new HDSASException("i_signature为空");
        }
		try {
			P7VerifyData verifyData = SVSCmd.saf_SM2_DecodeSignedData_Detached(i_signature, i_clearText);
			// Only a result code of 0 counts as valid; any other code returns false rather than
			// throwing.
			result = verifyData.getResult() == 0;
		} catch (CryptoException e) {
			logger.severe("P7分离验签失败: " + e.getMessage());
			throw new HDSASException("P7分离验签失败: " + e.getMessage(), e);
		}
		return result;
	}

	@Override
	public byte[] HDSAS_EncryptEnvelop(byte[] i_inCert, int i_algoType, byte[] i_inData) throws HDSASException {
		if (i_inCert == null) {
			throw new HDSASException("i_inCert为空");
		}
		if (i_inData == null) {
			throw new HDSASException("i_inData为空");
		}
		// i_algoType is only validated. The envelope always uses GlobalData.SGD_SM4_CBC for the
		// content and is addressed to the key in i_inCert.
		checkAlgo(i_algoType);
		try {
			return SVSCmd.saf_SM2_EncodeEnvelopedData(i_inData, i_inCert, GlobalData.SGD_SM4_CBC);
		} catch (CryptoException e) {
			logger.severe("P7加密数字信封失败: " + e.getMessage());
			throw new HDSASException("P7加密数字信封失败: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] HDSAS_DecryptEnvelop(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
		if (i_inData == null) {
			throw new HDSASException("i_inData为空");
		}
		// Opening an envelope uses the label's decryption key, so the password lookup uses type
		// "enc" rather than "sign".
		checkKey(i_keyLabel, i_keyPasswd, "enc");
		checkAlgo(i_algoType);
		try {
			return SVSCmd.saf_SM2_DecodeEnvelopedData(i_keyLabel, GlobalData.SGD_SM2_3, i_inData);
		} catch (CryptoException e) {
			logger.severe("P7解密数字信封失败: " + e.getMessage());
			throw new HDSASException("P7解密数字信封失败: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] HDSAS_EncryptSignedEnvelop(byte[] i_inCert, byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType,
			byte[] i_inData) throws HDSASException {
		if (i_inCert == null) {
			throw new HDSASException("i_inCert为空");
		}
		if (i_inData == null) {
			throw new HDSASException("i_inData为空");
		}
		// The content is signed with the label's key and encrypted to i_inCert, so the password
		// lookup uses type "sign".
		checkKey(i_keyLabel, i_keyPasswd, "sign");
		checkAlgo(i_algoType);
		try {
			return SVSCmd.saf_SM2_EncodeSignedAndEnvelopedData(i_keyLabel, GlobalData.SGD_SM2_1, signerCert(i_keyLabel),
					GlobalData.SGD_SM3, i_inCert, GlobalData.SGD_SM4_CBC, i_inData);
		} catch (CryptoException e) {
			logger.severe("P7加密带签名的数字信封失败: " + e.getMessage());
			throw new HDSASException("P7加密带签名的数字信封失败: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] HDSAS_DecryptSignedEnvelop(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException {
		if (i_inData == null) {
			throw new HDSASException("i_inData为空");
		}
		checkKey(i_keyLabel, i_keyPasswd, "enc");
		checkAlgo(i_algoType);
		try {
			// Only the plaintext of the decoded result is returned to the caller.
			return SVSCmd.saf_SM2_DecodeSignedAndEnvelopedData(i_keyLabel, GlobalData.SGD_SM2_3, i_inData).getPlaintext();
		} catch (CryptoException e) {
			logger.severe("P7解密带签名的数字信封失败: " + e.getMessage());
			throw new HDSASException("P7解密带签名的数字信封失败: " + e.getMessage(), e);
		}
	}

	@Override
	public String HDSAS_GetCertInfoByOid(String i_inCert, String i_Oid) throws HDSASException {
		String result = null;
		
		// The PEM text is turned into DER bytes before the server query, and only a
		// CryptoException from that query is rewrapped.
		byte[] byCert = Pem.decode(i_inCert);
		try {
			result = SVSCmd.getCertInfoByOID(byCert, i_Oid);
		} catch (CryptoException e) {
			throw new HDSASException("根据OID解析证书信息 : " + e.getMessage(),e);
		}
		return result;

	}

	@Override
	public String HDSAS_GetCertInfo(String i_inCert, int Type) throws HDSASException {
		String result = null;
		
		// Same PEM-to-DER step as the OID lookup. Type selects which basic field SVSCmd returns.
		byte[] byCert = Pem.decode(i_inCert);
		try {
			result = SVSCmd.getCertInfo(byCert, Type);
        } catch (CryptoException e) {
            throw new HDSASException("解析证书基本信息 : " + e.getMessage(),e);
        }
		return result;

	}

	@Override
	public boolean HDSAS_CheckCert(String i_inCert, int Type) throws HDSASException {
		boolean result = false;
		
		byte[] byCert = Pem.decode(i_inCert);
		try {
			// Type selects the kind of validation, and the server's boolean is returned as is.
			result = SVSCmd.verfiyCert(Type, byCert);
        } catch (CryptoException e) {
            throw new HDSASException("证书有效性验证失败 : " + e.getMessage(),e);
        }
		return result;

	}

	@Override
	public byte[] EP_MakePkcs10ByAlgo(byte[] i_pszKeyIndex, byte[] i_pszPassword, int i_nAlgoSign, byte[] i_pRi)
			throws HDSASException {
		// i_pszKeyIndex: 服务器上的密钥标签; i_pRi: 证书请求信息(Request Info)中由调用者给出的部分,
		// 即请求者的主题名(DER编码的X.500 Name); 公钥取自服务器, 签名由服务器用该密钥做SM3WithSM2签名
		if (i_pRi == null) {
			throw new HDSASException("i_pRi为空");
		}
		checkKey(i_pszKeyIndex, i_pszPassword, "sign");
		checkAlgo(i_nAlgoSign);
		try {
			// The public key for the label comes back as DER and is parsed as a BIT STRING. Its
			// bytes become the subject key, tagged id-ecPublicKey with the SM2 curve OID as
			// parameter.
			byte[] publicKey = SVSCmd.saf_GetSM2PublicKey(i_pszKeyIndex, GlobalData.SGD_SM2_1);
			SubjectPublicKeyInfo keyInfo = new SubjectPublicKeyInfo(new AlgorithmIdentifier(
					X9ObjectIdentifiers.id_ecPublicKey, new DERObjectIdentifier(OID_SM2)),
					DERBitString.getInstance(ASN1Object.fromByteArray(publicKey)).getBytes());
			// The request info holds the subject name parsed from i_pRi, that key and an empty
			// attribute set. Its DER encoding is exactly the byte string that is signed next.
			CertificationRequestInfo info = new CertificationRequestInfo(
					X500Name.getInstance(ASN1Object.fromByteArray(i_pRi)), keyInfo, new DERSet());
			byte[] signature = SVSCmd.saf_EccSign(i_pszKeyIndex, GlobalData.SGD_SM2_1, info.getEncoded(ASN1Encodable.DER));
			// Pairs the signed info with the SM3WithSM2 algorithm OID and the raw signature as a
			// BIT STRING, then DER-encodes the whole request.
			return new CertificationRequest(info, new AlgorithmIdentifier(OID_SM3_SM2), new DERBitString(signature))
					.getEncoded(ASN1Encodable.DER);
		} catch (Exception e) {
			logger.severe("生成P10证书请求失败: " + e.getMessage());
			throw new HDSASException("生成P10证书请求失败: " + e.getMessage(), e);
		}
	}

	/** 目前仅支持SM3WithSM2，RSA类算法均不支持 */
	private static void checkAlgo(int i_algoType) throws HDSASException {
		// Shared by the envelope and PKCS#10 methods. It accepts only the value 400 and rejects
		// the RSA constants like any other number.
		if (i_algoType != HDSAS.CALG_SM3SM2) {
			throw new HDSASException("不支持的签名算法");
		}
	}

	/** 私钥标签(EP_MakePkcs10ByAlgo的i_pszKeyIndex)不能为空; 未给私钥口令时从配置文件中读取(type: "sign"或"enc") */
	private static void checkKey(byte[] i_keyLabel, byte[] i_keyPasswd, String type) throws HDSASException {
		// The label is checked before the password, so a null label fails even when a password is
		// given.
		if (i_keyLabel == null) {
			throw new HDSASException("i_keyLabel为空");
		}
		if (i_keyPasswd == null) {
			try {
				// Runs only when the caller supplies no password. A lookup failure replaces the
				// SVSException with a message-only HDSASException.
				Profile.getPasswdBylabelAndType(i_keyLabel, type);
			} catch (SVSException e) {
				throw new HDSASException("从配置文件中读取私钥口令错误");
			}
		}
	}

	/** 私钥标签对应的SM2签名证书(DER): 服务器返回的证书链(PEM)中的第一张 */
	private static byte[] signerCert(byte[] i_keyLabel) throws CryptoException {
		String chain = SVSCmd.getCertChain(GlobalData.KEY_TYPE_SM2_SIGN, i_keyLabel);
		// Keeps the text before the first "-----END" marker, which limits decoding to the first
		// block of the chain. A chain lacking that marker makes substring throw
		// StringIndexOutOfBoundsException instead of CryptoException.
		return Pem.decode(chain.substring(0, chain.indexOf("-----END")));
	}

}
