/*
 * Base layout for evaluation sub-views. It runs initView once inflation finishes and forwards
 * messages to a Handler supplied by its owner. setHandler must be called before sendMessage or
 * sendEmptyMessage, which use the handler directly.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SSoundBaseView extends RelativeLayout {
  protected Context mContext;

  /**
   * Message codes posted to the owner's handler: a recording result and a retry request.
   */
  public static final int MSG_RECORD_RESULT = 100;
  public static final int MSG_RESULT_RETRY = 101;

  private Handler handler;

  public SSoundBaseView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SSoundBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initView();
  }

  protected void initView() {
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  protected void sendMessage(Message msg) {
    handler.sendMessage(msg);
  }

  protected void sendEmptyMessage(int what) {
    handler.sendEmptyMessage(what);
  }
}
