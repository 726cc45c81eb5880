/*
 * Shows the overall score of one pronunciation evaluation as a number and a level image, plus
 * integrity, fluency and accuracy sub-scores for sentences. setSoundResult resolves the result the
 * same way the result view does: a ready word or sentence bean is used directly, otherwise the
 * resultInfo JSON is parsed by fastjson into the class that isIsword selects. Word results hide
 * the three sub-score containers and sentence results fill and show them. initView binds the
 * views, and this class does not call it itself, so it must have run before setSoundResult.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Locale;

import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.base.SSoundResult;
import xyh.lordetra.extprovision.ssound.base.SentResultBean;
import xyh.lordetra.extprovision.ssound.base.WordResultBean;

public class SSourceScoreView extends SSoundBaseView {

    public SSourceScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSourceScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView imgViewLevel;
    private TextView txtViewTotal;
    private TextView txtViewIntegrity;
    private TextView txtViewFluency;
    private TextView txtViewAccuracy;

    @Override
    protected void initView() {
        imgViewLevel = findViewById(R.id.image_view_score_level_id);
        txtViewTotal = findViewById(R.id.text_view_score_value_id);
        txtViewIntegrity = findViewById(R.id.text_view_score_integrity_id);
        txtViewFluency = findViewById(R.id.text_view_score_fluency_id);
        txtViewAccuracy = findViewById(R.id.text_view_score_accuracy_id);
    }

    /**
     * A null result leaves the previous score on screen unchanged.
     */
    public void setSoundResult(SSoundResult soundResult) {
        if (soundResult == null) {
            return;
        }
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

    private void showWordResult(WordResultBean wordResultBean) {
        // The cast truncates, so an overall of 79.9 shows as 79 and gets the below-80 image.
        int overall = (int) wordResultBean.getOverall();
        int scoreLevelId = getScoreLevel(overall);
        imgViewLevel.setBackgroundResource(scoreLevelId);
        // A fixed locale keeps the digits from following the device's language settings.
        txtViewTotal.setText(String.format(Locale.CANADA, "%d", overall));
        // Words carry no sub-scores, so their containers are hidden; a later sentence result shows
        // them again.
        setTxtViewVisibility(View.GONE);
    }

    private void showSentResult(SentResultBean sentResultBean) {
        int overall = (int) sentResultBean.getOverall();
        int scoreLevelId = getScoreLevel(overall);
        imgViewLevel.setBackgroundResource(scoreLevelId);
        txtViewTotal.setText(String.format(Locale.CANADA, "%d", overall));
        txtViewIntegrity.setText(String.format(Locale.CANADA, "%d", (int) sentResultBean.getIntegrity()));
        // Fluency is a nested object, and its own overall value is the one displayed.
        txtViewFluency.setText(String.format(Locale.CANADA, "%d", (int) sentResultBean.getFluency().getOverall()));
        txtViewAccuracy.setText(String.format(Locale.CANADA, "%d", (int) sentResultBean.getAccuracy()));
        setTxtViewVisibility(View.VISIBLE);
    }

    private void setTxtViewVisibility(int visibility) {
        // Visibility is set on each text view's parent, so the whole container of a sub-score
        // hides or shows together; a text view with no parent is skipped.
        View view = (View) txtViewIntegrity.getParent();
        if (view != null) {
            view.setVisibility(visibility);
        }
        view = (View) txtViewFluency.getParent();
        if (view != null) {
            view.setVisibility(visibility);
        }
        view = (View) txtViewAccuracy.getParent();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Thresholds are checked from the lowest up: below 30, 30 to 59, 60 to 79, and 80 or more
     * keeps the default, so 29 gives below_30, 30 gives below_60 and 80 gives more_80; negative
     * scores also fall in below_30.
     */
    private int getScoreLevel(final int score) {
        int level = R.mipmap.ic_score_more_80;
        if (30 > score) {
            level = R.mipmap.ic_score_below_30;
        } else if (60 > score) {
            level = R.mipmap.ic_score_below_60;
        } else if (80 > score) {
            level = R.mipmap.ic_score_below_80;
        }
        return level;
    }
}
