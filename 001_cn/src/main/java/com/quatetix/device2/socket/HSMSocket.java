/*
 * Wraps one TCP connection to one device. The constructor only stores settings; login opens the
 * socket with the connect and read timeouts, sends a ReqLogin and checks the reply's error code.
 * in and out stay null until login succeeds, so the send methods need a prior login.
 * sendAndReceive frames replies with a 12-byte RespHeader and its total length. EPCCsendAndReceive
 * frames them with a 4-byte length prefix. repair closes the connection and logs in again.
 */
package com.quatetix.device2.socket;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.bean.ReqLogin;
import com.quatetix.device2.socket.bean.RespHeader;
import com.quatetix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Logger;

public class HSMSocket

{
	private Logger logger = GlobalData.log;

	private String ip;

	private String passwd;

	private int port;

	private int connectTimeout;

	private int serviceTimeout;

	private Socket socket;

	private OutputStream out;

	private InputStream in;

	public HSMSocket(String ip, String passwd, int port, int connectTimeout, int serviceTimeout) throws CryptoException {
		this.ip = ip;
		this.passwd = passwd;
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.serviceTimeout = serviceTimeout;
	}

	public void repair() throws CryptoException {
		this.logger.fine("repair");
		close();
		login();
		this.logger.info("repair->return");
	}

	/**
	 * Returns the whole reply, header included, as one byte array.
	 */
	public byte[] sendAndReceive(byte[] command) throws CryptoException {
		try {
			this.out.write(command);
			this.out.flush();
		} catch (Exception e) {
			this.logger.warning("HSMSocket sendAndReceive Exception:" + e.getMessage());
			throw new CryptoException("发送命令失败[ " + e.getMessage() + " ]");
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		RespHeader header = null;

		int retLen = 0;
		try {
			byte[] buf = new byte[12];
			// One read must deliver all 12 header bytes; a shorter read throws, even if the rest
			// would arrive later.
			retLen = this.in.read(buf, 0, buf.length);
			if (buf.length != retLen) {
				throw new CryptoException("读取返回头错误,长度为" + retLen);
			}
			outStream.write(buf);
			header = new RespHeader(buf);

			// Bytes still to read are the header's total length minus header.size(), since the
			// total counts the header.
			int iLeftLen = header.getTotalLength() - header.size();

			// Read buffer is capped at 8000 bytes, so a 20000-byte body arrives in reads of at
			// most 8000 each. A zero remainder skips the loop. A negative remainder throws
			// NegativeArraySizeException, which the catch below wraps.
			buf = new byte[iLeftLen > 8000 ? 8000 : iLeftLen];
			while (iLeftLen > 0) {
				retLen = this.in.read(buf, 0, buf.length);
				if (retLen == -1)
					throw new CryptoException("读取响应错误");

				outStream.write(buf, 0, retLen);
				iLeftLen -= retLen;
			}
		} catch (Exception e) {
			// Wraps every failure, including the short-header CryptoException thrown above.
			throw new CryptoException("读取返回响应失败[ " + e.getMessage() + " ]", e);
		}

		return outStream.toByteArray();
	}

	public byte[] EPCCsendAndReceive(byte[] command) throws CryptoException {
		try {
			this.out.write(command);
			this.out.flush();
		} catch (Exception e) {
			this.logger.warning("HSMSocket EPCCsendAndReceive Exception:" + e.getMessage());
			throw new CryptoException("发送命令失败[ " + e.getMessage() + " ]");
		}
		byte[] buf = null;
		byte[] bufDataLen = new byte[4];
		int retLen = 0;
		int resutDataLen = 0;
		int iLeftLen = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			retLen = this.in.read(bufDataLen, 0, 4);
			if (bufDataLen.length != retLen) {
				throw new CryptoException("读取返回头错误,长度为" + retLen);
			}
			// The prefix counts itself: a value of 100 means 96 more bytes follow. The returned
			// array still starts with the 4 prefix bytes.
			resutDataLen = Bytes.bytes2int(bufDataLen);
			this.logger.info("HSMSocket resutDataLen:" + resutDataLen);
			iLeftLen = resutDataLen - 4;
			buf = new byte[iLeftLen > 8000 ? 8000 : iLeftLen];
			outStream.write(bufDataLen, 0, bufDataLen.length);
			while (iLeftLen > 0) {
				retLen = this.in.read(buf, 0, buf.length);
				if (retLen == -1)
					throw new CryptoException("读取响应错误");

				outStream.write(buf, 0, retLen);
				iLeftLen -= retLen;
			}
		} catch (IOException e) {
			throw new CryptoException("读取返回响应失败[ " + e.getMessage() + " ]", e);
		}

		return outStream.toByteArray();
	}

	public void login()

	throws CryptoException
	{
		ReqLogin lrh = new ReqLogin();
		// getBytes() encodes the password with the platform default charset.
		lrh.setConnectPwd(this.passwd.getBytes());
		byte[] revBuffer = null;
		byte[] sendBuffer = lrh.encode();
		try {
			this.socket = new Socket();
			// connectTimeout and serviceTimeout are seconds; 5 becomes 5000 ms for connecting, and
			// every later read waits at most serviceTimeout seconds.
			this.socket.connect(new InetSocketAddress(this.ip, this.port), this.connectTimeout * 1000);
			this.socket.setSoTimeout(this.serviceTimeout * 1000);
			this.in = this.socket.getInputStream();
			this.out = this.socket.getOutputStream();
			// The login reply is read with the same header framing as ordinary commands.
			revBuffer = sendAndReceive(sendBuffer);
		} catch (Exception e) {
			// Closing on failure leaves streams and socket null, so repair or a later login starts
			// from a fresh Socket.
			close();
			this.logger.warning("HSMSocket login Exception:" + e.getMessage());
			throw new CryptoException(e);
		}
		RespHeader header = new RespHeader(revBuffer);
		if (header.getErrorCode() != 0) {
			close();
			this.logger.warning("HSMSocket header.getErrorCode():" + header.getErrorCode());
			throw new CryptoException("Socket[" + this + "] 返回[" + header.getErrorInfo() + "]");
		}
	}

	public String getIp() {
		return this.ip;
	}

	/**
	 * Each resource is closed on its own so one failure does not skip the rest; a field is set to
	 * null only when its close succeeds.
	 */
	public void close() {
		if (this.in != null) {
			try {
				this.in.close();
				this.in = null;
			} catch (Exception e) {
			}
		}
		if (this.out != null) {
			try {
				this.out.close();
				this.out = null;
			} catch (Exception e) {
			}
		}
		if (this.socket != null) {
			try {
				this.socket.close();
				this.socket = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String toString() {
		// Shows the current Socket, or "null" once closed, in error messages.
		return this.socket + "";
	}
}
