/*
 * Parses an info file whose header is seven ints, including the block, text, extension and check
 * page addresses, followed by twelve page-field shorts with separate left and right lead voice and
 * spell text indices. The block table and text offset table use the same layout as CRInfoData and
 * are read the same way, with strings fetched on demand through the shared read position. After
 * loading, checkBlocksZhengDu may rewrite block indices and the total page count is halved.
 * getNextBlockData then walks the playable blocks in table order.
 */
package xyh.lordetra.extprovisionlib.engine.data;

import android.content.Context;

public class LDInfoData extends InfoData {
    private BlockData[] mBlockData = null;
    private int mBlockAddr;
    private int mTextAddr;
    private int mExtAddr;
    private int mPageNumAddr;
    private int mTotalPage;
    private int mFirstPage;
    private int mPageNum;
    private int mLeftPageNum;
    private int mRightPageNum;
    private int mImageWidth;
    private int mImageHeight;
    private int mLeftLeadVoice;
    private int mRightLeadVoice;
    private int mLeftSpellText;
    private int mRightSpellText;
    private int mBlockNumber;

    private int mTextNum;
    private boolean mOnlyExp = false;
    private boolean mIncludeZhengDu = false;
    private int mCheckPageNum;

    public LDInfoData(Context context, String filepath, String pass) {
        super(context, filepath, pass);

        // If readInts gives null, the constructor returns at once, leaving no blocks, a text count
        // of 0 and every header field 0.
        int[] head = readInts(7);
        if (null == head) {
            return;
        } else {
            mBlockAddr = head[1];
            mTextAddr = head[2];
            mExtAddr = head[3];
            mPageNumAddr = head[4];

            mTotalPage = readShort();
            mFirstPage = readShort();
            mPageNum = readShort();
            mLeftPageNum = readShort();
            mRightPageNum = readShort();
            mImageWidth = readShort();
            mImageHeight = readShort();
            mLeftLeadVoice = readShort();
            mRightLeadVoice = readShort();
            mLeftSpellText = readShort();
            mRightSpellText = readShort();
            mBlockNumber = readShort();
        }

        if (mBlockNumber > 0) {
            mBlockData = new BlockData[mBlockNumber];
            // Each record is twelve shorts: four rectangle edges, id, attribute, then English,
            // Chinese and explanation text and voice indices.
            dataSeek(mBlockAddr);
            for (int i = 0; i < mBlockNumber; ++i) {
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

        // Only the count is read here; getInfoText reads the offsets later.
        dataSeek(mTextAddr);
        mTextNum = readInt();

        // Must follow the table reads because it may seek elsewhere in the data.
        readCheckPageNum();

        checkBlocksZhengDu();

        // With first page 1 the total is halved as it is; otherwise one is added first. For
        // example total 9 with first page 2 gives 10 / 2 = 5, while total 9 with first page 1
        // gives 4 by integer division.
        mTotalPage = 1 == mFirstPage ? mTotalPage : (mTotalPage + 1);
        mTotalPage = mTotalPage / 2;

    }

    /**
     * Counts English blocks (attribute 0 or 1) that have both voice and text, and remembers the
     * first English block with voice but no text. With no complete English block, that block gets
     * its Chinese indices as its English ones. Failing that, mOnlyExp is set when some character
     * block (attribute 2) has both explanation text and voice. mIncludeZhengDu ends true in each
     * of these outcomes except the last when no such character block exists.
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
     * Prefers the short at the header's page number address. Without one, it uses the data's last
     * two bytes, and with no known data length it sets -1, which getPageNum returns unchanged.
     */
    private void readCheckPageNum() {
        if (mPageNumAddr > 0) {
            dataSeek(mPageNumAddr);
            mCheckPageNum = readShort();
        } else {
            int len = getDataLen();
            if (len > 0) {
                len -= 2;
                dataSeek(len);

                mCheckPageNum = readShort();
            } else {
                mCheckPageNum = -1;
            }
        }
    }

    /**
     * Scales the fractional point by the image size, truncating, and returns the first block in
     * table order that contains it.
     */
    @Override
    public BlockData getBlockData(float x, float y) {
        if (null == mBlockData) {
            return null;
        }
        int imageX = (int) (x * mImageWidth);
        int imageY = (int) (y * mImageHeight);
        for (BlockData b : mBlockData) {
            if (b.isInBlock(imageX, imageY)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Starts at block 0 for null, or just after the block found by reference, and returns null if
     * that block is absent. Unlike CRInfoData, an English block needs both a voice and a text
     * index. In explanation-only mode, a character block's explanation indices are copied into its
     * English slots before it is returned.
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
                        if ((1 == blockType || 0 == blockType) && -1 != block.getEngVoiceIndex() && -1 != block.getEngTextIndex()) {
                            return block;
                        } else if (true == mOnlyExp && 2 == blockType && -1 != block.getExpVoiceIndex()) {
                            block.setEngTextIndex(block.getExpTextIndex());
                            block.setEngVoiceIndex(block.getExpVoiceIndex());
                            return block;
                        }
                    }
                    // The inner loop has already run i to the end, so the outer loop ends here.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Text i spans from offset entry i to entry i+1 in the table after the 4-byte count; a bad or
     * overlong span returns null.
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

    @Override
    public int getPagePos() {
        return 0;
    }

    @Override
    public int getPageNum() {
        return mCheckPageNum;
    }

    @Override
    public int getTotalPage() {
        return mTotalPage;
    }

    @Override
    public int getFirstPage() {
        return mFirstPage;
    }

    /**
     * Returns the sum of the left and right lead voice indices.
     */
    @Override
    public int getLeadVoiceIndex() {
        return mLeftLeadVoice + mRightLeadVoice;
    }

    /**
     * Returns the sum of the left and right spell text indices.
     */
    @Override
    public int getSpellTextIndex() {
        return mLeftSpellText + mRightSpellText;
    }

    @Override
    public boolean isIncludeZhengDu() {
        return mIncludeZhengDu;
    }

}
