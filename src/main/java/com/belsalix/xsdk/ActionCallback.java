package com.belsalix.xsdk;

/**
 *	插件结果的回调
 */
public interface ActionCallback {
	/**
	 * Receives every plug-in result that PluginWrapper.callback hands on.
	 * @param pluginInstance 发出结果的插件
	 * @param actionCode 结果码
	 * @param resultString 结果信息
	 */
	void onActionResult(Object pluginInstance, int actionCode, String resultString);
}
