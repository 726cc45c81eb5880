/*
 * Drives a study screen for a book split into units, each studied either as sentences or as words,
 * with playback of downloaded sound. Loading is a chain of downloads that share one handler:
 * getIntentInfo posts MSG_RESULT, initData fetches the book, the book parse builds the unit list
 * and fetches the current unit's sentence or word file, and that parse posts MSG_INIT_VIEW so
 * checkView shows the matching content view. The field loadData tells the MSG_INIT_DATA branch
 * whether a finished file goes to a parser or to the player, so it has to be set before each
 * download. Subclasses supply getIMultiViewIndicator, which gets the first chance at indicator,
 * navigation and sound requests before the built-in handling runs.
 */
package xyh.lordetra.extprovision.ssound.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.List;

import xyh.creativityidea.extprovision.player.UserPlayer;
import xyh.creativityidea.extprovision.player.interfaceapi.IDataProvider;
import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IMultiViewIndicator;
import xyh.lordetra.extprovision.publicmod.view.DialogView;
import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.adapter.SSoundUnitAdapter;
import xyh.lordetra.extprovision.ssound.common.SSoundCommon;
import xyh.lordetra.extprovision.ssound.data.SSoundBookData;
import xyh.lordetra.extprovision.ssound.data.SSoundSentenceData;
import xyh.lordetra.extprovision.ssound.data.SSoundUnitData;
import xyh.lordetra.extprovision.ssound.data.SSoundWordData;
import xyh.lordetra.extprovision.ssound.data.XmlSSoundBookData;
import xyh.lordetra.extprovision.ssound.data.XmlSSoundSentenceData;
import xyh.lordetra.extprovision.ssound.data.XmlSSoundWordData;
import xyh.lordetra.extprovision.ssound.view.SSoundBaseContentView;
import xyh.lordetra.extprovision.ssound.view.SSoundSentenceContentView;
import xyh.lordetra.extprovision.ssound.view.SSoundWordContentView;
import xyh.lordetra.extprovisionlib.engine.EngineData;

/**
 * Abstract only for getIMultiViewIndicator. Returning null from it, or an indicator whose methods
 * return false, leaves every request to the fallbacks in multiViewIndicator.
 */
public abstract class BaseSSoundStudyActivity extends BaseActivity {
    private static final String TAG = "BaseSSoundStudyActivity";
    /**
     * Function names that showSettings looks up in the empower result's function list. They gate
     * the settings button and the two rows of the settings dialog.
     */
    private static final String SHOW_SETTINGS = "Settings";
    private static final String SHOW_FAN_YI = "FanYi";
    private static final String SHOW_ZI_DONG = "ZiDong";

