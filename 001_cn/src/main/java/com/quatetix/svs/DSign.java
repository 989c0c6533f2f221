/*
 * Wraps the SVSCrypto signing and envelope calls behind a string-and-Base64 interface. Results are
 * returned Base64-encoded, and inputs that carry signed data or envelopes are Base64 bytes that
 * are decoded first. The static init loads the shared Config and obtains the static crypto object,
 * so init must succeed before any signing, verifying or envelope method runs. All instances share
 * that crypto object. Each operation clears and then records the last error code and message on
 * its instance. The verify and decrypt methods also store the signer or encryption certificate and
 * the recovered plaintext, which getCertInfo and getData read afterwards, so each call overwrites
 * what the previous one left.
 */
package com.quatetix.svs;

import com.quatetix.svs.bean.GenericCertificate;
import com.quatetix.svs.bean.P7VerifyData;
import com.quatetix.util.ConvertUtil;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

public class DSign {

	/**
	 * Shared by every instance; the constructors and init all put the same Config singleton here.
	 */
	private static Config config = null;

	/** 是否初始化标志 */
	private static boolean IS_INITED = false;

	/** 错误代码 */
	private long longErrCode = 0;

	/** 错误信息 */
	private String strErrMsg = null;

	/** 返回数字证书对象 */
	private GenericCertificate retcert = null;

	/** 返回加密数字证书对象 */
	private GenericCertificate retEnccert = null;

	/**
	 * Set only by a successful init and used directly by every signing, verifying and envelope
	 * method, so those methods need init to have run first.
	 */
	static SVSCrypto crypto=null;

	/** 使用的摘要算法，此处以ID方式设置 */
	private int digestAlgID = 0;

	/** 使用的对称算法，此处以ID方式设置 */
	private int symmAlg = 0;

	/** 应用ID */
	private String appID = null;

	/** 服务器返回的原文信息 */
	private String plainData = "";

	private String rndigestAlgID = "";

	/**
	 * 构造方法
	 * 
	 */
	public DSign() {
		config = Config.getInstance();
	}

	/**
	 * 构造方法
	 * 
	 * @param Configfile
	 *            配置文件完整路径
	 */
	public DSign(String Configfile) {
		// Takes the same singleton as the no-argument constructor; the configuration file is read
		// only by init.
		config = Config.getInstance();
	}

	/**
	 * 初始化方法
	 * 
	 * @param filePath
	 *            配置文件完整路径
	 * @return 是否初始化成功
	 */
	public static boolean init(String filePath) {
		// Once a call succeeds, later calls return true without reading filePath again; after a
		// failure the flag stays false, so the next call retries.
		if (!IS_INITED) {
			try {
				if (config == null) {
					config = Config.getInstance();
				}
				// The configuration must load before the factory is asked for the crypto object; a
				// failure in either step prints the message and returns false.
				config.loadConfig(filePath, false);
				crypto = SVSFactory.getInstance();
			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return false;
			}

			IS_INITED = true;
		}

		return IS_INITED;
	}
	
	/**
	 * 初始化方法
	 * 
	 * @param filePath
	 *            配置文件完整路径
	 * @param svsConfigPath
	 *            SVS配置文件路径
	 * @return 是否初始化成功
	 */
	public static boolean init(String filePath, String svsConfigPath) {
		if (!IS_INITED) {
			try {
				if (config == null) {
					config = Config.getInstance();
				}
				config.loadConfig(filePath, false);
				// Works like the one-argument init except that the factory receives svsConfigPath;
				// whichever overload succeeds first decides the crypto object for the class.
				crypto = SVSFactory.getInstance(svsConfigPath);
			} catch (SVSException e) {
				System.out.println(e.getMessage());
				return false;
			}

			IS_INITED = true;
		}

		return IS_INITED;
	}

	/**
	 * 返回最新的操作错误代码
	 * 
	 * @return 最新的操作错误代码，0：操作成功或没有进行错误操作
	 */
	public long getErrorCode() {
		return longErrCode;
	}

