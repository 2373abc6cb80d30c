package com.evrabex.net;

/**
 * 资源信息类.用于网络包接收服务器发来的资源. ① .里面公布资源文件内容和资源文件大小 ② .资源文件个数,公布了资源文件的个数
 * 
 * @see com.evrabex.net.IResCallback
 */
public class ResInfo {
	private byte filesNum;
	private int[] filesSize;
	private byte[][] filesContent;
	public static ResInfo read(Packet packet) {
		ResInfo info = new ResInfo();
		info.filesNum = packet.decodeByte();
		info.filesSize = new int[info.filesNum];
		info.filesContent = new byte[info.filesNum][];
		for (byte i = 0; i < info.filesNum; i++) {
			info.filesSize[i] = packet.decodeInt();
			info.filesContent[i] = packet.decodeBytes(info.filesSize[i]);
		}
		return info;
	}

	{
		filesNum = -1;
		filesSize = null;
		filesContent = null;
	}

	/**
	 * 获取文件资源的字节数据
	 * 
	 * @param index
	 *            需要查找的资源文件数
	 * @return 返回文件资源中id对应的字节
	 */
	public byte[] getFileContent(int index) {
		return filesSize[index] > 0 ? filesContent[index] : null;
	}

	/**
	 * 获取文件资源的字节数据
	 * 
	 * @return 返回文件资源列表
	 */
	public byte[][] getFileContent() {
		return filesContent;
	}

	/**
	 * 获取需要处理的资源数
	 * 
	 * @return 需要处理资源的个数
	 */
	public byte getFilesNum() {
		return filesNum;
	}

	/**
	 * 获取需要处理的资源大小
	 * 
	 * @return 需要处理资源的大小
	 */
	public int[] getFilesSize() {
		return filesSize;
	}

	/**
	 * 设置需要处理的资源数
	 * 
	 * @param num
	 *            需要处理资源的个数
	 */
	public void setFilesNum(byte num) {
		filesNum = num;
	}

}
