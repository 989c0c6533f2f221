/*
 * 密码设备(crypto device)的替身(stand-in)，不是真正的密码设备: 只有003_engines调用的成员。
 */
package com.quatetix.device.crypto;

import java.security.GeneralSecurityException;

import com.quatetix.device.bean.SM2refCipher;
import com.quatetix.device.bean.SM2refPrivateKey;
import com.quatetix.device.bean.SM2refPublicKey;
import com.quatetix.device.bean.SM2refSignature;

/**
 * 密码设备接口: 外部密钥，或设备内部密钥(索引, 类型)
 */
public interface ISDSCrypto {

	SM2refSignature sm2Sign(SM2refPrivateKey key, byte[] hash) throws GeneralSecurityException;

	SM2refSignature sm2Sign(int keyIndex, int keyType, byte[] hash) throws GeneralSecurityException;

	boolean sm2Verify(SM2refPublicKey key, byte[] hash, SM2refSignature signature) throws GeneralSecurityException;

	boolean sm2Verify(int keyIndex, int keyType, byte[] hash, SM2refSignature signature)
			throws GeneralSecurityException;

	SM2refCipher sm2Encrypt(SM2refPublicKey key, byte[] data) throws GeneralSecurityException;

	SM2refCipher sm2Encrypt(int keyIndex, int keyType, byte[] data) throws GeneralSecurityException;

	byte[] sm2Decrypt(SM2refPrivateKey key, SM2refCipher cipher) throws GeneralSecurityException;

	byte[] sm2Decrypt(int keyIndex, int keyType, SM2refCipher cipher) throws GeneralSecurityException;

	byte[] encrypt(int alg, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException;

	byte[] encrypt(int alg, int keyIndex, byte[] iv, byte[] data) throws GeneralSecurityException;

	byte[] decrypt(int alg, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException;

	byte[] decrypt(int alg, int keyIndex, byte[] iv, byte[] data) throws GeneralSecurityException;
}
