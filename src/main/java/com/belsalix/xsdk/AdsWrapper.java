/*
 * Defines the integer result codes that ad plugins report and passes each report to listeners.
 * onAdsResult hops onto the GL thread, where it first forwards the code to native code unless JNI
 * is switched off and then hands it to the Java callback in PluginWrapper. The code ranges are
 * grouped by ad kind, and a separate set of Type constants names the ad kinds themselves.
 */
package com.belsalix.xsdk;

public class AdsWrapper {
	/**
	 * Codes 0 to 9 are general results shared by all ad kinds; each later kind takes its own block
	 * of ten.
	 */
	public final static int RESULT_CODE_AdsInitSuccess = 0;
	public final static int RESULT_CODE_AdsInitFail = 1;
	public final static int RESULT_CODE_AdsShown = 2;
	public final static int RESULT_CODE_kAdsDismissed = 3;
	
	public final static int RESULT_CODE_PointsSpendSucceed = 4;
	public final static int RESULT_CODE_PointsSpendFailed = 5;
	public final static int RESULT_CODE_NetworkError = 6;
	public final static int RESULT_CODE_UnknownError = 7;
	public final static int RESULT_CODE_AdsClicked = 8;
	public final static int RESULT_CODE_AdsRenderFail = 9;

	/**
	 * Banner results use 10 to 15.
	 */
	public final static int RESULT_CODE_BANNER_AdsShown = 10;
	public final static int RESULT_CODE_BANNER_AdsClicked = 11;
	public final static int RESULT_CODE_BANNER_AdsRenderFail = 12;
	public final static int RESULT_CODE_BANNER_AdsPerloadSuccessful = 13;
	public final static int RESULT_CODE_BANNER_AdsClosed = 14;
	public final static int RESULT_CODE_BANNER_AdsPerloadFailed = 15;

	/**
	 * Interstitial results use 20 to 25, under the INTERACTION prefix.
	 */
	public final static int RESULT_CODE_INTERACTION_AdsShown = 20;
	public final static int RESULT_CODE_INTERACTION_AdsClicked = 21;
	public final static int RESULT_CODE_INTERACTION_AdsRenderFail = 22;
	public final static int RESULT_CODE_INTERACTION_AdsDismissed = 23;
	public final static int RESULT_CODE_INTERACTION_AdsLoadFailed = 24;
	public final static int RESULT_CODE_INTERACTION_AdsPreLoadSuccessful = 25;
	
	/**
	 * Rewarded video results use 30 to 37.
	 */
	public final static int RESULT_CODE_REWARDVIDEO_AdsShown = 30;
	public final static int RESULT_CODE_REWARDVIDEO_AdsClicked = 31;
	public final static int RESULT_CODE_REWARDVIDEO_AdsDismissed = 32;
	public final static int RESULT_CODE_REWARDVIDEO_AdsError = 33;
	public final static int RESULT_CODE_REWARDVIDEO_AdsSkipped = 34;
	public final static int RESULT_CODE_REWARDVIDEO_AdsComplete = 35;	//激励视频广告播放完成
	public final static int RESULT_CODE_REWARDVIDEO_AdsLoaded = 36;
	public final static int RESULT_CODE_REWARDVIDEO_AdsLoadFailed = 37;
	
	/**
	 * Full-screen video results use 40 to 45.
	 */
	public final static int RESULT_CODE_FULLSCREENVIDEO_AdsShown = 40;
	public final static int RESULT_CODE_FULLSCREENVIDEO_AdsClicked = 41;
	public final static int RESULT_CODE_FULLSCREENVIDEO_AdsDismissed = 42;
	public final static int RESULT_CODE_FULLSCREENVIDEO_AdsError = 43;
	public final static int RESULT_CODE_FULLSCREENVIDEO_AdsSkipped = 44;
	public final static int RESULT_CODE_FULLSCREENVIDEO_AdsComplete = 45;
	
	/**
	 * Splash results use 50 to 59.
	 */
	public final static int RESULT_CODE_SPLASH_AdsShown = 50;	//开屏广告展示
	public final static int RESULT_CODE_SPLASH_AdsClicked = 51;	//开屏广告点击
	public final static int RESULT_CODE_SPLASH_AdsSkip = 52;	//开屏广告点击跳过
	public final static int RESULT_CODE_SPLASH_AdsError = 53;	//开屏广告 广告异常
	public final static int RESULT_CODE_SPLASH_AdsTimeout = 54;	//开屏广告 加载超时
	public final static int RESULT_CODE_SPLASH_NoAds = 55;		//开屏广告 无广告
	public final static int RESULT_CODE_SPLASH_AdsTimeOver = 56;//开屏广告 广告展示时间用完
	public final static int RESULT_CODE_SPLASH_AdsDismissed = 57;	//开屏广告 广告关闭
	public final static int RESULT_CODE_SPLASH_AdsLoaded = 58;		//开屏广告 广告加载成功
	public final static int RESULT_CODE_SPLASH_AdsLoadFailed = 59;		//开屏广告 广告加载失败
	
	/** 事件回调 */
    public static void onAdsResult(final InterfaceAds curObj, final int curCode, final String curMsg )
    {
        // Both the native and the Java listener run inside this posted Runnable, so they see
        // results on the GL thread and in the order they were posted, not on the thread that
        // reported them.
        PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Dots become slashes to match the plugin path form, e.g. "com.belsalix.xsdk.AdsX"
				// becomes "com/belsalix/xsdk/AdsX".
				String curClassName = curObj.getClass().getName().replace('.', '/');
				// When isNoJni is true only the Java callback below runs, so no native method is
				// called.
				if (!PluginWrapper.isNoJni())
				{
					// Native code receives the slash-form class name as the plugin id, together
					// with the unchanged code and message.
					nativeOnAdsResult(curClassName, curCode, curMsg);
				}
				// Runs whether or not the native call was made, so Java listeners see every
				// result.
				PluginWrapper.callback(curObj, curCode, curMsg );
			}
		});
    }

    /** native 回调 */
    private static native void nativeOnAdsResult(String curPlugin, int curCode, String curMsg);
    
    /** 广告类型 */
    public final static int Type_SplashAd = 1;
    /**
     * Ad kind identifiers 1 to 8; these overlap with the result code values in number but are a
     * separate set.
     */
    public final static int Type_BannerAd = 2;
    public final static int Type_InterstitialAd = 3;
    public final static int Type_NativeAd = 4;
    public final static int Type_NativeRewardAd = 5;
    public final static int Type_NativeTempletAd = 6;
    public final static int Type_RewardVideoAd = 7;
    public final static int Type_FullScreenVideoAd = 8;
}
