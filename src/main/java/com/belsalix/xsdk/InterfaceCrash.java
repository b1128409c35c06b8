package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * Crash-report plugin contract, PluginType 0x80 (128). Its capability check is named
 * isFunctionSupported, not isSupportFunction as in the other plugin interfaces, so lookups by
 * method name must use this spelling.
 */
public interface InterfaceCrash {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 0X80;
	
	/**
	 * 获取SDK版本号
	 */
	public String getSDKVersion();
	
	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();
	
	/**
	 * 获取插件名称
	 */
	public String getPluginName();
	
	/**
	 * 设置当前游戏玩家的用户ID
	 * @param userId 用户ID
	 * */
	public void setUserIdentifier(String userId);
	
	/**
	 * 设置DEBUG模式
	 * @param debug boolean 是否为DEBUG模式
	 * */
	public void setDebugMode(boolean debug);
	
	/**
	 * 提供SDK开发者信息给数据汇报提供方
	 * @param devInfo
	 */
	public void configDeveloperInfo(Hashtable<String,String> devInfo);
	
	/**
	 * 设置自定义键值对数据
	 * @param data 键值对
	 * */
	public void setCustomKey(Hashtable<String, String> data);
	
	/**
	 * 设置自定义键值对数据
	 * @param data 键值对
	 * */
	public void setCustomKeys(Hashtable<String, Object> data);

	/**
	 * 数据汇报到数据提供方
	 * @param exception Exception 捕获到的异常对象
	 * */
	public void reportException(Exception exception);
	
	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isFunctionSupported(String functionName);
}
