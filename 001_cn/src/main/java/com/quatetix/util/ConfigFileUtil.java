package com.quatetix.util;

/**
 * SM2密文和签名值的输出格式，由Java系统属性设置(每次调用时读取):
 * <ul>
 * <li>quatetix.sm2.cipherType: 2 = C1C2C3裸数据 x(32)‖y(32)‖C2‖C3(32)，其他值(默认1) = GM/T 0009 DER密文结构</li>
 * <li>quatetix.sm2.signatureType: 2 = DER INTEGER r‖DER INTEGER s，3 = r(32)‖s(32)，其他值(默认1) = DER SEQUENCE {r, s}</li>
 * </ul>
 */
public final class ConfigFileUtil {

	private ConfigFileUtil() {
	}

	public static int getSM2CipherType() {
		return Integer.getInteger("quatetix.sm2.cipherType", 1);
	}

	public static int getSM2SignatureType() {
		return Integer.getInteger("quatetix.sm2.signatureType", 1);
	}
}
