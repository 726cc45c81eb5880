/*
 * Stores one tab's int type, a string and an untyped attached object; callers decide what that
 * object is and must cast it back after getTabObject.
 */
package xyh.lordetra.extprovision.publicmod.data;

public class TabValue {

    private int mTabType;
    private String mTabNormal;
    private Object mTabObject;

    public void setTabType(int tabType) {
        this.mTabType = tabType;
    }

    public void setTabNormal(String normal) {
        this.mTabNormal = normal;
    }

    public void setTabObject(Object obj) {
        this.mTabObject = obj;
    }

    public int getTabType() {
        return mTabType;
    }

    public String getTabNormal() {
        return mTabNormal;
    }

    public Object getTabObject() {
        return mTabObject;
    }

}
