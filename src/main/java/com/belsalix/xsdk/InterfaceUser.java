package com.belsalix.xsdk;

/**
 * 登录SDK
 */
public interface InterfaceUser {
	/**
	 * 获取第三方登录平台名称
	 */
	public String getPluginName();

	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();

	/**
	 * 获取当前玩家的用户ID
	 */
	public String getUserId();

	/**
	 * 获取当前玩家的登录令牌
	 */
	public String getAccessToken();

	/**
	 * 登录
	 */
	public void login();

	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);
}
