/*
 * Provides signing, verification and digital-envelope operations over a shared SVSCrypto service,
 * and reports failures through stored error state rather than exceptions. The static init loads a
 * configuration file and gets the service from SVSFactory. It has to succeed before any operation
 * runs, because crypto is assigned only there. Each operation resets the error fields, converts
 * between Base64 text and raw bytes around the service call, and stores the errno and message of
 * any SVSException. Verify and decrypt calls leave the plaintext and certificate details in fields
 * that getData and getCertInfo read afterwards.
 */
package com.quatetix.svs;

import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.util.ConvertUtil;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.util.ArrayList;
import java.util.Date;

public class DSign {

	// #region #global attributes
	private static Config config = null;
	/**
	 * Static flag set only after both the configuration load and the factory call succeed. Once it
	 * is true, later init calls skip loading, so a different file path has no effect.
	 */
	private static boolean IS_INITED = false;
	private long longErrCode = 0L;
	private String strErrMsg = null;
	/**
	 * Cleared to null before each verification, so after a failed one getCertInfo returns an empty
	 * string for type VS.
	 */
	private GenericCertificate retcert = null;// 返回验证者证书的信息
	private GenericCertificate retEnccert = null;// 返回解密者证书的信息
	/**
	 * Static, so every DSign instance shares the one service obtained in init.
	 */
	static SVSCrypto crypto = null; // 服务对象
	private int digestAlgID = 0; // 摘要算法号
	/**
	 * Stays 0 until the first envelope call replaces it with 1050626, which later envelope calls
	 * on this instance reuse.
	 */
	private int symmAlg = 0; // 加密算法号
	@SuppressWarnings("unused")
	private String appID = null;
	/**
	 * Starts as "", is set to null when an attached verification or envelope decode begins, and is
	 * filled only when that call succeeds.
	 */
	private String plainData = "";// 返回明文
	private String rndigestAlgID = "";

	// #end

	// #region public interface

	public DSign() {
		// Refreshes the shared static config but loads no file and leaves crypto unset, so init is
		// still required.
		config = Config.getInstance();
	}

	/**
	 * On SVSException the message is printed and false is returned with IS_INITED still false, so
	 * a later call retries the load.
	 */
	public static boolean init(String filePath) {
		if (!IS_INITED) {
			try {
				if (config == null) {
					config = Config.getInstance();
				}
				config.loadConfig(filePath,false);
				crypto = SVSFactory.getInstance();
			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return false;
			}
			IS_INITED = true;
		}
		return IS_INITED;
	}

	public long getErrorCode() {
		return this.longErrCode;
	}

	/**
	 * The match ignores case. "sha1rsa" or "SHA-1" gives 0x02 (HASH_SHA1) and "md5" gives 0x80
	 * (HASH_MD5). Any other name, such as "SHA256", gives 0, which every caller replaces with
	 * HASH_SHA1. A null argument throws NullPointerException.
	 */
	private int getDigestAlg(String digestAlg) {
		if (digestAlg.equalsIgnoreCase("SHA-1")
				|| digestAlg.equalsIgnoreCase("SHA1RSA")) {
			return 0x02;
		} else if (digestAlg.equalsIgnoreCase("MD5")
				|| digestAlg.equalsIgnoreCase("MD5RSA")) {
			return 0x80;
		} else {
			return 0;
		}
	}

	public String getErrorMessage() {
		return this.strErrMsg;
	}

	public long setAlgorithm(String strSignType, String strEncType) {
		return 0;
	}

	public String getData() {
		return this.plainData;
	}

	public Date getTsaTime() {
		/* java未实现 */
		return null;
	}

	public String getRndigestAlgID() {
		return this.rndigestAlgID;
	}

	public String digest(String plainText, String digestALG) {
		// java未实现
		String lreturnValue = null;
		return lreturnValue;
	}

