/*
 * Keeps one practice item's state: its text, a copy of its reference audio, the scored result and
 * one of four display states. setTextInfo caches the text's hashCode. Both equals and hashCode use
 * the text alone, so two items with the same text are equal whatever their scores or audio. The
 * score starts at -1, which makes getResultLevel return 0 until a result is set.
 */
package xyh.lordetra.extprovision.ssound.base;

/**
 * 评测数据总体保存Class
 */
public class SSoundData {

    public static final int STATE_NONE = 0;             // 当前为空
    public static final int STATE_RECORDING = 1;        // 当前状态为录音中
    public static final int STATE_RESULT = 2;           // 当前状态为查看分数界面
    public static final int STATE_CANCEL = 3;           // 当前状态为录音期间取消

    /**
     * Meant to hold one of the four STATE_ constants, but setState stores any int.
     */
    private int mState = STATE_NONE;                    // 当前界面显示状态
    private boolean mIsWord;                            // 显示内容是否为单词
    private String mTextInfo;                           // 文本内容
    /**
     * Written only by setTextInfo, so it stays 0 until then.
     */
    private int mTextHashCode;                          // 文本内容HashCode
    private byte[] mTextVoice;                          // 文本录音
    private float mResultScore = -1;                    // 评测结果分数
    private String mResultVoice;                        // 评测录音
    private Object mResultObject;                       // 评测输出对象Bean
    private int mTextVoiceIndex;                        // 当前文本录音Index

    /**
     * 设置当前状态
     * @param state 状态
     */
    public void setState(int state) {
        mState = state;
    }

    /**
     * 设置模式是否是单词
     * @param isWord 是否单词
     */
    public void setIsWord(boolean isWord) {
        mIsWord = isWord;
    }

    /**
     * 设置评测文本内容
     * @param textInfo 文本内容
     */
    public void setTextInfo(String textInfo) {
        mTextInfo = textInfo;
        // Needs a non-null text, as hashCode is called on it.
        mTextHashCode = mTextInfo.hashCode();
    }

    public int getTextHashCode() {
        return mTextHashCode;
    }

    public void setTextVoiceIndex(int index) {
        mTextVoiceIndex = index;
    }

    /**
     * 设置标准音频内容(保存副本)
     * @param textVoice 音频数据
     */
    public void setTextVoice(byte[] textVoice) {
        if(textVoice != null) {
            // Stores a clone, so later changes to the caller's array do not reach here. A null
            // argument keeps the old audio rather than clearing it, and getTextVoice returns this
            // internal copy itself.
            mTextVoice = textVoice.clone();
        }
    }

    /**
     * 评测结果
     * @param resultScore 分数
     */
    public void setResultScore(float resultScore) {
        mResultScore = resultScore;
    }

    /**
     * 设置评测录音文件路径
     * @param voicePath 录音文件路径
     */
    public void setResultVoice(String voicePath) {
        mResultVoice = voicePath;
    }

    public String getTextInfo() {
        return mTextInfo;
    }

    public byte[] getTextVoice() {
        return mTextVoice;
    }

    public int getTextVoiceIndex() {
        return mTextVoiceIndex;
    }

    public float getResultScore() {
        return mResultScore;
    }

    public String getResultVoice() {
        return mResultVoice;
    }

    public boolean getIsWord() {
        return mIsWord;
    }

    public int getState() {
        return mState;
    }

    /**
     * 返回结果分数档级
     * 3(优秀)     => 分数 [85-100]
     * 2(良)      => 分数 [60-85)
     * 1(差)      => 分数 [0-60)
     * 0(没有评测)  => 分数 小于0
     * @return 档级
     */
    public int getResultLevel() {
        // Thresholds are tested from the top down and the first one met wins: 85 gives 3, 84.9 and
        // 60 give 2, 0 gives 1, and the initial -1 gives 0.
        if(85 <= mResultScore) {
            // 评测后分数在85分以上
            return 3;
        } else if(60 <= mResultScore) {
            // 评测后分数在60-85分之间
            return 2;
        }else if(0 <= mResultScore) {
            // 评测后分数在0-60分之间
            return 1;
        } else {
            // 正式评测前分数-1
            return 0;
        }
    }

    @Override
    public String toString() {
        // Shows the audio length rather than its bytes, or NULL when no audio was set.
        return "SSoundData info : " + mTextInfo + ", voice : " + (mTextVoice == null ? "NULL" : mTextVoice.length);
    }

    public Object getResultObject() {
        return mResultObject;
    }

    public void setResultObject(Object resultObject) {
        mResultObject = resultObject;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SSoundData) {
            SSoundData data = (SSoundData)obj;
            // 判断内容是否相等
            if(mTextInfo.equals(data.getTextInfo())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal texts give equal hashes, as equals compares the text alone.
        return mTextHashCode;
    }
}
