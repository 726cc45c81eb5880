package xyh.lordetra.extprovision.publicmod.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The book grid of the shelf screens: spanCount books a row.
 */
public class BookGridLayoutManager extends GridLayoutManager {

    public BookGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
