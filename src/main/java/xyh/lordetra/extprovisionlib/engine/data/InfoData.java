package xyh.lordetra.extprovisionlib.engine.data;

import android.content.Context;

public abstract class InfoData extends BaseData {

    public InfoData(Context context, String filepath, String pass) {
        super(context, filepath, pass);
    }

    /**
     * (x, y)位置判断点在那个区域
     *
     * @param x
     * @param y
     * @return 区域信息
     */
    public abstract BlockData getBlockData(float x, float y);

    /**
     * 获取下个区域信息
     *
     * @param nowblock 当前播放的区域 为null则获取第一个区域信息，否则获取下一个区域信息
     * @return 区域信息
     */
    public abstract BlockData getNextBlockData(BlockData nowblock);

    /**
     * 获取某个文本信息
     *
     * @param index 文本索引
     * @return 文本内容
     */
    public abstract String getInfoText(int index);

    /**
     * 获取当前页号
     *
     * @return 页号 不一致则返回-1
     */
    public abstract int getPageNum();

    /**
     * 获取总页数
     *
     * @return 页数
     */
    public abstract int getTotalPage();

    /**
     * 获取当前页位置
     *
     * @return 页位置
     */
    public abstract int getPagePos();

    /**
     * 获取起始页
     *
     * @return 起始页
     */
    public abstract int getFirstPage();

    /**
     * 获取导读语音的索引
     *
     * @return 索引
     */
    public abstract int getLeadVoiceIndex();

    /**
     * 获取字词示范的索引
     *
     * @return 索引
     */
    public abstract int getSpellTextIndex();

    /**
     * 是否已经包含有正读
     *
     * @return true:包含 false:不包含
     */
    public abstract boolean isIncludeZhengDu();

    @Override
    public void close() {
        super.close();
    }

}
