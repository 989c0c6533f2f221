package svsstub;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * the integer codes of protocol.md 2.1 (hash algorithms, key types and usages, symmetric algorithms).
 */
final class Codes {

	private Codes() {
	}

	/** The JCA name of a hash algorithm code: 1 SM3, 2 SHA-1, 4 SHA-256, 8 SHA-512, 16 SHA-384, 32 SHA-224, 128 MD5. */
	static String hash(int hashAlg) {
		switch (hashAlg) {
		case 1:
			return "SM3";
		case 2:
			return "SHA1";
		case 4:
			return "SHA256";
		case 8:
			return "SHA512";
		case 16:
			return "SHA384";
		case 32:
			return "SHA224";
		case 128:
			return "MD5";
		default:
			throw new SvsError(SvsError.BAD_PARAM, "杂凑算法非法: " + hashAlg);
		}
	}

	/** The key type 17..20 of a usage code of any family (1/2, SGD_RSA_SIGN/ENC, SGD_SM2_1/3, 17..20, SGD_SM2/SM2_2). */
	static int keyType(int usage, boolean sm2) {
		switch (usage) {
		case 1:
		case 0x00010100:
		case 0x00020200:
		case 0x00020100:
		case KeyStore.RSA_SIGN:
		case KeyStore.SM2_SIGN:
			return sm2 ? KeyStore.SM2_SIGN : KeyStore.RSA_SIGN;
		case 2:
		case 0x00010200:
		case 0x00020800:
		case 0x00020400:
		case KeyStore.RSA_ENC:
		case KeyStore.SM2_ENC:
			return sm2 ? KeyStore.SM2_ENC : KeyStore.RSA_ENC;
		default:
			throw new SvsError(SvsError.BAD_PARAM, "密钥用途非法: " + usage);
		}
	}

	/**
	 * The OID of the cipher an envelope uses for a symmetric code, always in CBC mode (PKCS#7 has no ECB):
	 * SM1 and SSF33 (not public) use SM4, then SM4, 3DES, DES and AES-128.
	 */
	static String cipher(int symmAlg) {
		switch (symmAlg) {
		case 0x101:
		case 0x102:
		case 0x201:
		case 0x202:
		case 0x401:
		case 0x402:
			return "1.2.156.10197.1.104";
		case 0x100801:
		case 0x100802:
			return "1.2.840.113549.3.7";
		case 0x101001:
		case 0x101002:
			return "1.3.14.3.2.7";
		case 0x102001:
		case 0x102002:
			return "2.16.840.1.101.3.4.1.2";
		default:
			throw new SvsError(SvsError.BAD_PARAM, "对称算法非法: " + symmAlg);
		}
	}
}
