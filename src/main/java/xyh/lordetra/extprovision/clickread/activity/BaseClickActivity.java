/*
 * Runs a point-reading book screen on top of a subclass that supplies file suffixes, the page
 * range, the data loaders and the catalog-to-page mapping. Parsing the relation XML posts
 * MSG_UPDATE, and the update check then posts MSG_INIT_VIEW, which builds the page panel and
 * buttons. Each page turn goes through pageSelected, which uses cached info and voice files when
 * they pass their checks and downloads them when they don't; a ready file is opened by the
 * MSG_LOAD_INFODATA or MSG_LOAD_VOICEDATA handler. Taps on the page image resolve to a block whose
 * text and voice are shown and played, and whole-read walks the blocks by chaining MSG_COMPLETION
 * messages. The loaded data objects, mVoiceIndex, mTextIndex and mClickCount are shared by all
 * these paths, so most state changes go through handleActivityMessage.
 */
package xyh.lordetra.extprovision.clickread.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.adapter.CatalogAdapter;
import xyh.lordetra.extprovision.clickread.common.DataCleanManager;
import xyh.lordetra.extprovision.clickread.data.BookPage;
import xyh.lordetra.extprovision.clickread.pointread.PointReadCatalog;
import xyh.lordetra.extprovision.clickread.pointread.PointReadRelation;
import xyh.lordetra.extprovision.clickread.pointread.PointReadRelationInfo;
import xyh.lordetra.extprovision.clickread.pointread.PointReadUpdate;
import xyh.lordetra.extprovision.clickread.pointread.PointReadValue;
import xyh.lordetra.extprovision.clickread.pointread.XmlParserPointReadRelationInfo;
import xyh.lordetra.extprovision.clickread.view.BookPanelView;
import xyh.lordetra.extprovision.clickread.view.ZoomImageView;
import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.download.DownLoadAsynFile;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.view.DialogView;
import xyh.lordetra.extprovision.publicmod.view.ToastInfo;
import xyh.lordetra.extprovision.ssound.data.SSoundSentenceData;
import xyh.lordetra.extprovision.ssound.view.SSoundStudyLandView;
import xyh.lordetra.extprovisionlib.audioplayer.AudioPlayer;
import xyh.lordetra.extprovisionlib.engine.data.BlockData;
import xyh.lordetra.extprovisionlib.engine.data.InfoData;
import xyh.lordetra.extprovisionlib.engine.data.VoiceData;

/**
 * This is the base screen for page-turning point reading. Subclasses supply the file suffixes,
 * page range, data loaders and catalog-to-page mapping. Setup runs through messages: MSG_INIT_DATA parses
 * the relation info, MSG_UPDATE checks for updates, and MSG_INIT_VIEW builds the controls. After that, each page
 * loads its info and voice files through MSG_LOAD_INFODATA and MSG_LOAD_VOICEDATA.
 */
public abstract class BaseClickActivity extends BaseActivity {
    /**
     * Tag for the Logger calls in this class, taken from the class name.
     */
    private final String TAG = BaseClickActivity.class.getSimpleName();

    // 消息定义
    private final int MSG_DISP_BLOCK = 1000;
    /**
     * The load messages are posted once a page file is on disk, either cached or just downloaded.
     * Their handlers reopen the file and keep it only if its data type is one of two accepted
     * values. The reload pair deletes the file and fetches the current page again.
     */
    private final int MSG_LOAD_INFODATA = 1001;
    private final int MSG_LOAD_VOICEDATA = 1002;
    private final int MSG_DISP_PAGENUM = 1003;
    private final int MSG_PAGE_SELECTED = 1004;
    private final int MSG_RELOAD_VOICEDATA = 1005;
    private final int MSG_RELOAD_INFODATA = 1006;
    /**
     * Posted 200 ms after whole-read starts. Both its handler and the voice-load handler hide the
     * loading dialog, and the voice-load handler also removes this message if it is still pending.
     */
    private final int MSG_DELAY = 1007;

    // 数据成员
    // 图片预览数据列表
    private ArrayList<BookPage> mBookPagesList = null;
    // 翻页图片预览控件
    private BookPanelView mBookPanelView = null;
    // 页码-信息数据
    private InfoData mInfoData = null;
    // 页码-语音数据
    private VoiceData mVoiceData = null;
    // 块点读数据
    private BlockData mLastBlockData = null;
    // 整读块点读数据
    private BlockData mZhengDuBlock = null;

    // 块点击次数
    private int mClickCount = -1;
    // 文本资源的索引值
    private int mTextIndex = -1;
    // 语音资源的索引值
    private int mVoiceIndex = -1;
    // 翻页后-当前页码
    private int mPageNum = 0;

    // 语速控制因子
    private float mSpeedFactor = 1.0f;
    // 页码-信息数据文件名
    private String mInfoName = null;
    // 页码-语音数据文件名
    private String mVoiceName = null;
    // 音频/语音回放(MP3)
    private AudioPlayer mAudioPlayer = null;
    // 起始页码
    private int mPageStart = 1;
    // 水平方向翻页时，显示页码的位置
    private TextView mTextViewPage = null;
    // 块点读-内容
    private TextView mTextViewBlockText = null;
    // 需要下载的数据列表（避免数据重复下载）
    private ArrayList<String> mDownLoadList;

    // 底部导航按钮
    // 基本布局-正常
    private RelativeLayout mNormalLayout = null;
    // 基本布局-目录
    private View mViewMuLu = null;
    // 基本布局-整读
    private View mViewZhengDu = null;
    // 基本布局-语速
    private View mViewSpeed = null;
    // 基本布局-字幕
    private View mViewZiMu = null;
    // 基本布局-评测
    private View mViewPingCe = null;
    // 基本布局-客服
    private View mViewKeFu = null;

    // 抽屉
    // 抽屉布局：基本布局-目录
    private DrawerLayout mDrawerLayout = null;
    // 强制控件-语速
    private DialogView mSpeedDialogView = null;
    // 强制控件-语速-布局文件
    private View mSpeedLayoutView = null;
    // 强制控件-播放结束
    private DialogView mZhengDuEndView = null;

    // 评测SSound
    private SSoundStudyLandView sSoundStudyLandView = null;
    // 评测SSound
    private ArrayList<SSoundSentenceData.SentenceItem> mPingCeList = null;

    // 开始时间
    private long mStartTime;
    // 点读报告
    private JSONObject mTackingJson;
    // 读物关系信息
    private PointReadRelationInfo mReadRelationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 根据页面更新UI
     */
    public void setupUI(int id) {
        // 缺省加载左右翻页视图。
        setContentView(id, true);

        // The panel and the page label are fetched here, and the later handlers use them without
        // null checks.
        mBookPanelView = findViewById(R.id.book_panel_id);
        // 页码：符合条件下显示
        mTextViewPage = findViewById(R.id.text_view_page_id);
        // 获取传入参数
        getIntentContent(getIntent(), null);

        // 音频播放控制。
        mAudioPlayer = new AudioPlayer();
    }

