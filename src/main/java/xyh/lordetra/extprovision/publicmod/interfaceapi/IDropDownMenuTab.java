/*
 * Contract for drop-down menu tabs: build a titled tab view and a line view, then update that
 * tab's text or selected state.
 */
package xyh.lordetra.extprovision.publicmod.interfaceapi;

import android.content.Context;
import android.view.View;

public interface IDropDownMenuTab {

    View getTabView(Context context, String tabTitle);

    View getTabLineView(Context context);

    void setTabViewText(View tabView, String tabTitle);

    void setTabSelected(View tabView, boolean selected);
}
