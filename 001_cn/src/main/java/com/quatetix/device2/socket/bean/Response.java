/*
 * Splits a received frame: RespHeader parses the leading 12 bytes, and data copies the next
 * getTotalLength() minus 12 bytes, so recvData must hold at least the header's total length.
 */
package com.quatetix.device2.socket.bean;

public class Response extends RespHeader {

	private byte[] data;
	@SuppressWarnings("unused")
	private byte[] data2;
	@SuppressWarnings("unused")
	private byte[] data3;
	@SuppressWarnings("unused")
	private byte[] data4;

	public Response(byte[] recvData) {
		super(recvData);//将recvData字节切为前12个字节，一般是响应头信息
		int nDataLength = this.getTotalLength() - 12;
		this.data = new byte[nDataLength];//剩下的长度用data记录，一般是数据信息。赋值时从索引12开始
		System.arraycopy(recvData, 12, this.data, 0, this.data.length);
	}

	public byte[] getData() {
		return data;
	}

}
