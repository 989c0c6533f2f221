package svsstub;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.Arrays;

/**
 * Stand-in for the signature verification server (签名验证服务器), not the real product:
 * PBOC message encryption and the EPCC commands (protocol.md 3.9, 3.10). A PBOC message is
 * u32 version | LP orgCode | LP serverInfo | LP time | LP envelope | LP cipher | LP signature: a random SM4 key
 * SM2-encrypted for the recipient's SM2 encryption certificate, the data in SM4-CBC (zero IV, PKCS#7 padding) and
 * the signer's SM3withSM2 signature of all bytes before it. EPCC answers carry the result code in the header (1.9,
 * the server's usual frame); an EPCC envelope is the raw key SM2- or RSA-encrypted, the data ECB with PKCS#7
 * padding, SM4 for a 16-byte key in an SM2 envelope and AES otherwise: a request for another pairing is refused,
 * as the envelope does not name its cipher.
 */
final class PbocEpccCommands {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final int SGD_SM2 = 0x00020100, SGD_SHA256_RSA = 0x00010004, SGD_SM3_SM2 = 0x00020201;
	private static final int SM2_SIGN = KeyStore.SM2_SIGN - KeyStore.RSA_SIGN, SM2_ENC = KeyStore.SM2_ENC - KeyStore.RSA_SIGN;

	private PbocEpccCommands() {
	}

	static void register(Map<Integer, SvsServer.Command> commands, KeyStore store) {
		// SWC_ENCMESSAGE_PBOC: LP encAlias | LP signAlias | u32 version | LP orgCode | LP serverInfo | LP time | LP data
		commands.put(0x10000801, r -> {
			PublicKey recipient = store.alias(r.text()).certs[SM2_ENC].getPublicKey();
			PrivateKey signer = store.alias(r.text()).key(KeyStore.SM2_SIGN).getPrivate();
			int version = r.u32();
			byte[] orgCode = r.lp(), serverInfo = r.lp(), time = r.lp();
			byte[] key = new byte[16];
			RANDOM.nextBytes(key);
			byte[] signed = Wire.fields(version, orgCode, serverInfo, time, RawCommands.encrypt(recipient, key),
					crypt(Cipher.ENCRYPT_MODE, "SM4", "CBC/PKCS5Padding", key, r.lp()));
			return Wire.fields(Arrays.concatenate(signed, Wire.fields(RawCommands.sign(signer, 1, null, signed))));
		});
		// SWC_DECMESSAGE_PBOC: LP encAlias (own container) | LP signAlias (the signer) | LP message
		commands.put(0x10000802, r -> {
			PrivateKey own = store.alias(r.text()).key(KeyStore.SM2_ENC).getPrivate();
			PublicKey signer = store.alias(r.text()).certs[SM2_SIGN].getPublicKey();
			byte[] message = r.lp();
			Wire m = new Wire(message);
			int version = m.u32();
			byte[] orgCode = m.lp(), serverInfo = m.lp(), time = m.lp(), envelope = m.lp(), cipher = m.lp();
			byte[] signature = m.lp();
			RawCommands.verify(signer, 1, null, Arrays.copyOf(message, message.length - 4 - signature.length), signature);
			byte[] data = crypt(Cipher.DECRYPT_MODE, "SM4", "CBC/PKCS5Padding", RawCommands.decrypt(own, envelope), cipher);
			return Wire.fields(data, version, orgCode, serverInfo, time, envelope, signature);
		});

		// SWC_EPCC_SIGN: LP container | u32 algorithm | LP data
		commands.put(0x10000601, r -> {
			KeyStore.Container c = store.alias(r.text());
			int hashAlg = hash(r.u32());
			return Wire.fields(RawCommands.sign(c.key(hashAlg == 1 ? KeyStore.SM2_SIGN : KeyStore.RSA_SIGN).getPrivate(),
					hashAlg, null, r.lp()));
		});
		// SWC_EPCC_VERIFY: LP certificate | u32 algorithm | LP data | LP signature
		commands.put(0x10000602, r -> {
			PublicKey key = KeyStore.certificate(r.lp()).getPublicKey();
			return RawCommands.verify(key, hash(r.u32()), null, r.lp(), r.lp());
		});
		// SWC_EPCC_ENCODEENV_AND_ENCDATA: u32 envAlg | LP certificate | u32 keyLen | u32 symmAlg | LP data
		commands.put(0x10000603, r -> {
			int envAlg = r.u32();
			PublicKey recipient = KeyStore.certificate(r.lp()).getPublicKey();
			int length = r.u32();
			byte[] key = newKey(envAlg, length, r.u32());
			return Wire.fields(RawCommands.encrypt(recipient, key), ecb(Cipher.ENCRYPT_MODE, envAlg, key, r.lp(), true));
		});
		// SWC_EPCC_ENCODE_ENVELOPEDKEY: u32 keyLen | u32 algorithm | u32 envAlg | LP user certificate | LP own certificate
		commands.put(0x10000605, r -> {
			int length = r.u32(), symmAlg = r.u32();
			byte[] key = newKey(r.u32(), length, symmAlg);
			return Wire.fields(RawCommands.encrypt(KeyStore.certificate(r.lp()).getPublicKey(), key),
					RawCommands.encrypt(KeyStore.certificate(r.lp()).getPublicKey(), key));
		});
		// SWC_EPCC_ENCRYPT_DZDATA: u32 envAlg | LP container | u32 keyUsage | LP envelope | LP data
		commands.put(0x10000606, r -> {
			int envAlg = r.u32();
			byte[] key = openKey(store, envAlg, r);
			return Wire.fields(ecb(Cipher.ENCRYPT_MODE, envAlg, key, r.lp(), true));
		});
		// SWC_EPCC_DECODEENV_AND_DECDATA, SWC_EPCC_DECRYPT_DZDATA: u32 envAlg | LP container | u32 keyUsage | LP envelope
		// | LP cipher; SWC_EPCC_DECRYPT_DZDATA_PART: then u32 padFlag (1: the last part, padded)
		for (int code : new int[] { 0x10000604, 0x10000607, 0x1000060A }) {
			commands.put(code, r -> {
				int envAlg = r.u32();
				byte[] key = openKey(store, envAlg, r);
				byte[] cipher = r.lp();
				return Wire.fields(ecb(Cipher.DECRYPT_MODE, envAlg, key, cipher, code != 0x1000060A || r.u32() == 1));
			});
		}
	}

