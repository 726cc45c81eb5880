/*
 * Pairs a key string with an optional value and an int hash code that the caller supplies. The
 * class never computes that hash itself, so it matches whichever string the caller hashed.
 */
package xyh.lordetra.extprovision.publicmod.data;

public class BookMap {

    private String mKey;
    private String mValue;
    private int mKeyHashCode;

    public BookMap(String key, int keyHashCode) {

        this.mKey = key;
        this.mKeyHashCode = keyHashCode;
    }

    public BookMap(String key, String value, int keyHashCode) {

        this.mKey = key;
        this.mValue = value;
        this.mKeyHashCode = keyHashCode;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public int getKeyHashCode() {
        return mKeyHashCode;
    }
}
