/*
 * Keeps one process-wide list of HSMSession objects that callers borrow and hand back. initialize
 * builds one session on the calling thread and marks the pool ready. It then starts a background
 * thread that adds the remaining sessions. getSession blocks until the list is non-empty and takes
 * the head; release appends the session again and wakes waiters. releasePool closes the listed
 * sessions and replaces the singleton with a fresh, uninitialized instance.
 */
package com.quatetix.device2.socket;

import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.bean.HSMInfo;

import java.util.ArrayList;
import java.util.List;

public class HSMPool {
	private List<HSMSession> sessions = new ArrayList<>();
	/**
	 * Created eagerly, so getPool's null check only matters after code sets this field to null.
	 */
	private static HSMPool pool = new HSMPool();
	private boolean initialize = false;

	private HSMPool() {
	}

	public static HSMPool getPool() {
		if (pool == null)
			pool = new HSMPool();
		return pool;
	}

	/**
	 * Does nothing and returns false before initialize has run; afterwards a later getPool call
	 * returns the new, uninitialized instance.
	 */
	public static boolean releasePool() {
		if (!pool.isInitialize())
			return false;
		pool.releaseSessions();
		pool = new HSMPool();
		return true;
	}

	/**
	 * Only sessions currently in the list are closed; a session held by a caller between
	 * getSession and release is not in the list at that moment.
	 */
	public synchronized boolean releaseSessions() {
		if (this.initialize) {
			for (int i = 0; i < this.sessions.size(); i++) {
				HSMSession session = this.sessions.get(i);
				session.close();
			}
			this.initialize = false;
			return true;
		}
		return true;
	}

	/**
	 * poolsize is the total number of sessions: one built here plus poolsize - 1 from the thread,
	 * so poolsize 4 gives 1 + 3. Timeouts are in seconds, as HSMSocket multiplies them by 1000.
	 */
	public synchronized void initialize(int poolsize, List<HSMInfo> allHsm, int connectTimeout, int serviceTimeout) throws CryptoException {
		if (!this.initialize) {
			try {
				HSMSession session = new HSMSession(allHsm, connectTimeout, serviceTimeout);
				this.sessions.add(session);
			} catch (Exception e) {
				// If the first attempt throws, construction is tried once more; a second
				// CryptoException leaves this method with initialize still false.
				HSMSession session = new HSMSession(allHsm, connectTimeout, serviceTimeout);
				this.sessions.add(session);
			}
			this.initialize = true;
			try {
				// Returns before the extra sessions exist, so early callers may all queue on the
				// first session.
				Thread swSocketThread = new Thread(new Pool(poolsize, allHsm, connectTimeout, serviceTimeout));
				swSocketThread.setName("QuatetixSocketThread");
				swSocketThread.start();
			} catch (Exception e) {
				throw new CryptoException(e.getMessage(), e);
			}
		}
	}

	private class Pool implements Runnable {
		private int poolsize;

		private int connectTimeout;

		private int serviceTimeout;

		private List<HSMInfo> allHsm;

		public Pool(int poolsize, List<HSMInfo> allHsm, int connectTimeout, int serviceTimeout) {
			this.poolsize = poolsize;
			this.connectTimeout = connectTimeout;
			this.serviceTimeout = serviceTimeout;
			this.allHsm = allHsm;
		}

		public void run() {
			synchronized (HSMPool.pool) {
				for (int i = 0; i < this.poolsize - 1; i++) {
					try {
						HSMSession session = new HSMSession(this.allHsm, this.connectTimeout, this.serviceTimeout);
						HSMPool.this.sessions.add(session);
					} catch (CryptoException ex) {
						// Ends the background thread; sessions added before the failure stay in
						// the list.
						throw new RuntimeException(ex);
					}
				}
			}
		}
	}

	public HSMSession getSession() {
		HSMSession session = null;
		synchronized (this.sessions) {
			// The loop re-checks the size after every wake-up, and an interrupt is ignored so
			// waiting just continues.
			while (this.sessions.size() == 0) {
				try {
					this.sessions.wait();
				} catch (InterruptedException e) {
				}
			}
			session = this.sessions.remove(0);
			return session;
		}
	}

	public synchronized void release(HSMSession session) {
		synchronized (this.sessions) {
			this.sessions.add(session);
			// Notifies only on the change from empty to one session, the only state in which
			// getSession callers can be waiting.
			if (this.sessions.size() == 1)
				this.sessions.notifyAll();
		}
	}

	public synchronized boolean isInitialize() {
		return this.initialize;
	}
}
