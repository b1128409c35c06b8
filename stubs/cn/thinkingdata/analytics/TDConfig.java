// Stand-in for the ThinkingData SDK's TDConfig: keeps the context, app id, url and mode of one
// app id (not the real library).
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final Context mContext;
    final String mAppId;
    final String mServerUrl;
    ModeEnum mMode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String url) {
        mContext = context;
        mAppId = appId;
        mServerUrl = url;
    }

    /** Returns the config of an already initialised app id, else a new one. */
    public static TDConfig getInstance(Context context, String appId, String url) {
        TDInstance instance = TDAnalytics.mInstances.get(appId);
        if (instance != null) {
            return instance.mConfig;
        }
        return new TDConfig(context, appId, url);
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }
}
