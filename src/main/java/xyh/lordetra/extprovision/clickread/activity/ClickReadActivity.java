/*
 * Portrait click-read screen built on BaseClickActivity, where each view shows one page. It
 * supplies the CR info and voice readers, the .cri/.crp/.crv file suffixes, and page numbers that
 * map one to one onto book pages.
 */
package xyh.lordetra.extprovision.clickread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.pointread.PointReadRelationInfo;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovisionlib.engine.data.CRInfoData;
import xyh.lordetra.extprovisionlib.engine.data.CRVoiceData;
import xyh.lordetra.extprovisionlib.engine.data.InfoData;
import xyh.lordetra.extprovisionlib.engine.data.VoiceData;

public class ClickReadActivity extends BaseClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setupUI(R.layout.cractivity_clickread);
    }

    @Override
    public InfoData getInfoData(Context context, String infoName, String dataUserName){
        // dataUserName is not used here; only infoName is passed on.
        return new CRInfoData(context, infoName, null);
    }

    /**
     * As in getInfoData, the user name is not passed on.
     */
    @Override
    public VoiceData getVoiceData(Context context, String voiceName, String dataUserName){
        return new CRVoiceData(context, voiceName, null);
    }

    /**
     * Label for a single page; for example, page 3 gives 第 3 页.
     */
    public String getTextPageInfo(int page){
        return "第 " + page + " 页";
    }

    /**
     * With one page per view, a catalog page number is used as it is.
     */
    public int getCatalogPage(int page){
        return page;
    }

    /**
     * The total and the first page come straight from the relation info, with no spread
     * conversion.
     */
    public int getTotalPages(PointReadRelationInfo relationInfo){
        return relationInfo.getTotalPage().getIntValue();
    }

    public int getFirstPage(PointReadRelationInfo relationInfo){
        return relationInfo.getFirstPage().getIntValue();
    }

    @Override
    public String getInfoDataSuffix(){
        return ".cri";
    }

    @Override
    public String getPictureDataSuffix(){
        return ".crp";
    }

    @Override
    public String getVoiceDataSuffix(){
        return ".crv";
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
}
