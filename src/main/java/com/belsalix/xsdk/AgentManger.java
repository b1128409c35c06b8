/*
 * Registry that loads plugin classes by name and keeps the loaded instances grouped by the
 * interface they implement. Names from PluginWrapper.getSupportPlugins are prefixed with the
 * package path and passed to PluginWrapper.initPlugin, and plugins arrive back through setPlugin.
 * Each kind keeps a single latest-plugin slot, and seven kinds also keep a table keyed by the
 * plugin's own name. Getters read those slots and tables, returning null when nothing of that kind
 * or name was set.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

public class AgentManger {

    private static AgentManger mInstance = null;

    /**
     * Slash-separated prefix. checkPlugin turns it into dots, e.g. "AdsX" becomes
     * "com.belsalix.xsdk.AdsX" for Class.forName.
     */
    private String xsdkPackageName = "com/belsalix/xsdk/";

    private Object mUserPlugin = null;
    private Object mAdPlugin = null;
    private Object mAnalyticsPlugin = null;
    private Object mSharePlugin = null;
    private Object mPushPlugin = null;
    private Object mIAPPlugin = null;
    private Object mServicePlugin = null;
    private Object mRiskControlPlugin = null;
    private Object mVerificationPlugin = null;
    private Object mCrashPlugin = null;
	private Object mRemoteConfigPlugin = null;
	private Object mCustomPlugin = null;

	private Hashtable<String, InterfaceIAP> mIAPPlugins = new Hashtable<String, InterfaceIAP>();
	private Hashtable<String, InterfaceUser> mUserPlugins = new Hashtable<String, InterfaceUser>();
	private Hashtable<String, InterfaceAnalytics> mAnalyticsPlugins = new Hashtable<String, InterfaceAnalytics>();
	private Hashtable<String, InterfaceAds> mAdsPlugins = new Hashtable<String, InterfaceAds>();
	private Hashtable<String, InterfaceRemoteConfig> mRemoteConfigPlugins = new Hashtable<String, InterfaceRemoteConfig>();
	private Hashtable<String, InterfaceService> mServicePlugins = new Hashtable<String, InterfaceService>();
	private Hashtable<String, InterfaceShare> mSharePlugins = new Hashtable<String, InterfaceShare>();

    /**
     * Not read or written anywhere else in this class.
     */
    private int isSupportJniCallback = -1;

    /** 获取单例 */
    public static AgentManger getInstance() {
        if (null != mInstance) {
            return mInstance;
        }
        mInstance = new AgentManger();
        return mInstance;
    }

    /**
     * Each name is passed through loadPlugin in list order; whether a class is really present is
     * not checked here.
     */
    public void initAllPlugins(){
    	String[] plugins = PluginWrapper.getSupportPlugins();

		for (int i = 0; i < plugins.length; i++) {
			loadPlugin(plugins[i]);
		}
    }

    /** 检查支持的插件列表有效个数 */
    public int checkValidPlugins()
    {
        int validCount = 0;

        String[] plugins = PluginWrapper.getSupportPlugins();
        // Counts names whose class can be loaded; for example, three names with two classes on the
        // classpath return 2.
        for (int i = 0; i < plugins.length; i++) {
        	String plugin = xsdkPackageName + plugins[i];
        	if (checkPlugin(plugin)) {
        		validCount++;
        	}
        }
        return validCount;
    }

    /** 检查插件编译才会包含 */
    private boolean checkPlugin(String curPlugin)
    {
        boolean ret = false;
        try
        {
            // Any failure to find or load the class is swallowed and yields false.
            Class<?> cls = Class.forName(curPlugin.replace('/', '.'));
            if (null != cls)
            {
                ret = true;
            }
        }
        catch (Exception e)
        {

        }
        return ret;
    }

    /** 加载完整插件类名 */
    public void loadPlugin(String pluginClassName)
    {
    	// Only builds the slash-form name, e.g. "com/belsalix/xsdk/AdsX"; loading and registering
    	// the plugin happen inside PluginWrapper.initPlugin.
    	PluginWrapper.initPlugin(xsdkPackageName + pluginClassName);
    }

    /** 设置插件 */
    public void setPlugin(Object plugin)
    {
    	// The first matching interface wins, so a plugin implementing both InterfaceUser and
    	// InterfaceAds is filed only as a user plugin. A later plugin of the same kind replaces
    	// the single slot, and one with an existing name replaces the table entry; a null plugin
    	// name makes Hashtable.put throw.
    	if (plugin instanceof InterfaceUser) {
    		mUserPlugin = plugin;
			mUserPlugins.put(((InterfaceUser)plugin).getPluginName(), (InterfaceUser)plugin);
		} else if (plugin instanceof InterfaceIAP) {
    		mIAPPlugin = plugin;
			mIAPPlugins.put(((InterfaceIAP)plugin).getPluginName(), (InterfaceIAP)plugin);
		} else if (plugin instanceof InterfaceAds) {
    		mAdPlugin = plugin;
			mAdsPlugins.put(((InterfaceAds)plugin).getPluginName(), (InterfaceAds)plugin);
		} else if (plugin instanceof InterfaceShare) {
    		this.mSharePlugin = plugin;
			 mSharePlugins.put(((InterfaceShare)plugin).getPluginName(), (InterfaceShare)plugin);
		} else if (plugin instanceof InterfaceAnalytics) {
    		this.mAnalyticsPlugin = plugin;
			mAnalyticsPlugins.put(((InterfaceAnalytics)plugin).getPluginName(), (InterfaceAnalytics)plugin);
		} else if (plugin instanceof InterfaceService) {
    		this.mServicePlugin = plugin;
			mServicePlugins.put(((InterfaceService)plugin).getPluginName(), (InterfaceService)plugin);
		} else if (plugin instanceof InterfaceRiskControl) {
    		// Risk control, verification, push, crash and custom plugins keep only the single
    		// slot, with no table by name.
    		this.mRiskControlPlugin = plugin;
    	} else if (plugin instanceof InterfaceVerification) {
    		this.mVerificationPlugin = plugin;
    	} else if (plugin instanceof InterfacePush) {
    		this.mPushPlugin = plugin;
    	} else if (plugin instanceof InterfaceCrash) {
    		this.mCrashPlugin = plugin;
    	}else if (plugin instanceof InterfaceRemoteConfig) {
    		this.mRemoteConfigPlugin = plugin;
			mRemoteConfigPlugins.put(((InterfaceRemoteConfig)plugin).getPluginName(), (InterfaceRemoteConfig)plugin);
    	}else if (plugin instanceof InterfaceCustom) {
			   this.mCustomPlugin = plugin;
		   }
    }

    /**
     * Returns the most recently set user plugin, or null when none was set.
     */
    public InterfaceUser getUserPlugin() {
        return (InterfaceUser)mUserPlugin;
    }

	/**
	 * Looks up by the value getPluginName returned at registration; an unknown name gives null and
	 * a null name throws.
	 */
	public InterfaceUser getUserPlugin(String clsName) {
		return mUserPlugins.get(clsName);
	}

	/**
	 * Returns the live table, not a copy, so changes made through it affect later lookups.
	 */
	public Hashtable<String,InterfaceUser> getUserPlugins() {
		return mUserPlugins;
	}

    public InterfaceAds getAdsPlugin() {
        return (InterfaceAds)mAdPlugin;
    }

	public InterfaceAds getAdsPlugin(String clsName){
		return mAdsPlugins.get(clsName);
	}

	public Hashtable<String,InterfaceAds> getAdsPlugins(){
		return mAdsPlugins;
	}

    public InterfaceAnalytics getAnalyticsPlugin() {
        return (InterfaceAnalytics)mAnalyticsPlugin;
    }

	public InterfaceAnalytics getAnalyticsPlugin(String clsName) {
		return mAnalyticsPlugins.get(clsName);
	}

	public Hashtable<String, InterfaceAnalytics> getAnalyticsPlugins() {
		return mAnalyticsPlugins;
	}

	public InterfaceShare getSharePlugin() {
        return (InterfaceShare)mSharePlugin;
    }

	public InterfaceShare getSharePlugin(String clsName){
		return mSharePlugins.get(clsName);
	}

	public Hashtable<String, InterfaceShare> getSharePlugins() {
		return mSharePlugins;
	}

    public InterfacePush getPushPlugin() {
        return (InterfacePush)mPushPlugin;
    }

    public InterfaceIAP getIAPPlugin() {
        return (InterfaceIAP)mIAPPlugin;
    }

	public InterfaceIAP getIAPPlugin(String clsName){return mIAPPlugins.get(clsName);}

	public Hashtable<String, InterfaceIAP> getIAPPlugins() {
		return mIAPPlugins;
	}

    public InterfaceService getServicePlugin() {
        return (InterfaceService)mServicePlugin;
    }

	public InterfaceService getServicePlugin(String clsName){return mServicePlugins.get(clsName);}

	public Hashtable<String, InterfaceService> getServicePlugins() {
		return mServicePlugins;
	}

    public InterfaceRiskControl getRiskControlPlugin() {
        return (InterfaceRiskControl)mRiskControlPlugin;
    }

    public InterfaceVerification getVerificationPlugin() {
        return (InterfaceVerification)mVerificationPlugin;
    }

    public InterfaceCrash getCrashPlugin() {
        return (InterfaceCrash)mCrashPlugin;
    }
    
    public InterfaceRemoteConfig getRemoteConfigPlugin() {
        return (InterfaceRemoteConfig)mRemoteConfigPlugin;
    }

	public InterfaceRemoteConfig getRemoteConfigPlugin(String clsName) {
		return mRemoteConfigPlugins.get(clsName);
	}

	public Hashtable<String, InterfaceRemoteConfig> getRemoteConfigPlugins() {
		return mRemoteConfigPlugins;
	}

	public InterfaceCustom getCustomPlugin() {
		return (InterfaceCustom)mCustomPlugin;
	}
}
