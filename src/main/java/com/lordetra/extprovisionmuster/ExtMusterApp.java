/*
 * Application class that adds nothing beyond MultiDexApplication's own onCreate.
 */
package com.lordetra.extprovisionmuster;

import android.support.multidex.MultiDexApplication;

public class ExtMusterApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
