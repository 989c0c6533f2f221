package svsstub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.BigIntegers;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * key status, random numbers, key lookup, SM2 sign by key label, SM2 verify and certificate check
 * (protocol.md 3.1, 3.2, 3.3, 3.6).
 */
final class KeyCommands {

	private static final SecureRandom RANDOM = new SecureRandom();

	private KeyCommands() {
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		// SWC_GET_SVS_RSA_KEY_STATUS, SWC_GET_SVS_SM2_KEY_STATUS
		commands.put(0x10000031, r -> Wire.fields(keyStatus(store, KeyStore.RSA_SIGN)));
		commands.put(0x10000032, r -> Wire.fields(keyStatus(store, KeyStore.SM2_SIGN)));
		// SWC_GEN_RANDOM
		commands.put(0x00020002, r -> {
			int length = r.u32();
			if (length <= 0 || length > 8192) {
				throw new SvsError(SvsError.BAD_PARAM, "随机数长度非法: " + length);
			}
			byte[] b = new byte[length];
			RANDOM.nextBytes(b);
			return Wire.fields(b);
		});
		// SWC_EXP_PUB_KEY_BY_LABEL
		commands.put(0x00040000, r -> {
			int keyType = r.u32();
			return Wire.fields(sdfPublicKey(store.container(r.text()).key(keyType).getPublic()));
		});
		// SWC_GET_KEYINDEX_BY_KEYLABEL
		commands.put(0x10000039, r -> {
			r.u32();
			return Wire.fields(Wire.u32(store.container(r.text()).index));
		});
		// SWC_SM2_SIGN_BY_KEYLABEL: keyType 19 / 20, SM3withSM2 with the default user id
		commands.put(0x10000036, r -> {
			int keyType = r.u32();
			if (keyType != KeyStore.SM2_SIGN && keyType != KeyStore.SM2_ENC) {
				throw new SvsError(SvsError.BAD_PARAM, "密钥类型非法: " + keyType);
			}
			KeyStore.Container c = store.container(r.text());
			return Wire.fields(RawCommands.sign(c.key(keyType).getPrivate(), 1, null, r.lp()));
		});
		// SWC_SM2_VERIFY_BY_CERT
		commands.put(0x10000035, r -> {
			PublicKey key = KeyStore.certificate(r.lp()).getPublicKey();
			byte[] data = r.lp();
			byte[] signature = r.lp();
			boolean ok;
			try {
				Signature s = Signature.getInstance("SM3withSM2", "BC");
				s.initVerify(key);
				s.update(data);
				ok = s.verify(signature);
			} catch (Exception e) {
				ok = false;
			}
			if (!ok) {
				throw new SvsError(SvsError.VERIFY_FAILED, "验证签名失败");
			}
			return new byte[0];
		});
		// SWC_PKCS1_VERIFY_CERT: validity and chain to the trust store; level 1 also the stored CRLs
		commands.put(0x10000000, r -> {
			int level = r.u32();
			store.verifyChain(KeyStore.certificate(r.lp()), level != 0 ? store.crls : List.of());
			return new byte[0];
		});
	}

	/** u32 n, then per container: u32 index | u32 sign present | u32 enc present | LP(label). */
	private static byte[] keyStatus(KeyStore store, int signType) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(Wire.u32(store.containers.size()));
		for (KeyStore.Container c : store.containers) {
			out.writeBytes(Wire.fields(c.index, c.keys[signType - KeyStore.RSA_SIGN] != null ? 1 : 0,
					c.keys[signType + 1 - KeyStore.RSA_SIGN] != null ? 1 : 0, c.label.getBytes(StandardCharsets.UTF_8)));
		}
		return out.toByteArray();
	}

	/** SDF form: SM2 u32 256 | x[32] | y[32]; RSA u32 bits | m[256] | e[256]. */
	static byte[] sdfPublicKey(PublicKey key) {
		if (key instanceof ECPublicKey) {
			ECPublicKey ec = (ECPublicKey) key;
			return ByteBuffer.allocate(68).putInt(256).put(BigIntegers.asUnsignedByteArray(32, ec.getW().getAffineX()))
					.put(BigIntegers.asUnsignedByteArray(32, ec.getW().getAffineY())).array();
		}
		RSAPublicKey rsa = (RSAPublicKey) key;
		return ByteBuffer.allocate(516).putInt(rsa.getModulus().bitLength())
				.put(BigIntegers.asUnsignedByteArray(256, rsa.getModulus()))
				.put(BigIntegers.asUnsignedByteArray(256, rsa.getPublicExponent())).array();
	}
}
