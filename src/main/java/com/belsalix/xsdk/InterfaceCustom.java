package com.belsalix.xsdk;

/**
 * 自定义插件
 */
public interface InterfaceCustom {
	/**
	 * 获取插件名称
	 */
	public String getPluginName();

	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();
}