    /**
     * 消息处理函数
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleActivityMessage(Message msg) {

        // Every branch ends by returning false, so the return value carries no information about
        // whether the message was handled.
        int what = msg.what;
        if (MSG_DISP_BLOCK == what) {
            // getBlockData, dealWithZhengDuBlock or the evaluation callback set mTextIndex and
            // mVoiceIndex before this message runs, so it shows and plays whatever those indices
            // point at.
            displayBlockText();
            playBlockVoice();
        } else if (MSG_LOAD_INFODATA == what) {
            // The previous page's info data is closed before the new file is opened, so only one
            // InfoData stays open at a time.
            if (null != mInfoData) {
                mInfoData.close();
                mInfoData = null;
            }
            // The subclass opens the file. A null result means it could not be read, so
            // MSG_RELOAD_INFODATA deletes the file and downloads the current page's info again.
            InfoData data = getInfoData(mContext, mInfoName, getDataUserName());
            if (null == data) {
                Logger.e(TAG, "getInfoData" + " (null == data)");
                sendEmptyMessage(MSG_RELOAD_INFODATA);
                return false;
            }

            // Only two data type values are accepted. Any other file is closed and fetched again
            // through the same reload path.
            if ((538510337 == data.getDataType()) || (538968597 == data.getDataType())) {
                // The evaluation check and the whole-read enabling run only when a valid info file
                // is kept. Whole-read resumes only if voice data is also loaded, so whichever of
                // the two loads finishes second is the one that restarts it.
                mInfoData = data;
                // 检查是否有评测内容
                checkPingCeData();

                // 设定整读按钮使能-是否有语音数据，由于整读过程中不能有文本信息，故不考虑文本是否可用
                CommUtils.setViewEnabled((null == mInfoData) ? false : mInfoData.isIncludeZhengDu(), mViewZhengDu);

                // 若是整读选中，则启动-点读过程
                if ((null != mViewZhengDu) && mViewZhengDu.isSelected() && (null != mVoiceData)) {
                    startZhengDu(null);
                }
            } else {

                data.close();
                sendEmptyMessage(MSG_RELOAD_INFODATA);
            }
        } else if (MSG_LOAD_VOICEDATA == what) {
            // 回收原语音数据。
            if (null != mVoiceData) {
                // The old voice data is closed before the new file is opened, matching the rule
                // for info data.
                mVoiceData.close();
                mVoiceData = null;
            }
            // 清理：延时消息，释放显示《加载语音数据》之对话框。
            removeMessages(MSG_DELAY);
            // This closes the dialog that whole-read's delayed MSG_DELAY would otherwise close,
            // now that the voice file is ready.
            CommUtils.hideLoadingDialog();

            VoiceData data = getVoiceData(mContext, mVoiceName, getDataUserName());
            if (null == data) {
                Logger.e(TAG, "getVoiceData" + " (null == data)");
                sendEmptyMessage(MSG_RELOAD_VOICEDATA);
                return false;
            }

            // These are the two accepted voice data types. They are paired with the two info types
            // above, and any other value triggers a reload.
            if ((538510338 == data.getDataType()) || (538968598 == data.getDataType())) {
                mVoiceData = data;
                // 若是整读选中，则启动-点读过程
                if ((null != mViewZhengDu) && mViewZhengDu.isSelected() && (null != mInfoData)) {
                    // This mirrors the info-load branch: whole-read starts here only if the info
                    // data has already been loaded.
                    startZhengDu(null);
                }
            } else {

                data.close();
                sendEmptyMessage(MSG_RELOAD_VOICEDATA);
            }
        } else if (MSG_DISP_PAGENUM == what) {
            // 显示当前页码信息。
            mPageNum = msg.arg1;
            // mPageNum is updated only here, from arg1. Other code that reads the current page
            // sees the new value only after this message has been handled.
            mTextViewPage.setText(getTextPageInfo(mPageNum));
        } else if (MSG_INIT_VIEW == what) {
            // 初始化页面，宜放在上方图片预览建立之后
            initView();
            // 检查-按钮显示
            checkButtonShow();

        } else if (MSG_UPDATE == what) {

            // 开始计时
            pointReadingStart();
            // 初始化进展
            checkDataUpdate();
        } else if (MSG_SELECTED == what) {
            // obj is the button that mOnClickListener has already toggled, so isSelected gives the
            // new state.
            View viewClick = (View) msg.obj;
            boolean select = viewClick.isSelected();
            if (mViewZiMu == viewClick) { // 字幕
                if (!select) {
                    // Turning subtitles on shows nothing at once. The text appears at the next
                    // displayBlockText, which checks this button.
                    mTextViewBlockText.setVisibility(View.GONE);
                }
            } else if (mViewZhengDu == viewClick) { // 整读
                // Any queued whole-read step is dropped first, so switching whole-read off and on
                // again cannot leave two chains advancing together.
                removeMessages(MSG_COMPLETION);
                if (select) {
                    // A null block makes whole-read start from the first block of the current
                    // page.
                    startZhengDu(null);
                } else {
                    stopBlockVoice();
                }
            } else if (mViewSpeed == viewClick) { // 语速
                if (select) {
                    displaySpeedDialogView();
                }
            } else if (mViewPingCe == viewClick) {
                // Opening evaluation stops whole-read and any clip in progress, so page audio does
                // not overlap the clips the evaluation panel plays.
                removeMessages(MSG_COMPLETION);
                // 停止整读动作
                if ((null != mViewZhengDu) && mViewZhengDu.isSelected()) {
                    mViewZhengDu.setSelected(false);
                }
                // 停止播放过程
                stopBlockVoice();
                if (select) {
                    if (null != sSoundStudyLandView) {
                        displaySSoundPanel();
                    }
                }
            }

        } else if (MSG_COMPLETION == what) {
            // A true result means a block's clip has just started. A false result means the
            // current block is finished, so whole-read moves on to the block after mZhengDuBlock,
            // or to the next page when none is left.
            boolean enable = dealWithZhengDuBlock();
            if (!enable) { // 退出
                startZhengDu(mZhengDuBlock);
            }
        } else if (MSG_PAGE_SELECTED == what) {
            // arg1 is a book page number, and the panel works with zero-based indices offset by
            // mPageStart. For example, page 5 with mPageStart 1 selects index 4. If the page is
            // refused, the panel returns to the current page.
            int pageNum = msg.arg1;
            // 响应外部的跳转事件，刷新页面
            if (pageSelected(pageNum)) {
                // 设置选定页
                mBookPanelView.setPageSelected(pageNum - mPageStart);
            } else {
                // 设置选定页
                mBookPanelView.setPageSelected(mPageNum - mPageStart);
            }

        } else if (MSG_RELOAD_VOICEDATA == what) {
            reloadVoiceData();
        } else if (MSG_RELOAD_INFODATA == what) {
            reloadInfoData();
        } else if (MSG_DELAY == what) {
            // 关闭进度提示窗口
            CommUtils.hideLoadingDialog();
        } else if (MSG_RELOAD == what) {
            // If the relation info was never parsed, the whole book download starts again.
            // Otherwise only the current page's info and voice files are reloaded through
            // pageSelected.
            Logger.e(TAG, "reload info and voice data , " + mReadRelationInfo + ", " + mBookUrl);
            if (null == mReadRelationInfo) {
                downLoadBookData(mBookUrl);
            } else {
                pageSelected(mPageNum);
            }
        } else if (MSG_INIT_DATA == what) {
            // obj carries the location of the relation XML that getReadRelationInfo parses.
            getReadRelationInfo((String) msg.obj);
        }
        return false;
    }

    /**
     * 检查评测文本是否有效
     * true ：有效
     * false：无效
     *
     * @param str
     * @return
     */
    private boolean isValidSSoundInfo(String str) {
        // Evaluation text must have more than two characters and no Chinese. For example, "Hi" is
        // rejected and "Hello" is accepted.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (2 >= str.length()) {
            return false;
        }
        return !CommUtils.isIncludeChinese(str);
    }

    /**
     * 检查是否有评测内容
     */
    private void checkPingCeData() {
        // 评测按钮不存在或未显示
        if ((null == mViewPingCe) || (View.GONE == mViewPingCe.getVisibility())) {
            return;
        }
        // The list is rebuilt on every info load. It stays null for a non-English subject, which
        // leaves the evaluation button disabled below.
        mPingCeList = null;
        if ((null != mReadRelationInfo) && mReadRelationInfo.isEnglishSubject()) {
            BlockData block = null;
            // Starting from null and passing back the previous block walks every block on the
            // page. The loop ends when the call returns null.
            while (null != (block = mInfoData.getNextBlockData(block))) {
                int blockAttr = block.getBlockAttr();
                // Only attribute 0 and 1 blocks qualify, which are the two-language blocks that
                // getBlockData cycles between English and Chinese.
                if ((1 == blockAttr) || (0 == blockAttr)) {
                    int engText = block.getEngTextIndex();
                    if (-1 == engText) {
                        continue;
                    }
                    String engStr = mInfoData.getInfoText(engText);
                    if (!isValidSSoundInfo(engStr)) {
                        continue;
                    }

                    int engVoice = block.getEngVoiceIndex();
                    if (-1 == engVoice) {
                        continue;
                    }
                    int chaText = block.getChaTextIndex();
                    String chsStr = mInfoData.getInfoText(chaText);

                    SSoundSentenceData.SentenceItem data = new SSoundSentenceData.SentenceItem();
                    data.setEnglish(engStr);
                    data.setChinese(chsStr);
                    // The sound tag has the form "PING_CE#<voice index>", for example
                    // "PING_CE#12". onSSoundStudyResult splits it on '#' to find the clip to play.
                    data.setSound("PING_CE" + "#" + engVoice);

                    if (null == mPingCeList) {
                        mPingCeList = new ArrayList<>();
                    }
                    mPingCeList.add(data);
                }
            }
        }
        if (null != mPingCeList) {
            // Duplicate removal depends on how SentenceItem defines equality.
            mPingCeList = getSingle(mPingCeList);
        }
        // The button is enabled only when at least one sentence was found.
        CommUtils.setViewEnabled((((null != mPingCeList) && (mPingCeList.size() > 0)) ? true : false), mViewPingCe);
    }

    /**
     * 数组元素去重
     */
    private ArrayList<SSoundSentenceData.SentenceItem> getSingle(ArrayList<SSoundSentenceData.SentenceItem> list) {

        // The first occurrence of each item is kept, and the original order is preserved.
        ArrayList<SSoundSentenceData.SentenceItem> arraylist = new ArrayList<>();

        for (SSoundSentenceData.SentenceItem item : list) {
            if (!arraylist.contains(item)) {

                arraylist.add(item);
            }
        }

        return arraylist;
    }

    /**
     * 处理整读内的块点读内容
     *
     * @return true : 整读内的块点读内容 ; false : 退出点读
     */
    private boolean dealWithZhengDuBlock() {
        // 语音索引值有效，则判断是否与整读语音索引相同
        if (-1 == mVoiceIndex) {
            // Whole-read takes two calls per block. The first call (both indices are -1 after
            // startZhengDu) picks the block's English voice and text and plays them. When the clip
            // ends, MSG_COMPLETION calls again. The voice index now equals the block's, and false tells the
            // caller to move on to the next block.
            mVoiceIndex = mZhengDuBlock.getEngVoiceIndex();
        } else if (mVoiceIndex == mZhengDuBlock.getEngVoiceIndex()) {
            // Worked case: for a block whose English voice index is 7, the first call sets the
            // voice index to 7, sets the text index and plays the clip. After the clip and the 2 s
            // delay, the next call finds 7 == 7 and returns false.
            return false;
        }
        // 判断文本索引是否有效
        if (-1 == mTextIndex) {
            // The text index is filled only while it is still -1, which happens right after
            // startZhengDu resets both indices. This is the only branch that plays audio and
            // returns true.
            mTextIndex = mZhengDuBlock.getEngTextIndex();
            playBlockVoice();
            // 文本显示
            displayBlockText();
            return true;
        }
        return false;
    }

    /**
     * 整读开始(响应整读按钮)
     *
     * @param block
     */
    private void startZhengDu(BlockData block) {
        // Resetting the click count means that the first tap after whole-read starts a new click
        // cycle on any block.
        mClickCount = 0;
        // 清理
        removeMessages(MSG_DELAY);

        // Without both files loaded, only a toast is shown. The load handlers call startZhengDu
        // again once both are present and the button is still selected.
        if ((null == mInfoData) || (null == mVoiceData)) {

            showLoadingInfoData();
            return;
        }
        // 默认显示《加载语音数据》之对话框
        sendEmptyMessageDelay(MSG_DELAY, 200);

        // A null block returns the first block, and any other block returns the one after it. If
        // the page has no blocks and block is null, neither branch runs and nothing plays.
        if (null != (mZhengDuBlock = mInfoData.getNextBlockData(block))) {
            // 初始化
            mVoiceIndex = -1;
            mTextIndex = -1;
            dealWithZhengDuBlock();
        }
        // 继续翻页处理
        else if (null != block) {
            // At the end of a page, whole-read turns to the next page. For example, with mPageNum
            // 3 and 10 pages in total, page 4 is selected. The load handlers for that page restart
            // whole-read from its first block.
            if (mInfoData.getTotalPage() > mPageNum) {
                int nextPage = mPageNum + 1;
                if (pageSelected(nextPage)) {
                    // 设置选定页
                    mBookPanelView.setPageSelected(mPageNum + 1 - mPageStart);
                }
            } else {
                // On the last page, a dialog reports that whole-read has finished.
                displayZhengDuEndView();
            }
        }
    }

    /**
     * 显示块点读的文本内容
     */
    private void displayBlockText() {
        // 文字显示
        if (-1 != mTextIndex) {
            // 获取文本信息
            if (null != mInfoData) {
                // The text is always stored, but it is visible only when the subtitle button is
                // selected.
                mTextViewBlockText.setText(mInfoData.getInfoText(mTextIndex));
                // 字幕显示选中
                mTextViewBlockText.setVisibility(mViewZiMu.isSelected() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 停止块点读声音回放
     */
    private void stopBlockVoice() {
        // The completion listener is cleared before stopping, so whole-read cannot chain on from
        // the clip being stopped.
        if (null != mAudioPlayer) {
            mAudioPlayer.setOnCompletionListener(null);
            mAudioPlayer.stop();
        }
    }

    /**
     * 播放块点读声音
     */
    private void playBlockVoice() {
        Logger.e(TAG, "playBlockVoice mVoiceIndex : " + mVoiceIndex + ", mVoiceData : " + mVoiceData);
        // 语音索引值有效且语音数据被成功加载
        if ((null == mVoiceData) || (-1 == mVoiceIndex)) {
            if (null == mVoiceData) {
                // A missing voice file shows a toast. A valid file with no voice index for this
                // block does nothing.
                showLoadingVoiceData(false);
            }
            return;
        }

        // 若音频资源被已被加载，则取出资源
        byte[] voice = mVoiceData.getVoiceData(mVoiceIndex);
        // 若音频资源过小则过滤
        if ((null == voice) || (512 > voice.length)) {
            // Clips shorter than 512 bytes are skipped. In whole-read an immediate MSG_COMPLETION moves on,
            // so reading does not stall on them.
            if (mViewZhengDu.isSelected()) {
                sendEmptyMessage(MSG_COMPLETION);
            }
            return;
        }

        if (null == mAudioPlayer) {
            return;
        }
        // The previous clip is stopped and the player reset before the new data source is set.
        mAudioPlayer.stop();
        mAudioPlayer.resetPlayer();

        if (null != voice) {
            try {
                // The speed factor is applied to each clip as it starts, so a speed change takes
                // effect on the next clip.
                mAudioPlayer.setDataSource(voice);
                mAudioPlayer.setSpeedFactor(mSpeedFactor);

                // Only whole-read chains clips: on completion it waits 2 s and then posts MSG_COMPLETION.
                // Otherwise the listener is cleared, so a finished clip does nothing.
                if (mViewZhengDu.isSelected()) {
                    // 整读状态设定
                    mAudioPlayer.setOnCompletionListener(new AudioPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(AudioPlayer mp) {
                            // 延时2秒，接着下句播放
                            sendEmptyMessageDelay(MSG_COMPLETION, 2000);
                        }
                    });
                } else {
                    mAudioPlayer.setOnCompletionListener(null);
                }
                mAudioPlayer.start();
            } catch (AudioPlayer.BadMP3FileException e) {
                // Unplayable voice bytes lead to MSG_RELOAD_VOICEDATA, which deletes this page's
                // voice file and downloads it again.
                Logger.e(TAG, "BadMP3FileException ");
                // 语音数据无效，重新下载
                sendEmptyMessage(MSG_RELOAD_VOICEDATA);
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "IllegalArgumentException ");
                // 语音数据无效，重新下载
                sendEmptyMessage(MSG_RELOAD_VOICEDATA);
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示正在加载信息数据
     */
    private void showLoadingInfoData() {
        ToastInfo.showToastInfo(mContext, R.string.loading_info_data, Toast.LENGTH_SHORT);
    }

    /**
     * 非整读时提示正在加载语音数据
     *
     * @param isZhengDu : 是否是整读按钮点击
     */
    private void showLoadingVoiceData(boolean isZhengDu) {
        // Only a call with false shows the toast. Calls with true show nothing.
        if (!isZhengDu) {
            ToastInfo.showToastInfo(this, R.string.loading_voice_data, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 重新加载信息文件
     */
    private void reloadInfoData() {
        // With the file deleted, getPageInfoData finds no cached copy and starts a download for
        // the current page.
        FileUtils.fileDelete(mInfoName);
        // 重新下载信息文件。
        getPageInfoData(mPageNum);
    }

    /**
     * 重新加载语音文件
     */
    private void reloadVoiceData() {
        FileUtils.fileDelete(mVoiceName);
        // 重新下载语音文件。
        getPageVoiceData(mPageNum);
    }

    /**
     * 检测进度
     */
    private void checkDataUpdate() {
        // 获取是否更新今日学习规划以及更新内容
        PointReadValue updateData = mReadRelationInfo.getUpData();
        // This runs on MSG_UPDATE, after the relation info is parsed. Every path ends in MSG_INIT_VIEW, which
        // builds the controls, so a failed or malformed update never blocks opening the book.
        if (null != updateData) { // upData标签有效

            // The upData value names the update file, relative to the book's local and remote
            // folders. If the local copy already exists, the update is treated as applied and
            // setup goes straight to the view.
            String upPath = "/" + updateData.getStrValue();

            // 本地更新文件
            String file = FileUtils.getBookName(mBookName, false) + upPath;
            // 判断本地升级xml文件是否存在
            if (FileUtils.fileIsExists(file, false)) {
                // 本地升级文件已存在
                sendEmptyMessage(MSG_INIT_VIEW);

            } else { // 判断本地升级xml文件不存在，则下载解析

                // The download is given the remote file, a .tmp path in the book cache and the
                // final local path. The callback receives a value that is read as the downloaded
                // file's name.
                String cache = FileUtils.getBookCache(mBookName) + upPath + ".tmp";

                String path = FileUtils.getBookName(mBookName, true) + upPath;
                new DownLoadAsynFile(getApplicationContext(), path, cache, file, true, new ResultListener() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            // 读取升级信息
                            String str = FileUtils.getFileString(o.toString(), false);
                            // The update JSON carries a "Datainfo" array. Each entry gives a page
                            // number in P and a list of file kinds in D.
                            JSONObject jsonObject = JSONObject.parseObject(str);
                            JSONArray jsonArray = jsonObject.getJSONArray("Datainfo");
                            if ((null != jsonArray) && (jsonArray.size() > 0)) {

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String jsonStr = jsonArray.getJSONObject(i).toJSONString();
                                    PointReadUpdate data = JSONObject.parseObject(jsonStr, PointReadUpdate.class);
                                    // P is parsed as an int. A bad value throws, is caught below
                                    // and skips the remaining entries, but the view is still
                                    // initialized.
                                    int page = Integer.parseInt(data.getP());
                                    String[] ds = data.getD();
                                    if ((null != ds) && (ds.length > 0)) {

                                        for (String d : ds) {
                                            // 语音数据升级
                                            String fileName = "";
                                            // "V" deletes the voice file, "P" the picture file,
                                            // and any other code the info file. For example, P "3"
                                            // with D ["V","I"] deletes page 3's voice and info
                                            // files.
                                            if ("V".equalsIgnoreCase(d)) {
                                                fileName = FileUtils.getBookName(mBookName, false) + FileUtils.getPageFormat(page, getVoiceDataSuffix());
                                            } else if ("P".equalsIgnoreCase(d)) {
                                                fileName = FileUtils.getBookName(mBookName, false) + FileUtils.getPageFormat(page, getPictureDataSuffix());
                                            } else {
                                                fileName = FileUtils.getBookName(mBookName, false) + FileUtils.getPageFormat(page, getInfoDataSuffix());

                                            }
                                            // Deleted info and voice files are not found by
                                            // getPageInfoData and getPageVoiceData, so those calls
                                            // fetch them again.
                                            FileUtils.fileDelete(fileName);
                                        }
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // MSG_INIT_VIEW is posted whether the parse succeeded or threw.
                        sendEmptyMessage(MSG_INIT_VIEW);
                    }

                    @Override
                    public void onFailure(Object o, String s) {
                        sendEmptyMessage(MSG_INIT_VIEW);
                    }
                }, null);
            }

        } else { // 不执行升级动作，直接进入初始化页面
            sendEmptyMessage(MSG_INIT_VIEW);
        }
    }

    /**
     * 初始化页面，宜放在上方图片预览建立之后
     */
    private void initView() {

        // 计时清零
        resetTime();
        // 初始化
        mDownLoadList = new ArrayList<>();
        // 获取组件对象
        mDrawerLayout = findViewById(R.id.drawer_layout_id);
        // 禁止左右滑动抽屉
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // 左右翻页视图，设定预览数据
        int totalPage = getTotalPages(mReadRelationInfo);
        // mPageStart links book page numbers to panel indices. Every conversion in this class adds
        // or subtracts it.
        int firstPage = getFirstPage(mReadRelationInfo);
        // 计算起始值
        mPageStart = firstPage;
        // 首页范围检查
        if ((firstPage >= 0) && (firstPage < totalPage)) {
            mBookPagesList = new ArrayList<>();
            // The range includes totalPage. With first page 1 and 20 pages there are 20 entries,
            // and with first page 0 there are 21. If the first page is not below the total, no
            // preview list is built and the page label stays as the layout sets it.
            for (; firstPage <= totalPage; ++firstPage) {
                BookPage page = new BookPage(firstPage);
                String bookNetPath = FileUtils.getBookName(mBookName, true);
                page.setImagePath(bookNetPath, getPictureDataSuffix());
                mBookPagesList.add(page);
            }
            // 页码：符合条件下显示
            mTextViewPage.setVisibility(View.VISIBLE);
            // 注册回调函数
            mBookPanelView.setOnBookPanelListener(mOnBookPanelListener);
            // 列表数据刷新
            mBookPanelView.setBookPagesList(mBookPagesList, mOnZoomImageViewClickListener);
        }

        // 后退按钮
        // 后退按钮-图片
        ImageButton buttonBack = findViewById(R.id.image_button_back_id);
        // Most buttons share mOnClickListener, which tells them apart by view id, or by tag for
        // the speed options.
        buttonBack.setOnClickListener(mOnClickListener);

        // 基本布局-正常
        mNormalLayout = findViewById(R.id.layout_normal_id);
        // 基本布局-目录
        mViewMuLu = findViewById(R.id.layout_mulu_id);
        mViewMuLu.setOnClickListener(mOnClickListener);
        // 基本布局-整读
        mViewZhengDu = findViewById(R.id.layout_zhengdu_id);
        mViewZhengDu.setOnClickListener(mOnClickListener);
        // 基本布局-语速
        mViewSpeed = findViewById(R.id.layout_yusu_id);
        mViewSpeed.setOnClickListener(mOnClickListener);
        // 基本布局-字幕
        mViewZiMu = findViewById(R.id.layout_zimu_id);
        mViewZiMu.setOnClickListener(mOnClickListener);
        // 基本布局-评测
        mViewPingCe = findViewById(R.id.layout_pingce_id);
        // The evaluation and service buttons may be missing from the layout, so both are
        // null-checked here and wherever they are used.
        if (null != mViewPingCe) {
            mViewPingCe.setOnClickListener(mOnClickListener);
        }
        // 基本布局-客服
        mViewKeFu = findViewById(R.id.layout_kefu_id);
        if (null != mViewKeFu) {
            mViewKeFu.setOnClickListener(mOnClickListener);
        }
        // 评测SSound
        sSoundStudyLandView = findViewById(R.id.layout_ssound_study_id);

        // 块点读-内容
        mTextViewBlockText = findViewById(R.id.text_view_block_text_id);
        // 初始-字幕显示
        String display = CommUtils.getValueFromPreferences(this, "DISPLAY_ZIMU", "TRUE");
        // Subtitles default to on. onPause saves the current choice under the same key.
        mViewZiMu.setSelected("TRUE".equals(display) ? true : false);

        // 语速-档位设定
        String indexSpeed = CommUtils.getValueFromPreferences(this, "SPEED_INDEX", "2");
        // The saved index selects a value from arraySpeedValue. The default "2" gives a factor of
        // 1.0, and the stored index must lie between 0 and 4.
        mSpeedFactor = arraySpeedValue[Integer.parseInt(indexSpeed)];

        // 界面控制布局
        findViewById(R.id.layout_control_top_id).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_control_bottom_id).setVisibility(View.VISIBLE);
        // 抽屉界面的后退按钮
        findViewById(R.id.image_view_back_id).setOnClickListener(mOnClickListener);

        // 目录列表与点击事件
        ListView catalogListView = findViewById(R.id.list_view_catalog_id);
        CatalogAdapter adapter = new CatalogAdapter(this, mReadRelationInfo.getCataloList());
        catalogListView.setAdapter(adapter);
        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取目录信息
                ArrayList<PointReadCatalog> catalogList = mReadRelationInfo.getCataloList();

                // This guards against a click on a position outside the catalog list.
                if ((null == catalogList) || (0 >= catalogList.size()) || (position >= catalogList.size())) {
                    return;
                }
                // 获取点击项
                PointReadCatalog first = catalogList.get(position);
                // 存在单独的标记
                if (-1 != first.getIntValue()) {
                    Message msg = new Message();
                    msg.what = MSG_PAGE_SELECTED;
                    // The page is raised to at least mPageStart. For example, a catalog entry that
                    // maps to page 0 in a book starting at page 1 opens page 1.
                    msg.arg1 = Math.max(getCatalogPage(first.getIntValue()), mPageStart);
                    sendMessage(msg);

                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
    }

    /**
     * @param url 点读绘本内容源路径xml
     */
    private void getReadRelationInfo(String url) {
        // mReadRelationInfo is parsed only once. A later MSG_INIT_DATA, including one that follows
        // onNewIntent, keeps the first parse.
        mBookIsLoading = false;
        // The XML is parsed only once. Later MSG_INIT_DATA messages are ignored while mReadRelationInfo is
        // set.
        if (mReadRelationInfo != null) {
            return;
        }

        // xml解析
        XmlParserPointReadRelationInfo parseXML = new XmlParserPointReadRelationInfo(this, url);
        // 获得所有点读信息关系
        mReadRelationInfo = parseXML.getRelationInfo();

        if (mReadRelationInfo == null) {
            // A parse that yields nothing posts MSG_GETDATA_ERROR, and setup stops here.
            sendEmptyMessage(MSG_GETDATA_ERROR);
            return;
        } else { // 获取资源不为空，发送消息进入下一步
            // This starts the setup chain: MSG_UPDATE runs checkDataUpdate, which posts MSG_INIT_VIEW, which runs
            // initView and then checkButtonShow.
            sendEmptyMessage(MSG_UPDATE);
        }
    }

    /**
     * 获取intent中的传输数据。
     *
     * @param intent
     */
    private void getIntentContent(Intent intent, String url) {
        // 初始化外部变量。
        boolean isGet = getIntentData(intent);
        // 获取输入参数出错。
        if (!isGet) {
            // When the intent data is missing, no host is set and no download starts.
            Logger.e(TAG, "getIntentContent" + " error");
            return;
        }

        // 云服务器地址
        FileUtils.setBookNetHost(mBookUrl);

        // 开始下载点读书点读关系数据
        downLoadBookData(mBookUrl);


    }

    @Override
    protected void onNewIntent(Intent intent) {

        // The new intent is read again and the book download restarted.
        super.onNewIntent(intent);
        // 获取输入参数
        getIntentContent(intent, null);
    }

    /**
     * 读取信息数据
     *
     * @param iPage
     */
    private void getPageInfoData(int iPage) {
        // The currently open info data is closed before the file is checked.
        if (null != mInfoData) {
            mInfoData.close();
            mInfoData = null;
        }

        // 获取内部文件名称
        mInfoName = FileUtils.getBookName(mBookName, false) + FileUtils.getPageFormat(iPage, getInfoDataSuffix());
        // 判断是否是要下载的列表中
        if (null == mDownLoadList) {
            // Page loads can run before initView creates this list, so it is created here if
            // needed.
            mDownLoadList = new ArrayList<>();
        }
        // 是否存同名的下载任务
        boolean hasAsynTask = mDownLoadList.contains(mInfoName);

        boolean infoDataDownLoad = true;
        // 判断本地是否存在信息文件
        if (FileUtils.fileIsExists(mInfoName, false) && !hasAsynTask) {
            // A cached file is kept only if its page number matches and its type is accepted. It
            // is then closed at once and reopened by the MSG_LOAD_INFODATA handler. A file that
            // fails the check is deleted and downloaded again.
            InfoData data = getInfoData(mContext, mInfoName, getDataUserName());

            // 判断data是否为null
            if (null != data) {
                if ((iPage == data.getPageNum()) && ((538510337 == data.getDataType())
                        || (538968597 == data.getDataType()))) {
                    data.close();
                    sendEmptyMessage(MSG_LOAD_INFODATA);
                    infoDataDownLoad = false;
                } else {
                    data.close();
                    Logger.e(TAG, "infoData Error!" + mInfoName);
                    FileUtils.fileDelete(mInfoName);
                }
            } else {
                FileUtils.fileDelete(mInfoName);
            }
        }

        if (infoDataDownLoad) {

            // 远程地址
            String page = FileUtils.getPageFormat(iPage, getInfoDataSuffix());
            String netPath = FileUtils.getBookName(mBookName, true) + page;
            // 本地读取的临时文件
            String cachePath = FileUtils.getBookCache(mBookName) + page;

            // While a download for the same file is pending, none is started. That download's
            // success callback posts the load if the name still matches mInfoName.
            if (!hasAsynTask) {
                // 开始异步下载
                mDownLoadList.add(mInfoName);
                // Completion is reported through mOnDownLoadAsynFileResultListener. The
                // per-download progress callbacks are empty.
                new DownLoadAsynFile(mContext, netPath, cachePath, mInfoName, false, mOnDownLoadAsynFileResultListener, new DownLoadAsynFile.OnDownLoadListener() {
                    /**
                     * 下载完成回调
                     */
                    @Override
                    public void onDownLoadCompletion(Object result) {

                    }

                    @Override
                    public void onDownLoadProgress(Object result, int progress) {

                    }
                });
            }
        }
    }

    /**
     * 读取声音数据
     *
     * @param iPage
     */
    private void getPageVoiceData(int iPage) {
        if (null != mVoiceData) {
            mVoiceData.close();
            mVoiceData = null;
        }

        // 获取内部文件名称
        String pageFormat = FileUtils.getPageFormat(iPage, getVoiceDataSuffix());
        // mVoiceName names the current page's voice file, and the download callback compares
        // against it to decide whether to load.
        mVoiceName = FileUtils.getBookName(mBookName, false) + pageFormat;

        // 判断是否是要下载的列表中
        if (null == mDownLoadList) {
            mDownLoadList = new ArrayList<>();
        }
        // 是否存同名的下载任务
        boolean hasAsynTask = mDownLoadList.contains(mVoiceName);


        boolean voiceDataDownLoad = true;
        // 判断本地是否存在声音文件
        if (FileUtils.fileIsExists(mVoiceName, false) && !hasAsynTask) {

            VoiceData vData = getVoiceData(mContext, mVoiceName, getDataUserName());
            if (null != vData) {

                // The same checks as for info files apply: the type must be accepted and the page
                // number must match. If either fails, the file is closed and deleted.
                if (((538510338 == vData.getDataType())
                        || (538968598 == vData.getDataType()))
                        && (iPage == vData.getPageNum())) {
                    vData.close();
                    sendEmptyMessage(MSG_LOAD_VOICEDATA);
                    voiceDataDownLoad = false;
                } else {
                    if (iPage != vData.getPageNum()) {
                        Logger.e(TAG, "voice pageNum data error!");
                    }
                    vData.close();
                    FileUtils.fileDelete(mVoiceName);
                }
            } else {
                FileUtils.fileDelete(mVoiceName);
            }
        }
        if (voiceDataDownLoad) {

            // 远程地址
            String netPath = FileUtils.getBookName(mBookName, true) + pageFormat;
            // 本地读取的临时文件
            String cachePath = FileUtils.getBookCache(mBookName) + pageFormat;

            // 若是整读，则显示加载语音文件
            if ((null != mViewZhengDu) && mViewZhengDu.isSelected()) {
                // During whole-read this passes true, and with true no toast is shown.
                showLoadingVoiceData(true);
            }
            // As for info data, a download already pending for this file is not duplicated.
            if (!hasAsynTask) {
                // 开始异步下载
                mDownLoadList.add(mVoiceName);
                new DownLoadAsynFile(mContext, netPath, cachePath, mVoiceName, false, mOnDownLoadAsynFileResultListener, new DownLoadAsynFile.OnDownLoadListener() {
                    /**
                     * 下载完成回调
                     */
                    @Override
                    public void onDownLoadCompletion(Object result) {

                    }

                    @Override
                    public void onDownLoadProgress(Object result, int progress) {

                    }
                });
            }
        }
    }

    /**
     * 根据页码刷新上方视图
     */
    private boolean pageSelected(int iPage) {
        // 学习检查
        if (!isCanStudy(iPage - mPageStart)) {
            // A page that may not be studied either closes the screen or opens a web page. The
            // false return lets callers move the panel back to the current page.
            dealWithCannotStudy();
            return false;
        }

        // 显示当前页码信息。
        Message message = new Message();
        // The page label and mPageNum are updated through MSG_DISP_PAGENUM rather than here.
        message.what = MSG_DISP_PAGENUM;
        message.arg1 = iPage;
        sendMessage(message);

        // 点读停止。
        if (null != mAudioPlayer) {
            mAudioPlayer.stop();
        }

        // 加载页面数据
        getPageInfoData(iPage);
        // The info and voice files load independently, and each posts its own load message when
        // ready.
        getPageVoiceData(iPage);

        // 隐藏块点读文字
        if (null != mTextViewBlockText) {
            mTextViewBlockText.setVisibility(View.GONE);
        }

        // 停止整读的延时消息
        removeMessages(MSG_COMPLETION);
        // The pending MSG_COMPLETION step has just been dropped, so a clip from the old page cannot advance
        // whole-read on the new one.
        return true;
    }


    /**
     * 退出时回收资源
     */
    @Override
    public void finish() {
        // The pending load and reload messages are removed before the data is closed, so none
        // reopens a file after finish.
        super.finish();

        // 清理消息
        removeMessages(MSG_LOAD_INFODATA);
        removeMessages(MSG_LOAD_VOICEDATA);
        removeMessages(MSG_RELOAD_INFODATA);
        removeMessages(MSG_RELOAD_VOICEDATA);

        // 回收原资源。
        if (null != mInfoData) {
            mInfoData.close();
            mInfoData = null;
        }
        if (null != mVoiceData) {
            mVoiceData.close();
            mVoiceData = null;
        }
        // 音频播放控制。
        if (null != mAudioPlayer) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        // 点读报告
        pointReadingEnd();

        // 清除相关的缓存
        DataCleanManager.clearBookCache(FileUtils.getBookCache(mBookName));
    }

    /**
     * 判断手指点击位置上，有无信息编辑块。如果有，则读取内容并显示和回放。
     *
     * @param x: 手指点击位置X坐标
     * @param y: 手指点击位置y坐标
     */
    private void getBlockData(float x, float y) {
        BlockData block = null;
        if (null != mInfoData) {
            // x and y come from the ZoomImageView click callback. A null result means the tap hit
            // no block.
            block = mInfoData.getBlockData(x, y);
            // 点读状态：取消点读。再次点读时，考虑单击重复情况。
            if (mViewZhengDu.isSelected()) {
                // Tapping any spot during whole-read ends whole-read. The pending MSG_COMPLETION step is
                // dropped and the listener cleared, so the running clip cannot schedule the next
                // sentence.
                mViewZhengDu.setSelected(false);
                removeMessages(MSG_COMPLETION);
                // 点读停止。
                if (null != mAudioPlayer) {
                    mAudioPlayer.setOnCompletionListener(null);
                    mAudioPlayer.stop();
                }
                mClickCount = 0;
            }

            // 判断块信息是否有效存在。
            if (null != block) {
                int blockAttr = block.getBlockAttr();
                // Both indices are reset before the block's attribute chooses new ones. If no
                // branch sets them, nothing is displayed.
                mTextIndex = -1;
                mVoiceIndex = -1;

                // 判断单击次数。
                if (mLastBlockData == block) {
                    // A repeat is detected by comparing references, so the count grows only when
                    // the data returns the same block object again.
                    ++mClickCount;
                } else {
                    mClickCount = 1;
                }

                // 按照块特性，设定块语音点读内容
                if (3 == blockAttr) {
                    // Attribute 3 blocks play only English, and attribute 2 blocks only the
                    // auxiliary content, on every tap.
                    mVoiceIndex = block.getEngVoiceIndex();
                    mTextIndex = block.getEngTextIndex();
                } else if (2 == blockAttr) {
                    mVoiceIndex = block.getExpVoiceIndex();
                    mTextIndex = block.getExpTextIndex();
                } // 第一次点击是英语，第二次是中文，第三次是辅助。
                else if (1 == blockAttr) {
                    // The branches are checked from 3 down to 1 in the same call, so a fallback
                    // falls into a lower branch at once. Example: on a third tap with no auxiliary
                    // voice, the count drops to 1 and the English branch plays English.
                    if (THIRD_ABLE) {
                        if (3 == mClickCount) {
                            if (-1 == (mVoiceIndex = block.getExpVoiceIndex())) {
                                mClickCount = 1;
                            } else {
                                mClickCount = 0;
                            }
                            mTextIndex = block.getExpTextIndex();
                        }
                        // With a Chinese voice present, the count stays at 2, so the next tap
                        // reaches 3. Without one, the count falls to 1 and English plays in this
                        // call.
                        if (2 == mClickCount) {
                            if (-1 == (mVoiceIndex = block.getChaVoiceIndex())) {
                                mClickCount = 1;
                            }
                            mTextIndex = block.getChaTextIndex();
                        }
                        // With no English voice, the count drops to 0, so the next tap starts the
                        // cycle again at 1.
                        if (1 == mClickCount) {
                            if (-1 == (mVoiceIndex = block.getEngVoiceIndex())) {
                                mClickCount = 0;
                            }
                            mTextIndex = block.getEngTextIndex();
                        }
                    } else {
                        // In the two-language cycle, a valid Chinese voice resets the count to 0,
                        // so taps alternate between English and Chinese.
                        if (2 == mClickCount) {
                            if (-1 == (mVoiceIndex = block.getChaVoiceIndex())) {
                                mClickCount = 1;
                            } else {
                                mClickCount = 0;
                            }
                            mTextIndex = block.getChaTextIndex();
                        }
                        if (1 == mClickCount) {
                            if (-1 == (mVoiceIndex = block.getEngVoiceIndex())) {
                                mClickCount = 0;
                            }
                            mTextIndex = block.getEngTextIndex();
                        }
                    }
                } // 第一次点击是英语，第二次是中文。
                else if (0 == blockAttr) {
                    // Attribute 0 uses the same English and Chinese alternation, whatever
                    // THIRD_ABLE is set to.
                    if (2 == mClickCount) {
                        if (-1 == (mVoiceIndex = block.getChaVoiceIndex())) {
                            mClickCount = 1;
                        } else {
                            mClickCount = 0;
                        }
                        mTextIndex = block.getChaTextIndex();
                    }
                    if (1 == mClickCount) {
                        if (-1 == (mVoiceIndex = block.getEngVoiceIndex())) {
                            mClickCount = 0;
                        }
                        mTextIndex = block.getEngTextIndex();
                    }
                } else if (1000 <= blockAttr) {
                    // 判断是否是可跳转
                    if (JUMPPAGE_ABLE) {
                        // Jump blocks encode the catalog number as attribute minus 1000, so 1005
                        // means catalog entry 5. The early return skips saving the last block and
                        // stopping the voice.
                        mClickCount = 0;
                        Message message = new Message();
                        message.what = MSG_PAGE_SELECTED;
                        message.arg1 = Math.max(getCatalogPage(blockAttr - 1000), mPageStart);
                        sendMessage(message);

                        return;
                    }
                }
                // 块语音点读
                if ((-1 != mTextIndex) || (-1 != mVoiceIndex)) {
                    // Display and playback run only when at least one index was found for the
                    // block.
                    sendEmptyMessage(MSG_DISP_BLOCK);
                }
            }
            // 块成员不存在，则隐藏信息文字，并启动点读语音复位。
            else {
                // A tap outside every block resets the click cycle and hides the subtitle.
                mClickCount = 0;
                mTextViewBlockText.setVisibility(View.GONE);
            }

            // 保存前次点击的块信息。
            mLastBlockData = block;
            // 停止语音回放。
            stopBlockVoice();
        }
        // 若信息数据尚未加载，则提示正在加载。
        else {
            // Without info data, no block can be resolved, so the click state is reset and a
            // loading toast is shown.
            mLastBlockData = null;
            mClickCount = 0;
            mTextViewBlockText.setVisibility(View.GONE);
            // 显示文件未下载成功提示语
            showLoadingInfoData();
            // 停止语音回放。
            stopBlockVoice();
        }
    }

    /**
     * 进入后台时保存字幕设置并停止整读与播放
     */
    @Override
    protected void onPause() {
        // The subtitle choice is saved here, and whole-read is switched off so it does not resume
        // by itself.
        super.onPause();

        // 将字幕按钮信息保存到本地
        if (null != mViewZiMu) {
            CommUtils.setValueToPreferences(this, "DISPLAY_ZIMU", mViewZiMu.isSelected() ? "TRUE" : "FALSE");
        }
        // 停止整读过程
        removeMessages(MSG_COMPLETION);
        // 关闭进度提示窗口
        removeMessages(MSG_DELAY);
        CommUtils.hideLoadingDialog();
        // 停止正在播放的声音
        if ((null != mViewZhengDu) && mViewZhengDu.isSelected()) {
            mViewZhengDu.setSelected(false);
        }
        stopBlockVoice();
    }

    /**
     * 对后退按钮进行管理
     */
    @Override
    public void onBackPressed() {
        // Back closes the catalog drawer first, then the evaluation panel, and only then leaves
        // the screen.
        if ((null != mDrawerLayout) && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if ((null != sSoundStudyLandView) && (View.VISIBLE == sSoundStudyLandView.getVisibility())) {
            hideSSoundPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示语速对话框
     */
    private void displaySpeedDialogView() {
        // Any open speed dialog is dismissed first. The layout is inflated once and reused, and
        // mOnDismissListener detaches it so it can be attached again.
        if (null != mSpeedDialogView) {
            mSpeedDialogView.dismiss();
        }

        if (null == mSpeedLayoutView) {
            LayoutInflater inflater = LayoutInflater.from(this);
            mSpeedLayoutView = inflater.inflate(R.layout.crlayout_speed_dialog, null);
        }
        // 初始语速选中
        String indexSpeed = CommUtils.getValueFromPreferences(this, "SPEED_INDEX", "2");
        // The saved index must lie between 0 and 4, matching the five speed views and values.
        setSpeedImageView(mSpeedLayoutView, Integer.parseInt(indexSpeed));

        // 显示提示信息。
        mSpeedDialogView = new DialogView(this).setOnDismissListener(mOnDismissListener).setCustomView(mSpeedLayoutView).setOnlyDialog(true);
        mSpeedDialogView.show();
    }

    /**
     * 显示整读播放结束
     */
    private void displayZhengDuEndView() {
        if (null != mZhengDuEndView) {
            mZhengDuEndView.dismiss();
        }

        // 显示提示信息。
        mZhengDuEndView = new DialogView(this).setTitleInfo(R.string.pmdialog_title).setContentInfo(R.string.zhengdu_is_end).setButtonText(new int[]{R.string.pmdetermine_text}).setOnlyDialog(true);
        mZhengDuEndView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference on dismiss lets the next display start with no old dialog
                // to close.
                mZhengDuEndView = null;
            }
        });

        mZhengDuEndView.show();
    }

    /**
     * 设置语速按钮图片
     *
     * @param layoutView
     * @param index
     */
    private void setSpeedImageView(View layoutView, int index) {
        // The views are looked up once, from the first layout passed in. Each parent gets a
        // "SPEED<i>" tag that mOnClickListener parses.
        if (null == arraySpeedViews) {
            arraySpeedViews = new ImageView[arraySpeedId.length];
            for (int i = 0; i < arraySpeedId.length; ++i) {
                arraySpeedViews[i] = layoutView.findViewById(arraySpeedId[i]);
                ((View) arraySpeedViews[i].getParent()).setTag("SPEED" + i);
                ((View) arraySpeedViews[i].getParent()).setOnClickListener(mOnClickListener);
            }
        }

        for (int i = 0; i < arraySpeedViews.length; ++i) {
            // Only the view at the selected index gets the selected image, and all the others are
            // reset.
            arraySpeedViews[i].setBackgroundResource((index == i) ? R.mipmap.audio_speed_selected : R.mipmap.audio_speed_normal);
        }
    }

    /**
     * 显示评测，并设置SSound页面样式
     */
    private void displaySSoundPanel() {

        // The sentence count is passed as a string. The list comes from the latest checkPingCeData
        // call.
        CommUtils.setActivity(this);
        sSoundStudyLandView.setVisibility(View.VISIBLE);
        sSoundStudyLandView.setResultListener(onSSoundStudyResult);

        SSoundSentenceData contentData = new SSoundSentenceData();
        contentData.setSentenceList(mPingCeList);
        contentData.setTotalNum("" + mPingCeList.size());
        contentData.setUrlPath("");


        sSoundStudyLandView.setContentData(contentData);
    }

    /**
     * 隐藏SSound页面
     */
    private void hideSSoundPanel() {
        if (null != sSoundStudyLandView) {
            sSoundStudyLandView.setVisibility(View.GONE);
            // Deselecting the evaluation button here keeps its state in step with the hidden
            // panel.
            mViewPingCe.setSelected(false);
        }
    }

    /**
     * 根据选中结果判断按钮是否显示
     */
    private void checkButtonShow() {
        // 功能检测-Start
        EmpowerResult emResult = CommUtils.mEmpowerResult;
        // With no function list, only the evaluation and service buttons are hidden. The other
        // buttons keep their layout visibility.
        String strFunction[] = {};
        if ((null == emResult) || (null == (strFunction = emResult.getFunctionList())) || (0 == strFunction.length)) {
            // 默认隐藏评测按钮
            if (null != mViewPingCe) {
                mViewPingCe.setVisibility(View.GONE);
            }
            // 默认隐藏客服按钮
            if (null != mViewKeFu) {
                mViewKeFu.setVisibility(View.GONE);
            }
            return;
        }

        // 按钮默认状态（不显示）
        mViewZhengDu.setVisibility(View.GONE);
        mViewZiMu.setVisibility(View.GONE);
        mViewSpeed.setVisibility(View.GONE);
        // 默认隐藏客服按钮
        if (null != mViewKeFu) {
            mViewKeFu.setVisibility(View.GONE);
            // This replaces the shared listener set in initView, which works only because
            // checkButtonShow runs after initView in the MSG_INIT_VIEW handler.
            mViewKeFu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 若快速点击，则不进行处理
                    if (CommUtils.isFastClick()) {
                        return;
                    }
                    // The service button opens a web view with the support information from the
                    // same result object.
                    gotoWebViewActivity(emResult.getKeFuInfo());
                }
            });
        }

        if (null != mViewPingCe) {
            mViewPingCe.setVisibility(View.GONE);
        }

        // Names are matched exactly, case included, and unknown names are ignored.
        for (String str : strFunction) {
            // 语速
            if ("YuSu".equals(str)) {
                mViewSpeed.setVisibility(View.VISIBLE);
            }
            // 翻译
            else if ("FanYi".equals(str)) {
                mViewZiMu.setVisibility(View.VISIBLE);
            }
            // 评测
            else if ("PingCe".equals(str)) {
                if (null != mViewPingCe) {
                    mViewPingCe.setVisibility(View.VISIBLE);
                }
            }
            // 整读
            else if ("ZhengDu".equals(str)) {
                mViewZhengDu.setVisibility(View.VISIBLE);
            }
            // 客服
            else if ("KeFu".equals(str)) {
                if (null != mViewKeFu) {
                    mViewKeFu.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * @param obPageNum : 需要跳转的页码
     * @return
     */
    @Override
    public boolean isCanStudy(Object obPageNum) {
        // Callers pass a panel index, which is the book page minus mPageStart.
        return CommUtils.isCanStudy((Integer) obPageNum, false);
    }

    @Override
    public void dealWithCannotStudy() {
        String cannotStudy = CommUtils.getCannotStudy();
        // "FINISH" or an empty value closes the screen. Any other value is opened in the web view.
        if (("FINISH".equals(cannotStudy)) || (TextUtils.isEmpty(cannotStudy))) {
            finish();
        } else {
            // 跳转浏览器
            gotoWebViewActivity(cannotStudy);
        }
    }

    /**
     * 点读开始时调用
     */
    private void pointReadingStart() {
        // This pairs with pointReadingEnd in finish, which reports the end of this book's
        // point-reading session.
        ExtProvisionCom.getInstance(this).setStudyTypeStart(ExtProvisionCom.MODULE_POINTREAD, mBookName);
    }

    /**
     * 点读结束时调用
     */
    private void pointReadingEnd() {
        ExtProvisionCom.getInstance(this).setStudyTypeEnd(ExtProvisionCom.MODULE_POINTREAD, mBookName);
    }

    // 需要重复的重写功能
    /**
     * 获取绘本数据用户名
     */
    public abstract String getDataUserName();

    /**
     * 获取起始值页码
     *
     * @param readRelationInfo
     * @return
     */
    public abstract int getFirstPage(PointReadRelationInfo readRelationInfo);

    /**
     * 获取总页码
     *
     * @param readRelationInfo
     * @return
     */
    public abstract int getTotalPages(PointReadRelationInfo readRelationInfo);

    /**
     * 获取信息数据名称后缀
     *
     * @return
     */
    public abstract String getInfoDataSuffix();

    /**
     * 获取语音数据名称后缀
     *
     * @return
     */
    public abstract String getVoiceDataSuffix();

    /**
     * 获取图片数据名称后缀
     *
     * @return
     */
    public abstract String getPictureDataSuffix();

    /**
     * 获取InfoData数据
     */
    public abstract InfoData getInfoData(Context context, String infoName, String dataUserName);

    /**
     * 获取VoiceData数据
     */
    public abstract VoiceData getVoiceData(Context context, String voiceName, String dataUserName);

    /**
     * 获取页码显示文本
     */
    public abstract String getTextPageInfo(int iPage);

    /**
     * 获取目录对应的页码数
     *
     * @param iCatalogNum
     * @return
     */
    public abstract int getCatalogPage(int iCatalogNum);

    /**
     * 返回跳转至WebViewActivity界面
     *
     * @param result
     */
    public abstract void gotoWebViewActivity(String result);

    // 三重选项：false表示块点读仅提供英文和中文
    // true 表示块点读提供英文、中文以及辅助说明。
    private boolean THIRD_ABLE = true;
    // 跳转选项：false表示关闭跳转链接功能
    // true 表示开启跳转链接功能。
    private boolean JUMPPAGE_ABLE = false;

    /**
     * 选择翻页的处理。
     */
    private BookPanelView.OnBookPanelListener mOnBookPanelListener = new BookPanelView.OnBookPanelListener() {

        @Override
        public void onPageSelected(int page) {
            // page is a zero-based panel index, so mPageStart is added to get the book page. A
            // refused page moves the panel back.
            if (!pageSelected(page + mPageStart)) {
                // 设置选定页
                mBookPanelView.setPageSelected(mPageNum - mPageStart);
            }

        }
    };

    /**
     * 点击预览图片控件，实现查点读信息，并语音播放。
     */
    private ZoomImageView.OnZoomImageViewClickListener mOnZoomImageViewClickListener = new ZoomImageView.OnZoomImageViewClickListener() {

        @Override
        public void onClickListener(ZoomImageView view, float x, float y) {
            // The tap position is passed straight to block lookup.
            getBlockData(x, y);
        }
    };

    /**
     * 按钮点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 若快速点击，则不进行处理
            if (CommUtils.isFastClick()) {
                // Rapid repeat taps are dropped for every button handled here.
                return;
            }
            int id = v.getId();

            // 点击无效区域
            if (R.id.layout_normal_id == id) {

            } else if (R.id.layout_mulu_id == id) {
                // 进入目录界面
                mDrawerLayout.openDrawer(Gravity.LEFT);
            } else if ((R.id.layout_zhengdu_id == id) || (R.id.layout_zimu_id == id) || (R.id.layout_yusu_id == id)
                    || (R.id.layout_pingce_id == id)) {

                // The selection is toggled before MSG_SELECTED is posted, so the handler reads the new
                // state.
                v.setSelected(!v.isSelected());
                // The toggle happens before posting, so MSG_SELECTED handles the new state.
                Message message = new Message();
                message.what = MSG_SELECTED;
                message.obj = v;
                sendMessage(message);
            }
            // 顶部后退按钮
            else if (R.id.image_button_back_id == id) {
                onBackPressed();
            }
            // 左侧后退按钮
            else if (R.id.image_view_back_id == id) {
                onBackPressed();
            }
            // 其他的按钮处理
            else {
                Object tag = v.getTag();
                if (null != tag) {
                    if (tag instanceof PointReadRelation) {

                    } else if (tag instanceof String) {
                        String tagText = (String) tag;
                        if (tagText.startsWith("SPEED")) {
                            // Text after "SPEED" is the index. For example, "SPEED3" gives 3, a
                            // factor of 1.3, and a saved SPEED_INDEX of "3".
                            int index = Integer.parseInt(tagText.substring(5));
                            setSpeedImageView(mSpeedLayoutView, index);
                            mSpeedFactor = arraySpeedValue[index];
                            // 语速信息写入本地
                            CommUtils.setValueToPreferences(BaseClickActivity.this, "SPEED_INDEX", "" + index);
                        }
                    }
                }
            }
        }
    };

    /**
     * 下载完成回调
     */
    private ResultListener mOnDownLoadAsynFileResultListener = new ResultListener() {
        @Override
        public void onSuccess(Object o) {
            // The finished name leaves the pending list first. It is loaded only if it still
            // matches the current page's info or voice name. A file from a page already left stays
            // on disk for later use.
            if (o instanceof String) {
                String name = (String) o;
                if ((null != mDownLoadList) && mDownLoadList.contains(name)) {
                    mDownLoadList.remove(name);
                }
            } else {
                return;
            }

            if (((String) o).equals(mInfoName)) {
                sendEmptyMessage(MSG_LOAD_INFODATA);
            } else if (((String) o).equals(mVoiceName)) {
                sendEmptyMessage(MSG_LOAD_VOICEDATA);
            }
        }

        @Override
        public void onFailure(Object o, String errInfo) {

            // Any failure clears the whole pending list before the error is reported, so later
            // requests can download again.
            mDownLoadList = new ArrayList<>();
            removeMessages(MSG_DELAY);
            activityError(ERROR_TYPE_GETDATA, errInfo);
        }
    };

    // 语速-取值
    private int arraySpeedId[] = {R.id.image_view_speed0_id, R.id.image_view_speed1_id, R.id.image_view_speed2_id, R.id.image_view_speed3_id, R.id.image_view_speed4_id};
    // 语速-值
    private float arraySpeedValue[] = {0.7f, 0.8f, 1.0f, 1.3f, 1.6f};
    // 语速-对应ImageView
    private ImageView arraySpeedViews[] = null;

    private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Closing the dialog deselects the speed button and detaches the reused layout.
            mViewSpeed.setSelected(false);
            mSpeedDialogView.removeCustomView();
            mSpeedDialogView = null;
        }
    };

    private ResultListener onSSoundStudyResult = new ResultListener() {
        @Override
        public void onSuccess(Object o) {
            // The panel reports "FINISH" to close, "CHANGED" to stop playback, or a
            // "PING_CE#<index>" tag naming the clip to play.
            if (o instanceof String) {
                String strValue = (String) o;
                String[] strArray;
                // 结束录音
                if ("FINISH".equals(strValue)) {
                    // 关闭评测SSound
                    hideSSoundPanel();
                }
                // 切换播放内容
                else if ("CHANGED".equals(strValue)) {
                    stopBlockVoice();
                }
                // 解析点读内容-单句发音
                else if ((null != (strArray = strValue.split("#"))) && (2 <= strArray.length)) {
                    if ("PING_CE".equals(strArray[0])) {
                        // The index from the tag becomes mVoiceIndex, and playBlockVoice plays
                        // that clip. Whole-read was switched off when the panel opened, so no
                        // completion chaining follows.
                        mVoiceIndex = Integer.parseInt(strArray[1]);
                        playBlockVoice();
                    }
                }
            }
        }

        @Override
        public void onFailure(Object o, String s) {

        }
    };
}
