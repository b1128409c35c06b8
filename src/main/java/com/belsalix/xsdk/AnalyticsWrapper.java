/*
 * Carries the analytics init result codes and posts each plugin result to the Java callback on the
 * GL thread, with no native forwarding.
 */
package com.belsalix.xsdk;

public class AnalyticsWrapper {
	public final static int RESULT_CODE_InitSuccess = 0;
	public final static int RESULT_CODE_InitFail = 1;
	
	/** 事件回调 */
    public static void onAdsResult(final InterfaceAnalytics curObj, final int curCode, final String curMsg )
    {
        PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PluginWrapper.callback(curObj, curCode, curMsg );
			}
		});
    }
}
