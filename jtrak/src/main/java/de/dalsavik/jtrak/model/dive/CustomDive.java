/*
 * A dive entered by hand rather than imported, carrying the given device type and the current date
 * and time.
 */
package de.dalsavik.jtrak.model.dive;

import java.util.Date;

public class CustomDive
    extends Dive {

  public CustomDive(byte deviceType) {
    setImportOption(Dive.IMPORT_OPTION_NO_IMPORT);
    setDeviceType(deviceType);
    setDate(new Date());
  }

}
