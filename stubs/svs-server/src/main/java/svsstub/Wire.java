package svsstub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * reads the fields of a request and builds payloads (protocol.md 1.2, 1.8).
 * Every int is 4 bytes big-endian; LP = u32 length, then the bytes. Trailing bytes are ignored.
 */
final class Wire {

	private final ByteBuffer in;

	Wire(byte[] params) {
		in = ByteBuffer.wrap(params);
	}

	int u32() {
		need(4);
		return in.getInt();
	}

	byte[] lp() {
		int n = u32();
		if (n < 0) {
			throw new SvsError(SvsError.BAD_PARAM, "长度域非法: " + n);
		}
		need(n);
		byte[] b = new byte[n];
		in.get(b);
		return b;
	}

	String text() {
		return new String(lp(), StandardCharsets.UTF_8);
	}

	private void need(int n) {
		if (in.remaining() < n) {
			throw new SvsError(SvsError.BAD_PARAM, "参数不完整");
		}
	}

	static byte[] u32(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	/** Builds a payload from ints (u32) and byte arrays (LP). */
	static byte[] fields(Object... fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object f : fields) {
			if (f instanceof Integer) {
				out.writeBytes(u32((Integer) f));
			} else {
				out.writeBytes(u32(((byte[]) f).length));
				out.writeBytes((byte[]) f);
			}
		}
		return out.toByteArray();
	}

	/** The next u32, left to be read. */
	int peek() {
		need(4);
		return in.getInt(in.position());
	}
}
