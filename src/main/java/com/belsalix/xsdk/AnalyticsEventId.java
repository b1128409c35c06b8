package com.belsalix.xsdk;

/**
 * 分析事件参数传递类
 */
public class AnalyticsEventId {
}
