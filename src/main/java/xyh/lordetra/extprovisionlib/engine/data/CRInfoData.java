/*
 * Parses one page's info data: a header of addresses and page fields, a table of rectangular
 * blocks, a text offset table, optional extra hit rectangles per block, and a check page number in
 * the last two bytes of the data. The constructor loads everything except the text strings.
 * getInfoText fetches a string on demand by seeking, so every read shares the one position kept by
 * the base reader. After loading, checkBlocksZhengDu decides whether the page has a read-along
 * sequence and may rewrite block indices. getNextBlockData then walks that sequence in table
 * order.
 */
package xyh.lordetra.extprovisionlib.engine.data;

import android.content.Context;

import java.io.FileInputStream;

public class CRInfoData extends InfoData {
    private BlockData[] mBlockData = null;
    /**
     * Field initializers run after the base constructor returns and in declaration order, so these
     * reads take the header values one after another from wherever the base left the position.
     * Reordering these fields changes which header value each one receives.
     */
    private int mBlockAddr = readInt();
    private int mTextAddr = readInt();
    private int mTotalPage = readShort();
    private int mFirstPage = readShort();
    private int mPageNum = readShort();
    private int mPagePos = readShort();
    private int mImgWidth = readShort();
    private int mImgHeight = readShort();
    private int mBlockNum = readShort();
    private int mLeadVoiceIndex = readShort();
    private int mSpellTextIndex = readShort();
    private int mTextNum = 0;
    /**
     * Set by checkBlocksZhengDu when no English block qualifies but some character block has both
     * an explanation text and voice; getNextBlockData then plays explanation entries instead.
     */
    private boolean mOnlyExp = false;
    private boolean mIncludeZhengDu = false;
    /**
     * Short read from the end of the data; getPageNum compares it with mPageNum.
     */
    private int mCheckPageNum;

    public CRInfoData(Context context, String filepath, String pass) {
        super(context, filepath, pass);

        if (mBlockNum > 0) {
            mBlockData = new BlockData[mBlockNum];

            // Each block record is twelve shorts in this order: four rectangle edges, id,
            // attribute, then text and voice indices for English, Chinese and explanation. An
            // index of -1 is treated as absent by the checks below.
            dataSeek(mBlockAddr);
            for (int i = 0; i < mBlockNum; ++i) {
                BlockData block = new BlockData();
                block.setCaseLeft(readShort());
                block.setCaseTop(readShort());
                block.setCaseRight(readShort());
                block.setCaseBottom(readShort());
                block.setBlockId(readShort());
                block.setBlockAttr(readShort());
                block.setEngTextIndex(readShort());
                block.setEngVoiceIndex(readShort());
                block.setChaTextIndex(readShort());
                block.setChaVoiceIndex(readShort());
                block.setExpTextIndex(readShort());
                block.setExpVoiceIndex(readShort());

                mBlockData[i] = block;
            }
        }

        // The text section starts with an int count, and the offset table that getInfoText reads
        // follows it.
        dataSeek(mTextAddr);
        mTextNum = readInt();

        // find extend data
        int extaddr = getExtAddr(filepath);
        // Extension data holds, per block in table order, a short count n followed by n rectangles
        // of four shorts. A block with count 0 gets no extra rectangles, and when getExtAddr finds
        // no markers it returns 0 and this step is skipped.
        if (extaddr > 0) {
            dataSeek(extaddr);
            for (int i = 0; i < mBlockNum; ++i) {
                short extCaseCount = readShort();
                if (extCaseCount > 0) {
                    // Flattened as left, top, right, bottom per rectangle; for example n = 2 gives
                    // eight ints, with the second rectangle at positions 4 to 7.
                    int[] extCaseInfo = new int[extCaseCount * 4];
                    for (int j = 0; j < extCaseCount; j++) {
                        int base = j * 4;
                        extCaseInfo[base + 0] = readShort(); // left
                        extCaseInfo[base + 1] = readShort(); // top
                        extCaseInfo[base + 2] = readShort(); // right
                        extCaseInfo[base + 3] = readShort(); // bottom
                    }
                    mBlockData[i].setExtCaseInfo(extCaseInfo);
                }
            }
        }

        // Reading the check page moves the shared position to the data end, so it comes after all
        // table reads.
        readCheckPageNum();

        // Runs last because it needs the complete block table and may overwrite English indices.
        checkBlocksZhengDu();
    }

    /**
     * Counts English blocks (attribute 0 or 1) that have both voice and text, remembers the first
     * English block with voice but no text, and notes whether any character block (attribute 2)
     * has both explanation text and voice. Any complete English block sets mIncludeZhengDu. With
     * none, the remembered voice-only block gets its Chinese text and voice indices copied into
     * its English slots; failing that, mOnlyExp is taken from the character check. Example: one
     * English block with voice 3 and text -1 is the only candidate, so it takes its Chinese
     * indices.
     */
    private void checkBlocksZhengDu() {
        if (null != mBlockData && mBlockData.length > 0) {
            int engNum = 0;
            int zhengduNullIndex = -1;
            int blockCount = mBlockData.length;
            boolean expOfCha = false;
            for (int i = 0; i < blockCount; i++) {
                BlockData block = mBlockData[i];
                int blockType = block.getBlockAttr();
                if (1 == blockType || 0 == blockType) {      //english
                    if (-1 != block.getEngVoiceIndex()) {
                        if (-1 == block.getEngTextIndex()) {
                            if (-1 == zhengduNullIndex) {
                                zhengduNullIndex = i;
                            }
                        } else {
                            engNum++;
                        }
                    }
                } else if (2 == blockType) {     //char
                    if (-1 != block.getExpTextIndex() && -1 != block.getExpVoiceIndex()) {
                        expOfCha = true;
                    }
                }
            }
            if (0 == engNum) {
                if (-1 != zhengduNullIndex) {
                    BlockData block = mBlockData[zhengduNullIndex];
                    block.setEngTextIndex(block.getChaTextIndex());
                    block.setEngVoiceIndex(block.getChaVoiceIndex());
                    mIncludeZhengDu = true;
                } else {
                    mOnlyExp = expOfCha;
                    if (true == mOnlyExp) {
                        mIncludeZhengDu = true;
                    }
                }
            } else {
                mIncludeZhengDu = true;
            }
        }
    }

