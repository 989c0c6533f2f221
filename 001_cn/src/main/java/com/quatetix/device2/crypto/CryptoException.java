/*
 * Exception for cryptographic and communication failures that can carry a server error code. Only
 * the (message, errno) constructor sets the code; every other constructor leaves it at -1.
 */
package com.quatetix.device2.crypto;

/**
 * 密码运算及通讯层的异常类
 * <p>
 * errno为服务器返回的错误码，未指定时为-1(非0，0表示成功)
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errno = -1;

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(Throwable cause) {
		super(cause);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}

	public CryptoException(String message, int errno) {
		super(message);
		this.errno = errno;
	}

	/**
	 * @return 错误码
	 */
	public int getErrno() {
		return errno;
	}
}
