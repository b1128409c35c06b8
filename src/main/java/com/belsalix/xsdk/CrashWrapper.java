/*
 * Carries the crash plugin init result codes and, like the analytics wrapper, posts each result
 * only to the Java callback on the GL thread.
 */
package com.belsalix.xsdk;

public class CrashWrapper {
	public final static int RESULT_CODE_InitSuccess = 0;
	public final static int RESULT_CODE_InitFail = 1;
	
	/** 事件回调 */
    public static void onAdsResult(final InterfaceCrash curObj, final int curCode, final String curMsg )
    {
        PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PluginWrapper.callback(curObj, curCode, curMsg );
			}
		});
    }

    /** native 回调 */
    private static native void nativeOnCrashResult(String curPlugin, int curCode, String curMsg);
}
