/*
 * Builds a centered Android Dialog from builder-style settings and records how it was closed, so a
 * dismiss listener can read getTypeDismiss and getTagDismiss. Setters only store values; create
 * inflates the layout, fills title, content, buttons, close button and custom view, and wires one
 * shared click listener. That listener stores the dismiss type and the clicked view's tag before
 * dismissing. The number of button texts picks the one-, two- or three-button row. The live dialog
 * is kept in mDialog and cleared on dismiss, so show reuses it or builds a new one.
 */
package xyh.lordetra.extprovision.publicmod.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;

public class DialogView {

    /**
     * Set by the constructor and by dismiss(); CANCEL comes from the cancel button, cancel(), or a
     * back-key or outside-touch cancel.
     */
    public static final int TYPE_DISMISS_NORMAL = 0;
    public static final int TYPE_DISMISS_CANCEL = 1;
    public static final int TYPE_DISMISS_DETERMINE = 2;

    public static final int TYPE_DISMISS_CLOSE = 3;

    public static final int TYPE_DISMISS_THREE_1 = 4;
    public static final int TYPE_DISMISS_THREE_2 = 5;
    public static final int TYPE_DISMISS_THREE_3 = 6;

    /**
     * Every path that builds views checks get() first and throws if the Context has been
     * collected.
     */
    private final WeakReference<Context> mContext;
    private final int mThemeResId;
    /**
     * -1 marks "unset"; when set, a resource id wins over the matching String in create.
     */
    private int mTitleInfoId = -1;
    private String mTitleInfo;
    private int mContentInfoId = -1;
    private String mContentInfo;
    private int mImageViewTitleResId = -1;
    /**
     * A replacement layout must contain the title, content, button-row, button and info/custom
     * container ids, because create uses those lookups without null checks. Only the title image
     * and close button may be absent.
     */
    private int mLayoutRes = R.layout.pmlayout_dialogview;
    private boolean mOnlyDialog = false;
    private boolean mShowClose = false;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    /**
     * The button arrays are indexed by button order (0 is cancel or the single button). A shorter
     * array leaves later buttons at their layout defaults, and String text takes precedence over
     * resource ids.
     */
    private int[] mButtonText;
    private String[] mButtonTextStr;
    private int[] mButtonTextColor;
    private Object[] mButtonTags;
    private int[] mButtonColor;

    private int mTypeDismiss = TYPE_DISMISS_NORMAL;
    /**
     * Only the click listener writes this, so a back-key cancel, cancel() or dismiss() leaves
     * whatever tag an earlier click stored.
     */
    private Object mTagDismiss = null;

