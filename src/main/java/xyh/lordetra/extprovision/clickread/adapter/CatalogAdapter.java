/*
 * Supplies ListView rows for a point-read catalog, recycling row views through a Holder stored as
 * each view's tag. Entries whose int value is -1 are drawn as bold, larger headings with the page
 * label hidden, and all others show their page number beside the name in smaller normal text.
 */
package xyh.lordetra.extprovision.clickread.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.pointread.PointReadCatalog;

public class CatalogAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PointReadCatalog> mList;
    private Typeface mTypefaceBold;
    private Typeface mTypefaceNormal;
    private float mCatalogTextSize;
    private float mNameTextSize;

    public CatalogAdapter(Context context, ArrayList<PointReadCatalog> list) {
        mContext = context;
        mList = list;

        // Typefaces and sizes are resolved once here and shared by every row the Holder fills.
        mTypefaceBold = Typeface.defaultFromStyle(Typeface.BOLD);
        mTypefaceNormal = Typeface.defaultFromStyle(Typeface.NORMAL);
        // getDimension returns pixels, which is why setTextSize is later called with
        // COMPLEX_UNIT_PX.
        mCatalogTextSize = mContext.getResources().getDimension(R.dimen.text_size_36);
        mNameTextSize = mContext.getResources().getDimension(R.dimen.text_size_30);

    }

    @Override
    public int getCount() {
        return (mList != null ? mList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mList != null ? mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions and are not tied to the catalog entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.crlayout_pointreadcatalog, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so with a null list it is never
        // reached.
        holder.setCatalog(mList.get(position));

        return convertView;
    }

    /**
     * Non-static so it can read the adapter's shared typefaces and text sizes.
     */
    private class Holder {

        TextView mTextViewCatalog;
        TextView mTextViewPage;

        public Holder(View convertView) {
            mTextViewCatalog = convertView.findViewById(R.id.text_view_catalog_id);
            mTextViewPage = convertView.findViewById(R.id.text_view_page_id);
        }

        public void setCatalog(PointReadCatalog catalog) {
            mTextViewCatalog.setText(catalog.getName());
            // Both branches set typeface, size and visibility, because a recycled row may last
            // have shown the other kind of entry. INVISIBLE keeps the page label's space in the
            // layout.
            if(-1 == catalog.getIntValue()) {
                mTextViewCatalog.setTypeface(mTypefaceBold);
                mTextViewCatalog.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCatalogTextSize);
                mTextViewPage.setVisibility(View.INVISIBLE);
            } else {
                mTextViewCatalog.setTypeface(mTypefaceNormal);
                mTextViewCatalog.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize);
                mTextViewPage.setVisibility(View.VISIBLE);
                // E.g. value 5 gives the label "第5页".
                mTextViewPage.setText("第"+catalog.getIntValue()+"页");
            }
        }
    }
}
