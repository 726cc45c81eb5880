/*
 * Feeds word practice data into the paging content view it extends, in the same order of steps as
 * the sentence variant. setContentData casts the object to SSoundWordData, uses its word list size
 * as the page count, starts at index 0, reports the position and then sets up the pager.
 * getPagerAdapter wraps the stored word data in a word adapter with the inherited listeners, so it
 * must follow setContentData. getSoundUrl joins the data's base path to an item's sound name.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import java.util.List;

import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.ssound.adapter.SSoundWordAdapter;
import xyh.lordetra.extprovision.ssound.data.SSoundWordData;

public class SSoundWordContentView extends SSoundBaseContentView {

    private static final String TAG = "SSoundWordContentView";

    private SSoundWordData wordData;

    protected Context mContext;

    public SSoundWordContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSoundWordContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private List<SSoundWordData.WordItem> itemList;

    @Override
    public void setContentData(Object object) {
        // Only SSoundWordData is accepted; any other type throws ClassCastException here.
        wordData = (SSoundWordData) object;
        itemList = wordData.getWordItemList();
        totalNum = itemList.size();
        currIndex = 0;
        sendMultiViewInfo();
        setViewPagerData();
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return new SSoundWordAdapter(mContext, wordData, mOnClickListener,
                mResultListener);
    }

    @Override
    public String getSoundUrl(Object object) {
        if (object instanceof SSoundWordData.WordItem) {
            SSoundWordData.WordItem item = (SSoundWordData.WordItem) object;
            // The two parts are joined as they are, so a base path "w/" and a sound "cat.mp3" give
            // "w/cat.mp3".
            String soundUrl = wordData.getUrlPath() + item.getSound();
            Logger.e(TAG, "getSoundUrl : " + soundUrl);
            return soundUrl;
        }
        // Items of any other type yield null rather than an address.
        return null;
    }
}