	/**
	 * 返回摘要算法号
	 * 
	 * @param digestAlg
	 *            摘要算法
	 * @return digestAlgID 0-未识别 2-SHA1 128-MD5
	 */
	private int getDigestAlg(String digestAlg) {
		int digestAlgID = 0;
		// Matching ignores case, so sha-1, SHA1RSA or md5rsa are recognised. Any other name, such
		// as SHA-256, yields 0, which the callers replace with 2. A null name throws
		// NullPointerException, which happens when the DigestAlg key was absent from the
		// configuration.
		if (digestAlg.equalsIgnoreCase("SHA-1")
				|| digestAlg.equalsIgnoreCase("SHA1RSA")) {
			digestAlgID = 2;
		} else if (digestAlg.equalsIgnoreCase("MD5")) {
			digestAlgID = 128;
		} else if (digestAlg.equalsIgnoreCase("MD5RSA")) {
			digestAlgID = 128;
		}
		return digestAlgID;
	}

	/**
	 * 返回最新的操作错误信息
	 * 
	 * @return 错误信息
	 */
	public String getErrorMessage() {
		return strErrMsg;
	}

	/**
	 * 设置数字签名、数字信封的算法，当前不做处理。
	 * 
	 * @param strSignType
	 *            签名算法
	 * @param strEncType
	 *            数字信封算法
	 * @return 0
	 */
	public long setAlgorithm(String strSignType, String strEncType) {

		return 0L;

	}

	/**
	 * 获取签名数据中携带的用户原文。
	 * 
	 * @return 明文
	 */
	public String getData() {
		return plainData;
	}

	/**
	 * 获取TSA时间戳，当前不支持。
	 * 
	 * @return null
	 */
	public Date getTsaTime() {
		return null;
	}

	/**
	 * @return 摘要算法标识
	 */
	public String getRndigestAlgID() {
		return rndigestAlgID;
	}

	/**
	 * 取摘要，当前不做处理。
	 * 
	 * @param plainText
	 *            原文
	 * @param digestALG
	 *            摘要算法
	 * @return null
	 */
	public String digest(String plainText, String digestALG) {
		String lreturnValue = null;
		return lreturnValue;
	}

	/**
	 * P1签名，当前不做处理。
	 * 
	 * @param applyID
	 *            应用ID
	 * @param plainData
	 *            明文
	 * @return 空字符串
	 */
	public String simpleSign(String applyID, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = "";

		byte[] signedData = null;

		return strRtnValue;
	}

