package com.belsalix.xsdk;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 支付SDK
 */
public interface InterfaceIAP {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 3;
	
	/**
	 * 获取IAP SDK版本号
	 * */
	public String getSDKVersion();
	
	/**
	 * 获取SDK开发者传递的IAP版本号
	 * @return String IAP版本号
	 * */
	public String getPluginVersion();
	
	/**
	 * 获取当前第三方支付平台名称
	 * @return String 第三方支付平台名称
	 * */
	public String getPluginName();
	
	/**
	 * 设置是否为调试模式
	 * @param debugMode true为测试模式，false为正常模式
	 */
	public void setDebugMode(boolean debugMode);
	
	/**
	 * 提供SDK开发者信息给支付提供方
	 * @param devInfo SDK开发者信息键值对
	 */
	public void configDeveloperInfo(Hashtable<String,String> devInfo);
	
	/**
	 * 支付接口
	 * @param payInfo 商品信息数据字典
	 * */
	public void payForProduct(Hashtable<String,String> payInfo);

	/**
	 * 获取商品信息
	 * @param productIdList SKU集合
	 */
	public void getSkuInfo(List productIdList);

	/**
	 * 获取订单信息
	 * @return 当前玩家订单列表
	 * */
	public String getOrderInfo();

	/**
	 * 获取某个订单详细信息,返回 HashMap<String, Object>
	 * */
	public HashMap<String, Object> getOrderInfoByOrderId(String orderId);

	/**
	 * 获取某个订单详细信息,返回 HashMap<String, String>
	 * */
	public HashMap<String, String> getOrderInfoByOrderNo(String orderNo);

	/**
	 * 获取订单列表,返回 Vector<HashMap<String, String>>
	 * */
	public Vector<HashMap<String, String>> getOrderList(String searchString);

	/**
	 * 获取订单列表,返回 Vector<HashMap<String, Object>>
	 * */
	public Vector<HashMap<String, Object>> getOrderLists(String searchString);

	/**
	 * 替换订单
	 * */
	public void replaceOrder(HashMap<String, String> orderInfo);

	/**
	 * 修复订单
	 * */
	public void repairOrder(HashMap<String, Object> orderInfo);

	/**
	 * 判断是否支持某功能
	 * @param functionName String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);
	
	/**
	 * 获取支付平台名称
	 * @return String 平台名称
	 * */
	public String getPlatform();
	
	/**
	 * 传递支付数据给第三方SDK
	 * @param params Hashtable<String,Object> 参数
	 * */
	public void doPayForProduct(Hashtable<String,Object> params);
}
