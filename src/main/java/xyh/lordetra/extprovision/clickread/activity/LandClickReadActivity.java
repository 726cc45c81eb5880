/*
 * Landscape click-read screen that shows two book pages per view, a spread, and slides its top
 * control bar out of sight after three seconds. Page numbers are converted between book pages and
 * spread indexes using the first-page parity and the total page count, both stored by
 * getTotalPages. Showing and hiding run through delayed messages. A hide message starts the slide,
 * and an animation-end message, sent after the same 500 ms the animation lasts, updates the mark
 * layer and arrow icon and schedules the next hide while the bar is shown.
 */
package xyh.lordetra.extprovision.clickread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.pointread.PointReadRelationInfo;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovisionlib.engine.data.InfoData;
import xyh.lordetra.extprovisionlib.engine.data.LDInfoData;
import xyh.lordetra.extprovisionlib.engine.data.LDVoiceData;
import xyh.lordetra.extprovisionlib.engine.data.VoiceData;

public class LandClickReadActivity extends BaseClickActivity implements View.OnClickListener{

    private static final String TAG = "LandClickReadActivity";

    /**
     * Both delays are in milliseconds, and DELAY_ANIMATION_END is also the animation's duration.
     */
    private static final long DELAY_HIDE_TOP_LAYOUT = 3000;
    private static final long DELAY_ANIMATION_END = 500;

    private static final int MSG_HIDE_TOP_LAYOUT = 300000;
    private static final int MSG_ANIMATION_END = 300001;

    private LinearLayout layoutTopAll;
    private RelativeLayout layoutTopId;
    private RelativeLayout layoutMarkId;

    private ImageButton imageButtonTop;

    /**
     * Height of the control bar, read once after layout; the hide slide moves by this much.
     */
    private int topIdLayoutHeight;
    private boolean isShow = true;

    /**
     * Parity 1 and any other value select different page-to-spread formulas. The field is 0 until
     * getTotalPages runs.
     */
    private int mFirstParity;
    private int mTotalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setupUI(R.layout.cractivity_landclickread);

        layoutTopAll = findViewById(R.id.layout_top_all_id);
        layoutTopId = findViewById(R.id.layout_control_top_id);
        layoutMarkId = findViewById(R.id.layout_mark_id);
        layoutMarkId.setOnClickListener(this);

        imageButtonTop = findViewById(R.id.image_button_top_id);
        imageButtonTop.setOnClickListener(this);
        imageButtonTop.setBackgroundResource(R.mipmap.btn_up_arrow_icon);

