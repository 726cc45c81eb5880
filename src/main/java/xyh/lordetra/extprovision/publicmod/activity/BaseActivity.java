/*
 * Base activity that routes UI work through one Handler, created on the constructing thread. Its
 * callback acts on shared message codes (offline polling and retry overlay, error toasts, info
 * dialogs, permission and agreement checks, the loading dialog) and passes every message it does
 * not consume to the subclass's handleActivityMessage. onCreate reads the PERMISSIONS extra, and
 * each onResume re-checks permissions and network, then schedules a delayed step that ends in
 * getIntentInfo. getIntentData parses an encoded BOOK_DATA extra, and downLoadBookData uses a
 * recent or offline local copy or downloads one, reporting MSG_INIT_DATA or MSG_GETDATA_ERROR.
 */
package xyh.lordetra.extprovision.publicmod.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.Permission;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.ErrInfo;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.common.NetUtils;
import xyh.lordetra.extprovision.publicmod.common.OutInfo;
import xyh.lordetra.extprovision.publicmod.download.DownLoadAsynFile;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.view.DialogView;
import xyh.lordetra.extprovision.publicmod.view.ToastInfo;

/**
 * Subclasses receive forwarded messages and supply the intent, study-check and cannot-study hooks
 * declared at the end.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Message codes 2000-2024 are instance constants shared by this class and its subclasses; the
     * handler acts on some of them and forwards the rest.
     */
    public final int MSG_INIT_VIEW               = 2000;
    public final int MSG_INIT_MENU               = 2001;
    public final int MSG_SELECTED                = 2002;
    public final int MSG_RIGHTTITLECLICK         = 2003;
    public final int MSG_DELAY                   = 2004;
    public final int MSG_FINISH                  = 2005;
    public final int MSG_START                   = 2006;
    public final int MSG_STOP                    = 2007;
    public final int MSG_RESULT                  = 2008;
    public final int MSG_CANCEL                  = 2009;
    public final int MSG_UPDATE                  = 2010;
    public final int MSG_PLAY                    = 2011;
    public final int MSG_PAUSE                   = 2012;
    public final int MSG_NEXT                    = 2013;
    public final int MSG_STATUS                  = 2014;
    public final int MSG_COMPLETION              = 2015;
    public final int MSG_RELOAD                  = 2016;
    public final int MSG_ERROR                   = 2017;
    public final int MSG_PERMISSIONS             = 2018;
    public final int MSG_CHECK_AGREE             = 2019;
    public final int MSG_CHECK_SUCCESS           = 2020;
    public final int MSG_SHOW_LOADING            = 2021;
    public final int MSG_HIDE_LOADING            = 2022;
    public final int MSG_PERMISSION              = 2023;
    public final int MSG_INIT_DATA               = 2024;

    /**
     * The 3000 range carries data results and info; MSG_GETDATA_ERROR and MSG_NO_NETWORK drive the
     * no-network overlay.
     */
    public final int MSG_GETDATA_ERROR           = 3000;
    public final int MSG_GETDATA_SUCCESS         = 3001;
    public final int MSG_ERRORINFO               = 3002;
    public final int MSG_OUTINFO                 = 3003;
    public final int MSG_VERSION                 = 3004;
    public final int MSG_PROGRESS                = 3005;
    public final int MSG_PATCH                   = 3006;
    public final int MSG_INSTALL                 = 3007;
    public final int MSG_REGVIP                  = 3008;
    public final int MSG_NO_NETWORK              = 3009;

    /**
     * activityError reacts to no error type other than this one.
     */
    public final int ERROR_TYPE_GETDATA          = 0;

    /**
     * True while offline polling finds no connection; cleared when the connection returns or the
     * overlay retry succeeds.
     */
    public boolean mIsNetWorkError                  = false;
    /**
     * Computed once in onCreate: true only when the intent asked for permissions and the user had
     * not yet agreed.
     */
    public boolean mIsNeedCheckAgree                = false;
    public boolean mIsLandLayout                    = false;
    /**
     * Starts from the intent extra but is overwritten by checkPermissions on every onResume; true
     * means required permissions are missing.
     */
    public boolean mIsPermission                    = false;
    /**
     * True only while a DownLoadAsynFile started by downLoadBookData has not yet reported back.
     */
    public boolean mBookIsLoading                   = false;
    /**
     * Set once MSG_CHECK_SUCCESS has run, so later onResume calls do not hand the intent to
     * getIntentInfo again.
     */
    private boolean mIsCheckSuccess                 = false;

    /**
     * Application context assigned in onCreate; network checks and string lookups use it, so it is
     * null before onCreate.
     */
    public Context mContext;

    /**
     * Font scale that getResources forces onto the configuration; stays 1.0 until
     * setDefaultFontScale runs.
     */
    private float mDefaultFontScale                 = 1.0f;
    private long  mCurrTime;

    private TextView mTextViewTitle;
    private TextView mTextViewRight;

    /**
     * Non-null only while a loading dialog exists; its dismiss listener resets it to null.
     */
    private ZLoadingDialog mZLoadingDialog;

    /**
     * Filled by getIntentData from the decoded BOOK_DATA JSON and the book URL.
     */
    public String  mBookName;
    public String  mBookUrl;
    public String  mBookType;
    public boolean mBookEncrypt;

    /**
     * Latest intent, taken in onCreate and replaced in onNewIntent; the overlay retry passes it as
     * msg.obj of MSG_RELOAD.
     */
    private Intent mIntentKeep;

    private DialogView mRegVipDialogView;

    /**
     * Branches that return true consume the message; all others, including handled ones such as
     * MSG_GETDATA_ERROR and MSG_NO_NETWORK, fall through to handleActivityMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.e(TAG, "handleMessage : " + msg.what);

            // Hides the loading dialog first, then turns the no-network layout, if the layout has
            // one, into a tap-to-retry area.
            if(MSG_GETDATA_ERROR == msg.what) { // 失败

                final View layout = findViewById(R.id.layout_nonetwork_id);

                CommUtils.hideLoadingDialog();

                if(null != layout){

                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Drops taps that come too soon after the previous one.
                            if(CommUtils.isFastClick()){
                                return;
                            }

                            // While still offline a tap does nothing; once connected it hides the
                            // overlay and calls handleActivityMessage directly, not through the
                            // handler.
                            if(CommUtils.isNetworkConnected(mContext)){
                                findViewById(R.id.layout_nonetwork_id).setVisibility(View.GONE);

                                mIsNetWorkError = false;

                                // This local msg shadows the handler's parameter; only the new
                                // MSG_RELOAD reaches the subclass.
                                Message msg = new Message();
                                msg.what    = MSG_RELOAD;
                                msg.obj     = mIntentKeep;

                                handleActivityMessage(msg);
                            }
                        }
                    });
                }
            }
            else if(MSG_NO_NETWORK == msg.what) {

                // Re-posts itself every 2000 ms while offline; onResume posts the first one and
                // onPause removes pending ones.
                if(!CommUtils.isNetworkConnected(mContext)){
                    mIsNetWorkError = true;

                    mHandler.sendEmptyMessageDelayed(MSG_NO_NETWORK, 2000);
                }
                else{
                    mIsNetWorkError = false;

                    // Removing first leaves one MSG_RELOAD queued; unlike the overlay retry, this
                    // one carries no intent in obj.
                    mHandler.removeMessages(MSG_RELOAD);
                    mHandler.sendEmptyMessage(MSG_RELOAD);

                    View layout = findViewById(R.id.layout_nonetwork_id);
                    if(null != layout){
                        layout.setVisibility(View.GONE);
                    }

                }
            }
            else if(MSG_FINISH == msg.what) {
                finish();
                return true;
            }
            else if(MSG_ERRORINFO == msg.what) {
                // msg.obj must be the ErrInfo that dealWithErrInfo attached.
                ErrInfo errInfo = (ErrInfo) msg.obj;

                ToastInfo.showToastInfo(BaseActivity.this, errInfo.getContent(), Toast.LENGTH_LONG);

                return true;
            }
            else if(MSG_OUTINFO == msg.what) {
                displayOutInfo((OutInfo) msg.obj);
                return true;
            }
            else if(MSG_VERSION == msg.what) {
            }
            else if(MSG_PROGRESS == msg.what) {
            }
            else if(MSG_PATCH == msg.what) {
            }
            else if(MSG_INSTALL == msg.what) {
            }
            else if(MSG_REGVIP == msg.what) {
                displayRegVip();
                return true;
            }
            else if(MSG_PERMISSIONS == msg.what) {
                // Requests the storage permission group: success moves on to MSG_CHECK_SUCCESS,
                // and failure closes the activity.
                CommUtils.PermissionsRequest(BaseActivity.this, true, new ResultListener() {
                    @Override
                    public void onSuccess(Object content) {
                        mHandler.sendEmptyMessage(MSG_CHECK_SUCCESS);
                    }

                    @Override
                    public void onFailure(Object content, String info) {
                        finish();
                    }
                },
                        Permission.Group.STORAGE);
                return true;
            }
            else if(MSG_CHECK_AGREE == msg.what){
                // Moves on only after the user has agreed: to MSG_PERMISSIONS when permissions are
                // missing, else straight to MSG_CHECK_SUCCESS.
                if(CommUtils.isUserAgree(BaseActivity.this)){
                    mHandler.sendEmptyMessage(mIsPermission ? MSG_PERMISSIONS : MSG_CHECK_SUCCESS);
                }
            }
            else if(MSG_CHECK_SUCCESS == msg.what){
                // Passes getIntent() with null content, not mIntentKeep, so an intent delivered
                // through onNewIntent is not used here.
                getIntentInfo(getIntent(), null);

                mIsCheckSuccess = true;
                return true;
            }
            else if(MSG_SHOW_LOADING == msg.what) {
                // createLoadingDialog does nothing when a dialog already exists.
                createLoadingDialog();
            }
            else if(MSG_HIDE_LOADING == msg.what) {
                if(null != mZLoadingDialog) {
                    mZLoadingDialog.dismiss();
                }
            }
            else if(MSG_PERMISSION == msg.what) {
            }

            return handleActivityMessage(msg);
        }
    });

    /**
     * Gets every message the handler does not consume, plus direct synchronous calls from the
     * right-title and overlay click listeners; its return value becomes the handler's result.
     */
    public abstract boolean handleActivityMessage(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape subclasses get a full-screen window with no title; requestWindowFeature must
        // run before any content view is set.
        if(isLandActivity()) {
            Window window = getWindow();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mIntentKeep = getIntent();
        if(null != mIntentKeep) {
            // A missing extra reads as false.
            mIsPermission   = mIntentKeep.getBooleanExtra("PERMISSIONS", false);
            // onResume never recomputes this, so agreeing later only changes which branch onResume
            // takes.
            mIsNeedCheckAgree = (mIsPermission && !CommUtils.isUserAgree(this));
        }

        mContext        = getApplicationContext();
        mIsCheckSuccess = false;

        // Runs before any layout is set, so the first getResources calls made for the layout
        // already use the chosen scale.
        setDefaultFontScale();

        resetTime();

        Logger.e(TAG, "onCreate : " + this);
    }

    public void resetTime() {
        mCurrTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds since onCreate or the last resetTime.
     */
    public long getTime() {
        return System.currentTimeMillis() - mCurrTime;
    }

    /**
     * Subclasses return true to get the full-screen, title-less window in onCreate.
     */
    public boolean isLandActivity(){return false;}

    public void startWebViewByTypeInfo(String typeInfo){
    }

    private void setDefaultFontScale(){
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        display.getMetrics(metrics);

        // A display whose scaledDensity is exactly 1.0 gets 0.75, so its text draws at three
        // quarters of its sp size; every other value keeps 1.0.
        if(1.0f == metrics.scaledDensity){
            mDefaultFontScale = 0.75f;
        }
        else{
            mDefaultFontScale = 1.0f;
        }
    }

    /**
     * -1 means "not given" for each id; a real titleInfoSrc replaces the titleInfo string.
     */
    public void initActionBar(int titleInfoSrc, String titleInfo, int navigatorId, int menuId){
        if(-1 != titleInfoSrc){
            titleInfo = mContext.getString(titleInfoSrc);
        }

        Toolbar toolbar = findViewById(R.id.layout_toolbar_id);
        if(null != toolbar){
            // The toolbar shows no title text of its own; the title goes to the separate title
            // text view.
            toolbar.setTitle("");

            if(-1 != navigatorId){
                toolbar.setNavigationIcon(navigatorId);
            }

            setSupportActionBar(toolbar);

            // The listener is attached after setSupportActionBar, which installs its own
            // navigation handling, so this one replaces it.
            if(-1 != navigatorId){
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(CommUtils.isFastClick()){
                            return;
                        }
                        finish();
                    }
                });
            }
        }
        else{ // 没有找到，就找两按钮，一标题，一个提示信息的样式
            // Layouts without a toolbar use a plain back button that also finishes the activity.
            ImageButton backButton = findViewById(R.id.image_button_back_id);
            if(null != backButton){
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(CommUtils.isFastClick()){
                            return;
                        }
                        finish();
                    }
                });
            }
        }

        mTextViewTitle = findViewById(R.id.text_view_title_id);
        if(null != mTextViewTitle){
            mTextViewTitle.setText(titleInfo);
        }

        // Without a menuId the right text view is never looked up, and setRightInfo does that
        // lookup later.
        if(-1 != menuId){
            mTextViewRight = findViewById(R.id.text_view_right_id);
        }

        if(null != mTextViewRight && -1 != menuId){
            // menuId is treated as a string resource for the right-hand label.
            mTextViewRight.setText(menuId);
            mTextViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(CommUtils.isFastClick()){
                        return;
                    }

                    // The tap goes straight to handleActivityMessage on the click's thread instead
                    // of through the handler.
                    Message msg = new Message();
                    msg.what    = MSG_RIGHTTITLECLICK;

                    handleActivityMessage(msg);
                }
            });
        }
    }

    /**
     * True once initActionBar has found a title text view in the layout.
     */
    public boolean titleIsInit() {
        return (null != mTextViewTitle);
    }

    public void setTitleInfo(String title){
        if(null != mTextViewTitle){
            mTextViewTitle.setText(title);
        }
    }

    public void setTitleHide(boolean hide){
        if(null != mTextViewTitle){
            mTextViewTitle.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightInfo(int titleInfoSrc, String titleInfo){
        // Looks the view up and attaches the same tap handling when initActionBar has not, so the
        // layout must contain text_view_right_id.
        if(null == mTextViewRight){
            mTextViewRight = findViewById(R.id.text_view_right_id);

            mTextViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(CommUtils.isFastClick()){
                        return;
                    }

                    Message msg = new Message();
                    msg.what    = MSG_RIGHTTITLECLICK;

                    handleActivityMessage(msg);
                }
            });
        }

        if(-1 != titleInfoSrc){
            titleInfo = mContext.getString(titleInfoSrc);
        }

        mTextViewRight.setText(titleInfo);
    }

    public void setRightSelected(boolean selected){
        if(null != mTextViewRight){
            mTextViewRight.setSelected(selected);
        }
    }

    public boolean getRightSelected(){
        if(null != mTextViewRight){
            return mTextViewRight.isSelected();
        }

        return false;
    }

    /**
     * These wrappers post to, or cancel from, the shared handler, so every message ends up in
     * handleMessage and then, unless it is consumed, in handleActivityMessage.
     */
    public void sendMessage(Message msg){
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what){
        mHandler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageDelay(int what, long time){
        mHandler.sendEmptyMessageDelayed(what, time);
    }

    public void removeMessages(int what){
        mHandler.removeMessages(what);
    }

    @Override
    public void startActivity(Intent intent) {
        // Any exception from starting the activity, such as no matching activity, is printed and
        // dropped; callers get no signal.
        try {
            super.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent() is left unchanged; only mIntentKeep sees the new intent.
        mIntentKeep = intent;

    }

    @Override
    protected void onResume() {
        Logger.e(TAG, "onResume : " + this);

        super.onResume();

        // Replaces the intent-supplied mIsPermission with the current permission state.
        checkPermissions();

        // Starts offline polling, with the first check 2000 ms later.
        if(!CommUtils.isNetworkConnected(mContext)){
            mIsNetWorkError = true;

            mHandler.sendEmptyMessageDelayed(MSG_NO_NETWORK, 2000);
        }

        // Chooses the next step. Needs agreement and not agreed gives MSG_CHECK_AGREE. Permissions
        // granted and check not yet done gives MSG_CHECK_SUCCESS. Permissions missing gives
        // MSG_PERMISSIONS, even after an earlier success. Otherwise the value stays 0.
        int msgType = 0;
        if(mIsNeedCheckAgree){
            if(!CommUtils.isUserAgree(this)){
                msgType = MSG_CHECK_AGREE;
            }
            else if (!mIsPermission) {
                if(!mIsCheckSuccess){
                    msgType = MSG_CHECK_SUCCESS;
                }
            }
            else{
                msgType = MSG_PERMISSIONS;
            }
        }
        else if(!mIsPermission){
            if(!mIsCheckSuccess){
                msgType = MSG_CHECK_SUCCESS;
            }
        }
        else{
            msgType = MSG_PERMISSIONS;
        }

        if(0 != msgType){
            // Removing before the 400 ms delayed send keeps quick pause and resume cycles from
            // queuing the same step twice.
            mHandler.removeMessages(msgType);
            mHandler.sendEmptyMessageDelayed(msgType, 400);
        }

        // Records this activity as CommUtils' current one on every resume.
        CommUtils.setActivity(this);
    }

    @Override
    protected void onPause() {
        Logger.e(TAG, "onPause : " + this);

        super.onPause();

        // Stops offline polling and any pending permission request while paused; onResume
        // schedules them again when needed.
        mHandler.removeMessages(MSG_NO_NETWORK);
        mHandler.removeMessages(MSG_PERMISSIONS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();

        Logger.e(TAG, "finish : " + this);

        // Runs after the finish request, with this activity still passed to CommUtils.
        CommUtils.resumeOtherMusic(this);
    }

    public void activityError(int errType, String err){

        // err is not used; only the get-data type shows the overlay.
        if (ERROR_TYPE_GETDATA == errType){
            sendEmptyMessage(MSG_GETDATA_ERROR);
        }
    }

    /**
     * Posting lets callers on any thread raise the toast, which runs when the handler processes
     * MSG_ERRORINFO.
     */
    public void dealWithErrInfo(ErrInfo err){
        Message msg = new Message();
        msg.what    = MSG_ERRORINFO;
        msg.obj     = err;

        sendMessage(msg);
    }

    /**
     * Posted like error info; the handler shows the dialog through displayOutInfo.
     */
    public void dealWithOutInfo(OutInfo outInfo) {
        Message msg = new Message();
        msg.what    = MSG_OUTINFO;
        msg.obj     = outInfo;

        sendMessage(msg);
    }

    private void displayRegVip() {

        if(null != mRegVipDialogView) {
        }
    }

    private void displayOutInfo(OutInfo outInfo) {
        // The dialog is modal: back and outside taps cannot cancel it, so only the determine
        // button closes it.
        final Dialog dialog = new Dialog(this, R.style.DialogView);
        View dialogView     = LayoutInflater.from(this).inflate(R.layout.pmlayout_outinfoview, null);

        Button buttonCheck = dialogView.findViewById(R.id.button_outinfo_determine_id);
        buttonCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textViewInfo = dialogView.findViewById(R.id.text_view_dialog_content_id);
        textViewInfo.setText(outInfo.getContent());

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // A finishing activity gets no dialog, since its window may be going away.
        if(!isFinishing()){
            dialog.show();
        }
    }

    @Override
    public Resources getResources(){
        // Every call forces the configured font scale; e.g. a system scale of 1.3 is replaced by
        // 1.0 or 0.75, so sp text ignores the user's font setting, and updateConfiguration runs
        // only when the values differ.
        Resources resources = super.getResources();

        if(null != resources){
            Configuration configuration = resources.getConfiguration();
            if(null != configuration){
                if(mDefaultFontScale != configuration.fontScale){
                    configuration.fontScale = mDefaultFontScale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }

        return resources;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The plain override routes to the boolean overload with true.
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, int libraryTag) {
        super.setContentView(layoutResID);
    }

    public void setContentView(int layoutResID, boolean landLayout, boolean selfChannel) {
        super.setContentView(layoutResID);
    }

    public void setContentView(int layoutResID, boolean isMaintainAspectRatio) {
        super.setContentView(layoutResID);

        if(isMaintainAspectRatio){
            int backgroundId = getResources().getColor(R.color.pmcolorAppBackground);
        }
    }

    public void checkPermissions(){
        // The result is mirrored into CommUtils so code there sees the same permission failure
        // state.
        if(!CommUtils.isPermissions(this, true, false)){
            mIsPermission = true;
            CommUtils.setIsPermissionsFailure(true);
        }
        else{
            mIsPermission = false;
            CommUtils.setIsPermissionsFailure(false);
        }
    }

    public void checkPermission(final boolean isStorage, final boolean isRecord){
        CommUtils.PermissionsRequest(this, true, new ResultListener() {
                @Override
                public void onSuccess(Object content) {
                    Message msg = new Message();
                    msg.what    = MSG_PERMISSION;
                    // arg1 is 0 for a storage request and 1 otherwise; a denial closes the
                    // activity.
                    msg.arg1    = (isStorage ? 0:1);

                    sendMessage(msg);
                }

                @Override
                public void onFailure(Object content, String info){
                    finish();
                }
            },
            isStorage,
            isRecord);
    }

    private void createLoadingDialog() {
        // Builds a dialog only when none exists, so repeated show messages keep the current one.
        if(null == mZLoadingDialog) {
            mZLoadingDialog = new ZLoadingDialog(this);

            mZLoadingDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING)
                .setLoadingColor(getResources().getColor(R.color.pmcolorMain))
                .setHintText("loading...")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);

            Dialog dialog = mZLoadingDialog.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Resetting the field on any dismiss lets the next MSG_SHOW_LOADING build a
                    // new dialog.
                    mZLoadingDialog = null;
                }
            });

            mZLoadingDialog.show();

            // Auto-hides after 5000 ms if nothing cancels the timer first.
            sendEmptyMessageDelay(MSG_HIDE_LOADING, 5000);
        }
    }

    public void showLoadingDialog() {
        // Cancelling the pending hide matters for an open dialog: show at 0 s, show again at 3 s,
        // and the 5 s auto-hide is gone while no new dialog or timer is made, so it stays until
        // hideLoadingDialog.
        removeMessages(MSG_HIDE_LOADING);
        sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public void hideLoadingDialog() {
        removeMessages(MSG_HIDE_LOADING);
        // The hide runs 400 ms later, replacing any earlier pending hide.
        sendEmptyMessageDelay(MSG_HIDE_LOADING, 400);
    }

    /**
     * Returns false for a null intent, an empty BOOK_DATA extra or a parse failure; the extra goes
     * through engineDecode before JSON parsing.
     */
    public boolean getIntentData(Intent intent) {
        if(null == intent) {
            Logger.e(TAG, "getIntentData is null");
            return false;
        }


        String bookInfo =  intent.getStringExtra("BOOK_DATA");

        if(TextUtils.isEmpty(bookInfo)) {
            Logger.e(TAG, "getIntentData data is empty!");
            return false;
        }

        bookInfo = ExtProvisionCom.getInstance(this).mPublic.engineDecode(bookInfo);

        try{
            JSONObject jsonObject = JSON.parseObject(bookInfo);

            mBookUrl = jsonObject.getString("BOOK_URL");
            mBookType = jsonObject.getString("BOOK_TYPE");
            // fastjson returns a Boolean here; a missing key gives null, its unboxing throws
            // inside the try, and the method returns false.
            mBookEncrypt = jsonObject.getBoolean("BOOK_ENCRYPT");

        } catch (Exception e) {

            Logger.e(TAG, "getIntentData JSON parseObject error.");
            return false;
        }

        // Runs only after a parse succeeds, so the host and name always come from the new
        // mBookUrl.
        FileUtils.setBookNetHost(mBookUrl);

        mBookName = FileUtils.getInfoFromUrl(mBookUrl, -2, -1);


        return true;
    }

    public void downLoadBookData(final String bookUrl) {
        if(TextUtils.isEmpty(bookUrl)) {
            Logger.e(TAG, "downLoadBookData url is empty");
            return;
        }

        String fileName = FileUtils.getInfoFromUrl(bookUrl, -2, 0);

        // The local copy lives under the app book directory, named by the URL-derived file name.
        String localPath = FileUtils.getAppBook() + "/" + fileName;

        Logger.e(TAG, "downLoadBookData localPath : " + localPath);

        File localFile = new File(localPath);

        // one day in milliseconds
        long pastTime = 24*60*60*1000L;

        // The absolute value keeps a modification time in the future from reading as a negative
        // age.
        long lastTime = Math.abs(System.currentTimeMillis() - localFile.lastModified());

        // A 3-hour-old file is reused; a 30-hour-old one is downloaded again when online and
        // reused when offline; a missing file is always downloaded.
        if(localFile.exists() && (pastTime > lastTime || !NetUtils.getInstance(mContext).isNetworkConnected(mContext))) {

            Message msg = new Message();
            msg.what = MSG_INIT_DATA;
            msg.obj  = localPath;

            sendMessage(msg);
        }
        else {
            mBookIsLoading = true;

            // The download goes to a cache path first, and DownLoadAsynFile is given localPath as
            // the final location.
            String tempPath = FileUtils.getBookCache(fileName);

            Logger.e(TAG, "downLoadBookData tempPath : " + tempPath);

            new DownLoadAsynFile(this, bookUrl, tempPath, localPath, true, new ResultListener() {
                @Override
                public void onSuccess(Object content) {

                    mBookIsLoading = false;

                    Message msg = new Message();
                    msg.what = MSG_INIT_DATA;
                    // The listener's content, turned into a string, becomes the path that
                    // MSG_INIT_DATA carries.
                    msg.obj  = content.toString();

                    sendMessage(msg);
                }

                @Override
                public void onFailure(Object content, String info) {
                    mBookIsLoading = false;

                    // A failed download shows the no-network retry overlay through the handler.
                    sendEmptyMessage(MSG_GETDATA_ERROR);
                }
            }, null);
        }
    }

    /**
     * Called from MSG_CHECK_SUCCESS with the activity's intent and null content.
     */
    public abstract void getIntentInfo(Intent intent, String content);
    public abstract boolean isCanStudy(Object content);
    public abstract void dealWithCannotStudy();
}
