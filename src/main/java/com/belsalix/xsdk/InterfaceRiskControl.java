package com.belsalix.xsdk;

/**
 * 风控SDK
 */
public interface InterfaceRiskControl {
	/**
	 * 获取风控平台名称
	 */
	public String getPluginName();

	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();

	/**
	 * 获取风控结果
	 * @param params 参数
	 */
	public String getRiskControlResult(String params);
}