    /**
     * A positive data length means the last two bytes hold the check page; for example length 1000
     * reads the short at offset 998. Otherwise mPageNum is used, so getPageNum then never reports
     * a mismatch.
     */
    private void readCheckPageNum() {
        int len = getDataLen();
        if (len > 0) {
            len -= 2;
            dataSeek(len);

            mCheckPageNum = readShort();
        } else {
            mCheckPageNum = mPageNum;
        }
    }

    /**
     * Takes the byte count from FileInputStream.available() and drops two bytes. The marker int
     * must appear both 64 and 4 bytes before that point; only then is the int 60 bytes before it
     * returned as the extension address. Any exception is printed and yields 0, which the
     * constructor treats as having no extension data.
     */
    private int getExtAddr(String filepath) {
        int extaddr = 0;
        try {
            FileInputStream fis = new FileInputStream(filepath);
            int filelen = fis.available();
            fis.close();
            filelen -= 2;

            // the extension address is framed by two markers near the end of the file
            dataSeek(filelen - 64);
            int marker = readInt();
            if (0x545845 == marker) {
                dataSeek(filelen - 4);
                marker = readInt();
                if (0x545845 == marker) {
                    dataSeek(filelen - 60);
                    extaddr = readInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extaddr;
    }

    /**
     * Coordinates are fractions of the page image; for example x = 0.25 on an image 800 wide gives
     * 200, truncated by the int cast. The first block whose isInBlock accepts the point is
     * returned, so overlapping blocks resolve by table order.
     */
    @Override
    public BlockData getBlockData(float x, float y) {
        if (null == mBlockData) {
            return null;
        }
        int imageX = (int) (x * mImgWidth);
        int imageY = (int) (y * mImgHeight);
        for (BlockData b : mBlockData) {
            if (b.isInBlock(imageX, imageY)) {
                return b;
            }
        }
        return null;
    }

    /**
     * With null, the scan starts at block 0. Otherwise the current block is found by reference and
     * the scan starts just after it, and a block not in the table yields null. An English block
     * qualifies when it has a voice index. In explanation-only mode, a character block with an
     * explanation voice qualifies after its explanation indices are copied into its English slots,
     * so the returned block is changed in place.
     */
    @Override
    public BlockData getNextBlockData(BlockData nowcase) {
        if (null != mBlockData) {
            int i = 0, end;
            for (int count = mBlockData.length; i < count; i++) {
                if (null == nowcase || nowcase == mBlockData[i]) {
                    if (nowcase == mBlockData[i]) {
                        i++;
                    }
                    for (end = mBlockData.length; end > i; i++) {
                        BlockData block = mBlockData[i];
                        int blockType = block.getBlockAttr();
                        if ((1 == blockType || 0 == blockType) && -1 != block.getEngVoiceIndex()) {
                            return block;
                        } else if (true == mOnlyExp && 2 == blockType && -1 != block.getExpVoiceIndex()) {
                            block.setEngTextIndex(block.getExpTextIndex());
                            block.setEngVoiceIndex(block.getExpVoiceIndex());
                            return block;
                        }
                    }
                    // The inner loop has already advanced i to the end, so the outer loop stops
                    // here.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * The offset table follows the 4-byte count, one int per text, and text i spans from entry i
     * to entry i+1; for example index 2 reads the ints at mTextAddr + 12 and mTextAddr + 16. A
     * non-positive length, a negative start, or a span past a known data length returns null;
     * otherwise the bytes are decoded as UTF-8.
     */
    @Override
    public String getInfoText(int index) {
        if (index >= 0 && mTextNum > index) {
            dataSeek(mTextAddr + 4 + index * 4);
            int start = readInt();
            int len = readInt() - start;
            int dataLen = getDataLen();
            if (len > 0 && start >= 0 && (dataLen <= 0 || len <= dataLen - start)) {
                dataSeek(start);
                return readString(len, "UTF-8");
            }
        }
        return null;
    }

    /**
     * Returns -1 when the trailing check page disagrees with the header page number.
     */
    @Override
    public int getPageNum() {
        return mCheckPageNum != mPageNum ? -1 : mPageNum;
    }

    @Override
    public int getPagePos() {
        return mPagePos;
    }

    @Override
    public int getTotalPage() {
        return mTotalPage;
    }

    @Override
    public int getFirstPage() {
        return mFirstPage;
    }

    @Override
    public int getLeadVoiceIndex() {
        return mLeadVoiceIndex;
    }

    @Override
    public int getSpellTextIndex() {
        return mSpellTextIndex;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public String toString() {
        return "InfoData page : " + mPageNum + ", pos : " + mPagePos + ", block : " + mBlockNum + ", total : " + mTotalPage + ", width : " + mImgWidth + ", height : " + mImgHeight;
    }

    @Override
    public boolean isIncludeZhengDu() {
        return mIncludeZhengDu;
    }
}
