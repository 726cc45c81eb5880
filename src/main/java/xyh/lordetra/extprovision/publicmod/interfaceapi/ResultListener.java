package xyh.lordetra.extprovision.publicmod.interfaceapi;

/**
 * Outcome callback; onFailure passes the same data object as onSuccess, plus error text.
 */
public interface ResultListener {

    void onSuccess(Object data);

    void onFailure(Object data, String errInfo);

}
