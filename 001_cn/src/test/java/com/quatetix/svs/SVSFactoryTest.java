/*
 * Checks SVSFactory's three ways to connect (an ini path, Section.key=value settings, and
 * swsvs.ini in the working folder), a port with no listener, and a wrong password. Each failure
 * must raise SVSException with a fixed message prefix. Before each test the factory instance is
 * released, so no test reuses an earlier connection.
 */
package com.quatetix.svs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 连接、初始化和释放: 签名验证服务器替身上的三种初始化方式；
 * 错误路径: 配置指向127.0.0.1上未监听的端口、连接密码错误
 */
public class SVSFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void release() throws Exception {
		SVSFactory.releaseInstance();
	}

	/**
	 * Binds a free loopback port and closes it at once, so nothing is listening there when the
	 * factory connects.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	/**
	 * These are the sections and keys that StandInServer.ini writes, but with a one-second connect
	 * timeout and a pool size of 2.
	 */
	private String[] settings(int port) throws Exception {
		return new String[] { "ServiceMode.mode=1", "ErrorLog.level=1",
				"ErrorLog.logfile=" + new File(tmp.getRoot(), "swsds.log").getPath(), "ErrorLog.maxsize=1",
				"HSM1.ip=127.0.0.1", "HSM1.port=" + port, "HSM1.passwd=11111111", "Timeout.connect=1",
				"Timeout.service=5", "ConnectionPool.PoolSize=2" };
	}

	private static void assertConnectFailure(SVSException e) {
		assertTrue(e.getMessage(), e.getMessage().startsWith("签名验证服务器初始化连接失败"));
	}

	private File ini(String text) throws Exception {
		File file = tmp.newFile("swsvs.ini");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void getInstanceFailsOnClosedPort() throws Exception {
		StringBuilder ini = new StringBuilder();
		String section = "";
		for (String setting : settings(closedPort())) {
			// Splits at the first two '.' or '=' signs: "Timeout.connect=1" gives Timeout, connect
			// and 1. The limit of 3 keeps any later dots, as in the log path, inside the value.
			String[] parts = setting.split("[.=]", 3);
			// A header is written only when the section changes, which works because settings
			// lists each section's keys together.
			if (!parts[0].equals(section)) {
				section = parts[0];
				ini.append('[').append(section).append("]\n");
			}
			ini.append(parts[1]).append('=').append(parts[2]).append('\n');
		}
		try {
			SVSFactory.getInstance(ini(ini.toString()).getPath());
			fail("connected to a closed port");
		} catch (SVSException e) {
			assertConnectFailure(e);
		}
	}

	@Test
	public void getInstanceFromParasFailsOnClosedPort() throws Exception {
		try {
			SVSFactory.getInstanceFromParas(settings(closedPort()));
			fail("connected to a closed port");
		} catch (SVSException e) {
			assertConnectFailure(e);
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		StandInServer.start();
		try {
			// The server is running, but a wrong password fails with the same message prefix as a
			// closed port.
			SVSFactory.getInstance(ini(StandInServer.ini("22222222")).getPath());
			fail("logged in with a wrong password");
		} catch (SVSException e) {
			assertConnectFailure(e);
		}
	}

	@Test
	public void connectInitialiseRelease() throws Exception {
		// getInstance(path), then release
		assertNotNull(StandInServer.crypto().getRandom(8));
		assertTrue(SVSFactory.releaseInstance());

		// getInstanceFromParas with the same settings
		assertNotNull(SVSFactory.getInstanceFromParas(settings(StandInServer.port())).getRandom(8));
		SVSFactory.releaseInstance();

		// getInstance(): swsvs.ini in the working folder
		String dir = System.getProperty("user.dir");
		try {
			System.setProperty("user.dir", StandInServer.start().getPath());
			assertNotNull(SVSFactory.getInstance().getRandom(8));
		} finally {
			System.setProperty("user.dir", dir);
		}
	}
}
