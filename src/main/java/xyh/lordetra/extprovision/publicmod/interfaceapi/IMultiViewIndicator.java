/*
 * Boolean hooks to show prev/next controls, report index of count, and fetch or stop sound.
 */
package xyh.lordetra.extprovision.publicmod.interfaceapi;

public interface IMultiViewIndicator {

    boolean prevAndNextControlView(boolean show, boolean showTitle);

    boolean multiViewInfo(int index, int count);

    boolean downloadSoundUrl(String url);

    boolean stopSound();
}
