package com.quatetix.device2.bean.inf;

/**
 * RSA私钥结构(RSArefPrivateKey)
 */
public interface IRSArefPrivateKey {

	/**
	 * @return 发往服务器的私钥结构
	 */
	byte[] encode();
}
