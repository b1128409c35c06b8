/*
 * Declares what a service plugin exposes, tagged by plugin type 0x07: version and name queries, an
 * unread-message count, debug and developer-info setup, user-info setters, calls that open service
 * screens, start and exit, and a check for which functions an implementation supports.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

public interface InterfaceService {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 0x07;
	
	/**
	 * 获取SDK版本号
	 */
	public String getSDKVersion();
	
	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();
	
	/**
	 * 获取第三方客服平台名称
	 */
	public String getPluginName();
	
	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsg();
	
	/**
	 * 设置是否为调试模式
	 * @param debugMode true为测试模式，false为正常模式
	 */
	public void setDebugMode(boolean debugMode);
	
	/**
	 * 提供SDK开发者信息给客服和相关信息提供方
	 * @param devInfo SDK开发者信息键值对
	 */
	public void configDeveloperInfo(Hashtable<String,String> devInfo);
	
	/**
	 * Takes String-valued user info; setUserInfomation below accepts Object values instead.
	 */
	public void setUserInfo(Hashtable<String,String> userInfo);
	
	public void openCustomerService(Hashtable<String,Object> userInfo);
	
	public void openNotification(boolean orientation);
	
	public void openReceiver(boolean orientation);
	
	public void setUserInfomation(Hashtable<String, Object> userInfo);
	
	public void start();
	
	/**
	 * Overload of start that also takes String-valued user info.
	 */
	public void start(Hashtable<String, String> userInfo);
	
	public void exit();
	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);
}
