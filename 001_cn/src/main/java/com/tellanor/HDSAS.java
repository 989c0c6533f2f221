package com.tellanor;

public abstract class HDSAS {
	
	/**
	 * 算法类型SM3WithSM2
	 */
	public static final int CALG_SM3SM2 = 400;

	/**
	 * 算法类型MD5WithRSA
	 */
	public static final int CALG_MD5RSA = 0x00000199;
	
	/**
	 * 算法类型SHA1WithRSA
	 */
	public static final int CALG_SHA1RSA = 0x0000019a;
	
	/**
	 * 算法类型SHA256WithRSA
	 */
	public static final int CALG_SHA256RSA = 0x0000019b;
	
	/**
	 * 算法类型SHA512WithRSA
	 */
	public static final int CALG_SHA512RSA = 0x0000019c;

	/**
	 * 杂凑签名
	 * 
	 * @param i_keyLabel 使用的签名私钥标签
	 * @param i_keyPasswd 用签名私钥解密
	 * @param i_algoType 指定signType类型
	 * @param i_inData 待签原文 
	 * @return 生成的签名
	 * @throws HDSASException  如果执行发生异常，抛出该异常
	 */
	public abstract byte[] HDSAS_GetSignature(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType,
			byte[] i_inData) throws HDSASException;
	
	/**
	 * 杂凑验签
	 * 
	 * @param i_algoType 指定signType类型
	 * @param i_checkCert 验证签名的证书
	 * @param i_clearText 待验签的明文原文
	 * @param i_signature 签名值
	 * @return 验证签名成功与否的状态
	 * @throws HDSASException  如果执行发生异常，抛出该异常
	 */
	public abstract boolean HDSAS_VerifySignature(int i_algoType, byte[] i_checkCert, byte[] i_clearText,
			byte[] i_signature) throws HDSASException;

	/**
	 * P7分离签名
	 * 
	 * @param i_keyLabel 使用的签名私钥标签
	 * @param i_keyPasswd 用签名私钥解密
	 * @param i_algoType 指定signType类型
	 * @param i_inData 待签原文 
	 * @return 生成的签名
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract byte[] HDSAS_DetachedSignData(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType,
			byte[] i_inData) throws HDSASException;

	/**
	 * P7分离验签
	 * 
	 * @param i_clearText 待验签的明文原文
	 * @param i_signature 签名值
	 * @return 验证签名成功与否的状态
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract boolean HDSAS_DetachedVerifyData(byte[] i_clearText, byte[] i_signature) throws HDSASException;

	/**
	 * P7加密数字信封
	 * @param i_inCert 加密证书
	 * @param i_algoType 加密数字信封时使用的算法
	 * @param i_inData 待加密的原文数据
	 * @return 生成的数字信封
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract byte[] HDSAS_EncryptEnvelop(byte[] i_inCert, int i_algoType, byte[] i_inData) throws HDSASException;

	/**
	 * P7解密数字信封
	 * @param i_keyLabel 私钥标签
	 * @param i_keyPasswd 用私钥标签对应的私钥解密
	 * @param i_algoType 算法类型
	 * @param i_inData 待解密的数字信封数据
	 * @return 解密后的原文数据
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract byte[] HDSAS_DecryptEnvelop(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType, byte[] i_inData)
			throws HDSASException;

	/**
	 * P7加密带签名的数字信封
	 * @param i_inCert 加密证书
	 * @param i_keyLabel 使用的签名私钥标签
	 * @param i_keyPasswd 用签名私钥解密
	 * @param i_algoType 指定signType类型
	 * @param i_inData 待签名且加密的原文数据
	 * @return 生成的带签名的数字信封
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract byte[] HDSAS_EncryptSignedEnvelop(byte[] i_inCert, byte[] i_keyLabel, byte[] i_keyPasswd,
			int i_algoType, byte[] i_inData) throws HDSASException;

	/**
	 * P7解密带签名的数字信封
	 * @param i_keyLabel 私钥标签
	 * @param i_keyPasswd 用私钥解密
	 * @param i_algoType 算法类型
	 * @param i_inData 待解密的数字信封数据
	 * @return 解密后的原文数据
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract byte[] HDSAS_DecryptSignedEnvelop(byte[] i_keyLabel, byte[] i_keyPasswd, int i_algoType,
			byte[] i_inData) throws HDSASException;

	/**
	 * 根据OID解析证书信息
	 * @param i_inCert 要解析的证书
	 * @param i_Oid 证书中的OID
	 * @return 解析后的内容
	 * @throws HDSASException  如果执行发生异常，抛出该异常
	 */
	public abstract String HDSAS_GetCertInfoByOid(String i_inCert, String i_Oid) throws HDSASException;
	
	/**
	 * 解析证书的基本信息
	 * @param i_inCert 要解析的证书
	 * @param Type 指定要解析的证书信息类型
	 * @return 解析后的信息
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract String HDSAS_GetCertInfo(String i_inCert, int Type) throws HDSASException;

	/**
	 * 证书有效性验证
	 * @param i_inCert 待验证的证书
	 * @param Type 验证类型
	 * @return 是否有效
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract boolean HDSAS_CheckCert(String i_inCert, int Type) throws HDSASException;

	/**
	 * 生成P10证书请求
	 * @param i_pszKeyIndex 密钥索引
	 * @param i_pszPassword 获取密钥的密码
	 * @param i_nAlgoSign 签名算法
	 * @param i_pRi 附加数据
	 * @return PKCS10证书请求
	 * @throws HDSASException   如果执行发生异常，抛出该异常
	 */
	public abstract byte[] EP_MakePkcs10ByAlgo(byte[] i_pszKeyIndex, byte[] i_pszPassword, int i_nAlgoSign, byte[] i_pRi)
			throws HDSASException;

}
