/*
 * Stand-in for the loading-dialog library com.zyao89.view.zloading (not served by any registry
 * here): a dialog with a spinner in the given colour and a hint text, built fluently.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context mContext;
    private Z_TYPE mType = Z_TYPE.STAR_LOADING;
    private int mColor = Color.WHITE;
    private String mHintText;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private Dialog mDialog;

    public ZLoadingDialog(Context context) {
        mContext = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        mType = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        mColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceled) {
        mCanceledOnTouchOutside = canceled;
        return this;
    }

    public Dialog create() {
        if (null == mDialog) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) (24 * mContext.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);

            // Every Z_TYPE is drawn as one plain indeterminate ProgressBar tinted with mColor, and
            // mType is never read, unlike the library, which animates the chosen style.
            ProgressBar progressBar = new ProgressBar(mContext);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(mColor));
            layout.addView(progressBar);

            if (null != mHintText) {
                TextView hint = new TextView(mContext);
                hint.setText(mHintText);
                hint.setTextColor(mColor);
                hint.setGravity(Gravity.CENTER);
                layout.addView(hint);
            }

            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            Window window = mDialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawable(new ColorDrawable(Color.argb(0xcc, 0x20, 0x20, 0x20)));
            }
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        return mDialog;
    }

    public void show() {
        create().show();
    }

    /** Dismissing fires the dialog's own dismiss listener. */
    public void dismiss() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