	/**
	 * 将数据写入文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param data
	 *            数据
	 */
	private static void writeToFile(String fileName, byte[] data) {
		// Creates or overwrites fileName relative to the working directory; failures are printed
		// and never passed to the caller.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return;
		}
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	
	/**
	 * 使用SVS SDK接口进行分离签名
	 * 
	 * @param applayID
	 *            应用ID
	 * @param plainData
	 *            明文
	 * @return Base64编码的签名结果，错误代码见getErrorCode()
	 */
	public String detachSign(String applayID, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = "";

		byte[] SignedData = null;

		try {
			
			// An unrecognised algorithm name falls back to 2, the SHA-1 code from getDigestAlg.
			digestAlgID = getDigestAlg(config.getDigestAlg());
			if (digestAlgID == 0) {
				digestAlgID = 2;
			}

			// A null or empty result skips the rebuilding below and returns the empty string with
			// error code 0.
			SignedData = crypto.detachedSign_jit(plainData, applayID, digestAlgID);
			if (SignedData != null && SignedData.length > 0) {

				// Builds SEQUENCE { fixed OID, SET { fixed OCTET STRING } } and wraps it in an
				// explicit [1] tag; this tagged value is what gets appended to the signer info
				// further down.
				ASN1EncodableVector all=new ASN1EncodableVector();
				all.add(new DERObjectIdentifier("1.3.6.1.4.1.32610.1.19.1"));
				ASN1EncodableVector setVector=new ASN1EncodableVector();
				setVector.add(new DEROctetString("12345678901234567890".getBytes()));
				DERSet set=new DERSet(setVector);
				all.add(set);
				DERSequence contentinfo=new DERSequence(all); //第一个Sequence
				
				
				ASN1EncodableVector tagVector=new ASN1EncodableVector();//第一层Tag
				tagVector.add(contentinfo);
				DERTaggedObject tagcontent=new DERTaggedObject(1,contentinfo);
				
				ASN1EncodableVector seqVector=new ASN1EncodableVector();
				seqVector.add(tagcontent);
				// allll is only written to a file; the returned signature does not include this
				// outer sequence.
				DERSequence allll=new DERSequence(seqVector);
				
				try{
					// This call and each later writeToFile leave a copy of an intermediate
					// structure in the working directory, overwriting the copy from the previous
					// run.
					writeToFile("allll", allll.getEncoded());
				}catch(IOException e){
					e.printStackTrace();
				}
				
				// These lines print to standard output on every call, whatever the PrintLog
				// setting.
				System.out.println("the length of SignedData :" + SignedData.length);
				ByteArrayInputStream bIn=new ByteArrayInputStream(SignedData);
				System.out.println("the Length of bIn :" + bIn.available());
				ASN1InputStream aIn=new ASN1InputStream(bIn);
				try {
					System.out.println("the length of aIn :"+ aIn.available());
				} catch (IOException e1) {
					
					e1.printStackTrace();
				}
				ASN1Sequence seq=null;
				try {
					// The SDK result must be a DER SEQUENCE whose element 0 is the content type
					// OID and element 1 the [0]-tagged content, as in a PKCS#7 ContentInfo; the
					// casts below rely on that layout.
					seq= (ASN1Sequence) aIn.readObject();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
				DEREncodable obg0=seq.getObjectAt(0);//取出第一个OID
				DEREncodable obg1=seq.getObjectAt(1);//取出tagged0的内容
				
				// With explicit tagging this yields the object inside the [0] tag, the SignedData
				// sequence.
				DEREncodable Obg10= ((ASN1TaggedObject)obg1).getObjectParser(0, true);//tagged本身
				
				if(Obg10!=null){
					try {
						writeToFile("Obg10", Obg10.getDERObject().getEncoded());
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
				
				
				// Index 4 is taken as the signerInfos set. In PKCS#7 SignedData that holds when
				// certificates are present and CRLs are not: version, digestAlgorithms,
				// contentInfo, [0] certificates, signerInfos.
				DEREncodable Obg104=((ASN1Sequence)Obg10).getObjectAt(4);//取出signerinfo
				ASN1Set asn104=(ASN1Set)Obg104;//按set取出
				
				// Only the first signer is processed, and the rebuilt set below contains just that
				// one signer.
				DEREncodable Obg1040=asn104.getObjectAt(0);//取出signerinfo的第一个元素
				
				if(Obg1040!=null){
					
					try {
						writeToFile("Obg1040", Obg1040.getDERObject().getEncoded());
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
				
				ASN1Sequence seq1040=(ASN1Sequence)Obg1040;//signerinfo的第一个元素按照sequence取出来
				// Copies elements 0 to 4 of the signer and appends the [1]-tagged structure as a
				// sixth element; no element after index 4 is copied. In the PKCS#7 SignerInfo
				// layout a trailing [1] is the unauthenticated-attributes field. It lands right
				// after the encrypted digest only when the signer has no authenticated attributes.
				ASN1EncodableVector new1040=new ASN1EncodableVector();//把现有的signerinfo的第一个元素按照原顺序放到新的encvector里面，
				new1040.add(seq1040.getObjectAt(0));
				new1040.add(seq1040.getObjectAt(1));
				new1040.add(seq1040.getObjectAt(2));
				new1040.add(seq1040.getObjectAt(3));
				new1040.add(seq1040.getObjectAt(4));
				new1040.add(tagcontent);
				ASN1Sequence new1040seq=new DERSequence(new1040);
				
				try {
					writeToFile("new1040seq", new1040seq.getEncoded());
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
				ASN1EncodableVector new104=new ASN1EncodableVector();//将新的signerinfo放到encvector里
				new104.add(new1040seq);
				ASN1Set new104set=new DERSet(new104);
				
				try {
					writeToFile("new104set", new104set.getEncoded());
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
				
				ASN1Sequence seq10=(ASN1Sequence)Obg10;//取出原有的signeddata按sequence
				// Rebuilds SignedData from its first four elements followed by the new signer set,
				// so the set stays at index 4.
				ASN1EncodableVector new10=new ASN1EncodableVector();//把现有的signeddata按照原顺序放到新的encvector里面
				new10.add(seq10.getObjectAt(0));
				new10.add(seq10.getObjectAt(1));
				new10.add(seq10.getObjectAt(2));
				new10.add(seq10.getObjectAt(3));
				new10.add(new104set);
				ASN1Sequence new10seq=new DERSequence(new10);
				
				try {
					writeToFile("new10seq", new10seq.getEncoded());
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
				
				// Re-wraps the new SignedData in an explicit [0] tag and pairs it with the
				// original content type OID, restoring the outer ContentInfo shape.
				DERTaggedObject new1tag=new DERTaggedObject(0,new10seq);//做第一层的tag,把new10放进去,内容
				
				ASN1EncodableVector newRoot=new ASN1EncodableVector();
				
				newRoot.add(obg0);
				newRoot.add(new1tag);
				ASN1Sequence newRootseq=new DERSequence(newRoot);
				
				
				
				
				try {
					writeToFile("newRootseq", newRootseq.getEncoded());
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
				// The caller receives the rebuilt structure, not the bytes the SDK returned.
				strRtnValue = Base64.encode(newRootseq.getEncoded());
			}
		} catch (SVSException e) {
			// An SVSException sets the error code and message and keeps the empty return value; an
			// IOException from getEncoded is only printed.
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return strRtnValue;
	}
	
	/**
	 * 验证数字签名 使用SVS SDK接口进行分离验证
	 * 
	 * @param signedData
	 *            Base64编码的签名结果
	 * @param plainData
	 *            原文
	 * @return 0为成功，否则为错误代码
	 */
	public long verifyDetachedSign(byte[] signedData, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			retcert = null;

			// signedData holds Base64 text as bytes; it is decoded to DER before the SDK call.
			byte[] derSignedData = Base64.decode(signedData);

			// On success the returned certificate is kept for getCertInfo; it was cleared first,
			// so a failed verify leaves no certificate from an earlier call.
			retcert = crypto.detachedVerify_jit(plainData, derSignedData);

		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		} catch (Exception e) {
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		}
		return lRtnValue;
	}

	/**
	 * 验证签名数据，同分离验证。
	 * 
	 * @param signedData
	 *            Base64编码的签名数据
	 * @param plainData
	 *            原文
	 * @return 0为成功，否则为错误代码
	 * @see #getErrorCode()
	 */
	public long simpleVerifySign(byte[] signedData, byte[] plainData) {

		// Behaves exactly like verifyDetachedSign, including the error and certificate state it
		// leaves.
		return verifyDetachedSign(signedData, plainData);

	}

	/**
	 * 返回证书指定信息
	 * 
	 * @param strCertType
	 *            证书类型 VS-验证签名证书
	 * @param intInfoType
	 *            信息类型：<br>
	 * <table border="1">
	 * <td>变量 值</td>
	 * <td>意义</td>
	 * <tr>
	 * <td>subjectDN 0</td>
	 * <td>证书主题信息</td>
	 * </tr>
	 * <tr>
	 * <td>issuerDN 1</td>
	 * <td>证书颁发者信息</td>
	 * </tr>
	 * <tr>
	 * <td>serialNumber 2</td>
	 * <td>证书序列号</td>
	 * </tr>
	 * <tr>
	 * <td>certVersion 3</td>
	 * <td>证书版本</td>
	 * </tr>
	 * <tr>
	 * <td>EMAILADDRESS 4</td>
	 * <td>证书邮件地址</td>
	 * </tr>
	 * <tr>
	 * <td>notBefore 5</td>
	 * <td>证书起始时间</td>
	 * </tr>
	 * <tr>
	 * <td>notAfter 6</td>
	 * <td>证书终止时间</td>
	 * </tr>
	 * </table>
	 * 
	 * @param strOID
	 *            子标识(非空时返回空字符串；返回其它信息时，可填“”)
	 * @return 证书指定信息
	 */
	public String getCertInfo(String strCertType, int intInfoType, String strOID) {
		// Only the VS type is answered, in any letter case, from the certificate stored by the
		// last verify call. Any other type, a missing certificate, a non-blank strOID or an
		// unknown info type gives the empty string. A null strCertType throws
		// NullPointerException.
		if (strCertType.equalsIgnoreCase("VS")) {
			if (retcert == null) {
				return "";
			}
			if (strOID != null && strOID.trim().length() != 0) {
				return "";
			} else {
				switch (intInfoType) {
				case 0:
					return retcert.getSubject();
				case 1:
					return retcert.getIssuer_subject();
				case 2:
					return retcert.getSer_number();
				// Version and e-mail are fixed literals, not values read from the certificate.
				case 3:
					return "1";

				case 4:
					return "test@test.cn";
				case 5:
					return retcert.getStart_time();
				case 6:
					return retcert.getEnd_time();
				default:
					return "";
				}
			}
		}
		return "";
	}

	
	/**
	 * 签名数据 使用SVS SDK接口进行附加签名。
	 * 
	 * @param applayID
	 *            应用ID
	 * @param plainData
	 *            原文
	 * @return Base64编码的签名结果
	 * @see #getErrorCode()
	 */
	public String attachSign(String applayID, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		// Unlike detachSign, the result stays null, not empty, when signing fails or returns
		// nothing.
		String strRtnValue = null;

		byte[] SignedData = null;

		try {
			digestAlgID = getDigestAlg(config.getDigestAlg());
			if (digestAlgID == 0) {
				digestAlgID = 2;
			}

			SignedData = crypto.attachedSign_jit(plainData, applayID, digestAlgID);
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
	 * 验证数字签名 使用SVS SDK接口进行验证。
	 * 
	 * @param signedData
	 *            Base64编码的签名结果
	 * @return 0为成功，否则为错误代码
	 */
	public long verifyAttachedSign(byte[] signedData) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			// Certificate and plaintext are cleared first, so a failure leaves neither one from a
			// previous call.
			retcert = null;
			plainData = null;

			byte[] derSignedData = Base64.decode(signedData);
			P7VerifyData verify = crypto.attachedVerify_jit(derSignedData);
			retcert = verify.getSignCertInfo();
			// The plaintext is decoded with the platform default charset, and getData returns it.
			plainData = new String(verify.getPlaintext());

		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		} catch (Exception e) {
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		}
		return lRtnValue;
	}

	/**
	 * 数据加密 使用SVS SDK接口加密数据生成数字信封。
	 * 
	 * @param strCertAlias
	 *            证书别名
	 * @param bOrgData
	 *            原文
	 * @return Base64编码的信封结果
	 * @see #getErrorCode()
	 */
	public String encryptEnvelop(String strCertAlias, byte[] bOrgData) {

		longErrCode = 0;
		strErrMsg = null;
		String b64envelopData = null;
		String serverResponseXml = null;
		try {
			// symmAlg is an instance field, so the first envelope method to run on an instance
			// sets its default. The other method then uses that same value, so encryptEnvelop and
			// createSignedEnvelop share one algorithm ID.
			if (symmAlg == 0) {
				symmAlg = 1056769;
			}
			byte[] envelopData = crypto.encryptEnvelop(bOrgData, strCertAlias,
					symmAlg);
			if (envelopData != null && envelopData.length > 0) {
				b64envelopData = Base64.encode(envelopData);
			}
		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
		}
		return b64envelopData;

	}

	/**
	 * 解密数字信封 使用SVS SDK接口解密数字信封。
	 * 
	 * @param bEnvelop
	 *            Base64编码的信封结果
	 * @return 0为成功，否则为错误代码
	 */
	public long decryptEnvelop(byte[] bEnvelop) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		try {
			// Only the encryption certificate is stored here; retcert, and so getCertInfo, keep
			// the value from the last verify call.
			retEnccert = null;
			plainData = null;
			byte[] derEnvelop = Base64.decode(bEnvelop);
			P7VerifyData decrypt = crypto.decryptEnvelop(derEnvelop);
			retEnccert = decrypt.getEncCertInfo();
			plainData = ConvertUtil.ByteToString(decrypt.getPlaintext());

		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		} catch (Exception e) {
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		}
		return lRtnValue;
	}

	
	/**
	 * 创建签名信封 使用SVS SDK接口，对数据进行签名后使用加密证书加密。
	 * 
	 * @param strSignCertAlias
	 *            签名证书别名
	 * @param strEncCertAlias
	 *            加密证书别名
	 * @param alOrgData
	 *            原文列表(只支持单数据的签名加密，否则返回null)
	 * @return Base64编码的签名信封结果
	 * @see #getErrorCode()
	 */
	public String createSignedEnvelop(String strSignCertAlias,
			String strEncCertAlias, ArrayList alOrgData) {
		// Any list size other than one returns null at once, without clearing the previous error
		// code and message. The single element must be a byte array, or the cast throws
		// ClassCastException.
		if (alOrgData.size() == 1) {
			longErrCode = 0;
			strErrMsg = null;
			String b64envelopData = null;
			digestAlgID = getDigestAlg(config.getDigestAlg());
			try {
				if (symmAlg == 0) {
					symmAlg = 1050626;
				}
				if (digestAlgID == 0) {
					digestAlgID = 2;
				}
				byte[] envelopData = crypto.encodeSignedEnvelop(
						(byte[]) alOrgData.get(0), strSignCertAlias,	strEncCertAlias,
						digestAlgID, symmAlg);
				if (envelopData != null && envelopData.length > 0) {
					b64envelopData = Base64.encode(envelopData);
				}

			} catch (SVSException e) {
				longErrCode = e.getErrno();
				strErrMsg = e.getMessage();
			}

			return b64envelopData;

		} else
			return null;
	}

	/**
	 * 解密签名信封 使用SVS SDK接口解开并验证签名数据。
	 * 
	 * @param bEnvelop
	 *            Base64编码的加密签名信封
	 * @return 0为成功，否则为错误代码
	 */
	public long verifySignedEnvelop(byte[] bEnvelop) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;

		try {
			retcert = null;
			plainData = null;

			byte[] derEnvelop = Base64.decode(bEnvelop);
			P7VerifyData decrypt = crypto.decodeSignedEnvelop(derEnvelop);
			// Both the signer and the encryption certificate are stored, so getCertInfo afterwards
			// reports the signer of this envelope.
			retcert = decrypt.getSignCertInfo();
			retEnccert = decrypt.getEncCertInfo();
			plainData = ConvertUtil.ByteToString(decrypt.getPlaintext());

		} catch (SVSException e) {
			longErrCode = e.getErrno();
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		} catch (Exception e) {
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		}
		return lRtnValue;
	}

	/**
	 * 确定调用应用ID
	 */
	private void checkApplyIDorDN(String applyID) throws SVSException {
		// A null or empty argument falls back to the configured AppID; the exception is thrown
		// only when both are empty.
		if (applyID == null || applyID.length() == 0) {
			appID = config.getAppID();
			if (appID == null || appID.length() == 0) {
				throw new SVSException("参数不合法，应用ID或签名证书DN为空！");
			}
		} else {
			appID = applyID;
		}
	}
	
	private static void main() {

	}
}
