/*
 * Runs one request against a device. It borrows an HSMSession from the shared HSMPool and always
 * returns it in finally. Sync requests go to every socket of the session in round-robin order.
 * Other requests prefer the localhost socket and return the first good response. A send failure or
 * a task serial mismatch calls reSocketCommunication or EPCCreSocketCommunication, which repair
 * the socket and resend once. A failed repair raises SocketRepairException, which the non-sync
 * loops answer by trying again until the last round.
 */
package com.quatetix.device2.socket;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.bean.Request;
import com.quatetix.device2.socket.bean.Response;

import java.util.logging.Logger;

public class NetCommunication

{
	Logger logger = GlobalData.log;

	private int[] resHeader = new int[3];

	private byte[] resParams = null;

	private HSMPool pool = HSMPool.getPool();

	private Response response;

	public int[] getResHeader() {
		return this.resHeader;
	}

	public byte[] getResParams() {
		return this.resParams;
	}

	/**
	 * Reads slot 2 of resHeader; nothing in this class fills that array.
	 */
	public int getReturenValue() {
		return this.resHeader[2];
	}

	/**
	 * Returns null for a negative offset, missing params or a range past the end; with 10 bytes,
	 * offset 6 and len 5 gives 11 > 10, so null.
	 */
	public byte[] getResParams(int offset, int len) {
		if (offset < 0)
			return null;

		if ((this.resParams == null) || (offset + len > this.resParams.length)) {
			return null;
		}

		byte[] datas = new byte[len];
		System.arraycopy(this.resParams, offset, datas, 0, len);

		return datas;
	}

	/**
	 * Stores the result in the response field, read afterwards through getResponse.
	 */
	public void socketCommunication(int nCommand, byte[] reqParams, boolean synFlag) throws CryptoException {
		Request request = new Request(nCommand, reqParams);

		request.setForSync(synFlag);

		this.response = socketCommunication(request);
	}

	public Response getResponse() {
		return this.response;
	}

	public Response socketCommunication(Request request) throws CryptoException {
		Response response = null;
		HSMSession session = this.pool.getSession();
		int size = session.getSize();
		try {
			// Sync requests are sent once per socket. A non-zero error code throws at once and
			// skips the remaining sockets. Otherwise the response from the last socket is
			// returned.
			if (request.forSync()) {
				for (int i = 0; i < size; i++) {
					HSMSocket hsmSocket = session.getHsmSocket();
					byte[] revBuffer = (byte[]) null;
					try {
						revBuffer = hsmSocket.sendAndReceive(request.encode());
					} catch (CryptoException ex) {
						// A SocketRepairException here is not caught in this branch and reaches
						// the outer handlers, ending the loop.
						response = reSocketCommunication(session, hsmSocket, request);
						continue;
					}
					response = new Response(revBuffer);
					if (response.getErrorCode() != 0) {
						throw new CryptoException(hsmSocket + " Return( " + response.getErrorInfo() + " )", response.getErrorCode());
					}

					if (response.getTaskSN() != request.getnTaskSN()) {
						response = reSocketCommunication(session, hsmSocket, request);
					}
				}
				return response;
			}
			for (int i = 0; i < size; i++)
				try {
					// When a localhost socket exists every round uses it, so later rounds retry
					// the same socket; otherwise rounds move through the sockets round-robin.
					HSMSocket hsmSocket = session.getLocalhostSocket();
					if (hsmSocket == null) {
						hsmSocket = session.getHsmSocket();
					}
					byte[] revBuffer = (byte[]) null;
					try {
						revBuffer = hsmSocket.sendAndReceive(request.encode());
					} catch (CryptoException ex) {
						return reSocketCommunication(session, hsmSocket, request);
					}
					response = new Response(revBuffer);
					if (response.getErrorCode() != 0) {
						throw new CryptoException(hsmSocket + " Return( " + response.getErrorInfo() + " )", response.getErrorCode());
					}

					if (response.getTaskSN() != request.getnTaskSN()) {
						return reSocketCommunication(session, hsmSocket, request);
					}
					return response;
				} catch (SocketRepairException ex) {
					// A failed repair moves to the next round unless this was the last one, which
					// raises the all-devices-down error.
					if (i != size - 1)
						continue;
					throw new CryptoException("运算 -- 所有密码机连接不上");
				}
		} catch (CryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException(e.getMessage(), e);
		} finally {
			// The session goes back to the pool on every path; without this, callers waiting in
			// getSession would block for good.
			this.pool.release(session);
		}
		// Reached only when the session has no sockets, since every non-sync round returns, throws
		// or continues.
		return response;
	}

