package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * Ad plugin contract, PluginType 1. It has two call families. showAds, hideAds and preloadAds take
 * String-valued tables, and showAds is keyed by position. The do* methods take a type plus
 * Object-valued tables. Every method is declared, so an implementation must supply both families.
 * The hideAds overload takes a raw String, not a table.
 */
public interface InterfaceAds {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 1;
	
	/**
	 * 设置广告SDK的当前ID
	 * @param userId 当前玩家的唯一标识符
	 */
	public void setId(String userId);

	/**
	 * 获取广告SDK的当前ID
	 * @return 当前玩家的唯一标识符
	 */
	public String getId();
	
	/**
	 * 设置是否为调试模式
	 * @param debugMode true为测试模式，false为正常模式
	 */
	public void setDebugMode(boolean debugMode);
	
	/**
	 * 提供SDK开发者信息给广告提供方
	 * @param devInfo SDK开发者信息键值对
	 */
	public void configDeveloperInfo(Hashtable<String, String> devInfo);
	
	/**
	 * 显示广告
	 */
	public void showAds(int position);
	
	/**
	 * 隐藏广告
	 */
	public void hideAds();
	
	/**
	 * 销毁广告资源
	 */
	public void destroyAds();
	
	/**
	 * 提前加载广告数据
	 * @param type 广告类型
	 * @param params 参数
	 */
	public void preloadAds(int type, Hashtable<String, String> params);
	
	/**
	 * 显示广告
	 */
	public void showAds(int position, Hashtable<String, String> params);
	
	/**
	 * 隐藏广告
	 */
	public void hideAds(String params);
	
	/**
	 * 获取广告SDK版本号
	 */
	public String getSDKVersion();
	
	/**
	 * 获取广告传递的版本号
	 */
	public String getPluginVersion();
	
	/**
	 * 获取广告平台名称
	 */
	public String getPluginName();

	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);
	
	/**
	 * 传递数据和命令给第三方SDK
	 * @param type int 广告类型
	 * @param params Hashtable<String,Object> 参数
	 * */
	public void doPreloadAds(int type, Hashtable<String, Object> params);
	
	/**
	 * 传递数据和命令给第三方SDK
	 * @param type int 广告类型
	 * @param params Hashtable<String,Object> 参数
	 * */
	public void doShowAds(int type, Hashtable<String, Object> params);
	
	/**
	 * 传递数据和命令给第三方SDK
	 * @param type int 广告类型
	 * @param params Hashtable<String,Object> 参数
	 * */
	public void doHideAds(int type, Hashtable<String, Object> params);
	
	/**
	 * 传递数据和命令给第三方SDK
	 * @param type int 广告类型
	 * @param params Hashtable<String,Object> 参数
	 * */
	public void doDestroyAds(int type, Hashtable<String, Object> params);
}
