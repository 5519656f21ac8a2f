package com.evrorel.happymodapk.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the tabs list it.
 */
public class AppManagerDataNew {
    public String apkName;
    public String appPackageName;
    public Drawable appIcon;
    /**
     * Length of the apk file in bytes; appSize is the same as text.
     */
    public double appSizedou;
    public String appSize;
    public long lastUpdateApp;
}
