package xyh.lordetra.extprovision.publicmod.interfaceapi;

/**
 * Outcome callback; onFailure passes the same extence object as onSuccess, plus error text.
 */
public interface ResultListener {

    void onSuccess(Object extence);

    void onFailure(Object extence, String errInfo);

}
