/*
 * Hosts a ViewPager of evaluation items and drives paging, recording cancellation and an optional
 * auto-advance cycle. Subclasses supply the adapter and the per-item sound URL, and
 * setViewPagerData installs that adapter. On each page change, a page that CommUtils.isCanStudy
 * rejects makes the pager snap back. An accepted page updates currIndex, stops sound, cancels the
 * recording of the page just left and reports the position to the indicator. When a result arrives
 * through mResultListener and auto-switch is on, the handler waits three seconds, moves to the
 * next page, then after one more second starts recording there. A touch or a manual prev or next
 * clears isAutoNext, so pending auto messages are dropped on the next page change.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IMultiViewIndicator;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.ssound.adapter.SSoundSentenceAdapter;
import xyh.lordetra.extprovision.ssound.adapter.SSoundWordAdapter;
import xyh.lordetra.extprovision.ssound.base.SSoundResult;
import xyh.lordetra.extprovision.ssound.common.SSoundCommon;

/**
 * 注释：语音评测-父view
 */
public abstract class SSoundBaseContentView extends RelativeLayout {
  private final static String TAG = "SSoundBaseContentView";

  private final static int MSG_AUTO_NEXT = 1000;
  private final static int MSG_AUTO_START = 1001;
  private final static int DELAY_AUTO_NEXT = 3 * 1000;
  private final static int DELAY_AUTO_START = 1 * 1000;
  protected IMultiViewIndicator multiViewIndicator;
  protected Context mContext;
  protected int totalNum;
  protected int currIndex;
  /**
   * True while an automatic advance is under way. A page change that happens while it is false
   * removes the pending auto messages.
   */
  private boolean isAutoNext = false;
  /**
   * Page whose recording cancelRecord cancels on the next page change. It is -1 until the first
   * call, and no cancel is sent while it is -1.
   */
  private int lastIndex = -1;
  private ViewPager mViewPager = null;
  private PagerAdapter mPagerAdapter;

  public SSoundBaseContentView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SSoundBaseContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    mViewPager = new ViewPager(mContext);
    addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setContentData(Object data) {
  }

  public void setMultiViewIndicator(IMultiViewIndicator multiViewIndicator) {
    this.multiViewIndicator = multiViewIndicator;
  }

  public boolean prevItem() {
    isAutoNext = false;
    // On the first page this returns false and leaves the pager where it is.
    if (currIndex > 0) {
      mViewPager.setCurrentItem(currIndex - 1, true);
      return true;
    } else {
      return false;
    }
  }

  public boolean nextItem() {
    isAutoNext = false;
    // Example: with totalNum 5 and currIndex 4, the check is 4 > 4, which is false, so there is no
    // move and the method returns false.
    if ((totalNum - 1) > currIndex) {
      mViewPager.setCurrentItem(currIndex + 1, true);
      return true;
    } else {
      return false;
    }
  }

  protected void sendMultiViewInfo() {
    if (multiViewIndicator != null) {
      multiViewIndicator.multiViewInfo(totalNum, currIndex);
      // Prev is enabled everywhere except page 0. Next is enabled while the index is below
      // totalNum - 1.
      multiViewIndicator.prevAndNextControlView(currIndex != 0, (totalNum - 1) > currIndex);
    }
  }

  public abstract PagerAdapter getPagerAdapter();

  public abstract String getSoundUrl(Object obj);

  protected void setViewPagerData() {
    mPagerAdapter = getPagerAdapter();
    if (mPagerAdapter != null) {
      mViewPager.setAdapter(mPagerAdapter);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mViewPager.setOffscreenPageLimit(3);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // currIndex still holds the previous position here, so a rejected page returns the pager
        // to where it was.
        if (!CommUtils.isCanStudy(position, false)) {
          Activity aty = CommUtils.getActivity();
          if (aty instanceof BaseActivity) {
            ((BaseActivity) aty).dealWithCannotStudy();
          }
          mViewPager.setCurrentItem(currIndex);
        } else {
          currIndex = position;
          stopSound();
          // Non-forced cancel targets lastIndex, which is the page that was just left.
          cancelRecord(false);
          sendMultiViewInfo();
          Logger.e(TAG, "onPageSelect : " + isAutoNext);
          // Only a manual page change cancels the queued auto-next or auto-start messages.
          if (!isAutoNext) {
            removeMsg();
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    mViewPager.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Logger.e(TAG, "onTouch : " + isAutoNext);
        isAutoNext = false;
        // Returning false lets the ViewPager still handle the swipe itself.
        return false;
      }
    });
  }

