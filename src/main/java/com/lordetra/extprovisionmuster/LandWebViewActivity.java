package com.lordetra.extprovisionmuster;

import xyh.lordetra.extprovision.publicmod.activity.BaseWebViewActivity;

/**
 * The landscape web page screen (customer service, MusterComm.goToKeFu): the page in WEBVIEW_URL.
 */
public class LandWebViewActivity extends BaseWebViewActivity {

    @Override
    public boolean isLandActivity() {
        return true;
    }
}