	public byte[] EPCCsocketCommunication(Request request) throws CryptoException {
		byte[] epccResult = (byte[]) null;
		HSMSession session = this.pool.getSession();
		int size = session.getSize();
		try {
			if (request.forSync()) {
				for (int i = 0; i < size; i++) {
					HSMSocket hsmSocket = session.getHsmSocket();
					try {
						// Unlike the Response path, the first successful socket ends a sync
						// request. After a repaired resend the loop keeps going and overwrites the
						// result.
						epccResult = hsmSocket.EPCCsendAndReceive(request.encode());
						return epccResult;
					} catch (CryptoException ex) {
						epccResult = EPCCreSocketCommunication(session, hsmSocket, request);
					}
				}

				return epccResult;
			}
			for (int i = 0; i < size; i++)
				try {
					HSMSocket hsmSocket = session.getLocalhostSocket();
					if (hsmSocket == null) {
						hsmSocket = session.getHsmSocket();
					}
					try {
						epccResult = hsmSocket.EPCCsendAndReceive(request.encode());
					} catch (CryptoException ex) {
						this.logger.severe("执行EPCCsendAndReceive 异常" + ex.getMessage());
						epccResult = EPCCreSocketCommunication(session, hsmSocket, request);
					}

					// The EPCC bytes are parsed as a Response only to compare task serials; the
					// error code is not checked here.
					this.response = new Response(epccResult);
					if (this.response.getTaskSN() != request.getnTaskSN())
						return EPCCreSocketCommunication(session, hsmSocket, request);

					return epccResult;
				} catch (SocketRepairException ex) {
					if (i != size - 1)
						continue;
					throw new CryptoException("运算 -- 所有密码机连接不上");
				}
		} catch (CryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException(e.getMessage(), e);
		} finally {
			this.pool.release(session);
		}
		return epccResult;
	}

	private byte[] EPCCreSocketCommunication(HSMSession session, HSMSocket hsmSocket, Request request) throws CryptoException, SocketRepairException {
		try {
			hsmSocket.repair();
		} catch (CryptoException ex) {
			this.logger.warning("IP( " + hsmSocket.getIp() + " )修复失败: " + ex.getMessage());
			throw new SocketRepairException("IP( " + hsmSocket.getIp() + " )修复失败: " + ex.getMessage());
		}

		byte[] revBuffer = hsmSocket.EPCCsendAndReceive(request.encode());

		return revBuffer;
	}

	/**
	 * Gives one resend after repair; a further error code or serial mismatch throws
	 * CryptoException rather than retrying.
	 */
	private Response reSocketCommunication(HSMSession session, HSMSocket hsmSocket, Request request) throws CryptoException, SocketRepairException {
		try {
			hsmSocket.repair();
		} catch (CryptoException ex) {
			this.logger.warning("IP( " + hsmSocket.getIp() + " )修复失败: " + ex.getMessage());
			throw new SocketRepairException("IP( " + hsmSocket.getIp() + " )修复失败: " + ex.getMessage());
		}

		byte[] revBuffer = hsmSocket.sendAndReceive(request.encode());
		Response response = new Response(revBuffer);
		if (response.getErrorCode() != 0) {
			throw new CryptoException(hsmSocket + " Return( " + response.getErrorInfo() + " )");
		}

		if (response.getTaskSN() != request.getnTaskSN()) {
			throw new CryptoException(hsmSocket + " task not equal");
		}
		return response;
	}
}
