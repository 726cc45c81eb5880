package xyh.lordetra.extprovisionlib.engine.data;

import android.content.Context;

public abstract class VoiceData extends BaseData {

    public VoiceData(Context context, String filepath, String pass) {
        super(context, filepath, pass);
    }

    /**
     * 获取某个语音信息
     *
     * @param index 语音索引
     * @return 语音信息
     */
    public abstract byte[] getVoiceData(int index);

    /**
     * 获取语音信息的页号
     *
     * @return 语音信息的页号
     */
    public abstract int getPageNum();

}
