/*
 * Saves the settings object into TABLE_JTRAK_SETTINGS as one string row per key. The constructor
 * prepares a delete and an insert, and execute runs them in pairs through put. close releases both
 * statements once executeSetJTrakSettings is done.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.JTrakSettings;

import java.io.IOException;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

/**
 * Writes the settings as key / value rows that ReadJTrakSettingsDZ reads. Each key is replaced,
 * not appended.
 */
public class SetJTrakSettingsDZ extends DBConnection
{
  static Logger logger = Logger.getLogger(SetJTrakSettingsDZ.class);

  private String ivPreparedSQL_del;
  private String ivPreparedSQL;
  private PreparedStatement ivPS_del;
  private PreparedStatement ivPS;
  private JTrakSettings iv_settings = null;

  private SetJTrakSettingsDZ(JTrakSettings settings) throws Exception
  {
    iv_settings = settings;
    ivPreparedSQL_del = "DELETE FROM TABLE_JTRAK_SETTINGS WHERE KEY = ?";
    ivPS_del = prepareStatement(ivPreparedSQL_del);
    ivPreparedSQL = "INSERT INTO TABLE_JTRAK_SETTINGS (KEY, VALUE) VALUES (?, ?)";
    ivPS = prepareStatement(ivPreparedSQL);
  }

  protected Object execute() throws Exception
  {
    // With no current profile this key is not touched, so an older row stays. Otherwise the
    // timestamp is stored as its milliseconds.
    if (iv_settings.getCurrentProfileID() != null)
      put("CURRENT_PROFILE", String.valueOf(iv_settings.getCurrentProfileID().getTime()));
    put("DOWNLOAD_OPTION", String.valueOf(iv_settings.getDownloadOption()));
    put("UNIT_LENGTH", String.valueOf(iv_settings.getUnitLength()));
    put("UNIT_PRESSURE", String.valueOf(iv_settings.getUnitPressure()));
    put("UNIT_TEMPERATURE", String.valueOf(iv_settings.getUnitTemperature()));
    put("UNIT_VOLUME", String.valueOf(iv_settings.getUnitVolume()));
    put("UNIT_WEIGHT", String.valueOf(iv_settings.getUnitWeight()));
    return null;
  }

  /**
   * The delete must come before the insert, or every save would add another row for the key.
   */
  private void put(String key, String value) throws Exception
  {
    ivPS_del.setString(1, key);
    ivPS_del.executeUpdate();
    ivPS.setString(1, key);
    ivPS.setString(2, value);
    ivPS.executeUpdate();
  }

  public static void executeSetJTrakSettings(JTrakSettings settings) throws IOException
  {
    SetJTrakSettingsDZ lv_dz = null;
    try
    {
      lv_dz = new SetJTrakSettingsDZ(settings);
      lv_dz.execute();
    }
    catch (Exception e)
    {
      // The cause goes only to the log, and callers see a fixed message.
      logger.error(e);
      throw new IOException("SQL Write error");
    }
    finally
    {
      if (lv_dz != null)
        lv_dz.close();
    }
  }
}
