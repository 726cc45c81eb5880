/*
 * Callbacks that cancel or start recording for the item at a given page index.
 */
package xyh.lordetra.extprovision.ssound.interfaceapi;

public interface ISSoundAuto {
  void onRecordCancel(int index);

  void onAutoRecord(int index);
}