    private DialogInterface.OnDismissListener mOnDismissListener;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // When CommUtils.isFastClick reports true, the click is dropped before the tag or type
            // is touched.
            if (CommUtils.isFastClick()) {
                return;
            }
            // Recorded before dismiss so the dismiss listener can see it. It is set even for view
            // ids not matched below.
            mTagDismiss = v.getTag();
            if (R.id.button_cancel_id == viewId) {
                mTypeDismiss = TYPE_DISMISS_CANCEL;
                mDialog.dismiss();
            } else if (R.id.button_determine_id == viewId || R.id.button_one_id == viewId) {
                mTypeDismiss = TYPE_DISMISS_DETERMINE;
                mDialog.dismiss();
            } else if (R.id.button_close_id == viewId) {
                mTypeDismiss = TYPE_DISMISS_CLOSE;
                mDialog.dismiss();
            } else if (R.id.button_three_1_id == viewId) {
                mTypeDismiss = TYPE_DISMISS_THREE_1;
                mDialog.dismiss();
            } else if (R.id.button_three_2_id == viewId) {
                mTypeDismiss = TYPE_DISMISS_THREE_2;
                mDialog.dismiss();
            } else if (R.id.button_three_3_id == viewId) {
                mTypeDismiss = TYPE_DISMISS_THREE_3;
                mDialog.dismiss();
            }
        }
    };
    // 自定义显示的View
    private View mViewCustom;

    public DialogView(Context context) {
        this(context, R.style.DialogView);
    }

    public DialogView(Context context, int theme) {
        this.mContext = new WeakReference<>(context);
        this.mThemeResId = theme;
        mTypeDismiss = TYPE_DISMISS_NORMAL;
    }

    public DialogView setLayoutRes(int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }

    public DialogView setTitleInfo(String titleInfo) {
        this.mTitleInfo = titleInfo;
        return this;
    }

    public DialogView setTitleInfo(int titleInfoId) {
        this.mTitleInfoId = titleInfoId;
        return this;
    }

    public DialogView setContentInfo(String contentInfo) {
        this.mContentInfo = contentInfo;
        // Once create has run, the String form also updates the visible content; the resource-id
        // form below only takes effect on the next create.
        if (null != mTextViewContent) {
            mTextViewContent.setText(contentInfo);
        }
        return this;
    }

    public DialogView setContentInfo(int contentInfoId) {
        this.mContentInfoId = contentInfoId;
        return this;
    }

    public DialogView setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        return this;
    }

    public DialogView setOnlyDialog(boolean onlyDialog) {
        this.mOnlyDialog = onlyDialog;
        return this;
    }

    public DialogView setShowClose(boolean showClose) {
        this.mShowClose = showClose;
        return this;
    }

    public DialogView setButtonText(int[] buttonText) {
        this.mButtonText = buttonText;
        return this;
    }

    public DialogView setButtonTextStr(String[] buttonText) {
        this.mButtonTextStr = buttonText;
        return this;
    }

    public DialogView setButtonTextColor(int[] buttonTextColor) {
        this.mButtonTextColor = buttonTextColor;
        return this;
    }

    public DialogView setButtonTags(Object[] buttonTags) {
        this.mButtonTags = buttonTags;
        return this;
    }

    public DialogView setButtonColor(int[] buttonColor) {
        this.mButtonColor = buttonColor;
        return this;
    }

    public DialogView setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogView setImageViewTitleResId(int imageViewTitleResId) {
        this.mImageViewTitleResId = imageViewTitleResId;
        return this;
    }

    public int getTypeDismiss() {
        return mTypeDismiss;
    }

    public Object getTagDismiss() {
        return mTagDismiss;
    }

    public DialogView setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
        return this;
    }

    public DialogView setCustomView(View customView) {
        this.mViewCustom = customView;
        return this;
    }

    private View mContentView;
    private RelativeLayout mLayoutInfo;
    private RelativeLayout mLayoutCustom;
    private Dialog mDialog;
    private TextView mTextViewContent;

    private View createContentView() {
        if (isContextNotExist()) {
            throw new RuntimeException("Context is null...");
        }
        // Inflated with no parent; Dialog.setContentView attaches it later.
        return View.inflate(mContext.get(), mLayoutRes, null);
    }

    public Dialog create() {
        if (isContextNotExist()) {
            throw new RuntimeException("Context is null...");
        }
        // A dialog from an earlier create is cancelled first, which also sets the dismiss type to
        // CANCEL.
        if (null != mDialog) {
            cancel();
        }
        mDialog = new Dialog(mContext.get(), mThemeResId);
        mContentView = createContentView();
        TextView tv = mContentView.findViewById(R.id.text_view_dialog_title_id);
        // With neither id nor String set, setText(null) leaves the TextView empty.
        if (-1 != mTitleInfoId) {
            tv.setText(mTitleInfoId);
        } else {
            tv.setText(mTitleInfo);
        }
        tv = mContentView.findViewById(R.id.text_view_dialog_content_id);
        if (-1 != mContentInfoId) {
            tv.setText(mContentInfoId);
        } else {
            tv.setText(mContentInfo);
        }
        mTextViewContent = tv;
        int length = 0;
        // The String array's length decides the count when present. For example, setButtonTextStr
        // with two entries fills the cancel and determine buttons and shows only the two-button
        // row. Lengths other than 1 to 3 wire no buttons and leave the rows as the layout has
        // them.
        if (null != mButtonText || null != mButtonTextStr) {
            if (null == mButtonTextStr) {
                length = mButtonText.length;
            } else {
                length = mButtonTextStr.length;
            }
            if (1 == length) {
                getContentButton(R.id.button_one_id, 0);
                setContentViewLayoutVisibility(View.VISIBLE,
                        View.GONE, View.GONE);
            } else if (2 == length) {
                getContentButton(R.id.button_cancel_id, 0);
                getContentButton(R.id.button_determine_id, 1);
                setContentViewLayoutVisibility(View.GONE,
                        View.VISIBLE, View.GONE);
            } else if (3 == length) {
                getContentButton(R.id.button_three_1_id, 0);
                getContentButton(R.id.button_three_2_id, 1);
                getContentButton(R.id.button_three_3_id, 2);
                setContentViewLayoutVisibility(View.GONE,
                        View.GONE, View.VISIBLE);
            }
        } else {
            // With no button text given, cancel and determine keep their layout text but still
            // close the dialog through the shared listener; row visibility is left as inflated.
            mContentView.findViewById(R.id.button_cancel_id)
                    .setOnClickListener(mOnClickListener);
            mContentView.findViewById(R.id.button_determine_id)
                    .setOnClickListener(mOnClickListener);
        }
        ImageView ivTitle = mContentView.findViewById(R.id.image_view_title_id);
        // The image is shown only if the layout has it and a resource was set, and it is applied
        // as a background, not as the image source.
        if (null != ivTitle && -1 != mImageViewTitleResId) {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setBackgroundResource(mImageViewTitleResId);
        }
        View closeButton = mContentView.findViewById(R.id.button_close_id);
        // When the close button exists, layout_close_id must exist too, since that lookup is not
        // null-checked.
        if (null != closeButton) {
            closeButton.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
            closeButton.setOnClickListener(mOnClickListener);
            mContentView.findViewById(R.id.layout_close_id).setVisibility(mShowClose ? View.VISIBLE : View.GONE);
        }
        // Runs after the button setup so it overrides those visibilities; the three-button row is
        // not hidden here.
        if (mOnlyDialog) {
            mContentView.findViewById(R.id.layout_button_two_id).setVisibility(View.GONE);
            mContentView.findViewById(R.id.layout_button_one_id).setVisibility(View.GONE);
        }
        mLayoutInfo = mContentView.findViewById(R.id.layout_dialog_info_id);
        mLayoutCustom = mContentView.findViewById(R.id.layout_dialog_custom_id);
        // The custom view replaces the info area; dismiss() and removeCustomView() detach it
        // again.
        if (null != mViewCustom) {
            mLayoutInfo.setVisibility(View.GONE);
            mLayoutCustom.setVisibility(View.VISIBLE);
            mLayoutCustom.addView(mViewCustom);
        } else {
            mLayoutInfo.setVisibility(View.VISIBLE);
            mLayoutCustom.setVisibility(View.GONE);
        }
        mDialog.setContentView(mContentView);
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // The caller's listener runs before mDialog is cleared, so it can still read the dismiss
        // type and tag. Clearing mDialog makes the next show() build a fresh dialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != mOnDismissListener) {
                    mOnDismissListener.onDismiss(dialog);
                }
                mDialog = null;
            }
        });
        // A back-key or outside-touch cancel reaches this path, so the dismiss listener sees
        // CANCEL instead of the previous type.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mTypeDismiss = TYPE_DISMISS_CANCEL;
                // the cancel callback is posted, mDialog may already be cleared here
                dialog.dismiss();
            }
        });
        return mDialog;
    }

    /**
     * Each attribute is applied only when its array is long enough for this index, so mismatched
     * array lengths never throw. Every button gets the shared listener regardless.
     */
    private Button getContentButton(int viewId, int index) {
        Button button = mContentView.findViewById(viewId);
        if (null != mButtonTextStr && index < mButtonTextStr.length) {
            button.setText(mButtonTextStr[index]);
        } else if (null != mButtonText && index < mButtonText.length) {
            button.setText(mButtonText[index]);
        }
        if (null != mButtonTextColor && index < mButtonTextColor.length) {
            button.setTextColor(mButtonTextColor[index]);
        }
        if (null != mButtonColor && index < mButtonColor.length) {
            button.setBackgroundResource(mButtonColor[index]);
        }
        if (null != mButtonTags && index < mButtonTags.length) {
            button.setTag(mButtonTags[index]);
        }
        button.setOnClickListener(mOnClickListener);
        return button;
    }

    /**
     * create passes exactly one VISIBLE value, so a single row shows for the chosen button count.
     */
    private void setContentViewLayoutVisibility(int oneRow, int twoRow, int threeRow) {
        mContentView.findViewById(R.id.layout_button_one_id).setVisibility(oneRow);
        mContentView.findViewById(R.id.layout_button_two_id).setVisibility(twoRow);
        mContentView.findViewById(R.id.layout_button_three_id).setVisibility(threeRow);
    }

    /**
     * A live dialog is shown as is, so setter changes made after create do not appear until it has
     * been closed or create is called again.
     */
    public void show() {
        if (null != mDialog) {
            mDialog.show();
        } else {
            create().show();
        }
    }

    public void cancel() {
        // The type is set before cancelling so listeners see CANCEL. mDialog is cleared at once
        // rather than waiting for the dismiss callback.
        mTypeDismiss = TYPE_DISMISS_CANCEL;
        if (null != mDialog) {
            mDialog.cancel();
        }
        mDialog = null;
    }

    public void dismiss() {
        // The custom view is removed before dismissing, so the same view can be added to a later
        // dialog.
        mTypeDismiss = TYPE_DISMISS_NORMAL;
        if (null != mLayoutCustom) {
            mLayoutCustom.removeAllViews();
        }
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public void removeCustomView() {
        if (null != mLayoutCustom) {
            mLayoutCustom.removeAllViews();
        }
    }

    public void showCloseBtn(boolean show) {
        // Requires an earlier create, because mContentView is only assigned there.
        View closeButton = mContentView.findViewById(R.id.button_close_id);
        if (null != closeButton) {
            closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
            closeButton.setOnClickListener(mOnClickListener);
            mContentView.findViewById(R.id.layout_close_id).
                    setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isContextNotExist() {
        // True once the Context has been garbage collected.
        return null == mContext.get();
    }
}
