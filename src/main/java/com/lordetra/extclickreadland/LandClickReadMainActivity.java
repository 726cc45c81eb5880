/*
 * Subclasses LandClickReadActivity so that every gotoWebViewActivity call opens
 * MusterComm.goToKeFu whatever URL is passed, and getDataUserName supplies null.
 */
package com.lordetra.extclickreadland;

import com.lordetra.extprovisionmuster.MusterComm;

import xyh.lordetra.extprovision.clickread.activity.LandClickReadActivity;

/**
 *@Description :点读主界面
 */
public class LandClickReadMainActivity extends LandClickReadActivity {

    @Override
    public void gotoWebViewActivity(String webUrl) {
        //进行跳转到客服
        MusterComm.goToKeFu(this);
    }

    @Override
    public String getDataUserName() {
        return null;
    }
}
