/*
 * Collects the key indexes for one key type. addIndex appends in call order and keeps duplicates.
 */
package com.quatetix.svs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 某种密钥类型下存有证书的密钥索引
 */
public class UserCertStatus {

	private int keyType;

	/**
	 * getIndexs returns this list itself, so changes made by callers show up here.
	 */
	private final List<Integer> indexs = new ArrayList<>();

	public int getKeyType() {
		return keyType;
	}

	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	public void addIndex(int index) {
		indexs.add(index);
	}

	public List<Integer> getIndexs() {
		return indexs;
	}
}