  public void stopSound() {
    if (multiViewIndicator != null) {
      multiViewIndicator.stopSound();
    }
  }

  public void notifyData() {
    if (mPagerAdapter == null) {
      return;
    }
    mPagerAdapter.notifyDataSetChanged();
  }

  protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Object obj = v.getTag();
      // The clicked view's tag is handed to the subclass, which maps it to a sound URL.
      String soundUrl = getSoundUrl(obj);
      Logger.e(TAG, "mOnClickListener url : " + soundUrl);
      if (multiViewIndicator != null) {
        multiViewIndicator.downloadSoundUrl(soundUrl);
      }
    }
  };

  public void autoStart() {
    Logger.e(TAG, "autoStart start");
    // Only sentence and word adapters react. With any other adapter, nothing happens.
    if (mPagerAdapter instanceof SSoundSentenceAdapter) {
      ((SSoundSentenceAdapter) mPagerAdapter).onAutoRecord(currIndex);
    } else if (mPagerAdapter instanceof SSoundWordAdapter) {
      ((SSoundWordAdapter) mPagerAdapter).onAutoRecord(currIndex);
    }
  }

  public void cancelRecord(boolean force) {
    Logger.e(TAG, "cancelRecord start : " + lastIndex + ", " + currIndex + ", " + force);
    // Example: with lastIndex 2 and currIndex 3, a non-forced call cancels page 2 and ends with
    // lastIndex 3. A second call on page 3 returns here at once. A forced call always cancels
    // currIndex.
    if (lastIndex == currIndex && !force) {
      return;
    }
    int cancelIndex = force ? currIndex : lastIndex;
    lastIndex = cancelIndex;
    if (cancelIndex != -1) {
      if (mPagerAdapter instanceof SSoundSentenceAdapter) {
        ((SSoundSentenceAdapter) mPagerAdapter).onRecordCancel(cancelIndex);
      } else if (mPagerAdapter instanceof SSoundWordAdapter) {
        ((SSoundWordAdapter) mPagerAdapter).onRecordCancel(cancelIndex);
      }
    }
    lastIndex = currIndex;
  }

  protected ResultListener mResultListener = new ResultListener() {
    @Override
    public void onSuccess(Object param) {
      if (param instanceof SSoundResult) {
        Logger.e(TAG, "onSuccess is SSoundResult");
        // Clears earlier pending messages so that only one auto cycle is outstanding.
        mHandler.removeMessages(MSG_AUTO_NEXT);
        mHandler.removeMessages(MSG_AUTO_START);
        // Auto-advance only starts when the KEY_AUTO_SWITCH setting tests true.
        if (SSoundCommon.isTrue(mContext, SSoundCommon.KEY_AUTO_SWITCH, "FALSE")) {
          isAutoNext = true;
          mHandler.sendEmptyMessageDelayed(MSG_AUTO_NEXT, DELAY_AUTO_NEXT);
        }
      }
    }

    @Override
    public void onFailure(Object param, String code) {
    }
  };

  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (MSG_AUTO_NEXT == msg.what) {
        // On the last page nextItem returns false, so the cycle stops without an auto-start.
        if (nextItem()) {
          // nextItem has just cleared the flag, so it is set again here to mark this move as
          // automatic.
          isAutoNext = true;
          mHandler.sendEmptyMessageDelayed(MSG_AUTO_START, DELAY_AUTO_START);
        }
      } else if (MSG_AUTO_START == msg.what) {
        autoStart();
      }
      return false;
    }
  });

  public void removeMsg() {
    mHandler.removeMessages(MSG_AUTO_NEXT);
    mHandler.removeMessages(MSG_AUTO_START);
  }
}
