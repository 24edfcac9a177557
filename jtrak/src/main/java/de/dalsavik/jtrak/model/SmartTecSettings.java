/*
 * Holds per-tank settings for a device with a second tank and a tank labelled D: pairing flags for
 * tanks 2 and D, O2 mixture values for tanks 1, 2 and D, and maximum ppO2 values for tanks 2 and
 * D. It builds on the tank-1 pairing flag inherited from SmartZSettings. Every field starts at
 * false or zero, and the setters store values unchanged without range checks.
 */
package de.dalsavik.jtrak.model;

public class SmartTecSettings
    extends SmartZSettings {

  private boolean iv_paaring_2 = false;
  private boolean iv_paaring_d = false;
  private short o2_mixture_1 = 0;
  private short o2_mixture_2 = 0;
  private short o2_mixture_d = 0;
  private int iv_max_ppo_2 = 0;
  private int iv_max_ppo_d = 0;

  public void setTank2paaring(boolean paaring_2) {
    iv_paaring_2 = paaring_2;
  }
  public boolean isTank2paaring() {
    return iv_paaring_2;
  }
  public void setTankDpaaring(boolean paaring_d) {
    iv_paaring_d = paaring_d;
  }
  public boolean isTankDpaaring() {
    return iv_paaring_d;
  }
  public short getO2_mixture_1() {
    return o2_mixture_1;
  }
  public void setO2_mixture_1(short o2_mixture_1) {
    this.o2_mixture_1 = o2_mixture_1;
  }
  public short getO2_mixture_2() {
    return o2_mixture_2;
  }
  public void setO2_mixture_2(short o2_mixture_2) {
    this.o2_mixture_2 = o2_mixture_2;
  }
  public short getO2_mixture_d() {
    return o2_mixture_d;
  }
  public void setO2_mixture_d(short o2_mixture_d) {
    this.o2_mixture_d = o2_mixture_d;
  }
  public int getMax_ppo_2() {
    return iv_max_ppo_2;
  }
  public void setMax_ppo_2(int max_ppo_2) {
    iv_max_ppo_2 = max_ppo_2;
  }
  public int getMax_ppo_d() {
    return iv_max_ppo_d;
  }
  public void setMax_ppo_d(int max_ppo_d) {
    iv_max_ppo_d = max_ppo_d;
  }
  /**
   * Overrides the inherited device type 28 with the constant 24, so code holding a SmartZSettings
   * reference still gets 24 for this subclass.
   */
  public byte getDeviceType() {
    return 24;
  }
}
