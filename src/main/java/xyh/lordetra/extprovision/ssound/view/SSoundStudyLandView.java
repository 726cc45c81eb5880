/*
 * Study screen that hosts a sentence content view with back, previous and next buttons and an "n /
 * total" position label. Outside code is told about events through a ResultListener as plain
 * strings: "FINISH" on back, "CHANGED" whenever the content view reports a position, and the sound
 * URL itself when the content asks for a download. initView looks up the buttons and the content
 * view and registers the indicator callback, through which the content view drives the label and
 * the button enabled states. setContentData forwards data to the content view only once initView
 * has found it.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IMultiViewIndicator;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.ssound.R;

public class SSoundStudyLandView extends SSoundBaseView {

    public SSoundStudyLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSoundStudyLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageButton imgBtnPrev;
    private ImageButton imgBtnNext;
    private TextView tvIndicator;

    private SSoundSentenceContentView contentView;
    private Object contentObj;

    /**
     * May be null; every place that reports to it checks first, so events are then dropped.
     */
    private ResultListener mResultListener;

    public void setResultListener(ResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    /**
     * One listener serves all three buttons and tells them apart by view id; fast repeated taps
     * are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            // The back button may be absent from the layout, since initView registers it only when
            // found, while next and previous are required.
            if (id == R.id.image_button_back_id) {
                if (mResultListener != null) {
                    mResultListener.onSuccess("FINISH");
                }
            } else if (id == R.id.image_button_ssound_next_id) {
                contentView.nextItem();
            } else if (id == R.id.image_button_ssound_prev_id) {
                contentView.prevItem();
            }
        }
    };

    private IMultiViewIndicator multiViewIndicator = new IMultiViewIndicator() {
        @Override
        public boolean multiViewInfo(int totalNum, int currIndex) {
            if (mResultListener != null) {
                mResultListener.onSuccess("CHANGED");
            }
            if (tvIndicator != null) {
                // The index arrives zero-based, so currIndex 0 with totalNum 5 shows "1 / 5".
                String textIndicator = (currIndex + 1) + " / " + totalNum;
                tvIndicator.setText(textIndicator);
                return true;
            }
            // False tells the caller that no label was found, so nothing was shown.
            return false;
        }

        @Override
        public boolean prevAndNextControlView(boolean isPrevEnable, boolean isNextEnable) {
            // Both buttons must exist for either state to be applied; otherwise neither changes
            // and false is returned.
            if (imgBtnPrev != null && imgBtnNext != null) {
                CommUtils.setViewEnabled(isPrevEnable, imgBtnPrev);
                CommUtils.setViewEnabled(isNextEnable, imgBtnNext);
                return true;
            }
            return false;
        }

        @Override
        public boolean downloadSoundUrl(String soundUrl) {
            if (mResultListener != null) {
                // The URL travels through the same onSuccess channel as "FINISH" and "CHANGED", so
                // the listener must tell it apart from those two words; this method returns false
                // in every case.
                mResultListener.onSuccess(soundUrl);
            }
            return false;
        }

        @Override
        public boolean stopSound() {
            // Nothing is stopped here; the method only reports false.
            return false;
        }
    };

    public void setContentData(Object object) {
        this.contentObj = object;
        // Before initView has found the content view the data is only kept in contentObj, not
        // shown.
        if (contentView != null) {
            contentView.setContentData(object);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void initView() {
        super.initView();
        ImageButton backView = findViewById(R.id.image_button_back_id);
        if (backView != null) {
            backView.setOnClickListener(mOnClickListener);
        }
        imgBtnNext = findViewById(R.id.image_button_ssound_next_id);
        imgBtnNext.setOnClickListener(mOnClickListener);
        imgBtnPrev = findViewById(R.id.image_button_ssound_prev_id);
        imgBtnPrev.setOnClickListener(mOnClickListener);
        tvIndicator = findViewById(R.id.text_view_indicator_id);
        contentView = findViewById(R.id.view_sound_sentence_content_id);
        // After this, position changes inside the content view reach this view's label and
        // buttons.
        contentView.setMultiViewIndicator(multiViewIndicator);
    }
}
