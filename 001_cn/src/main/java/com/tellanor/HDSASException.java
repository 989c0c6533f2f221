package com.tellanor;

/**
 * 数字签名服务模块(HD-SAS)的异常类
 *
 */
public class HDSASException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * 构造一个<code>HDSASException</code>
     */
    public HDSASException() {
    }
    /**
     * 构造一个<code>HDSASException</code><br>
     * @param message    异常的详细信息
     * @param cause      异常的根本原因
     */
    public HDSASException(String message, Throwable cause) {
        super(message, cause);
    }
    /**
     * 构造一个<code>HDSASException</code>
     * @param message    异常的详细信息
     */
    public HDSASException(String message) {
        super(message);
    }
    /**
     * 构造一个<code>HDSASException</code>
     * @param  cause      异常的根本原因
     */
    public HDSASException(Throwable cause) {
        super(cause);
    }

}
