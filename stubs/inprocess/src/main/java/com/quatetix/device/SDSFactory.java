/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 */
package com.quatetix.device;

import java.security.GeneralSecurityException;

import com.quatetix.device.crypto.ISDSCrypto;
import com.quatetix.device.crypto.StandInSDSCrypto;

/**
 * 取得密码设备(替身，进程内唯一)
 */
public class SDSFactory {

	private static ISDSCrypto instance;

	public static synchronized ISDSCrypto getInstance() throws GeneralSecurityException {
		if (instance == null) {
			instance = new StandInSDSCrypto();
		}
		return instance;
	}
}
