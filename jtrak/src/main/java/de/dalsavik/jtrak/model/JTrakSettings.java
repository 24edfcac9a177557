/*
 * Holds application-wide settings: byte codes for the length, pressure, volume, weight and
 * temperature units, the dive download option, and the ID of the last active profile. The setters
 * only change fields in memory. Values reach the database only through store or storeNoNotify,
 * which both hand this object to SetJTrakSettingsDZ. LogbuchManager reads this object at startup,
 * records the current profile ID in it, and observes it for SETTINGS_STORED.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.persistence.dz.SetJTrakSettingsDZ;

import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

//===========================================================================
/**
* Klasse zum speichern der programm internen daten.
*/
public class JTrakSettings extends BaseModel
{
 static Logger logger = Logger.getLogger(JTrakSettings.class);
/*---------  constant ------------*/
 public final static String SETTINGS_STORED = "SETTINGS_STORED";
 /**
  * Values for download_option: LogbuchManager asks only for dives newer than those already loaded
  * when the option equals DOWNLOAD_NEW (false), and for all dives otherwise.
  */
 public final static boolean DOWNLOAD_ALL = true;
 public final static boolean DOWNLOAD_NEW = false;

/*---------  member ------------*/
 private byte unit_length;
 private byte unit_pressure;
 private byte unit_volume;
 private byte unit_weight;
 private byte unit_temperature;
 private boolean download_option;


 /**
  * ID of the profile to reopen at startup; LogbuchManager.loadCurrentProfile matches it against
  * each profile's getID.
  */
 private Timestamp current_profile_id;

//==========================================================================

 public byte getUnitLength()
 {
     return unit_length;
 }

//==========================================================================

 public byte getUnitPressure()
 {
     return unit_pressure;
 }

//==========================================================================

 public byte getUnitVolume()
 {
     return unit_volume;
 }

//==========================================================================

 public byte getUnitWeight()
 {
     return unit_weight;
 }

//==========================================================================

 public byte getUnitTemperature()
 {
     return unit_temperature;
 }

//==========================================================================

 public void setUnitLength(byte unit)
 {
     unit_length = unit;
 }

//==========================================================================

 public void setUnitPressure(byte unit)
 {
    unit_pressure = unit;
 }

//==========================================================================

 public void setUnitVolume(byte unit)
 {
    unit_volume = unit;
 }

//==========================================================================

 public void setUnitWeight(byte unit)
 {
     unit_weight = unit;
 }

//==========================================================================

 public void setUnitTemperature(byte unit)
 {
     unit_temperature = unit;
 }
//==========================================================================

 public void setDownloadOption(boolean option)
 {
     download_option = option;
 }
//==========================================================================

 public boolean getDownloadOption()
 {
     return(download_option);
 }

public void setCurrentProfileID(Timestamp id)
{
    current_profile_id = id;
}

public Timestamp getCurrentProfileID()
{
    return(current_profile_id);
}

//==========================================================================

 public void store() throws IOException
 {
    // If persisting throws, stored stays unchanged and no event is sent.
    SetJTrakSettingsDZ.executeSetJTrakSettings(this);
    setStored(true);
    // Without setChanged the following notifyObservers would deliver nothing.
    setChanged();
    notifyObservers(SETTINGS_STORED);
 }
//==========================================================================

 public void storeNoNotify() throws IOException
 {
    // Same persistence as store but without the SETTINGS_STORED event;
    // LogbuchManager.setCurrentProfile uses it so that switching profiles does not also announce a
    // settings change.
    SetJTrakSettingsDZ.executeSetJTrakSettings(this);
    setStored(true);
 }
}
