package com.quatetix.svs.bean;

/**
 * 服务器内部RSA密钥状态
 */
public class RSAKeyStatus extends KeyStatus {
}
