/*
 * Adds a tank-1 pairing flag, false by default, to SmartComSettings and reports device type 28.
 */
package de.dalsavik.jtrak.model;

public class SmartZSettings
    extends SmartComSettings {

  private boolean iv_paaring = false;

  public void setTank1paaring(boolean paaring) {
    iv_paaring = paaring;
  }
  public boolean isTank1paaring() {
    return iv_paaring;
  }

  public byte getDeviceType() {
    return 28;
  }
}
