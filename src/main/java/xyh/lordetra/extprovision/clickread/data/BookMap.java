/*
 * Pairs a string key with a hash code supplied by the caller, which the constructor neither
 * computes nor checks.
 */
package xyh.lordetra.extprovision.clickread.data;

public class BookMap {

    private String mKey;
    private int mKeyHashCode;

    public BookMap(String key, int hashCode) {
        mKey = key;
        mKeyHashCode = hashCode;
    }

    public String getKey() {
        return mKey;
    }

    public int getKeyHashCode() {
        return mKeyHashCode;
    }
}
