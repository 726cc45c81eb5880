/*
 * Subclasses ClickReadActivity the same way: gotoWebViewActivity ignores its URL and calls
 * MusterComm.goToKeFu, and getDataUserName returns null.
 */
package com.lordetra.extclickreadland;

import com.lordetra.extprovisionmuster.MusterComm;

import xyh.lordetra.extprovision.clickread.activity.ClickReadActivity;

public class PortClickReadMainActivity extends ClickReadActivity {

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
