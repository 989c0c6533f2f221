/*
 * Decodes the server's key status list into three parallel arrays with one row per key index. The
 * arrays hold each key's label and the 有/无 markers for its signing and encryption keys. Each
 * decode replaces all three arrays, so earlier results are discarded.
 */
package com.quatetix.svs.bean;

import com.quatetix.util.Bytes;
import com.quatetix.util.ConvertUtil;

/**
 * 服务器内部密钥状态，第i项对应密钥索引i+1
 * <p>
 * 服务器返回: 个数(4)，每项为 索引(4) | 有签名密钥(4) | 有加密密钥(4) | 标签长度(4) | 标签
 */
public abstract class KeyStatus {

	private static final String EXIST = "有";

	private static final String NOT_EXIST = "无";

	private String[] keyLabel = new String[0];

	private Object[] keySign = new Object[0];

	private Object[] keyEnc = new Object[0];

	public void decode(byte[] data) {
		// The first pass only walks the entries to find the largest index, stepping over 16 header
		// bytes plus each label length.
		int count = Bytes.bytes2int(data, 0);
		int[] indexes = new int[count];
		int max = 0;
		int offset = 4;
		for (int i = 0; i < count; i++) {
			indexes[i] = Bytes.bytes2int(data, offset);
			max = Math.max(max, indexes[i]);
			offset += 16 + Bytes.bytes2int(data, offset + 12);
		}
		// Rows are sized by the largest index, not by the entry count; for example, indexes 1, 2
		// and 5 give five rows, and rows 3 and 4 stay null.
		keyLabel = new String[max];
		keySign = new Object[max];
		keyEnc = new Object[max];
		offset = 4;
		for (int i = 0; i < count; i++) {
			// Index i is stored in row i-1, so index 1 lands in row 0.
			int row = indexes[i] - 1;
			keySign[row] = Bytes.bytes2int(data, offset + 4) != 0 ? EXIST : NOT_EXIST;
			keyEnc[row] = Bytes.bytes2int(data, offset + 8) != 0 ? EXIST : NOT_EXIST;
			int labelLen = Bytes.bytes2int(data, offset + 12);
			// Labels are decoded as UTF-8.
			keyLabel[row] = ConvertUtil.ByteToString(Bytes.subbytes(data, offset + 16, labelLen));
			offset += 16 + labelLen;
		}
	}

	public String[] getKeyLabel() {
		return keyLabel;
	}

	public Object[] getKeySign() {
		return keySign;
	}

	public Object[] getKeyEnc() {
		return keyEnc;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Rows print numbered from 1, matching key indexes; rows with no entry print null.
		for (int i = 0; i < keyLabel.length; i++) {
			sb.append(i + 1).append(' ').append(keyLabel[i]).append(" 签名密钥:").append(keySign[i]).append(" 加密密钥:")
					.append(keyEnc[i]).append('\n');
		}
		return sb.toString();
	}
}
