/*
 * Turns a scoring engine's JSON reply into an SSoundResult and manages the folder of recorded wave
 * files. getSSoundResult looks for two marker substrings: one separates word from sentence
 * scoring, the other offline from online. It then parses the reply with fastjson into one of four
 * bean classes and copies the reference text, recording path and scores across. Recording paths
 * use the token id from the reply and the same folder that cleanWaveFiles empties.
 */
package xyh.lordetra.extprovision.ssound.base;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;

/********************************************************************
 * @Description：智能语音评分工具类
 *********************************************************************/
public class SSoundUtils {
    /**
     * Stamped into every SSoundResult built here, whatever the reply contains.
     */
    private static final String VERSION_RESULT = "V1.0.1 20180904";
    /**
     * Matched as raw text with no spaces, so a reply written as "coreProvideType": "native" (space
     * after the colon) does not match and is treated as online.
     */
    private static final String flagOffLineType = "\"coreProvideType\":\"native\"";
    /**
     * Same exact-text match; any other coreType, or none at all, sends the reply down the sentence
     * branch.
     */
    private static final String flagWordType = "\"coreType\":\"en.word.score\"";
    private static String getPhoneChars(DetailsPhoneBean phoneBean){
        return phoneBean.getChars();
    }
    /**
     * Example: token id abc gives <external files dir>/record/abc.wav; whether that file exists is
     * not checked.
     */
    private static String getRecordPath(Context context, String tokenId){
        return getRecordDir(context) + "/" + tokenId + ".wav";
    }
    /**
     * Parsing goes through fastjson, so malformed JSON surfaces as a fastjson exception rather
     * than an empty result.
     */
    public static SSoundResult getSSoundResult(Context context, String resultInfo){
        boolean isword = false;
        // Renames every "char": key to "chars": before parsing, so fastjson fills the chars
        // property that getPhoneChars reads; the replacement also hits that text inside string
        // values.
        String json = resultInfo.replaceAll("\"char\":", "\"chars\":");
        boolean isOffLine = json.contains(flagOffLineType);
        if (json.contains(flagWordType)) {
            isword = true;
        }
        SSoundResult soundResult = new SSoundResult();
        soundResult.setVersion(VERSION_RESULT);
        if(isword){//返回内容判定为 单词评分
            //开始解析内容信息
            WordResultBean resultBean = null;
            // Offline replies keep the reference text and token id under params.request, while
            // online replies carry them at the top level, hence two branches in each mode.
            if (isOffLine){//离线
                WordOffLineBean offLineBean = JSON.parseObject(json, WordOffLineBean.class);
                ParamsRequestBean reqParaBean = offLineBean.getParams().getRequest();
                soundResult.setRefText(reqParaBean.getRefText());
                soundResult.setRecordPath(getRecordPath(context, reqParaBean.getTokenId()));
                resultBean = offLineBean.getResult();
            }else {//在线
                WordOnLineBean onLineBean = JSON.parseObject(json, WordOnLineBean.class);
                soundResult.setRefText(onLineBean.getRefText());
                soundResult.setRecordPath(getRecordPath(context, onLineBean.getTokenId()));
                resultBean = onLineBean.getResult();
            }
            // Without a result object the returned SSoundResult carries only version, reference
            // text and record path; isword, overall, resultInfo and resultBean stay unset.
            if (resultBean != null){
                StringBuilder buffer = new StringBuilder();
                ResultDetailsBean[] detailsBeans = resultBean.getDetails();
                buffer.append("/");
                if (detailsBeans != null && detailsBeans.length > 0) {
                    for (ResultDetailsBean detailsBean : detailsBeans) {
                        DetailsPhoneBean[] phoneBeans = detailsBean.getPhone();
                        if (phoneBeans != null && phoneBeans.length > 0) {
                            for (DetailsPhoneBean phoneBean : phoneBeans) {
                                buffer.append(getPhoneChars(phoneBean));
                            }
                        }
                    }
                }
                buffer.append("/");
                soundResult.setIsword(true);
                soundResult.setOverall(resultBean.getOverall());
                // resultInfo is the parsed bean written back to JSON, so it holds only the
                // properties the bean exposes, not the whole reply.
                soundResult.setResultInfo(JSON.toJSONString(resultBean));
                soundResult.setResultBean(resultBean);
            }
        }else{//返回内容判定为 句子评分
            SentResultBean sentResultBean = null;
            if (isOffLine){
                SentOffLineBean sentOffLineBean = JSON.parseObject(json, SentOffLineBean.class);
                ParamsRequestBean reqParaBean = sentOffLineBean.getParams().getRequest();
                soundResult.setRefText(reqParaBean.getRefText());
                soundResult.setRecordPath(getRecordPath(context, reqParaBean.getTokenId()));
                sentResultBean = sentOffLineBean.getResult();
            }else {
                SentOnLineBean sentOnLineBean = JSON.parseObject(json, SentOnLineBean.class);
                soundResult.setRefText(sentOnLineBean.getRefText());
                soundResult.setRecordPath(getRecordPath(context, sentOnLineBean.getTokenId()));
                sentResultBean = sentOnLineBean.getResult();
            }
            // As in the word branch, a reply with no result leaves the score fields unset.
            if (sentResultBean != null){
                soundResult.setIsword(false);
                soundResult.setOverall(sentResultBean.getOverall());
                soundResult.setResultInfo(JSON.toJSONString(sentResultBean));
                soundResult.setResultBean(sentResultBean);
            }
        }
        return soundResult;
    }

    private static String getRecordDir(Context context){
        return context.getExternalFilesDir(null).getPath() + "/record";
    }

    /**
     * @Description: 清空录音所保存的波形文件
     * @param context
     */
    public static void cleanWaveFiles(Context context){
        File dir = new File(getRecordDir(context));
        // Nothing is deleted when the folder is missing, is a plain file or is not writable.
        if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) return;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, which is treated like an empty folder.
        if (files == null || files.length == 0) return;
        // Deletes each entry one level deep and ignores the outcome of delete, so a non-empty
        // subfolder or an undeletable file stays without any error.
        for (File file : files){
            file.delete();
        }
    }
}
