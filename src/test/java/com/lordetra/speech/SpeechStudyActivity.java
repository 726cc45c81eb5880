package com.lordetra.speech;

import android.widget.Toast;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IMultiViewIndicator;
import xyh.lordetra.extprovision.publicmod.view.ToastInfo;
import xyh.lordetra.extprovision.ssound.activity.BaseSSoundStudyActivity;

/** The host app's study screen, as README.md shows it under "Speech scoring". */
public class SpeechStudyActivity extends BaseSSoundStudyActivity {
    public static final String CANNOT_STUDY = "Unlock the full book to study this";

    /** null: the screen's own prev / next buttons and player serve. */
    @Override
    public IMultiViewIndicator getIMultiViewIndicator() {
        return null;
    }

    @Override
    public boolean isCanStudy(Object index) {
        return CommUtils.isCanStudy((Integer) index, false);
    }

    /** An item or unit past the authorisation's free limit was refused. */
    @Override
    public void dealWithCannotStudy() {
        ToastInfo.showToastInfo(this, CANNOT_STUDY, Toast.LENGTH_SHORT);
    }
}
