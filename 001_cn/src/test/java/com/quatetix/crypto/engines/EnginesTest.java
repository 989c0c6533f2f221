/*
 * Tests the SM2 encryption and signing engines and the SM4 and SSF33 block engines with two kinds
 * of key: an external key and a key referred to by device index 1. The SM2 output format comes
 * from the system properties quatetix.sm2.cipherType and quatetix.sm2.signatureType. Each SM2 test
 * sets the property before building its engine, and clearFormats removes both after every test so
 * a format cannot carry over into the next one. One SM2 key pair is generated once through the
 * KonaCrypto provider and shared by every call to keys().
 */
package com.quatetix.crypto.engines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quatetix.crypto.params.SM2PrivateKeyParameters;
import com.quatetix.crypto.params.SM2PublicKeyParameters;
import com.quatetix.crypto.params.SwSM2KeyParams;
import com.quatetix.device2.bean.GlobalData;
import com.tencent.kona.crypto.KonaCryptoProvider;

/**
 * 003的引擎经密码设备(替身): 外部密钥和设备内部密钥索引，ConfigFileUtil选择的各种格式
 */
public class EnginesTest {

	private static final byte[] DATA = "SM2待加密的数据".getBytes(StandardCharsets.UTF_8);
	/**
	 * HASH is DATA copied to 32 bytes: the 21 UTF-8 bytes of DATA ("SM2" plus six three-byte
	 * characters) followed by 11 zero bytes.
	 */
	private static final byte[] HASH = Arrays.copyOf(DATA, 32);
	private static KeyPair pair;

	@BeforeClass
	public static void generateKeyPair() throws Exception {
		// The provider must be registered before getInstance can look up "KonaCrypto" by name.
		Security.addProvider(new KonaCryptoProvider());
		pair = KeyPairGenerator.getInstance("SM2", "KonaCrypto").generateKeyPair();
	}

	@After
	public void clearFormats() {
		System.clearProperty("quatetix.sm2.cipherType");
		System.clearProperty("quatetix.sm2.signatureType");
	}

	/** {公钥, 私钥}: 外部密钥对，设备内部1号密钥对 */
	private static SwSM2KeyParams[][] keys(int keyType) {
		ECPoint w = ((ECPublicKey) pair.getPublic()).getW();
		// Each row is one {public, private} pair, so each SM2 test runs once per row. Row 0 wraps
		// the generated pair's affine coordinates and private scalar; row 1 names key pair 1 with
		// the given key type instead of carrying key material.
		return new SwSM2KeyParams[][] {
				{ new SM2PublicKeyParameters(w.getAffineX(), w.getAffineY()),
						new SM2PrivateKeyParameters(((ECPrivateKey) pair.getPrivate()).getS()) },
				{ new SM2PublicKeyParameters(1, keyType), new SM2PrivateKeyParameters(1, keyType) } };
	}

	@Test
	public void sm2EncryptThenDecrypt() {
		for (String type : new String[] { "1", "2" }) {
			System.setProperty("quatetix.sm2.cipherType", type);
			for (SwSM2KeyParams[] key : keys(GlobalData.KEY_TYPE_SM2_ENC)) {
				SM2EncryptionEngine engine = new SM2EncryptionEngine();
				engine.init(true, new ParametersWithRandom(key[0]));
				byte[] cipher = engine.processBlock(DATA, 0, DATA.length);
				// Only type "2" may give exactly 96 bytes more than the plaintext (21 + 96 = 117);
				// with type "1" any other length is required.
				assertEquals(type.equals("2"), cipher.length == 96 + DATA.length);
				engine.init(false, key[1]);
				assertArrayEquals(DATA, engine.processBlock(cipher, 0, cipher.length));
			}
		}
	}

	@Test
	public void sm2SignThenVerify() {
		byte[] other = HASH.clone();
		// Flipping the low bit of the first byte gives input that must not verify against the
		// signature made over HASH.
		other[0] ^= 1;
		for (String type : new String[] { "1", "3" }) {
			System.setProperty("quatetix.sm2.signatureType", type);
			for (SwSM2KeyParams[] key : keys(GlobalData.KEY_TYPE_SM2_SIGN)) {
				SM2SignEngine engine = new SM2SignEngine();
				engine.init(true, key[1]);
				byte[] signature = engine.sign(HASH, 0, HASH.length);
				// Type "3" must give a 64-byte signature and type "1" a signature of some other
				// length.
				assertEquals(type.equals("3"), signature.length == 64);
				engine.init(false, key[0]);
				assertTrue(engine.veryfiy(HASH, 0, HASH.length, signature, 0, signature.length));
				assertFalse(engine.veryfiy(other, 0, other.length, signature, 0, signature.length));
			}
		}
	}

	@Test
	public void blockEncryptThenDecrypt() {
		// Copying to 16 bytes truncates DATA to exactly one block.
		byte[] block = Arrays.copyOf(DATA, 16);
		byte[] indexKey = new byte[16];
		// The second key is all zeros except a final 1. For both keys the test only requires a
		// round trip and a ciphertext that differs from the block.
		indexKey[15] = 1;
		for (BlockCipher engine : new BlockCipher[] { new SM4Engine(), new SSF33Engine() }) {
			for (byte[] key : new byte[][] { HASH, indexKey }) {
				byte[] cipher = new byte[16];
				byte[] plain = new byte[16];
				// The offset and length take only the first 16 bytes of the 32-byte HASH.
				engine.init(true, new KeyParameter(key, 0, 16));
				engine.processBlock(block, 0, cipher, 0);
				engine.init(false, new KeyParameter(key, 0, 16));
				engine.processBlock(cipher, 0, plain, 0);
				// This check catches an engine that returns the block unchanged, which the round
				// trip alone would pass.
				assertFalse(Arrays.equals(block, cipher));
				assertArrayEquals(block, plain);
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void wrongKeyLength() {
		// A 15-byte key is one byte short of the 16 the other tests use and must be rejected at
		// init.
		new SM4Engine().init(true, new KeyParameter(new byte[15]));
	}

	@Test(expected = IllegalStateException.class)
	public void uninitialisedBlockEngine() {
		// Calling processBlock before init must throw IllegalStateException rather than process
		// with no key.
		new SSF33Engine().processBlock(new byte[16], 0, new byte[16], 0);
	}

	@Test(expected = IllegalStateException.class)
	public void uninitialisedEncryptionEngine() {
		new SM2EncryptionEngine().processBlock(DATA, 0, DATA.length);
	}

	@Test(expected = IllegalStateException.class)
	public void uninitialisedSignEngine() {
		new SM2SignEngine().sign(HASH, 0, HASH.length);
	}
}
