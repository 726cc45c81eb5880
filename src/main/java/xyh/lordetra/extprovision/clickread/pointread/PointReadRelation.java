/*
 * NameAndValue that also carries a Show string, filled from a Relation tag's Name, Show and Value
 * attributes.
 */
package xyh.lordetra.extprovision.clickread.pointread;

import xyh.lordetra.extprovision.publicmod.common.NameAndValue;

public class PointReadRelation extends NameAndValue {
    private String mShow ;

    public void setShow(String show) {
        mShow = show;
    }

    public String getShow() {
        return mShow;
    }
}
