/*
 * Feeds sentence practice data into the paging content view it extends. setContentData casts the
 * object to SSoundSentenceData, takes its sentence list as the page count, resets to the first
 * page, reports the position through sendMultiViewInfo and then calls setViewPagerData.
 * getPagerAdapter builds a sentence adapter from the stored data and the inherited click and
 * result listeners, so it reads sentenceData and depends on setContentData having run. getSoundUrl
 * turns a sentence item into a full sound address.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import java.util.List;

import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.ssound.adapter.SSoundSentenceAdapter;
import xyh.lordetra.extprovision.ssound.data.SSoundSentenceData;

public class SSoundSentenceContentView extends SSoundBaseContentView {

    private static final String TAG = "SSoundSentenceContentView";

    private SSoundSentenceData sentenceData;

    protected Context mContext;

    public SSoundSentenceContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSoundSentenceContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private List<SSoundSentenceData.SentenceItem> itemList;

    @Override
    public void setContentData(Object object) {
        // Any object that is not SSoundSentenceData makes this cast throw ClassCastException, and
        // a null object or null list fails at the next steps.
        sentenceData = (SSoundSentenceData) object;
        itemList = sentenceData.getSentenceList();
        totalNum = itemList.size();
        currIndex = 0;
        sendMultiViewInfo();
        setViewPagerData();
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return new SSoundSentenceAdapter(mContext, sentenceData, mOnClickListener,
                mResultListener);
    }

    @Override
    public String getSoundUrl(Object object) {
        if (object instanceof SSoundSentenceData.SentenceItem) {
            SSoundSentenceData.SentenceItem item = (SSoundSentenceData.SentenceItem) object;
            // Plain concatenation with no separator added, so a path "a/" and a sound "b.mp3" give
            // "a/b.mp3"; the path must carry its own trailing slash.
            String soundUrl = sentenceData.getUrlPath() + item.getSound();
            Logger.e(TAG, "getSoundUrl : " + soundUrl);
            return soundUrl;
        }
        // Objects of other types have no sound here and get null.
        return null;
    }
}
