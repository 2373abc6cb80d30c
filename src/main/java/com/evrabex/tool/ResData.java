package com.evrabex.tool;

/**
 * One stored resource record: id is the store category (the folder ResStore writes it to), key
 * the resource name and data its bytes. The file name is storeName, which defaults to the key.
 */
public class ResData {

	private byte id;
	private String key;
	private byte[] data;
	private String storeName;

	public ResData(byte id) {
		this.id = id;
	}

	public ResData(byte id, String key, byte[] data) {
		this.id = id;
		this.key = key;
		this.data = data;
	}

	public byte getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getStoreName() {
		return storeName == null ? key : storeName;
	}

	/**
	 * null falls back to the key.
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
