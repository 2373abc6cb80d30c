package com.evrabex.net;

import com.evrabex.tool.StreamIO;

/**
 * 网络数据包
 */
public class Packet extends StreamIO {
	protected byte version;
	protected byte option;
	protected int type;
	protected int id;
	protected byte callbackID;

	public Packet() {
		type = -1;
		id = 0;
		version = 1;
	}

	public Packet(int packetType) {
		type = -1;
		id = 0;
		version = 1;
		setType(packetType);
	}

	/**
	 * Get the entityID attribute
	 * 
	 * @return int 对象ID
	 */
	public int getId() {
		return id;
	}

	/**
	 * Get the type attribute
	 * 
	 * @return int 网络包类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * Get the version attribute
	 * 
	 * @return byte 网络包版本
	 */
	public byte getVersion() {
		return version;
	}

	/**
	 * Set the entityID attribute
	 * 
	 * @param entityId
	 *            int 对象ID
	 */
	public void setId(int entityId) {
		id = entityId;
	}

	/**
	 * Set the type attribute
	 * 
	 * @param packetType
	 *            int 网络包类型
	 */
	public void setType(int packetType) {
		type = packetType;
	}

	/**
	 * Sets the version attribute
	 * 
	 * @param packetVersion
	 *            byte 网络包版本
	 */
	public void setVersion(byte packetVersion) {
		version = packetVersion;
	}

	public byte getOption() {
		return option;
	}

	public byte getCallbackID() {
		return callbackID;
	}

	public void setOption(byte b) {
		option = b;
	}

	public void setCallbackID(byte pid) {
		callbackID = pid;
	}
}
