/*
 * Book-sieve entry screen that loads book data only after authorization succeeds. Calls to
 * getIntentInfo are turned into an MSG_GET_AUTHOR message. handleActivityMessage answers it with
 * getAuthor, whose success callback builds an intent carrying BOOK_DATA and posts it as
 * MSG_GET_DATA. That second message shows the KeFu and ShouCang controls and only then hands the
 * intent to the parent's getIntentInfo. Book lists are pruned by prefixes from
 * CommUtils.getFileControl, and study always starts LandClickReadMainActivity.
 */
package com.lordetra.extprovisionmuster;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.sievebook.activity.ExtLandSieveBookActivity;

/**
 *@Description :主界面
 */
public class LandSieveMainActivity extends ExtLandSieveBookActivity {
    private final String TAG = "LandSieveMainActivity";
    /**
     * Message codes handled by handleActivityMessage; any other code falls through to the parent.
     */
    private final int MSG_GET_AUTHOR = 100000;
    private final int MSG_GET_DATA = 100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These inherited flags are set after super.onCreate, so any check made inside
        // super.onCreate still sees their earlier values.
        mIsPermission = true;
        mIsNeedCheckAgree = false;

        CommUtils.setUserAgree(this);// 用户同意使用软件

        // Writes BuildConfig.APP_ID into preferences under the key "APP_ID" on every creation of
        // this screen.
        CommUtils.setValueToPreferences(this, "APP_ID", BuildConfig.APP_ID);

        Logger.e(TAG, "onCreate");
        setTitleHide(true);//隐藏筛选界面标题
    }

    /**
     * 获取意图信息
     *
     * @param intent 意图
     */
    @Override
    public void getIntentInfo(Intent intent, String key) {
        // Both arguments are ignored, so the incoming intent is dropped; the parent later receives
        // a new intent holding only BOOK_DATA, once authorization succeeds.
        sendEmptyMessage(MSG_GET_AUTHOR);
    }

    /**
     * 重写父类处理消息的方法
     *
     * @param msg 消息
     * @return 返回是否处理
     */
    @Override
    public boolean handleActivityMessage(Message msg) {
        int what = msg.what;
        Logger.e(TAG, "handleActivityMessage : " + what);
        // The cast below relies on MSG_GET_DATA always carrying the intent built in authorSuccess
        // as msg.obj.
        if (what == MSG_GET_DATA) {
            showKeFu();
            // The key passed on is null, unlike the key this method received.
            super.getIntentInfo((Intent) msg.obj, null);
        } else if (what == MSG_GET_AUTHOR) {
            getAuthor();
        } else {
            // Unknown codes return the parent's answer, while the two codes above return true.
            return super.handleActivityMessage(msg);
        }
        return true;
    }

    /**
     * 统一判断显示的控件
     * 客服显示：弹出客服界面
     */
    private void showKeFu() {
        //客服处理
        MusterComm.dealKeFu(this);
        //收藏处理
        if (CommUtils.isFunctionContains("ShouCang")) {
            // The button is shown only when the ShouCang function is enabled; if the layout has no
            // such view, the method returns and the listener is never set.
            ImageButton imageButton = findViewById(R.id.image_button_right_id2);
            if (imageButton == null) {
                Logger.e(TAG, "showKeFu id 2 is null");
                return;
            }
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.mipmap.pmicon_shoucang);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that CommUtils.isFastClick reports as too quick is ignored, so a
                    // double tap starts only one activity.
                    if (CommUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(LandSieveMainActivity.this, LandSieveShouCangActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取用户授权
     */
    private void getAuthor() {
        // Authorization is asynchronous, so the result goes back through the message queue rather
        // than being applied inside the callback.
        ExtProvisionCom.getInstance(this).initExtProvisionCom(new ExtProvisionCom.OnAuthorListener() {
            @Override
            public void authorSuccess(String authorId) {
                Logger.e(TAG, "authorSuccess : " + authorId);
                Intent intent = new Intent();
                // Requests data for BOOK_TYPE "PointRead" with the granted authorId, an empty
                // third argument and true.
                intent.putExtra("BOOK_DATA", ExtProvisionCom.getInstance(mContext).getBookData(BuildConfig.BOOK_TYPE, authorId, "", true));
                Message message = new Message();
                message.what = MSG_GET_DATA;
                message.obj = intent;
                sendMessage(message);
            }

            // Failure posts nothing, so MSG_GET_DATA never arrives and the parent's getIntentInfo
            // is never called.
            @Override
            public void authorFailed(String authorId) {
            }
        });
    }

    /**
     * 此方法用来跳转直接学习
     *
     * @param secret
     * @return 返回跳转内容
     */
    @Override
    public ComponentName getStartActivityComponent(String secret) {
        // Every secret leads to the same click-read activity, named by string because it lives in
        // another package.
        return new ComponentName(mContext,"com.lordetra.extclickreadland.LandClickReadMainActivity");
    }

    @Override
    public ArrayList<BookClass> getBookClassList(ArrayList<BookClass> bookClasses) {
        String[] startFileName = CommUtils.getFileControl();
        // With no books or no prefix rules, the parent's own handling applies unchanged.
        if (bookClasses == null || bookClasses.size() == 0
                || startFileName == null || startFileName.length == 0) {
            return super.getBookClassList(bookClasses);
        }
        ArrayList<BookClass> lastBookClass = new ArrayList<>();
        for (BookClass bookClass : bookClasses) {
            // Books with an empty index number are dropped outright rather than kept.
            if (TextUtils.isEmpty(bookClass.getIndexNum())){
                continue;
            }
            boolean isFilter = false;
            for (String fileName : startFileName) {
                // A book is excluded if its index number starts with any configured prefix; e.g.
                // prefix "01" removes "0103" but keeps "1001".
                if (bookClass.getIndexNum().startsWith(fileName)) {
                    isFilter = true;
                    break;
                }
            }
            if (!isFilter) {
                lastBookClass.add(bookClass);
            }
        }
        // Returns a new list and leaves the input list unmodified.
        return lastBookClass;
    }

    @Override
    public boolean isBookMapFilter(String mapPath) {
        // Exact comparison with BuildConfig.BOOK_FILTER; TextUtils.equals also accepts a null
        // mapPath without throwing.
        return TextUtils.equals(mapPath, BuildConfig.BOOK_FILTER);
    }
}
