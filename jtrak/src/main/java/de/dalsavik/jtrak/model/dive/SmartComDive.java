/*
 * Dive from a device with one monitored tank. It keeps tank pressure samples every 15 s in steps
 * of 1/4 bar, remaining bottom time samples once a minute, and a warning pressure. Tank 1 is
 * reported at every position, and tanks 2 and D are reported as off.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.util.TCUtils;

public class SmartComDive
    extends SmartProDive {

  private int tank_warning = 0;
  private int tank_trend[] = new int[0];
  private int rbt_trend[] = new int[0];

  public SmartComDive(byte product_id) {
    super(product_id);
    setDeviceType(TCUtils.DEVICE_TYPE_SMART_COM);
  }
  public int getTankAtPosition(int pos) {
    // Returns 1 whatever pos is, consistent with isTank2On and isTankDOn returning false.
    return 1;
  }
  public boolean isTank2On() {
    return false;
  }
  public boolean isTankDOn() {
    return false;
  }
  /**
   * Intervall = 15s
   * Druck in 1/4 bar
   */
  public void setTank_250mb_res(int[] new_tank_trend) {
    tank_trend = new_tank_trend;
  }
  public int[] getTank_250mb_res() {
    return tank_trend;
  }
  /**
   * Intervall = 1min
   */
  public void setRBT_1min_res(int[] new_rbt_trend) {
    rbt_trend = new_rbt_trend;
  }

  public int[] getRBT_1min_res() {
    return rbt_trend;
  }

  public boolean isTankOn() {
    // The tank counts as on only when a first sample exists and is non-zero.
    if(tank_trend.length > 0) {
      if(tank_trend[0] == 0) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  public int solveStartPressure() {
    if(tank_trend.length == 0) {
      return 0;
    } else {
      // Samples are in 1/4 bar, so multiplying by 250 gives mbar; for example, a first sample of
      // 800 gives 200000 mbar.
      return tank_trend[0] * 250;
    }
  }

  public int solveEndPressure() {
    if(tank_trend.length == 0) {
      return 0;
    } else {
      // The end time position is capped at the last sample of a shorter trend.
      return tank_trend[Math.min(getEndTimePosition(), tank_trend.length - 1)] * 250;
    }
  }

  public int getTankWarningPressure() {
    return tank_warning;
  }
  public void setTankWarningPressure(int new_tank_warning) {
    tank_warning = new_tank_warning;
  }

  /**
  Prüft ob  RBT Wert verlässlich ist.
   **/
  public boolean isRBTReliableAtPos(int pos) {
    if(pos > 22) { // 22 * 15 / 60 ~ 5.5 min.
      return true;
    } else {
      return false;
    }
  }
}
