/*
 * Builds and restyles the tab views of a drop-down filter menu. getTabView inflates a layout
 * holding a text and an icon, and the ViewHolder constructor stores itself as that view's tag.
 * setTabSelected and setTabViewText later read the tag to reach those child views, so they only
 * affect views made by getTabView. getTabLineView supplies a transparent divider placed between
 * tabs.
 */
package xyh.lordetra.extprovision.publicmod.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IDropDownMenuTab;

/**
 * 筛选条目的样式(文本显示方式)
 */
public class DropDownMenuTabTextView implements IDropDownMenuTab {

    @Override
    public View getTabView(Context context, String title) {
        //默认初始化tab条目样式
        View tabView = LayoutInflater.from(context).inflate(R.layout.pmlayout_drop_down_tab_textview, null);
        // Width 0 with weight 1 makes tabs in a horizontal LinearLayout share its width equally,
        // e.g. three tabs get a third each.
        LinearLayout.LayoutParams menuTabParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // Building the holder also tags tabView with it, which the update methods rely on.
        ViewHolder viewHolder = new ViewHolder(tabView);
        viewHolder.textView.setText(title);
        // Only the icon starts in the unselected state here; text colour stays as inflated until
        // setTabSelected runs.
        viewHolder.imageView.setBackgroundResource(R.mipmap.pmdrop_down_unselected_icon);
        menuTabParam.gravity = Gravity.CENTER;
        tabView.setLayoutParams(menuTabParam);
        return tabView;
    }

    @Override
    public View getTabLineView(Context context) {
        //默认初始化tab分割线样式
        View tabLineView = new View(context);
        // One pixel wide and as tall as the tab row.
        tabLineView.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        tabLineView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        return tabLineView;
    }

    @Override
    public void setTabSelected(View tabView, boolean selected) {
        Object tag = tabView.getTag();
        // A view without a ViewHolder tag is left unchanged, with no error.
        if (tag instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) tag;
            Resources resources = tabView.getResources();
            viewHolder.textView.setTextColor(resources.getColor(selected ? R.color.pmdrop_down_selected : R.color.pmdrop_down_unselected));
            viewHolder.imageView.setBackgroundResource(selected ? R.mipmap.pmdrop_down_selected_icon : R.mipmap.pmdrop_down_unselected_icon);
        }
    }

    @Override
    public void setTabViewText(View tabView, String title) {
        Object tag = tabView.getTag();
        if (tag instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) tag;
            viewHolder.textView.setText(title);
        }
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.text_view_tab_id);
            imageView = itemView.findViewById(R.id.image_view_tab_id);
            // The tag lets later calls reach the child views without calling findViewById again.
            itemView.setTag(this);
        }
    }
}
