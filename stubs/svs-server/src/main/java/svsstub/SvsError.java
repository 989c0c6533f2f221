package svsstub;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * a command failure; the server answers with its code in the response header (protocol.md 1.6).
 */
final class SvsError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	static final int GENERAL = 0x01000001;
	static final int BAD_PARAM = 0x01000003;
	static final int NO_KEY = 0x01000010;
	static final int NO_CERT = 0x01000011;
	static final int VERIFY_FAILED = 0x01000020;
	static final int DIGEST_MISMATCH = 0x01000021;
	static final int UNTRUSTED = 0x01000030;
	static final int EXPIRED = 0x01000031;
	static final int DECRYPT = 0x01000040;
	static final int REVOKED = 0x01000032;
	static final int NOT_REVOKED = 0x010008FF;
	static final int NOT_LOGGED_IN = 0x01010001;
	static final int WRONG_PASSWORD = 0x01010002;
	static final int UNKNOWN_COMMAND = 0x01010004;

	final int code;

	SvsError(int code, String message) {
		super(message);
		this.code = code;
	}
}
