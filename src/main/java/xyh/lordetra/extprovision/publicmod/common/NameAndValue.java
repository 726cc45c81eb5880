/*
 * Holds a name together with a string value and an int value, each set and read independently
 * through plain accessors; nothing links the two values.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class NameAndValue {
    private String mName;
    private String mStrValue;
    private int mIntValue;

    public void setName(String name) {
        this.mName = name;
    }

    public void setStrValue(String strValue) {
        this.mStrValue = strValue;
    }

    public void setIntValue(int intValue) {
        this.mIntValue = intValue;
    }

    public String getName() {
        return mName;
    }

    public String getStrValue() {
        return mStrValue;
    }

    public int getIntValue() {
        return mIntValue;
    }

    /**
     * Formats as "name : x, intValue : n, strValue : s"; unset fields print as null and 0.
     */
    public String toString() {
        return "name : " + mName + ", intValue : " + mIntValue + ", strValue : " + mStrValue;
    }
}
