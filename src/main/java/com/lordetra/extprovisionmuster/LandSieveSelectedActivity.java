/*
 * Sieve screen that LandSieveShouCangActivity opens to add or remove selected books. It hides the
 * title, hands intent and message handling to ExtLandSieveBookActivity unchanged, and supplies no
 * study destination.
 */
package com.lordetra.extprovisionmuster;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import xyh.lordetra.extprovision.sievebook.activity.ExtLandSieveBookActivity;

/**
 *@Description :已选书目过滤界面
 */
public class LandSieveSelectedActivity extends ExtLandSieveBookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleHide(true);//隐藏筛选界面标题
    }

    /**
     * 获取意图信息
     * @param intent
     */
    @Override
    public void getIntentInfo(Intent intent, String key) {
        // Extras set by the caller, such as BOOK_TYPE, BOOK_CANSELECTED and BOOK_SELECTED, reach
        // the parent as they are.
        super.getIntentInfo(intent, key);
    }

    /**
     * 重写父类处理消息的方法
     *
     * @param msg
     * @return 返回是否处理
     */
    @Override
    public boolean handleActivityMessage(Message msg) {
        return super.handleActivityMessage(msg);
    }

    /**
     * 此方法用来跳转直接学习
     *
     * @param secret
     * @return 返回跳转内容
     */
    @Override
    public ComponentName getStartActivityComponent(String secret) {
        // Returns null for every secret, so this screen names no activity to start for study.
        return null;
    }
}
