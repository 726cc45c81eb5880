/*
 * Shows the per-unit scores of one pronunciation evaluation as items in a flow layout, and wires a
 * retry button and a button that replays the learner's own recording. setSoundResult first stops
 * any current sound through the shared SSound from SSoundCommon. It then picks word or sentence
 * rendering: a bean already held by the result is used as is, otherwise the resultInfo JSON is
 * parsed with fastjson into the class that isIsword selects. Word results show each phone of the
 * first detail entry as a phonetic symbol, while sentence results show each detail's text with its
 * score. The views are looked up in initView, which runs from onFinishInflate, so setSoundResult
 * and retryBtnClick only work after inflation.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.view.FlowLayout;
import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.base.DetailsPhoneBean;
import xyh.lordetra.extprovision.ssound.base.ResultDetailsBean;
import xyh.lordetra.extprovision.ssound.base.ResultDetailsSentBean;
import xyh.lordetra.extprovision.ssound.base.SSound;
import xyh.lordetra.extprovision.ssound.base.SSoundResult;
import xyh.lordetra.extprovision.ssound.base.SentResultBean;
import xyh.lordetra.extprovision.ssound.base.WordResultBean;
import xyh.lordetra.extprovision.ssound.common.SSoundCommon;

public class SSoundResultView extends SSoundBaseView {

    public SSoundResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SSoundResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageButton imgBtnRetry;
    private ImageButton imgBtnSelfSound;
    private FlowLayout layoutResult;

    /**
     * Last result passed to setSoundResult, kept so the self-sound button can replay its recording
     * path; it stays null until a result arrives, and a later null call clears it.
     */
    private SSoundResult soundResult;

    /**
     * phoneCodes and phoneSymbols are parallel tables. Entry i of one maps to entry i of the other, so
     * both must keep the same order and length (44 each).
     */
    private String[] phoneCodes = {"ih", "ax", "oo", "uh", "ah", "eh", "ae", "iy",
            "er", "ao", "uw", "aa", "ey", "ay", "oy", "aw", "ow", "ir",
            "ar", "ur", "p", "b", "t", "d", "k", "g", "f", "v", "th", "dh",
            "s", "z", "sh", "zh", "ch", "jh", "hh", "m", "n", "ng", "l",
            "r", "j", "w"};

    private String[] phoneSymbols = {"ɪ", "ə", "ɒ", "ʊ", "ʌ", "e", "æ", "i:",
            "ɜː", "ɔ:", "u:", "ɑː", "eɪ", "aɪ", "ɔɪ", "aʊ",
            "əʊ", "ɪə", "eə", "ʊə", "p", "b", "t", "d", "k",
            "g", "f", "v", "θ", "ð", "s", "z", "ʃ", "ʒ", "tʃ",
            "dʒ", "h", "m", "n", "ŋ", "l", "r", "j", "w"};

    /**
     * A linear scan that returns the symbol at the matching index, so "th" gives "θ". An unknown
     * code comes back unchanged. phoneCode must be non-null because equals is called on it.
     */
    private String getPhoneString(String phoneCode) {
        int i = 0;
        while (i < phoneCodes.length) {
            if (phoneCode.equals(phoneCodes[i])) {
                return phoneSymbols[i];
            } else {
                i++;
            }
        }
        return phoneCode;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById only finds children once inflation has finished, so the buttons and layout
        // fields stay null until this runs.
        initView();
    }

    @Override
    protected void initView() {
        imgBtnRetry = findViewById(R.id.image_button_retryrecord_id);
        imgBtnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommUtils.isFastClick()) {
                    return;
                }
                // A retry is sent as MSG_RESULT_RETRY through the base view. The fast-click guard
                // drops repeated taps.
                sendEmptyMessage(MSG_RESULT_RETRY);
            }
        });
        imgBtnSelfSound = findViewById(R.id.image_button_myself_sound_id);
        imgBtnSelfSound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommUtils.isFastClick()) {
                    return;
                }
                // Playback needs both a stored result and an available SSound instance; if either
                // is missing the tap does nothing.
                if (soundResult != null) {
                    SSound sSound = SSoundCommon.getSSound(getContext());
                    if (sSound != null) {
                        sSound.playBackVoice(soundResult.getRecordPath());
                    }
                }
            }
        });
        layoutResult = findViewById(R.id.layout_myself_id);
    }

    public void setSoundResult(SSoundResult soundResult) {
        this.soundResult = soundResult;
        // The running sound is stopped before anything else, so even a null result halts playback,
        // after the stored result has already been replaced with null.
        SSound sSound = SSoundCommon.getSSound(getContext());
        if (sSound != null) {
            sSound.stopSSound();
        }
        if (soundResult == null) {
            return;
        }
        // A ready bean is preferred over the raw string; the JSON is parsed only when the bean is
        // neither a word nor a sentence bean, including when it is null.
        Object object = soundResult.getResultBean();
        if (object instanceof WordResultBean) {
            showWordResult((WordResultBean) object);
        } else if (object instanceof SentResultBean) {
            showSentResult((SentResultBean) object);
        } else {
            if (soundResult.isIsword()) {
                WordResultBean wordResultBean = JSON.parseObject(soundResult.getResultInfo(), WordResultBean.class);
                showWordResult(wordResultBean);
            } else {
                SentResultBean sentResultBean = JSON.parseObject(soundResult.getResultInfo(), SentResultBean.class);
                showSentResult(sentResultBean);
            }
        }
    }

    private void showSentResult(SentResultBean resultBean) {
        ResultDetailsSentBean[] detailsSentBeans = resultBean.getDetails();
        // Clearing first makes each call replace the previous items instead of adding to them;
        // null or empty details leave the layout empty.
        layoutResult.removeAllViews();
        if (detailsSentBeans != null && detailsSentBeans.length > 0) {
            for (ResultDetailsSentBean sentBean : detailsSentBeans) {
                SSoundResultItemView itemView = new SSoundResultItemView(mContext, sentBean.getChars(), sentBean.getScore());
                layoutResult.addView(itemView.getResultView());
            }
        }
    }

    private void showWordResult(WordResultBean resultBean) {
        ResultDetailsBean[] detailsBeans = resultBean.getDetails();
        layoutResult.removeAllViews();
        if (detailsBeans != null && detailsBeans.length > 0) {
            // Only the first detail entry is shown, and each phone code is mapped to a symbol, so
            // phones "th" and "ih" become two items, "θ" and "ɪ", each with its own score.
            DetailsPhoneBean[] phoneBeans = detailsBeans[0].getPhone();
            for (DetailsPhoneBean phoneBean : phoneBeans) {
                SSoundResultItemView itemView = new SSoundResultItemView(mContext, getPhoneString(phoneBean.getChars()), phoneBean.getScore());
                layoutResult.addView(itemView.getResultView());
            }
        }
    }

    /**
     * Going through performClick makes a programmatic retry take the same path as a tap, including
     * the fast-click guard and the MSG_RESULT_RETRY message.
     */
    public void retryBtnClick() {
        imgBtnRetry.performClick();
    }
}
