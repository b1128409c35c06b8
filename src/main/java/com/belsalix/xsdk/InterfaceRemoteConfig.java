package com.belsalix.xsdk;

/**
 * 远程配置SDK
 */
public interface InterfaceRemoteConfig {
	/**
	 * 获取远程配置平台名称
	 */
	public String getPluginName();
}
