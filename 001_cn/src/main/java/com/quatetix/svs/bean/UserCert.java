/*
 * Mutable record of one certificate stored on the server: its container name, DER bytes and key
 * usage value. Every field is null or 0 until its setter runs.
 */
package com.quatetix.svs.bean;

/**
 * 服务器中的用户证书
 */
public class UserCert {

	private String containerName;

	private byte[] certificate;

	private int keyUsage;

	public String getContainerName() {
		return containerName;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	/**
	 * @return DER编码的证书
	 */
	public byte[] getCertificate() {
		return certificate;
	}

	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	public int getKeyUsage() {
		return keyUsage;
	}

	public void setKeyUsage(int keyUsage) {
		this.keyUsage = keyUsage;
	}
}
