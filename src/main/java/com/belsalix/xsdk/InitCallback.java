/*
 * Called once initialization has finished, with no result passed.
 */
package com.belsalix.xsdk;

/**
 *	初始化完成后的回调
 */
public interface InitCallback {
	void onFinish();
}