	/** The hash code of an EPCC signature algorithm: SGD_SM3_SM2 SM3, SGD_SHA256_RSA SHA-256. */
	private static int hash(int algorithm) {
		if (algorithm != SGD_SM3_SM2 && algorithm != SGD_SHA256_RSA) {
			throw new SvsError(SvsError.BAD_PARAM, "签名算法非法: " + algorithm);
		}
		return algorithm == SGD_SM3_SM2 ? 1 : 4;
	}

	/** SM4 for a 16-byte key in an SM2 envelope, AES otherwise. */
	private static String cipherName(int envAlg, int keyLength) {
		return envAlg == SGD_SM2 && keyLength == 16 ? "SM4" : "AES";
	}

	/**
	 * A random key of 16 or 32 bytes for the symmetric code (SGD_SM4 0x400 or SGD_AES 0x102000, ECB or not) when that
	 * is the cipher the envelope's algorithm and the key's length give.
	 */
	private static byte[] newKey(int envAlg, int length, int symmAlg) {
		String name = symmAlg == 0x400 || symmAlg == 0x401 ? "SM4" : symmAlg == 0x102000 || symmAlg == 0x102001 ? "AES" : "";
		if (length != 16 && length != 32 || !name.equals(cipherName(envAlg, length))) {
			throw new SvsError(SvsError.BAD_PARAM, "对称算法与信封算法、密钥长度不符: " + symmAlg + "/" + envAlg + "/" + length);
		}
		byte[] key = new byte[length];
		RANDOM.nextBytes(key);
		return key;
	}

	/** LP container (label or DN) | u32 keyUsage | LP envelope: the key that the container's key of that usage opens. */
	private static byte[] openKey(KeyStore store, int envAlg, Wire r) {
		KeyStore.Container c = store.alias(r.text());
		PrivateKey key = c.key(Codes.keyType(r.u32(), envAlg == SGD_SM2)).getPrivate();
		return RawCommands.decrypt(key, r.lp());
	}

	private static byte[] ecb(int mode, int envAlg, byte[] key, byte[] data, boolean padded) {
		return crypt(mode, cipherName(envAlg, key.length), padded ? "ECB/PKCS5Padding" : "ECB/NoPadding", key, data);
	}

	/** The cipher in a mode and padding, CBC with a zero IV; any failure is the error DECRYPT. */
	private static byte[] crypt(int mode, String name, String how, byte[] key, byte[] data) {
		try {
			Cipher c = Cipher.getInstance(name + "/" + how, "BC");
			if (how.startsWith("CBC")) {
				c.init(mode, new SecretKeySpec(key, name), new IvParameterSpec(new byte[16]));
			} else {
				c.init(mode, new SecretKeySpec(key, name));
			}
			return c.doFinal(data);
		} catch (Exception e) {
			throw new SvsError(SvsError.DECRYPT, "解密失败");
		}
	}
}
