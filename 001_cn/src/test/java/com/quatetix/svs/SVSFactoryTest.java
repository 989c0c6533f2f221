package com.quatetix.svs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 连接初始化的错误路径: 配置指向127.0.0.1上未监听的端口
 */
public class SVSFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	private String[] settings(int port) throws Exception {
		return new String[] { "ServiceMode.mode=1", "ErrorLog.level=1",
				"ErrorLog.logfile=" + new File(tmp.getRoot(), "swsds.log").getPath(), "ErrorLog.maxsize=1",
				"HSM1.ip=127.0.0.1", "HSM1.port=" + port, "HSM1.passwd=11111111", "Timeout.connect=1",
				"Timeout.service=5", "ConnectionPool.PoolSize=2" };
	}

	private static void assertConnectFailure(SVSException e) {
		assertTrue(e.getMessage(), e.getMessage().startsWith("签名验证服务器初始化连接失败"));
	}

	@Test
	public void getInstanceFailsOnClosedPort() throws Exception {
		StringBuilder ini = new StringBuilder();
		String section = "";
		for (String setting : settings(closedPort())) {
			String[] parts = setting.split("[.=]", 3);
			if (!parts[0].equals(section)) {
				section = parts[0];
				ini.append('[').append(section).append("]\n");
			}
			ini.append(parts[1]).append('=').append(parts[2]).append('\n');
		}
		File file = tmp.newFile("swsvs.ini");
		Files.write(file.toPath(), ini.toString().getBytes(StandardCharsets.UTF_8));
		try {
			SVSFactory.getInstance(file.getPath());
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
}
