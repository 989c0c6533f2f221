package svsstub;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product.
 * It speaks the wire protocol that the SDK's SVSCmd sends (shared/reference/protocol.md):
 * one thread per connection, login first, then lock-step request and response frames.
 * Start: java -jar svs-server.jar [config=file] [port=N] [data=folder] [other setting=value]
 */
public final class SvsServer {

	/** One server command: reads its request fields, returns the response payload. */
	interface Command {
		byte[] run(Wire request) throws Exception;
	}

	static final int SWC_LOGIN = 0x00010001;
	private static final int MAX_FRAME = 128 << 20;

	private final Map<Integer, Command> commands = new HashMap<>();
	private final byte[] password;

	private SvsServer(byte[] password) {
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		String config = null;
		for (String a : args) {
			if (a.startsWith("config=")) {
				config = a.substring(7);
			}
		}
		try (InputStream in = config == null ? SvsServer.class.getResourceAsStream("/svs-server.properties")
				: Files.newInputStream(Paths.get(config)); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			settings.load(r);
		}
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq > 0) {
				settings.setProperty(a.substring(0, eq), a.substring(eq + 1));
			}
		}
		Security.addProvider(new BouncyCastleProvider());
		KeyStore store = new KeyStore(settings);
		SvsServer server = new SvsServer(settings.getProperty("password").getBytes(StandardCharsets.UTF_8));
		KeyCommands.register(server.commands, store);
		CertCommands.register(server.commands, store);
		RawCommands.register(server.commands, store);
		TrustCommands.register(server.commands, store);
		Pkcs7Commands.register(server.commands, store);
		BankCommands.register(server.commands, store);
		PbocEpccCommands.register(server.commands, store);

		int port = Integer.parseInt(settings.getProperty("port"));
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("SVS stand-in listening on 127.0.0.1:" + listener.getLocalPort() + ", data in "
				+ store.dir.getAbsolutePath());
		while (true) {
			Socket s = listener.accept();
			new Thread(() -> server.serve(s)).start();
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			boolean loggedIn = false;
			while (true) {
				int length;
				try {
					length = in.readInt();
				} catch (EOFException e) {
					return;
				}
				if (length < 12 || length > MAX_FRAME) {
					return;
				}
				int sn = in.readInt();
				int cmd = in.readInt();
				byte[] params = new byte[length - 12];
				in.readFully(params);

				int code = 0;
				byte[] payload = new byte[0];
				try {
					if (cmd == SWC_LOGIN) {
						loggedIn = Arrays.equals(new Wire(params).lp(), password);
						if (!loggedIn) {
							throw new SvsError(SvsError.WRONG_PASSWORD, "连接密码错误");
						}
					} else if (!loggedIn) {
						throw new SvsError(SvsError.NOT_LOGGED_IN, "尚未登录");
					} else {
						Command c = commands.get(cmd);
						if (c == null) {
							throw new SvsError(SvsError.UNKNOWN_COMMAND, "不支持的命令");
						}
						payload = c.run(new Wire(params));
					}
				} catch (SvsError e) {
					code = e.code;
					System.err.printf("command 0x%08X: 0x%08X %s%n", cmd, code, e.getMessage());
				} catch (Exception e) {
					code = SvsError.GENERAL;
					System.err.printf("command 0x%08X: %s%n", cmd, e);
				}
				// the client reads the 12-byte header with one read(): one write per frame
				out.write(ByteBuffer.allocate(12 + payload.length).putInt(12 + payload.length).putInt(sn).putInt(code)
						.put(payload).array());
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}
}
