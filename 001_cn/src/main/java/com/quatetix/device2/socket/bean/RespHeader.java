/*
 * Parses the fixed 12-byte response header and turns its error code into a hex code plus a short
 * message.
 */
package com.quatetix.device2.socket.bean;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.util.Bytes;

/**
 * 响应报文头: 总长度(4) | 任务序号(4) | 错误码(4)
 * <p>
 * 总长度包含报文头，整数为大端序，错误码0为成功
 */
public class RespHeader {

	private static final int HEADER_SIZE = 12;

	private final int totalLength;

	private final int taskSN;

	private final int errorCode;

	/**
	 * recvData needs at least 12 bytes. Only the header is read; because the total length includes
	 * the header, any body starts at offset size().
	 */
	public RespHeader(byte[] recvData) {
		this.totalLength = Bytes.bytes2int(recvData, 0);
		this.taskSN = Bytes.bytes2int(recvData, 4);
		this.errorCode = Bytes.bytes2int(recvData, 8);
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getTaskSN() {
		return taskSN;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return 错误码及其说明
	 */
	public String getErrorInfo() {
		String info;
		switch (errorCode) {
		case 0:
			info = "成功";
			break;
		case GlobalData.SWR_INVALID_USER:
			info = "未登录";
			break;
		case GlobalData.SWR_INVALID_AUTHENCODE:
			info = "连接口令错误";
			break;
		case GlobalData.SWR_INVALID_COMMAND:
			info = "不支持的命令";
			break;
		case GlobalData.SWR_INVALID_PACKAGE:
			info = "报文错误";
			break;
		default:
			info = "服务器返回错误";
		}
		// Codes are formatted as eight hex digits; for example, 0 becomes "0x00000000" followed by
		// the success text. Unlisted codes get the generic server-error text.
		return String.format("0x%08X %s", errorCode, info);
	}

	public int size() {
		return HEADER_SIZE;
	}
}
