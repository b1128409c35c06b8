package com.belsalix.xsdk;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Analytics plugin contract, PluginType 2, distinct from the other plugin kinds (Ads 1, IAP 3,
 * Share 4, Service 0x07, Push 0x09, Crash 0x80). Several operations come in twins that differ only
 * in value type. logEvent and purchaseLogEvent take Hashtable<String, String>, while
 * reportLogEvent, reportPurchaseEvent and sendAdRevenue take Hashtable<String, Object>, so
 * changing one overload leaves its twin untouched. The weight argument on logEvent and
 * reportLogEvent is a plain int with no range declared here. The JSON methods take either an
 * org.json JSONObject or a raw string, so any parsing of the string form happens inside the
 * implementation. setUserProperties documents its key rule: keys start with a letter and hold only
 * letters, digits and underscores. Timed events are separate Begin and End calls, each given its
 * own id or JSON, and nothing in this contract links the two.
 */
public interface InterfaceAnalytics {
	/**
	 * 插件的类型
	 */
	public static final int PluginType = 2;

	/**
	 * 获取分析SDK版本号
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
	 * 提供SDK开发者信息给分析提供方
	 * 
	 * @param devInfo
	 *            SDK开发者信息键值对
	 */
	public void configDeveloperInfo(Hashtable<String, String> devInfo);

	/**
	 * 判断是否支持SDK的某个分析功能
	 * 
	 * @param functionName
	 *            String 方法名称
	 * */
	public boolean isSupportFunction(String functionName);

	/**
	 * 获取所有AnalyticsEvent 参数传递类，使用它返回一个Event的所有属性
	 */
	public AnalyticsEventId getEventIdList();

	/**
	 * 是否验证Id
	 */
	public boolean isValid();

	/**
	 * 设置session间隔
	 * 
	 * @param millis
	 */
	public void setSessionContinueMillis(int millis);

	/**
	 * 登录
	 * 
	 * @param userId
	 */
	public void login(String userId);

	/**
	 * 登出
	 * */
	public void logout();

	/**
	 * 记录错误日志
	 * 
	 * @param errorId
	 *            错误ID
	 * @param errorInfo
	 *            错误信息
	 */
	public void logError(String errorId, String errorInfo);

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(Hashtable<String, String> userInfo);

	/**
	 * 设置默认参数
	 * @param property
	 */
	public void setDefaultProperties(Hashtable<String, String> property);

	/**
	 * 设置公共参数
	 * @param property
	 */
	public void setSuperProperties(Hashtable<String, Object> property);
	
	/**
	 * 命令式设置通用参数
	 * 
	 * @param property
	 */
	public void setDynamicSuperProperties(Hashtable<String, Object> property);

	/**
	 * 设置用户公共属性
	 * 
	 * @param account
	 * @param property
	 *            例如性别，等级，账号类型，是否VIP等特殊且预设的属性名称。或用户自定义的属性（用户主动创建，生效后下次获取的用户属性中即带有）。 (
	 *            所有属性key必须为String. 必须以字母开头(a-zA-Z)。
	 *            由字母(a-zA-Z)、数字(0-9)、下划线(_)组成的字符串。)
	 */
	public void setUserProperties(String account, Hashtable<String, Object> property);

	/**
	 * 记录自定义事件
	 * 
	 * @param eventId
	 */
	public void logEvent(String eventId);

	/**
	 * 纯自定义Event 可不传递 id
	 * 
	 * @param eventId
	 * @param attrs
	 */
	public void logEvent(String eventId, Hashtable<String, String> attrs);

	/**
	 * 记录自定义事件， 可对数据设置权重、发生次数
	 * 
	 * @param eventId
	 * @param attrs
	 * @param weight
	 */
	public void logEvent(String eventId, Hashtable<String, String> attrs, int weight);
	
	/**
	 * 记录分析自定义事件
	 * @param event_id 分析事件ID
	 * @param attrs 分析事件属性
	 */
	public void reportLogEvent(String event_id, Hashtable<String, Object> attrs);
	
