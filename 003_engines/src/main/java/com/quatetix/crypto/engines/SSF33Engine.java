/*
 * Carries out SSF33 as a Bouncy Castle BlockCipher on 16-byte blocks, handing every block to a
 * device from SDSFactory. init takes only a 16-byte KeyParameter and records the direction.
 * processBlock checks state and bounds, then desFunc decides whether the key bytes are a device
 * key index or the key value and calls the matching device encrypt or decrypt.
 */
package com.quatetix.crypto.engines;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.params.KeyParameter;
import com.quatetix.device.SDSFactory;
import com.quatetix.device.crypto.ISDSCrypto;

import java.util.Arrays;

public class SSF33Engine implements BlockCipher {
	protected static final int BLOCK_SIZE = 16;
	/**
	 * The array from KeyParameter.getKey(); null means init has not succeeded, and processBlock
	 * then refuses to run.
	 */
	private byte[] workingKey = null;
	private boolean forEncryption;

	
	/**
	 * The direction is set even when validation then throws. A key of any length other than 16 is
	 * rejected, and a null params throws at getClass.
	 */
	public void init(boolean encrypting, CipherParameters params) {
		this.forEncryption = encrypting;
		if (params instanceof KeyParameter) {
			if (((KeyParameter) params).getKey().length != 16) {
				throw new IllegalArgumentException(
						"SSF33 key error - should be 16 bytes");
			}
			workingKey = ((KeyParameter) params).getKey();
			return;
		}

		throw new IllegalArgumentException("invalid parameter passed to SSF33 init - "
						+ params.getClass().getName());
	}

	
	public String getAlgorithmName() {
		return "SSF33";
	}

	
	public int getBlockSize() {
		return BLOCK_SIZE;
	}

	
	public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
		if (workingKey == null) {
			throw new IllegalStateException("SSF33 engine not initialised");
		}

		// Each buffer needs a full 16-byte block from its offset, or DataLengthException is
		// thrown.
		if (inOff + BLOCK_SIZE > in.length) {
			throw new DataLengthException("input buffer too short");
		}

		if (outOff + BLOCK_SIZE > out.length) {
			throw new DataLengthException("output buffer too short");
		}
		// Any device exception is wrapped as RuntimeCryptoException with its message.
		try{
			desFunc(workingKey, in, inOff, out, outOff);
		}catch(Exception e){
			throw new RuntimeCryptoException(e.getMessage());
		}
		return BLOCK_SIZE;
	}

	
	/**
	 * No per-block state is kept, so there is nothing to reset.
	 */
	public void reset() {
	}
	
	/**
	 * Index-key template of 16 bytes, kept zero except position 15, which desFunc sets from the
	 * current key before comparing.
	 */
	static byte[] head = new byte[16];
	protected void desFunc(byte[] wKey, byte[] in, int inOff, byte[] out,
			int outOff) throws Exception{
		//判断key是否为索引key，如果不是则进行密钥注入
		head[15] = wKey[15];
		
		byte[] tIn = new byte[16];
		System.arraycopy(in, inOff, tIn, 0, 16);
		byte[] tmp = null;
		ISDSCrypto device = null;
		
		try{
			device = SDSFactory.getInstance();
			
		}catch(Exception e){
			throw new RuntimeCryptoException(e.getMessage());
		}
		
		// Fifteen leading zero bytes mark an index key, and the last byte, read as a signed byte,
		// is the index: for example 0x03 selects index 3 and 0xFF gives -1. Otherwise the 16 bytes
		// go to the device as the key.
		if(Arrays.equals(head,wKey)){//索引key
			int keyIndex = wKey[15];
			if (forEncryption) {
				tmp = device.encrypt(513, keyIndex, null, tIn);
			} else {
				tmp = device.decrypt(513, keyIndex, null, tIn);
			}
		}else{//key值
			if (forEncryption) {
				tmp = device.encrypt(513, wKey, null, tIn);
			} else {
				tmp = device.decrypt(513, wKey, null, tIn);
			}
		}
		
		// Copies exactly 16 bytes of the device output into out at outOff.
		System.arraycopy(tmp, 0, out, outOff, 16);
	}
}