	public String simpleSign(String applyID, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = "";
		byte[] signedData = (byte[]) null;
		return strRtnValue;
	}

	/**
	 * Returns the Base64 signature made with the certificate named by applayID. On failure or an
	 * empty result it returns "", and the error fields are set only if an SVSException was thrown.
	 */
	public String detachSign(String applayID, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = "";
		byte[] SignedData = (byte[]) null;
		// 获取摘要算法
		try {
			digestAlgID = getDigestAlg(config.getDigestAlg());
			if (digestAlgID==0){
				digestAlgID = SVSCrypto.HASH_SHA1;
			}
			SignedData = crypto.detachedSign_jit(plainData, applayID,
					digestAlgID);
			if (SignedData != null && SignedData.length > 0) {
				strRtnValue = Base64.encode(SignedData);
			}
		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
		}
		return strRtnValue;
	}

	/**
	 * signedData holds Base64 text, which is decoded to DER before the service checks it against
	 * plainData. Returns 0 on success with retcert filled, or the errno after an SVSException.
	 */
	public long verifyDetachedSign(byte[] signedData, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			retcert = null;
			byte[] derSignedData = Base64.decode(signedData);
			retcert = crypto.detachedVerify_jit(plainData, derSignedData);
		} catch (SVSException e) {
			this.longErrCode = e.getErrno();
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		} catch (Exception e) {
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		}
		return lRtnValue;
	}

	public long simpleVerifySign(byte[] signedData, byte[] plainData) {
		return verifyDetachedSign(signedData, plainData);
	}

	/**
	 * Data comes back only for type "VS" (any case) with a blank strOID, and it is read from the
	 * last verified certificate. intInfoType 0 to 6 selects subject, issuer, serial, two fixed
	 * strings, start time and end time. Example: after verifyDetachedSign returns 0,
	 * getCertInfo("vs", 2, null) yields the signer's serial number.
	 */
	public String getCertInfo(String strCertType, int intInfoType,
			String strOID) {
		if (strCertType.equalsIgnoreCase("VS")) // 验证者信息
		{
			if (this.retcert == null) {
				return "";
			}
			if (strOID == null || strOID.trim().length() == 0) {
				switch (intInfoType) {
				case 0:
					return retcert.getSubject();
				case 1:
					return retcert.getIssuer_subject();
				case 2:
					return retcert.getSer_number();
				case 3:
					return "1"; // 公共的
				case 4:
					return "test@test.cn";
				case 5:
					return retcert.getStart_time();
				case 6:
					return retcert.getEnd_time();
				default:
					return "";
				}
			} else {
				// java未实现
				return "";
			}
		} else {
			// java未实现
			return "";
		}

	}

	/**
	 * Follows the same flow as detachSign, but returns null rather than "" when no signature is
	 * produced.
	 */
	public String attachSign(String applayID, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] SignedData = (byte[]) null;

		try {
			digestAlgID = getDigestAlg(config.getDigestAlg());
			if (digestAlgID==0){
				digestAlgID = SVSCrypto.HASH_SHA1;
			}
			SignedData = crypto
					.attachedSign_jit(plainData, applayID, digestAlgID);
			if (SignedData != null && SignedData.length > 0) {
				strRtnValue = Base64.encode(SignedData);
			}
		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
		}
		return strRtnValue;
	}

	public long verifyAttachedSign(byte[] signedData) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			retcert = null;
			plainData = null;
			byte[] derSignedData = Base64.decode(signedData);
			P7VerifyData verify = crypto.attachedVerify_jit(derSignedData);
			retcert = verify.getSignCertInfo();
			// The plaintext is converted with the platform default charset, unlike the envelope
			// methods, which use ConvertUtil.ByteToString.
			plainData = new String(verify.getPlaintext());
		} catch (SVSException e) {
			this.longErrCode = e.getErrno();
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		} catch (Exception e) {
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		}
		return lRtnValue;
	}

	public String encryptEnvelop(String strCertAlias, byte[] bOrgData) {
		longErrCode = 0;
		strErrMsg = null;
		String b64envelopData = null;
		String serverResponseXml = null;

		try {
			if (this.symmAlg == 0) {
				this.symmAlg = 1050626;
			}

			byte[] envelopData = crypto.encryptEnvelop(bOrgData, strCertAlias,
					this.symmAlg);
			if (envelopData != null && envelopData.length > 0) {
				b64envelopData = Base64.encode(envelopData);
			}
		} catch (SVSException e) {
			this.longErrCode = e.getErrno();
			this.strErrMsg = e.getMessage();
		}
		return b64envelopData;
	}

	/**
	 * Fills retEnccert, not retcert, so getCertInfo for "VS" does not see the decrypting
	 * certificate. On success it returns 0 from inside the try.
	 */
	public long decryptEnvelop(byte[] bEnvelop) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			retEnccert = null;
			plainData = null;
			byte[] derEnvelop = Base64.decode(bEnvelop);

			P7VerifyData decrypt = crypto.decryptEnvelop(derEnvelop);
			retEnccert = decrypt.getEncCertInfo();
			plainData = ConvertUtil.ByteToString(decrypt.getPlaintext());
			return lRtnValue;
		} catch (SVSException e) {
			this.longErrCode = e.getErrno();
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		} catch (Exception e) {
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		}
		return lRtnValue;
	}

	/**
	 * Only a one-element list is handled, and its element must be a byte[] or the cast throws
	 * ClassCastException. Any other size returns null without resetting the error fields.
	 */
	public String createSignedEnvelop(String strSignCertAlias,
			String strEncCertAlias, ArrayList alOrgData) {
		if (alOrgData.size() == 1) {
			longErrCode = 0;
			strErrMsg = null;
			String b64envelopData = null;
			digestAlgID = getDigestAlg(config.getDigestAlg());
			try {
				if (this.symmAlg == 0) {
					this.symmAlg = 1050626;
				}
				if (digestAlgID==0){
					digestAlgID = SVSCrypto.HASH_SHA1;
				}

				byte[] envelopData = crypto.encodeSignedEnvelop(
						(byte[]) alOrgData.get(0), strSignCertAlias,
						strEncCertAlias, digestAlgID,
						this.symmAlg);
				if (envelopData != null && envelopData.length > 0) {
					b64envelopData = Base64.encode(envelopData);
				}
			} catch (SVSException e) {
				this.longErrCode = e.getErrno();
				this.strErrMsg = e.getMessage();
			}
			return b64envelopData;
		} else {
			return null;
		}
	}

	public long verifySignedEnvelop(byte[] bEnvelop) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			retcert = null;
			plainData = null;
			byte[] derEnvelop = Base64.decode(bEnvelop);
			P7VerifyData decrypt = crypto.decodeSignedEnvelop(derEnvelop);
			retcert = decrypt.getSignCertInfo();
			retEnccert = decrypt.getEncCertInfo();
			plainData = ConvertUtil.ByteToString(decrypt.getPlaintext());
			return lRtnValue;
		} catch (SVSException e) {
			this.longErrCode = e.getErrno();
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		} catch (Exception e) {
			this.strErrMsg = e.getMessage();
			lRtnValue = this.longErrCode;
		}
		return lRtnValue;
	}

	// #end

	// #region helper_func
	private void checkApplyIDorDN(String applyID) throws SVSException {
		// Uses applyID when it is non-empty. Otherwise it falls back to the configured application
		// ID, and throws SVSException if that is also null or empty.
		if (applyID == null || applyID.length() == 0) {
			appID = config.getAppID();
			if (appID == null || appID.length() == 0) {
				throw new SVSException("参数不合法，应用ID或签名证书DN为空！");
			}
		} else {
			appID = applyID;
		}
	}
	// #end

	private static void main() {

	}

}