	/**
	 * 记录分析自定义事件
	 * @param event_id 分析事件ID
	 * @param attrs 分析事件属性
	 * @param weight 权重
	 */
	public void reportLogEvent(String event_id, Hashtable<String, Object> attrs, int weight);
	
	/**
	 * 记录付费事件
	 * 
	 * @param orderId
	 * @param attrs
	 */
	public void purchaseLogEvent(String orderId, Hashtable<String, String> attrs);

	/**
	 * 记录付费事件
	 * 
	 * @param attrs
	 */
	public void purchaseLogEvent(Hashtable<String, String> attrs);
	
	/**
	 * 记录IAP自定义事件
	 * @param event_id 付费事件ID
	 * @param attrs 付费事件属性
	 */
	public void reportPurchaseEvent(String event_id, Hashtable<String, Object> attrs);
	
	/**
	 * 记录IAP自定义事件
	 * @param attrs 付费事件属性
	 */
	public void reportPurchaseEvent(Hashtable<String, Object> attrs);
	
	/**
	 * 记录广告事件
	 * @param ad_revenue_id 广告事件ID，对应渠道SDK中定义的
	 * @param attrs 应用广告事件属性
	 */
	public void sendAdRevenue(String ad_revenue_id, Hashtable<String, Object> attrs);
	
	/**
	 * 记录广告事件
	 * @param attrs 应用广告事件属性
	 */
	public void sendAdRevenue(Hashtable<String, Object> attrs);
	
	/**
	 * 设置共享属性
	 * 
	 * @param token
	 * @param attrs
	 */
	public void setSharedProperties(String token, Hashtable<String, String> attrs);

	/**
	 * 设置共享属性
	 * 
	 * @param jsonString
	 */
	public void setSharedPropertiesWithJsonString(String jsonString);
	
	/**
	 * 简单的Event计数
	 * 
	 * @param json
	 */
	public void logEventWithLabel(JSONObject json);

	/**
	 * 根据JSON数据，打印KV事件数组
	 * 
	 * @param jsonString
	 */
	public void logEventWithJsonString(String prefixId, String id, String jsonString);

	/**
	 * 根据JSON数据，打印KV事件数组
	 * 
	 * @param jsonString
	 */
	public void logEventWithJsonString(String id, String jsonString);

	/**
	 * 包含数值多事件数的计数
	 * 
	 * @param json
	 */
	public void logEventWithDuration(JSONObject json);

	/**
	 * key-value对多事件数计数
	 * 
	 * @param json
	 */
	public void logEventWithDurationLabel(JSONObject json);

	/**
	 * 包含键值对和数值的多事件计数
	 * 
	 * @param json
	 */
	public void logEventWithDurationParams(JSONObject json);

	/**
	 * 根据json，初始化KV事件
	 * 
	 * @param json
	 */
	public void logTimedKVEventBegin(JSONObject json);

	/**
	 * 根据json，结束KVEvent事件
	 * 
	 * @param json
	 */
	public void logTimedKVEventEnd(JSONObject json);

	/**
	 * 使用Event计时
	 * 
	 * @param eventId
	 */
	public void logTimedEventBegin(String eventId);

	/**
	 * 结束Event计时
	 * 
	 * @param eventId
	 */
	public void logTimedEventEnd(String eventId);

	/**
	 * Event计时带Label
	 * 
	 * @param json
	 */
	public void logTimedEventWithLabelBegin(JSONObject json);

	/**
	 * 结束Event计时带Label
	 * 
	 * @param json
	 */
	public void logTimedEventWithLabelEnd(JSONObject json);

	/**
	 * 开启session
	 */
	public void startSession(String userId);

	/**
	 * 结束session
	 */
	public void stopSession();

	/**
	 * 设置监控异常功能
	 * 
	 * @param b
	 */
	public void setCaptureUncaughtException(boolean b);
	
	/**
	 * 重新设置InstanceName以及MainSecret的值
	 * @param secretKey 用于分析第三方的秘钥
	 * @param instanceKey 第三方的标识
	 * @param userId 用户ID
	 */
	public void setNewInstance(String secretKey,String instanceKey,String userId);
}