    /**
     * Values of typeStudy. The mode picks which content view is shown and whether a unit's
     * sentence file or word file is fetched.
     */
    private static final int TYPE_SENTENCE = 0;
    private static final int TYPE_WORD = 1;
    private int typeStudy = TYPE_SENTENCE;
    /**
     * Values of loadData, which tags the next finished download as the book, a unit's sentence
     * file, a unit's word file or a sound to play. Only one tag is held at a time, and each
     * download site sets it first.
     */
    private static final int LOAD_DATA_BOOK = 0;
    private static final int LOAD_DATA_SENTENCE = 1;
    private static final int LOAD_DATA_WORD = 2;
    private static final int LOAD_DATA_SOUND = 3;
    private int loadData = LOAD_DATA_BOOK;
    //data
    private SSoundBookData sSoundBookData;
    /**
     * Position of the current unit in the book's unit list. Only the menu's item click changes it,
     * after the study check passes. A mode switch reuses it.
     */
    private int unitIndex = 0;
    private SSoundUnitData sSoundUnitData;
    private SSoundSentenceData sSoundSentenceData;
    private SSoundWordData sSoundWordData;
    //view
    private SSoundSentenceContentView sentenceContentView;
    private SSoundWordContentView wordContentView;
    /**
     * Whichever of the two content views is shown now. It stays null until the first checkView, so
     * prev, next and the FanYi toggle check it for null before using it.
     */
    private SSoundBaseContentView contentView;
    private ImageButton imgBtnSentence;
    private ImageButton imgBtnWord;
    private ImageButton imgBtnPrev;
    private ImageButton imgBtnNext;
    /**
     * Kept so that opening the dialog again dismisses the previous one first.
     */
    private DialogView settingsDialogView;
    /**
     * Switch images from the latest settings dialog. The click listener repaints them when their
     * row is toggled.
     */
    private ImageView imageViewFanYiSwitch;
    private ImageView imageViewAutoSwitch;
    //list view
    private ListView listViewMenu;
    private SSoundUnitAdapter unitAdapter;
    private View listViewMark;
    private View listViewParent;
    //播放
    private UserPlayer userPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it sets the content view, and createUserPlayer looks up the
        // player control inside that layout.
        initView();
        createUserPlayer();
    }

    /**
     * Leaves userPlayer null when the layout has no player control view. Every use of the player
     * checks for null, and both finish and onDestroy set it back to null.
     */
    private void createUserPlayer(){
        PlayerControlView playerControlView = this.findViewById(R.id.player_control_view_id);
        if (null != playerControlView) {
            // Data source handed to UserPlayer. Each provider is an EngineData built from the file
            // name, case id and length, and reads and release are passed on to it.
            IDataProvider iDataProvider = new IDataProvider() {
                @Override
                public Object getProvider(Context context, String fileName, String caseId, int fileLen) {
                    return new EngineData(context, fileName, caseId, fileLen);
                }

                @Override
                public int providerRead(Object provider, int offset, byte[] data, int off, int len) {
                    // A provider that is not an EngineData reads nothing and reports 0.
                    int ret = 0;
                    if( provider instanceof EngineData){
                        EngineData engineData = (EngineData) provider;
                        ret = engineData.readData(offset, data, off, len);
                    }
                    return ret;
                }

                @Override
                public void providerDestroy(Object provider) {
                    if( provider instanceof EngineData){
                        EngineData engineData = (EngineData) provider;
                        engineData.destroy();
                    }
                }
            };
            userPlayer = new UserPlayer(this, playerControlView, true, iDataProvider);
        }
    }

    @Override
    public boolean handleActivityMessage(Message msg) {
        // MSG_INIT_DATA: download finished, obj holds the local file path
        if( MSG_INIT_DATA == msg.what ){
            // The branch depends on loadData, not on the file, so the tag set by the latest
            // download request decides where this path goes. A tag matching none of the four
            // branches still reports the message as consumed.
            String filePath = msg.obj.toString();
            if( LOAD_DATA_BOOK == loadData ){
                getSSoundBookData(filePath);
            }else if( LOAD_DATA_SENTENCE == loadData){
                getSentenceData(filePath);
            }else if( LOAD_DATA_WORD == loadData ){
                getWordData(filePath);
            }else if( LOAD_DATA_SOUND == loadData){
                // Any current playback is stopped before the new file is set up.
                stopSound();
                playSound(filePath);
            }
            return true;
        }
        // MSG_INIT_VIEW is posted by getSentenceData and getWordData after a successful parse.
        // MSG_RESULT is posted by getIntentInfo. Only MSG_INIT_DATA reports the message as
        // consumed; these two still return false.
        if( MSG_INIT_VIEW == msg.what ){
            checkView();
        }else if( MSG_RESULT == msg.what ){
            initData();
        }
        return false;
    }


    /**
     * Parses the downloaded book file. It succeeds only when the parser returns a book, reports no
     * error and the unit list is non-null. On failure it posts MSG_GETDATA_ERROR at once and
     * MSG_FINISH after 2000 ms.
     */
    private void getSSoundBookData(String filePath){
        boolean success = false;
        XmlSSoundBookData xmlSSoundBookData = new XmlSSoundBookData(this, filePath, true);
        sSoundBookData = xmlSSoundBookData.getBookData();
        if( null != sSoundBookData && !xmlSSoundBookData.isError() ){
            List<SSoundUnitData> dataList = sSoundBookData.getUnitList();
            if( null != dataList ){
                success = true;
                // The adapter marks the book as ready: getSentenceOrWordContent returns early
                // while it is null, so it must be set before that call.
                unitAdapter = new SSoundUnitAdapter(this, dataList);
                getSentenceOrWordContent();
            }
        }
        if( !success ){
            this.sendEmptyMessage(MSG_GETDATA_ERROR);
            this.sendEmptyMessageDelay(MSG_FINISH, 2000);
        }
    }

    /**
     * Unlike the book parse, a failure here posts only MSG_GETDATA_ERROR and no MSG_FINISH, so the
     * screen stays open on the earlier content.
     */
    private void getSentenceData(String filePath){
        Logger.e(TAG, "getSentenceData filePath : "+filePath);
        boolean success = false;
        XmlSSoundSentenceData xmlSSoundSentenceData = new XmlSSoundSentenceData(this, filePath, true);
        sSoundSentenceData = xmlSSoundSentenceData.getSentenceData();
        if( null != sSoundSentenceData && !xmlSSoundSentenceData.isError() ){
            if( null != sSoundSentenceData.getSentenceList() ){
                //显示
                success = true;
                this.sendEmptyMessage(MSG_INIT_VIEW);
            }
        }
        if( !success )
            this.sendEmptyMessage(MSG_GETDATA_ERROR);
    }

    /**
     * Mirrors getSentenceData but checks the word item list instead of the sentence list.
     */
    private void getWordData(String filePath){
        Logger.e(TAG, "getWordData filePath : "+filePath);
        boolean success = false;
        XmlSSoundWordData xmlSSoundWordData = new XmlSSoundWordData(this, filePath, true);
        sSoundWordData = xmlSSoundWordData.getWordData();
        if( null != sSoundWordData && !xmlSSoundWordData.isError() ){
            if( null != sSoundWordData.getWordItemList() ){
                //显示
                success = true;
                this.sendEmptyMessage(MSG_INIT_VIEW);
            }
        }
        if( !success )
            this.sendEmptyMessage(MSG_GETDATA_ERROR);
    }

    /**
     * Inflated by initView. The layout must hold the buttons, content views and list views that
     * initView looks up there.
     */
    public int getLayoutId() {
        return R.layout.ssactivity_hdssoundstudy;
    }

    @Override
    public void getIntentInfo(Intent intent, String intentBack) {
        // Invalid intent data closes the activity. Otherwise loading is deferred to message
        // MSG_RESULT, which starts initData.
        if( !getIntentData(intent) ){
            Logger.e(TAG, "getIntentInfo error!");
            this.finish();
            return;
        }
        this.sendEmptyMessage(MSG_RESULT);
    }

    private void initData(){
        // Book stage of the chain: the tag is reset to the book so that the finished file reaches
        // getSSoundBookData.
        loadData = LOAD_DATA_BOOK;
        downLoadBookData(mBookUrl);
    }

    private void checkView(){
        // The buttons follow typeStudy even before any data arrives.
        imgBtnSentence.setSelected(TYPE_SENTENCE==typeStudy);
        imgBtnWord.setSelected(TYPE_WORD==typeStudy);
        //先关闭
        if( null != contentView ){
            // The view shown before is silenced first: its sound is stopped, its pending messages
            // removed and recording cancelled. This keeps the old mode from running on after the
            // switch.
            contentView.stopSound();
            contentView.removeMsg();
            contentView.cancelRecord(true);
        }
        //句子
        if( null != sentenceContentView ){
            // Only the view for typeStudy is made visible, given the indicator and fed the parsed
            // data, and it then becomes contentView. If the layout lacks that view, contentView
            // keeps its old value.
            if( TYPE_SENTENCE == typeStudy ) {
                sentenceContentView.setVisibility(View.VISIBLE);
                sentenceContentView.setMultiViewIndicator(multiViewIndicator);
                sentenceContentView.setContentData(sSoundSentenceData);
                this.contentView = sentenceContentView;
            }else{
                sentenceContentView.setVisibility(View.GONE);
            }
        }
        //单词
        if( null != wordContentView ){
            if( TYPE_WORD==typeStudy ){
                wordContentView.setVisibility(View.VISIBLE);
                wordContentView.setMultiViewIndicator(multiViewIndicator);
                wordContentView.setContentData(sSoundWordData);
                this.contentView = wordContentView;
            }else{
                wordContentView.setVisibility(View.GONE);
            }
        }
    }

    private void getSentenceOrWordContent(){
        // unitAdapter exists once the book's units are read; until then (still downloading, or the
        // book failed) the chosen mode waits, and the book's own call loads it.
        if( null == unitAdapter )
            return;
        //获取句子或者单词
        sSoundUnitData = sSoundBookData.getUnitList().get(unitIndex);
        // loadData must be set before downLoadBookData so the MSG_INIT_DATA handler sends the
        // file to the matching parser.
        loadData = TYPE_SENTENCE==typeStudy ? LOAD_DATA_SENTENCE : LOAD_DATA_WORD;
        // Example: with unitIndex 2 in sentence mode, the third unit is read and getUrlPath() plus
        // that unit's getBook() value is requested. In word mode, the same unit's getWord() value
        // is appended instead.
        String url = sSoundBookData.getUrlPath() + (TYPE_SENTENCE==typeStudy?sSoundUnitData.getBook():sSoundUnitData.getWord());
        Logger.e(TAG, "getSentenceOrWordContent url : "+url);
        downLoadBookData(url);
    }

    private void initView() {
        setContentView(getLayoutId());
        initActionBar(-1, "", R.drawable.pmbtn_back_selector, -1);
        //按钮
        ImageButton imageButton = null;
        // Buttons missing from the layout are skipped and their fields stay null. The menu button
        // gets only the shared listener and no field.
        for( int buttonId : array_image_button ){
            imageButton = this.findViewById(buttonId);
            if( null != imageButton ){
                imageButton.setOnClickListener(onClickListener);
                if( R.id.image_button_ssound_sentence_id == buttonId ){
                    this.imgBtnSentence = imageButton;
                }else if( R.id.image_button_ssound_word_id == buttonId ){
                    this.imgBtnWord = imageButton;
                }else if( R.id.image_button_ssound_prev_id == buttonId ){
                    imgBtnPrev = imageButton;
                }else if( R.id.image_button_ssound_next_id == buttonId ){
                    imgBtnNext = imageButton;
                }else if( R.id.image_button_ssound_settings_id == buttonId ){
                    // The settings button is hidden unless showSettings allows the Settings
                    // function.
                    boolean canShow = showSettings(SHOW_SETTINGS);
                    imageButton.setVisibility(canShow ? View.VISIBLE : View.GONE);
                }
            }
        }
        //句子或者单词
        sentenceContentView = this.findViewById(R.id.view_sound_sentence_content_id);
        wordContentView = this.findViewById(R.id.view_sound_word_content_id);
        //list view
        listViewMenu = this.findViewById(R.id.list_view_menu_id);
        listViewMark = this.findViewById(R.id.list_view_mark_id);
        listViewParent = this.findViewById(R.id.list_view_parent_id);
        listViewMark.setOnClickListener(onClickListener);
        // The unit menu starts hidden, and setListViewShow attaches unitAdapter to it only when it
        // is shown.
        setListViewShow(false);
    }

    /**
     * Each id found in the layout gets the same click listener, which tells them apart by id.
     */
    private int[] array_image_button = {R.id.image_button_ssound_sentence_id,
                                        R.id.image_button_ssound_word_id,
                                        R.id.image_button_ssound_menu_id,
                                        R.id.image_button_ssound_settings_id,
                                        R.id.image_button_ssound_prev_id,
                                        R.id.image_button_ssound_next_id,};
    /**
     * One listener serves the toolbar buttons, the menu's mark view and the two settings rows, and
     * it dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if( R.id.image_button_ssound_prev_id == viewId ){
                Logger.e(TAG, "click prev btn");
                if( null != contentView )
                    contentView.prevItem();
            }else if( R.id.image_button_ssound_next_id == viewId ){
                Logger.e(TAG, "click next btn");
                if( null != contentView )
                    contentView.nextItem();
            }else if( R.id.image_button_ssound_sentence_id == viewId ){
                // Pressing the active mode does nothing. A switch keeps unitIndex and fetches that
                // unit's file in the new mode, and the old view stays shown until the parse posts
                // MSG_INIT_VIEW.
                if(TYPE_SENTENCE == typeStudy )
                    return;
                Logger.e(TAG, "click sentence btn");
                typeStudy = TYPE_SENTENCE;
                getSentenceOrWordContent();
            }else if( R.id.image_button_ssound_word_id == viewId ){
                if(TYPE_WORD == typeStudy )
                    return;
                Logger.e(TAG, "click word btn");
                typeStudy = TYPE_WORD;
                getSentenceOrWordContent();
            }else if( R.id.image_button_ssound_settings_id == viewId ){
                Logger.e(TAG, "click setting btn");
                showSettingsDialog();
            }else if( R.id.image_button_ssound_menu_id == viewId ){
                Logger.e(TAG, "click menu btn");
                setListViewShow(true);
            }else if( R.id.list_view_mark_id == viewId ){
                setListViewShow(false);
            }else if( R.id.layout_auto_id == viewId ){
                // Toggle: the stored value is read with its default, the image shows the new state
                // and the inverse is saved. Example: the stored value is absent, so the default
                // FALSE gives isOn false, the image becomes ic_switch_on and true is saved.
                boolean isOn = SSoundCommon.isTrue(mContext, SSoundCommon.KEY_AUTO_SWITCH, "FALSE");
                imageViewAutoSwitch.setBackgroundResource(isOn?R.mipmap.ic_switch_off:R.mipmap.ic_switch_on);
                SSoundCommon.setTrue(mContext, SSoundCommon.KEY_AUTO_SWITCH, !isOn);
            }else if( R.id.layout_fanyi_id == viewId ){
                // Same toggle for the FanYi key, whose default is TRUE. notifyData is then called
                // on the shown content view.
                boolean isOn = SSoundCommon.isTrue(mContext, SSoundCommon.KEY_FANYI_SWITCH, "TRUE");
                imageViewFanYiSwitch.setBackgroundResource(isOn?R.mipmap.ic_switch_off:R.mipmap.ic_switch_on);
                SSoundCommon.setTrue(mContext, SSoundCommon.KEY_FANYI_SWITCH, !isOn);
                if( null != contentView ){
                    contentView.notifyData();
                }
            }
        }
    };

    /**
     * Grants a function when there is no empower result, when its function list is null, or when
     * the list contains the name. The Settings button has one more case: any non-empty list allows
     * it. Example: the list {"FanYi"} shows the settings button and the FanYi row but hides the
     * ZiDong row, and an empty list hides all three.
     */
    private boolean showSettings(String showString){
        boolean canShow = false;
        // Reads the shared static result in CommUtils at call time. The gate follows its value at
        // button setup and again each time the dialog opens.
        EmpowerResult empowerResult = CommUtils.mEmpowerResult;
        if( null != empowerResult ){
            String[] functionList = empowerResult.getFunctionList();
            if( null == functionList ) {
                canShow = true;
            }else{
                for( String function : functionList ){
                    if( TextUtils.equals(function, showString) ){
                        canShow = true;
                        break;
                    }
                }
                if( !canShow ) {
                    if( TextUtils.equals(SHOW_SETTINGS, showString) && functionList.length>0 ){
                        canShow = true;
                    }
                }
            }
        }else{
            canShow = true;
        }
        return canShow;
    }

    /**
     * 显示设置
     */
    private void showSettingsDialog(){
        // An open dialog is dismissed before a new one replaces it.
        if( null != settingsDialogView ){
            settingsDialogView.dismiss();
        }
        // A fresh view is inflated on each opening, so the switch image fields point at the dialog
        // now shown.
        View customView = LayoutInflater.from(BaseSSoundStudyActivity.this).inflate(R.layout.sslayout_ssound_settings, null);
        RelativeLayout relativeLayout = customView.findViewById(R.id.layout_fanyi_id);
        relativeLayout.setOnClickListener(onClickListener);
        boolean canShow = showSettings(SHOW_FAN_YI);
        relativeLayout.setVisibility(canShow?View.VISIBLE:View.GONE);
        imageViewFanYiSwitch = customView.findViewById(R.id.image_view_switch_fanyi_id);
        // These defaults (TRUE here, FALSE for auto) match the ones in the click listener, so the
        // first icon agrees with the first toggle.
        boolean isOn = SSoundCommon.isTrue(this.mContext, SSoundCommon.KEY_FANYI_SWITCH, "TRUE");
        imageViewFanYiSwitch.setBackgroundResource(isOn?R.mipmap.ic_switch_on:R.mipmap.ic_switch_off);
        relativeLayout = customView.findViewById(R.id.layout_auto_id);
        relativeLayout.setOnClickListener(onClickListener);
        canShow = showSettings(SHOW_ZI_DONG);
        relativeLayout.setVisibility(canShow?View.VISIBLE:View.GONE);
        imageViewAutoSwitch = customView.findViewById(R.id.image_view_switch_auto_id);
        isOn = SSoundCommon.isTrue(this.mContext, SSoundCommon.KEY_AUTO_SWITCH, "FALSE");
        imageViewAutoSwitch.setBackgroundResource(isOn?R.mipmap.ic_switch_on:R.mipmap.ic_switch_off);
        settingsDialogView = new DialogView(BaseSSoundStudyActivity.this).setImageViewTitleResId(R.mipmap.ssicon_settings_title)
                .setOnlyDialog(true).setShowClose(true).setCanceledOnTouchOutside(true);
        settingsDialogView.setCustomView(customView);
        settingsDialogView.show();
    }

    /**
     * 设置list view是否显示
     */
    private void setListViewShow(boolean isShow){
        if( isShow ){
            // The adapter is attached on each opening because it exists only after the book loads.
            listViewMenu.setAdapter(unitAdapter);
            listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Logger.e("onItemClick : "+i);
                    //判断是否可以进入学习
                    boolean canEntrStudy = CommUtils.isCanStudy(i, true);
                    // A unit refused by CommUtils.isCanStudy goes to dealWithCannotStudy and
                    // leaves unitIndex, the selection and the open menu unchanged.
                    if( !canEntrStudy ){
                        dealWithCannotStudy();
                        return;
                    }
                    // A permitted pick becomes the current unit and is marked in the adapter. Its
                    // file is requested in the current mode before the menu closes.
                    unitIndex = i;
                    unitAdapter.setSelectIndex(unitIndex);
                    getSentenceOrWordContent();
                    setListViewShow(false);
                }
            });
            listViewMenu.setVisibility(View.VISIBLE);
            listViewMark.setVisibility(View.VISIBLE);
            listViewParent.setVisibility(View.VISIBLE);
        }else{
            listViewMenu.setVisibility(View.GONE);
            listViewMark.setVisibility(View.GONE);
            listViewParent.setVisibility(View.GONE);
        }
    }
    //显示多内容提示
    private IMultiViewIndicator multiViewIndicator = new IMultiViewIndicator() {
        // Each method here asks the subclass indicator first, and the activity's fallback runs
        // only when that indicator is null or returns false. multiViewInfo has no fallback, so
        // without a handling subclass it returns false.
        @Override
        public boolean multiViewInfo(int totalView, int currView) {
            boolean ret = false;
            IMultiViewIndicator iMultiViewIndicator = getIMultiViewIndicator();
            if( null != iMultiViewIndicator && iMultiViewIndicator.multiViewInfo(totalView, currView))
                ret = true;
            return ret;
        }

        @Override
        public boolean prevAndNextControlView(boolean showPrev, boolean showNext) {
            boolean ret = false;
            IMultiViewIndicator iMultiViewIndicator = getIMultiViewIndicator();
            if( null != iMultiViewIndicator && iMultiViewIndicator.prevAndNextControlView(showPrev, showNext))
                ret = true;
            if( !ret ){
                // The fallback enables prev and next from the flags. It reports false if either
                // button is absent from the layout.
                if( null != imgBtnPrev && null != imgBtnNext ) {
                    CommUtils.setViewEnabled(showPrev, imgBtnPrev);
                    CommUtils.setViewEnabled(showNext, imgBtnNext);
                    ret = true;
                }
            }
            return ret;
        }

        @Override
        public boolean downloadSoundUrl(String url) {
            boolean ret = false;
            IMultiViewIndicator iMultiViewIndicator = getIMultiViewIndicator();
            if( null != iMultiViewIndicator && iMultiViewIndicator.downloadSoundUrl(url))
                ret = true;
            if( !ret ) {
                // The fallback downloads the sound itself, tagged so that the finished file
                // reaches playSound. The method returns true on every path.
                loadData = LOAD_DATA_SOUND;
                downLoadBookData(url);
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean stopSound() {
            boolean ret = false;
            IMultiViewIndicator iMultiViewIndicator = getIMultiViewIndicator();
            if( null != iMultiViewIndicator && iMultiViewIndicator.stopSound())
                ret = true;
            if( !ret ) {
                // The outer-class qualifier calls the activity's own stopSound, not this method.
                BaseSSoundStudyActivity.this.stopSound();
                ret = true;
            }
            return ret;
        }
    };
    /**
     * 提供给子类实现，指定某些界面实现某些功能
     */
    public abstract IMultiViewIndicator getIMultiViewIndicator();

    //当播放具体音频时
    private void playSound(String path){
        if( null != userPlayer ){
            // The same path is given as user data and as the play URI before starting. Without a
            // player nothing happens.
            userPlayer.setUserPlayerData(path, -1);
            userPlayer.setPlayUri(path);
            userPlayer.startPlayer();
        }
    }
    private void stopSound(){
        if( null != userPlayer ){
            userPlayer.onStop();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if( null != userPlayer ){
            userPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( null != userPlayer ){
            userPlayer.onPause();
        }
    }

    @Override
    public void finish() {
        // The player is released as soon as finishing starts, and setting it to null lets
        // onDestroy skip a second release.
        super.finish();
        if( null != userPlayer ){
            userPlayer.onDestroy();
            userPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed without finish (a configuration change or the system): release the player too.
        super.onDestroy();
        if( null != userPlayer ){
            userPlayer.onDestroy();
            userPlayer = null;
        }
    }
}
