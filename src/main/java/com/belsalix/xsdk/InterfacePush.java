package com.belsalix.xsdk;

import android.app.Activity;

import java.util.Hashtable;

/**
 * 推送SDK
 */
public interface InterfacePush {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 0x09;
	
	/**
	 * 获取推送SDK版本号
	 */
	public String getSDKVersion();	
	
	/**
	 * 获取SDK开发者传递的版本号
	 */
	public String getPluginVersion();
	
	/**
	 * 获取第三方推送平台名称
	 */
	public String getPluginName();
	
	/**
	 * 设置是否为调试模式
	 * @param debugMode true为测试模式，false为正常模式
	 */
	public void setDebugMode(boolean debugMode);
	
	/**
	 * 提供SDK开发者信息给推送提供方
	 * @param devInfo SDK开发者信息键值对
	 */
	public void configDeveloperInfo(Hashtable<String,String> devInfo);
	
	/**
	 * 获取推送消息
	 */
	public String getPushMsg();
	
	/**
	 * 设置推送消息
	 */
	public void setPushMsg(String pushMsg);
	
	/**
	 * 获取当前玩家ID token
	 * @return String
	 * */
	public String getToken();
	
	/**
	 * 删除当前玩家ID token
	 * */
	public void deleteToken();
	
	/**
	 * 注册本地推送
	 * @param localPush 推送信息键值对
	 * */
	public void setLocalPush(Hashtable localPush);

	/**
	 * 删除本地推送
	 * @param localPush 推送信息键值对
	 * */
	public void deleteLocalPush(Hashtable localPush);
	
	/**
	 * 初始化
	 */
	public void startActivity(Activity activity);
	
	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);
	
	/**
	 * 获取推送平台名称
	 * @return String 平台名称
	 * */
	public String getPlatform();
}
