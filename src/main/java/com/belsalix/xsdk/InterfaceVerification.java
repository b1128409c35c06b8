package com.belsalix.xsdk;

/**
 * 一键认证SDK
 */
public interface InterfaceVerification {
	/**
	 * 获取认证平台名称
	 */
	public String getPluginName();

	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();

	/**
	 * 获取认证令牌
	 */
	public String getVerificationToken();

	/**
	 * 当前环境是否支持一键认证
	 */
	public boolean isSupportVerify();

	/**
	 * 预取号是否成功
	 */
	public boolean isPreLogin();

	/**
	 * 发起一键认证
	 */
	public void verify();
}
