package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * Share plugin contract, PluginType 4.
 */
public interface InterfaceShare {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 4;
	
	/**
	 * 获取分享SDK版本号
	 */
	public String getSDKVersion();
	
	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();
	
	/**
	 * 获取第三方平台名称
	 */
	public String getPluginName();
	
	/**
	 * 设置是否为调试模式
	 * @param debugMode true为测试模式，false为正常模式
	 */
	public void setDebugMode(boolean debugMode);
	
	/**
	 * 提供SDK开发者信息给分享提供方
	 * @param devInfo SDK开发者信息键值对
	 */
	public void configDeveloperInfo(Hashtable<String,String> devInfo);
	/**
	 * Takes String values; doShare below takes Object values for the third-party SDK.
	 */
	public void share(Hashtable<String,String> info);
	
	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);
	
	/**
	 * 传递分享数据给第三方SDK
	 * @param params Hashtable<String,Object> 参数
	 * */
	public void doShare(Hashtable<String,Object> params);
}
