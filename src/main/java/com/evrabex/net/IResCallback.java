package com.evrabex.net;

/**
 * 用于资源加载完成后处理接口 于 ResInfo 关联 ResInfo 加载完成,调用 downloadCallback(ResInfo
 * info)方法
 * 
 * @see com.evrabex.net.ResInfo
 */
public interface IResCallback {
	/**
	 * 处理 info 中的资源文件
	 * 
	 * @param info
	 *            包含资源文件的容器类 ResInfo
	 */
	void downloadCallback(ResInfo info);
}
