/*
 * Mutable holder for the results of PKCS#7 and verification operations. Fields that are never set
 * stay null, or 0 for the int fields, so an unset result reads as 0, the success value.
 */
package com.quatetix.svs.bean;

/**
 * PKCS#7及验证运算的结果
 */
public class P7VerifyData {

	private int result;

	private byte[] signerCert;

	/**
	 * Holds the same kind of identifier that HashFactory.getInstance accepts.
	 */
	private int algHash;

	private byte[] plaintext;

	private byte[] ciphertext;

	/**
	 * Parsed details of the signing certificate, kept apart from the encryption certificate
	 * details in encCertInfo.
	 */
	private GenericCertificate signCertInfo;

	private GenericCertificate encCertInfo;

	/**
	 * @return 0为成功，-1为签名者证书验证失败
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * @return DER编码的签名者证书
	 */
	public byte[] getSignerCert() {
		return signerCert;
	}

	public void setSignerCert(byte[] signerCert) {
		this.signerCert = signerCert;
	}

	/**
	 * @return 杂凑算法标识
	 */
	public int getAlgHash() {
		return algHash;
	}

	public void setAlgHash(int algHash) {
		this.algHash = algHash;
	}

	/**
	 * @return 原文
	 */
	public byte[] getPlaintext() {
		return plaintext;
	}

	public void setPlaintext(byte[] plaintext) {
		this.plaintext = plaintext;
	}

	/**
	 * @return 签名值
	 */
	public byte[] getCiphertext() {
		return ciphertext;
	}

	public void setCiphertext(byte[] ciphertext) {
		this.ciphertext = ciphertext;
	}

	public GenericCertificate getSignCertInfo() {
		return signCertInfo;
	}

	public void setSignCertInfo(GenericCertificate signCertInfo) {
		this.signCertInfo = signCertInfo;
	}

	public GenericCertificate getEncCertInfo() {
		return encCertInfo;
	}

	public void setEncCertInfo(GenericCertificate encCertInfo) {
		this.encCertInfo = encCertInfo;
	}
}
