/*
 * Bundles the parts of a decrypted message given to the constructor. The signature and envelope
 * are returned Base64-encoded, while the decrypted data is returned and replaced as the raw array
 * held in the field.
 */
package com.quatetix.svs;

import com.sun.org.apache.xml.internal.security.utils.Base64;

public class DecryptData {

	private int result;//结果
	private int Version;//数据版本
	private String OrgCode;//机构代码
	private String ServerInfo;//服务器信息
	private String Time;//时间
	private byte[] Data;//解密后数据
	private byte[] Sign;//数字签名
	private byte[] Envelop;//数字信封

	 public DecryptData(int Version,String OrgCode,String ServerInfo,String Time,byte[] Data,byte[] Env,byte[] Sign) {

		this.Data=Data;
		this.OrgCode=OrgCode;
		this.ServerInfo=ServerInfo;
		this.Time=Time;
		this.Version=Version;
		this.Sign=Sign;
		this.Envelop=Env;
	 }
	 public String getEnvelop() {

		 // Encodes the stored array again on every call.
		 return Base64.encode(Envelop);
	 }
	  public String getSignData() {

		  return Base64.encode(Sign);
	  }
	  public byte[] getData() {
		return Data;
	  }
	  public void SetData(byte[] data) {

		this.Data=data;
		}

}
