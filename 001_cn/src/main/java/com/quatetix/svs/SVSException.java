/*
 * Exception for the signature server interface that carries an error code, defaulting to -1.
 */
package com.quatetix.svs;

import com.quatetix.device2.crypto.CryptoException;

/**
 * 签名验证服务器接口的异常类
 * <p>
 * errno为服务器返回的错误码，未指定时为-1(非0，0表示成功)
 */
public class SVSException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errno = -1;

	public SVSException(String message) {
		super(message);
	}

	/**
	 * @param cause 若为CryptoException，则沿用其错误码
	 */
	public SVSException(String message, Throwable cause) {
		// Only a direct CryptoException cause passes its code on; any other cause, or a
		// CryptoException nested deeper, leaves -1.
		super(message, cause);
		if (cause instanceof CryptoException) {
			this.errno = ((CryptoException) cause).getErrno();
		}
	}

	public SVSException(String message, int errno) {
		super(message);
		this.errno = errno;
	}

	/**
	 * The explicit errno is used even when the cause is a CryptoException.
	 */
	public SVSException(String message, Throwable cause, int errno) {
		super(message, cause);
		this.errno = errno;
	}

	/**
	 * @return 错误码
	 */
	public int getErrno() {
		return errno;
	}
}
