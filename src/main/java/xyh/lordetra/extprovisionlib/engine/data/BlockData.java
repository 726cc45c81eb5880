/*
 * Holds one block's id, attribute, text and voice indices for Eng, Cha and Exp, and its hit area,
 * which is either one rectangle or a list of rectangles. isInBlock tests a point against the list
 * when one has been set, otherwise against the single rectangle, with left and top inclusive and
 * right and bottom exclusive. Setters fill the fields and getters read them back.
 */
package xyh.lordetra.extprovisionlib.engine.data;

//分块数据
public class BlockData 
{
    /**
     * The single rectangle is consulted only while mExtCaseInfo is null.
     */
    private int mCaseLeft = 0;
    private int mCaseTop = 0;
    private int mCaseRight = 0;
    private int mCaseBottom = 0;
    
    private int mBlockId = 0;
    private int mBlockAttr = 0;
    
    private int mEngTextIndex = 0;
    private int mEngVoiceIndex = 0;
    private int mChaTextIndex = 0;
    private int mChaVoiceIndex = 0;
    private int mExpTextIndex = 0;
    private int mExpVoiceIndex = 0;
    
    /**
     * Flat list of rectangles, four ints each in left, top, right, bottom order.
     */
    private int [] mExtCaseInfo = null;
    
    public void setCaseLeft(int left)
    {
        mCaseLeft = left;
    }
    
    public void setCaseTop(int top)
    {
        mCaseTop = top;
    }
    
    public void setCaseRight(int right)
    {
        mCaseRight = right;
    }
    
    public void setCaseBottom(int bottom)
    {
        mCaseBottom = bottom;
    }
    
    public void setBlockId(int blockId)
    {
        mBlockId = blockId;
    }
    
    public void setBlockAttr(int blockAttr)
    {
        mBlockAttr = blockAttr;
    }
    
    public void setEngTextIndex(int engTextIndex)
    {
        mEngTextIndex = engTextIndex;
    }
    
    public void setEngVoiceIndex(int engVoiceIndex)
    {
        mEngVoiceIndex = engVoiceIndex;
    }
    
    public void setChaTextIndex(int chaTextIndex)
    {
        mChaTextIndex = chaTextIndex;
    }
    
    public void setChaVoiceIndex(int chaVoiceIndex)
    {
        mChaVoiceIndex = chaVoiceIndex;
    }
    
    public void setExpTextIndex(int expTextIndex)
    {
        mExpTextIndex = expTextIndex;
    }
    
    public void setExpVoiceIndex(int expVoiceIndex)
    {
        mExpVoiceIndex = expVoiceIndex;
    }
    
    public void setExtCaseInfo(int [] data)
    {
        // Cloned so later changes to the caller's array do not move the area; a null argument
        // throws NullPointerException.
        mExtCaseInfo = data.clone();
    }
    
    public boolean isInBlock(int x,int y)
    {
        if (null != mExtCaseInfo)
        {
        	// Trailing ints beyond a multiple of four are ignored: length 10 gives two rectangles,
        	// and an empty array makes every point miss.
        	int len = mExtCaseInfo.length/4;
        	for (int i=0; i<len; i++)
        	{
        		// For the rectangle {0,0,10,10}, point (0,0) is inside and (10,5) is not.
        		if (   mExtCaseInfo[i*4+0] <= x
        			&& mExtCaseInfo[i*4+1] <= y
        			&& mExtCaseInfo[i*4+2] >  x
        			&& mExtCaseInfo[i*4+3] >  y
        			)
        			return true;
        	}
        	
        	return false;
        }
        else
        {	
	        // With the default all-zero rectangle no point is inside: x of 0 or more fails the
	        // right test and any negative x fails the left test.
	        return !(mCaseLeft > x ||
	                 mCaseRight <= x ||
	                 mCaseTop > y ||
	                 mCaseBottom <= y);
        }
    }
    
    public int getBlockId()
    {
        return mBlockId;
    }
    
    public int getBlockAttr()
    {
        return mBlockAttr;
    }
    
    public int getEngTextIndex()
    {
        return mEngTextIndex;
    }
    
    public int getEngVoiceIndex()
    {
        return mEngVoiceIndex;
    }
    
    public int getChaTextIndex()
    {
        return mChaTextIndex;
    }
    
    public int getChaVoiceIndex()
    {
        return mChaVoiceIndex;
    }
    
    public int getExpTextIndex()
    {
        return mExpTextIndex;
    }
    
    public int getExpVoiceIndex()
    {
        return mExpVoiceIndex;
    }
    
    public String toString()
    {
        // The rectangle list in mExtCaseInfo is not printed, only the single rectangle.
        return "id:"+mBlockId+",attr:"+mBlockAttr
                +",area:{"+mCaseLeft+","+mCaseTop+","+mCaseRight+","+mCaseBottom+"}"
                +",eng:{"+mEngTextIndex+","+mEngVoiceIndex+"}"
                +",cha:{"+mChaTextIndex+","+mChaVoiceIndex+"}"
                +",exp:{"+mExpTextIndex+","+mExpVoiceIndex+"}";
    }
}
