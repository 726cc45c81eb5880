package xyh.lordetra.extprovision.clickread.pointread;

import java.util.Arrays;

/**
 * Holds a path and a string array.
 */
public class  PointReadUpdate{
    private String path;
    private String[] data;
    public void setP(String p) {
        path = p;
    }

    public void setD(String[] d) {
        data = d;
    }

    public String getP() {
        return path;
    }

    public String[] getD() {
        return data;
    }

    /**
     * Arrays.toString prints the elements, and prints "null" for a null array.
     */
    @Override
    public String toString() {
        return "PointReadUpdate{" +
                "P='" + path + '\'' +
                ", D=" + Arrays.toString(data) +
                '}';
    }
}
