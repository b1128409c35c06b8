/*
 * Holds the device's language code and BCP 47 language tag, read from the activity's first
 * configured locale and replaceable later through setLanguageTag.
 */
package com.rentatro.kms.core;

import android.app.Activity;

import java.util.Locale;

/**
 * App数据：语言信息
 */
public class AppData
{
    private String language = "";
    private String languageTag = "";

    /**
     * 从设备语言初始化
     */
    public void initData(Activity activity)
    {
        // Index 0 is the top-priority locale in the user's list; getLocales needs API 24 or later.
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        language = locale.getLanguage();
        languageTag = locale.toLanguageTag();
    }

    public String getLanguage()
    {
        return language;
    }

    public String getLanguageTag()
    {
        return languageTag;
    }

    public void setLanguageTag(String params, String country, String lang)
    {
        this.languageTag = params;
        this.language = lang;
    }
}
