/*
 * Maps a numeric hash algorithm identifier to a Bouncy Castle Digest. SM3 is served by the
 * project's KonaCrypto-backed SM3Digest and the other algorithms by Bouncy Castle classes.
 */
package com.quatetix.device2;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.digests.SM3Digest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * 按杂凑算法标识创建杂凑对象
 */
public final class HashFactory {

	private HashFactory() {
	}

	/**
	 * @param alg 杂凑算法标识(GlobalData.SGD_SM3等)
	 * @throws CryptoException 算法不支持时
	 */
	public static Digest getInstance(int alg) throws CryptoException {
		// Each call builds a new instance, so callers can update and reset their digests
		// independently. An unsupported identifier throws CryptoException with the default errno
		// of -1.
		switch (alg) {
		case GlobalData.SGD_SM3:
			return new SM3Digest();
		case GlobalData.SGD_SHA1:
			return new SHA1Digest();
		case GlobalData.SGD_SHA256:
			return new SHA256Digest();
		case GlobalData.SGD_SHA512:
			return new SHA512Digest();
		case GlobalData.SGD_SHA384:
			return new SHA384Digest();
		case GlobalData.SGD_SHA224:
			return new SHA224Digest();
		case GlobalData.SGD_MD5:
			return new MD5Digest();
		default:
			throw new CryptoException("hash算法不支持: " + alg);
		}
	}
}
