/*
 * Runs one server process per JVM and gives tests an SVSCrypto connected to it. start is
 * synchronized, and root is set only once the port accepts connections, so a non-null root means
 * the server is up and swsvs.ini exists. crypto, cert and port call start first, so any of them
 * may be the call that launches the server.
 */
package com.quatetix.svs;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Assert;

/**
 * 测试辅助: 以子进程启动签名验证服务器替身(stubs/svs-server)，每个JVM一次，
 * 端口为127.0.0.1上的空闲端口，数据目录为新建的临时目录；写出指向它的swsvs.ini
 */
public final class StandInServer {

	public static final String PASSWORD = "11111111";

	private static File root;
	private static int port;

	private StandInServer() {
	}

	/** 启动替身(如尚未启动)，返回其临时目录(含swsvs.ini和data/) */
	public static synchronized File start() throws Exception {
		if (root == null) {
			File dir = Files.createTempDirectory("svs-stand-in").toFile();
			// A free port is found by binding to port 0 and then closing the socket; the child
			// process is told to listen on that port.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			// The jar path is relative to the working folder, so the tests must run from a folder
			// next to stubs, with the jar already built.
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
					new File("../stubs/svs-server/target/svs-server.jar").getAbsolutePath(), "port=" + port,
					"data=" + new File(dir, "data")).redirectErrorStream(true)
					.redirectOutput(new File(dir, "server.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls every 200 ms for up to 180 seconds and gives up early if the process exits;
			// the server's output goes to server.log.
			long deadline = System.currentTimeMillis() + 180000;
			while (!listening()) {
				if (!server.isAlive() || System.currentTimeMillis() > deadline) {
					throw new IOException("签名验证服务器替身没有启动, 见 " + dir + "/server.log");
				}
				Thread.sleep(200);
			}
			// A failed start leaves root null, so the next call tries again with a new folder and
			// a new port.
			root = dir;
			// Written only after root is set, because ini reads root to build the log path.
			Files.write(new File(dir, "swsvs.ini").toPath(), ini(PASSWORD).getBytes(StandardCharsets.UTF_8));
		}
		return root;
	}

	private static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 指向替身的配置文件内容 */
	public static String ini(String password) {
		// Uses the current root and port, so the result only makes sense after start has run.
		return "[ServiceMode]\nmode=1\n[ErrorLog]\nlevel=1\nlogfile=" + new File(root, "swsds.log")
				+ "\nmaxsize=1\n[HSM1]\nip=127.0.0.1\nport=" + port + "\npasswd=" + password
				+ "\n[Timeout]\nconnect=5\nservice=60\n[ConnectionPool]\nPoolSize=3\n";
	}

	/** 替身监听的端口 */
	public static int port() throws Exception {
		start();
		return port;
	}

	/** 通过swsvs.ini连接替身: SVSFactory.getInstance(ini) */
	public static SVSCrypto crypto() throws Exception {
		return SVSFactory.getInstance(new File(start(), "swsvs.ini").getPath());
	}

	/** 替身数据目录中的证书(DER)，如 "sm2001_sm2_sign"、"ca_sm2" */
	public static byte[] cert(String name) throws Exception {
		return Files.readAllBytes(new File(start(), "data/" + name + ".der").toPath());
	}

	/** 调用应抛出错误码为errno的SVSException(-1: 未发送前客户端即拒绝) */
	public static void assertFails(int errno, Callable<?> call) throws Exception {
		// Only SVSException is caught; the AssertionError from Assert.fail and any other exception
		// pass through.
		try {
			call.call();
			Assert.fail("no SVSException");
		} catch (SVSException e) {
			Assert.assertEquals(e.getMessage(), errno, e.getErrno());
		}
	}
}
