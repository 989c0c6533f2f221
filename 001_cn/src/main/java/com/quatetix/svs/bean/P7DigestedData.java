/*
 * Mutable holder for decoded PKCS#7 digested data: the content and its digest, each null until
 * set.
 */
package com.quatetix.svs.bean;

/**
 * PKCS#7摘要数据的解码结果
 */
public class P7DigestedData {

	private byte[] data;

	private byte[] digest;

	/**
	 * @return 原文
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return 摘要值
	 */
	public byte[] getDigest() {
		return digest;
	}

	public void setDigest(byte[] digest) {
		this.digest = digest;
	}
}
