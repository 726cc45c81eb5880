/*
 * Builds a vertical layout of a tab row, a one-pixel divider and a weighted container that fills
 * the rest. setDropDownMenu fills the tabs through the IDropDownMenuTab, which must be set first,
 * and stacks the content, mask and popup holder in the container so popups draw over the mask and
 * the mask over the content. mCurrentTabPosition is the only open or closed state: switchMenu sets
 * it and closeMenu resets it to -1, showing or hiding the mask, popup holder and optional external
 * mask together.
 */
package xyh.lordetra.extprovision.publicmod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IDropDownMenuTab;

/**
 * The filter bar of the shelf: a row of tabs (made by the IDropDownMenuTab) over the content; a
 * tap on a tab drops its popup view over the content behind a mask, a tap on the open tab or on a
 * mask closes it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout mTabMenuView;
    private final FrameLayout mContainerView;
    private final View mMaskView;
    private final FrameLayout mPopupMenuViews;
    /**
     * Holds tab views only, without divider views, so index i here matches child i of
     * mPopupMenuViews.
     */
    private final List<View> mTabViews = new ArrayList<>();
    private View mExtMaskView;
    private IDropDownMenuTab mIDropDownMenuTab;
    /**
     * -1 means closed; any other value is the index of the open tab.
     */
    private int mCurrentTabPosition = -1;

    private final OnClickListener mCloseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            closeMenu();
        }
    };

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabMenuView = new LinearLayout(context);
        mTabMenuView.setOrientation(HORIZONTAL);
        mTabMenuView.setBackgroundColor(getResources().getColor(R.color.pmcolorTabBar));
        addView(mTabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.pmcolorLine));
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mContainerView = new FrameLayout(context);
        // Height 0 with weight 1 lets the container take all the height left after the tab row and
        // divider.
        addView(mContainerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mMaskView = new View(context);
        mMaskView.setBackgroundColor(getResources().getColor(R.color.pmcolorMask));
        mMaskView.setOnClickListener(mCloseListener);
        mPopupMenuViews = new FrameLayout(context);
    }

    public void setExtMaskView(View maskView) {
        mExtMaskView = maskView;
        if (mExtMaskView != null) {
            mExtMaskView.setOnClickListener(mCloseListener);
        }
    }

    public void setIDropDownMenuTab(IDropDownMenuTab iDropDownMenuTab) {
        mIDropDownMenuTab = iDropDownMenuTab;
    }

    /**
     * Builds the tabs anew: tabTexts.get(i) opens popupViews.get(i); contentView fills the area below.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Closing first resets mCurrentTabPosition, so no stale index points into views that are
        // about to be removed.
        closeMenu();
        mTabMenuView.removeAllViews();
        mTabViews.clear();
        mPopupMenuViews.removeAllViews();
        mContainerView.removeAllViews();
        // popupViews must hold at least as many views as tabTexts, or get(i) throws.
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i > 0) {
                // A divider goes before every tab except the first.
                mTabMenuView.addView(mIDropDownMenuTab.getTabLineView(getContext()));
            }
            final View tab = mIDropDownMenuTab.getTabView(getContext(), tabTexts.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab's index is looked up in mTabViews at click time.
                    switchMenu(mTabViews.indexOf(tab));
                }
            });
            mTabViews.add(tab);
            mTabMenuView.addView(tab);
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            mPopupMenuViews.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mContainerView.addView(contentView);
        // Order matters: in a FrameLayout later children draw on top, so the popups sit over the
        // mask and the mask over the content.
        mContainerView.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainerView.addView(mPopupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMaskView.setVisibility(GONE);
        mPopupMenuViews.setVisibility(GONE);
    }

    private void switchMenu(int position) {
        if (position == mCurrentTabPosition) {
            closeMenu();
            return;
        }
        // Switching to another tab needs no close, because this one pass sets every tab's
        // selection and popup visibility.
        for (int i = 0; i < mTabViews.size(); i++) {
            mIDropDownMenuTab.setTabSelected(mTabViews.get(i), i == position);
            mPopupMenuViews.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        mCurrentTabPosition = position;
        mPopupMenuViews.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
        if (mExtMaskView != null) {
            mExtMaskView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the text of the open tab.
     */
    public void setTabText(String text) {
        // With the menu closed, nothing changes.
        if (mCurrentTabPosition >= 0) {
            mIDropDownMenuTab.setTabViewText(mTabViews.get(mCurrentTabPosition), text);
        }
    }

    public void closeMenu() {
        if (mCurrentTabPosition >= 0) {
            // Only the open tab needs resetting, because switchMenu leaves every other tab
            // unselected with its popup gone.
            mIDropDownMenuTab.setTabSelected(mTabViews.get(mCurrentTabPosition), false);
            mPopupMenuViews.getChildAt(mCurrentTabPosition).setVisibility(GONE);
        }
        mCurrentTabPosition = -1;
        mPopupMenuViews.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        if (mExtMaskView != null) {
            mExtMaskView.setVisibility(GONE);
        }
    }

    public boolean isShowing() {
        return mCurrentTabPosition >= 0;
    }

    public void hideTabMenuView() {
        // Only the tab row is hidden; the divider and the container stay.
        mTabMenuView.setVisibility(GONE);
    }
}
