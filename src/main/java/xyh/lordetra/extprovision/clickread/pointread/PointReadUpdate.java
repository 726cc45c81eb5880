/*
 * Plain holder pairing a page string with a string array, exposed only through the short-named P/D
 * accessors.
 */
package xyh.lordetra.extprovision.clickread.pointread;

import java.util.Arrays;

/**
 * Holds a page and a string array.
 */
public class  PointReadUpdate{
    private String page;
    private String[] data;
    public void setP(String p) {
        page = p;
    }

    public void setD(String[] d) {
        data = d;
    }

    public String getP() {
        return page;
    }

    /**
     * Hands out the stored array itself, so changes to it by the caller show through.
     */
    public String[] getD() {
        return data;
    }

    @Override
    public String toString() {
        // Arrays.toString renders each element, or prints "null" when no array was set.
        return "PointReadUpdate{" +
                "P='" + page + '\'' +
                ", D=" + Arrays.toString(data) +
                '}';
    }
}
