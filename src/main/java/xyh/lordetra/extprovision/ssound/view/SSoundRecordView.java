/*
 * Record button with a sound-wave animation, wrapping an SSound recorder. A click, with fast
 * repeats ignored, asks the activity for permission when it is missing. Otherwise it fetches
 * SSound, registers this view's listener, and toggles between recording textInfo and stopping,
 * with the animation following. A SSoundResult coming back through mResultListener is posted to
 * the owner's handler as MSG_RECORD_RESULT. A result that arrives after cancelRecord only stops
 * the animation.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.base.SSound;
import xyh.lordetra.extprovision.ssound.base.SSoundResult;
import xyh.lordetra.extprovision.ssound.common.SSoundCommon;

public class SSoundRecordView extends SSoundBaseView {
  private final String TAG = "SSoundRecordView";
  private SSound sSound = null;
  private ImageButton imgBtnRecord;
  private ImageView imgViewWave;
  /**
   * Set by cancelRecord and cleared on every new start, so the result of a cancelled recording is
   * not forwarded.
   */
  private boolean isCancel = false;
  private AnimationDrawable imgDrawable;
  private String textInfo;

  public SSoundRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

  }

  public SSoundRecordView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initView();
  }

  @Override
  protected void initView() {
    imgBtnRecord = findViewById(R.id.image_button_recordview_id);
    imgBtnRecord.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CommUtils.isFastClick()) {
          Logger.e(TAG, "isFastClick");
          return;
        }
        isCancel = false;
        // Without the permissions, the activity is asked to check them with the same flags, and no
        // recording starts.
        if (!CommUtils.isPermissions(getContext(), false, true)) {
          checkRecord();
        } else {
          checkSSound();
          // The same button stops a running recording instead of starting another one.
          if (sSound.getIsStart()) {
            sSound.stopSSound();
            stopAnimation();
          } else {
            startAnimation();
            sSound.startSSound(textInfo);
          }
        }
      }
    });
    imgViewWave = findViewById(R.id.image_view_acousticwave_id);
    imgViewWave.setImageResource(R.drawable.ssrecord_animation);
    imgDrawable = (AnimationDrawable) imgViewWave.getDrawable();
  }

  public void setTextInfo(String textInfo) {
    this.textInfo = textInfo;
  }

  public void startAnimation() {
    imgDrawable.start();
  }

  public void stopAnimation() {
    imgDrawable.stop();
  }

  /**
   * Starts recording again without the toggle check or the fast-click guard that a button click
   * goes through.
   */
  public void retryStart() {
    startAnimation();
    checkSSound();
    sSound.startSSound(textInfo);
    isCancel = false;
  }

  private void checkRecord() {
    Activity activity = CommUtils.getActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).checkPermission(false, true);
    }
  }

  private void checkSSound() {
    // SSound is fetched once and kept for later clicks.
    if (sSound == null) {
      sSound = SSoundCommon.getSSound(getContext());
    }
    if (sSound == null) {
      Logger.e(TAG, "getSSound error!");
      return;
    }
    // The listener is set on SSoundCommon on each start, so results are delivered to the view that
    // started last.
    SSoundCommon.setResultListener(mResultListener);
  }

  private ResultListener mResultListener = new ResultListener() {
    @Override
    public void onSuccess(Object param) {
      Logger.e(TAG, "onSuccess param : " + param + ", " + isCancel);
      if (isCancel) {
        stopAnimation();
        return;
      }
      // The full result travels as msg.obj, so the owner's handler reads it from there.
      if (param instanceof SSoundResult) {
        Message msg = new Message();
        msg.what = MSG_RECORD_RESULT;
        msg.obj = param;
        sendMessage(msg);
        stopAnimation();
      } else if (param instanceof String) {
        String strParam = (String) param;
        strParam.startsWith("UPDATE:");
      }
    }

    @Override
    public void onFailure(Object param, String code) {

    }
  };

  public void recordBtnClick() {
    imgBtnRecord.performClick();
  }

  /**
   * Only acts while a recording is running, which keeps isCancel from staying set when nothing was
   * recorded.
   */
  public void cancelRecord() {
    if (sSound != null && sSound.getIsStart()) {
      isCancel = true;
      sSound.cancelSSound();
      stopAnimation();
    }
  }
}
