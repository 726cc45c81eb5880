/*
 * Callback receiving an untyped result and an integer state when something ends.
 */
package xyh.lordetra.extprovision.publicmod.interfaceapi;

public interface OnEventEndListener {
    public void onEnd(Object result, int state);
}