        // Posted so it runs after layout, when getHeight returns the real height instead of 0.
        layoutTopId.post(new Runnable() {
            @Override
            public void run() {
                isShow = true;
                topIdLayoutHeight = layoutTopId.getHeight();
                sendEmptyMessageDelay(MSG_HIDE_TOP_LAYOUT, DELAY_HIDE_TOP_LAYOUT);
                Logger.e(TAG, "topIdLayoutHeight : " + topIdLayoutHeight);
            }
        });
    }

    private void startTranslateAnimation(float delta){
        // Drops any pending hide so it cannot fire mid-slide; the animation-end message re-arms it
        // if the bar ends up shown.
        removeMessages(MSG_HIDE_TOP_LAYOUT);

        ViewCompat.animate(layoutTopAll)
                .translationY(delta)
                .setDuration(DELAY_ANIMATION_END)
                .alpha(1.0f)
                .setInterpolator(new BounceInterpolator());

        sendEmptyMessageDelay(MSG_ANIMATION_END, DELAY_ANIMATION_END);
    }

    private void showTopIdLayout(){
        isShow = true;

        // The mark layer is made visible before the slide starts and is only hidden at animation
        // end.
        layoutMarkId.setVisibility(View.VISIBLE);

        startTranslateAnimation(0.0f);
    }

    private void hideTopIdLayout(){
        isShow = false;

        // Moves the whole top group up by the control bar's height.
        startTranslateAnimation(-topIdLayoutHeight);
    }

    @Override
    public boolean handleActivityMessage(Message msg){
        super.handleActivityMessage(msg);

        Logger.e(TAG, "handleActivity : " + msg.what);

        if(MSG_HIDE_TOP_LAYOUT == msg.what){
            hideTopIdLayout();
        }else if(MSG_ANIMATION_END == msg.what){
            // Clears any leftover hide so that at most one is pending after this branch.
            removeMessages(MSG_HIDE_TOP_LAYOUT);

            if(isShow){
                layoutMarkId.setVisibility(View.VISIBLE);
                imageButtonTop.setBackgroundResource(R.mipmap.btn_up_arrow_icon);

                sendEmptyMessageDelay(MSG_HIDE_TOP_LAYOUT, DELAY_HIDE_TOP_LAYOUT);
            }else{
                layoutMarkId.setVisibility(View.GONE);
                imageButtonTop.setBackgroundResource(R.mipmap.btn_down_arrow_icon);
            }
        }
        // Always reports the message as handled.
        return true;
    }

    @Override
    public boolean isLandActivity(){
        return true;
    }

    @Override
    public String getTextPageInfo(int page){
        // With parity 1, spread 0 gives left 0 and right 1, shown as 第 1 页, and spread 2 gives 第 4
        // - 5 页. With another parity, spread 0 gives left -1, shown as 空白. With 9 pages, spread 5
        // gives right 10, beyond the total, so only 第 9 页 is shown.
        int leftPage = (1 != mFirstParity) ? (page * 2 - 1) : page * 2;
        int rightPage = 1 == mFirstParity ? (page * 2 + 1) : page * 2 ;

        if(-1 == leftPage){
            return "空白";
        }else if(mTotalPages < rightPage){
            return "第 " + leftPage + " 页";
        }else if(0 != leftPage){
            return "第 " + leftPage + " - " + rightPage + " 页";
        }
        return "第 " + rightPage + " 页";
    }

    @Override
    public int getTotalPages(PointReadRelationInfo relationInfo){
        mTotalPages = relationInfo.getTotalPage().getIntValue();
        mFirstParity = relationInfo.getFirstParity().getIntValue();
        // The last spread's number; initView lists spreads up to it inclusive. For example, 9
        // pages end on spread 4 (pages 8 - 9) with parity 1 and on spread 5 (page 9) otherwise.
        return (1 == mFirstParity) ? (mTotalPages/2) : ((mTotalPages + 1) / 2);
    }

    @Override
    public int getFirstPage(PointReadRelationInfo relationInfo){
        int firstPage = relationInfo.getFirstPage().getIntValue();
        // Same mapping as getCatalogPage. First page 5 is spread 2 (pages 4 - 5) with parity 1 and
        // spread 3 (pages 5 - 6) otherwise. It relies on the parity already stored by
        // getTotalPages.
        return (1 == mFirstParity) ? (firstPage/2) : ((firstPage + 1) / 2);
    }

    @Override
    public int getCatalogPage(int page){
        return (1 == mFirstParity) ? (page / 2) : ((page + 1) / 2);
    }

    @Override
    public InfoData getInfoData(Context context, String infoName, String dataUserName){
        return new LDInfoData(context, infoName, dataUserName);
    }

    @Override
    public VoiceData getVoiceData(Context context, String voiceName, String dataUserName){
        return new LDVoiceData(context, voiceName, dataUserName);
    }

    @Override
    public String getInfoDataSuffix(){
        return ".ldi";
    }

    @Override
    public String getPictureDataSuffix(){
        return ".ldp";
    }

    @Override
    public String getVoiceDataSuffix(){
        return ".ldv";
    }

    @Override
    public void gotoWebViewActivity(String urlInfo){

    }

    @Override
    public void getIntentInfo(Intent intent, String param){

    }

    @Override
    public String getDataUserName(){
        return CommUtils.getUserName(mContext);
    }

    @Override
    public void onClick(View view){
        // Taps are ignored while CommUtils.isFastClick() reports true. Tapping the mark layer only
        // hides the bar, while the arrow button toggles it.
        if(CommUtils.isFastClick()) return;

        int id = view.getId();
        if(R.id.layout_mark_id == id){
            hideTopIdLayout();
        }else if(R.id.image_button_top_id == id){
            if(isShow){
                hideTopIdLayout();
            }else{
                showTopIdLayout();
            }
        }
    }
}
