/*
 * Reads the shared CommUtils.mEmpowerResult to offer a kefu link. dealKeFu shows and wires the
 * right-hand image button only when the kefu info is non-empty. A click passes the debounce and
 * calls goToKeFu. goToKeFu opens LandWebViewActivity with that info as the WEBVIEW_URL extra.
 */
package com.lordetra.extprovisionmuster;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.publicmod.common.Logger;

public class MusterComm {

    private static final String TAG = "MusterComm";

    public static void goToKeFu(BaseActivity activity)
    {
        EmpowerResult mEmpowerResult = CommUtils.mEmpowerResult;
        // Checked again at click time, because the shared result is read afresh here rather than
        // captured when the button was set up.
        if(mEmpowerResult == null || TextUtils.isEmpty(mEmpowerResult.getKeFuInfo()))
        {
            Logger.e(TAG,"goToKeFu ke fu is empty");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("WEBVIEW_URL",mEmpowerResult.getKeFuInfo());
        intent.setClass(activity,LandWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void dealKeFu(final BaseActivity activity)
    {
        EmpowerResult mEmpowerResult = CommUtils.mEmpowerResult;
        // TextUtils.isEmpty covers both null and zero length, so the button is left untouched in
        // either case.
        if(mEmpowerResult == null || TextUtils.isEmpty(mEmpowerResult.getKeFuInfo()))
        {
            Logger.e(TAG,"ke fu is empty");
            return;
        }

        ImageButton imageButton = activity.findViewById(R.id.image_button_right_id);
        // A layout without this id just skips the button instead of crashing.
        if(imageButton == null)
        {
            Logger.e(TAG,"imageButton is null");
            return;
        }
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundResource(R.mipmap.pmicon_kefu);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags are dropped, so rapid taps open one web view, not
                // several.
                if(CommUtils.isFastClick())
                {
                    return;
                }
                goToKeFu(activity);
            }
        });
    }
}
