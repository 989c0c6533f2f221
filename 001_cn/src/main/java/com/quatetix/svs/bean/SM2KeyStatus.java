package com.quatetix.svs.bean;

/**
 * 服务器内部SM2密钥状态
 */
public class SM2KeyStatus extends KeyStatus {
}
