/*
 * SOF Web服务(另一产品)的替身(stand-in)，不是真正的SOF组件: 只有SOFUnitTest调用的成员。
 */
package com.quatetix.web.sof.exception;

/**
 * SOF接口的异常，原因为签名验证服务器的SVSException
 */
public class SOFException extends Exception {

	private static final long serialVersionUID = 1L;

	public SOFException(String message, Throwable cause) {
		super(message, cause);
	}
}
