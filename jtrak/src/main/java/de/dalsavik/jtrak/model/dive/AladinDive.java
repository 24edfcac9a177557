/*
 * SmartProDive variant tagged with the Aladin device type; it reads gauge mode from dive-settings
 * bit 0x1000 and a stop-timer key from bit 4 of the alarm entry at pos.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.util.TCUtils;

public class  AladinDive
    extends SmartProDive {

  public AladinDive(byte product_id) {
    super(product_id);
    setDeviceType(TCUtils.DEVICE_TYPE_ALADIN);
  }
  public boolean isGaugeDive() {
    return ((getDiveSettings() & 0x1000) != 0)?true:false;
  }

  public boolean getStopTimerKey(int pos) {
    return (((getAllarmsAttentions()[pos]) & 4) != 0)?true:false;
  }

}
